/*
 * Lists the user's score history one month at a time, with the balance from Global.lexiangMoney
 * above it. Three buttons pick the current month or one of the two before it. Each click resets
 * paging and runs AsyncLoadData, which fetches page 1 of 20 entries for the month in time and
 * replaces the list's contents. A pull-to-refresh waits two seconds, then, while curpage*20 is
 * below the reported count, fetches the next page through AsyncLoadPage and getItems and puts it
 * above the rows already shown. curpage, allCount, startPosition and waterItemsList are shared
 * between the UI thread and these background tasks.
 */
package com.soltedor.lxtv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltedor.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RunningWater extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private final String TAG = "RunningWater";
	private Handler mHandler;
	private XListView lv_runningWater;
	/**
	 * One history entry as parsed from the server's list; subtime keeps the first and hourTime the
	 * second space-separated part of the server's subtime.
	 */
	public class WaterItem {
		String id;
		String reason;
		int score_adder;
		String score_left;
		String subtime;
		String hourTime;
	}
	private int loadOrRefresh = 1; 
	/**
	 * 1-based page last requested; onClick resets it to 1 and each paging step raises it before
	 * getItems reads it.
	 */
	private int curpage = 1;
	private boolean isRefresh = false;
	private TextView tv_ledou;
	private Button btn_LastMonth;
	private Button btn_LastTwoMonth;
	private Button btn_currentMonth;
	private LinearLayout ib_back,ib_edit;
	private int currentYear;
	private int currentMonth;
	/**
	 * Month sent as the month parameter, in the form year-month-1 with a 1-based month.
	 */
	private String time;
	/**
	 * Backs every adapter this screen creates; the tasks and onClick change it in place, and
	 * getView reads it by position.
	 */
	private List<WaterItem> waterItemsList=new ArrayList<WaterItem>();
	private List<WaterItem> waterItemsList2=new ArrayList<WaterItem>();
	private List<WaterItem> waterItemsList3=new ArrayList<WaterItem>();
	private List<WaterItem> waterItemsList4=new ArrayList<WaterItem>();
	ProgressDialog loadfavDialog;
	
	
	private ArrayAdapter<WaterItem> mAdapter;
	/**
	 * Total entries the server reports for the month; paging stops once curpage*20 reaches it.
	 */
	private int allCount;
	private int page_index=0;
	/**
	 * Binds views and listeners, labels the month buttons and starts the first load; onCreate
	 * calls it right after setContentView because every lookup needs the layout.
	 */
	private void findViews() {
		ib_edit = (LinearLayout)findViewById(R.id.ib_edit);
		ib_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();  
				intent.setClass(RunningWater.this, MyWealth.class);
				startActivity(intent);
			}
		});
		ib_back = (LinearLayout)findViewById(R.id.linearLayout5);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RunningWater.this.finish();
			}
		});
		
		Calendar c = Calendar.getInstance();
		currentYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so time adds 1: in June currentMonth is 5 and time becomes
		// year-6-1.
		currentMonth = c.get(Calendar.MONTH);
		time = currentYear+"-"+(currentMonth+1)+"-"+"1";
		
		lv_runningWater = (XListView) findViewById(R.id.xListViewWater);
		lv_runningWater.setPullLoadEnable(false);
		lv_runningWater.setPullRefreshEnable(true);

		tv_ledou = (TextView) findViewById(R.id.tv_ledou);
		tv_ledou.setText(Global.lexiangMoney+"");
		//beforelastmonth betweenlastmonth lastmonth
		btn_LastMonth = (Button) findViewById(R.id.btn_LastMonth);
		btn_LastTwoMonth = (Button) findViewById(R.id.btn_LastTwoMonth);
		btn_currentMonth = (Button) findViewById(R.id.btn_currentMonth);
		btn_currentMonth.setBackgroundResource(R.drawable.month_button_down);	
		btn_currentMonth.setText("当月");
		Log.v("RunningWatercurrentMonth", ""+currentMonth);
		
		// Labels the two earlier buttons one and two months back. In January both are hidden and
		// in February the earlier one is, so onClick never builds a month below 1 and requests
		// stay within currentYear.
		switch (currentMonth) {
		case 0:
			btn_LastTwoMonth.setVisibility(View.INVISIBLE);
			btn_LastMonth.setVisibility(View.INVISIBLE);
			break;
		case 1:
			btn_LastTwoMonth.setVisibility(View.INVISIBLE);
			btn_LastMonth.setText("一月");
			break;
		case 2:
			btn_LastTwoMonth.setText("一月");
			btn_LastMonth.setText("二月");
			break;
		case 3:
			btn_LastTwoMonth.setText("二月");
			btn_LastMonth.setText("三月");
			break;
		case 4:
			btn_LastTwoMonth.setText("三月");
			btn_LastMonth.setText("四月");
			break;
		case 5:
			btn_LastTwoMonth.setText("四月");
			btn_LastMonth.setText("五月");
			break;
		case 6:
			btn_LastTwoMonth.setText("五月");
			btn_LastMonth.setText("六月");
			break;
		case 7:
			btn_LastTwoMonth.setText("六月");
			btn_LastMonth.setText("七月");
			break;
		case 8:
			btn_LastTwoMonth.setText("七月");
			btn_LastMonth.setText("八月");
			break;
		case 9:
			btn_LastTwoMonth.setText("八月");
			btn_LastMonth.setText("九月");
			break;
		case 10:
			btn_LastTwoMonth.setText("九月");
			btn_LastMonth.setText("十月");
			break;
		case 11:
			btn_LastTwoMonth.setText("十月");
			btn_LastMonth.setText("十一月");
			break;
		}
		btn_LastMonth.setOnClickListener(this);
		btn_LastTwoMonth.setOnClickListener(this);
		btn_currentMonth.setOnClickListener(this);
		lv_runningWater.setXListViewListener(this);
		lv_runningWater.setOnItemClickListener(this);
		mHandler = new Handler();
		// No adapter exists yet at this first load; AsyncLoadData creates one when entries arrive.
		AsyncLoadData asyncLoadData = new AsyncLoadData();
		asyncLoadData.execute("613");
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_running_water);
		findViews();
	}

	/**
	 * A month switch starts over with page 1, an empty list and a fresh adapter, so the previous
	 * month's rows vanish at once.
	 */
	@Override
	public void onClick(View v) {
		//重置
		curpage = 1;
		waterItemsList.clear();
		allCount = 0;
		mAdapter = new WaterAdater(this,R.layout.water_item,waterItemsList);
        lv_runningWater.setAdapter(mAdapter);
        
		switch (v.getId()) {
		case R.id.btn_LastTwoMonth:
			// currentMonth-1 is the 1-based number of two months back: with currentMonth 5 this
			// gives year-4-1, April, matching the button's label.
			time = currentYear+"-"+(currentMonth-1)+"-"+"1";
			btn_LastTwoMonth.setBackgroundResource(R.drawable.month_button_down);
			btn_LastMonth.setBackgroundResource(R.drawable.month_button_up);
			btn_currentMonth.setBackgroundResource(R.drawable.month_button_up);
			break;
		case R.id.btn_LastMonth:
			time = currentYear+"-"+(currentMonth)+"-"+"1";
			btn_LastMonth.setBackgroundResource(R.drawable.month_button_down);
			btn_LastTwoMonth.setBackgroundResource(R.drawable.month_button_up);
			btn_currentMonth.setBackgroundResource(R.drawable.month_button_up);
			break;
		case R.id.btn_currentMonth:
			time = currentYear+"-"+(currentMonth+1)+"-"+"1";
			btn_currentMonth.setBackgroundResource(R.drawable.month_button_down);
			btn_LastMonth.setBackgroundResource(R.drawable.month_button_up);
			btn_LastTwoMonth.setBackgroundResource(R.drawable.month_button_up);
			
			break;
		}
		AsyncLoadData asyncLoadData = new AsyncLoadData();
		asyncLoadData.execute("613");
		
	}
	  //获取当前页的积分流水
	private List<WaterItem> getItems(){
		// Runs off the UI thread from AsyncLoadPage, fetching page curpage for time and updating
		// page_index, allCount and startPosition from the reply.
		List<WaterItem> items = new ArrayList<WaterItem>();
		try{
			// pagesize=20 must match the 20 that onRefresh and onLoadMore use to decide whether
			// another page exists.
			String addressUrl="http://score.example/bkbladmin/api/GetUserScoreChangeHistory.aspx?uid="+BasicUserInfo.u_id+"&page="+curpage+"&pagesize=20&month="+time;
			addressUrl = Global.urlChange(addressUrl);
			String response = JSONProvider.getJSONData(addressUrl);
			Log.v("RunningWater流水：request", addressUrl);
			Log.v("RunningWater流水：respone", response);
			JSONTokener jsonParser = new JSONTokener(response);
			JSONObject item = (JSONObject) jsonParser.nextValue();
			JSONArray json_list = item.optJSONArray("list");
			page_index = item.getInt("page_index");
			allCount = item.getInt("count");
			// A reply without a list leaves json_list null, so this throws and the catch returns
			// an empty list.
			startPosition = json_list.length();
			// Walking the array from its end and inserting each entry at index 0 keeps the
			// server's order: for [a, b, c] the list grows c, then b c, then a b c.
			if(json_list.length() != 0){
				//正序获取列表
				for(int i = json_list.length() -1;i>= 0;i--){
					JSONObject json = (JSONObject) json_list.opt(i);
					WaterItem waterItem = new WaterItem();
					waterItem.id = json.getString("id");
					waterItem.reason = json.getString("reason");
					waterItem.score_adder = json.getInt("score_adder");
					waterItem.score_left = json.getString("score_left");
					waterItem.subtime = json.getString("subtime");
					// Without a space in subtime, str[1] throws and the catch returns only the
					// entries parsed before it.
					String[] str = waterItem.subtime.split(" ");
					waterItem.subtime = str[0];
					waterItem.hourTime = str[1];
					Log.v("RunningWaterwaterItem.reason", waterItem.reason);
					items.add(0, waterItem);
				}
			}
				
		}catch(Exception e){
			e.printStackTrace();
		}
		return items;
	}
	/**
	 * Ends both pull indicators, whether a page arrived or paging was refused, and sets the
	 * refresh-time label.
	 */
	private void onLoad() {
		lv_runningWater.stopRefresh();
		lv_runningWater.stopLoadMore();
		lv_runningWater.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		loadOrRefresh = 2;
		// The delayed run happens on the UI thread. With allCount 45, pulls load page 2 (20 < 45)
		// and page 3 (40 < 45); at curpage 3, 60 is not below 45, so the alert shows instead.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (curpage * 20 < allCount){
					curpage++;
					new AsyncLoadPage().execute();
				}
				else{
					new AlertDialog.Builder(RunningWater.this)
					.setMessage("当月没有更多数据了!")
					.setPositiveButton("知道了", new AlertDialog.OnClickListener() {
						 
						@Override
						public void onClick(DialogInterface dialog,int which) {
							
						}
					})
			       .show();
					onLoad();
				}
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		loadOrRefresh = 2;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pages exactly as onRefresh does, by the same rule on curpage and allCount.
				if (curpage * 20 < allCount){
					curpage++;
					new AsyncLoadPage().execute();
				}
				else{
					new AlertDialog.Builder(RunningWater.this)
					.setMessage("当月没有更多数据了!")
					.setPositiveButton("知道了", new AlertDialog.OnClickListener() {
						 
						@Override
						public void onClick(DialogInterface dialog,int which) {
							
						}
					})
			       .show();
					onLoad();
				}
			}
		}, 2000);

	}
	/**
	 * Fetches the next page off the UI thread; onPostExecute puts its entries before the shown
	 * ones and stops the pull indicators.
	 */
	public class AsyncLoadPage extends AsyncTask<Void, Void, List<WaterItem>>{

		@Override
		protected List<WaterItem> doInBackground(Void... params) {
			return getItems();
		}

		@Override
		protected void onPostExecute(List<WaterItem> items) {
			waterItemsList.addAll(0, items);
			// mAdapter wraps waterItemsList itself, so notifying it is enough to show the
			// prepended rows.
			mAdapter.notifyDataSetChanged();
			onLoad();
		}
	}
	public class AsyncLoadData extends AsyncTask<String, Void, Void>{
		// The page is read into this list off the UI thread; onPostExecute hands it to the shown list.
		private List<WaterItem> items = new ArrayList<WaterItem>();

		@Override
		protected void onPreExecute() {
			loadfavDialog = ProgressDialog.show(RunningWater.this, "加载中...",
	        "请稍候...", true, true);
			super.onPreExecute();
		}

		
		@Override
		protected Void doInBackground(String... params) {
			
			Log.v("RunningWaterAsyncLoadData", "doInBackground");
			try{
				// Always asks for page 1; onClick set curpage to 1 with it, so the next pull asks
				// for page 2.
				String addressUrl="http://score.example/bkbladmin/api/GetUserScoreChangeHistory.aspx?uid="+BasicUserInfo.u_id+"&page=1&pagesize=20&month="+time;
				addressUrl = Global.urlChange(addressUrl);
				String response = JSONProvider.getJSONData(addressUrl);
				Log.v("RunningWater流水：request", addressUrl);
				Log.v("RunningWater流水：respone", response);
				JSONTokener jsonParser = new JSONTokener(response);
				JSONObject item = (JSONObject) jsonParser.nextValue();
				//如果没数据，则不解析列表
				
				allCount = item.getInt("count");
				// When count is 0, neither the list nor page_index is read, and the page stays
				// empty.
				if(allCount != 0){
					JSONArray json_list = item.optJSONArray("list");
					page_index = item.getInt("page_index");
					
					startPosition = json_list.length();
					if(json_list.length() != 0){
						//正序获取列表
						for(int i = json_list.length() -1;i>= 0;i--){
							JSONObject json = (JSONObject) json_list.opt(i);
							WaterItem waterItem = new WaterItem();
							waterItem.id = json.getString("id");
							waterItem.reason = json.getString("reason");
							waterItem.score_adder = json.getInt("score_adder");
							waterItem.score_left = json.getString("score_left");
							waterItem.subtime = json.getString("subtime");
							String[] str = waterItem.subtime.split(" ");
							waterItem.subtime = str[0];
							waterItem.hourTime = str[1];
							Log.v("RunningWaterwaterItem.reason", waterItem.reason);
							items.add(0, waterItem);
						}
					}
				}
			
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			loadfavDialog.dismiss();
			// The month's first page replaces what the list showed.
			waterItemsList.clear();
			waterItemsList.addAll(items);
			// On the first load from findViews mAdapter is still null; the else branch below then
			// creates it.
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
			//如果没数据，则弹框提示，不刷新
			if(waterItemsList.size() == 0){
				
				new AlertDialog.Builder(RunningWater.this)
				.setMessage("当月没有数据")
				.setPositiveButton("知道了", new AlertDialog.OnClickListener() {
					 
					@Override
					public void onClick(DialogInterface dialog,int which) {
						
					}
				})
		       .show();
				 

			}
			else{
				mAdapter = new WaterAdater(RunningWater.this,R.layout.water_item,waterItemsList);
		        lv_runningWater.setAdapter(mAdapter);
		        // Position 0 is the header row, so position startPosition is this page's last
		        // entry: with 20 entries the selection lands on index 19 and the list opens
		        // scrolled to its end.
		        lv_runningWater.setSelection(startPosition);
			}
		}

	}
	/**
	 * Entry count of the most recently parsed page, written on background threads and read when a
	 * month's first page is shown.
	 */
	public int startPosition;
	/**
	 * Builds each row from waterItemsList by position, reusing convertView and its ViewHolder tag
	 * so findViewById runs only for newly inflated rows.
	 */
	class WaterAdater extends ArrayAdapter<WaterItem>{
		private LayoutInflater mLayoutInflate;

		public WaterAdater(Context context,int textViewResourceId,List<WaterItem> items) {
			super(context, textViewResourceId,items);
			mLayoutInflate = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.v("RunningWater", "getView");
			
			ViewHolder viewHolder;
			//如果convertView为空
			if (convertView == null) {
				
				convertView = mLayoutInflate.inflate(R.layout.water_item, null);
				viewHolder = new ViewHolder();
				
				viewHolder.tv_banlance =  (TextView) convertView.findViewById(R.id.tv_banlance);
				viewHolder.tv_addOrMinScore = (TextView) convertView.findViewById(R.id.tv_addOrMinScore);
				viewHolder.tv_project =  (TextView) convertView.findViewById(R.id.tv_project);
				viewHolder.tv_time =  (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.RL_BackGround =  (RelativeLayout) convertView.findViewById(R.id.RL_BackGround);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			//隔行换色
			if(position%2 == 0){
				viewHolder.RL_BackGround.setBackgroundColor(Color.parseColor("#444444"));
			}
			else
				viewHolder.RL_BackGround.setBackgroundColor(Color.parseColor("#222222"));
			
			int score_adder = waterItemsList.get(position).score_adder;
			// Negative values already carry their minus sign and show red; zero and positive ones
			// get a plus and show green, so -5 reads -5 and 0 reads +0.
			if(score_adder < 0){
				viewHolder.tv_addOrMinScore.setTextColor(Color.RED);
				viewHolder.tv_addOrMinScore.setText(score_adder+"");
						
			}
			else {
				viewHolder.tv_addOrMinScore.setTextColor(Color.GREEN);
				viewHolder.tv_addOrMinScore.setText("+"+score_adder);
			}
				
			viewHolder.tv_banlance.setText(waterItemsList.get(position).score_left);
			viewHolder.tv_project.setText(waterItemsList.get(position).reason);
			viewHolder.tv_time.setText(waterItemsList.get(position).subtime);
			return convertView;
		}
	}
	/**
	 * Holds one row's views, stored in that row's tag.
	 */
	static class ViewHolder {
		
		TextView tv_banlance;
		TextView tv_addOrMinScore;
		TextView tv_project;
		TextView tv_time;
		RelativeLayout RL_BackGround;
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.v("RunningWater", "POS:"+position);
		// Positions from the list are one ahead of the index into waterItemsList; position 0 is
		// the list's header row, which has no entry.
		if(position == 0){
			return;
		}
		// Passes the tapped entry's fields as extras, indexed with position-1 for the header
		// offset.
		Intent intent = new Intent();
		intent.setClass(RunningWater.this, RunningWaterItemInfo.class);
		intent.putExtra("reason", waterItemsList.get(position-1).reason);
		intent.putExtra("score_adder", waterItemsList.get(position-1).score_adder);
		intent.putExtra("score_left", waterItemsList.get(position-1).score_left);
		intent.putExtra("subtime", waterItemsList.get(position-1).subtime);
		intent.putExtra("hourTime", waterItemsList.get(position-1).hourTime);
		Log.v("RunningWater", waterItemsList.get(position-1).reason);
		Log.v("RunningWater", waterItemsList.get(position-1).score_adder+"");
		
		Log.v("RunningWater", waterItemsList.get(position-1).score_left);
		Log.v("RunningWater", waterItemsList.get(position-1).subtime);
		Log.v("RunningWater", waterItemsList.get(position-1).hourTime);
		startActivity(intent);
		
	}
}
