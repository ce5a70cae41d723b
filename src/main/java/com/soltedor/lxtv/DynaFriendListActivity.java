/*
 * Shows a pull-to-refresh feed of activity posts: from every user when the intent extra
 * "tabModule" is "everyOne", and otherwise from the friends of the user in BasicUserInfo.u_id.
 * onResume starts GetFriendsNews. Its worker thread fetches ten rows per page through JSONProvider
 * and hands the JSON to parseMutiJson, which fills dytempArrayList and advances currentpageNo.
 * onPostExecute then posts message 200, so the handler gives the adapter a fresh copy of that list
 * on the UI thread. The adapter formats each row's age, address, topic title and coloured text,
 * and its click listeners open topic, vote, profile or login screens.
 */
package com.soltedor.lxtv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soltedor.activity.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * 标题：DynaFriendListActivity.java
 * </p>
 * <p>
 * 描述：动态界面的"关注的好友"
 * </p>
 */
public class DynaFriendListActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	private final String TAG = "DynaFriendListActivity";
	/**
	 * These values serve both as handler message codes (DIALOG, RELATIVE, DATA_NULL, NOT_LOGIN)
	 * and as getData's results; the handler also handles the bare codes 100 and 200.
	 */
	private final int LOAD = 0;
	private final int ERROR = 0;
	private final int LOADED = 2;
	private final int DIALOG = 3;
	private final int RELATIVE = 4;
	private final int DATA_NULL = 5;
	private final int NOT_LOGIN = 6;
	/**
	 * Page number that getData sends; GetFriendsNews sends currentpageNo instead.
	 */
	private int curPage = 1;
	private PullToRefreshListView lv_DynaFriend;
	private ProgressBar progressBar;
	private DynaFriendListAdapter dynaFriendListAdapter;

	/**
	 * Opened by the DIALOG message and dismissed by DATA_NULL or by getData's error path; it is
	 * null until a DIALOG message has been handled.
	 */
	private ProgressDialog dialog = null;
	/**
	 * index holds the first and second '#' positions found by changeTextColor for the row it
	 * colours.
	 */
	private int[] index = new int[2];
	/**
	 * Set by onScroll when the last row is on screen, and cleared by onScrollStateChanged once
	 * scrolling goes idle.
	 */
	private boolean isLastRow = false;
	public String relative;
	/**
	 * Rows parsed so far, across pages; parseMutiJson writes it on the GetFriendsNews worker
	 * thread, and the adapter reads copies of it.
	 */
	private List<DynaFriendEveryOneTemp> dytempArrayList = new ArrayList<DynaFriendEveryOneTemp>();
	/**
	 * Next page to request: parseMutiJson increments it after each parsed response, and a first
	 * load or a pull from the start resets it to 1, so a pull from the end asks for the page after
	 * the last one loaded.
	 */
	public int currentpageNo = 1;
	private DynaFriendEveryOne dynaFriendEveryOne = new DynaFriendEveryOne();
	private MyApplication appcation;
	private String tabString;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dyn_list);
		appcation = (MyApplication) getApplication();
		Log.v(TAG, "onCreate");
		// Picks the feed for every later request; any value other than "everyOne", including null,
		// selects the friends feed.
		tabString = getIntent().getStringExtra("tabModule");
		findView();
	}

	private void findView() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		lv_DynaFriend = (PullToRefreshListView) findViewById(R.id.friends_news_listview);
		// BOTH lets the user pull down from the top to reload page 1 and pull up from the bottom
		// to load the next page; GetFriendsNews tells the two apart by the mode string.
		lv_DynaFriend.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter holds a copy of dytempArrayList, which the worker thread changes; the copy is
		// renewed on the UI thread with notifyDataSetChanged.
		dynaFriendListAdapter = new DynaFriendListAdapter(this, new ArrayList<DynaFriendEveryOneTemp>(dytempArrayList));
		lv_DynaFriend.setAdapter(dynaFriendListAdapter);
		dynaFriendListAdapter.notifyDataSetChanged();
	}

	// 检测登录
	private boolean checkisLogin() {
		// Returns true when the "statistics" preferences hold no userid, missing or empty, so true
		// here means no user is stored.
		SharedPreferences sharedPreferences = getSharedPreferences(
				"statistics", Context.MODE_PRIVATE);
		String auth = sharedPreferences.getString("userid", "");
		if ("".equals(auth)) {
			return true;
		}
		return false;
	}

	/**
	 * 解析返回的json数据
	 * 
	 * @param strResult
	 */
	private void parseMutiJson(String strResult) {
		// Reads the response code into dynaFriendEveryOne and, only for code 200, appends one
		// DynaFriendEveryOneTemp per element of "data". Page 1 first clears earlier rows, so a
		// reload replaces the list instead of extending it.
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(strResult);
			dynaFriendEveryOne.code = jsonObject.getInt("code");
			if (200 == dynaFriendEveryOne.code) {// 判断返回值
				if (currentpageNo == 1) {
					dytempArrayList.clear();
				}
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					DynaFriendEveryOneTemp dynaFriendEveryOneTemp = new DynaFriendEveryOneTemp();
					JSONObject json;
					json = (JSONObject) jsonArray.opt(i);
					dynaFriendEveryOneTemp.uid = json.getString("uid");
					dynaFriendEveryOneTemp.username = json
							.getString("username");
					dynaFriendEveryOneTemp.truename = json
							.getString("truename");
					dynaFriendEveryOneTemp.head_pic = json
							.getString("head_pic");
					dynaFriendEveryOneTemp.gender = json.getString("gender");
					dynaFriendEveryOneTemp.create_time = json
							.getString("create_time");
					dynaFriendEveryOneTemp.type = json.getString("type");
					dynaFriendEveryOneTemp.content = json.getString("content");
					dynaFriendEveryOneTemp.address = json.getString("address");
					dynaFriendEveryOneTemp.otherinfo = json
							.getString("otherinfo");
					dynaFriendEveryOneTemp.sourc_id = json
							.getString("sourc_id");
					// tp_id, hd_proname and hd_id are optional: when a key is missing, its field
					// stays null and the row is still added.
					try {
						dynaFriendEveryOneTemp.tp_id = json.getString("tp_id");
					} catch (Exception e) {

					}
					try {
						dynaFriendEveryOneTemp.hd_proname = json
								.getString("hd_proname");
					} catch (Exception e) {

					}
					try {
						dynaFriendEveryOneTemp.hd_id = json.getString("hd_id");
					} catch (Exception e) {

					}
					// An empty truename is replaced by a fixed guest label, which the adapter
					// later puts in front of the row text.
					if ("".equals(dynaFriendEveryOneTemp.truename)) {
						dynaFriendEveryOneTemp.truename = "游客";
					}

					Log.v(TAG, dynaFriendEveryOneTemp.head_pic);
					dytempArrayList.add(dynaFriendEveryOneTemp);
				}
				Log.i("wlh", "取出数据的数目     " + dytempArrayList.size());
			}
			// The page advances even when code is not 200. A JSONException skips this increment,
			// and rows already added before the exception stay in the list.
			currentpageNo++;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads page curPage synchronously for the current tab and returns a status: NOT_LOGIN when
	 * BasicUserInfo.is_you is not "1" on the friends tab, DATA_NULL when the friends list is still
	 * empty after parsing, ERROR after any exception (once the progress dialog is dismissed), and
	 * LOADED otherwise.
	 */
	private int getData() {
		try {
			if ("everyOne".equals(tabString)) {
				Log.v("DynaFriendListActivitygetData", "getData");
				String result;
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						10);
				nameValuePairs.add(new BasicNameValuePair("page", curPage + ""));
				nameValuePairs.add(new BasicNameValuePair("count", "10"));

				result = JSONProvider.getJSONDataHttp(
						GlobalUrl.TransferGetAllMovingList, nameValuePairs);

				Log.i("wlh", "调用所有人大家调用接口返回的数据                              " + result);

				parseMutiJson(result);

			} else {

				if (!"1".equals(BasicUserInfo.is_you)) {
					return NOT_LOGIN;
				} else {
					String result;
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							10);
					nameValuePairs.add(new BasicNameValuePair("uid",
							BasicUserInfo.u_id));
					nameValuePairs.add(new BasicNameValuePair("page", curPage
							+ ""));
					nameValuePairs.add(new BasicNameValuePair("count", "10"));
					result = JSONProvider.getJSONDataHttp(
							GlobalUrl.TransferGetFaceMovingList, nameValuePairs);

					Log.i("wlh", "调用我关注的好友动态返回值                          " + result);

					parseMutiJson(result);
					if (dytempArrayList.size() == 0) {
						return DATA_NULL;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			dialog.dismiss();
			return ERROR;
		}
		return LOADED;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the friends tab, a missing userid shows the login prompt instead of loading; the
		// everyone tab loads regardless.
		if (checkisLogin() && !"everyOne".equals(tabString)) {
			handler.sendEmptyMessage(NOT_LOGIN);
		} else {
			// The listener passes the current mode's toString, which GetFriendsNews compares with
			// "PULL_FROM_START" and "PULL_FROM_END".
			lv_DynaFriend
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							new GetFriendsNews().execute(refreshView
									.getCurrentMode().toString());

						}

					});
			// Any string other than those two mode names takes the first-load branch, so each
			// resume reloads page 1 and registers the listener again.
			new GetFriendsNews().execute("513");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: rows 5 to 9 visible out of 10 gives 5 + 5 == 10, which marks the last row as
		// reached; an empty list never sets the flag.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0)
			isLastRow = true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only clears the flag, once scrolling stops after the last row was reached.
		if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			isLastRow = false;
		}
	}

	static class ViewHolder {
		TextView tv_what;
		TextView tv_action;
		TextView tv_dynFriendName;
		TextView tv_dynFriendTime, tv_addressinfo;
		ImageView iv_dynFriendPho;
		ImageView smallIcons;
		RelativeLayout rl_pop, RL_Middle;
	}

	/**
	 * Adapter over its own list reference, which setDates replaces; getView binds each row and its
	 * click handling, with avatars fetched through AsyncImageLoader.
	 */
	public class DynaFriendListAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;
		private Context mContext;
		private AsyncImageLoader asyncImageLoader;
		private List<DynaFriendEveryOneTemp> dynaFriendEveryOneTempArray;

		public DynaFriendListAdapter(Context context,
				List<DynaFriendEveryOneTemp> dynaFriendEveryOneTempArray) {
			mContext = context;
			mLayoutInflater = LayoutInflater.from(mContext);
			asyncImageLoader = new AsyncImageLoader(getApplicationContext(), 1);
			this.dynaFriendEveryOneTempArray = dynaFriendEveryOneTempArray;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView can be set up before any data arrives.
			if (dynaFriendEveryOneTempArray == null
					|| dynaFriendEveryOneTempArray.size() == 0) {
				return 0;
			}
			return dynaFriendEveryOneTempArray.size();
		}

		/**
		 * Swaps in a new list without notifying; the caller must call notifyDataSetChanged
		 * afterwards, as the handler's 200 case does.
		 */
		public void setDates(List<DynaFriendEveryOneTemp> dynaFriendEveryOneTempArray) {
			this.dynaFriendEveryOneTempArray = dynaFriendEveryOneTempArray;

		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, boxed, not the row object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int POS, View convertView, ViewGroup parent) {
			// Every part of the row is set again on each call, because a recycled view still holds
			// what its previous position set.
			ViewCaches viewCache = null;

			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.activity_dyn_friend, null);
				viewCache = new ViewCaches(convertView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCaches) convertView.getTag();
			}
			// 头像
			ImageView imageView = viewCache.getImageView();
			// Tagging the view with the avatar URL lets the load callback find it with
			// findViewWithTag; if the view has since been recycled for another row, the tag no
			// longer matches and the late image is dropped.
			imageView.setTag(dynaFriendEveryOneTempArray.get(POS).head_pic);
			imageView.setBackgroundResource(R.drawable.h_user);// 为空则加载默认图像
			Bitmap cacheImage = null;
			// 担住无图象时报的异常
			try {
				// A non-null return is shown at once. On null, or on any exception, the default
				// avatar shows until the callback, if it comes, replaces it.
				cacheImage = asyncImageLoader.loadDrawable(
						dynaFriendEveryOneTempArray.get(POS).head_pic,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) lv_DynaFriend
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageBitmap(imageDrawable);
								}
							}
						});

			} catch (Exception e) {

			}
			if (cacheImage == null)
				imageView.setImageResource(R.drawable.h_user);
			else
				imageView.setImageBitmap(cacheImage);

			// 时间
			String time = dynaFriendEveryOneTempArray.get(POS).create_time;
			// create_time holds seconds as digits: appending "000" and then dividing by 1000 gives
			// the same seconds back, so "1400" becomes 1400000 and then 1400. A non-numeric value
			// makes parseLong throw.
			Long longTime = Long.parseLong(time + "000");
			Log.i("wlh", time);
			long timedb = longTime / 1000;
			long timenow = System.currentTimeMillis() / 1000;
			String dateas = "";// 最后要传出来的时间				
			// The age d in seconds picks the label. Under 60, negative ages included, shows a
			// just-now label. 61 to 3599 shows whole minutes (d = 150 gives 2), and 3601 to 86399
			// shows whole hours (d = 7300 gives 2). Above 86400 and below 172800 minus timedb %
			// 2400 shows yesterday; for timedb = 5000 that bound is 172600. Exactly 60, 3600 or
			// 86400, and older rows, leave the text empty.
			if ((timenow - timedb) < 60) {
				dateas = "刚刚";
			} else if ((timenow - timedb) < 3600 && (timenow - timedb) > 60) {
				dateas = (timenow - timedb) / 60 + "分钟前";
			} else if ((timenow - timedb) < 86400 && (timenow - timedb) > 3600) {
				dateas = (timenow - timedb) / 3600 + "小时前";
			} else if ((timenow - timedb) > 86400
					&& (timenow - timedb) < (86400 * 2 - timedb % 2400)) {
				dateas = "昨天";
			}
			viewCache.getdynFriendTime().setText(dateas);

			// 签到地点
			String address = dynaFriendEveryOneTempArray.get(POS).address;

			// An empty address makes the small icon INVISIBLE, which keeps its space, and clears
			// text left over from a recycled row.
			if ("".equals(address)) {
				viewCache.getsmallIcons().setVisibility(View.INVISIBLE);
				viewCache.getAaddressinfo().setText("");
			} else {
				viewCache.getsmallIcons().setVisibility(View.VISIBLE);
				viewCache.getAaddressinfo().setText(address);
			}

			// 运用分类id完成各种不同类别动态的显示
			String type = dynaFriendEveryOneTempArray.get(POS).type;
			// type must be a decimal integer or Integer.parseInt throws. The topic view is hidden
			// first, so that a recycled view from a type 2, 3 or 5 row does not leave it showing.
			int classfied_id = Integer.parseInt(type);
			String TitleString = "";// 上半部分中的频道名
			String contentString = "";
			String view_ContentString;// 最后传过来的值对屏幕上显示的动太的文字信息
			viewCache.gettoptic().setVisibility(View.GONE);
			
			String action = dynaFriendEveryOneTempArray.get(POS).content;
			// Types 2, 3 and 5 split content at its last '#': the text after it becomes the title,
			// and the part up to and including it stays in the body; 2 and 3 then append a fixed
			// suffix. Example: "x#show#Evening" gives the title "Evening" and the body "x#show#".
			// With no '#', lastIndexOf is -1, so the whole content becomes the title and the body
			// is empty. Every other type shows content unchanged.
			switch (classfied_id) {
			case 1:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
				view_ContentString = action;
				break;
			case 2:
				viewCache.gettoptic().setVisibility(View.VISIBLE);
				int Index1 = action.lastIndexOf("#");
				TitleString = action.substring(Index1 + 1, action.length());
				contentString = action.substring(0, Index1 + 1);
				view_ContentString = contentString + "直播";
				break;
			case 3:
				viewCache.gettoptic().setVisibility(View.VISIBLE);
				int Index2 = action.lastIndexOf("#");
				TitleString = action.substring(Index2 + 1, action.length());
				contentString = action.substring(0, Index2 + 1);
				view_ContentString = contentString + "的互动话题";
				break;
			case 5:
				viewCache.gettoptic().setVisibility(View.VISIBLE);
				int Index5 = action.lastIndexOf("#");
				TitleString = action.substring(Index5 + 1, action.length());
				contentString = action.substring(0, Index5 + 1);
				view_ContentString = contentString;
				break;
			default:
				view_ContentString = action;
				break;
			}
			// Rows of other types set an empty title, which clears a recycled view's title.
			viewCache.getName().setText(TitleString);

			// The name goes first, so the two '#' that changeTextColor finds are the first two in
			// this combined string, name included.
			view_ContentString = dynaFriendEveryOneTempArray.get(POS).truename
					+ "  " + view_ContentString;
			changeTextColor(POS, view_ContentString, viewCache);
			
			// 上部布局的点击事件
			viewCache.getTitle().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Needs a stored userid; without one, message 100 shows the login prompt.
					// tp_id "1" is checked first and opens the topic screen. Type "3" with any
					// other tp_id opens the vote screen, with tp_id as the template id. Other rows
					// do nothing. POS indexes whichever list setDates installed last, read at
					// click time.
					SharedPreferences user = getSharedPreferences("statistics",
							Context.MODE_PRIVATE);
					String userId = user.getString("userid", "");
					if (userId != null && !"".equals(userId)) {
						if ("1"
								.equals(dynaFriendEveryOneTempArray.get(POS).tp_id)) {
							Intent intent = new Intent(
									DynaFriendListActivity.this,
									HD_Topic_Activity.class);
							Bundle bundle = new Bundle();
							bundle.putString("programname",
									dynaFriendEveryOneTempArray.get(POS).hd_proname);
							bundle.putString("hd_id",
									dynaFriendEveryOneTempArray.get(POS).hd_id);
							intent.putExtras(bundle);
							startActivity(intent);
						} else if ("3".equals(dynaFriendEveryOneTempArray.get(POS).type)) {
							Intent intent = new Intent(
									DynaFriendListActivity.this,
									HD_Vote_Activity.class);
							Bundle bundle = new Bundle();
							bundle.putString("programname",
									dynaFriendEveryOneTempArray.get(POS).hd_proname);
							bundle.putString("hd_id",
									dynaFriendEveryOneTempArray.get(POS).hd_id);
							bundle.putString("hd_template_id",
									dynaFriendEveryOneTempArray.get(POS).tp_id);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} else {
						handler.sendEmptyMessage(100);
					}

				}
			});
			// 设置点击头像事件
			viewCache.getImageView().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// uid must be numeric. A negative uid marks a guest author and only shows a
					// toast, as does a viewer whose BasicUserInfo.is_you is "0". Otherwise
					// PersonalDetails opens for that uid, with FansList.isFans cleared first.
					Log.v(TAG, "holder.iv_dynFriendPho,onClick");
					String uid = dynaFriendEveryOneTempArray.get(POS).uid;
					if (Integer.parseInt(uid) < 0) {
						Toast.makeText(DynaFriendListActivity.this, "无法查看游客个人信息",
								Toast.LENGTH_SHORT).show();
					} else if ("0".equals(BasicUserInfo.is_you)) {
						Toast.makeText(DynaFriendListActivity.this,
								"您当前是游客，不能查看用户信息，请先去个人中心注册", Toast.LENGTH_SHORT)
								.show();
					} else {
						String currendId = dynaFriendEveryOneTempArray
								.get(POS).uid;
						Intent intent = new Intent();
						intent.setClass(DynaFriendListActivity.this,
								PersonalDetails.class);
						FansList.isFans = false;
						intent.putExtra("currentId",
								dynaFriendEveryOneTempArray.get(POS).uid);
						intent.putExtra("currentId", currendId);
						startActivity(intent);
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Created with the activity on the UI thread, so every case runs there. Messages from one
	 * sender run in the order they were sent, which lets DATA_NULL close the dialog opened by a
	 * DIALOG message sent just before it. Dialogs are built on getParent(), so this activity must
	 * be hosted by a parent activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DIALOG:
				dialog = ProgressDialog.show(getParent(), "请稍等...", "获取数据中...",
						true);
				dialog.setCancelable(true);
				break;
			case RELATIVE:
				// msg.obj must be an Integer row position into dytempArrayList; relative is sent
				// under the "is_guanzhu" key.
				int pos = ((Integer) msg.obj).intValue();
				Intent intent = new Intent();
				FansList.isFans = false;
				intent.setClass(DynaFriendListActivity.this,
						PersonalDetails.class);
				intent.putExtra("currentId", DynaFriendListActivity.this.dytempArrayList.get(pos).uid+"");
				intent.putExtra("is_guanzhu", DynaFriendListActivity.this.relative);
				startActivity(intent);
				break;
			case DATA_NULL:
				Log.v(TAG, "DATA_NULL");
				new AlertDialog.Builder(getParent())
						.setMessage("您暂时还没有好友")
						.setPositiveButton("知道了",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {

									}
								}).show();
				// Relies on a DIALOG message having opened the dialog first.
				DynaFriendListActivity.this.dialog.dismiss();
				break;
			case NOT_LOGIN:
				Log.v(TAG, "NOT_LOGIN");
				new AlertDialog.Builder(getParent())
						.setMessage("请先登录，才能查看好友动态")
						.setPositiveButton("现在登录",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										Intent intent = new Intent(
												DynaFriendListActivity.this,
												PersonalLogin.class);
										startActivity(intent);
										// The application's islogin flag is set once the login
										// screen has been started.
										appcation.islogin = true;
									}
								}).show();
				break;

			// 100 is the code the title click sends when no user is stored; unlike NOT_LOGIN, it
			// leaves appcation.islogin unchanged.
			case 100:
				Log.v(TAG, "DATA_NULL");
				new AlertDialog.Builder(getParent())
						.setMessage("请先登录!")
						.setPositiveButton("现在登录",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										Intent intent = new Intent(
												DynaFriendListActivity.this,
												PersonalLogin.class);
										startActivity(intent);
									}
								}).show();
				break;

			case 200:
				// The adapter takes a copy of the rows on the UI thread, so that the list never
				// changes under it between two layouts.
				dynaFriendListAdapter.setDates(new ArrayList<DynaFriendEveryOneTemp>(dytempArrayList));
				dynaFriendListAdapter.notifyDataSetChanged();
				break;
				
			default:
				break;
			}
		}
	};

	/**
	 * One feed row, with every field kept as the JSON string; tp_id, hd_proname and hd_id are null
	 * when the server omits them.
	 */
	public class DynaFriendEveryOneTemp {

		public String uid;
		public String username;
		public String truename;
		public String head_pic;
		public String gender;
		public String create_time;
		public String type;
		public String content;
		public String otherinfo;
		public String sourc_id;
		public String tp_id;
		public String hd_proname;
		public String hd_id;
		public String address;
	}

	/**
	 * Holds only the code of the last parsed response.
	 */
	public class DynaFriendEveryOne {
		public int code;

	}

	/**
	 * params[0] picks the paging. "PULL_FROM_START" and any unrecognised value reset to page 1,
	 * which parseMutiJson clears and refills; "PULL_FROM_END" asks for currentpageNo as the last
	 * parse left it. Example: a first load requests page 1 and leaves currentpageNo at 2, so the
	 * next pull from the end asks for page 2 and leaves 3.
	 */
	public class GetFriendsNews extends AsyncTask<String, Void, Void> {
		private String result;
		JSONObject jo;

		@Override
		protected void onPreExecute() {
		}

		String pullmode;

		@Override
		protected Void doInBackground(String... params) {

			pullmode = params[0];
			// Only ClientProtocolException and IOException are caught and printed; onPostExecute
			// still runs and shows whatever dytempArrayList already holds.
			try {

				if (pullmode.equals("PULL_FROM_START")) {
					if ("everyOne".equals(tabString)) {
						currentpageNo = 1;
						Log.v("DynaFriendListActivitygetData", "getData");
						String result;
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								10);
						nameValuePairs.add(new BasicNameValuePair("page",
								currentpageNo + ""));
						nameValuePairs.add(new BasicNameValuePair("count",
								"10"));
						result = JSONProvider.getJSONDataHttp(
								GlobalUrl.TransferGetAllMovingList,
								nameValuePairs);
						Log.i("wlh", "调用所有人大家调用接口返回的数据                              " + result);
						parseMutiJson(result);
					} else {
						currentpageNo = 1;
						String result;
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								10);
						nameValuePairs.add(new BasicNameValuePair("uid",
								BasicUserInfo.u_id));
						nameValuePairs.add(new BasicNameValuePair("page",
								currentpageNo + ""));
						nameValuePairs.add(new BasicNameValuePair("count", "10"));
						result = JSONProvider.getJSONDataHttp(
								GlobalUrl.TransferGetFaceMovingList,
								nameValuePairs);
						Log.i("wlh", "调用我关注的好友动态返回值                          " + result);
						parseMutiJson(result);
					}
				} else if (pullmode.equals("PULL_FROM_END")) {
					if ("everyOne".equals(tabString)) {
						Log.v("DynaFriendListActivitygetData", "getData");
						String result;
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								10);
						nameValuePairs.add(new BasicNameValuePair("page",
								currentpageNo + ""));
						nameValuePairs.add(new BasicNameValuePair("count",
								"10"));
						result = JSONProvider.getJSONDataHttp(
								GlobalUrl.TransferGetAllMovingList,
								nameValuePairs);
						Log.i("wlh", "调用所有人大家调用接口返回的数据                              " + result);
						parseMutiJson(result);
					} else {
						String result;
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								10);
						nameValuePairs.add(new BasicNameValuePair("uid",
								BasicUserInfo.u_id));
						nameValuePairs.add(new BasicNameValuePair("page",
								currentpageNo + ""));
						nameValuePairs.add(new BasicNameValuePair("count", "10"));
						result = JSONProvider.getJSONDataHttp(
								GlobalUrl.TransferGetFaceMovingList,
								nameValuePairs);
						Log.i("wlh", "调用我关注的好友动态返回值                          " + result);
						parseMutiJson(result);
					}
				} else {
					// The mode string is replaced only for the log line below.
					pullmode = "首次加载";
					currentpageNo = 1;
					if ("everyOne".equals(tabString)) {
						Log.v("DynaFriendListActivitygetData", "getData");
						String result;
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								10);
						nameValuePairs.add(new BasicNameValuePair("page",
								currentpageNo + ""));
						nameValuePairs.add(new BasicNameValuePair("count",
								"10"));
						result = JSONProvider.getJSONDataHttp(
								GlobalUrl.TransferGetAllMovingList,
								nameValuePairs);
						Log.i("wlh", "调用所有人大家调用接口返回的数据                              " + result);
						parseMutiJson(result);
					} else {
						String result;
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								10);
						nameValuePairs.add(new BasicNameValuePair("uid",
								BasicUserInfo.u_id));
						nameValuePairs.add(new BasicNameValuePair("page",
								currentpageNo + ""));
						nameValuePairs.add(new BasicNameValuePair("count", "10"));
						result = JSONProvider.getJSONDataHttp(
								GlobalUrl.TransferGetFaceMovingList,
								nameValuePairs);
						Log.i("wlh", "调用我关注的好友动态返回值                          " + result);
						parseMutiJson(result);
					}
				}
				System.out.println("关注返回时 is:" + result);
				System.out.println("拖拽方向:" + pullmode);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Ends the first-load spinner and the pull animation before the list is refreshed.
			progressBar.setVisibility(View.GONE);
			lv_DynaFriend.onRefreshComplete();

			// Message 200 copies the rows into the adapter; the DIALOG and DATA_NULL messages
			// below are queued after it.
			handler.sendEmptyMessage(200);
			// An empty friends feed says so, as getData's load did: DATA_NULL closes the dialog
			// that DIALOG opens.
			if (!"everyOne".equals(tabString) && dytempArrayList.size() == 0) {
				handler.sendEmptyMessage(DIALOG);
				handler.sendEmptyMessage(DATA_NULL);
			}

		}

	}

	// 变色
	public void changeTextColor(int POS, final String str,
			ViewCaches viewCache) {
		// Colours the first '#'-delimited span of str in the row's name view. Replacing each '#'
		// with a space keeps the length, so the recorded indices still point at the same
		// characters. Example: "Ann  #Cup# won" has '#' at 5 and 9, so characters 5 to 9 are
		// coloured after both become spaces.
		Log.v("DynaFriendListActivitychangeTextColor,str", str);
		int count = 0;
		// The positions of the first two '#' go into the index field, and scanning stops at the
		// second one.
		for (int i = 0; i < str.length(); i++) {

			char c = str.charAt(i);
			if (c == '#') {
				index[count++] = i;
			}
			if (count == 2) {
				break;
			}
		}
		String after = str.replace('#', ' ');
		Log.v("DynaFriendListActivityafter,replace", after);
		SpannableString style = new SpannableString(after);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.argb(255,
				255, 102, 0));
		try {
			// The span covers both marker positions inclusively. A text with fewer than two '#' is
			// shown uncoloured, not with the positions of an earlier row.
			if (count == 2)
				style.setSpan(colorSpan, index[0], index[1] + 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewCache.getdynFriendName().setText(style);
		} catch (Exception e) {
			// Any error while setting the span shows empty text instead of throwing out of
			// getView.
			viewCache.getdynFriendName().setText("");
		}
	}
}
