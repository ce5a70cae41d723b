/*
 * Turns each OneComment into a chat row, choosing the side, the bubble background and the image
 * position from its left flag.
 */
package com.soltedor.lxtv;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Chat bubbles of HelloBubblesActivity: a left comment sits on the left in one bubble colour, the
 * user's own on the right in another, each with its image beside the text.
 */
public class DiscussArrayAdapter extends ArrayAdapter<OneComment> {
	private int resource;

	public DiscussArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		// The same id passed to ArrayAdapter is kept for inflating rows here.
		resource = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		OneComment one = getItem(position);
		LinearLayout wrapper = (LinearLayout) convertView.findViewById(R.id.wrapper);
		TextView comment = (TextView) convertView.findViewById(R.id.comment);
		comment.setText(one.comment);
		// Every side-dependent property is set on each call, since a recycled row may come from a
		// comment on the other side.
		comment.setBackgroundResource(one.left ? R.drawable.bubble_left : R.drawable.bubble_right);
		// Drawable id 0 means none, so the image goes left of the text for left comments and right
		// of it otherwise.
		comment.setCompoundDrawablesWithIntrinsicBounds(one.left ? one.imgid : 0, 0,
				one.left ? 0 : one.imgid, 0);
		wrapper.setGravity(one.left ? Gravity.LEFT : Gravity.RIGHT);
		return convertView;
	}
}
