/*
 * A ListView with only the layout-inflation constructor, so it can be declared in XML layouts.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ProgramList extends ListView{

	public ProgramList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
