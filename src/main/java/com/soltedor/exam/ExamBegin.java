/*
 * Runs one round of a timed multiple-choice quiz as an Android activity. onCreate resets the
 * static ExamRecord right and wrong counts and wires the views. Each onResume does one of two
 * things: if onPause saw a home launcher on top, it scores the current question as wrong;
 * otherwise it starts AsyncLoadData. AsyncLoadData fetches a question over HTTP, fills the static
 * Data list, starts a 15 second MyCount timer and arms the submit button. Tapping a row in
 * MyAdapter marks one option, and submitting runs AsyncPushExam, whose reply leads to a reload, a
 * toast or ExamResult; a timeout opens ExamResult as a wrong answer.
 */
package com.soltedor.exam;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;
import com.soltedor.lxtv.AsyncImageLoader;
import com.soltedor.lxtv.BasicUserInfo;
import com.soltedor.lxtv.CornerListView;
import com.soltedor.lxtv.Global;
import com.soltedor.lxtv.R;
import com.soltedor.lxtv.SplashScreen;
import com.soltedor.lxtv.VoteModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamBegin extends BaseActivity {
	private String examID;
	private String options;
	private String question;

	CornerListView lv;
	/**
	 * Options of the question on screen, shared by the adapter, the submit listener and
	 * AsyncPushExam. onResume swaps in an empty list and AsyncLoadData.onPostExecute replaces it
	 * with the fetched rows; being static, it is one list for the whole process.
	 */
	public static List<optionmodel> Data;
	List<VoteModel> selectedData;
	List<Map<String, Object>> list;
	ProgressDialog loadfavDialog;
	ProgressDialog loadfavDialog1;
	AsyncImageLoader asyncImageLoader;
	Bundle bundle;
	TextView vote_title;

	private Button sendbtn;

	String hd_idString;
	private TextView asktv;
	private TextView rightnotv;
	private TextView wrongnotv;
	private TextView currentnametv;
	private ImageButton backbtn;
	MyAdapter adapter;

	String title;
	private ListView cornerListView = null;

	private RelativeLayout halfLayout;

	private TextView ordertv;

	private String id = "";

	/**
	 * checkedoptionname is filled by the submit listener. ischecked turns true on the first tap
	 * and onResume does not reset it. checkedposition is the row drawn highlighted, and -100 means
	 * none because list positions start at 0.
	 */
	String checkedoptionname = null;
	boolean ischecked = false;
	int checkedposition = -100;
	int parentid;

	public TextView mtimeshow = null;

	// 这个地方要新建一个实体的计时器class
	MyCount mc;

	// define the countdown fucntion by ourself easily.
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 结束以后的方法：超时按答错处理
			ExamRecord.wrongnum++;

			// A timeout counts as a wrong answer and hands ExamResult the marker "timeout" instead
			// of "0" or "1", together with the question text and its id.
			Bundle bundle = new Bundle();
			bundle.putString("is_correct", "timeout");
			bundle.putString("ask", (String) asktv.getText());
			bundle.putString("examid", examID);

			Intent intent = new Intent(ExamBegin.this, ExamResult.class);
			intent.putExtras(bundle);
			startActivity(intent);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Example: with 14990 ms left the text is showTimeCount(14980), which gives "14 : 98".
			mtimeshow.setText(showTimeCount(millisUntilFinished - 10));
		}
	}

	/**
	 * Formats milliseconds as two-digit seconds and hundredths, "ss : hh". Example: 5070 gives sec
	 * 5 and mi 70, so "05" and "0"+7, that is "05 : 07"; 12345 gives "12 : 34". A negative input
	 * such as -5 gives sec 0 and mi -5, so "00 : 00". Seconds of 100 or more print with three
	 * digits.
	 */
	public String showTimeCount(long time) {

		// 转换成秒数
		long sec = time / 1000;

		// 未转换的毫秒数，需要用来转换成百毫秒数
		long mi = time - sec * 1000;

		String secstr;
		if (sec < 10) {
			secstr = "0" + String.valueOf(sec);
		} else {
			secstr = String.valueOf(sec);

		}

		String milstr;
		// mi / 10 drops the last millisecond digit; below 100 the result is a single digit and
		// gets a leading zero.
		if (mi < 100) {
			milstr = "0" + String.valueOf(mi / 10);
		} else {
			milstr = String.valueOf(mi / 10);

		}

		return String.valueOf(secstr + " : " + milstr);
	}

	/**
	 * Set by onPause when a home launcher is in front, then read and cleared by the next onResume
	 * to score the abandoned question as wrong.
	 */
	private boolean ishomed = false;

	@Override
	protected void onResume() {
		super.onResume();

		if (ishomed) {
			// 按了HOME键离开后回来，本题按答错处理
			ishomed = false;
			// The abandoned question's timer is cancelled so its onFinish cannot count a second
			// wrong answer; any exception here, such as mc still being null, is ignored.
			try {
				mc.cancel();
			} catch (Exception e) {
			}
			Toast.makeText(getApplicationContext(), "哎呀，你已经错过该题了", Toast.LENGTH_LONG)
					.show();

			System.out.println("按了HOME后resume页面");

			System.out.println("回答错误");
			ExamRecord.wrongnum++;

			// Unlike a timeout, leaving through home is reported to ExamResult as an ordinary
			// wrong answer, "0".
			Bundle bundle = new Bundle();
			bundle.putString("is_correct", "0");
			bundle.putString("ask", (String) asktv.getText());
			bundle.putString("examid", examID);

			Intent intent = new Intent(ExamBegin.this, ExamResult.class);
			intent.putExtras(bundle);
			startActivity(intent);

		} else {
			// Every other resume builds a fresh 15 s timer ticking every 10 ms and loads a new
			// question. The timer is started only when loading finishes; the timer of the question
			// left on the last pause is cancelled first, so that it cannot end the new one.
			if (mc != null) {
				mc.cancel();
			}
			mc = new MyCount(15000, 10);

			// No row is highlighted in the new question.
			checkedposition = -100;

			// Alpha 120 of 255 makes the background a little under half opaque.
			halfLayout.getBackground().setAlpha(120);
			asktv = (TextView) findViewById(R.id.ask);

			// 新建一个内部的数据ArrayList，并告诉仍显示上一题的列表
			Data = new ArrayList<optionmodel>();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			selectedData = new ArrayList<VoteModel>();
			cornerListView = (ListView) findViewById(R.id.listView1);
			cornerListView.setDividerHeight(10);
			// Example: on a 480 px wide screen the list is 408 px wide, the same 85% the rows use
			// in getView.
			cornerListView.getLayoutParams().width = (int) (SplashScreen.screenwidth_px * 0.85);
			// 异步加载题目和选项
			AsyncLoadData aldAsyncLoadData = new AsyncLoadData();
			// The argument 513 reaches doInBackground, which does not read it.
			aldAsyncLoadData.execute(513);

			rightnotv.setText(String.valueOf(ExamRecord.rightnum));
			wrongnotv.setText(String.valueOf(ExamRecord.wrongnum));
		}

	}

	/**
	 * get the all apps of home.
	 */
	private List<String> getHomes() {
		// Collects the package name of every activity answering a MAIN intent with the HOME
		// category, that is, the installed launchers; a package with several such activities
		// appears more than once.
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = this.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = packageManager
				.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			names.add(ri.activityInfo.packageName);
			System.out.println(ri.activityInfo.packageName);
		}
		return names;
	}

	/**
	 * whether the top running activity belongs to a home launcher.
	 */
	public boolean isHome() {
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns at most the foremost task, and its top activity's package is
		// compared with the launcher packages; rti.get(0) needs at least one task in the list.
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		return getHomes().contains(rti.get(0).topActivity.getPackageName());
	}

	@Override
	public void onPause() {

		System.out.println("执行了onpause方法!!!");

		// This runs while the activity leaves the foreground, so a launcher on top means the user
		// went to the home screen rather than to another activity such as ExamResult.
		if (isHome()) {
			System.out.println("按了HOME键盘，退到了桌面");
			ishomed = true;
		} else {
			System.out.println("paused,没退到桌面");
		}

		System.out.println("按了Home键盘");

		super.onPause();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of a back press opens the exit dialog; key repeats and the up
		// event pass straight through. The event is handed to super in every case.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			new AlertDialog.Builder(ExamBegin.this).setIcon(R.drawable.icon57)
					.setTitle("退出").setMessage("确定退出本轮答题？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Yes stops the timer so it cannot fire after leaving, then opens
							// ExamMain with CLEAR_TOP, which removes the activities above an
							// existing ExamMain in the task.
							mc.cancel();
							Intent intent = new Intent(ExamBegin.this,
									ExamMain.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}).setNegativeButton("否", null).show();

		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Shows the avatar at 40 by 40. A bitmap returned at once by loadDrawable is used directly;
	 * otherwise the xxx drawable becomes the background, and the callback, when the loader calls
	 * it, sets the bitmap. Every exception is swallowed, so onCreate goes on without an avatar.
	 */
	public void setmyicon(String myiconurl) {
		try {
			final ImageView iv3 = (ImageView) findViewById(R.id.imageView3);
			asyncImageLoader = new AsyncImageLoader();
			Bitmap cachedImage = null;
			try {
				cachedImage = asyncImageLoader.loadDrawable(myiconurl,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								iv3.setImageBitmap(imageDrawable);

								iv3.getLayoutParams().height = 40;
								iv3.getLayoutParams().width = 40;
							}
						});
			} catch (Exception e) {
			}
			if (cachedImage == null) {
				iv3.setBackgroundResource(R.drawable.xxx);
				iv3.getLayoutParams().height = 40;
				iv3.getLayoutParams().width = 40;
			} else {

				iv3.setImageBitmap(cachedImage);
				iv3.getLayoutParams().height = 40;
				iv3.getLayoutParams().width = 40;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_exam_begin);

		// 设置答题界面中的头像
		setmyicon(Global.photo_url);

		ordertv = (TextView) findViewById(R.id.textView2);

		// 首先初始化答题计数的全局变量
		ExamRecord.wrongnum = 0;
		ExamRecord.rightnum = 0;

		rightnotv = (TextView) findViewById(R.id.rightnum);
		wrongnotv = (TextView) findViewById(R.id.wrongnum);

		mtimeshow = (TextView) findViewById(R.id.textView4);

		backbtn = (ImageButton) findViewById(R.id.backbtn);

		// 找到答案提交按钮
		sendbtn = (Button) findViewById(R.id.nextbtn3);

		// 半透明背景。
		halfLayout = (RelativeLayout) findViewById(R.id.halfparentlayout);

		// 设置最上边的名字
		currentnametv = (TextView) findViewById(R.id.textView1);
		currentnametv.setText(BasicUserInfo.u_name);

		// 返回按钮：确认后退出本轮答题
		backbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				new AlertDialog.Builder(ExamBegin.this)
						.setIcon(R.drawable.icon57).setTitle("退出")
						.setMessage("确定退出本轮答题？")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Same exit path as the hardware back key in dispatchKeyEvent.
								mc.cancel();
								Intent intent = new Intent(ExamBegin.this,
										ExamMain.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						}).setNegativeButton("否", null).show();

			}
		});

	}

	// 把响应内容读成字符串
	protected static String retrieveInputStream(HttpEntity httpEntity) {
		// getContentLength is -1 when the length is unknown, and 10000 chars are used instead.
		// Each read fills at most length chars.
		int length = (int) httpEntity.getContentLength();
		// 长度未知时为-1，改用10000
		if (length < 0)
			length = 10000;
		StringBuffer stringBuffer = new StringBuffer(length);
		// Example: a body with Content-Length 2048 gets a 2048-char buffer, read in a loop until
		// read returns -1. An IllegalStateException or IOException ends reading and returns the
		// text gathered so far, possibly empty.
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					httpEntity.getContent(), "UTF-8");
			char buffer[] = new char[length];
			int count;
			while ((count = inputStreamReader.read(buffer, 0, length)) > 0) {
				stringBuffer.append(buffer, 0, count);
			}
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
		return stringBuffer.toString();
	}

	/**
	 * Runs one GET and returns the body as text whatever the HTTP status. Any failure is rethrown
	 * wrapped in a plain Exception, and the abort in finally releases the request on both paths.
	 */
	protected static String getRequest(String url, DefaultHttpClient client)
			throws Exception {
		String result = "";

		HttpGet getMethod = new HttpGet(url);

		System.out.println("投票结果加密后url是:" + url);
		try {

			HttpResponse httpResponse = client.execute(getMethod);

			httpResponse.getStatusLine().getStatusCode();

			result = retrieveInputStream(httpResponse.getEntity());

		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			getMethod.abort();
		}
		return result;
	}

	/**
	 * One answer option: its text as sent by the server and whether the user has marked it.
	 */
	public class optionmodel {
		boolean ischecked;
		String optionname;

	}

	/**
	 * Runs on the AsyncTask worker thread. The options go into a new list, which onPostExecute
	 * makes Data on the UI thread; on any failure the list comes back empty. In that case
	 * question, options, id and examID keep their previous values.
	 */
	private List<optionmodel> getData() {
		checkedposition = -100;
		// 新建一个内部的数据ArrayList
		List<optionmodel> rows = new ArrayList<optionmodel>();

		try {
			String resultString = getRequest(
					Global.urlChange("http://service.example/GetAppQMKKQuestion.aspx"),
					new DefaultHttpClient(new BasicHttpParams()));

			// 把得到的文字存成json对象

			JSONObject resultJsonObject = new JSONObject(resultString.toString());
			// 根据结果封装的字
			id = resultJsonObject.getString("id");
			// id and examID hold the same question id; id is sent with the answer, and examID goes
			// to ExamResult.
			examID = id;
			// A missing question or options key throws JSONException after id has already been
			// updated, and rows comes back empty.
			question  = resultJsonObject.getString("question");
			options = resultJsonObject.getString("options");

			// Brackets and quotes are stripped before splitting on commas. Example: ["Yes","No"]
			// gives Yes and No, but ["Red","Blue, dark"] gives three options, Red, Blue and "
			// dark", with the leading space kept.
			String[] optionarr = options.replace("[", "")
					.replace("]", "").replace("\"", "").split(",");

			for (int i = 0; i < optionarr.length; i++) {
				optionmodel om = new optionmodel();
				om.optionname = optionarr[i];
				om.ischecked = false;
				rows.add(om);
			}

		} catch (Exception ee) {
			System.out.println(ee.getMessage());
			ee.printStackTrace();
		}
		return rows;
	}

	/**
	 * Scales a bitmap to screen width minus 40 by 250 px with separate x and y factors, so the
	 * aspect ratio is not kept. Example: a 200x100 bitmap on a 480 px screen gets factors 2.2 and
	 * 2.5 and comes out 440x250.
	 */
	public Bitmap formatbitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 缩放到屏幕宽度减40、高250
		int newWidth = SplashScreen.screenwidth_px - 40;
		int newHeight = 250;
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
	}

	public class AsyncLoadData extends AsyncTask<Integer, Void, Void> {
		/**
		 * checked belongs to this task instance and is set by its submit listener once a marked
		 * option is found.
		 */
		boolean checked = false;
		List<optionmodel> rows;

		public AsyncLoadData() {
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		protected void onPreExecute() {
			// 在读取解析数据之前显示，正在解析

			loadfavDialog1 = ProgressDialog.show(ExamBegin.this, "加载中...",
					"请稍候...", true, false);

		}

		@Override
		protected Void doInBackground(Integer... urls) {

			// 开始解析数据
			rows = getData();

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			// 解析完毕，去除正在解析的进度条
			loadfavDialog1.dismiss();
			// Data is only swapped here, on the UI thread, so the adapter never sees the list
			// while the worker is building it.
			Data = rows;
			mc.start();
			// question is still null if no fetch has ever succeeded, so trim throws, the adapter
			// is not set and only the error is printed.
			try {

				asktv.setText(question.trim());
				// Example: after 2 right and 1 wrong answers the label reads 第4题.
				ordertv.setText("第"
						+ String.valueOf(ExamRecord.rightnum
								+ ExamRecord.wrongnum + 1) + "题");
				adapter = new MyAdapter(getApplicationContext());

				cornerListView.setAdapter(adapter);

			} catch (Exception e) {
				System.out.println("err:" + e.getMessage());
			}

			// Submit takes the first marked option in list order. The timer is cancelled before
			// the request so it cannot time the question out while the answer is in flight.
			sendbtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// 判断当前选中的是哪一项

					for (int i = 0; i < Data.size(); i++) {

						if (Data.get(i).ischecked) {
							checked = true;
							checkedoptionname = Data.get(i).optionname;

							break;
						}

					}

					if (checked) {
						// 首先Mc停止计时。
						mc.cancel();
						System.out.println("编号为" + id + "的选择题选择的答案是"
								+ checkedoptionname);

						// 提交选中的答案
						AsyncPushExam ape = new AsyncPushExam();
						// Question id, user id and the chosen text, in the order AsyncPushExam
						// puts them into the query string.
						ape.execute(id, BasicUserInfo.u_id,
								checkedoptionname);

					} else {
						Toast.makeText(getApplicationContext(), "请至少选择一项",
								Toast.LENGTH_SHORT).show();
						System.out.println("提交失败,至少选择一项进行提交");
					}

				}
			});

		}
	}

	ProgressDialog progressDialog2;

	public class AsyncPushExam extends AsyncTask<String, Void, Void> {
		JSONObject result, sendresult, son_book;
		String resultstrString = "", errString;

		@Override
		protected void onPreExecute() {
			// 在读取解析数据之前显示，正在解析

			progressDialog2 = ProgressDialog.show(ExamBegin.this, "提交中",
					",请稍候...", true, false);

		}

		@Override
		protected Void doInBackground(String... params) {
			System.out.println("begin 提交答案");

			// Stays null when the request fails, and sendresult then stays null as well.
			String resultString = null;

			try {
				resultString = getRequest(
						Global.urlChange("http://service.example/PushUserJoinAppQMKK.aspx?id="
								+ params[0] + "&uid="
								+ params[1] + "&choose=" + params[2]),
						new DefaultHttpClient(new BasicHttpParams()));

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (resultString != null) {
					sendresult = new JSONObject(resultString.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			System.out.println("提交动态返回结果:" + sendresult);

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			// 解析完毕，去除正在解析的进度条
			progressDialog2.dismiss();

			// 请求失败或返回无法解析时没有结果可处理
			if (sendresult == null) {
				return;
			}

			try {
				// Reply codes: "2" fetches another question, and "3" shows a toast and leaves the
				// timer stopped, since submit already cancelled it. "1" is decided by is_correct,
				// and any other value falls through to the final log line. A missing key throws
				// into the catch below.
				if (sendresult.getString("success").equals("2")) {
					// 该题目已经做过，加载下一题

					mc.cancel();
					Toast.makeText(getApplicationContext(), "该题已经答过,自动载入下一题",
							Toast.LENGTH_SHORT).show();

					// The new AsyncLoadData restarts the timer itself once loading ends.
					AsyncLoadData ald = new AsyncLoadData();
					ald.execute(513);
					return;
				} else if (sendresult.getString("success").equals("3")) {
					Toast.makeText(getApplicationContext(), "您的乐豆不足", Toast.LENGTH_SHORT)
							.show();
					return;
				} else if (sendresult.getString("success").equals("1")) {

					if (sendresult.getString("is_correct").equals("0")) {
						System.out.println("回答错误");
						ExamRecord.wrongnum++;

						Bundle bundle = new Bundle();
						bundle.putString("is_correct", "0");
						bundle.putString("ask", (String) asktv.getText());
						bundle.putString("examid", examID);

						Intent intent = new Intent(ExamBegin.this,
								ExamResult.class);
						intent.putExtras(bundle);
						startActivity(intent);

					}

					else if (sendresult.getString("is_correct").equals("1")) {
						System.out.println("回答正确");
						ExamRecord.rightnum++;

						// The correct answer's index in Data becomes its letter, A for 0 through G
						// for 6, matching the labels in getView. An answer not found, or found at
						// index 7 or beyond, leaves correct_choose unset.
						Bundle bundle = new Bundle();
						bundle.putString("is_correct", "1");
						bundle.putString("examid", examID);

						bundle.putString("ask", (String) asktv.getText());
						bundle.putString("correct_answer",
								sendresult.getString("correct_answer"));

						// 去options里查找对应的位置
						for (int i = 0; i < Data.size(); i++) {
							// 如果找得到
							if (sendresult.getString("correct_answer").equals(
									Data.get(i).optionname)) {
								// 接着根据i的位置，
								switch (i) {
								case 0:
									bundle.putString("correct_choose", "A");
									break;
								case 1:
									bundle.putString("correct_choose", "B");
									break;
								case 2:
									bundle.putString("correct_choose", "C");
									break;
								case 3:
									bundle.putString("correct_choose", "D");
									break;
								case 4:
									bundle.putString("correct_choose", "E");
									break;
								case 5:
									bundle.putString("correct_choose", "F");
									break;
								case 6:
									bundle.putString("correct_choose", "G");
									break;

								}

								break; // 坚决跳出这个查找循环吧
							}
						}

						bundle.putString("current_score",
								sendresult.getString("current_score")); // 现在的分数

						Intent intent = new Intent(ExamBegin.this,
								ExamResult.class);
						intent.putExtras(bundle);
						startActivity(intent);

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();

			}

			// Reached for "1", for unknown codes and after a JSONException; the "2" and "3"
			// branches return before it.
			System.out.println("提交返回结果是:" + sendresult.toString());

		}
	}

	/**
	 * Draws one row per entry of the static Data, read at draw time, so swapping Data and calling
	 * notifyDataSetChanged refreshes the list.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);

		}

		public int getCount() {

			if (Data != null) {
				return Data.size();
			} else {
				return 0;
			}

		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so a row's
			// highlight comes only from checkedposition below.
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.exam_item, null);
			holder.itemnametv = (TextView) convertView
					.findViewById(R.id.itemname);

			holder.checkbox = (CheckBox) convertView
					.findViewById(R.id.checkBox1);

			// 设置选项题的标头
			switch (position) {
			case 0:
				holder.itemnametv.setText("A:" + Data.get(position).optionname);
				break;
			case 1:
				holder.itemnametv.setText("B:" + Data.get(position).optionname);
				break;
			case 2:
				holder.itemnametv.setText("C:" + Data.get(position).optionname);
				break;
			case 3:
				holder.itemnametv.setText("D:" + Data.get(position).optionname);
				break;
			case 4:
				holder.itemnametv.setText("E:" + Data.get(position).optionname);
				break;
			case 5:
				holder.itemnametv.setText("F:" + Data.get(position).optionname);
				break;
			case 6:
				holder.itemnametv.setText("G:" + Data.get(position).optionname);
				break;
			}

			holder.rlLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl);

			holder.rlLayout.getLayoutParams().width = (int) (SplashScreen.screenwidth_px * 0.85);
			// Example: "A:" plus a 17-char option is 19 chars, so the row grows to 100 px.
			if (holder.itemnametv.getText().length() > 18) {
				// 就是如果数量太多了把高度就加到动态的100px
				holder.rlLayout.getLayoutParams().height = 100;
			}
			// Because rows are rebuilt on each redraw, this check is what moves the highlight
			// after a tap calls notifyDataSetChanged.
			if (checkedposition == position) {
				holder.rlLayout
						.setBackgroundResource(R.drawable.examdown);

				System.out.println("变色行id是" + checkedposition);
			}

			holder.rlLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// This branch runs only on the first tap since the activity was created, when
					// nothing else is marked. After it, ischecked stays true for later questions
					// too, and the else branch clears every other row.
					if (!ischecked) {
						// 第一次选中；
						v.setBackgroundResource(R.drawable.examdown);
						System.out.println("选中了改行");

						ischecked = true;
						checkedposition = position;

						Data.get(position).ischecked = true;

					} // 已经有选中的了；
					else {

						// Matching is by text, not index: every option with the tapped option's
						// text is marked, but only the tapped position is highlighted.
						for (int i = 0; i < Data.size(); i++) {
							if (Data.get(i).optionname.equals(Data
									.get(position).optionname)) {
								Data.get(i).ischecked = true;
								ischecked = true;
								checkedposition = position;
							} else {
								Data.get(i).ischecked = false;
							}
						}

					}

					adapter.notifyDataSetChanged();

				}
			});

			return convertView;
		}

	}

	/**
	 * Views of one option row, filled in getView; a new holder is made on each call and is not
	 * stored on the view.
	 */
	public final class ViewHolder {
		public TextView itemnametv;
		public CheckBox checkbox;
		public RelativeLayout rlLayout;
		public ImageView bingo;

	}
}
