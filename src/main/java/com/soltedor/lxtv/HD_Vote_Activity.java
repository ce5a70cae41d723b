/*
 * Shows one voting activity and submits the user's choice. On creation, an AsyncLoadData task
 * fetches the title, header image, participant count and options into the shared Data list, then
 * binds MyAdapter and wires the send and results buttons. Sending requires a stored user id and a
 * checked option, then runs AsyncPushHdVote; on success that posts an activity record through
 * AsyncAddDynamic, which opens the results screen. For template "20", participation is kept as
 * comma-joined "uid-hdid" entries in the "config" preferences, and viewing results is allowed only
 * once a matching entry exists.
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
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.application.MyApplication;
import com.soltedor.activity.BaseActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 投票活动页面
 */
public class HD_Vote_Activity extends BaseActivity {
	private List<Map<String, Object>> mData;
	List<Map<String, Object>> list;
	CornerListView lv;

	private ImageButton backbtn;
	private Button sendbtn ,getresultbtn;

	AsyncImageLoader asyncImageLoader;
	private ImageView vote_imageImage;
	private TextView vote_renqitv;
	private String title, imgurl, number;

	private List<Map<String, String>> listData = null;
	private List<Map<Integer, String>> urlData = null;
	private SimpleAdapter madapter = null;
	private ListView cornerListView = null;

	private String titleString = "";
	private boolean haschecked = false;

	/**
	 * Option id picked by the send button from the first checked entry in Data and sent as
	 * "optionid".
	 */
	String checkedid = null;
	Bundle bundle;
	int parentid;
	private String programnameString;// 节目名称
	String hd_idString;
	private MyApplication appcation;
	// 记录单选列表变色的标示
	boolean ischecked = false;
	// 记录点击哪个
	int checkedposition = -100;

	/** 活动模板的id */
	private String templateid;

	ProgressDialog progressDialog;

	/**
	 * Reads the activity id, program name and template id from the intent extras, sizes the
	 * layout, and starts the background load; the buttons get their listeners only after the load
	 * finishes.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hd_vote_template1);

		appcation = (MyApplication) getApplication();
		appcation.setActivity(this);
		System.out.println("当前用户是"+BasicUserInfo.u_id);

		vote_imageImage = (ImageView) findViewById(R.id.vote_img);
		vote_renqitv = (TextView) findViewById(R.id.vote_renqi);

		// Must exist before the load starts, because getData appends to this list on the worker
		// thread.
		Data = new ArrayList<VoteModel>();
		selectedData = new ArrayList<VoteModel>();

		bundle = this.getIntent().getExtras();
		hd_idString = bundle.getString("hd_id");
		programnameString = bundle.getString("programname");
		templateid=bundle.getString("hd_template_id");

		FrameLayout f1 = (FrameLayout) findViewById(R.id.frameLayout1);
		// Subtracting 40 px from the screen width gives the image frame and middle column the same
		// width that formatbitmap later scales the header image to.
		f1.getLayoutParams().width = SplashScreen.screenwidth_px - 40;
		LinearLayout middlelayout = (LinearLayout) findViewById(R.id.middle);
		middlelayout.getLayoutParams().width = SplashScreen.screenwidth_px - 40;
		backbtn = (ImageButton) findViewById(R.id.backbtn);

		sendbtn = (Button) findViewById(R.id.sendbtn);
		getresultbtn = (Button) findViewById(R.id.getresultbtn);

		backbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				finish();

			}
		});
		cornerListView = (ListView) findViewById(R.id.vote_list);
		cornerListView.setDividerHeight(10);

		vote_title = (TextView) findViewById(R.id.vote_title);

		// The integer argument is never read by doInBackground.
		AsyncLoadData aldAsyncLoadData = new AsyncLoadData();
		aldAsyncLoadData.execute(513);
	}

	@Override
	protected void onDestroy() {
		// A rotation destroys this screen while the vote may still load: the dialog closes with
		// it, and the load's dismiss then finds nothing to close.
		loadfavDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * 普通处理inputStream方法
	 * 
	 * @param httpEntity
	 * @return
	 */
	protected static String retrieveInputStream(HttpEntity httpEntity) {
		// Reads the whole entity as UTF-8 into a string, using the declared content length as both
		// the initial capacity and the read-chunk size.
		int length = (int) httpEntity.getContentLength();
		if (length < 0) {
			// An unknown length (-1) falls back to 10000 chars; a declared length of 0 gives a
			// zero-size buffer, so the first read returns 0 and the result is an empty string.
			length = 10000;
		}
		StringBuffer stringBuffer = new StringBuffer(length);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					httpEntity.getContent(), "UTF-8");
			char buffer[] = new char[length];
			int count;

			// Read errors are swallowed, so whatever was appended before the failure is returned
			// as if complete.
			while ((count = inputStreamReader.read(buffer, 0, length)) > 0) {
				stringBuffer.append(buffer, 0, count);

			}
		} catch (IllegalStateException ise) {
		} catch (IOException ioe) {
		}
		return stringBuffer.toString();
	}

	/**
	 * @param url
	 * @param httpclient
	 * @return
	 * @throws Exception
	 */
	protected static String getRequest(String url, DefaultHttpClient httpclient)
			throws Exception {
		// Runs a GET with the given client and returns the body text whatever the HTTP status is.
		HttpGet request = new HttpGet(url);
		System.out.println("加密后url是:"+url);
		String result = null;
		try {
			HttpResponse httpResponse = httpclient.execute(request);
			httpResponse.getStatusLine().getStatusCode();
			result = HD_Vote_Activity.retrieveInputStream(httpResponse
					.getEntity());
		} catch (Exception ex) {
			// Any failure from execute or reading is rethrown wrapped, so getData's catch handles
			// network and parse errors alike.
			throw new Exception(ex);
		} finally {
			// 关闭连接
			request.abort();
		}
		return result;
	}

	/**
	 * Shared between getData (worker thread), MyAdapter and the send-button listener; each
	 * VoteModel's checked flag is the selection state.
	 */
	List<VoteModel> Data;
	List<VoteModel> selectedData;
	TextView vote_title;

	/**
	 * Builds the request URL from the "hd_id" extra, fetches JSON, and stores name, header_pic and
	 * number in fields that onPostExecute reads later. Each element of "options" becomes an
	 * unchecked VoteModel appended to Data.
	 */
	private List<VoteModel> getData() {

		try {
			DefaultHttpClient httpclient = new DefaultHttpClient(
					new BasicHttpParams());

			String url = "http://webservice.example/gethditemvote.aspx?id="
					+ bundle.getString("hd_id") + "&viewvotecount=";
			// The URL passes through Global.urlChange before the request; the logged URL is the
			// unchanged form.
			url=Global.urlChange(url);
			String resultString = getRequest(url, httpclient);
			System.out.println("获取投票列表的url是：http://webservice.example/gethditemvote.aspx?id="
					+ bundle.getString("hd_id") + "&viewvotecount=");
			JSONObject cardreq = new JSONObject(resultString.toString());

			titleString = cardreq.getString("name");
			imgurl = cardreq.getString("header_pic");
			number = cardreq.getString("number");

			JSONArray topicarr = cardreq.getJSONArray("options");
			for (int i = 0; i < topicarr.length(); i++) {
				JSONObject o = topicarr.getJSONObject(i);
				VoteModel vm = new VoteModel();
				vm.setOptionid(o.getString("option_id"));
				vm.setOptionname(o.getString("option_name"));
				vm.setVotecount(o.getString("vote_count"));
				vm.setIschecked(false);

				Data.add(vm);
			}

		} catch (Exception ee) {
			System.out.println(ee.getMessage());
			ee.printStackTrace();
		}

		return Data;
	}

	/**
	 * Scales the bitmap to exactly screen width minus 40 by 250 px, ignoring aspect ratio.
	 * Example: a 600x300 image on a 720 px screen gets scale factors 680/600 ≈ 1.13 and 250/300 ≈
	 * 0.83.
	 */
	public Bitmap formatbitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = SplashScreen.screenwidth_px - 40;
		int newHeight = 250;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
	}

	/**
	 * Posts a form describing the user's participation, then opens the results list for
	 * hd_idString. onPostExecute runs even if the post failed, because IOExceptions are swallowed.
	 */
	public class AsyncAddDynamic extends AsyncTask<String, Void, Void>{
		JSONObject son_book;
		String result, errString;
		String resultstrString = "";

		@Override
		protected Void doInBackground(String... params) {
			System.out.println("begin dynamic");
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://webservice.example/Transfer/TransferAddMoving.aspx");
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				// Only positions 0, 1, 4, 5, 6, 7 and 8 of params are read; the caller's other
				// positions are ignored. Address and coordinates come from Global rather than from
				// params.
				nameValuePairs.add(new BasicNameValuePair("uid", params[0]));
				nameValuePairs.add(new BasicNameValuePair("sourcid", "12"));

				nameValuePairs.add(new BasicNameValuePair("type", params[1]));
				nameValuePairs.add(new BasicNameValuePair("address",
						Global.globalAdd));
				nameValuePairs.add(new BasicNameValuePair("content", params[4]));
				nameValuePairs.add(new BasicNameValuePair("isopen", params[5]));
				nameValuePairs.add(new BasicNameValuePair("address_x", Global.Longitude
						+ ""));
				nameValuePairs.add(new BasicNameValuePair("address_y", Global.Latitude
						+ ""));

				// The "otherinfo" field is a JSON object built from params 6 to 8; if building it
				// throws, whatever the stringer holds is still sent.
				JSONStringer json = new JSONStringer();
				try {
					json.object().key("tp_id").value(params[6]).key("hd_id")
							.value(params[7]).key("hd_proname")
							.value(params[8]).endObject();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String otherinfo = json.toString();
				nameValuePairs.add(new BasicNameValuePair("otherinfo",
						otherinfo));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);

				result = retrieveInputStream(response.getEntity());
				System.out.println("提交动态返回结果:" + result);
			} catch (IOException e) {

			}

			return null;
		}

		protected void onPostExecute(Void unused) {
			
			Bundle bundle=new Bundle();
			bundle.putString("hd_id", hd_idString);
			Intent intent=new Intent();
			intent.putExtras(bundle);
			intent.setClass(HD_Vote_Activity.this, HD_Vote_ResultListActivity.class);
			startActivity(intent);
		}
	}

	ProgressDialog loadfavDialog;

	/**
	 * Loads the activity data off the UI thread; the constructor creates the image loader that
	 * onPostExecute uses.
	 */
	public class AsyncLoadData extends AsyncTask<Integer, Void, Void> {

		public AsyncLoadData() {
			asyncImageLoader = new AsyncImageLoader();
		}

		protected void onPreExecute() {
			// 开启进度条
			loadfavDialog = ProgressDialog.show(HD_Vote_Activity.this, // context
					"加载中...", // title
					"请稍候...", // message
					true); // 进度是否是不确定的
		}

		protected Void doInBackground(Integer... urls) {
			getData();

			return null;
		}

		/**
		 * Set by the send listener when a checked option is found and never cleared in this code.
		 */
		boolean checked = false;

		/**
		 * Runs on the UI thread after getData: draws the header image, title and count, binds the
		 * adapter, wires both buttons, then closes the loading dialog.
		 */
		protected void onPostExecute(Void unused) {
			Bitmap cachedImage = null;
			try {
				cachedImage = asyncImageLoader.loadDrawable(imgurl,
						new AsyncImageLoader.ImageCallback() {

							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								vote_imageImage.setImageBitmap(formatbitmap(imageDrawable));

							}
						});
			} catch (Exception e) {

			}

			// A non-null return is drawn at once; otherwise only the callback passed above can set
			// the image.
			if (cachedImage != null) {
				vote_imageImage.setImageBitmap(formatbitmap(cachedImage));

			}

			try {
				vote_title.setText(titleString);
				// A missing or empty "number" is shown as 0 participants.
				if (number != null && !"".equals(number)) {
					vote_renqitv.setText("参与人数:" + number);

				} else {
					vote_renqitv.setText("参与人数:0");

				}

				adapter = new MyAdapter(getApplicationContext());
				cornerListView.setAdapter(adapter);

			} catch (Exception e) {
				System.out.println("err:" + e.getMessage());
			}
			
			// Login is judged only by a non-empty "userid" in the "statistics" preferences; the
			// vote itself is sent with BasicUserInfo.u_id.
			sendbtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// 验证用户是否登录
					SharedPreferences statisticssp = getSharedPreferences(
							"statistics", MODE_PRIVATE);
					String userid = statisticssp.getString("userid", "");

					if ("".equals(userid)) {
						// Posts to the handler so the login prompt is shown from the handler's
						// message loop.
						handler.sendEmptyMessage(100);
					} else {

						// Takes the first checked option in list order; with duplicate names
						// several may be checked, and the earliest one wins.
						for (int i = 0; i < Data.size(); i++) {
							if (Data.get(i).getIschecked()) {
								checked = true;
								checkedid = Data.get(i).getOptionid();
								break;
							}
						}
						if (checked) {
							AsyncPushHdVote aph = new AsyncPushHdVote();
							System.out.println("is_you is:"+BasicUserInfo.is_you);
							aph.execute(hd_idString, BasicUserInfo.u_id,
									checkedid, BasicUserInfo.is_you);
						} else {

							System.out.println("提交失败");
							AlertDialog.Builder md = new AlertDialog.Builder(
									HD_Vote_Activity.this);
							md.setTitle("投票");
							md.setPositiveButton("确定", null);
							md.setIcon(android.R.drawable.ic_dialog_info);
							md.setMessage("至少选择一项进行提交");
							md.show();
						}
					}

				}
			});
			getresultbtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					boolean checkflag = checkuidParticipateActivities(hd_idString);
					// checkuidParticipateActivities returns true when no matching record exists,
					// so for template "20" a user who has not voted here gets a toast instead of
					// the results.
					if ("20".equals(templateid)&&checkflag) {
						Toast.makeText(HD_Vote_Activity.this, "参与后才可查看结果哦!", Toast.LENGTH_LONG).show();
					}else{
						Bundle bundle=new Bundle();
						bundle.putString("hd_id", hd_idString);
						Intent intent=new Intent();
						intent.putExtras(bundle);
						intent.setClass(HD_Vote_Activity.this, HD_Vote_ResultListActivity.class);
						startActivity(intent);
					}
				}
			});
			// Placed last, so the dialog stays up while the adapter and listeners are set.
			loadfavDialog.dismiss();
		}
	}
	
	/**
	 * Renders one row per VoteModel in Data, highlighting the row at checkedposition; a row tap
	 * updates the checked flags and redraws the list.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return (Data != null) ? Data.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			// A fresh row is inflated on every call and convertView is not reused, so every
			// refresh rebuilds rows from Data and checkedposition.
			convertView = mInflater.inflate(R.layout.hd_vote_item, null);
			holder.itemnametv = (TextView) convertView
					.findViewById(R.id.itemname);
			holder.checkbox = (CheckBox) convertView
					.findViewById(R.id.checkBox1);
			holder.itemnametv.setText(Data.get(position).getOptionname());
			holder.checkbox.setChecked(Data.get(position).getIschecked());
			holder.bingo = (ImageView) convertView.findViewById(R.id.bingo);
			holder.rlLayout = (RelativeLayout) convertView.findViewById(R.id.rl);
			// Names longer than 18 characters get a row 100 px tall so the text fits.
			if (holder.itemnametv.getText().length() > 18) {
				holder.rlLayout.getLayoutParams().height = 100;
			}
			// checkedposition starts at -100, which no position can equal, so no row is
			// highlighted until the first tap.
			if (checkedposition == position) {
				holder.rlLayout.setBackgroundResource(R.drawable.selected);
				holder.itemnametv.setTextColor(Color.WHITE);
				holder.bingo.setBackgroundResource(R.drawable.in_item_down_cb);
				System.out.println("变色行id是" + checkedposition);
			}

			holder.rlLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The first tap marks only this option and leaves the others' flags unchanged.
					if (!ischecked) {
						v.setBackgroundResource(R.drawable.selected);

						System.out.println("选中了改行");
						ischecked = true;
						checkedposition = position;
						Data.get(position).setIschecked(true);
					} else {
						// Later taps check every option whose name equals the tapped one and clear
						// all others; two options both named "A" become checked together.
						for (int i = 0; i < Data.size(); i++) {
							if (Data.get(i).getOptionname()
									.equals(Data.get(position).getOptionname())) {
								Data.get(i).setIschecked(true);
								ischecked = true;
								checkedposition = position;
							} else {
								Data.get(i).setIschecked(false);
							}
						}
					}
					// The redraw repaints the highlight from checkedposition, replacing the
					// background set directly on the tapped view.
					adapter.notifyDataSetChanged();
				}

			});
			return convertView;
		}

	}
	MyAdapter adapter;
	/**
	 * Plain holder for one row's views; getView creates a new one per call and does not attach it
	 * to the row.
	 */
	public final class ViewHolder {
		public TextView itemnametv;
		public CheckBox checkbox;
		public RelativeLayout rlLayout;
		public ImageView bingo;

	}

	/**
	 * Submits the vote, then on the UI thread reports the server reply, posts the activity record,
	 * and for template "20" stores participation.
	 */
	public class AsyncPushHdVote extends AsyncTask<String, Void, Void> {

		JSONObject son_book, result;
		String errString;
		String resultstrString = "";
		private String hdid;

		protected void onPreExecute() {
			// 开启进度条
			progressDialog = ProgressDialog.show(HD_Vote_Activity.this, // context
					"提交中", // title
					",请稍候...", // message
					true); // 进度是否是不确定的
		}

		@Override
		protected Void doInBackground(String... params) {
			System.out.println("begin 提交话题");
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://webservice.example/PushHdVote.aspx");
			try {
				// Kept in a field so onPostExecute can pass the activity id to depositMemory.
				hdid = params[0];
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("id", params[0]));
				nameValuePairs.add(new BasicNameValuePair("uid", params[1]));
				nameValuePairs.add(new BasicNameValuePair("optionid", params[2]));
				// The "is_you" field is sent only when BasicUserInfo.is_you is "0".
				if(BasicUserInfo.is_you.equals("0")){
					nameValuePairs.add(new BasicNameValuePair("is_you", params[3]));
				}

				// Execute HTTP Post Request
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				HttpResponse response = httpclient.execute(httppost);
				try {
					result = new JSONObject(retrieveInputStream(response
							.getEntity()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("提交动态返回结果:" + result);
			} catch (ClientProtocolException e) {
			} catch (IOException e) {

			}

			return null;
		}

		protected void onPostExecute(Void unused) {

			// A failed request or a reply that is not JSON leaves no result: the user is told, and
			// may vote again.
			if (result == null) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// A reply without "success", "msg" or "error" throws JSONException, which is
				// caught below, and the dialog is still dismissed.
				if (result.getString("success").equals("true")) {
					Toast.makeText(getApplicationContext(),
							result.getString("msg"), Toast.LENGTH_LONG).show();

					AsyncAddDynamic aadAddDynamic = new AsyncAddDynamic();
					// Arguments by position: 0 uid, 1 type "3", 4 content text built from the
					// program name and vote title, 5 isopen "1", 6 tp_id "4", 7 activity id, 8
					// program name; the rest are passed but not read.
					aadAddDynamic.execute(BasicUserInfo.u_id, "3", "2",Global.Longitude+","+Global.Latitude+",0.0",
							"参与了"
									+ "#" + programnameString + "#"
									+ vote_title.getText().toString(),"1",
							"4",
							hd_idString, programnameString,BasicUserInfo.is_you,Global.Longitude+"",Global.Latitude+"");
					//如果是投票并且参与,操作储存数据
					if ("20".equals(templateid)) {
						// Recording participation here is what later lets the results button open
						// the results for template "20".
						depositMemory(hdid);
					}
				} else {
					AlertDialog.Builder md = new AlertDialog.Builder(
							HD_Vote_Activity.this);
					md.setTitle("提交失败");
					md.setPositiveButton("确定", null);
					md.setIcon(android.R.drawable.ic_dialog_info);
					md.setMessage(result.getString("error"));
					md.show();
					// A refusal whose error text says the user has already voted is also recorded,
					// so a user who voted earlier can still reach the results.
					if (result.getString("error").contains("您已经投过票了")&&"20".equals(templateid)) {
						depositMemory(hdid);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println("提交返回结果是:" + result.toString());
			progressDialog.dismiss();
		}
	}

	/**
	 * Only message 100 is handled: a dialog prompting login whose button opens PersonalLogin.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:

				AlertDialog.Builder md = new AlertDialog.Builder(HD_Vote_Activity.this);
				md.setMessage("请先登录才能参与此活动").setTitle("提示")
						.setNegativeButton("现在登录", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										HD_Vote_Activity.this,
										PersonalLogin.class);

								startActivity(intent);
							}
						}).show();

				break;

			default:
				break;
			}
		}

	};
	/**
	 * Adds "u_id-hdid" to the comma-joined "result" string in the "config" preferences. Each pass
	 * rereads the committed value, so at most one entry is added per call.
	 */
	public void depositMemory(String hdid) {

		SharedPreferences share = getSharedPreferences("config", MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// 取出当前记录，判断当前是否有id记录
		String currrenthdid = share.getString("result", "");
		// Any stored value containing a comma takes this branch, which the first write guarantees
		// by its trailing comma.
		if (currrenthdid.contains(",")) {
			String[] uid_hdid = currrenthdid.split(",");
			// 只要该用户uid没有参与该投票活动，则记录该参与id
			for (int i = 0; i < uid_hdid.length; i++) {
				// Every pass examines element 0, so whether to append is decided by the first
				// stored entry alone. Example: stored "7-5,", user 7 votes on 9, the first entry
				// differs, and "7-5,,7-9" is written.
				String uidhdidkeyvalue = uid_hdid[0];
				if (uidhdidkeyvalue.contains("-")) {
					String[] keyvalue = uidhdidkeyvalue.split("-");
					String deposituid = keyvalue[0];
					String deposithdid = keyvalue[1];
					if (!(deposituid.equals(BasicUserInfo.u_id) && deposithdid
							.equals(hdid))) {
						String rusult = share.getString("result", "");
						editor.putString("result", rusult + ","
								+ BasicUserInfo.u_id + "-" + hdid);
					}
				} else {
					String rusult = share.getString("result", "");
					editor.putString("result", rusult + "," + BasicUserInfo.u_id
							+ "-" + hdid);
				}
			}
		} else {
			// An empty or comma-free value is replaced by a single entry with a trailing comma,
			// e.g. "7-5,".
			editor.putString("result", BasicUserInfo.u_id + "-" + hdid + ",");
		}

		editor.commit();
	}
	/**
	 * Returns false as soon as an entry matches the current u_id and the given activity id, and
	 * true otherwise, including when nothing is stored.
	 */
	public boolean checkuidParticipateActivities(String hdidString) {
		boolean flag=true;
		// 从配置文件获取,uid-hdid
		SharedPreferences share = getSharedPreferences("config", MODE_PRIVATE);
		String result = share.getString("result", "");
		// 是否有逗号
		if (result.contains(",")) {
			String[] uidhdidArray=result.split(",");
			// 遍历该集合，查看当前用户是否参与
			for (int i = 0; i < uidhdidArray.length; i++) {
				String uidhdidkeyValue=uidhdidArray[i];
				// Empty pieces, such as the one between the double commas depositMemory can write,
				// contain no dash and are skipped.
				if (uidhdidkeyValue.contains("-")) {
					String[] keyValue = uidhdidkeyValue.split("-");
					String uid=keyValue[0];
					String hdid=keyValue[1];
					// 查看该用户是否参与了该hdid的活动
					if (uid.equals(BasicUserInfo.u_id)&&hdid.equals(hdidString)) {
						return false;
					}
				}
			}
		}
		return flag;
	}

}
