/*
 * Adds nothing to HorizontialListViewPro; its two-argument constructor lets layouts inflate it
 * under this package name.
 */
package com.soltedor.exam;

import android.content.Context;
import android.util.AttributeSet;

import com.soltedor.lxtv.HorizontialListViewPro;

/**
 * The quiz room's row of players: the app's horizontal list.
 */
public class HorizontalListView extends HorizontialListViewPro {
	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
