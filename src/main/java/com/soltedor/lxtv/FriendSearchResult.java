/*
 * Shows friend search results as a paged list. The search criteria come from the launching intent,
 * and a background looper thread fetches ten results per page. A main-thread handler then swaps in
 * the grown list and advances the page, and scrolling to the bottom and stopping queues the next
 * load. Each row shows photo, gender icon, name, signature and a follow toggle; a tap on the
 * toggle runs a worker thread that calls the add or delete service and flips the row's flag on
 * success. Message codes link the two handlers: LOAD goes to the looper thread, and DIALOG,
 * LOADED, DATANULL, ERROR and REFHRESS_LIST go to the main thread.
 */
package com.soltedor.lxtv;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;
import com.soltedor.common.CommonUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: FriendSearchResult
 * @Description: 好友搜索结果
 */
@SuppressWarnings("deprecation")
public class FriendSearchResult extends BaseActivity implements
		OnScrollListener, OnItemClickListener {

	private final String TAG = "FriendSearchResult";
	/**
	 * Handler on a background HandlerThread's looper; it handles only LOAD, so network loads run
	 * off the UI thread and one after another.
	 */
	private Handler myHandler;
	@SuppressWarnings("deprecation")
	private ProgressDialog dialog = null;
	private ListView lv_searchResult;
	/**
	 * Set by onScroll once the last row is visible, and cleared when onScrollStateChanged queues
	 * the next LOAD.
	 */
	private boolean isLastRow = false;
	//取默认页数
	private int curPage = 1;
	/**
	 * Search criteria; an empty string leaves that criterion out of the request, and getData
	 * strips suffixes from province and city in place.
	 */
	private String province, city, sex, age, name;
	private FansAttentionAdapter fansAttentionAdapter;
	private ImageButton ib_back;
	/**
	 * Holds the list the adapter reads; the UI handler replaces oneInfoArrayList with each loaded
	 * copy.
	 */
	private AllAttentionInfo allAttentionInfo = new AllAttentionInfo();
	/**
	 * A load's copy of the shown rows with its page added, built on the looper thread; the UI
	 * handler makes it the shown list.
	 */
	private ArrayList<OneInfo> loadedRows;
	// 消息类型

	// 表示消息的标识
	private static final int LOAD = 0x00;
	/**
	 * LOADED, ERROR and DATANULL are also getData's return values, which MyHandler forwards
	 * unchanged as the message code.
	 */
	private static final int LOADED = 0x02;
	private static final int ERROR = 0x01;
	private static final int DIALOG = 0x03;
	private static final int REFHRESS_LIST = 0x05;
	private static final int DATANULL = 0x06;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_search_result);
		Intent intent = getIntent();
		if (intent != null) {
			province = intent.getStringExtra("province");
			city = intent.getStringExtra("city");
			sex = intent.getStringExtra("sex");
			age = intent.getStringExtra("age");
			name = intent.getStringExtra("name");
		} else {
			province = "";
			city = "";
			sex = "";
			age = "";
			name = "";
		}
		Log.v("FriendSearchResult:province", province);
		Log.v("FriendSearchResult:city", city);
		Log.v("FriendSearchResult:sex", sex);
		Log.v("FriendSearchResult:age", age);
		Log.v("FriendSearchResult:name", name);
		findViews();
	}

	/**
	 * Starts the looper thread and builds MyHandler before anything can send LOAD, wires the list
	 * to the adapter and to this activity's scroll and click callbacks, then queues the first
	 * page.
	 */
	private void findViews() {
		HandlerThread handlerThread = new HandlerThread("nearby");
		handlerThread.start();
		myHandler = new MyHandler(handlerThread.getLooper());

		lv_searchResult = (ListView) this.findViewById(R.id.lv_searchResult);
		fansAttentionAdapter = new FansAttentionAdapter(this);
		lv_searchResult.setAdapter(fansAttentionAdapter);
		lv_searchResult.setOnItemClickListener(this);
		lv_searchResult.setOnScrollListener(this);

		ib_back = (ImageButton) this.findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FriendSearchResult.this.finish();
			}
		});
		myHandler.sendEmptyMessage(LOAD);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the rows held by this activity when it is destroyed, and ends the looper thread.
		allAttentionInfo.oneInfoArrayList.clear();
		myHandler.getLooper().quit();
	}

	/**
	 * Calls the save service when flag is "false" (not yet followed) and the delete service when
	 * it is "true", and returns the whole response body.
	 */
	public String addOrCancel(String uid, String friendId, String flag)
			throws Exception {
		URLEncoder.encode(uid);
		URLEncoder.encode(friendId);
		String params = "uid=" + uid + "&frid=" + friendId;
		String result = "";

		URL url = null;

		Log.v("FriendSearchResultaddOrCancel,flag", flag);
		if ("false".equals(flag)) {
			url = new URL("http://ucenter.example/ucenter/mobile/saveFriend.php?"
					+ params);

		} else if ("true".equals(flag)) {
			url = new URL("http://ucenter.example/ucenter/mobile/deleFriend.php?"
					+ params);
		}
		Log.v("FriendSearchResultaddOrCancel", url.toString());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Three-second connect timeout; no read timeout is set here.
		conn.setConnectTimeout(3000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		InputStreamReader in = new InputStreamReader(inStream);
		BufferedReader bufferReader = new BufferedReader(in);
		String line = null;
		// Each line keeps a trailing newline, so a one-line body "ok" returns "ok\n".
		while ((line = bufferReader.readLine()) != null) {
			result = result + line + "\n";
		}
		in.close();
		conn.disconnect();
		return result;
	}

	/**
	 * Reads allAttentionInfo.oneInfoArrayList at call time, so replacing that list and calling
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	public class FansAttentionAdapter extends BaseAdapter {

		private Context context;
		/**
		 * Shared by all rows; a new follow request starts only when no dialog is showing, so taps
		 * during a running request are ignored.
		 */
		private ProgressDialog progDialog;
		private LayoutInflater mLayoutInflater;
		private AsyncImageLoader asyncImageLoader;

		public FansAttentionAdapter(Context context) {
			this.context = context;
			mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			asyncImageLoader = new AsyncImageLoader(
					getApplicationContext(), 2);
		}

		@Override
		public int getCount() {
			return allAttentionInfo.oneInfoArrayList.size();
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
			final int POS = position;
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.activity_fans_list, null);

				holder = new ViewHolder();
				holder.iv_list_photo = (ImageView) convertView
						.findViewById(R.id.iv_list_photo);
				holder.iv_isNotAttention = (ImageView) convertView
						.findViewById(R.id.iv_isNotAttention);
				holder.tv_allName = (TextView) convertView
						.findViewById(R.id.tv_allName);
				holder.tv_allSignature = (TextView) convertView
						.findViewById(R.id.tv_allSignature);
				holder.iv_sexpho = (ImageView) convertView
						.findViewById(R.id.iv_sexpho);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Bitmap bitmap = null;
			// Tags the photo view with its URL so the image callback can find, through
			// findViewWithTag, the view still showing that URL; a recycled view now bound to
			// another row no longer matches.
			holder.iv_list_photo.setTag(allAttentionInfo.oneInfoArrayList.get(position).head_pic);
			try {
				bitmap = asyncImageLoader.loadDrawable(
						allAttentionInfo.oneInfoArrayList.get(position).head_pic,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) lv_searchResult
										.findViewWithTag(imageUrl);

								if (imageViewByTag != null) {
									imageViewByTag.setImageBitmap(imageDrawable);
								}
							}
						});
			} catch (Exception e) {

			}
			// A null result, including one left by an exception from the loader, shows the
			// placeholder until the callback sets the image.
			if (null == bitmap) {
				holder.iv_list_photo.setImageResource(R.drawable.h_user);
			} else {
				holder.iv_list_photo.setImageBitmap(bitmap);
			}
			// Gender "1" shows the man icon; any other value, including null, shows the woman
			// icon.
			if ("1".equals(allAttentionInfo.oneInfoArrayList.get(POS).gender)) {
				holder.iv_sexpho.setImageResource(R.drawable.man_icon_l);
			} else {
				holder.iv_sexpho.setImageResource(R.drawable.women_icon_l);
			}
			holder.tv_allName
					.setText((allAttentionInfo.oneInfoArrayList.get(position).truename));
			holder.tv_allSignature
					.setText(allAttentionInfo.oneInfoArrayList.get(position).signature);

			// The listener is set again on every bind, so the captured POS always matches the row
			// the view currently shows.
			holder.iv_isNotAttention.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("1".equals(BasicUserInfo.is_you)) {
						if (progDialog == null || !progDialog.isShowing()) {
							progDialog = ProgressDialog.show(context, "关注设置中...",
									"请稍候...");
							new AddOrCancelThread(POS,
									progDialog).start();
						}
					} else {
						Toast.makeText(FriendSearchResult.this, "您当前是游客，不能关注任何人", Toast.LENGTH_SHORT).show();
					}
				}
			});
			// is_guanzhu "true" means already followed, so the button shows the cancel image.
			if ("true"
					.equals(allAttentionInfo.oneInfoArrayList.get(position).is_guanzhu)) {
				holder.iv_isNotAttention.setImageResource(R.drawable.qxgz);
			} else {
				holder.iv_isNotAttention.setImageResource(R.drawable.gz);
			}
			return convertView;
		}

	}

	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView iv_sexpho;
		ImageView iv_list_photo;
		ImageView iv_isNotAttention;
		TextView tv_allName;
		TextView tv_allSignature;

	}

	/**
	 * Runs on the looper thread: for LOAD it posts DIALOG to the UI handler, fetches
	 * synchronously, then sends getData's status with loadedRows as the payload.
	 */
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
					handler.sendEmptyMessage(DIALOG);
					stauts = FriendSearchResult.this.getData();

					handler.obtainMessage(stauts, loadedRows).sendToTarget();
				}
			}
		}
	}

	// 按条件请求好友搜索结果
	private int getData() {
		// Builds the query from the non-empty criteria plus the current page and a fixed count of
		// 10, then parses the reply into a copy of the shown rows. Returns DATANULL when that copy
		// is empty, LOADED otherwise, and ERROR on any exception.
		try {
			Log.v("FriendSearchResultgetData", "getData");
			List<NameValuePair> params = new ArrayList<NameValuePair>(7);
			String adddress = "";

			// An address is sent only when both province and city are given. replace drops every
			// occurrence, not just a trailing one, so 江苏省 and 南京市 become 江苏 and 南京.
			if (!"".equals(province) && !"".equals(city)) {
				if (province.endsWith("省")) {
					province = province.replace("省", "");
				}
				if (province.endsWith("自治区")) {
					province = province.replace("自治区", "");
				}
				if (city.trim().endsWith("市")) {
					city = city.replace("市", "");
				}
				if (city.trim().endsWith("区")) {
					city = city.replace("区", "");
				}
				if (city.trim().endsWith("县")) {
					city = city.replace("县", "");
				}
				// For 北京, 天津 and 上海 the trimmed city is sent as is; for any other province the
				// value sent is changeStr applied to the city.
				if ("北京".equals(province)) {
					adddress = city;
				} else if ("天津".equals(province)) {
					adddress = city;
				} else if ("上海".equals(province)) {
					adddress = city;
				} else if ("重庆".equals(province)) {
					adddress = CommonUtil.getInstance().changeStr(city);
				} else {
					adddress = province + "-" + city;
					adddress = CommonUtil.getInstance().changeStr(city);
				}
			}
			String nameString = "";
			if (!"".equals(name)) {
				nameString = CommonUtil.getInstance().changeStr(name);
			}
			Log.i("dbg", BasicUserInfo.u_id);
			params.add(new BasicNameValuePair("uid", BasicUserInfo.u_id));
			if (!"".equals(nameString)) {
				params.add(new BasicNameValuePair("name", nameString));
			}
			if (!"".equals(sex)) {
				params.add(new BasicNameValuePair("gender", sex));
			}
			if (!"".equals(age)) {
				params.add(new BasicNameValuePair("age", age));
			}
			if (!"".equals(adddress)) {
				params.add(new BasicNameValuePair("address", adddress));
			}
			// curPage advances only on LOADED, so a failed or empty load asks for the same page
			// next time.
			params.add(new BasicNameValuePair("page", String.valueOf(curPage)));
			params.add(new BasicNameValuePair("count", "10"));
			String strResult = JSONProvider.getJSONDataHttp(
					GlobalUrl.TransferSearchFriend, params);
			Log.v("FriendSearchResult搜搜好友响应", strResult);
			Log.i("dbg", "搜索好友调用接口结果             " + strResult);
			loadedRows = new ArrayList<OneInfo>(allAttentionInfo.oneInfoArrayList);
			parseMutiJson(strResult);
			// Empty means no rows at all: a later page with no new rows still returns LOADED
			// because the earlier rows remain in the copy.
			if (0 == loadedRows.size()) {
				return DATANULL;
			} else {
				return LOADED;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}

	@Override
	public void onScroll(AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		// 滑到列表底部时标记为最后一行
		if ((firstVisibleItem + visibleItemCount) == totalItemCount
				&& totalItemCount > 0) {
			isLastRow = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Clearing the flag before sending keeps later idle events from queuing more loads until
		// the last row is reached again.
		if (isLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			isLastRow = false;
			myHandler.sendEmptyMessage(LOAD);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos,
			long id) {
		// Only users whose is_you is "1" open the details screen, through an implicit action with
		// the row's uid as currentId; guests get a toast.
		if ("1".equals(BasicUserInfo.is_you)) {
			Intent intent = new Intent();
			intent.setAction("jstv.lexiang.PersonalDetails");
			intent.putExtra("currentId", allAttentionInfo.oneInfoArrayList.get(pos).uid
					+ "");
			startActivity(intent);
		}
		else {
			Toast.makeText(this, "您当前是游客，不能查看用户信息，请先去个人中心注册", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs one follow or unfollow request for the row at POS, then dismisses the shared progress
	 * dialog.
	 */
	private class AddOrCancelThread extends Thread {
		private int POS;
		private ProgressDialog progDialog;

		public AddOrCancelThread(int pos, ProgressDialog progDialog) {
			this.POS = pos;
			this.progDialog = progDialog;
		}

		@Override
		public void run() {
			super.run();

			try {
				Log.v("FriendSearchResultAddOrCancelThread", "AddOrCancelThread");
				// The flag read at the start decides the call: "false" adds the follow, any other
				// value deletes it.
				String guanzhu = allAttentionInfo.oneInfoArrayList.get(POS).is_guanzhu;
				List<NameValuePair> params = new ArrayList<NameValuePair>(10);
				params.add(new BasicNameValuePair("mid", BasicUserInfo.u_id));
				params.add(new BasicNameValuePair("fid",
						allAttentionInfo.oneInfoArrayList.get(POS).uid));
				String result = null;
				if ("false".equals(guanzhu)) {
					Log.i("dbg", "                  添加关注");
					result = JSONProvider.getJSONDataHttp(GlobalUrl.AddFans,
							params);
				} else {
					Log.i("dbg",
							"                  取消关注" + BasicUserInfo.u_id
									+ "    "
									+ allAttentionInfo.oneInfoArrayList.get(POS).uid);
					result = JSONProvider.getJSONDataHttp(GlobalUrl.DelFans,
							params);
				}
				Log.v("FriendSearchResultresult:guanzhu", result);
				Log.i("dbg", "设置关注成功返回结果            " + result);
				// The flag flips only when the reply contains 操作成功; otherwise the row stays as it
				// was, and the list is refreshed either way.
				if (result.contains("操作成功")) {
					if ("true"
							.equals(allAttentionInfo.oneInfoArrayList.get(POS).is_guanzhu)) {
						allAttentionInfo.oneInfoArrayList.get(POS).is_guanzhu = "false";
					} else {
						allAttentionInfo.oneInfoArrayList.get(POS).is_guanzhu = "true";
					}
				}
				Log.i("dbg", "   设置关注成功");
				// The refresh goes through the UI handler because this code runs on a worker
				// thread.
				handler.sendEmptyMessage(REFHRESS_LIST);
				if (progDialog != null && progDialog.isShowing()) {
					progDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				progDialog.dismiss();
			}
		}
	}

	/**
	 * cnt holds the reply's code field, not a row count; parseMutiJson reads rows only when it is
	 * 200.
	 */
	public class AllAttentionInfo {
		public int cnt;
		public ArrayList<OneInfo> oneInfoArrayList = new ArrayList<OneInfo>();
	}

	/**
	 * parseMutiJson fills only uid, signature, head_pic, gender, truename and is_guanzhu; the
	 * other fields stay null.
	 */
	public class OneInfo {
		public String uid;
		public String sourcid;
		public String systemid;
		public String username;
		public String truename;
		public String email;
		public String thumbnail;
		public String phone;
		public String address;
		public String signature;
		public String createdate;
		public String regdate;
		public String lastloginip;
		public String lastlogintime;
		public String head_pic;
		public String regip;
		public String integral;
		public String attention;
		public String member;
		public String gender;
		public String birthday;
		public String identity;
		public String password;
		public String salt;
		public String secques;
		public String myid;
		public String myidkey;
		public String is_guanzhu;
	}

	//解析
	private void parseMutiJson(String str) {
		// Writes into loadedRows, so it must run after getData has made that copy.
		try {
			JSONObject jsonObject = new JSONObject(str);
			allAttentionInfo.cnt = jsonObject.getInt("code");
			if (allAttentionInfo.cnt == 200) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				// The first page replaces the list and each later page is added to it. On any
				// other code or a parse error the old rows stay, and getData reports LOADED if any
				// remain.
				if (curPage == 1) {
					loadedRows.clear();
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					OneInfo oneInfo = new OneInfo();
					JSONObject json = (JSONObject) jsonArray.opt(i);
					// A missing key throws JSONException, which ends the loop; rows parsed before
					// it stay in loadedRows.
					oneInfo.uid = json.getString("uid");
					oneInfo.is_guanzhu = "false";
					oneInfo.signature = json.getString("signature");
					oneInfo.head_pic = json.getString("head_pic");
					oneInfo.gender = json.getString("gender");
					// An empty signature is replaced by placeholder text before display.
					if ("".equals(oneInfo.signature)) {
						oneInfo.signature = "这家伙很懒，没有签名...";
					}
					String attention = json.getString("attention");
					// attention "1" becomes is_guanzhu "true" and anything else "false", the
					// string form that the adapter and the follow thread compare against.
					if ("1".equals(attention)) {
						oneInfo.is_guanzhu = "true";
					} else {
						oneInfo.is_guanzhu = "false";
					}
					oneInfo.truename = json.getString("truename");
					loadedRows.add(oneInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on the main
	 * thread, where all dialog and list changes happen.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case DIALOG:
				dialog = ProgressDialog.show(FriendSearchResult.this, "请稍等...",
						"获取数据中...", true);
				dialog.setCancelable(true);
				break;
			case LOADED:
				// The worker's copy becomes the shown list only here, on the main thread, so the
				// adapter's list never changes during a background parse.
				allAttentionInfo.oneInfoArrayList = (ArrayList<OneInfo>) msg.obj;
				fansAttentionAdapter.notifyDataSetChanged();
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				curPage++;
				break;
			case DATANULL:
				// No results at all: the alert's button closes this activity.
				AlertDialog.Builder builder = new Builder(
						FriendSearchResult.this).setMessage("没有搜索结果哦").setPositiveButton(
						"知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								FriendSearchResult.this.finish();
							}
						});
				builder.show();
				dialog.dismiss();
				break;
			case ERROR:
				// Network or parse failure: the dialog closes and the current page stays, so the
				// next scroll to the bottom retries it.
				dialog.dismiss();
				Toast.makeText(FriendSearchResult.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case REFHRESS_LIST:
				fansAttentionAdapter.notifyDataSetChanged();
				break;
			}
		}

	};
}
