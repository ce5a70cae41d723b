/*
 * Caches downloaded bitmaps as files in the sdcardDir folder, with a file name built from the
 * image URL. getImageWithSdcardCache looks for the cached file first and only downloads when there
 * is none. A successful download is saved under the same name for the next lookup.
 */
package com.soltedor.lxtv;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageUtil {

	
	public static String sdcardDir = ".LXTVCache";
	
	
	public static void saveImage(String imageURL, Bitmap bitmap)
	{
		FileUtil.saveImageInSdcard(sdcardDir, formatImageURL(imageURL), bitmap);
	}
	
	
	public static Bitmap getImage(String imageURL)
	{
		String path = sdcardDir + "/" + formatImageURL(imageURL);
		return FileUtil.getImageInSdcard(path);
	}
	
	
	public static String formatImageURL(String imageURL)
	{
		String result = imageURL.replace("/", "-").replace("\\", "-").replace(":", "-");
		if(!FileUtil.isImage(result))
			result += ".jpg";
		return result;
	}
	
	
	/**
	 * getImage and saveImage both name the file through formatImageURL, so a saved URL is always
	 * found again under the same path.
	 */
	private static Bitmap getImageWithSdcardCache(String imageURL)
	{
		Bitmap bitmap = getImage(imageURL);
		if(bitmap != null)
			System.out.println("\u5a34\u72b2\u7a8fdcard\u95bc\u60e7\u5632\u8930\u56ec\u5d1a\u93c9\u630e\u7988\u95bb\u694b\u62f7");
		else
			bitmap = getImageNoCache(imageURL);
		return bitmap;
	}
	
	private static Bitmap getImageNoCache(String imageURL)
	{
		System.out.println("\u5a34\u72b2\u6d77\u7f0d\u590c\u7d12\u5a4a\u55d7\u7baf\u95b8\u6b10\u7255\u5a34\u6a40\u60a7\u951f\ufffd");
		Bitmap bitmap = null;
		try{
			URL url = new URL(imageURL);
			URLConnection conn = url.openConnection();
			// Connecting may take up to 3000 ms and reading up to 5000 ms; a timeout surfaces as
			// an IOException.
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(5000);
			bitmap = BitmapFactory.decodeStream(
					(InputStream) conn.getContent());
			// The decoded bitmap is cached before it is returned, so the next
			// getImageWithSdcardCache call for this URL reads the file.
			ImageUtil.saveImage(imageURL, bitmap);
		}catch(IOException e){
			// Any IOException, timeouts included, yields null and nothing is saved.
			bitmap = null;
		}
		return bitmap;
	}
	
}
