/*
 * Shows the players returned by a play-status service in a horizontal list and lets the user start
 * an answering round, see ranks, open collected items or help, with a balance label at the top.
 * onCreate wires the buttons and starts AsynEnterRoom; when the enter request reports success, it
 * starts AsyncLoadData, which fills personArray on a worker thread and then sets MyAdapter on the
 * list to draw it. AsyncCheck runs on the start button and opens ExamBegin only when a phone
 * number is bound and the server answers "1". onResume refreshes the balance through
 * AsyncGetUserMoney, and onDestroy sends a cancel request to leave the room. Each request URL is
 * passed through Global.urlChange first and fetched with either the static
 * getRequest/retrieveInputStream pair or JSONProvider.
 */
package com.soltedor.exam;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;
import com.soltedor.lxtv.AsyncImageLoader;
import com.soltedor.lxtv.BasicUserInfo;
import com.soltedor.lxtv.CornerListView;
import com.soltedor.lxtv.Global;
import com.soltedor.lxtv.JSONProvider;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ExamMain extends BaseActivity {
	String title;
	private String TAG = "ExamMain";
	private ImageButton iButton;
	private List<Map<String, String>> listData = null;
	private List<Map<Integer, String>> urlData = null;
	private SimpleAdapter madapter = null;
	CornerListView lv;
	Bundle bundle;
	private ImageView vote_imageImage;
	List<Map<String, Object>> list;
	int parentid;
	private LinearLayout footlayout;
	private HorizontalListView cornerListView = null;
	private TextView vote_renqitv;
	private List<Map<String, Object>> mData;
	/**
	 * Created once in onCreate, appended to by getData on a worker thread, and read by MyAdapter
	 * for the row count, names, scores, avatars and the user id opened on click; each load adds
	 * its entries after any already present.
	 */
	private List<Person> personArray;
	/**
	 * Replaced by a new loader each time an AsyncLoadData or AsyncCheck is constructed;
	 * MyAdapter.getView uses whichever instance is current when a row is bound.
	 */
	AsyncImageLoader asyncImageLoader;
	private Button beginimg;
	
	TextView vote_title;
	private String titleString = "";
	private boolean haschecked = false;
	private int maxvotenumber = 0;
	List<Person> Data;
	private Button rankimg;
	
	/**
	 * Shared by AsyncLoadData and AsyncCheck: each shows a dialog into this field in onPreExecute
	 * and dismisses it in onPostExecute, so it always refers to the most recently shown dialog.
	 */
	ProgressDialog loadfavDialog;
	List<VoteModel> selectedData;
	private String number;
	private ImageButton backbtn ;
	private String imgurl;
	TextView currentledou;
	MyAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_main);
		
		currentledou=(TextView)findViewById(R.id.textView1);		
		// Shows the cached Global.lexiangMoney at once; AsyncGetUserMoney, started from onResume,
		// replaces it with the server's value when that request succeeds.
		currentledou.setText("当前乐豆 "+String.valueOf(Global.lexiangMoney));
		
		/* iButton指向XML中的ImageButton */
		iButton = (ImageButton) findViewById(R.id.ib_help);
		/* 加入处理, 利用setOnClickListener事件处理 */
		iButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExamMain.this,ExamAbout.class);
				startActivity(intent);
			}
		});


		footlayout=(LinearLayout)findViewById(R.id.foot);
		
		Button  collectbtn=(Button)findViewById(R.id.button1);
		collectbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExamMain.this,ExamCollect.class);
				startActivity(intent);
			}
		});
		rankimg=(Button)findViewById(R.id.rankbtn);
		rankimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(ExamMain.this,ExamRank.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		beginimg=(Button)findViewById(R.id.nextbtn3);
		beginimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 首先登录
				if(BasicUserInfo.is_you.equals("0")){
					Toast.makeText(getApplicationContext(), "请先登录",Toast.LENGTH_SHORT).show();
				}else{
					//先判断用户是否能玩.
					AsyncCheck ac=new AsyncCheck();
					ac.execute(513);	
				}
			}
		});
		// Must exist before AsynEnterRoom is started below, because getData and MyAdapter both use
		// this list.
		personArray = new ArrayList<Person>();
		backbtn = (ImageButton) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cornerListView = (HorizontalListView) findViewById(R.id.listview);
		//进入房间
		AsynEnterRoom asynEnterRoom=new AsynEnterRoom();
		asynEnterRoom.execute(320);
		
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// The catch covers only creating and starting the task; a failed request is handled inside
		// AsyncGetUserMoney and leaves the label as it was.
		try{
			AsyncGetUserMoney agum=new AsyncGetUserMoney();
			agum.execute(513);
			
		}catch(Exception e){
			currentledou.setText("当前乐豆 "+0);
		}
		
	}


	/**
	 * Reads the entity body as UTF-8 text. The content length sizes both the StringBuffer and the
	 * char buffer. An IllegalStateException or IOException ends reading silently and returns
	 * whatever was appended so far, possibly "".
	 */
	protected static String retrieveInputStream(HttpEntity httpEntity) {
		int length = (int) httpEntity.getContentLength(); // 获取内容的长度
		// A negative length means the server sent none, so a 10000-char buffer is used. A length
		// of 0 gives a zero-size buffer, the first read returns 0, and the result is "".
		if (length < 0)
			length = 10000;
		StringBuffer stringBuffer = new StringBuffer(length); // 创建一个 stringbuffer
																// 对象，并给初始大小
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					httpEntity.getContent(), "UTF-8"); // 获取内容，并设置编码
			char buffer[] = new char[length]; // 创建并初始化buffer 数组
			int count;
			// Reads at most length chars per call into a buffer of length chars. For example, a
			// 2048-byte body is read in chunks of up to 2048 chars. The loop ends on the first read
			// that returns 0 or less.
			while ((count = inputStreamReader.read(buffer, 0, length)) > 0) // 获取内容
																				// ，存入数组
			{
				stringBuffer.append(buffer, 0, count); // 把数据添加到stringbuffer
														// 中
			}
		} catch (IllegalStateException | IOException e) {
		}
		return stringBuffer.toString(); // 返回值
	}

	/**
	 * Performs a blocking GET, so it must run off the UI thread, as each caller here does from
	 * doInBackground. Any exception from execute or reading is rethrown wrapped in a plain
	 * Exception, and abort runs in finally on both paths. The body is returned whatever the status
	 * code.
	 */
	protected static String getRequest(String url, DefaultHttpClient httpClient)
			throws Exception {
		HttpGet getMethod = new HttpGet(url);
		System.out.println("投票结果加密后url是:" + url);
		String content;
		try {
			HttpResponse httpResponse = httpClient.execute(getMethod);
			httpResponse.getStatusLine().getStatusCode(); // 获取响应代码
			content = ExamMain.retrieveInputStream(httpResponse.getEntity());
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			getMethod.abort();
		}
		return content;
	}

	/**
	 * Runs on the AsyncLoadData worker thread. Parses the reply as a JSON array of player objects
	 * that each need all seven string fields; a missing field throws JSONException, which ends the
	 * loop while keeping the players added before it. Any failure is only printed, and the shared
	 * list is returned either way.
	 */
	private List<Person> getData() {

		try {
			String url = "http://hd.quizapp.example/bkbladmin/api/GetUserPlayStatus.aspx?playtype=3";
			url = Global.urlChange(url);
			String getrequest = ExamMain.getRequest(url, new DefaultHttpClient(
					new BasicHttpParams()));
			System.out.println("在线抽奖列表返回的字符串:" + getrequest);
			JSONArray resultJsonArray = new JSONArray(getrequest.toString());
			for (int i = 0; i < resultJsonArray.length(); i++) {
				JSONObject o = resultJsonArray.getJSONObject(i);
				Person p = new Person();
				p.id = o.getString("id");
				p.user_id = o.getString("user_id");
				p.user_name = o.getString("user_name");
				p.user_img = o.getString("user_img");
				p.time = o.getString("time");
				p.play_type = o.getString("play_type");
				p.score = o.getString("score");
				personArray.add(p);

			}

		} catch (Exception ee) {
			System.out.println(ee.getMessage());
			ee.printStackTrace();
		}
		System.out.println("在线抽奖列表:" + personArray.toString());
		return personArray;
	}
	

	/**
	 * Sends the enter-room request for the current uid and returns the reply's "success" value as
	 * text. Returns "" when the request, the parse, or the cast to JSONObject fails (for example
	 * when the reply is a JSON array), and AsynEnterRoom treats that as not entered.
	 */
	private String getEnterRoom(){
		String result="";
		try{
			String url="http://hd.quizapp.example/bkbladmin/api/PushUserPlayStatus.aspx?uid="+BasicUserInfo.u_id+"&playtype=3";
			url = Global.urlChange(url);
			Log.v(TAG,"request EnterRoom:"+url);
			String resultString = JSONProvider.getJSONData(url);
			JSONTokener jsonParser = new JSONTokener(resultString);
			// 此时还未读取任何json文本，直接读取就是一个JsonObject对象。
			JSONObject resultJsonObject = (JSONObject) jsonParser.nextValue();
			Log.v(TAG,"RoomPerson: EnterRoom"+resultString);
			result =resultJsonObject.getString("success");
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Same endpoint as getEnterRoom with cancel=1 added; the reply is only logged and errors are
	 * only printed, so leaving has no effect on the screen.
	 */
	private void getAsynExitRoom() {
		String url;
		try {
			url = "http://hd.quizapp.example/bkbladmin/api/PushUserPlayStatus.aspx?uid="+BasicUserInfo.u_id+"&playtype=3&cancel=1";
			url = Global.urlChange(url);
			Log.v(TAG,"request ExitRoom:"+url);
			String resultString = JSONProvider.getJSONData(url);
			Log.v(TAG,"RoomPerson: ExitRoom"+resultString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Started after super.onDestroy; the cancel request completes on a background thread after
		// the screen has closed.
		AsynExitRoom asynExitRoom=new AsynExitRoom();
		asynExitRoom.execute(620);
		
	}
	
	public class AsynExitRoom extends AsyncTask<Integer, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Integer... params) {
			getAsynExitRoom();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
	
	/**
	 * resultLast is written in doInBackground and read in onPostExecute, which AsyncTask runs
	 * afterwards on the UI thread, so the value set by getEnterRoom is visible there.
	 */
	public class AsynEnterRoom extends AsyncTask<Integer, Void, Void> {
		String resultLast;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Integer... params) {
			resultLast=getEnterRoom();
			Log.v(TAG+"最终返回的数据是", resultLast);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// contains("1") accepts any success value holding the digit 1, not only exactly "1".
			// getEnterRoom returns "" on failure, which skips loading the list, as does a screen
			// that the user has left meanwhile.
			if(resultLast.contains("1") && !isFinishing()){
				Log.v(TAG, "1 == result");
				AsyncLoadData aldAsyncLoadData = new AsyncLoadData();
				aldAsyncLoadData.execute(513);
			}	
		}
	}
	
	private class Person {
		public String id;
		public String user_id;
		public String user_name;
		public String user_img;
		public String time;
		public String play_type;
		public String score;
	}
	
	public class AsyncLoadData extends AsyncTask<Integer, Void, Void> {
		/**
		 * Swaps in a new image loader before the list is fetched, so rows bound by the adapter
		 * this task creates use the new instance.
		 */
		public AsyncLoadData() {
			asyncImageLoader = new AsyncImageLoader();
		}
		@Override
		protected void onPreExecute() {
			// Indeterminate (true) and not cancelable (false), so the user cannot dismiss it while
			// the list is loading.
			loadfavDialog = ProgressDialog.show(ExamMain.this, "加载中...",
					"请稍候...", true, false);
		}
		@Override
		protected Void doInBackground(Integer... urls) {
			getData();
			return null;
		}
		@Override
		protected void onPostExecute(final Void unused) {
			// The adapter is created only after getData has returned, so getCount sees the
			// complete list; the dialog is dismissed after the try whether or not setting the
			// adapter failed.
			try {
				adapter = new MyAdapter(ExamMain.this);
				cornerListView.setAdapter(adapter);
			} catch (Exception e) {
				System.out.println("err:" + e.getMessage());
			}
			loadfavDialog.dismiss();
		}

	}
	
	/**
	 * Draws personArray in the horizontal list, one avatar, name and score per row. getItem and
	 * getItemId return fixed null and 0, so any code needing a row's data must index personArray
	 * by position.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflate;

		public MyAdapter(Context context) {
			this.mLayoutInflate = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return personArray != null ? personArray.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			System.out.println("getview");
			ViewHolder holder;
			// Inflates a row only when no recycled view is given; the ViewHolder stored as the tag
			// spares later findViewById lookups.
			if (convertView == null) {
				convertView = mLayoutInflate.inflate(R.layout.exam_person_gridview, null);
				holder = new ViewHolder();
				holder.iv_personPho = (ImageView) convertView.findViewById(R.id.iv_personPho);
				holder.tv_personName = (TextView) convertView.findViewById(R.id.tv_personName);
				holder.tv_personMoney = (TextView) convertView.findViewById(R.id.tv_personMoney);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on every bind, so that a recycled row opens the user it shows now.
			holder.iv_personPho.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					 // A visitor with is_you "0" gets a toast; other users open the profile screen
					 // through the implicit action, passing the row's user_id as "currentId".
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
			});
			Bitmap cachedImage = null;
			try {
				// The avatar URL is set as the tag so the load callback can find the view by URL;
				// if the row has since been reused for another user, findViewWithTag finds only
				// views still tagged with that URL.
				holder.iv_personPho.setTag(personArray.get(position).user_img);
				cachedImage = asyncImageLoader.loadDrawable(personArray
						.get(position).user_img, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						System.out.println("callback");
						ImageView imageViewByTag = (ImageView) cornerListView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageBitmap(imageDrawable);
							// Avatar is a square whose side is 8% of the screen height: a 1920 px
							// tall screen gives 153 px. Only its top is padded, so the picture
							// keeps the whole width.
							imageViewByTag.getLayoutParams().height = (int) (SplashScreen.screenheight_px * 0.08);
							imageViewByTag.getLayoutParams().width = (int) (SplashScreen.screenheight_px * 0.08);
							imageViewByTag.setScaleType(ScaleType.CENTER_CROP);
							imageViewByTag.setPadding(0, 20, 0, 0);
						}
					}
				});


				
			} catch (Exception e) {
			}

			// When the loader has no bitmap yet, or threw, the default user drawable is shown at
			// the same square size and padding as a loaded avatar, so the row keeps its size when
			// the picture arrives.
			if (cachedImage == null) {
				System.out.println("cachedImage == null");
				holder.iv_personPho.setImageResource(R.drawable.h_user);
				holder.iv_personPho.getLayoutParams().height = (int) (SplashScreen.screenheight_px * 0.08);
				holder.iv_personPho.getLayoutParams().width = (int) (SplashScreen.screenheight_px * 0.08);
				holder.iv_personPho.setScaleType(ScaleType.CENTER_CROP);
				holder.iv_personPho.setPadding(0, 20, 0, 0);
			} else {
				System.out.println("cachedImage !== null");
				holder.iv_personPho.setImageBitmap(cachedImage);
				holder.iv_personPho.getLayoutParams().height = (int) (SplashScreen.screenheight_px * 0.08);
				holder.iv_personPho.getLayoutParams().width = (int) (SplashScreen.screenheight_px * 0.08);
				holder.iv_personPho.setScaleType(ScaleType.CENTER_CROP);
				holder.iv_personPho.setPadding(0, 20, 0, 0);

			}

			holder.tv_personName.setText(personArray.get(position).user_name);
			// score is a String; string concatenation turns a null score into the text "null".
			holder.tv_personMoney.setText(personArray.get(position).score + "");
			return convertView;
		}

	}
	
	/**
	 * Static so that it holds no reference to the activity; one instance per inflated row, stored
	 * as that row's tag.
	 */
	static class ViewHolder {
		ImageView iv_personPho;
		TextView tv_personName;
		TextView tv_personMoney;
	}
	
	public class AsyncCheck extends AsyncTask<Integer, Void, Void> {

		JSONObject resultJsonObject;
		private String result;
		
		public AsyncCheck() {
			asyncImageLoader = new AsyncImageLoader();
		}
		
		@Override
		protected void onPreExecute() {
			
			loadfavDialog = ProgressDialog.show(ExamMain.this, "进入中...",
					"请稍候...", true, false);
		}

		@Override
		protected Void doInBackground(Integer... urls) {
			try {
				// Asks the server whether this uid may start; the reply's "success" value selects
				// the branch in onPostExecute.
				String url = "http://webservice.quizapp.example/PushUserJoinQMKKStart.aspx?uid="+BasicUserInfo.u_id;
				url = Global.urlChange(url);
				String getrequest = ExamMain.getRequest(url, new DefaultHttpClient(
						new BasicHttpParams()));
				resultJsonObject = new JSONObject(getrequest.toString());
				System.out.println("check:::"+getrequest);
			} catch (Exception ee) {
				System.out.println(ee.getMessage());
				ee.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {
			// Dismissed first, so every branch, including a JSONException, leaves no dialog on
			// screen.
			loadfavDialog.dismiss();
			try {
				// The phone check comes before the server reply is looked at, so a user whose
				// number is not 11 characters gets the binding prompt even when the request
				// succeeded.
				if (BasicUserInfo.u_tel == null || BasicUserInfo.u_tel.length() != 11) {
					Toast.makeText(getApplicationContext(),"您的手机还没有绑定,请到个人中心绑定手机 ", Toast.LENGTH_SHORT).show();
					
				} else {
					// A null object means the request or parse failed. "0" or failure gives a
					// network-error toast, "2" means already answered today, "3" means the balance
					// is too low, "1" opens ExamBegin with from=exammain, and any other value
					// shows nothing. A missing "success" key throws JSONException, which is only
					// printed.
					if (resultJsonObject == null || resultJsonObject.getString("success").equals("0")) {
						Toast.makeText(getApplicationContext(), "网络异常，请稍后再试",
								Toast.LENGTH_SHORT).show();
					} else if (resultJsonObject.getString("success").equals(
							"2")) {
						Toast.makeText(getApplicationContext(), "您今天已经答过题了",
								Toast.LENGTH_SHORT).show();

					} else if (resultJsonObject.getString("success").equals(
							"3")) {
						Toast.makeText(getApplicationContext(), "小金库不够了，快去赚乐豆吧！",
								Toast.LENGTH_SHORT).show();

					} else if (resultJsonObject.getString("success").equals(
							"1")) {
						Intent intent = new Intent(ExamMain.this,ExamBegin.class);
						Bundle bundle = new Bundle();
						bundle.putString("from", "exammain");
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

	}
	//获取用户的金币数
		public class AsyncGetUserMoney extends AsyncTask<Integer, Void, Void> {

			/**
			 * Stays null when the request or parse fails; onPostExecute then throws on getInt, and
			 * the catch leaves Global.lexiangMoney and the label unchanged.
			 */
			JSONObject resultJsonObject;
			
			@Override
			protected void onPreExecute() {
				
			}

			@Override
			protected Void doInBackground(Integer... urls) {
				try {
					String url = "http://hd.quizapp.example/bkbladmin/api/getuserscore.aspx?uid="+BasicUserInfo.u_id;
					url = Global.urlChange(url);
					String getrequest = ExamMain.getRequest(url, new DefaultHttpClient(
							new BasicHttpParams()));
					resultJsonObject = new JSONObject(getrequest.toString());
				} catch (Exception ee) {
					System.out.println("err:"+ee.getMessage());

				}
				return null;
			}

			@Override
			protected void onPostExecute(final Void unused) {
				try {
				// org.json's getInt accepts a JSON number or a numeric string; anything else
				// throws and is ignored, so the cached balance and label stay as they were.
				Global.lexiangMoney=	resultJsonObject.getInt("score");
				currentledou.setText("当前乐豆 "+String.valueOf(Global.lexiangMoney));
				} catch (Exception e1) {
				}
			}

		}
}
