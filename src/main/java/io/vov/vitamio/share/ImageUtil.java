/*
 * Caches images fetched by URL as files under the directory in sdcardDir, naming each file from
 * its URL so the same URL always maps to the same name. getImageWithSdcardCache reads the cached
 * copy first and falls back to getImageNoCache, which downloads, decodes and saves the bitmap so
 * the next lookup finds it.
 */
package io.vov.vitamio.share;

import com.soltedor.lxtv.FileUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageUtil {

	public static String sdcardDir = ".LXTVCache";
	
	public static void saveImage(String imageURL,Bitmap bitmap){
		String fileName = formatImageURL(imageURL);
		FileUtil.saveImageInSdcard(sdcardDir, fileName, bitmap);
	}
	public static Bitmap getImage(String imageURL){
		// The path is built by joining the directory and the formatted name with "/", so a lookup
		// finds the file that saveImage wrote for the same URL.
		String fileImage = sdcardDir + "/" + formatImageURL(imageURL);
		return FileUtil.getImageInSdcard(fileImage);
	}
	
	public static String formatImageURL(String imageURL){
		String fileName = imageURL.replace("/", "-").replace("\\", "-").replace(":", "-");
		if (!FileUtil.isImage(fileName)){
			fileName += ".jpg";
		}	
		return fileName;
	}
	
	
	private static Bitmap getImageWithSdcardCache(String imageURL){
		Bitmap bitmap = getImage(imageURL);
		if (bitmap!=null){
			System.out.println("\u5a34\u72b2\u7a8fdcard\u95bc\u60e7\u5632\u8930\u56ec\u5d1a\u93c9\u630e\u7988\u95bb\u694b\u62f7");
		} else {
			bitmap = getImageNoCache(imageURL);
		}
		return bitmap;
	}	
	
	
	private static Bitmap getImageNoCache(String imageURL){

		Bitmap bitmap = null;
		System.out.println("\u5a34\u72b2\u6d77\u7f0d\u590c\u7d12\u5a4a\u55d7\u7baf\u95b8\u6b10\u7255\u5a34\u6a40\u60a7\u951f\ufffd");
		try { 
            URL url = new URL(imageURL);
            URLConnection conn = url.openConnection(); 
            // The connect timeout is 3 seconds and the read timeout is 5 seconds.
            conn.setConnectTimeout(3*1000);
            conn.setReadTimeout(5*1000);
            bitmap = BitmapFactory.decodeStream((InputStream) conn.getContent()); 
            saveImage(imageURL,bitmap);

	    } catch (IOException e) { 
	    	// On any IOException the caller receives null, so every caller must handle a null
	    	// bitmap.
	    	bitmap = null;
	    }
        return bitmap; 
	}
}
