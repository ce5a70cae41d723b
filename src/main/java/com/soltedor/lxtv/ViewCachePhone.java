/*
 * Caches the album photo and album name views of one row view, looking each up with findViewById
 * on its first request and returning the stored reference after that.
 */
package com.soltedor.lxtv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewCachePhone {
	private View baseView;

	private ImageView iv_albumPho;
	private TextView tv_albumName;

	public ViewCachePhone(View baseView) {
		super();
		this.baseView = baseView;
	}

	public ImageView getalbumPho() {
		// A lookup that finds nothing leaves the field null, so the search runs again on the next
		// call.
		if (iv_albumPho == null) {
			iv_albumPho = ((ImageView) baseView
					.findViewById(R.id.iv_albumPho));
		}
		return iv_albumPho;
	}
	public TextView getalbumName() {
		if (tv_albumName== null) {
			tv_albumName = ((TextView) baseView
					.findViewById(R.id.tv_albumName));
		}
		return tv_albumName;
	}
}
