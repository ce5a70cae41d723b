/*
 * Runs a list screen that downloads a JSON "answer_list" for the id in the hd_id extra, on a
 * background thread. Each entry becomes a TopicItemModel in Data, and a MyAdapter is attached once
 * loading ends. Rows show the user name, the content, a relative time from formattime, and an
 * avatar. The avatar is loaded through AsyncImageLoader and placed by looking up the ImageView
 * tagged with its URL. retrieveInputStream and getRequest do the HTTP GET and read the body as
 * UTF-8 text.
 */
package com.soltedor.lxtv;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.soltedor.activity.BaseActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class Settings_RecommendApp extends BaseActivity {

	CornerListView lv;
	List<Map<String, Object>> list;
	MyAdapter adapter;
	private List<Map<String, Object>> mData;

	private ImageButton backbtn;
	private LinearLayout backLinearLayout;
	Bundle bundle;
	TextView hd_topic_title;
	List<TopicItemModel> Data;
	int parentid;
	String title;
	ProgressDialog loadfavDialog;
	private int _start_index;
	private int _end_index;
	// 要显示的数据源
	private List<Map<String, String>> listData = null;
	private List<Map<Integer, String>> urlData = null;

	private SimpleAdapter madapter = null;
	// 要显示数据的列表控件
	private ListView cornerListView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		Data = new ArrayList<TopicItemModel>();
		// The extras must carry "hd_title", read here, and "hd_id", read later in getData.
		bundle = getIntent().getExtras();
		backbtn = (ImageButton) findViewById(R.id.backbtn); // 返回键监听
		backbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		backLinearLayout = (LinearLayout) findViewById(R.id.linearLayout2); // 返回键监听
		backLinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		cornerListView = (ListView) findViewById(R.id.listView1);
		hd_topic_title = (TextView) findViewById(R.id.hd_topic_title);
		hd_topic_title.setText(bundle.getString("hd_title"));
		AsyncLoadData ald = new AsyncLoadData();
		// The integer argument is passed but never read by AsyncLoadData.
		ald.execute(513);

	}

	public class AsyncLoadData extends AsyncTask<Integer, Void, Void> {
		protected void onPreExecute() {
			// Not cancelable (last argument false), so the user waits until the load ends.
			loadfavDialog = ProgressDialog.show(Settings_RecommendApp.this,
					"加载中...", "请稍候...", true, false);
		}

		@Override
		protected Void doInBackground(Integer... urls) {
			// Fills Data off the UI thread; nothing reads Data until the adapter is created in
			// onPostExecute.
			Settings_RecommendApp.this.getData();
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// The adapter is created only after getData returns, so getCount sees the full list.
			// If the load failed, the list is simply empty.
			cornerListView.setAdapter(new MyAdapter(getApplicationContext()));
			loadfavDialog.dismiss();
		}
	}

	protected static String retrieveInputStream(HttpEntity httpEntity) {
		// A missing Content-Length gives -1, which is replaced by 10000. That number sets both the
		// buffer size and the largest read per pass, not a limit on the body.
		int length = (int) httpEntity.getContentLength(); // 获取字符个数
													// 如果服务器响应头不包含Content-Length 返回值为-1
		// 根据接口可用数据生成相应大小的字符容器
		if (length < 0)
			length = 10000;
		StringBuffer stringBuffer = new StringBuffer(length);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					httpEntity.getContent(), "UTF-8");
			char buffer[] = new char[length];
			int count;
			// 每次返回字符个数
			while ((count = inputStreamReader.read(buffer, 0, length)) > 0) {
				stringBuffer.append(buffer, 0, count);
			}
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
		return stringBuffer.toString();
	}

	protected static String getRequest(String urlString, DefaultHttpClient hc)
			throws Exception {
		String resultString = null;

		// The URL goes through Global.urlChange before the request is built.
		HttpGet getMethod = new HttpGet(Global.urlChange(urlString));
		try {
			HttpResponse response = hc.execute(getMethod);
			int StateCode = response.getStatusLine().getStatusCode();
			resultString = retrieveInputStream(response.getEntity());
		} catch (Exception e) {
			// Any failure is wrapped and rethrown, so callers see a single Exception type.
			throw new Exception(e);
		} finally {
			// The abort runs in finally, so the request's connection is released on success and on
			// failure alike.
			getMethod.abort();
		}
		return resultString;
	}

	/**
	 * Appends to the shared Data field and returns it. A JSON or network error stops at the
	 * failing entry, keeping the entries added before it.
	 */
	private List<TopicItemModel> getData() {
		String resultString = "";
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient(
					new BasicHttpParams()); // 声明 HttpClient 对象
			resultString = getRequest(
					"http://webservice.example/gethditemtopic.aspx?id="
							+ bundle.getString("hd_id") + "&viewanswerlist=",
					httpClient);
			JSONObject j = new JSONObject(resultString.toString());
			JSONArray topicarr = j.getJSONArray("answer_list");
			for (int i = 0; i < topicarr.length(); i++) {
				JSONObject o = topicarr.getJSONObject(i);

				TopicItemModel tim = new TopicItemModel();
				tim.setUsername(o.getString("user_name"));
				tim.setSubtime(o.getString("subtime"));
				tim.setContent(o.getString("content"));
				if (o.getString("content") != null) {
					tim.setUserpic(o.getString("user_img"));
				} else {
					// The "nopic" marker makes getView use the default drawable instead of loading
					// an image.
					tim.setUserpic("nopic");
				}
				Data.add(tim);

			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}

		return Data;
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private AsyncImageLoader asyncImageLoader;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			this.asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			// Row count follows Data directly, so it reflects whatever getData managed to add.
			return Data.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			System.out.println("get view/////");
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.hd_topic_item, null);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The views are looked up again on every call; the holder is only a place to keep
			// them.
			holder.user_nametv = (TextView) convertView
					.findViewById(R.id.username);
			holder.subtimetv = (TextView) convertView.findViewById(R.id.subtime);
			holder.contenttv = (TextView) convertView.findViewById(R.id.content);
			holder.userpicImageView = (ImageView) convertView
					.findViewById(R.id.imageView1);

			holder.user_nametv.setText(Data.get(position).getUsername());

			// 时间格式化
			String time = Data.get(position).getSubtime();

			DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); // 设置字符串时间格式
			Date date = null;
			try {
				date = sdf.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// An unparsable time gives pastTime 0 here, but that value is not used, because such a
			// time is shown as raw text below.
			long pastTime = date == null ? 0 : date.getTime() / 1000; // 转化为以秒单位的时间
			long currentTime = System.currentTimeMillis() / 1000;

			// A time that does not parse is shown as the server sent it.
			String formattime = date == null ? time : formattime(currentTime, pastTime);

			// Example: a time parsed 300 seconds before now is shown as 5 followed by the "minutes
			// ago" suffix.
			holder.subtimetv.setText(formattime);

			holder.contenttv.setText(Data.get(position).getContent());

			String userpicString = Data.get(position).getUserpic();

			if (userpicString.equals("nopic")) {
				holder.userpicImageView.setImageResource(R.drawable.xxx);
				holder.userpicImageView.getLayoutParams().height = 50;
				holder.userpicImageView.getLayoutParams().width = 50;
			} else {
				Bitmap cachedImage = null;
				// Tagging the view with its URL lets the load callback find the right view. If the
				// row has been recycled for another URL, findViewWithTag returns null and the late
				// image is dropped.
				holder.userpicImageView.setTag(userpicString);
				try {
					cachedImage = asyncImageLoader.loadDrawable(userpicString,
							new AsyncImageLoader.ImageCallback() {

								public void imageLoaded(Bitmap imageDrawable,
										String imageUrl) {
									// Runs when a download finishes; it looks up the view through
									// the list rather than using the holder captured at request
									// time.
									ImageView imageViewByTag = (ImageView) cornerListView
											.findViewWithTag(imageUrl);

									if (imageViewByTag != null) {
										imageViewByTag
												.setImageBitmap(imageDrawable);

										imageViewByTag.getLayoutParams().height = 50;
										imageViewByTag
												.getLayoutParams().width = 50;

									}

								}
							});
				} catch (Exception e) {
				}
				// A null cache result, or an exception from loadDrawable, shows the default
				// drawable until the callback replaces it.
				if (cachedImage == null) {

					holder.userpicImageView.setImageResource(R.drawable.xxx);
					holder.userpicImageView.getLayoutParams().height = 50;
					holder.userpicImageView.getLayoutParams().width = 50;
					holder.userpicImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					holder.userpicImageView.setImageBitmap(cachedImage);
					holder.userpicImageView.getLayoutParams().height = 50;
					holder.userpicImageView.getLayoutParams().width = 50;
					holder.userpicImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}

			return convertView;
		}
	}

	public final class ViewHolder {

		public ImageView userpicImageView;
		public TextView user_nametv;
		public TextView subtimetv;
		public TextView contenttv;
	}

	/**
	 * Both arguments are in seconds since the epoch. The branches test the difference in order,
	 * for example: 45 gives "just now", 150 gives 2 minutes, 7300 gives 2 hours.
	 */
	public static String formattime(long currentTime, long pastTime) {
		String time = "";
		if ((currentTime - pastTime) < 60) {
			time = "刚刚";
		} else if (((currentTime - pastTime) < 3600)
				&& ((currentTime - pastTime) >= 60)) {
			time = (currentTime - pastTime) / 60 + "分钟前";
		} else if (((currentTime - pastTime) < 24 * 3600)
				&& ((currentTime - pastTime) >= 3600)) {
			time = (currentTime - pastTime) / 3600 + "小时前";
		} else if (((currentTime - pastTime) >= 24 * 3600)
				&& ((currentTime - pastTime) < 2 * 24 * 3600 - pastTime % 2400)) {
			// The "yesterday" band runs from 24 hours up to 172800 minus pastTime % 2400 seconds,
			// so its upper end varies between 170401 and 172800 seconds.
			time = "昨天";
		} else {
			// Anything older is shown as a month-and-day date built from pastTime converted back
			// to milliseconds.
			time = new SimpleDateFormat("M月d日").format(new Date(pastTime * 1000));
		}
		return time;
	}

}
