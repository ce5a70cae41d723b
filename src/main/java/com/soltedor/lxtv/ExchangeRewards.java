/*
 * Shows one reward item passed in through Intent extras and lets the user exchange their balance
 * for it. A confirmed exchange starts a worker thread that calls the exchange endpoint. That
 * thread parses the JSON reply into goodScoreResult and posts a message code to handler, which
 * updates views on the thread that built the activity. Each onResume starts a second worker that
 * refetches the balance into Global.lexiangMoney and posts REFRESH_LEXIANG. mThread is shared
 * between the click listener and the handler: it is set when a request starts and cleared when a
 * result message arrives, which blocks overlapping requests.
 */
package com.soltedor.lxtv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.application.MyApplication;
import com.soltedor.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * errString, goodScoreResult and Global.lexiangMoney are written on worker threads and read in
 * handler, so their values come from whichever request finished last.
 */
public class ExchangeRewards extends BaseActivity {

	public static final String TAG = "ExchangeRewards";
	// 奖品名字
	private String rewardName;
	// 余额
	private int amountLeft;
	// 余额：1.是String 类型，2叫剩余
	private String excessNum;
	// 奖品 价格
	private String marketPrice;
	// 奖品 描述
	private String description;
	// 奖品 图片路径
	private String img_url;

	private String score;

	private String productid;

	private LayoutInflater mLayoutInflater;
	/** 奖品 图片控件 */
	private ImageView iv_exchangePho;
	/** 乐乡币余额 */
	private TextView tv_excessMoney;
	/** 选中的奖品名字 */
	private TextView tv_rewardName;
	/** 余额数量 */
	private TextView tv_excessNum;
	/** 市场价格 */
	private TextView tv_marketPrice;
	/** 奖品描述 */
	private TextView tv_description;
	/** 兑换标准 */
	private TextView tv_score;
	/** 兑换按键 */
	private Button btn_exchange;
	/** 返回 上一页面 */
	private ImageButton ib_rewardback;

	/** 大容器 */
	private RelativeLayout RL_BigBack;
	private ScrollView sv_container;
	/** 常量定义 */
	private final int INTERFACE_CHANGE = 0;
	private final int ALERT = 1;
	private final int REWARD_FAIL = 2;
	private final int REFRESH_LEXIANG = 3;

	/**
	 * 线程
	 */
	private Thread mThread = null;
	/**
	 * Set by the exchange worker or parseScore and shown by the REWARD_FAIL dialog.
	 */
	private String errString = "";

	/**
	 * Only logged; nothing in this class sets it.
	 */
	private boolean reward = false;

	/**
	 * Raw response body of the last exchange request, kept for logging.
	 */
	private String resultScore = "";

	private LexiangValue lexiangValue = new LexiangValue();
	/**
	 * Filled by parseScore; INTERFACE_CHANGE reads currentScore from it to set the new balance.
	 */
	public GoodScoreResult goodScoreResult = new GoodScoreResult();

	private AsyncImageLoader asyncImageLoader;
	/**
	 * 全局变量，MyApplication
	 */
	private MyApplication appcation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_rewards);
		appcation = (MyApplication) this.getApplication();
		appcation.setActivity(this);

		asyncImageLoader = new AsyncImageLoader();
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				Log.v(TAG, "extras != null");
				productid = extras.getString("productid");
				rewardName = extras.getString("name");
				excessNum = extras.getString("amount_left");

				// amount_left arrives as a String; the int copy is the one decremented after each
				// successful exchange.
				amountLeft = Integer.parseInt(excessNum);
				marketPrice = extras.getString("price");
				description = extras.getString("description");
				img_url = extras.getString("img_url");
				score = extras.getString("score");

				Log.v(TAG, productid);
				Log.v(TAG, rewardName);
				Log.v(TAG, excessNum);
				Log.v(TAG, marketPrice);
				Log.v(TAG, description);
				Log.v(TAG, img_url);
				Log.v(TAG, score);
			}
		}

		// Must run after the extras are read, since it puts them into the views.
		findView();
	}

	/**
	 * Created as a field, so it is bound to the looper of the thread that constructs the activity;
	 * workers post here because only that thread may touch the views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_LEXIANG:
				tv_excessMoney.setText(String.valueOf(Global.lexiangMoney));
				break;
			case INTERFACE_CHANGE:
				// Clearing mThread lets the confirm button start a new request, because it only
				// starts a thread when mThread is null.
				if (mThread != null) {
					mThread.interrupt();
					mThread = null;
				}

				// The server's current_score becomes the shared balance, e.g. "120" shows 120.
				Global.lexiangMoney = Integer
						.parseInt(goodScoreResult.currentScore);
				tv_excessMoney.setText(String.valueOf(Global.lexiangMoney));// 重新显示余额
				// Pre-decrement shows the new stock, e.g. 5 becomes 4 and is displayed as 4.
				tv_excessNum.setText(String.valueOf(--amountLeft));
				// The success dialog is raised through a second message, ALERT, after the counters
				// are updated.
				Message message = new Message();
				message.what = ALERT;
				handler.sendMessage(message);

				Log.v(TAG + "reward", String.valueOf(reward));

				break;
			case ALERT:
				if (mThread != null) {
					mThread.interrupt();
					mThread = null;
				}
				// No dialog once the activity is finishing, because its window may already be
				// gone.
				if (isFinishing()) {
					break;
				}
				String statement = "恭喜您成功兑换 " + rewardName
						+ "!  兑换号及奖品提取方式已发送至你的手机和邮箱，请注意查收。客服电话： 4000000000 \n";
				new AlertDialog.Builder(ExchangeRewards.this)
						.setMessage(statement)
						.setTitle("奖品兑换")
						.setPositiveButton("知道了",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
				break;
			case REWARD_FAIL:
				if (mThread != null) {
					mThread.interrupt();
					mThread = null;
				}
				if (isFinishing()) {
					break;
				}
				// Shows errString, which holds either the server's err text or the generic network
				// message.
				new AlertDialog.Builder(ExchangeRewards.this)
						.setMessage(errString)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
				// 同时刷新乐乡币余额
				tv_excessMoney.setText(String.valueOf(Global.lexiangMoney));
				break;
			// Sent by the button when BasicUserInfo.is_you is "0"; the dialog's button opens
			// PersonalLogin.
			case 100:
				new AlertDialog.Builder(ExchangeRewards.this)
						.setMessage("请先登录才能进行兑换")
						.setTitle("奖品兑换")
						.setNegativeButton("现在登录",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {

										Intent backintent = new Intent(
												ExchangeRewards.this,
												PersonalLogin.class);
										startActivity(backintent);
									}
								}).show();
				break;

			default:
				break;
			}// end switch
		}// end handleMessage
	};// end handler

	/** 乐乡币 */
	private Runnable runnableLexiang = new Runnable() {

		@Override
		public void run() {
			// Stays empty if the request throws; parsing then fails inside parseLexiangMoney and
			// the previous balance is kept.
			String data = "";
			String requst;
			try {

				requst = "http://hd.example/bkbladmin/api/getuserscore.aspx?uid="
						+ BasicUserInfo.u_id;

				requst = Global.urlChange(requst);
				data = JSONProvider.getJSONData(requst);
				Log.v(TAG + "requst", requst);

			} catch (Exception ex) {

				ex.printStackTrace();
			}
			parseLexiangMoney(data);
			// Posted whether or not parsing succeeded, so the view always shows the current
			// Global.lexiangMoney.
			handler.sendEmptyMessage(REFRESH_LEXIANG);
		}
	};

	/** 兑换请求 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			String requst;
			try {

				// The query carries the user id and the product id taken from the extras.
				requst = "http://hd.example/bkbladmin/api/getgoodscoreresult.aspx?uid="
						+BasicUserInfo.u_id
						+ "&id=" + productid;
				requst = Global.urlChange(requst);
				resultScore = JSONProvider.getJSONData(requst);
				Log.v(TAG + "request", requst);
				Log.v(TAG + "resultScore", resultScore);

				parseScore(resultScore);
				// Only the exact string "1" counts as success; a null left by a failed parse goes
				// to REWARD_FAIL.
				if ("1".equals(goodScoreResult.isSuccess)) {
					Message mes = new Message();
					mes.what = INTERFACE_CHANGE;
					handler.sendMessage(mes);
				} else {
					Message mes = new Message();
					mes.what = REWARD_FAIL;
					handler.sendMessage(mes);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				// Any exception in the request or parse replaces errString with a generic network
				// message before reporting failure.
				errString = "网络异常，请稍后再试";
				handler.sendEmptyMessage(REWARD_FAIL);
			}
		}
	};

	/**
	 * 解析乐乡币余额
	 * 
	 * @param strResult
	 */
	private void parseLexiangMoney(String strResult) {
		Log.v("parseLexiangMoney", "parseLexiangMoney");

		try {
			JSONTokener jsonParser = new JSONTokener(strResult);
			// Expects a JSON object at the top level with integer uid and score.
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			lexiangValue.uId = jsonObject.getInt("uid");
			lexiangValue.score = jsonObject.getInt("score");
			// Also updates the shared balance that handler and findView display.
			Global.lexiangMoney = lexiangValue.score;
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	private void parseScore(String result) {
		try {
			Log.v("parsonScore", result);
			JSONTokener jsonParser = new JSONTokener(result);
			Log.v("jsonParser.toString()", jsonParser.toString());
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			goodScoreResult.isSuccess = jsonObject.getString("success");
			// check_code, user_email and current_score are read only on success; otherwise the
			// server's err text becomes errString.
			if ("1".equals(goodScoreResult.isSuccess)) {
				goodScoreResult.checkCode = jsonObject.getString("check_code");
				goodScoreResult.userEmail = jsonObject.getString("user_email");
				goodScoreResult.currentScore = jsonObject
						.getString("current_score");
			} else {
				errString = jsonObject.getString("err");
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			// Resetting isSuccess makes the worker take the failure path even if a previous
			// request succeeded.
			goodScoreResult.isSuccess = null;
			errString = "网络异常，请稍后再试";
		}

	}

	/**
	 * Holds server reply fields as raw Strings; currentScore must be numeric text because handler
	 * parses it as an int.
	 */
	public class GoodScoreResult {
		public String isSuccess;
		public String checkCode;
		public String userEmail;
		public String currentScore;

	}

	private void findView() {
		Log.v(TAG, "findView()");
		RL_BigBack = (RelativeLayout) findViewById(R.id.RL_bigBack);
		sv_container = (ScrollView) findViewById(R.id.sv_container);
		ib_rewardback = (ImageButton) findViewById(R.id.ib_rewardback);
		tv_excessMoney = (TextView) findViewById(R.id.tv_excessMoney);
		tv_rewardName = (TextView) findViewById(R.id.tv_rewardName);
		tv_excessNum = (TextView) findViewById(R.id.tv_excessNum);
		tv_marketPrice = (TextView) findViewById(R.id.tv_marketPrice);
		tv_description = (TextView) findViewById(R.id.tv_description);
		tv_score = (TextView) findViewById(R.id.tv_score);
		iv_exchangePho = (ImageView) findViewById(R.id.iv_exchangePho);
		btn_exchange = (Button) findViewById(R.id.btn_exchange);

		// Starts with the cached global balance; the onResume worker refreshes it later.
		tv_excessMoney.setText(new StringBuilder()
				.append(Global.lexiangMoney)
				.toString());
		tv_rewardName.setText(rewardName);
		tv_excessNum.setText(excessNum);
		tv_marketPrice.setText("    " + marketPrice);
		tv_description.setText(description);
		tv_score.setText("兑换标准：" + score + "乐豆");

		Bitmap bitmap = null;
		// The URL is set as the view's tag so the callback can confirm, through findViewWithTag,
		// that the view still belongs to this URL before setting the bitmap.
		iv_exchangePho.setTag(img_url);
		// An empty URL skips loading and leaves the ImageView unchanged.
		if (!"".equals(img_url)) {
			try {

				// If loadDrawable returns a bitmap it is set below right away; the callback sets
				// the image only when the tag still matches.
				bitmap = asyncImageLoader.loadDrawable(img_url,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {

								ImageView imageViewByTag = (ImageView) iv_exchangePho
										.findViewWithTag(imageUrl);

								if (imageViewByTag != null) {

									imageViewByTag.setImageBitmap(imageDrawable);

								}
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
				bitmap = null;
			}
		}
		if (bitmap != null) {
			Log.v(TAG, "cachedImage!=null");
			iv_exchangePho.setImageBitmap(bitmap);
		}
		int b = Integer.parseInt(excessNum);
		Log.v(TAG, String.valueOf(b));
		// With zero or negative stock the button is disabled and dimmed to alpha 100 of 255;
		// otherwise fully opaque.
		if (Integer.parseInt(excessNum) <= 0) {
			Log.v(TAG, "Integer.parseInt(excessNum) <= 0");
			btn_exchange.setEnabled(false);
			btn_exchange.getBackground().setAlpha(100);
		} else {
			btn_exchange.setEnabled(true);
			btn_exchange.getBackground().setAlpha(255);
		}

		btn_exchange.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.v("onClick", mThread + "");
				if ("0".equals(BasicUserInfo.is_you)) {
					handler.sendEmptyMessage(100);
				} else {

					Log.v(TAG + "BasicUserInfo.u_tel", BasicUserInfo.u_tel);
					// The phone number must be exactly 11 characters; any other length offers to
					// open BindTelePhone instead of exchanging.
					if (BasicUserInfo.u_tel.length() != 11) {
						new AlertDialog.Builder(ExchangeRewards.this)
								.setMessage("需要绑定手机号才能进行兑换，是否进行手机绑定")
								.setTitle("奖品兑换")
								.setNegativeButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// 跳转到手机绑定页面

												Intent intent = new Intent();
												intent
														.setClass(
																getApplicationContext(),
																BindTelePhone.class);
												startActivity(intent);

											}
										})
								.setPositiveButton("取消",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).show();

					} else {

						new AlertDialog.Builder(ExchangeRewards.this)
								.setMessage("确实要兑换该物品吗")
								.setTitle("奖品兑换")
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										})
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {

												// Prevents a second exchange request while one is in
												// flight; handler clears mThread when a result
												// arrives.
												if (mThread == null) {
													mThread = new Thread(
															runnable);
													mThread.start();
												}
											}
										}).show();
					}
				}
			}
		});

		ib_rewardback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the exchange thread is tracked here; balance threads started in onResume are not
		// interrupted.
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
		Log.v(TAG, "onDestroy()");
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new balance-refresh thread starts on every resume, including the first one right after
		// onCreate.
		Thread mLexiangThread = new Thread(runnableLexiang);
		mLexiangThread.start();

	}

	/**
	 * Parsed form of the balance reply; only score is copied out, into Global.lexiangMoney.
	 */
	private class LexiangValue {
		public int uId;
		public int score;
	}

}
