/*
 * Shows one category's live channels in a pull-to-refresh list, caching the parsed models per
 * category id in a static map shared by every instance. onCreate takes the id that newInstance put
 * in the arguments. onActivityCreated shows the cached list, or starts a load that shows a
 * progress bar, and each pull starts a load behind a modal dialog. The background task fetches and
 * parses the JSON array and stores it in the map. onPostExecute then clears the loading indicator
 * and gives a non-empty result to the adapter, or stores null for the id.
 */
package com.soltedor.livelookback;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.application.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soltedor.livelookback.adapter.LiveLookback_showlist_adapter;
import com.soltedor.livelookback.model.LiveLookbackModel;
import com.soltedor.livelookback.util.LiveUtil;
import com.soltedor.lxtv.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LiveFragmentPager extends Fragment {
	private static final String KEY_CONTENT = "TestFragment:Content";
	/**
	 * Static, so cached lists outlive fragment recreation; written both from the background thread
	 * and the main thread without synchronization. An absent key and a null value both cause a
	 * reload.
	 */
	public static Map<String, List<LiveLookbackModel>> 	imgMap =new HashMap<String, List<LiveLookbackModel>>();
	private String classifyid;
	private PullToRefreshListView pull_refreshtv_list;
	private LiveLookback_showlist_adapter tvAdapter;
	private ProgressBar live_progressBar;
	private MyApplication appcation;
	/**
	 * These flags choose which loading indicator onPreExecute shows and onPostExecute clears: a
	 * modal dialog for pulls, the inline bar for the first load.
	 */
	private final int dialogFlag = 1;
	private final int barFlag = 2;

	/**
	 * classifyname is accepted but only classifyid is stored in the arguments.
	 */
	public static LiveFragmentPager newInstance(String classifyname,String classifyid) {
		LiveFragmentPager fragment = new LiveFragmentPager();
		Bundle args = new Bundle();
		args.putString("classifyid",classifyid);
		fragment.setArguments(args);
		return fragment;
	}

	private String mContent = "???";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}
		if (getArguments() != null) {
			classifyid = getArguments().getString("classifyid");
		} else {
			// With no arguments the id is empty, so the request carries an empty classid and the
			// cache key is "".
			classifyid = "";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.livelookback_showlist, container,
				false);
		pull_refreshtv_list=(PullToRefreshListView)view.findViewById(R.id.pull_refreshtv_list);
		live_progressBar = (ProgressBar) view
				.findViewById(R.id.live_progressBar);
		// The adapter must exist here because onActivityCreated, which runs after onCreateView,
		// feeds it the cached list.
		tvAdapter = new LiveLookback_showlist_adapter(getActivity());
		pull_refreshtv_list.setAdapter(tvAdapter);

		// The refresh indicator started by a pull ends only when onPostExecute calls
		// onRefreshComplete in dialog mode.
		pull_refreshtv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉获取新数据
				new GetLiveShowContentsTask(dialogFlag).execute();
			}
		});
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		List<LiveLookbackModel> list =imgMap.get(classifyid);
		if (list == null) {
			// No cached list for this id yet, so the bar mode hides the list while loading.
			new GetLiveShowContentsTask(barFlag).execute();
		} else {
			tvAdapter.setDatas(list);
			tvAdapter.setTitleId(classifyid);
			tvAdapter.notifyDataSetChanged();// 适配器刷新
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}

	private class GetLiveShowContentsTask extends
			AsyncTask<Void, Void, Void> {

		private int mFlag;
		private ProgressDialog loadingDialog;

		private List<LiveLookbackModel> modelList;

		public GetLiveShowContentsTask(int flag) {
			this.mFlag = flag;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (dialogFlag == mFlag) {
				// Indeterminate and not cancelable, so the dialog blocks the screen until
				// onPostExecute dismisses it.
				loadingDialog = ProgressDialog.show(
						LiveFragmentPager.this.getActivity(), "", "", true,
						false);

			} else if (barFlag == mFlag) {
				live_progressBar.setVisibility(View.VISIBLE);
				pull_refreshtv_list.setVisibility(View.GONE);
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.i("", System.nanoTime() + "");
			String url = "http://epg.example/GetEPGNew.aspx?classid="
				+classifyid+"&pageNo=1&pageSize=10";

			// A null response skips parsing, leaving modelList null, so onPostExecute stores null
			// and the next onActivityCreated tries again.
			String returnJsonStr=new NetGet(url).doGet();
			JSONArray jsonArray;
			try {
				if (returnJsonStr != null) {
					jsonArray = new JSONArray(returnJsonStr);

					if (jsonArray != null) {
						modelList = new ArrayList<LiveLookbackModel>();
						Long timedifference =MyApplication.timedifference;
						String timechange = "";
						String imgUrl = "";
						// With no server time offset, the image name comes from the device clock:
						// a folder "yyyyMM/dd/HH/" followed by "yyyyMMddHH", LiveUtil.getsecond()
						// and ".jpg".
						if (timedifference == 0) {
							SimpleDateFormat folderFormat = new SimpleDateFormat(
									"yyyyMM/dd/HH/");// 图片地址格式
							Date date = new Date();
							SimpleDateFormat hourFormat=new SimpleDateFormat("yyyyMMddHH");
							imgUrl = folderFormat.format(date)+""+ hourFormat.format(date)+ LiveUtil.getsecond() + ".jpg";

						} else {
							SimpleDateFormat hourFormat=new SimpleDateFormat("yyyyMMddHH");
							Long serviceTimeLong= Long
									.parseLong(hourFormat.format(new Date())+LiveUtil.getsecond());
							// The offset is added arithmetically to the decimal number formed by
							// the hour digits and LiveUtil.getsecond().
							serviceTimeLong += timedifference ;
							String timestamp=LiveUtil.getTimestamp();
							SimpleDateFormat stampFormat = new SimpleDateFormat(
									"");
							SimpleDateFormat folderFormat = new SimpleDateFormat(
									"yyyyMM/dd/HH/");
							try {
								timechange = folderFormat.format(stampFormat
										.parse(serviceTimeLong.toString()));
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// If parsing failed, imgUrl stays empty and each model gets only its
							// channel's base path.
							if(!"".equals(timechange)){
								imgUrl = timechange  + "" + serviceTimeLong +
										".jpg";
							}

							Log.i("", imgUrl);
							Log.i("", timestamp+"   --------------");
						}


						// getString throws when a key is missing, which ends the loop. modelList
						// keeps the models parsed so far and is still shown, but the map is not
						// updated.
						for (int i = 0; i < jsonArray.length(); i++) {
							LiveLookbackModel model = new LiveLookbackModel();
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							model.setChannel_id(jsonObj.getString("channel_id"));
							//保证不能缺少，
							String paths = jsonObj.getString("img_url");
							if (!paths.endsWith("/")) {
								paths=	paths + "/";
							}
							model.setLiveShowImg(paths + imgUrl);
							Log.i("", paths + imgUrl);

							String channel_name=LiveUtil.decodeURL(jsonObj.getString("channel_name"));
							model.setChannel_name(channel_name);
							model.setChanelImg(jsonObj.getString("channel_logo"));
							model.setNow_epg_time(jsonObj.getString("now_epg_time"));
							String now_epg_name=LiveUtil.decodeURL(jsonObj.getString("now_epg_name"));
							model.setNow_epg_name(now_epg_name);
							model.setNext_epg_time(jsonObj.getString("next_epg_time"));
							String next_epg_name=LiveUtil.decodeURL(jsonObj.getString("next_epg_name"));
							model.setNext_epg_name(next_epg_name);

							String epg_id=jsonObj.getString("");
							model.setEpg_id(epg_id);

							// Stream URLs are copied in their JSON order.
							JSONArray flowJsonArrray = jsonObj.getJSONArray("flow_urls");
							if (flowJsonArrray!=null) {
								List<String> flow_urls = new ArrayList<String>();
								for (int m = 0; m < flowJsonArrray.length(); m++) {
									String flowUrl = flowJsonArrray.getString(m);
									flow_urls.add(flowUrl);
								}
								model.setFlow_urls(flow_urls);
							}
							modelList.add(model);

						}
						// Cached before onPostExecute runs, so another fragment for the same id
						// can read it right away.
						imgMap.put(classifyid,modelList);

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

			if (dialogFlag == mFlag) {

				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				pull_refreshtv_list.onRefreshComplete();
			} else if (barFlag == mFlag) {
				live_progressBar.setVisibility(View.GONE);
				pull_refreshtv_list.setVisibility(View.VISIBLE);
			}
			// An empty result stores null so the next activity creation reloads; the adapter keeps
			// whatever it showed before.
			if (modelList == null || modelList.isEmpty()) {
				imgMap.put(classifyid,null);
			} else {

				tvAdapter.setDatas(modelList);
				tvAdapter.setTitleId(classifyid);
				tvAdapter.notifyDataSetChanged();// 适配器刷新
			}

		}

	}
}
