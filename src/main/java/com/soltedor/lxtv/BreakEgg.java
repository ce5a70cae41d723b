/*
 * Runs a paid egg-smashing round: the player confirms a 100-bean charge, a worker thread counts
 * down 30 seconds, and tapping one of four eggs asks the server for the prize and then shows it as
 * digit images. Handler handlerCount is the only path by which background threads touch views; it
 * redraws the countdown, resets the eggs, rotates the announcement line and shows the login
 * prompt. onResume fetches the room's players, the announcement list and an enter-room call on
 * AsyncTasks, onPause clears the shared lists, and onDestroy sends the exit call. The fields
 * scoreResult, whichEgg, recLen and threadCountFlag carry one round's state between the click
 * handler, the tasks and the countdown thread.
 */
package com.soltedor.lxtv;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.MyApplication;
import com.soltedor.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BreakEgg extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageButton ib_back;
	private LinearLayout LL_getMoney1;
	private LinearLayout LL_getMoney2;
	private LinearLayout LL_getMoney3;
	private LinearLayout LL_getMoney4;
	private ImageView iv_egg1, iv_egg2, iv_egg3, iv_egg4;
	private ImageView iv_smashEgg;
	private ImageView iv_digital1, iv_digital2;
	private ImageView iv_score;
	private TextView tv_countDownInfo;
	private final String TAG = "BreakEgg";
	private TextView tv_publish;
	private boolean isRequest = false;
    private ImageView iv_speaker ;
	/**
	 * Seconds left in the round, written by the countdown thread and reset to 30 on each confirmed
	 * round; it ends at -1 only when the countdown runs out without a prize result.
	 */
	int recLen = 30;
	/**
	 * Which egg (1 to 4) was tapped; AsynWinResult.onPostExecute reads it to pick the prize row
	 * and egg image.
	 */
	private int whichEgg ;
	private TextView tv_money;
	private MyApplication appcation;
	HorizontialListViewPro horizonListView;
	private RelativeLayout RL_back;
	int animationTime = 0;
	/**
	 * Message codes for handlerCount; code 100, used literally, opens the login prompt.
	 */
	private final int CountDown = 1;
	private final int Reset = 2;
	private final int OtherAnim = 3;
	private final int Publish = 4;
	/**
	 * Cleared when a prize result arrives, so the countdown loop exits at its next check instead
	 * of running to -1.
	 */
	private boolean threadCountFlag = true;
	private ImageButton ib_help;
	/**
	 * Drawable names are built as this prefix plus one digit character, e.g. "num" + '7' gives
	 * num7.
	 */
	private final String prefix = "num";
	/**
	 * Runs on the main thread and applies every view change that the countdown and announcement
	 * threads request.
	 */
	@SuppressLint("HandlerLeak")
	Handler handlerCount = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CountDown:
				String time = String.valueOf(msg.arg1);
				char digi1;
				char digi2;
				// One-digit counts get a leading zero: 5 shows as num0 and num5, while 30 shows as
				// num3 and num0.
				if (time.length() == 1) {
					digi1 = '0';
					digi2 = time.charAt(0);
				} else {
					digi1 = time.charAt(0);
					digi2 = time.charAt(1);
				}
				iv_digital1.setImageResource(getResources().getIdentifier(prefix + digi1,"drawable", getPackageName()));
				iv_digital2.setImageResource(getResources().getIdentifier(prefix + digi2,"drawable", getPackageName()));
				break;
			// Sent when the countdown thread ends, by timeout or by a prize result; it disables
			// the eggs, puts the digit images back to 30, hides them and brings back the smash
			// button.
			case Reset:
				iv_egg1.setEnabled(false);
				iv_egg2.setEnabled(false);
				iv_egg3.setEnabled(false);
				iv_egg4.setEnabled(false);
			iv_digital1.setImageResource(R.drawable.num3);
			iv_digital2.setImageResource(R.drawable.num0);
			iv_digital1.setVisibility(View.GONE);
			iv_digital2.setVisibility(View.GONE);
			iv_smashEgg.setVisibility(View.VISIBLE);
			tv_countDownInfo.setVisibility(View.GONE);
				break;
			case Publish:
				// onPause empties the list while an index of it may still be queued
				if (msg.arg1 >= publishArray.size()) {
					break;
				}
				tv_publish.setText(publishArray.get(msg.arg1).user_name
						+ publishArray.get(msg.arg1).action);
				iv_speaker.setImageResource(R.drawable.speaker);
				break;
			// The last case, so the missing break falls out of the switch.
			case 100:
				new AlertDialog.Builder(BreakEgg.this)
					.setMessage("请先登录才能进行砸蛋")
					.setTitle("砸蛋有礼")
					.setPositiveButton("现在登录", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(BreakEgg.this, PersonalLogin.class);
							startActivity(intent);
						}
					})
					.show();
				
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every view lookup below depends on this layout having been set first.
		setContentView(R.layout.break_egg);
		appcation = (MyApplication) getApplication();
		appcation.setActivity(BreakEgg.this);
		ib_help = (ImageButton)findViewById(R.id.ib_help);
		tv_countDownInfo = (TextView) findViewById(R.id.tv_countDownInfo);
		tv_countDownInfo.setVisibility(View.GONE);
		iv_egg1 = (ImageView) findViewById(R.id.iv_egg1);
		iv_egg2 = (ImageView) findViewById(R.id.iv_egg2);
		iv_egg3 = (ImageView) findViewById(R.id.iv_egg3);
		iv_egg4 = (ImageView) findViewById(R.id.iv_egg4);
		iv_smashEgg = (ImageView) findViewById(R.id.iv_smashEgg);
		iv_digital1 = (ImageView) findViewById(R.id.iv_digital1);
		iv_digital2 = (ImageView) findViewById(R.id.iv_digital2);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		LL_getMoney1 = (LinearLayout) findViewById(R.id.LL_getMoney1);
		LL_getMoney2 = (LinearLayout) findViewById(R.id.LL_getMoney2);
		LL_getMoney3 = (LinearLayout) findViewById(R.id.LL_getMoney3);
		LL_getMoney4 = (LinearLayout) findViewById(R.id.LL_getMoney4);
		LL_getMoney1.setVisibility(View.GONE);
		LL_getMoney2.setVisibility(View.GONE);
		LL_getMoney3.setVisibility(View.GONE);
		LL_getMoney4.setVisibility(View.GONE);
		iv_digital1.setVisibility(View.GONE);
		iv_digital2.setVisibility(View.GONE);
		iv_egg1.setOnClickListener(this);
		iv_egg2.setOnClickListener(this);
		iv_egg3.setOnClickListener(this);
		iv_egg4.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		iv_smashEgg.setOnClickListener(this);
		// Eggs start disabled and are enabled only after a round is paid for, so a tap can't ask
		// for a prize outside a round.
		iv_egg1.setEnabled(false);
		iv_egg2.setEnabled(false);
		iv_egg3.setEnabled(false);
		iv_egg4.setEnabled(false);

		tv_publish = (TextView) findViewById(R.id.tv_publish);
		tv_money = (TextView) findViewById(R.id.tv_money);
		// Shows the cached balance; it is refreshed after each prize or timeout result.
		tv_money.setText(String.valueOf(Global.lexiangMoney));
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		iv_speaker = (ImageView) findViewById(R.id.iv_speaker);
		RL_back = (RelativeLayout) findViewById(R.id.RL_back);
		
		ib_help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BreakEgg.this, BreakEggExplain.class);
				startActivity(intent);
			}
		});
		horizonListView = (HorizontialListViewPro) findViewById(R.id.personGallery);
		horizonListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		// Each egg case starts the prize request, records its egg number and disables all four
		// eggs, so one round yields one request; whichEgg is set on the main thread before
		// onPostExecute can run there.
		case R.id.iv_egg1:
			Log.v(TAG, "R.id.iv_egg1");
			AsynWinResult asynWinResult1 = new AsynWinResult();
			asynWinResult1.execute(620);
			whichEgg = 1;
			iv_egg1.setEnabled(false);
			iv_egg2.setEnabled(false);
			iv_egg3.setEnabled(false);
			iv_egg4.setEnabled(false);
			break;
		case R.id.iv_egg2:
			AsynWinResult asynWinResult2 = new AsynWinResult();
			asynWinResult2.execute(620);
			Log.v(TAG, "R.id.iv_egg2");
			whichEgg = 2;
			iv_egg1.setEnabled(false);
			iv_egg2.setEnabled(false);
			iv_egg3.setEnabled(false);
			iv_egg4.setEnabled(false);
			break;
		case R.id.iv_egg3:
			AsynWinResult asynWinResult3 = new AsynWinResult();
			asynWinResult3.execute(620);
			whichEgg = 3;
			Log.v(TAG, "R.id.iv_egg3");
			iv_egg1.setEnabled(false);
			iv_egg2.setEnabled(false);
			iv_egg3.setEnabled(false);
			iv_egg4.setEnabled(false);
			break;
		case R.id.iv_egg4:
			whichEgg = 4;
			AsynWinResult asynWinResult4 = new AsynWinResult();
			asynWinResult4.execute(620);
			Log.v(TAG, "R.id.iv_egg4");
			iv_egg1.setEnabled(false);
			iv_egg2.setEnabled(false);
			iv_egg3.setEnabled(false);
			iv_egg4.setEnabled(false);
			break;
		case R.id.iv_smashEgg:
			// Checks run in order: guest accounts get the login prompt, accounts whose phone field
			// isn't 11 characters get the binding dialog, and only then is the balance checked.
			if("0".equals(BasicUserInfo.is_you)){
				handlerCount.sendEmptyMessage(100);
			}else{
				if(BasicUserInfo.u_tel.length()!=11){
					new AlertDialog.Builder(BreakEgg.this)
					.setMessage("需要绑定手机号才能进行砸蛋，是否进行手机绑定")
					.setTitle("砸蛋有礼")
					.setNegativeButton("确定",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), BindTelePhone.class);
							startActivity(intent);
						}
					})
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						
							
						}
					})
					.show();
				}else{
					// The test is strict, so a balance of exactly 100 is turned away.
					if (Global.lexiangMoney > 100) {
						Log.v(TAG, "Global.lexiangMoney" + Global.lexiangMoney);
						iv_digital1.setImageResource(R.drawable.num3);
						iv_digital2.setImageResource(R.drawable.num0);
						new AlertDialog.Builder(BreakEgg.this)
								.setMessage("是否花费100乐豆进行砸蛋")
								.setTitle("砸蛋有礼")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												iv_digital1
														.setVisibility(View.VISIBLE);
												iv_digital2
														.setVisibility(View.VISIBLE);
												// Only the label shows the deducted balance;
												// Global.lexiangMoney is left alone here and is
												// overwritten later from the server's current_score.
												tv_money.setText(String
														.valueOf(Global.lexiangMoney - 100));
												LL_getMoney1
														.setVisibility(View.GONE);
												LL_getMoney2
														.setVisibility(View.GONE);
												LL_getMoney3
														.setVisibility(View.GONE);
												LL_getMoney4
														.setVisibility(View.GONE);
												// Removes the previous round's bean and digit
												// images, which AsynWinResult adds to these rows.
												LL_getMoney1.removeAllViews();
												LL_getMoney2.removeAllViews();
												LL_getMoney3.removeAllViews();
												LL_getMoney4.removeAllViews();
												iv_egg1.setBackgroundDrawable(null);
												iv_egg1.setBackgroundResource(R.drawable.egg);
												iv_egg2.setBackgroundDrawable(null);
												iv_egg2.setBackgroundResource(R.anim.smash_egg);
												iv_egg2.setBackgroundResource(R.drawable.egg);
												iv_egg3.setBackgroundDrawable(null);
												iv_egg3.setBackgroundResource(R.anim.smash_egg);
												iv_egg3.setBackgroundResource(R.drawable.egg);
												iv_egg4.setBackgroundDrawable(null);
												iv_egg4.setBackgroundResource(R.anim.smash_egg);
												iv_egg4.setBackgroundResource(R.drawable.egg);
												Log.v(TAG, "倒计时线程开始");
												// A new ScoreResult means a round whose request
												// fails shows the error text rather than the
												// previous round's prize; the flag and recLen must
												// be reset before the thread starts, or its loop
												// would exit at once.
												isRequest = false;
												scoreResult = new ScoreResult();
												threadCountFlag = true;
												recLen = 30;
												animationTime = 0;
												Thread threadCount = new Thread(
														runnableCount);
												threadCount.start();
												iv_egg1.setEnabled(true);
												iv_egg2.setEnabled(true);
												iv_egg3.setEnabled(true);
												iv_egg4.setEnabled(true);
												iv_smashEgg.setVisibility(View.GONE);
												tv_countDownInfo.setVisibility(View.VISIBLE);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												
											}
										})
								.show();
	
					} else {
						new AlertDialog.Builder(BreakEgg.this)
								.setMessage("小金库不够用啦~快去赚乐豆吧！")
								.setNegativeButton("知道了",
										new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												
											}
										})
								.show();
					}
				}
			}
			
			

			break;
		}


	}
	
	/**
	 * Appends one Person per array element to personArray; a missing key throws at that element,
	 * so earlier entries stay and later ones are skipped. onPause clears the list, so each resume
	 * starts from empty.
	 */
	private void parseRoomPerson(String strResult) {
		try {
			JSONArray jsonArray = new JSONArray(strResult);
			for (int i = 0; i < jsonArray.length(); i++) {
				Person person = new Person();
				JSONObject json = (JSONObject) jsonArray.opt(i);
				person.id = json.getString("id");
				person.user_id = json.getString("user_id");
				person.user_name = json.getString("user_name");
				person.user_img = json.getString("user_img");
				person.time = json.getString("time");
				person.play_type = json.getString("play_type");
				person.score = json.getString("score");
				personArray.add(person);
				Log.v(TAG, String.valueOf(personArray.size()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a background thread from AsynInRoom; any network or parse failure is printed and
	 * leaves personArray as it is.
	 */
	private void getRoomPerson() {
		try {
			String getRoomPersonUrl = "http://hd.example/bkbladmin/api/GetUserPlayStatus.aspx?playtype=1";

			getRoomPersonUrl = Global.urlChange(getRoomPersonUrl);
			Log.v(TAG, "request RoomPerson:" + getRoomPersonUrl);
			String result = JSONProvider.getJSONData(getRoomPersonUrl);
			parseRoomPerson(result);
			Log.v(TAG, "RoomPerson: result" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the current user id to record entry to the room; the reply is only logged.
	 */
	private void getEnterRoom() {
		try {
			String getEnterRoom = "http://hd.example/bkbladmin/api/PushUserPlayStatus.aspx?uid="
					+ BasicUserInfo.u_id + "&playtype=1";

			getEnterRoom = Global.urlChange(getEnterRoom);
			Log.v(TAG, "request EnterRoom:" + getEnterRoom);
			String result = JSONProvider.getJSONData(getEnterRoom);
			Log.v(TAG, "RoomPerson: EnterRoom" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The same call as getEnterRoom with a cancel flag added, sent from onDestroy.
	 */
	private void getAsynExitRoom() {
		try {
			String getExitRoom = "http://hd.example/bkbladmin/api/PushUserPlayStatus.aspx?uid="
					+ BasicUserInfo.u_id + "&playtype=1&cancel=1";

			getExitRoom = Global.urlChange(getExitRoom);
			Log.v(TAG, "request ExitRoom:" + getExitRoom);
			String result = JSONProvider.getJSONData(getExitRoom);
			Log.v(TAG, "RoomPerson: ExitRoom" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends one Publish per array element to publishArray, which publishRunable then cycles
	 * through.
	 */
	private void parsePublish(String result) {
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {

				Publish publish = new Publish();
				JSONObject json = (JSONObject) jsonArray.opt(i);
				publish.id = json.getString("id");
				publish.user_id = json.getString("user_id");
				publish.user_name = json.getString("user_name");
				publish.action = json.getString("action");
				publishArray.add(publish);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getPublish() {
		try {
		
			String getPublishUrl = "http://hd.example/bkbladmin/api/GetUserPlayRecord.aspx";

			getPublishUrl = Global.urlChange(getPublishUrl);
			Log.v(TAG, "request publish:" + getPublishUrl);
			String result = JSONProvider.getJSONData(getPublishUrl);
			parsePublish(result);
			Log.v(TAG, "result: publish" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Fills scoreResult field by field; if a key is missing the throw leaves that field and the
	 * ones after it null, and a null add_score makes AsynDelay show the error message. The balance
	 * is updated only when current_score parses as an int.
	 */
	private void parseWinResult(String result) {

		try {
			Log.v(TAG, "parseWinResult");
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			scoreResult.result = jsonObject.getString("result");
			scoreResult.get = jsonObject.getString("get");
			scoreResult.add_score = jsonObject.getString("add_score");
			scoreResult.current_score = jsonObject.getString("current_score");
			Global.lexiangMoney =Integer.parseInt(scoreResult.current_score);
			Log.v(TAG, "scoreResult.add_score = " + scoreResult.add_score);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sent when an egg is tapped; the act=1 parameter separates it from the timeout call in
	 * getResultTimeOut.
	 */
	private void getWinResult() {
		try {
			String getWinResult = "http://hd.example/bkbladmin/api/PushBreakEgg.aspx?uid="
					+ BasicUserInfo.u_id + "&act=1";

			getWinResult = Global.urlChange(getWinResult);
			Log.v(TAG, "request WinResult:" + getWinResult);
			String result = JSONProvider.getJSONData(getWinResult);

			Log.v(TAG, "result: WinResult" + result);
			parseWinResult(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sent when the countdown reaches -1 with no egg tapped, so the server settles the round and
	 * returns the balance.
	 */
	private void getResultTimeOut() {
		try {
			String getResultTimeOut = "http://hd.example/bkbladmin/api/PushBreakEgg.aspx?uid="
					+ BasicUserInfo.u_id;

			getResultTimeOut = Global.urlChange(getResultTimeOut);
			Log.v(TAG, "request WinResult timeout:" + getResultTimeOut);
			String result = JSONProvider.getJSONData(getResultTimeOut);

			Log.v(TAG, "result: WinResult timeout" + result);
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			String isSuccessFull = jsonObject.getString("result");
			String current_score = "";
			// When result isn't "1", parseInt fails on the unfilled value, the exception is caught
			// and the balance keeps its old value.
			if ("1".equals(isSuccessFull)) {
				 current_score = jsonObject.getString("current_score");

			}
			Global.lexiangMoney =Integer.parseInt(current_score);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each resume refetches players and announcements, because onPause cleared both lists.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AsynInRoom asynInRoom = new AsynInRoom();
		asynInRoom.execute(620);
		AsynPublish asynPublish = new AsynPublish();
		asynPublish.execute(620);
		AsynEnterRoom asynEnterRoom = new AsynEnterRoom();
		asynEnterRoom.execute(620);
	}
	
	@Override
	protected void onPause() {
		// Clearing publishArray also ends the announcement thread: once the list is empty, its
		// loop condition fails after the current sleep.
		super.onPause();
		personArray.clear();
		publishArray.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsynExitRoom asynExitRoom = new AsynExitRoom();
		asynExitRoom.execute(620);
	}

	/**
	 * Loads the player list off the main thread, then builds a fresh adapter that reads
	 * personArray directly.
	 */
	public class AsynInRoom extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			getRoomPerson();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.v(TAG, "AsynGetInfo:onPostExecute");
			horizonListView.setAdapter(new RoomPersonAdapter(BreakEgg.this));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	public class AsynExitRoom extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			getAsynExitRoom();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	public class AsynEnterRoom extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			getEnterRoom();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Starts the announcement rotation only after the list has been filled, so the thread's first
	 * size check sees the fetched entries.
	 */
	public class AsynPublish extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			getPublish();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Thread threadPublish = new Thread(publishRunable);
			threadPublish.start();

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}


	
	/**
	 * Requests the prize for the tapped egg; the result reaches the UI through scoreResult and
	 * Global.lexiangMoney, which getWinResult fills before onPostExecute runs.
	 */
	public class AsynWinResult extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			getWinResult();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			tv_money.setText(String.valueOf(Global.lexiangMoney));
			// The prize row shows a bean icon followed by one 30x30 image per character of
			// add_score, e.g. "25" adds num2 then num5.
			switch (whichEgg) {
			case 1:
				LL_getMoney1.setOrientation(LinearLayout.HORIZONTAL);
				LL_getMoney1.setVisibility(View.VISIBLE);
				iv_egg1.setBackgroundResource(R.drawable.eggbroken29);
				ImageView image1 = new ImageView(BreakEgg.this);
				image1.setBackgroundResource(R.drawable.enjoybean);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				LL_getMoney1.addView(image1, lp2);
				Log.v(TAG, "砸蛋分数为:" + scoreResult.add_score);
				if(scoreResult.add_score != null){
					for (int i = 0; i < scoreResult.add_score.length(); i++) {
						char c = scoreResult.add_score.charAt(i);
						ImageView image = new ImageView(BreakEgg.this);
						image.setImageResource(getResources().getIdentifier(
								prefix + c, "drawable", getPackageName()));
						LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(30,30);
						LL_getMoney1.addView(image, lp1);
					}
				}
				
				break;
			case 2:
				LL_getMoney2.setOrientation(LinearLayout.HORIZONTAL);
				iv_egg2.setBackgroundResource(R.drawable.eggbroken29);
				LL_getMoney2.setVisibility(View.VISIBLE);
				ImageView image12 = new ImageView(BreakEgg.this);
				image12.setBackgroundResource(R.drawable.enjoybean);
				LinearLayout.LayoutParams lp21 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				LL_getMoney2.addView(image12, lp21);
				Log.v(TAG, "砸蛋分数为:" + scoreResult.add_score);
				if(scoreResult.add_score != null){
					for (int i = 0; i < scoreResult.add_score.length(); i++) {
						char c = scoreResult.add_score.charAt(i);
						ImageView image = new ImageView(BreakEgg.this);
						image.setImageResource(getResources().getIdentifier(
								prefix + c, "drawable", getPackageName()));
						LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(30,30);
						LL_getMoney2.addView(image, lp1);
					}
				}
				break;
			case 3:
				LL_getMoney3.setOrientation(LinearLayout.HORIZONTAL);
				iv_egg3.setBackgroundResource(R.drawable.eggbroken29);
				LL_getMoney3.setVisibility(View.VISIBLE);
				ImageView image13 = new ImageView(BreakEgg.this);
				image13.setBackgroundResource(R.drawable.enjoybean);
				LinearLayout.LayoutParams lp22 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				LL_getMoney3.addView(image13, lp22);
				Log.v(TAG, "砸蛋分数为:" + scoreResult.add_score);
				if(scoreResult.add_score != null){
					for (int i = 0; i < scoreResult.add_score.length(); i++) {
						char c = scoreResult.add_score.charAt(i);
						ImageView image = new ImageView(BreakEgg.this);
						image.setImageResource(getResources().getIdentifier(
								prefix + c, "drawable", getPackageName()));
						LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(30,30);
						LL_getMoney3.addView(image, lp1);
					}
				}
				break;
			case 4:
				LL_getMoney4.setOrientation(LinearLayout.HORIZONTAL);
				iv_egg4.setBackgroundResource(R.drawable.eggbroken29);
				LL_getMoney4.setVisibility(View.VISIBLE);
				ImageView image14 = new ImageView(BreakEgg.this);
				image14.setBackgroundResource(R.drawable.enjoybean);
				LinearLayout.LayoutParams lp23 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				LL_getMoney4.addView(image14, lp23);
				Log.v(TAG, "砸蛋分数为:" + scoreResult.add_score);
				if(scoreResult.add_score != null){
					for (int i = 0; i < scoreResult.add_score.length(); i++) {
						char c = scoreResult.add_score.charAt(i);
						ImageView image = new ImageView(BreakEgg.this);
						image.setImageResource(getResources().getIdentifier(
								prefix + c, "drawable", getPackageName()));
						LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(30,30);
						LL_getMoney4.addView(image, lp1);
					}
				}
				break;
			}
			// Stops the countdown before the summary dialog; the thread then sends Reset, but not
			// the timeout request, because recLen is still 0 or more.
			threadCountFlag = false;
			AsynDelay asyn = new AsynDelay();
			asyn.execute(520);
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

	}

	/**
	 * Sends one CountDown message per second, from recLen down to 0, which is 31 ticks for a full
	 * round. If the loop ends by running out, recLen is -1 and the timeout request goes out;
	 * either way Reset follows.
	 */
	Runnable runnableCount = new Runnable() {

		@Override
		public void run() {
			while (recLen >= 0 && threadCountFlag) {
				try {
					Message message = new Message();
					message.arg1 = recLen;
					message.what = CountDown;
					handlerCount.sendMessage(message);
					recLen--;
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Log.v(TAG, "倒计时线程停止");
			if(recLen == -1){
				AsynResultTimeOut asynResultTimeOut = new AsynResultTimeOut();
				asynResultTimeOut.execute(620);
			}
			handlerCount.sendEmptyMessage(Reset);
		}
	};
	
	/**
	 * Posts one announcement index every 3 seconds and wraps to the first entry after the last, so
	 * it keeps cycling until the list is emptied.
	 */
	Runnable publishRunable = new Runnable() {

		@Override
		public void run() {
			for (int i = 0; i < publishArray.size(); i++) {
				Message message = new Message();
				message.arg1 = i;
				message.what = Publish;
				handlerCount.sendMessage(message);
				// after the last entry, start over from the first one
				if(i == publishArray.size()-1){
					i = -1;
				}
				try {
					Thread.sleep(3000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	

	/**
	 * Replaced on each confirmed round; filled by parseWinResult and read by the prize display and
	 * the summary dialog.
	 */
	private ScoreResult scoreResult = new ScoreResult();
	private List<Publish> publishArray = new ArrayList<Publish>();
	private List<Person> personArray = new ArrayList<Person>();

	/**
	 * One player in the room list, holding the strings the server returns; only user_id,
	 * user_name, user_img and score are read here.
	 */
	private class Person {
		public String id;
		public String user_id;
		public String user_name;
		public String user_img;
		public String time;
		public String play_type;
		public String score;
	}

	/**
	 * One announcement line, shown as user_name followed by action.
	 */
	private class Publish {
		public String user_name;
		public String user_id;
		public String id;
		public String action;
	}

	/**
	 * The prize reply: add_score is drawn as digit images, and current_score becomes the new
	 * balance.
	 */
	public class ScoreResult {
		public String result;
		public String get;
		public String add_score;
		public String current_score;
	}

	/**
	 * Adapts personArray to the horizontal player strip; each cell shows an avatar, the name and
	 * the score.
	 */
	class RoomPersonAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflate;
		private Context mContext;
		private AsyncImageLoader asyncImageLoader;

		public RoomPersonAdapter(Context c) {
			mContext = c;
			mLayoutInflate = LayoutInflater.from(c);
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			return personArray.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and holds the child views only when there is no recycled view, and
			// otherwise reuses the holder stored in the tag.
			if (convertView == null) {
				convertView = mLayoutInflate.inflate(R.layout.person_gridview,
						null);
				holder = new ViewHolder();
				holder.iv_personPho = (ImageView) convertView
						.findViewById(R.id.iv_personPho);
				holder.tv_personName = (TextView) convertView
						.findViewById(R.id.tv_personName);
				holder.tv_personMoney = (TextView) convertView
						.findViewById(R.id.tv_personMoney);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Bitmap cachedImage = null;
			// Tags the avatar with its URL so the async callback can find, through
			// findViewWithTag, the view that still shows this URL; a view recycled for another row
			// carries a different tag and is left alone.
			holder.iv_personPho.setTag(personArray.get(position).user_img);
			try {
				cachedImage = asyncImageLoader.loadDrawable(
						(personArray.get(position).user_img),
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) horizonListView
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag
											.setImageBitmap(imageDrawable);
									// Avatars are square at 7% of the screen height, e.g. 134 px
									// on a 1920 px screen.
									imageViewByTag.getLayoutParams().height = (int) (SplashScreen.screenheight_px * 0.07);
									imageViewByTag.getLayoutParams().width = (int) (SplashScreen.screenheight_px * 0.07);
									imageViewByTag
											.setScaleType(ImageView.ScaleType.CENTER_CROP);
								}
							}
						});
			} catch (Exception e) {
			}
			// With no cached bitmap a placeholder is shown until the callback supplies the image.
			if (cachedImage == null) {
				holder.iv_personPho.setImageResource(R.drawable.h_user);
				holder.iv_personPho.getLayoutParams().height = (int) (SplashScreen.screenheight_px * 0.07);
				holder.iv_personPho.getLayoutParams().width = (int) (SplashScreen.screenheight_px * 0.07);
				holder.iv_personPho.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				holder.iv_personPho.setImageBitmap(cachedImage);
				holder.iv_personPho.getLayoutParams().height = (int) (SplashScreen.screenheight_px * 0.07);
				holder.iv_personPho.getLayoutParams().width = (int) (SplashScreen.screenheight_px * 0.07);
				holder.iv_personPho.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// Name and score labels are 6% of the screen height wide, e.g. 115 px on a 1920 px
			// screen.
			holder.tv_personName.getLayoutParams().width = (int) (SplashScreen.screenheight_px * 0.06);
			holder.tv_personMoney.getLayoutParams().width = (int) (SplashScreen.screenheight_px * 0.06);
			holder.tv_personName.setText(personArray.get(position).user_name);
			holder.tv_personMoney.setText(String.valueOf(personArray.get(position).score));
			return convertView;
		}

	}

	static class ViewHolder {
		ImageView iv_personPho;
		TextView tv_personName;
		TextView tv_personMoney;
	}

	/**
	 * Guests get a toast only; other users open the details screen through an implicit action,
	 * with the tapped player's user_id as an extra.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if("0".equals(BasicUserInfo.is_you)){
			Toast.makeText(getApplicationContext(), "您当前是游客，不能查看用户信息，请先去个人中心注册", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent();
			intent.setAction("jstv.lexiang.PersonalDetails");
			String user_id = personArray.get(position).user_id;
			intent.putExtra("currentId", user_id);
			startActivity(intent);
		}
	}
	
	/**
	 * Waits one second after the prize is drawn, then brings back the smash button and shows a
	 * dialog with the prize, or the error text when add_score is null.
	 */
	public class AsynDelay extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			iv_smashEgg.setVisibility(View.VISIBLE);
			tv_countDownInfo.setVisibility(View.GONE);
			String message;
			if(scoreResult.add_score == null){
				message = "系统错误";
			}else{
				message = "恭喜您获得 "+scoreResult.add_score +"，系统已将奖品自动存入您的乐豆账户，请注意查收！";
			}
			new AlertDialog.Builder(BreakEgg.this)
			.setMessage(message)
			.setTitle("砸蛋有礼")
			.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			})
			.show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Runs the timeout request off the main thread and then shows whatever balance is in
	 * Global.lexiangMoney, which stays unchanged if that request failed.
	 */
	public class AsynResultTimeOut extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			getResultTimeOut();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			tv_money.setText(String.valueOf(Global.lexiangMoney));
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

	}

}
