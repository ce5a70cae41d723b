/*
 * Behaves exactly as ListView; only the layout-inflation constructor exists, so it is created from
 * XML.
 */
package com.soltedor.lxtv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the settings and result screens, drawn as one block with rounded corners by its
 * background.
 */
public class CornerListView extends ListView {
	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
