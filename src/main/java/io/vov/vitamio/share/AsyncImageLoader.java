/*
 * Loads bitmaps by URL for UI callers. It checks an in-memory soft-reference cache first, then an
 * on-disk copy, and otherwise downloads on a background thread. The downloaded bitmap is cached,
 * saved through ImageUtil, and delivered to an ImageCallback on the thread that called
 * loadDrawable. The type passed to the constructor picks how loadImageFromUrl decodes. Type 1
 * rejects large images, type 2 downsamples them, and any other type decodes the stream directly.
 */
package io.vov.vitamio.share;

import com.soltedor.lxtv.FileUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yixia.vitamio.library.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader {
    /**
     * Maps each image URL to a soft reference, so the garbage collector may drop a bitmap under
     * memory pressure; a cleared reference is treated as a miss.
     */
    private ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache;
    private Context mContext;
    private int mType = -1;
    /**
     * Static, so each construction with a context overwrites the one bitmap shared by all
     * instances.
     */
    static Bitmap myBmp;

    public interface ImageCallback {
        public void imageLoaded(Bitmap imageBitmap, String imageUrl);
    }

    /**
     * Leaves mType at -1 and mContext null, so loadImageFromUrl always takes its generic Drawable
     * decoding branch.
     */
    public AsyncImageLoader() {
        Log.v("AsyncImageLoader:", mType + "");
        imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
    }

    public AsyncImageLoader(Context context, int type) {
        Log.v("AsyncImageLoader:", type + "");
        imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
        mContext = context;
        myBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.h_user);
        mType = type;
    }

    /**
     * Returns a bitmap at once on a memory or disk hit; on a full miss it returns null and the
     * bitmap arrives later through imageCallback. Must be called on a thread with a Looper,
     * because the no-argument Handler binds to the current thread.
     */
    public Bitmap loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
        try {
            Bitmap cached;
            // A key can map to a cleared soft reference, so a null get() falls through to the disk
            // and network paths.
            if (imageCache.containsKey(imageUrl)) {
                SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
                cached = softReference.get();
                if (cached != null) {
                    return cached;
                }
            }
            // The disk lookup runs a second time to produce the return value.
            if (FileUtil.getImageInSdcard(ImageUtil.formatImageURL(imageUrl)) != null) {
                return FileUtil.getImageInSdcard(ImageUtil.formatImageURL(imageUrl));
            } else {
                // Created on the calling thread so handleMessage, and thus imageLoaded, runs there
                // rather than on the download thread.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
                    }
                };
                new Thread() {
                    @Override
                    public void run() {
                        Log.v("AsyncImageLoader:Thread", "AsyncImageLoader:Thread");
                        Bitmap bitmap = loadImageFromUrl(imageUrl);
                        // Cached before the callback fires, so a later call for the same URL can
                        // hit memory.
                        imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
                        try {
                            // Dividing by 1 keeps the original size, so this saves a same-sized
                            // copy; any save failure is ignored and the callback still runs.
                            ImageUtil.saveImage(imageUrl,
                                    Bitmap.createScaledBitmap(bitmap,
                                            bitmap.getWidth() / 1,
                                            bitmap.getHeight() / 1, true));
                        } catch (Exception e) {
                        }
                        // Message code 0 carries the bitmap as obj; the callback may receive null
                        // if decoding failed.
                        handler.sendMessage(handler.obtainMessage(0, bitmap));
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a background download and after any exception.
        return null;
    }

    /**
     * Returns null on a bad URL, a read or decode error, or an image rejected by the type 1 size
     * limits.
     */
    public Bitmap loadImageFromUrl(String url) {
        URL imageUrl;
        InputStream input = null;
        ByteArrayOutputStream outStream = null;
        byte[] buffer = new byte[1024];
        try {
            imageUrl = new URL(url);
            input = (InputStream) imageUrl.getContent();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = null;
        int result = 0;
        try {
            // Type 1 buffers the whole stream, reads only the dimensions first, and decodes fully
            // only when the pixel count is small enough.
            if (input != null && mType == 1) {

                // available() counts the bytes readable without blocking, so streams reporting
                // more than 12288 bytes are refused before any reading.
                int available = input.available();

                if (available > (1024 * 12)) {// 这张图片太大了
                    Log.d("这张图片太大了1111  ", url);
                    return null;
                }
                BitmapFactory.Options headerOptions = new BitmapFactory.Options();
                // With inJustDecodeBounds set, the decode fills outWidth and outHeight without
                // allocating pixels.
                headerOptions.inJustDecodeBounds = true;
                outStream = new ByteArrayOutputStream();
                int rd;
                while ((rd = input.read(buffer)) > 0) {
                    outStream.write(buffer, 0, rd);
                }

                input.close();
                outStream.close();

                byte[] imageArray = outStream.toByteArray();
                Bitmap headerBmp = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length,
                        headerOptions);
                int zoomWidth = headerOptions.outWidth;
                int zoomHeight = headerOptions.outHeight;
                int zoom = zoomWidth * zoomHeight;
                Log.v("test", zoom + "");
                // For example, 100x100 gives 10000, above 8200, so the image is rejected. 90x90
                // gives 8100, so it is decoded at full size.
                if (zoom > 8200) {

                    result = 1;
                    if (headerBmp != null) {
                        if (headerBmp != null && !headerBmp.isRecycled()) {
                            headerBmp.recycle();
                            headerBmp = null;
                        }
                    }
                    Log.d("这张图片太大了2222  ", url);
                } else {
                    result = 0;
                    if (headerBmp != null) {
                        if (headerBmp != null && !headerBmp.isRecycled()) {
                            headerBmp.recycle();
                            headerBmp = null;
                        }
                    }
                    bitmap = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
                }
            } else if (input != null && mType == 2) {
                BitmapFactory.Options headerOptions = new BitmapFactory.Options();
                headerOptions.inJustDecodeBounds = true;
                outStream = new ByteArrayOutputStream();
                int rd;
                while ((rd = input.read(buffer)) > 0) {
                    outStream.write(buffer, 0, rd);
                }
                input.close();
                outStream.close();

                byte[] imageArray = outStream.toByteArray();
                BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length,
                        headerOptions);
                int zoomWidth = headerOptions.outWidth;
                int zoomHeight = headerOptions.outHeight;
                int zoomScale = 1;
                int zoomRate = zoomWidth * zoomHeight;
                Log.v("test", zoomRate + "");
                int delt = zoomRate;
                // Doubles the sample size while halving the pixel count. For 200x200 (40000), the
                // pass gives 2 and 20000, then 4 and 10000, and stops, so inSampleSize is 4.
                while (delt > 10240) {
                    zoomScale *= 2;
                    delt /= 2;
                }
                Log.d("图片过大！！！", "图片过大缩放:1/" + zoomScale);
                headerOptions.inSampleSize = zoomScale;
                // Cleared so the second decode produces real pixels at the chosen sample size.
                headerOptions.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length,
                        headerOptions);
            } else {
                // Any other type, including -1 from the no-argument constructor, decodes the
                // stream as a drawable and takes its bitmap.
                bitmap = ((BitmapDrawable) Drawable.createFromStream(input, "src")).getBitmap();
            }
            // result is 1 only when type 1 found too many pixels, so that case returns null.
            if (result == 1) {
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            } else {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;

    }

    /**
     * Empties only the memory cache; files saved on disk stay.
     */
    public void clear() {
        if (imageCache!=null) {
            imageCache.clear();
        }

    }

}
