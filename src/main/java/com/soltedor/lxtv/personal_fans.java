/*
 * Shows a paged, pull-to-refresh list of the fans of the user whose id arrives in the "currentId"
 * extra, and lets the viewer follow or unfollow each fan. AsyncGetfans fetches pages of ten from
 * GlobalUrl.GetMyFans, parses the "data" array into FansModel rows in the list field, and hands
 * that list to MyGridViewAdapter. Tapping a row opens the PersonalDetails action for that fan, and
 * the row button runs AsyncSavefriend or AsyncDeletefriend. Those tasks flip is_fans on the
 * matching entry of the same list and redraw it. currentpageNo and list are shared by all these
 * tasks: a pull up appends the next page to what earlier loads left, and a pull down starts over.
 */
package com.soltedor.lxtv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ayek.android.bishengke.activity.oom.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soltedor.activity.BaseActivity;
import com.soltedor.livelookback.NetGet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class personal_fans extends BaseActivity implements View.OnClickListener {
	private LinearLayout back;
	private TextView back_textview;
	private TextView titletv;
	private TextView logoTextView;
	private TextView homeTextView;
	private TextView fanscounttv;

	/**
	 * Mode.BOTH is set in onCreate, so pulling from the top reloads page 1 and pulling from the
	 * bottom loads the next page.
	 */
	PullToRefreshListView fanslist;
	MyGridViewAdapter adapter;

	/**
	 * Holds the rows of every page loaded since the last pull down. The adapter receives this same
	 * list object through setDatas, so changes to its entries show after notifyDataSetChanged.
	 */
	private List<FansModel> list;

	AsyncGetfans ag;
	ImageLoader loader;
	ProgressDialog loadfavDialog;
	ProgressBar bar;
	/**
	 * Id of the user whose fans are listed. It is read from the "currentId" extra and sent as
	 * "fid" with every page request.
	 */
	public String currentpage_userid = "0";
	/**
	 * Starts at 1. A pull up increments it before requesting, and a pull down resets it to 1.
	 */
	public int currentpageNo = 1;// 列表的当前页码数
	public Bundle bundle;
	private final String TAG = "personal_fans";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalcenter_fans);
		bar = (ProgressBar) findViewById(R.id.progressBar1);
		titletv=(TextView)findViewById(R.id.tv_pageWord);
		titletv.setText("粉丝");
		//判断当前页user
		bundle = this.getIntent().getExtras();
		// Precondition: the launching Intent carries a "currentId" extra; with no extras at all
		// getExtras returns null.
		currentpage_userid = bundle.getString("currentId");
		System.out.println("当前userid是:"+currentpage_userid);
		System.out.println("当前我的id是:"+Global.m_id);
		list = new ArrayList<FansModel>();
		fanslist = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		fanslist.setMode(Mode.BOTH);
		// Each pull starts a new AsyncGetfans with the pull direction's Mode string, which
		// doInBackground compares against PULL_FROM_START and PULL_FROM_END.
		fanslist.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新
				new AsyncGetfans().execute(refreshView.getCurrentMode()
						.toString());
			}
		});
		// 下载数据
		ag = new AsyncGetfans();
		// This argument matches neither mode string, so the task takes the first-load branch and
		// requests currentpageNo, still 1. onPostExecute runs on the main thread only after
		// onCreate returns, so initView has set the adapter by then.
		ag.execute("513");
		initView();
		initListener();
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.linearLayout5);
		adapter = new MyGridViewAdapter(this);
		fanslist.setAdapter(adapter);
	}

	private void initListener() {
		back.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout5:// 关于我页面的返回
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Starts with an empty list, so getCount is 0 until the first load completes.
	 */
	private class MyGridViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<FansModel> lists;

		public MyGridViewAdapter(Context ctxt) {
			mInflater = LayoutInflater.from(ctxt);
			lists = new ArrayList<FansModel>();
		}

		@Override
		public int getCount() {
			return lists != null ? lists.size() : 0;
		}

		/**
		 * Stores the reference, not a copy; callers follow it with notifyDataSetChanged.
		 */
		public void setDatas(List<FansModel> list) {
			this.lists = list;
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, but the child views are still looked
			// up again below on every call.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.personalcenter_fans_item, null);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A new listener is set on each bind, so a recycled row opens the fan at its current
			// position. The viewer's own row does nothing on tap because its f_id equals
			// BasicUserInfo.u_id.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!(lists.get(position).f_id.equals(BasicUserInfo.u_id))){
						Intent intent = new Intent();
						intent.setAction("jstv.lexiang.PersonalDetails");
						System.out.println("///传递给详情页的输入ID是"+lists.get(position).f_id+"我的ID是"+BasicUserInfo.u_id);
						String currentId = lists.get(position).f_id;
						intent.putExtra("currentId", currentId);
						startActivity(intent);
					}
				}
			});

			holder.userpicImageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			// The placeholder shows until ImageLoader fills the view with the image at imageurl.
			holder.userpicImageView.setImageResource(R.drawable.default02);
			// Layout params are in pixels, so the avatar is 70 by 70 pixels whatever the screen
			// density.
			holder.userpicImageView.getLayoutParams().height = 70;
			holder.userpicImageView.getLayoutParams().width = 70;
			holder.userpicImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			loader = new ImageLoader(getApplicationContext());
			loader.DisplayImage(lists.get(position).imageurl,
					personal_fans.this, holder.userpicImageView);
			holder.usernametv = (TextView) convertView
					.findViewById(R.id.username);
			holder.usernametv.setText(lists.get(position).username);
			holder.areatv = (TextView) convertView.findViewById(R.id.textView2);
			holder.areatv.setText(lists.get(position).area);
			holder.signaturetv = (TextView) convertView
					.findViewById(R.id.textView3);
			holder.signaturetv.setText(lists.get(position).signature);
			holder.sexImageView = (ImageView) convertView
					.findViewById(R.id.imageView3);
			// Any gender value other than "1", including an empty string, shows sexn.
			if (lists.get(position).sex.equals("1")) {
				holder.sexImageView.setImageResource(R.drawable.sexa);
			} else {
				holder.sexImageView.setImageResource(R.drawable.sexn);
			}
			holder.isattentionedtv = (Button) convertView
					.findViewById(R.id.button1);
			// When is_fans is true the button shows qxgz and runs AsyncDeletefriend; otherwise it
			// shows gz and runs AsyncSavefriend. Either task flips is_fans on success, and the
			// redraw swaps both the image and the action.
			if (lists.get(position).is_fans) {
				holder.isattentionedtv
						.setBackgroundResource(R.drawable.qxgz);
				holder.isattentionedtv
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new AsyncDeletefriend().execute(lists.get(position).f_id);
							}
						});
			} else {
				holder.isattentionedtv.setBackgroundResource(R.drawable.gz);
				holder.isattentionedtv
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new AsyncSavefriend().execute(lists.get(position).f_id);
							}
						});
			}
			return convertView;
		}
	}

	public final class ViewHolder {
		public ImageView userpicImageView;
		public TextView usernametv;
		public TextView areatv;
		public TextView signaturetv;
		public ImageView sexImageView;
		public Button isattentionedtv;
	}

	/**
	 * One fan row, built in AsyncGetfans.onPostExecute from one element of the "data" array.
	 */
	public class FansModel {
		// 基本信息
		public String f_id;
		public String imageurl;
		public String username;
		public String area;
		public String signature;
		public String sex;
		public boolean isattentioned;
		/**
		 * Set to true when the item's "attention" field is "1". AsyncSavefriend and
		 * AsyncDeletefriend change it after a successful request.
		 */
		public boolean is_fans;
	}

	public class AsyncGetfans extends AsyncTask<String, Void, Void> {
		String returnstr, pullmode;
		JSONObject jo;

		@Override
		protected void onPreExecute() {
			// While tasks overlap, only one dialog is shown. It is indeterminate and cannot be
			// cancelled, so it stays until onPostExecute dismisses it.
			if (loadfavDialog == null || !loadfavDialog.isShowing()) {
				loadfavDialog = ProgressDialog
						.show(personal_fans.this, "加载中...",
								"请稍候...", true, false);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			pullmode = params[0];
			// 下拉
			if (pullmode.equals(Mode.PULL_FROM_START.toString())) {// 下拉
				// A pull down starts the list again from page 1. This is a new list; the adapter
				// keeps the old one until setDatas runs in onPostExecute.
				currentpageNo = 1;
				list = new ArrayList<FansModel>();

				Log.v("personal_fansAsyncGetfans", "AsyncGetfans");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						10);
				nameValuePairs.add(new BasicNameValuePair("fid"
						, currentpage_userid));
				nameValuePairs.add(new BasicNameValuePair("mid"
						, Global.m_id));
				// All three branches send the same four parameters; only currentpageNo differs.
				nameValuePairs.add(new BasicNameValuePair("page", currentpageNo
						+ ""));
				nameValuePairs.add(new BasicNameValuePair("count", "10"));

				// On a network error returnstr stays null, and onPostExecute reports that with a
				// toast.
				try {
					returnstr = JSONProvider.getJSONDataHttp(
							GlobalUrl.GetMyFans, nameValuePairs);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// 上拉
			else if (pullmode.equals(Mode.PULL_FROM_END.toString())) {// 上拉
				// A pull up asks for the next page, for example going from 1 to 2, and its rows
				// are appended to list. If that page is empty, nothing is added but the page
				// number stays advanced.
				currentpageNo++;

				Log.v("personal_fansAsyncGetfans", "AsyncGetfans");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						10);
				nameValuePairs.add(new BasicNameValuePair("fid"
						, currentpage_userid));
				nameValuePairs.add(new BasicNameValuePair("mid"
						, Global.m_id));
				nameValuePairs.add(new BasicNameValuePair("page", currentpageNo
						+ ""));
				nameValuePairs.add(new BasicNameValuePair("count", "10"));

				try {
					returnstr = JSONProvider.getJSONDataHttp(
							GlobalUrl.GetMyFans, nameValuePairs);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// Any mode string that is neither pull direction takes this branch. It requests
				// the current page and appends the rows to the existing list.
				pullmode = "首次加载";
				Log.v("personal_fansSendRegister", "SendRegister");
				// 做获取我的粉丝
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						10);
				nameValuePairs.add(new BasicNameValuePair("fid"
						, currentpage_userid));
				nameValuePairs.add(new BasicNameValuePair("mid"
						, Global.m_id));
				nameValuePairs.add(new BasicNameValuePair("page", currentpageNo
						+ ""));
				nameValuePairs.add(new BasicNameValuePair("count", "10"));

				try {
					returnstr = JSONProvider.getJSONDataHttp(
							GlobalUrl.GetMyFans, nameValuePairs);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Log.i("wlh", "调用粉丝数据返回结果                                     " + returnstr);
			System.out.println("拖拽方向:" + pullmode);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			bar.setVisibility(View.GONE);
			if (loadfavDialog != null && loadfavDialog.isShowing()) {
				loadfavDialog.dismiss();
			}
			// This runs before the error checks, so the pull-to-refresh header or footer stops
			// spinning even when loading fails.
			fanslist.onRefreshComplete();
			// 请求失败时没有返回数据
			if (returnstr == null) {
				Toast.makeText(getApplicationContext(), "错误类型:返回数据", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// Malformed JSON returns here, leaving the adapter unchanged.
				jo = new JSONObject(returnstr);
			} catch (JSONException e) {
				Toast.makeText(getApplicationContext(), "错误类型:返回数据", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// getJSONArray and getString throw when a key is missing. The catch below then
				// shows a toast, keeps any rows already added to list, and skips setDatas.
				JSONArray jsonArray = jo.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					System.out.println("数组:" + i);
					FansModel am = new FansModel();
					JSONObject json = jsonArray.getJSONObject(i);
					am.imageurl = json.getString("head_pic");
					am.username = json.getString("truename");
					am.area = "area";
					// An empty signature is replaced with fixed placeholder text.
					if (json.getString("signature").length() == 0) {
						am.signature = "我很懒，什么都没有说";
					} else {
						am.signature = json.getString("signature");
					}

					am.sex = json.getString("gender");
					am.isattentioned = true;
					am.f_id = json.getString("uid");
					if(json.getString("attention").equals("1")){
						am.is_fans = true;
					}else{
						am.is_fans = false;
					}
					list.add(am);
				}
				// After a pull down, list is a new object and this call points the adapter at it;
				// for other loads it is the same list.
				adapter.setDatas(list);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "读取数据错误，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Follows the fan given as params[0] with a GET to GlobalUrl.AddFans, sending the viewer's
	 * BasicUserInfo.u_id as mid.
	 */
	public class AsyncSavefriend extends AsyncTask<String, Void, Void> {
		String returnstr, fansid;
		JSONObject jo;
		
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Void doInBackground(String... params) {
			NetGet ng = new NetGet(GlobalUrl.AddFans + "&mid=" 
					+ BasicUserInfo.u_id + "&fid=" + params[0]);
			returnstr = ng.doGet();
			System.out.println("关注某人返回结果:"+returnstr);
			fansid = params[0];
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Success is judged only by the response containing "200" anywhere. The first entry
			// with that f_id then gets is_fans true, and its button redraws as qxgz.
			if(returnstr != null && returnstr.contains("200")){
				for(int i=0;i<list.size();i++){
					if(list.get(i).f_id.equals(fansid)){
						list.get(i).is_fans = true;
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Works like AsyncSavefriend but calls GlobalUrl.DelFans. When the response contains "200", it
	 * clears is_fans on the first matching entry.
	 */
	public class AsyncDeletefriend extends AsyncTask<String, Void, Void> {
		String returnstr, fansid;
		JSONObject jo;
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Void doInBackground(String... params) {
			NetGet ng = new NetGet(GlobalUrl.DelFans + "&mid="
					+ BasicUserInfo.u_id + "&fid=" + params[0]);
			returnstr = ng.doGet();
			System.out.println("取消关注某人返回结果:"+returnstr);
			fansid = params[0];
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			if(returnstr != null && returnstr.contains("200")){
				for(int i=0;i<list.size();i++){
					if(list.get(i).f_id.equals(fansid)){
						list.get(i).is_fans = false;
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
}
