/*
 * Holds the child views of one feed row, finding each by id in baseView only when its getter is
 * first called and reusing the cached reference after that. A lookup that finds nothing leaves its
 * field null, so the search runs again on the next call. Several getter names do not match the ids
 * they look up.
 */
package com.soltedor.lxtv;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewCaches {
	private View baseView;

	private ImageView imageView;
	private RelativeLayout rl_pop;
	private RelativeLayout rl_Middle;
	private ImageView smallIcons;
	private TextView tv_what;
	private TextView tv_dynFriendTime;
	private TextView tv_dynFriendName;
	private TextView addressinfo;

	public ViewCaches(View baseView) {
		super();
		this.baseView = baseView;
	}

	/**
	 * Returns the iv_dynFriendPho image.
	 */
	public ImageView getImageView() {
		if (imageView == null) {
			imageView = ((ImageView) baseView.findViewById(R.id.iv_dynFriendPho));
		}
		return imageView;
	}

	/**
	 * Despite its name, returns the RL_POP layout.
	 */
	public RelativeLayout gettoptic() {
		if (rl_pop == null) {
			rl_pop = ((RelativeLayout) baseView.findViewById(R.id.RL_POP));
		}
		return rl_pop;
	}

	/**
	 * Returns the RL_Middle layout, not a text title.
	 */
	public RelativeLayout getTitle() {
		if (rl_Middle == null) {
			rl_Middle = ((RelativeLayout) baseView.findViewById(R.id.RL_Middle));
		}
		return rl_Middle;
	}

	/**
	 * Returns the tv_what text view.
	 */
	public TextView getName() {
		if (tv_what == null) {
			tv_what = ((TextView) baseView.findViewById(R.id.tv_what));
		}
		return tv_what;
	}
	public TextView getdynFriendTime() {
		if (tv_dynFriendTime == null) {
			tv_dynFriendTime = ((TextView) baseView.findViewById(R.id.tv_dynFriendTime));
		}
		return tv_dynFriendTime;
	}
	public TextView getdynFriendName() {
		if (tv_dynFriendName == null) {
			tv_dynFriendName = ((TextView) baseView.findViewById(R.id.tv_dynFriendName));
		}
		return tv_dynFriendName;
	}
	public ImageView getsmallIcons() {
		if (smallIcons == null) {
			smallIcons = ((ImageView) baseView.findViewById(R.id.smallIcons));
		}
		return smallIcons;
	}
	/**
	 * Returns the tv_addressinfo text view.
	 */
	public TextView getAaddressinfo() {
		if (addressinfo == null) {
			addressinfo = ((TextView) baseView.findViewById(R.id.tv_addressinfo));
		}
		return addressinfo;
	}
}
