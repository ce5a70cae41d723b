/*
 * A ListView built from a Context alone. Its onTouch returns false for every action, so it never
 * reports an event as consumed.
 */
package com.soltedor.lxtv;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }

    public boolean onTouch(View v,MotionEvent ev) {
        switch (ev.getAction()) {
        default:
            return false;
        }
    }
}
