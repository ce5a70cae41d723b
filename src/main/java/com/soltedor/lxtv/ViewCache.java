/*
 * Wraps one cell view and looks up its text, time and image children by id on first use, keeping
 * each reference so later calls on the same cell skip the search.
 */
package com.soltedor.lxtv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Finds each child of a programme cell on first request and keeps it.
 */
public class ViewCache {
	private View baseView;
	private TextView textView;
	private TextView timeView;
	private ImageView imageView;

	public ViewCache(View baseView) {
		this.baseView = baseView;
	}

	public TextView getTextView() {
		// A child missing from the layout leaves the field null, so the search runs again on every
		// call rather than being remembered.
		if (textView == null) {
			textView = (TextView) baseView.findViewById(R.id.gridtext);
		}
		return textView;
	}

	public TextView getTimeView() {
		if (timeView == null) {
			timeView = (TextView) baseView.findViewById(R.id.gridtime);
		}
		return timeView;
	}

	public ImageView getImageView() {
		if (imageView == null) {
			imageView = (ImageView) baseView.findViewById(R.id.gridimage);
		}
		return imageView;
	}
}
