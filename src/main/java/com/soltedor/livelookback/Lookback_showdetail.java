/*
 * Shows one channel's programme schedule for a day picked from a strip of seven day cells.
 * onCreate reads the channel ids from the Intent, builds one map per entry of
 * LiveUtil.getWeekDate, fills and highlights the strip, and starts a load for today. A day tap or
 * a pull-to-refresh also starts a new GetChannelTvDetailTask for the date held in channelDate. The
 * task makes two HTTP GETs off the UI thread: one for the channel's current programme time and one
 * for the day's schedule. Back on the UI thread it picks a row to mark and hands the parsed rows
 * to the adapter.
 */
package com.soltedor.livelookback;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soltedor.activity.BaseActivity;
import com.soltedor.livelookback.adapter.LiveLookback_showdetail_channeltv_adapter;
import com.soltedor.livelookback.model.EPGChannelDetailModel;
import com.soltedor.livelookback.util.LiveUtil;
import com.soltedor.lxtv.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回看列表详情页面排布形式
 */
public class Lookback_showdetail extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Taken from the "m_id" extra; sent only as the classid query parameter of the first request
	 * in GetChannelTvDetailTask.
	 */
	private String mFromTitleId;
	/**
	 * Taken from the "epg_id" extra; sent as channelid in the schedule request and matched against
	 * each epg_id in the first response.
	 */
	private String fromEpg_id;
	private String fromChannelName;
	/**
	 * Its pull gesture reloads the date in channelDate, and onPostExecute ends its refresh
	 * indicator.
	 */
	private PullToRefreshListView pull_refreshchannel_tv_list;
	private LiveLookback_showdetail_channeltv_adapter channelListAdapter;
	/**
	 * Shown in place of the list when a load yields a null or empty row list.
	 */
	private TextView txt_nodatas;
	
	/**
	 * Cells one to seven map to positions 0 to 6 of dateWeekMapList in initDatas, onClick and
	 * changeBtnBg.
	 */
	private LinearLayout date_week_ll_one, date_week_ll_two, date_week_ll_three, date_week_ll_four, date_week_ll_five, date_week_ll_six, date_week_ll_seven;
	private TextView show_channel_week_one, show_channel_date_one, show_channel_week_two, show_channel_date_two, show_channel_week_three, show_channel_date_three, show_channel_week_four, show_channel_date_four;
	private TextView show_channel_week_five, show_channel_date_five, show_channel_week_six, show_channel_date_six, show_channel_week_seven, show_channel_date_seven;
	
	/**
	 * One map per week entry, with keys "date", "week", "yearDate" and "isToday". onCreate builds
	 * it before initDatas reads it.
	 */
	private List<Map<String, String>> dateWeekMapList;
	/**
	 * Starts as today's date in yyyy-MM-dd form; a day tap replaces it with that entry's
	 * "yearDate" part.
	 */
	private String channelDate; // 记录当前选择的日期时间
	/**
	 * Each task's onPreExecute stores its new dialog here, and onPostExecute and onDestroy dismiss
	 * whichever one is held at that moment.
	 */
	private ProgressDialog pgDialog; // the dialog of the load that runs
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android needs window features requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.livelookback_showdetail);
		ImageButton backbtn = (ImageButton)findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The extras are read before initDatas starts the first load, because the task builds both
		// URLs from mFromTitleId and fromEpg_id.
		Intent fromIntent = getIntent();
		mFromTitleId = fromIntent.getStringExtra("m_id");
		fromEpg_id = fromIntent.getStringExtra("epg_id");
		fromChannelName = fromIntent.getStringExtra("channelName");
		// The order matters: initViews must find the cells before initDatas writes their text, and
		// initListeners must come after initViews or it would attach to null views.
		dateWeekMapList = getDateWeekMapList();
		initViews();
		initDatas();
		initListeners();
	}
	
	@Override
	protected void onDestroy() {
		// A load that still runs must not leave its dialog on a screen that is gone.
		if (pgDialog != null) {
			pgDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Routes all seven day cells to this activity's onClick, which tells them apart by view id.
	 */
	private void initListeners() {
		date_week_ll_one.setOnClickListener(this);
		date_week_ll_two.setOnClickListener(this);
		date_week_ll_three.setOnClickListener(this);
		date_week_ll_four.setOnClickListener(this);
		date_week_ll_five.setOnClickListener(this);
		date_week_ll_six.setOnClickListener(this);
		date_week_ll_seven.setOnClickListener(this);
	}

	private void initViews(){
		txt_nodatas = (TextView)findViewById(R.id.txt_nodatas);
		pull_refreshchannel_tv_list = (PullToRefreshListView)findViewById(R.id.pull_refreshchannel_tv_list);
		channelListAdapter = new LiveLookback_showdetail_channeltv_adapter(this);
		pull_refreshchannel_tv_list.setAdapter(channelListAdapter);
		// Reloads whatever channelDate holds when the pull happens, so it repeats the last chosen
		// day.
		pull_refreshchannel_tv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new GetChannelTvDetailTask().execute(channelDate);
			}
		});
		
		date_week_ll_one = (LinearLayout)findViewById(R.id.date_week_ll_one);
		show_channel_week_one = (TextView)findViewById(R.id.show_channel_week_one);
		show_channel_date_one = (TextView)findViewById(R.id.show_channel_date_one);
		
		
		date_week_ll_two = (LinearLayout)findViewById(R.id.date_week_ll_two);
		show_channel_week_two = (TextView)findViewById(R.id.show_channel_week_two);
		show_channel_date_two = (TextView)findViewById(R.id.show_channel_date_two);
	
		
		date_week_ll_three = (LinearLayout)findViewById(R.id.date_week_ll_three);
		show_channel_week_three = (TextView)findViewById(R.id.show_channel_week_three);
		show_channel_date_three = (TextView)findViewById(R.id.show_channel_date_three);
		
		
		date_week_ll_four = (LinearLayout)findViewById(R.id.date_week_ll_four);
		show_channel_week_four = (TextView)findViewById(R.id.show_channel_week_four);
		show_channel_date_four = (TextView)findViewById(R.id.show_channel_date_four);

		
		date_week_ll_five = (LinearLayout)findViewById(R.id.date_week_ll_five);
		show_channel_week_five = (TextView)findViewById(R.id.show_channel_week_five);
		show_channel_date_five = (TextView)findViewById(R.id.show_channel_date_five);
		
		date_week_ll_six = (LinearLayout)findViewById(R.id.date_week_ll_six);
		show_channel_week_six = (TextView)findViewById(R.id.show_channel_week_six);
		show_channel_date_six = (TextView)findViewById(R.id.show_channel_date_six);

		date_week_ll_seven = (LinearLayout)findViewById(R.id.date_week_ll_seven);
		show_channel_week_seven = (TextView)findViewById(R.id.show_channel_week_seven);
		show_channel_date_seven = (TextView)findViewById(R.id.show_channel_date_seven);
	}
	
	@SuppressLint("SimpleDateFormat")
	private void initDatas(){
		// A list of any other size leaves the strip unfilled and starts no load.
		if(dateWeekMapList != null && dateWeekMapList.size() == 7){
			show_channel_week_one.setText(dateWeekMapList.get(0).get("week"));
			show_channel_date_one.setText(dateWeekMapList.get(0).get("date"));
			// changeBtnBg greys every other cell, so if several entries carried "0" the last one
			// would stay highlighted; if none did, no cell is highlighted.
			if("0".equals(dateWeekMapList.get(0).get("isToday"))){
				changeBtnBg(R.id.date_week_ll_one);
			}
			
			show_channel_week_two.setText(dateWeekMapList.get(1).get("week"));
			show_channel_date_two.setText(dateWeekMapList.get(1).get("date"));
			if("0".equals(dateWeekMapList.get(1).get("isToday"))){
				changeBtnBg(R.id.date_week_ll_two);
			}
			
			show_channel_week_three.setText(dateWeekMapList.get(2).get("week"));
			show_channel_date_three.setText(dateWeekMapList.get(2).get("date"));
			if("0".equals(dateWeekMapList.get(2).get("isToday"))){
				changeBtnBg(R.id.date_week_ll_three);
			}
			
			show_channel_week_four.setText(dateWeekMapList.get(3).get("week"));
			show_channel_date_four.setText(dateWeekMapList.get(3).get("date"));
			if("0".equals(dateWeekMapList.get(3).get("isToday"))){
				changeBtnBg(R.id.date_week_ll_four);
			}
			
			show_channel_week_five.setText(dateWeekMapList.get(4).get("week"));
			show_channel_date_five.setText(dateWeekMapList.get(4).get("date"));
			if("0".equals(dateWeekMapList.get(4).get("isToday"))){
				changeBtnBg(R.id.date_week_ll_five);
			}
			
			show_channel_week_six.setText(dateWeekMapList.get(5).get("week"));
			show_channel_date_six.setText(dateWeekMapList.get(5).get("date"));
			if("0".equals(dateWeekMapList.get(5).get("isToday"))){
				changeBtnBg(R.id.date_week_ll_six);
			}
			
			show_channel_week_seven.setText(dateWeekMapList.get(6).get("week"));
			show_channel_date_seven.setText(dateWeekMapList.get(6).get("date"));
			if("0".equals(dateWeekMapList.get(6).get("isToday"))){
				changeBtnBg(R.id.date_week_ll_seven);
			}
			
			// This first load always asks for today's date in yyyy-MM-dd form, whichever cell was
			// highlighted above.
			channelDate = LiveUtil.getTodayDate("yyyy-MM-dd");
			new GetChannelTvDetailTask().execute(channelDate);
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private  List<Map<String, String>> getDateWeekMapList(){
		Date currentTime = new Date(); 
		// Formats with the device's default locale and time zone, so "today" follows the phone's
		// clock.
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
		String todayString = formatter.format(currentTime); 
		
		List<Map<String, String>> tList = new ArrayList<Map<String, String>>();
		
		List<String> weekDateList = LiveUtil.getWeekDate();
		// The result has exactly as many maps as getWeekDate returns entries; initDatas and
		// onClick only work when that count is seven.
		for(int i=0; i<weekDateList.size(); i++){
			String weekDate = weekDateList.get(i);
			// Each of the three lines splits the string again; an entry "A B C" gives date "A",
			// week "B" and yearDate "C".
			String tDate = weekDate.split(" ")[0];
			String tWeek = weekDate.split(" ")[1];
			String yearDate = weekDate.split(" ")[2];
			Map<String, String> tMap = new HashMap<String, String>();
			tMap.put("date", tDate);
			tMap.put("week", tWeek);
			tMap.put("yearDate", yearDate);
			// A match needs the entry's date part in the same "MM月dd日" form as todayString, which
			// on 5 March is "03月05日". "0" marks today and "1" every other day.
			if(todayString.equals(tDate)){
				tMap.put("isToday", "0");
			}else{
				tMap.put("isToday", "1");
			}
			tList.add(tMap);
		}
		return tList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.date_week_ll_one:
			// Indexes 0 to 6 assume dateWeekMapList holds seven entries; a shorter list makes get
			// throw here.
			channelDate = dateWeekMapList.get(0).get("yearDate");
			new GetChannelTvDetailTask().execute(channelDate);
			changeBtnBg(R.id.date_week_ll_one);
			break;
			
		case R.id.date_week_ll_two:
			channelDate = dateWeekMapList.get(1).get("yearDate");
			new GetChannelTvDetailTask().execute(channelDate);
			changeBtnBg(R.id.date_week_ll_two);
			break;
			
		case R.id.date_week_ll_three:
			channelDate = dateWeekMapList.get(2).get("yearDate");
			new GetChannelTvDetailTask().execute(channelDate);
			changeBtnBg(R.id.date_week_ll_three);
			break;
			
		case R.id.date_week_ll_four:
			channelDate = dateWeekMapList.get(3).get("yearDate");
			new GetChannelTvDetailTask().execute(channelDate);
			changeBtnBg(R.id.date_week_ll_four);
			break;
			
		case R.id.date_week_ll_five:
			channelDate = dateWeekMapList.get(4).get("yearDate");
			new GetChannelTvDetailTask().execute(channelDate);
			changeBtnBg(R.id.date_week_ll_five);
			break;
			
		case R.id.date_week_ll_six:
			channelDate = dateWeekMapList.get(5).get("yearDate");
			new GetChannelTvDetailTask().execute(channelDate);
			changeBtnBg(R.id.date_week_ll_six);
			break;
			
		case R.id.date_week_ll_seven:
			channelDate = dateWeekMapList.get(6).get("yearDate");
			new GetChannelTvDetailTask().execute(channelDate);
			changeBtnBg(R.id.date_week_ll_seven);
			break;
		// Any other view id leaves the date and the highlight unchanged.
		default:
			break;
		}
	}
	
	/**
	 * Every case restyles all seven cells, so after a call exactly one cell has a black background
	 * with white text and the other six are grey with black text. An unknown id leaves the colours
	 * as they were.
	 */
	private void changeBtnBg(int id){
		switch (id) {
		
		// The first cell is highlighted here; each later case repeats the same pattern with the
		// black cell moved to its own position.
		case R.id.date_week_ll_one:
			date_week_ll_one.setBackgroundColor(getResources().getColor(R.color.black));
			show_channel_week_one.setTextColor(getResources().getColor(R.color.white));
			show_channel_date_one.setTextColor(getResources().getColor(R.color.white));
			
			date_week_ll_two.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_two.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_two.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_three.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_three.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_three.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_four.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_four.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_four.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_five.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_five.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_five.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_six.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_six.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_six.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_seven.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_seven.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_seven.setTextColor(getResources().getColor(R.color.black));
			break;
			
		case R.id.date_week_ll_two:
			date_week_ll_one.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_one.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_one.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_two.setBackgroundColor(getResources().getColor(R.color.black));
			show_channel_week_two.setTextColor(getResources().getColor(R.color.white));
			show_channel_date_two.setTextColor(getResources().getColor(R.color.white));
			
			date_week_ll_three.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_three.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_three.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_four.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_four.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_four.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_five.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_five.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_five.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_six.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_six.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_six.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_seven.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_seven.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_seven.setTextColor(getResources().getColor(R.color.black));
			break;
			
		case R.id.date_week_ll_three:
			date_week_ll_one.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_one.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_one.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_two.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_two.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_two.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_three.setBackgroundColor(getResources().getColor(R.color.black));
			show_channel_week_three.setTextColor(getResources().getColor(R.color.white));
			show_channel_date_three.setTextColor(getResources().getColor(R.color.white));
			
			date_week_ll_four.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_four.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_four.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_five.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_five.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_five.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_six.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_six.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_six.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_seven.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_seven.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_seven.setTextColor(getResources().getColor(R.color.black));
			break;
			
		case R.id.date_week_ll_four:
			date_week_ll_one.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_one.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_one.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_two.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_two.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_two.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_three.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_three.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_three.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_four.setBackgroundColor(getResources().getColor(R.color.black));
			show_channel_week_four.setTextColor(getResources().getColor(R.color.white));
			show_channel_date_four.setTextColor(getResources().getColor(R.color.white));
			
			date_week_ll_five.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_five.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_five.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_six.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_six.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_six.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_seven.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_seven.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_seven.setTextColor(getResources().getColor(R.color.black));
			break;
			
		case R.id.date_week_ll_five:
			date_week_ll_one.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_one.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_one.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_two.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_two.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_two.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_three.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_three.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_three.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_four.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_four.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_four.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_five.setBackgroundColor(getResources().getColor(R.color.black));
			show_channel_week_five.setTextColor(getResources().getColor(R.color.white));
			show_channel_date_five.setTextColor(getResources().getColor(R.color.white));
			
			date_week_ll_six.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_six.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_six.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_seven.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_seven.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_seven.setTextColor(getResources().getColor(R.color.black));
			break;
			
		case R.id.date_week_ll_six:
			date_week_ll_one.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_one.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_one.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_two.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_two.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_two.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_three.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_three.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_three.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_four.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_four.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_four.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_five.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_five.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_five.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_six.setBackgroundColor(getResources().getColor(R.color.black));
			show_channel_week_six.setTextColor(getResources().getColor(R.color.white));
			show_channel_date_six.setTextColor(getResources().getColor(R.color.white));
			
			date_week_ll_seven.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_seven.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_seven.setTextColor(getResources().getColor(R.color.black));
			break;
			
		case R.id.date_week_ll_seven:
			date_week_ll_one.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_one.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_one.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_two.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_two.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_two.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_three.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_three.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_three.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_four.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_four.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_four.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_five.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_five.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_five.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_six.setBackgroundColor(getResources().getColor(R.color.grey));
			show_channel_week_six.setTextColor(getResources().getColor(R.color.black));
			show_channel_date_six.setTextColor(getResources().getColor(R.color.black));
			
			date_week_ll_seven.setBackgroundColor(getResources().getColor(R.color.black));
			show_channel_week_seven.setTextColor(getResources().getColor(R.color.white));
			show_channel_date_seven.setTextColor(getResources().getColor(R.color.white));
			break;
		// An id that is not a day cell keeps the current colours.
		default:
			break;
		}
	}
	
	/**
	 * A load takes one date as its only parameter and returns nothing. Its results stay in the two
	 * fields below for onPostExecute to read. An AsyncTask instance can run only once, which is
	 * why every caller creates a new one. As an inner class it reads mFromTitleId, fromEpg_id and
	 * the outer views directly.
	 */
	private class GetChannelTvDetailTask extends AsyncTask<String, Void, Void>{
		/**
		 * Null when the schedule JSON could not be parsed, empty when the response array was
		 * empty; onPostExecute treats both as no data.
		 */
		private List<EPGChannelDetailModel> epgModelList;
		/**
		 * The channel's current programme time from the first request, or null. onPostExecute
		 * overwrites it with the device clock when it is null or empty.
		 */
		private String now_epg_time;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The last argument makes the dialog non-cancelable, so it stays until onPostExecute
			// or onDestroy dismisses it.
			pgDialog = ProgressDialog.show(Lookback_showdetail.this, "正在获取节目...", "请稍候...",true, false);
		}
		@Override
		protected Void doInBackground(String... params) {
			
			// Either today's yyyy-MM-dd string from initDatas or a tapped entry's yearDate.
			String tDate = params[0];
			
			// This request only serves to find the current programme time for fromEpg_id; its
			// result does not feed the second URL.
			String url1 = "http://epg.example/api/GetEPGNew.aspx?classid="+mFromTitleId+"&pageNo=1&pageSize=10";
			NetGet netGet1 = new NetGet(url1);
			String returnJsonStr1 = netGet1.doGet();
			// getNowEpgTime accepts a null body and returns null for it, so the schedule request
			// below still runs.
			now_epg_time = getNowEpgTime(returnJsonStr1);
			
			// The two requests run one after the other on the background thread; this one fetches
			// the schedule of fromEpg_id for the task's date.
			String url = "http://epgdetail.example/GetEPGDetailNew.aspx?channelid="+fromEpg_id+"&epg_date=" + tDate + "&pageNo=1&pageSize=10";
			NetGet netGet = new NetGet(url);
			String returnJsonStr = netGet.doGet();
			epgModelList = getEpgChannelDetailList(returnJsonStr);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(pgDialog != null){
				pgDialog.dismiss();
			}
			// Called on every load, so a load started by a pull also stops its spinner.
			pull_refreshchannel_tv_list.onRefreshComplete();
			if(epgModelList != null && epgModelList.isEmpty() == false){
				txt_nodatas.setVisibility(View.GONE);
				pull_refreshchannel_tv_list.setVisibility(View.VISIBLE);
						
				// Stays 0 when no row matches in either branch below.
				int index = 0;
				// With a server time, the first row whose epg_time equals it exactly is chosen.
				if(now_epg_time != null && !"".equals(now_epg_time)){
					EPGChannelDetailModel model;
					for (int i = 0; i < epgModelList.size(); i++) {
						model = epgModelList.get(i);
						if(now_epg_time.equals(model.getEpg_time())){
							index = i;
							break;
						}
					}
				}else{
					// Without a server time, the device clock is used: it finds the first row
					// starting at or after now and takes the row before it, the one on air. With
					// rows 08:00, 09:30 and 11:00 at 10:15, the first later row is 11:00 at i = 2,
					// so index becomes 1. If now is before the first row, index is 0. If every row
					// is earlier, the loop finds nothing and index stays 0.
					now_epg_time = LiveUtil.getTodayDate("HH:mm");
					EPGChannelDetailModel model;
					for (int i = 0; i < epgModelList.size(); i++) {
						model = epgModelList.get(i);
						// A string comparison orders times correctly only while epg_time uses the
						// same zero-padded HH:mm form as the clock string.
						if(now_epg_time.compareTo(model.getEpg_time()) <= 0){
							if(i>0){
								index = i-1;
							}else{
								index = i;
							}
							break;
						}
					}
				}
				
				// The adapter receives the chosen index together with the rows.
				channelListAdapter.setDatas(epgModelList, index);
				channelListAdapter.notifyDataSetChanged();
				
				// The list scrolls to the chosen row only when that row's epg_date equals today's
				// yyyy-MM-dd; any other day starts at the top.
				String todayDateStr = LiveUtil.getTodayDate("yyyy-MM-dd");
				if(todayDateStr.equals(epgModelList.get(index).getEpg_date())){
					pull_refreshchannel_tv_list.getRefreshableView().setSelected(true);
					pull_refreshchannel_tv_list.getRefreshableView().setSelection(index);
				}else{
					pull_refreshchannel_tv_list.getRefreshableView().setSelected(true);
					pull_refreshchannel_tv_list.getRefreshableView().setSelection(0);
				}
			}else{
				txt_nodatas.setVisibility(View.VISIBLE);
				pull_refreshchannel_tv_list.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Parses the body as a JSON array and returns the now_epg_time of the first object whose
		 * epg_id equals fromEpg_id. It returns null for a null body or when no object matches.
		 * getString throws JSONException when a key is missing, so an object without either key
		 * ends the search with null, even if a later object would match.
		 */
		private String getNowEpgTime(String returnJsonStr1){
			try {
				if(returnJsonStr1 != null){
					JSONArray jsonArray = new JSONArray(returnJsonStr1);
					
					if(jsonArray != null ){
						JSONObject jsonObj;
						for(int i=0; i<jsonArray.length(); i++){
							jsonObj = jsonArray.getJSONObject(i);
							String epg_id = jsonObj.getString("epg_id");
							String now_epg_time = jsonObj.getString("now_epg_time");
							if(fromEpg_id.equals(epg_id)){
								return now_epg_time;
							}
						}
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		/**
		 * Reads only the first object of the array: an optional "flow_urls" string array, a
		 * required "img_url", and a required "epg" array with one row per programme. An empty
		 * array gives an empty list. Any missing field throws JSONException, which discards the
		 * rows already built and returns null.
		 */
		private List<EPGChannelDetailModel> getEpgChannelDetailList(String returnJsonStr){
			JSONArray jsonArray;
			try {
				List<EPGChannelDetailModel> list = new ArrayList<EPGChannelDetailModel>();
				jsonArray = new JSONArray(returnJsonStr);
				
				if(jsonArray != null && jsonArray.length() != 0){
					JSONObject jsonObj = jsonArray.getJSONObject(0);
					
					// Built once and passed to every row, so all programmes of the day carry the
					// same stream URLs.
					List<String> flow_urls = new ArrayList<String>();
					if(jsonObj.has("flow_urls")){
						JSONArray flowJsonArrray = jsonObj.getJSONArray("flow_urls");
						if(flowJsonArrray != null){
							for(int m=0; m<flowJsonArrray.length(); m++){
								String flowUrl = flowJsonArrray.getString(m);
								flow_urls.add(flowUrl);
							}
						}
					}
					
					String img_url = jsonObj.getString("img_url");
					JSONArray jsonArrayEPG = jsonObj.getJSONArray("epg");
					if(jsonArrayEPG != null){
						JSONObject jsonEPG;
						EPGChannelDetailModel model;
						for(int i=0; i<jsonArrayEPG.length(); i++){
							jsonEPG = jsonArrayEPG.getJSONObject(i);
							model = new EPGChannelDetailModel();
							model.setEpg_id(jsonEPG.getString("epg_id"));
							model.setChannel_id(jsonEPG.getString("channel_id"));
							model.setChannel_name(jsonEPG.getString("channel_name"));
							// Only epg_name goes through LiveUtil.decodeURL; every other field is
							// stored as received.
							model.setEpg_name(LiveUtil.decodeURL(jsonEPG.getString("epg_name")));
							model.setEpg_allname(jsonEPG.getString("epg_allname"));
							model.setEpg_date(jsonEPG.getString("epg_date"));
							model.setEpg_time(jsonEPG.getString("epg_time"));
							model.setE_id(jsonEPG.getString("e_id"));
							model.setFlow_urls(flow_urls);
							model.setImg_url(img_url);
							list.add(model);
						}
						
						// Runs only after every row has been added, so each model is handed the
						// complete day's list.
						for (int i = 0; i < list.size(); i++) {
							model = list.get(i);
							model.setEpgChannelList(list);
						}
						return list;
					}
				}
				
				// Reached when the array is empty; the empty list makes onPostExecute show the
				// no-data text.
				return list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached after a JSONException; onPostExecute handles this null the same way as an
			// empty list.
			return null;
		}
	}

}
