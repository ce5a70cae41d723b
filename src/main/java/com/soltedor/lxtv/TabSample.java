/*
 * Hosts the app's main screen as five tabs, each running its own activity, and on start stores the
 * offset between a server timestamp and the local clock in MyApplication.timedifference. onCreate
 * saves the application object before setTabs runs, because addTab puts the shared TabHost into it
 * when the 个人中心 tab is added. Back is intercepted to ask for confirmation before finishing, and
 * onDestroy then ends the whole process. The inner Timercount class checks the clock once a minute
 * on a timer thread and, at set minutes of one fixed day, posts to a UI-thread handler that offers
 * to open VideoPlayer.
 */
package com.soltedor.lxtv;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.application.MyApplication;
import com.soltedor.livelookback.SampleTabsStyled;
import com.soltedor.livelookback.util.LiveUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TabSample extends TabActivity {
	private MyApplication appcation;
	private String TAG = "TabSample";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Must run before setTabs, because addTab writes tabHost into this object.
		appcation = (MyApplication) this.getApplication();
		setTabs();
	}

	private void setTabs() {
		// Tabs appear in call order, and each label also forms the tab tag ("tab" + label).
		addTab("热门栏目", R.drawable.tab_home, MySubscribe.class);
		addTab("正在播出", R.drawable.tab_live, SampleTabsStyled.class);
		addTab("好友动态", R.drawable.tab_friend, DynaFriendActivity.class);
		addTab("个人中心", R.drawable.tab_person, PersonalDetails.class);
		addTab("乐园", R.drawable.tab_reward, LexiangMall.class);

		initDatas();
	}

	private void initDatas() {
		// 服务器时间戳
		String serverTime = LiveUtil.getSericeTimestamp();
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHH");// 获得当前时间
		String localTime = sdf1.format(new Date())
				+ LiveUtil.getsecond();
		// Both strings are parsed as decimal longs, so each must be all digits or parseLong throws
		// NumberFormatException and onCreate fails; the difference only means something when the
		// local string has the same digit layout as the server one. For example, if the server
		// value is 7 greater than the local one, timedifference becomes 7.
		Long long_server_Time = Long.parseLong(serverTime);
		Long long_current_Time = Long.parseLong(localTime);
		MyApplication.timedifference = long_server_Time - long_current_Time;
	}

	private void addTab(String label, int drawableId, Class<?> c) {
		TabHost tabHost = getTabHost();
		// create the intent tab
		Intent intent = new Intent(this, c);
		// create a new tab
		TabHost.TabSpec spec = tabHost.newTabSpec("tab" + label);
		// attachToRoot is false so that the TabHost, not the inflater, attaches the indicator to
		// the tab widget.
		View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(label);
		title.setTextSize(10);

		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageResource(drawableId);

		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		// add tab to tab host
		tabHost.addTab(spec);
		// Only the 个人中心 tab publishes the host, so other code can switch tabs through the
		// application object; all five tabs share this one host.
		if ("个人中心".equals(label))
			appcation.tabHost = tabHost;
	}

	// 设置返回键监听
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Reacting only to the first ACTION_DOWN keeps a held Back key from opening a stack of
		// dialogs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			new AlertDialog.Builder(this).setIcon(R.drawable.icon57)
					.setTitle("退出").setMessage("真的要退出乐享电视吗?")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferences settings = getSharedPreferences(
									"config", MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.commit();
							Log.v("Global.lexiangMoney",
									Global.lexiangMoney + "");
							// Finishing the tab host leads to onDestroy, which ends the process.
							finish();
						}

					}).setNegativeButton("否", null).show();
		}
		// Back stops here, so that only the dialog's 是 closes the tabs; other keys are passed on.
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Exiting the VM after destruction stops every activity, thread and timer in the process,
		// including any Timercount timer.
		System.exit(0);
	}

	/**
	 * Non-static inner class, so its handler can build dialogs on TabSample.this; start must be
	 * called before stop, because mTimer is only created in start.
	 */
	public class Timercount {

		Timer mTimer;
		private String timeUsed;
		private int timeUsedInSec;
		/**
		 * When true, a due check is still posted, but the handler shows no dialog.
		 */
		private boolean paused = false;

		/**
		 * Created without a Looper argument, so it binds to the looper of the thread that
		 * constructs Timercount; construct it on the UI thread so the dialog can be shown.
		 */
		private Handler uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					if (!paused) {
						new AlertDialog.Builder(TabSample.this)
								.setIcon(R.drawable.icon57)
								.setTitle("抽奖马上开始啦！")
								.setMessage("参与跨年互动，赢取整点Iphone5大奖，即将开奖，去看看?")
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Both extras carry the same stream address, and
												// VideoPlayer is started by explicit package and
												// class name.
												Bundle bindData = new Bundle();
												bindData.putString("videourl",
														"http://2013http.media.example:1935/2013/zhibo/playlist.m3u8");
												bindData.putString("choujiang",
														"http://2013http.media.example:1935/2013/zhibo/playlist.m3u8");
												startActivity(new Intent()
														.putExtras(bindData)
														.setClassName(
																"com.soltedor.lxtv",
																"com.soltedor.lxtv.VideoPlayer"));
											}
										})
								.setNegativeButton("否", null).show();
					}
					break;

				default:
					break;
				}
			}
		};

		private void start() {
			timeUsedInSec = 0;
			// A daemon timer, so its thread does not keep the VM alive; the task runs off the UI
			// thread and so only posts a message instead of touching views.
			mTimer = new Timer(true);
			// 每分钟检查一次是否到了抽奖时间
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Calendar c = Calendar.getInstance();
					int year = c.get(Calendar.YEAR);
					int month = c.get(Calendar.MONTH);
					int date = c.get(Calendar.DATE);
					int hour = c.get(Calendar.HOUR_OF_DAY);
					int minute = c.get(Calendar.MINUTE);
					Log.i("TIMER", "" + year + month + date + hour + minute);
					// hour > 18 with minute == 57 matches once an hour from 19:57 to 23:57, so the
					// prompt can appear up to five times that day, provided a run lands inside
					// each 57th minute.
					if (year == 2012 && month == 11 && date == 31 && hour > 18
							&& minute == 57) {
						Message msg = new Message();
						msg.what = 1;
						uiHandler.sendMessage(msg);
					}
				}
			}, 0, 60000);
		}

		private void stop() {
			// A cancelled Timer cannot be scheduled again, which is why start builds a new one
			// each time.
			mTimer.cancel();
		}
	}
}
