/*
 * Shows a list of live channels as rows, each with a snapshot, the channel name, the current and
 * next programme with their times, and a logo. Tapping the row or its snapshot runs a background
 * task that fetches today's schedule for the channel's epg id, stores it on the model and picks
 * the index of the programme now on. When the task ends, the video player starts with the stream
 * URLs, the programme list and that index. Tapping the logo opens the detail screen instead.
 * setDatas must be called before the list can show any rows, and the context must be an Activity.
 */
package com.soltedor.livelookback.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ayek.android.bishengke.activity.oom.ImageLoader;
import com.soltedor.livelookback.Lookback_showdetail;
import com.soltedor.livelookback.NetGet;
import com.soltedor.livelookback.VideoPlayer;
import com.soltedor.livelookback.model.LiveLookbackModel;
import com.soltedor.livelookback.util.LiveUtil;
import com.soltedor.lxtv.R;

import io.vov.vitamio.entity.Program;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveLookback_showlist_adapter extends BaseAdapter {

	/**
	 * Used to inflate rows, load images, show the progress dialog and start activities; getView
	 * casts it to Activity, so any other Context type throws there.
	 */
	private Context mContext;
	private List<LiveLookbackModel> mList;
	/**
	 * One loader serves every row, for both the snapshot and the logo image.
	 */
	private ImageLoader imageLoader;
	/**
	 * Passed to the detail screen as "m_id"; it stays null unless setTitleId was called before the
	 * logo is tapped.
	 */
	private String mTitleId;

	public LiveLookback_showlist_adapter(Context context) {
		imageLoader = new ImageLoader(context);
		mContext = context;
	}

	public void setDatas(List<LiveLookbackModel> list) {
		// The list is kept by reference, not copied, so later changes to it show up on the next
		// redraw.
		mList = list;
	}

	public void setTitleId(String titleId) {
		mTitleId = titleId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list draws no rows until data is set.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list or an out-of-range position returns a boxed Integer 0 rather than a model.
		return mList != null && mList.size() > position ? mList.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Cached on each row's tag, so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		ImageView live_channel_pic;
		TextView live_channel_title;
		TextView first_show_time;
		TextView first_show_name;
		TextView next_show_time;
		TextView next_show_name;
		ImageView live_channel_logo_pic;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		final LiveLookbackModel model;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.livelookback_showlist_item, null);
			viewHolder.live_channel_pic = (ImageView) convertView.findViewById(R.id.live_channel_pic);
			viewHolder.live_channel_title = (TextView) convertView.findViewById(R.id.live_channel_title);
			viewHolder.first_show_time = (TextView) convertView.findViewById(R.id.first_show_time);
			viewHolder.first_show_name = (TextView) convertView.findViewById(R.id.first_show_name);
			viewHolder.next_show_time = (TextView) convertView.findViewById(R.id.next_show_time);
			viewHolder.next_show_name = (TextView) convertView.findViewById(R.id.next_show_name);
			viewHolder.live_channel_logo_pic = (ImageView) convertView.findViewById(R.id.live_channel_logo_pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rows are filled only when the position is inside the list; otherwise the row comes back
		// unfilled.
		if (mList != null && !mList.isEmpty() && mList.size() > position) {
			model = mList.get(position);
			final Activity activity = (Activity) mContext;
			// The image is loaded only when the URL is neither null nor empty.
			if (model.getLiveShowImg() != null && !"".equals(model.getLiveShowImg())) {
				Log.i("wlh", "直播截图路径---------" + model.getLiveShowImg());
				imageLoader.DisplayImage(model.getLiveShowImg(), activity, viewHolder.live_channel_pic);
			}
			viewHolder.live_channel_title.setText(model.getChannel_name());
			viewHolder.first_show_time.setText(model.getNow_epg_time());
			viewHolder.first_show_name.setText(model.getNow_epg_name());
			viewHolder.next_show_time.setText(model.getNext_epg_time());
			viewHolder.next_show_name.setText(model.getNext_epg_name());
			if (model.getChanelImg() != null && !"".equals(model.getChanelImg())) {
				imageLoader.DisplayImage(model.getChanelImg(), activity, viewHolder.live_channel_logo_pic);
			}
			// The row and its snapshot start the same task. The listeners are set again on every
			// bind, so a recycled row plays the model it shows now.
			viewHolder.live_channel_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new PlayTodayVideoTask().execute(model);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new PlayTodayVideoTask().execute(model);
				}
			});
			// The logo opens the detail screen with the epg id, the channel name and the title id.
			viewHolder.live_channel_logo_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.setClass(mContext, Lookback_showdetail.class);
					intent.putExtra("epg_id", model.getEpg_id());
					intent.putExtra("channelName", model.getChannel_name());
					intent.putExtra("m_id", mTitleId);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Runs on the UI thread after the task ends. It builds the player's programme list from the
	 * fetched schedule, or from the current programme alone when there is no schedule, and returns
	 * without playing when there are no stream URLs.
	 */
	private void playImgVideo(LiveLookbackModel model, String todayDate, int index) {

		// The cast needs an ArrayList because putStringArrayList takes one; any other List
		// implementation throws ClassCastException here.
		@SuppressWarnings("unchecked")
		ArrayList<String> flow_urls = (ArrayList<String>) model.getFlow_urls();
		List<Map<String, String>> epgProgrameList = model.getEpgProgrameList();
		if (flow_urls == null || flow_urls.isEmpty()) {
			return;
		}
		String channel_id = model.getChannel_id();

		String liveImgUrl = model.getLiveShowImg();
		String videourl = "";
		videourl += flow_urls.get(0);
		if (videourl.compareTo("") == 0) {
			Toast.makeText(mContext, "播放地址为空。", Toast.LENGTH_SHORT).show();
		}

		videourl = videourl.replace(".m3u8", "");

		Intent intent = new Intent();
		intent.setClass(mContext, VideoPlayer.class);
		Bundle bindData = new Bundle();
		List<Program> list = new ArrayList<Program>();
		if (epgProgrameList != null) {
			for (int i = 0; i < epgProgrameList.size(); i++) {
				Map<String, String> epgMap = epgProgrameList.get(i);
				Program pro = new Program();
				pro.setProgramName(epgMap.get("epg_name"));
				String epg_time;
				if (epgMap.get("epg_time") != null && !"".equals(epgMap.get("epg_time"))) {
					epg_time = epgMap.get("epg_time");
				} else {
					// A missing or empty time falls back to the current clock time as HH:mm.
					epg_time = LiveUtil.getTodayDate("HH:mm");
				}
				pro.setPlayDate(epg_time);
				list.add(pro);
			}
		} else {
			Program pro = new Program();
			pro.setProgramName(model.getNow_epg_name());
			pro.setPlayDate(model.getNow_epg_time() != null && !"".equals(model.getNow_epg_time()) ? model.getNow_epg_time() : LiveUtil.getTodayDate("HH:mm"));
			list.add(pro);
		}

		bindData.putStringArrayList("urlList", flow_urls);

		bindData.putSerializable("progromlist", (Serializable) list);
		bindData.putString("reqtime", todayDate);
		bindData.putString("videourl", videourl);
		bindData.putInt("videotype", VideoPlayer.DIRECT_SEEDING);
		bindData.putString("channel_id", channel_id);
		bindData.putString("channel_name", model.getChannel_name());
		// Selects which entry of the programme list the player treats as the current one.
		bindData.putInt("progromlistid", index);
		bindData.putString("epg_name", model.getNow_epg_name());

		bindData.putString("imageurl", liveImgUrl);
		mContext.startActivity(intent.putExtras(bindData));
	}

	/**
	 * Shows a dialog the user cannot cancel, fetches the schedule in the background, then
	 * dismisses the dialog and plays. liveModel, todayDate and index are written in doInBackground
	 * and read in onPostExecute.
	 */
	private class PlayTodayVideoTask extends AsyncTask<LiveLookbackModel, Void, Void> {

		private ProgressDialog pgDialog;
		private LiveLookbackModel liveModel;
		private String todayDate;
		/**
		 * Stays 0 when nothing matches, the response is empty or parsing fails.
		 */
		private int index = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pgDialog = ProgressDialog.show(mContext, "正在加载...", "请稍候...", true, false);
		}

		@Override
		protected Void doInBackground(LiveLookbackModel... params) {
			liveModel = params[0];

			String tEpg_id = liveModel.getEpg_id();
			// The yyyy-MM-dd date is also sent to the player as "reqtime".
			todayDate = LiveUtil.getTodayDate("yyyy-MM-dd");
			String url = "http://epgservice.example/GetEPGDetailNew.aspx?channelid=" + tEpg_id + "&epg_date=" + todayDate + "&pageNo=1&pageSize=10";
			NetGet netGet = new NetGet(url);
			String returnJsonStr = netGet.doGet();
			try {
				JSONArray jsonArray = new JSONArray(returnJsonStr);

				// Only the "epg" array of the first element is read.
				if (jsonArray != null && jsonArray.length() != 0) {

					JSONObject jsonObject = jsonArray.getJSONObject(0);
					JSONArray jsonArrayEPG = jsonObject.getJSONArray("epg");
					if (jsonArrayEPG != null) {

						JSONObject jsonEPG = null;
						List<Map<String, String>> epgProgrameList = new ArrayList<Map<String, String>>();
						for (int i = 0; i < jsonArrayEPG.length(); i++) {
							jsonEPG = jsonArrayEPG.getJSONObject(i);
							Map<String, String> epgMap = new HashMap<String, String>();
							epgMap.put("epg_id", jsonEPG.getString("epg_id"));
							epgMap.put("epg_name", LiveUtil.decodeURL(jsonEPG.getString("epg_name")));
							epgMap.put("epg_time", jsonEPG.getString("epg_time"));
							epgMap.put("epg_date", jsonEPG.getString("epg_date"));

							epgProgrameList.add(epgMap);
						}
						// The schedule is stored on the model object taken from the list, so that
						// list item keeps it after this task.
						liveModel.setEpgProgrameList(epgProgrameList);

						// With a known current time, index is the first entry whose epg_time
						// equals it exactly.
						String t_now_epg_time = liveModel.getNow_epg_time();
						if (t_now_epg_time != null && !"".equals(t_now_epg_time)) {
							for (int i = 0; i < epgProgrameList.size(); i++) {
								Map<String, String> epgMap = epgProgrameList.get(i);
								String tTime = epgMap.get("epg_time");
								if (tTime.equals(t_now_epg_time)) {
									index = i;
									break;
								}
							}
						} else {
							// Without one, the HH:mm strings are compared as text, which orders
							// correctly because they are zero-padded. With times 08:00, 09:30 and
							// 11:00 and a clock of 10:15, the first time at or after the clock is
							// 11:00 at i=2, so index becomes 1 (09:30). Before 08:00 it gives 0,
							// and after 11:00 no entry matches, so it stays 0.
							t_now_epg_time = LiveUtil.getTodayDate("HH:mm");
							for (int i = 0; i < epgProgrameList.size(); i++) {
								Map<String, String> epgMap = epgProgrameList.get(i);
								String tTime = epgMap.get("epg_time");
								if (t_now_epg_time.compareTo(tTime) <= 0) {
									if (i > 0) {
										index = i - 1;
									} else {
										index = i;
									}
									break;
								}
							}
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pgDialog != null) {
				pgDialog.dismiss();
			}
			// todayDate is set before the request, so it is never null here, even when parsing
			// failed.
			playImgVideo(liveModel, todayDate, index);
		}
	}

}
