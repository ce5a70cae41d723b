/*
 * Shows a paged list of users who either follow a given user or whom that user follows, and lets
 * the viewer follow or unfollow each row. The intent action seen in onResume picks the mode. Each
 * load sends LOAD to a handler on a background HandlerThread, which fetches one page of ten rows
 * as JSON, parses it into pageRows and posts a status code with those rows to the UI handler. The
 * UI handler appends the rows to allAttentionInfo, refreshes the adapter and advances curPage, and
 * scrolling to the bottom sends the next LOAD. Follow buttons start a separate thread that calls
 * the follow endpoint and flips the row's flag, then ask the UI handler to redraw.
 */
package com.soltedor.lxtv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粉丝列表
 */
public class FansList extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private final String TAG = "FansList";
	/**
	 * Message code for MyHandler meaning fetch the next page. The other codes go to the UI
	 * handler, and ERROR, LOADED and DATANULL are also getData's return values.
	 */
	private static final int LOAD = 0;
	/**
	 * A load that failed, e.g. with no connection: the UI handler closes the progress dialog and
	 * says so.
	 */
	private static final int ERROR = 1;
	private static final int LOADED = 2;
	private static final int DIALOG = 3; // 请稍等 数据获取中
	private static final int REFHRESS_LIST = 5;
	private static final int DATANULL = 6;
	/**
	 * Static, so the mode outlives a single instance. It picks the endpoint, the JSON flag that is
	 * parsed and the button logic.
	 */
	public static boolean isFans = false;//判断是否是粉丝显示
	private ListView mFanListView;
	private FansAttentionAdapter fansAttentionAdapter;
	
	/**
	 * Id of the user whose list is shown. onItemClick overwrites it with the clicked row's uid,
	 * and onResume reads it back from the intent.
	 */
	private String currentId; // 当前所点击的id
	private ImageButton ib_oneKeyReturn;
	private ImageButton ib_back;
	private TextView tv_pageWord;
	private ProgressDialog dialog = null;
	/**
	 * Set by onScroll when the last row is visible and consumed by onScrollStateChanged once
	 * scrolling stops.
	 */
	private boolean isLastRow = false;
	/**
	 * Page number for the next request. It is reset to 1 in onResume and incremented only after
	 * LOADED.
	 */
	private int curPage = 1;
	private Handler myHandler;

	// 一项我的粉丝信息
	public class OneInfo {
		public int uId;
		public Bitmap u_photo;
		public String u_photo_temp;
		public String u_signature;
		public String u_name;
		public String u_gender; // 0女 1男
		/**
		 * In attention mode this holds "true" or "false", while is_friends holds "0" or "1" in
		 * fans mode. Each stays null in the other mode.
		 */
		public String is_guanzhu;
		public String is_friends;
	}

	// 所有信息
	public class AllAttentionInfo {
		/**
		 * Number of rows in the last parsed page, not the number shown.
		 */
		public int cnt;
		public ArrayList<OneInfo> oneInfoArrayList = new ArrayList<OneInfo>();
	}
	/**
	 * Rows shown by the adapter, accumulated page by page on the UI thread.
	 */
	private AllAttentionInfo allAttentionInfo = new AllAttentionInfo();
	/**
	 * The rows of the page being loaded, filled on the background looper; the UI handler adds them
	 * to allAttentionInfo, which the list shows.
	 */
	private ArrayList<OneInfo> pageRows;

	/**
	 * 获取JSON数据
	 */
	private int getData() {
		// Runs on the background looper, and any exception, such as a network failure, becomes
		// ERROR. DATANULL is returned only when nothing is shown yet and this page is empty, so an
		// empty later page still yields LOADED and adds nothing.
		try {
			String strResult = "";
			Log.v("FansListisFans", isFans+"");
			// Fans mode uses the fid/mid/page/count query and attention mode the
			// uid/meid/pageNo/pageSize one; both ask for ten rows per page.
			if(isFans){
				strResult =  JSONProvider
						.getJSONData(GlobalUrl.GetMyFans + "?fid="
								+ currentId + "&mid=" + Global.m_id
								+ "&page=" + curPage + "&count=" + "10");
			}else{
			strResult = JSONProvider
					.getJSONData("http://i.tvportal.example/ucenter/mobile/getGuanzhu.php?uid="
							+ currentId + "&meid=" + Global.m_id
							+ "&pageNo=" + curPage + "&pageSize=" + "10");
			}
			// A fresh list for each request, because the previous one was handed to the UI handler
			// as msg.obj.
			pageRows = new ArrayList<OneInfo>();
			parseMutiJson(strResult);
			if (allAttentionInfo.oneInfoArrayList.size() + pageRows.size() == 0) {
				return DATANULL;
			} else {
				return LOADED;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ERROR;
		}
	}

	/**
	 * Fills pageRows from the "data" array of the reply. A JSONException, such as a missing key in
	 * row 3, is only logged, so rows 0 to 2 are kept and the rest are dropped.
	 */
	private void parseMutiJson(String strResult) {
		try {
			JSONObject jsonobject;
			JSONArray jsonArray;
			jsonobject = new JSONObject(strResult);
			jsonArray = jsonobject.getJSONArray("data"); // json中的关键字
			allAttentionInfo.cnt = jsonArray.length();
			for (int i = 0; i < jsonArray.length(); i++) {
				OneInfo one_info = new OneInfo();
				JSONObject childJson = (JSONObject) jsonArray.opt(i);
				one_info.uId = childJson.getInt("uid");
				one_info.u_signature = childJson.getString("signature");
				one_info.u_photo_temp = childJson.getString("head_pic");
				one_info.u_gender = childJson.getString("gender");
				if(isFans){
					one_info.is_friends = childJson.getString("attention");
				}else{
					// When the listed user is the viewer, every entry is someone the viewer
					// follows, so the flag is set to "true" without reading is_guanzhu.
					if(!currentId.equals(Global.m_id)){
						one_info.is_guanzhu = childJson.getString("is_guanzhu");
					}else{
						one_info.is_guanzhu = "true";
					}
					
				}
				
				if ("".equals(one_info.u_signature)) { // 个人签名为空时
					one_info.u_signature = "这家伙很懒，没有签名...";
				}
				one_info.u_name = childJson.getString("truename");
				pageRows.add(one_info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void findView() {
		// Its looper runs MyHandler, so getData's network call stays off the UI thread. onDestroy
		// quits this looper.
		HandlerThread handlerThread = new HandlerThread("nearby");
		handlerThread.start();
		myHandler = new MyHandler(handlerThread.getLooper());
		mFanListView = (ListView) findViewById(R.id.lv_fans);
		ib_oneKeyReturn = (ImageButton) findViewById(R.id.ib_oneKeyReturn);
		ib_back=(ImageButton) findViewById(R.id.ib_back);
		tv_pageWord=(TextView) findViewById(R.id.tv_pageWord);
		// Asks ExitApplication to exit, then clears the list returned by getAllList.
		ib_oneKeyReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExitApplication.getInstance().exit();//退出程序
				ExitApplication.getInstance().getAllList().clear();
			}
		});
		fansAttentionAdapter = new FansAttentionAdapter(this);
		mFanListView.setAdapter(fansAttentionAdapter);
		mFanListView.setOnItemClickListener(this);
		mFanListView.setOnScrollListener(this);
		ib_back.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans);
		ExitApplication.getInstance().addActivity(this);// 将当前activity引入manager
		findView();
	}

	@Override
	public void onResume() {
		Log.v("FansList", "onResume");
		super.onResume();
		// 得到其他页面传来的数据 ，因为每个页面都用的是此页面
		Intent recIntent = getIntent();
		Log.v("recIntent", recIntent.getAction());
		// Only these two actions set the mode and the title, and any other action leaves isFans as
		// it was.
		if ("jstv.lexiang.fansList".equals(recIntent.getAction())) {
			isFans = true;
			tv_pageWord.setText("粉丝");
		} else if ("jstv.lexiang.attentionList".equals(recIntent.getAction())) {
			isFans = false;
			tv_pageWord.setText("关注");
		}

		currentId = recIntent.getStringExtra("currentId");
		// Each resume restarts from page 1 because the list itself was emptied in onPause.
		curPage = 1;
		myHandler.sendEmptyMessage(LOAD);
	}

	/************************************** 滚动监听 ******************************************/
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last adapter row is on screen, e.g. first visible 4 plus 6 visible equals
		// 10 rows. The totalItemCount > 0 check keeps an empty list from counting.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0) {
			isLastRow = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading waits until scrolling goes idle. Because the flag is cleared, another load needs
		// a new onScroll at the bottom.
		if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			isLastRow = false;
			myHandler.sendEmptyMessage(LOAD); // 滚动到底部停止后加载下一页
		}
	}

	/************************************ 点击监听 *****************************************/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		Log.v("FansListposition", position+"");
		// 进入下个页面
		Intent intent = new Intent();
		intent.setAction("jstv.lexiang.PersonalDetails");

		// position indexes allAttentionInfo directly, matching the adapter's getCount.
		currentId = allAttentionInfo.oneInfoArrayList.get(position).uId + "";
		// 将id数据传到个人详情页面
		intent.putExtra("currentId", currentId);
		startActivity(intent);
	}

	public class FansAttentionAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater = null;
		private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(getApplicationContext(),1);

		public FansAttentionAdapter(Context context) {
			mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return allAttentionInfo.oneInfoArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row; row data is read from allAttentionInfo.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int POS = position;
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.activity_fans_list, null);
				viewHolder.iv_list_photo = (ImageView) convertView.findViewById(R.id.iv_list_photo);
				viewHolder.iv_isNotAttention = (ImageView) convertView.findViewById(R.id.iv_isNotAttention);
				viewHolder.tv_allName = (TextView) convertView.findViewById(R.id.tv_allName);
				viewHolder.tv_allSignature = (TextView) convertView.findViewById(R.id.tv_allSignature);
				viewHolder.iv_sexpho = (ImageView) convertView.findViewById(R.id.iv_sexpho);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Bitmap cachedImage = null;
			// The row's photo URL becomes the view's tag, so the async callback can use
			// findViewWithTag to find the view now showing that URL. A recycled view takes the new
			// row's URL, so a late image for the old row is not applied to it.
			viewHolder.iv_list_photo.setTag(allAttentionInfo.oneInfoArrayList.get(position).u_photo_temp);
			try{
				cachedImage = asyncImageLoader.loadDrawable(allAttentionInfo.oneInfoArrayList.get(position).u_photo_temp, new AsyncImageLoader.ImageCallback() {
					
					@Override
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						
						ImageView imageViewByTag = (ImageView) mFanListView.findViewWithTag(imageUrl);
						if(imageViewByTag!=null){
						imageViewByTag.setImageBitmap(imageDrawable);
						}
					}
				});
			}catch(Exception e){
				
			}
			// A null result means the image isn't ready yet, and the default avatar shows until
			// the callback sets it. A loader exception also leaves it null.
			if(cachedImage==null){
				viewHolder.iv_list_photo.setImageResource(R.drawable.h_user);
			}else{
				viewHolder.iv_list_photo.setImageBitmap(cachedImage);
			}
			// Gender "0" shows the female icon, and any other value, null included, shows the male
			// icon.
			if("0".equals(allAttentionInfo.oneInfoArrayList.get(POS).u_gender)){
				viewHolder.iv_sexpho.setImageResource(R.drawable.women_icon_l);
			}else{
				viewHolder.iv_sexpho.setImageResource(R.drawable.man_icon_l);
			}
			viewHolder.tv_allName.setText(allAttentionInfo.oneInfoArrayList.get(position).u_name);
			viewHolder.tv_allSignature.setText(allAttentionInfo.oneInfoArrayList.get(position).u_signature);

			// The click is bound to POS, the row index at bind time, and the request runs on its
			// own thread.
			viewHolder.iv_isNotAttention.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.v("FansListonclick", isFans+"");
					new AddOrCancelThread(POS).start();
				}
			});
			/*******判断是否已经关注 *********/
			if(isFans){
				// The viewer's own row gets no button image set here.
				if(BasicUserInfo.u_id.equals(allAttentionInfo.oneInfoArrayList.get(position).uId+"")){
					Log.v("FansListglobalId",BasicUserInfo.u_id );
					Log.v("FansListisFans",allAttentionInfo.oneInfoArrayList.get(position).uId+"" );
					
				}else{
					// is_friends "0" shows the follow image, and any other value shows the
					// unfollow image.
					if ("0".equals(allAttentionInfo.oneInfoArrayList.get(position).is_friends)) {
						viewHolder.iv_isNotAttention.setImageResource(R.drawable.gz);
					} else {
						viewHolder.iv_isNotAttention.setImageResource(R.drawable.qxgz);
					}
				}
				
			}else {
				Log.v("getView",allAttentionInfo.oneInfoArrayList.get(position).is_guanzhu );
				if(!BasicUserInfo.u_id.equals(allAttentionInfo.oneInfoArrayList.get(position).uId+"")){
					// is_guanzhu "false" shows the follow image, and anything else, including the
					// forced "true", shows the unfollow image. The viewer's own row is skipped.
					if("false".equals(allAttentionInfo.oneInfoArrayList.get(position).is_guanzhu)){
						viewHolder.iv_isNotAttention.setImageResource(R.drawable.gz);
					}else{
						viewHolder.iv_isNotAttention.setImageResource(R.drawable.qxgz);
					}
					
				}
			}
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView iv_list_photo;
		ImageView iv_isNotAttention;
		TextView tv_allName;
		TextView tv_allSignature;
		ImageView iv_sexpho;
	}

	private class MyHandler extends Handler {
		private int stauts;

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			synchronized (this) {
				switch (msg.what) {
				case LOAD:
					// The progress dialog is requested before the fetch so it shows while getData
					// blocks this thread.
					handler.sendEmptyMessage(DIALOG);
					stauts = getData();
					// getData's status becomes the message's what, and pageRows goes along as obj
					// for the LOADED case.
					handler.obtainMessage(stauts, pageRows).sendToTarget();
					break;
				}
			}
		}
	}

	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity. All
	 * list changes from loads therefore happen there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DIALOG:
				dialog = ProgressDialog.show(FansList.this, "请稍等...", "获取数据中...", true);
				dialog.setCancelable(true);
				break;
			case LOADED:
				// Appends this page, and curPage then advances so the next scroll load asks for
				// the following page.
				allAttentionInfo.oneInfoArrayList.addAll((ArrayList<OneInfo>) msg.obj);
				fansAttentionAdapter.notifyDataSetChanged();
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				curPage++;
				break;
			case REFHRESS_LIST:
				// Sets the shared Global.isFansAten flag after a follow change, then redraws so
				// the button shows the toggled flag.
				Global.isFansAten=true;
				fansAttentionAdapter.notifyDataSetChanged();
				break;
			// Reached only when the list is still empty, and curPage stays unchanged.
			case DATANULL:
				if(isFans){
					new AlertDialog.Builder(FansList.this).setMessage("目前还没有粉丝哦").setPositiveButton("知道了",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {}}).show();
				}else{
					new AlertDialog.Builder(FansList.this).setMessage("目前还没有关注任何人").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {}}).show();
				}
				dialog.dismiss();
				break;
			case ERROR:
				dialog.dismiss();
				Toast.makeText(FansList.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 添加或取消关注
	 */
	public String addOrCancel(String uid, String friendId, String flag) throws Exception {
		String line = "";
		String entityResponse = "";
		URLEncoder.encode(uid);
		URLEncoder.encode(friendId);
		String params = "mid=" + uid + "&" + "fid=" + friendId;
		URL url = null;
		Log.v("FansListaddOrCancel,flag",flag);
		// Flag "0" or "false" means not followed, so the add endpoint is called, while "true" or
		// "1" calls the delete endpoint. uid goes as mid and friendId as fid.
		if ("0".equals(flag) || "false".equals(flag)) {
			url = new URL(GlobalUrl.AddFans + "&" + params);
		} else if ("true".equals(flag) || "1".equals(flag)){
			url = new URL(GlobalUrl.DelFans + "&" + params);
		}
		Log.v("FansListaddOrCancel",url.toString());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Only the connect time is limited, to 3000 ms.
		conn.setConnectTimeout(3000);
		conn.setRequestMethod("GET");
		InputStream inputStream = conn.getInputStream();
		InputStreamReader reader = new InputStreamReader(inputStream);
		BufferedReader bufferReader = new BufferedReader(reader);
		// Every line of the reply is kept with a newline after it, and the whole text is returned
		// for the caller to search.
		while ((line = bufferReader.readLine()) != null) {
			entityResponse += line + "\n";
		}
		reader.close();
		conn.disconnect();
		System.out.println("***********uid is :" + uid + "friendId is: "
				+ friendId + "flag is: " + flag + "resultData is:"
				+ entityResponse);
		return entityResponse;
	}

	/**
	 * 关注或取消关注
	 */
	private class AddOrCancelThread extends Thread {

		private int POS;

		public AddOrCancelThread(int pos) {
			POS = pos;
		}

		@Override
		public void run() {
			super.run();
			try {
				String resultAdd = "";
				// Attention mode sends and toggles is_guanzhu, and fans mode does the same with
				// is_friends using "0" and "1".
				if (isFans == false) {
					resultAdd = addOrCancel(BasicUserInfo.u_id, allAttentionInfo.oneInfoArrayList.get(POS).uId + "",allAttentionInfo.oneInfoArrayList.get(POS).is_guanzhu);
					// Success is judged only by "200" appearing anywhere in the reply text. The
					// stored flag is then toggled between "true" and "false".
					if (resultAdd.contains("200")) {
						if ("true".equals(allAttentionInfo.oneInfoArrayList.get(POS).is_guanzhu)) {
							allAttentionInfo.oneInfoArrayList.get(POS).is_guanzhu = "false";
						} else {
							allAttentionInfo.oneInfoArrayList.get(POS).is_guanzhu = "true";
						}
					}
				} else {
					resultAdd = addOrCancel(BasicUserInfo.u_id,allAttentionInfo.oneInfoArrayList.get(POS).uId + "",allAttentionInfo.oneInfoArrayList.get(POS).is_friends);
					System.out.println("操作关注接口后返回结果是:" + resultAdd);
					if (resultAdd.contains("200")) {
						// "1" becomes "0", and any other value, null included, becomes "1".
						if ("1".equals(allAttentionInfo.oneInfoArrayList.get(POS).is_friends)) {
							allAttentionInfo.oneInfoArrayList.get(POS).is_friends = "0";
						} else {
							allAttentionInfo.oneInfoArrayList.get(POS).is_friends ="1";
						}
					}
				}
				// Sent even when the reply lacked "200", so the list redraws either way unless
				// addOrCancel threw.
				handler.sendEmptyMessage(REFHRESS_LIST);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Emptying the list here pairs with onResume resetting curPage to 1. Returning to the
		// screen then reloads from the first page without duplicate rows.
		allAttentionInfo.oneInfoArrayList.clear();
		fansAttentionAdapter.notifyDataSetChanged();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the background HandlerThread started in findView.
		myHandler.getLooper().quit();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ib_back:
			// The back button closes only this screen.
			finish();
			break;
		}
	}
}
