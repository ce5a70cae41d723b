/*
 * Builds a picture tile. The bitmap fills a bordered RelativeLayout. A hidden TextView with id
 * 2222 keeps the url, which can be read back by that id. A half-transparent bar inflated from a
 * layout is pinned to the bottom and shows the title in white, centered and on a single line.
 * formatbitmap is a separate helper that rescales a bitmap to a 220-pixel width while keeping its
 * aspect ratio; the constructor does not call it.
 */
package com.soltedor.lxtv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomImageView extends RelativeLayout {
	private LayoutInflater mInflater;
	
	public Bitmap formatbitmap(Bitmap bitmap) {
	    int width = bitmap.getWidth();
	    int height = bitmap.getHeight();
	
	    int newWidth = 220; 
	    
	    // Height keeps the aspect ratio using integer division: a 440x300 source gives 300*220/440
	    // = 150. A source width of zero throws ArithmeticException.
	    int newHeight = (height*newWidth)/width;
	
	    int x = 0;
	    int y = 0;
	
	    float scaleWidth = (float) newWidth / width;
	    float scaleHeight = (float) newHeight / height;
	
	    Matrix matrix = new Matrix();
	    matrix.postScale(scaleWidth, scaleHeight);
	
	
	    // Passing the full source rectangle together with the scale matrix returns a new filtered
	    // bitmap of about newWidth x newHeight.
	    return Bitmap.createBitmap(bitmap, x, y, width, height,
	                                       matrix, true);
	
	}
	
    public CustomImageView(Context context, String title, Bitmap image, String url) {
        super(context);
        mInflater = LayoutInflater.from(context);

    	ImageView iv = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        iv.setLayoutParams(layoutParams);
        Drawable drawable = new BitmapDrawable(image);
        iv.setImageDrawable(drawable);
        addView(iv);
        
        iv.setPadding(2, 0,2, 0);
       
        //将url存进去

        TextView urltext = new TextView(context);
        urltext.setId(2222);
        urltext.setText(url);
        addView(urltext);
        // GONE keeps the url text out of layout and drawing while it stays in the view tree.
        urltext.setVisibility(View.GONE);
        
        TextView tv = new TextView(context);
        tv.setId(1111);
        tv.setTextColor(Color.WHITE);
        tv.setText(title);
        tv.setGravity(Gravity.CENTER);
        tv.setMaxEms(7);
        tv.setSingleLine(true);
        LinearLayout titleBar = (LinearLayout)mInflater.inflate(R.layout.halftransparent, null);  
		titleBar.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		titleBar.setLayoutParams(titleBarParams);
        tv.setGravity(Gravity.CENTER);

		titleBar.addView(tv);
    	addView(titleBar);
    	setBackgroundResource(R.drawable.border);
    }
}
