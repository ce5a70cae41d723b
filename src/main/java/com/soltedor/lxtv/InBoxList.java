/*
 * Shows the user's private message inbox and loads it one page at a time. A HandlerThread worker
 * fetches a page of 10 items, parses the JSON into MailBoxInOne entries and appends them to
 * loadedArrayList. It then posts the result status, together with a copy of that list, to the
 * UI-thread handler. The handler swaps the copy into mailBoxInArrayList, refreshes the adapter and
 * advances curPage. Scrolling to the last row and stopping queues the next load. Tapping a row
 * marks an unread item as read and starts a content activity with that message's fields.
 */
package com.soltedor.lxtv;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InBoxList extends ListActivity implements AbsListView.OnScrollListener ,AdapterView.OnItemClickListener{
	private final String TAG = "InBoxList";

	private ListView mInbox;
	private Handler myHandler;
	/**
	 * Guards the copy of loadedArrayList on the worker and its swap into mailBoxInArrayList on the
	 * UI thread.
	 */
	private final Object mPauseLock = new Object();
	private final int LOAD = 0; // 开始加载
	private final int ERROR = 7; // 加载失败
	private final int MEMBER = 1;
	private final int LOADED = 2; // 加载完毕
	private final int DIALOG = 3; // 对话框弹出

	private final int DATANULL = 4; // 没数据

	private final int NODATA = 5;

	private final int CHANGE = 6;

	private ProgressDialog dialog = null;
	private boolean isLastRow = false;

	/**
	 * The adapter reads this list; on LOADED it is replaced whole by the worker's copy, never
	 * changed item by item from the worker.
	 */
	public ArrayList<MailBoxInOne> mailBoxInArrayList = new ArrayList<MailBoxInOne>();
	// The worker thread's list; the UI thread takes a copy of it into mailBoxInArrayList on LOADED.
	private ArrayList<MailBoxInOne> loadedArrayList = new ArrayList<MailBoxInOne>();
	/**
	 * Created in a field initializer while the activity is built on the main thread, so every case
	 * here runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message refreshes the adapter first, whatever its type.
			mainBoxInAdapter.notifyDataSetChanged();
			switch (msg.what) {

			case CHANGE:
				mainBoxInAdapter.notifyDataSetChanged();
				break;

			case DIALOG:
				// Sent by the worker just before each fetch, so a fresh dialog appears for every
				// page load.
				dialog = ProgressDialog.show(InBoxList.this, "请稍等...", "获取数据中...", true);
				dialog.setCancelable(true);
				break;
			case LOADED:
				synchronized (mPauseLock) {
					// msg.obj is the copy made in MyHandler, so the adapter never iterates the
					// list the worker is still appending to.
					mailBoxInArrayList = (ArrayList<MailBoxInOne>) msg.obj;
					mainBoxInAdapter.notifyDataSetChanged();
					// curPage only advances after a LOADED result, so an ERROR or DATANULL load
					// asks for the same page on the next attempt.
					curPage++;
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
					break;
				}

			case DATANULL:
				new AlertDialog.Builder(InBoxList.this).setMessage("您目前尚未收到任何信件").setPositiveButton(
						"知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
				dialog.dismiss();
				break;

			case NODATA:
				new AlertDialog.Builder(InBoxList.this).setMessage("没有更多信件了").setPositiveButton(
						"知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
				dialog.dismiss();
				break;

			case ERROR:
				dialog.dismiss();
				Toast.makeText(InBoxList.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};

	private LinearLayout linearlayout05; // 返回键
	private TextView tv_titleBarTitle;
	private MainBoxInAdapter mainBoxInAdapter;
	
	private int curPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inbox);
		findView();
		// myHandler is created in findView, so findView must run before this first LOAD is sent.
		myHandler.sendEmptyMessage(LOAD);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quits the looper of the HandlerThread started in findView, so the worker thread ends
		// with the activity.
		myHandler.getLooper().quit();
	}

	private void findView() {

		// The worker handles messages one at a time, so a LOAD sent by scrolling waits until the
		// current fetch has finished.
		HandlerThread handlerThread = new HandlerThread("nearby");
		handlerThread.start();
		myHandler = new MyHandler(handlerThread.getLooper());

		/* title部分 */
		linearlayout05 = (LinearLayout) findViewById(R.id.linearLayout5);
		linearlayout05.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mInbox = this.getListView();
		mainBoxInAdapter = new MainBoxInAdapter(InBoxList.this);
		mInbox.setAdapter(mainBoxInAdapter);
		mInbox.setOnScrollListener(this);
		mInbox.setOnItemClickListener(this);

	}

	/**
	 * Fetches page curPage with 10 items and appends them to loadedArrayList. Returns ERROR on
	 * any exception, DATANULL if the whole list is still empty, and LOADED otherwise.
	 */
	private int getData() {
		// 更多邮件
		int loadStatus;
		try {
			// For curPage 2 the query is "?uid=…&page=2&count=10"; curPage is read here on the
			// worker and raised on the UI thread.
			String strResult = JSONProvider
					.getJSONData(GlobalUrl.GetMyMsg + "?uid=" + BasicUserInfo.u_id
				+ "&page=" + curPage + "&count=10");
			System.out.println("获取私信地址是/////:" + GlobalUrl.GetMyMsg + "?uid=" + BasicUserInfo.u_id
					+ "&page=" + curPage +"&count=10");

			parseMutiJson(strResult);
			

			// Tests the whole accumulated list, not just this page, so an empty later page still
			// gives LOADED as long as earlier pages had items.
			if (loadedArrayList.size() == 0) {
				loadStatus = DATANULL;
			} else {
				Log.v(TAG + "收件箱返回的数据", strResult);
				loadStatus = LOADED;

			}

		} catch (Exception e) {
			// Network failures and a non-numeric create_time both land here; a JSONException is
			// caught inside parseMutiJson and does not reach this catch.
			loadStatus = ERROR;
			e.printStackTrace();
		}
		return loadStatus;
	}

	// 解析json数据
	private void parseMutiJson(String strResult) {
		// Expects an object with a "data" array. Each entry needs head_pic, create_time, title,
		// truename, uid, content and status. A missing key stops the loop, and entries already added
		// stay in the list.
		JSONObject jsonObject;
		try {

			jsonObject = new JSONObject(strResult);
			JSONArray jsonArray = jsonObject.getJSONArray("data");

			for (int i = 0; i < jsonArray.length(); i++) {

				MailBoxInOne mailbox = new MailBoxInOne();
				JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
				mailbox.u_photo = jsonObject2.getString("head_pic");
				if(!mailbox.u_photo.contains("http://"))
					mailbox.u_photo = "";
				mailbox.m_date = jsonObject2.getString("create_time");
				
				
				//为邮件构造时间
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// create_time is read as seconds since the epoch, so it is multiplied by 1000 for
				// Date.
				long time_date = Long.parseLong(mailbox.m_date);
				String dateString = sdf.format(new Date(time_date*1000L));
				String year = dateString.substring(0, 4);
				// In the "yyyy-MM-dd HH:mm:ss" output the month is at indices 5–7, the day at 8–10
				// and HH:mm at 11–16. allTime therefore becomes month月day日 HH:mm in the device's
				// default time zone.
				String month = dateString.substring(5, 7);
				String day = dateString.substring(8, 10);
				String ti_time = dateString.substring(11, 16);
				mailbox.allTime = month+"月"+day+"日 "+ti_time;
				Log.v("alltime", mailbox.allTime);
				
				
				try {
					mailbox.m_title = URLDecoder.decode(
							jsonObject2.getString("title"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					mailbox.m_title = "err";
				}
				mailbox.m_f_u_name = jsonObject2.getString("truename");
				mailbox.m_f_u_id = jsonObject2.getString("uid");
				mailbox.m_type = "私信";
				try {
					mailbox.m_content_url = URLDecoder.decode(
							jsonObject2.getString("content"), "UTF-8");
					System.out.println("内容是"+mailbox.m_content_url);
				} catch (UnsupportedEncodingException e) {
					mailbox.m_content_url = "err1";
				}
				// Status 1 and 2 drive the row background in getView and the read marking in
				// onItemClick.
				mailbox.m_state2 = jsonObject2.getInt("status");
				loadedArrayList.add(mailbox);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private class MyHandler extends Handler {

		private int status;

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Locks on this handler; only this one worker thread ever enters handleMessage.
			synchronized (this) {
				switch (msg.what) {

				case LOAD: {
					handler.sendEmptyMessage(DIALOG);
					// getData blocks on the network, which is why LOAD runs on the worker looper
					// and not on the UI handler.
					status = getData();
					synchronized (mPauseLock) {
						// The status returned by getData becomes msg.what, which picks the UI
						// handler's case. The list is copied under mPauseLock before it crosses
						// threads.
						handler.sendMessage(handler.obtainMessage(status, new ArrayList<MailBoxInOne>(loadedArrayList)));
					}

					break;
				}

				}

			}

		}
	}

	public class MainBoxInAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		private Context mContext;
		 private AsyncImageLoader asyncImageLoader; // 用来异步加载图片

		public MainBoxInAdapter(Context context) {
			mContext = context;
			mLayoutInflater = LayoutInflater.from(mContext);
			asyncImageLoader = new AsyncImageLoader(
					getApplicationContext(), 2);
		}

		public int getCount() {
			return mailBoxInArrayList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null)
			{
				convertView = mLayoutInflater.inflate(
						R.layout.activity_inbox_list, null);
				holder = new ViewHolder();
				holder.tv_mailBoxName = (TextView) convertView
						.findViewById(R.id.tv_mailInBoxName);
				holder.iv_mailBoxInfPhoto = (ImageView) convertView
						.findViewById(R.id.iv_mailphoto);
				holder.tv_mailBoxTime = (TextView) convertView
						.findViewById(R.id.tv_mailInBoxTime);
				holder.iv_mailBoxInDes = (TextView) convertView
						.findViewById(R.id.tv_mailDescription);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_mailDescription);
				holder.RL_inbox = (RelativeLayout) convertView.findViewById(R.id.RL_inbox);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			 Bitmap cachedImage = null;
			// Tags the image view with its URL so the load callback can find the view through
			// findViewWithTag. A recycled row gets the new URL, so a late image for its old URL no
			// longer matches it.
			holder.iv_mailBoxInfPhoto.setTag(mailBoxInArrayList.get(position).u_photo);
			// 异步加载图片
			try {
				 // A non-null return is shown at once; otherwise the placeholder is set below and
				 // the callback replaces it when the bitmap arrives.
				 cachedImage = asyncImageLoader.loadDrawable(mailBoxInArrayList
							.get(position).u_photo,
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageDrawable,
										String imageUrl) {
									ImageView imageViewByTag = (ImageView) mInbox
											.findViewWithTag(imageUrl);
									if (imageViewByTag != null) {
										imageViewByTag
												.setImageBitmap(imageDrawable);
									}
				
								}
							});
				 Log.v("test", cachedImage + "");
			} catch (Exception e) {
				cachedImage = null;
			}
			if (cachedImage == null) {
				holder.iv_mailBoxInfPhoto
						.setImageResource(R.drawable.grzx_tb_icon1);

			} else {
				holder.iv_mailBoxInfPhoto.setImageBitmap(cachedImage);

			}

			
			// Status 1 gets a #444444 background and status 2 gets #000000. Any other value leaves
			// whatever background the recycled row view already had.
			if (mailBoxInArrayList.get(position).m_state2 == 1){
				Log.v(TAG, "mailBoxInArrayList.get(position).m_state2 == 1");
				
				holder.RL_inbox
				.setBackgroundColor(Color.parseColor("#444444"));
			}
				
			else if (mailBoxInArrayList.get(position).m_state2 == 2){
				Log.v(TAG, "mailBoxInArrayList.get(position).m_state2 == 2");
				holder.RL_inbox
				.setBackgroundColor(Color.parseColor("#000000"));
			}
			holder.tv_mailBoxName.setText(mailBoxInArrayList.get(position).m_f_u_name);
			holder.tv_mailBoxTime.setText(mailBoxInArrayList.get(position).allTime);
			holder.tv_title.setText(mailBoxInArrayList.get(position).m_title);



			return convertView;
		}

	}

	/**
	 * Holds the row's child views so a recycled convertView skips repeated findViewById calls.
	 */
	static class ViewHolder {
		TextView tv_mailBoxName, tv_mailBoxTime, iv_mailBoxInDes,tv_title;
		ImageView iv_mailBoxInfPhoto;
		RelativeLayout RL_inbox;
	}

	/**
	 * One inbox entry, filled by parseMutiJson. m_date keeps the raw create_time string, and
	 * allTime keeps its formatted form.
	 */
	public class MailBoxInOne {

		public String u_photo; // 用户头像
		public String m_f_u_name; // 发送方用户名
		public String m_f_u_id; // 发送方用户id
		public String m_date; // 信息时间
		public String m_title; // 显示内容
		public String m_content_url; // 图文内容
		public String m_state; // 信息的读取状态
		public String m_type; // 信息类型

		public String allTime;
		public String timeSta;
		public int m_state2;

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Sets the flag when the last adapter row is on screen; the load itself waits until
		// scrolling stops.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0) {
			isLastRow = true;

		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The flag is cleared after queuing so one stop at the bottom sends a single LOAD.
		if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			myHandler.sendEmptyMessage(LOAD);
			isLastRow = false;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Switching status 1 to 2 and posting CHANGE redraws the row with the status-2 background.
		if(mailBoxInArrayList.get(position).m_state2 == 1)
		{
			mailBoxInArrayList.get(position).m_state2 = 2;
			handler.sendEmptyMessage(CHANGE);
		}
		Intent intent = new Intent();
		intent.putExtra("m_title", mailBoxInArrayList.get(position).m_title);
		intent.putExtra("m_content_url", mailBoxInArrayList.get(position).m_content_url);
		intent.putExtra("m_f_u_name", mailBoxInArrayList.get(position).m_f_u_name);
		intent.putExtra("m_f_u_id", mailBoxInArrayList.get(position).m_f_u_id);
		// The target is resolved through this action string and receives the four extras set
		// above.
		intent.setAction("jstv.lexiang.webviewContent");
		startActivity(intent);
	}

}
