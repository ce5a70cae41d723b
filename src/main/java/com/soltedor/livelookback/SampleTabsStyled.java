/*
 * Shows a progress bar while a background task loads the channel types, then either a no-data
 * message or a pager with one page per type. The adapter reads typeList on every call, so that
 * field must hold the loaded list before the adapter is set and must not be swapped afterwards.
 */
package com.soltedor.livelookback;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltedor.livelookback.model.LiveChannelTypeModel;
import com.soltedor.livelookback.util.LiveUtil;
import com.soltedor.lxtv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在播出: one page per channel type that LiveUtil loads, each the channel list of its type
 * (LiveFragmentPager), with the type titles above the pages.
 */
public class SampleTabsStyled extends FragmentActivity {
	private List<LiveChannelTypeModel> typeList = new ArrayList<LiveChannelTypeModel>();
	private ViewPager pager;
	private ProgressBar progressBar;
	private TextView txt_nodatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sample_tabs_styled);
		pager = (ViewPager) findViewById(R.id.pager);
		progressBar = (ProgressBar) findViewById(R.id.live_type_progressBar);
		txt_nodatas = (TextView) findViewById(R.id.txt_nodatas);
		new GetLiveTitleTask().execute();
	}

	private class GetLiveTitleTask extends AsyncTask<Void, Void, List<LiveChannelTypeModel>> {
		@Override
		protected List<LiveChannelTypeModel> doInBackground(Void... params) {
			return LiveUtil.getLiveTitleList();
		}

		@Override
		protected void onPostExecute(List<LiveChannelTypeModel> result) {
			progressBar.setVisibility(View.GONE);
			typeList = result;
			// An empty list leaves the pager without an adapter, so only the message shows.
			if (typeList.isEmpty()) {
				txt_nodatas.setVisibility(View.VISIBLE);
				return;
			}
			// Set only after typeList holds the result, since getCount and getItem read it from
			// then on.
			pager.setAdapter(new LiveTypeAdapter(getSupportFragmentManager()));
		}
	}

	class LiveTypeAdapter extends FragmentPagerAdapter {
		public LiveTypeAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			LiveChannelTypeModel model = typeList.get(position);
			// Each page gets its type's title and id; for example, position 1 of two types builds
			// the second type's channel list.
			return LiveFragmentPager.newInstance(model.getM_title(), model.getM_id());
		}

		@Override
		public int getCount() {
			return typeList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from the same list as the pages, so a title and its page always belong
			// to one type.
			return typeList.get(position).getM_title();
		}
	}
}
