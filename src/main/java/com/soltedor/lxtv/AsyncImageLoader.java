/*
 * Gets bitmaps for URLs from three places in turn: a memory cache of soft references, a stored
 * copy looked up through FileUtil, and a background download. A download runs on a new thread. The
 * result is cached, saved through ImageUtil, and handed to the caller's callback through a Handler
 * on the calling thread. mType chooses how loadImageFromUrl decodes the bytes.
 */
package com.soltedor.lxtv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader {
	/**
	 * Soft references let the system reclaim cached bitmaps under memory pressure; a cleared
	 * reference counts as a miss.
	 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache;
	private Context mContext;
	/**
	 * Static, so each use of the two-argument constructor replaces it for every instance.
	 */
	static Bitmap myBmp;
	/**
	 * Stays -1 with the no-argument constructor, which sends loadImageFromUrl down its plain
	 * Drawable decode path.
	 */
	private int mType = -1;

	public AsyncImageLoader() {
		Log.v("AsyncImageLoader:", mType + "");
		imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	}

	public AsyncImageLoader(Context context, int type) {
		Log.v("AsyncImageLoader:", type + "");
		imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
		mContext = context;
		myBmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.h_user);
		mType = type;

	}


	/**
	 * Returns a bitmap at once on a cache or stored-copy hit; otherwise it starts a download,
	 * returns null, and later passes the bitmap, which may be null, to imageCallback.
	 */
	public Bitmap loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {
		try {
			Bitmap bd = null;
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Bitmap> softReference = imageCache.get(imageUrl);				
				bd = softReference.get();
				if (bd != null) {					
					return bd;
				}
			}   
			// The formatted URL is looked up twice; a non-null result is returned without touching
			// the network.
			if( FileUtil.getImageInSdcard(ImageUtil.formatImageURL(imageUrl))!=null){
				bd = FileUtil.getImageInSdcard(ImageUtil.formatImageURL(imageUrl));				
				return bd;
			}
			
			// Handler() binds to the calling thread's looper, so this method must be called from a
			// looper thread such as the UI thread, and the callback runs there.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {				
					imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
				}
			};
			Thread thread = new Thread() {
				@Override
				public void run() {
					Log.v("AsyncImageLoader:Thread", "AsyncImageLoader:Thread");
					Bitmap bitmap = loadImageFromUrl(imageUrl);
					// A failed download still stores a reference holding null, which later lookups
					// treat as a miss and fetch again.
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					try {
						// Dividing by 1 keeps the original size; a null bitmap throws here, and
						// the empty catch skips the save.
						ImageUtil.saveImage(imageUrl, Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/1, bitmap.getHeight()/1, true));
					} catch (Exception e) {
					}
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
				}
			};
			thread.start();			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	
	
	/**
	 * Opens the URL's content stream and decodes it according to mType. Any failure returns null.
	 */
	public Bitmap loadImageFromUrl(String url) {
		InputStream inputStream = null;
		ByteArrayOutputStream output = null;
		
		try {
			try{
				URL m = new URL(url);
				inputStream = (InputStream) m.getContent();
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}

			Bitmap bitmap = null;			
			
			if (inputStream != null && mType == 1) {
				int imageSize = inputStream.available();
				// available() only reports bytes readable without blocking, so this limit applies
				// to what has arrived so far.
				if (imageSize > 12288){
					Log.d("这张图片太大了1111  ", url);
					return null;
				}
				
				final BitmapFactory.Options options = new BitmapFactory.Options();
				// With inJustDecodeBounds set, decoding fills only outWidth and outHeight, so the
				// size can be checked before a full decode.
				options.inJustDecodeBounds = true;
				
				int len = 0;
				byte[] buffer = new byte[1024];
				output = new ByteArrayOutputStream();
				while ((len = inputStream.read(buffer)) > 0) {
					output.write(buffer, 0, len);
				}
				inputStream.close();
				output.close();
				byte[] data = output.toByteArray();	
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);				
				int fileWidth = options.outWidth;
				int fileHeight = options.outHeight;
				int result = fileWidth*fileHeight;
				Log.v("test",result+"");
				// For example, 100x80 = 8000 pixels passes and is decoded in full, while 100x90 =
				// 9000 pixels is rejected with null.
				if(result>8200){
					Log.d("这张图片太大了2222  ", url);
					if (bitmap != null){				
						if (!bitmap.isRecycled()){
							bitmap.recycle();
						}
					}
					return null;
				}else{
					if (bitmap != null){
						if (!bitmap.isRecycled()){
							bitmap.recycle();
						}
					}
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
			} else if (inputStream != null && mType == 2) {		
				
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				
				int len = 0;
				byte[] buffer = new byte[1024];
				output = new ByteArrayOutputStream();
				
				while((len = inputStream.read(buffer)) > 0) {
					output.write(buffer, 0, len);
				}
				inputStream.close();
				output.close();
				
				byte[] data = output.toByteArray();	
				BitmapFactory.decodeByteArray(data, 0, data.length, options);						
				int fileWidth = options.outWidth;
				int fileHeight = options.outHeight;
				int result = fileWidth*fileHeight;
				Log.v("test",result+"");
				int zoomRate = 1;
				// Each doubling of the sample rate halves the counted pixels; for 200x200 = 40000,
				// the count goes to 20000 and then 10000, giving inSampleSize 4.
				while(result>10240){
					zoomRate = zoomRate*2;
					result = result/2;
				}
				Log.d("图片过大！！！", "图片过大缩放:1/"+zoomRate);
				options.inSampleSize = zoomRate;
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				
			} else {

				// A null stream or a non-bitmap drawable throws here, and the outer catch returns
				// null.
				bitmap = ((BitmapDrawable) Drawable.createFromStream(
						inputStream, "src")).getBitmap();
			} 
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(output != null)
				try {
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return null;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}
	public void clear(){
		if(imageCache!=null){
			imageCache.clear();		
		}
	}
}
