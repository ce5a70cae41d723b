/*
 * Reads and writes bitmaps under the external storage root, which is captured once when the class
 * loads.
 */
package com.soltedor.lxtv;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Pictures kept on the SD card. Paths are relative to sdcardPath.
 */
public class FileUtil {
	public static String sdcardPath = Environment.getExternalStorageDirectory().getPath();

	/** @return the picture stored under the path, or null */
	public static Bitmap getImageInSdcard(String path) {
		File file = new File(sdcardPath, path);
		// Missing paths and directories give null without any decode attempt.
		return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public static void saveImageInSdcard(String dir, String name, Bitmap bitmap) {
		File folder = new File(sdcardPath, dir);
		folder.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, name));
			// The format follows the name: "a.PNG" is saved as PNG, anything else as JPEG at
			// quality 90.
			bitmap.compress(name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Whether the name ends as a picture file does. */
	public static boolean isImage(String name) {
		// The whole lowercased name must match, so "a.JPG" passes but "a.jpg.tmp" does not.
		return name.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|bmp)");
	}
}
