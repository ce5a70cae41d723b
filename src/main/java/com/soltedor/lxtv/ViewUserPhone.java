/*
 * Lazily finds and caches two views of a row, the iv_personGallery image and the RL_NULL layout,
 * so each findViewById runs only until it first succeeds; a failed lookup leaves the field null
 * and is repeated on the next call.
 */
package com.soltedor.lxtv;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ViewUserPhone {
	private View baseView;

	private ImageView iv_personGallery;
	private RelativeLayout rl_NULL;

	public ViewUserPhone(View baseView) {
		super();
		this.baseView = baseView;
	}

	public ImageView getpersonGallery() {
		if (iv_personGallery == null) {
			iv_personGallery = ((ImageView) baseView.findViewById(R.id.iv_personGallery));
		}
		return iv_personGallery;
	}

	public RelativeLayout getrl_NULL() {
		if (rl_NULL == null) {
			rl_NULL = ((RelativeLayout) baseView.findViewById(R.id.RL_NULL));
		}
		return rl_NULL;
	}
}
