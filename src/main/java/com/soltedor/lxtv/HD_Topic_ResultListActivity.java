/*
 * Shows the answer list for one topic. onCreate reads the intent extras, puts hd_title in the
 * header and starts AsyncLoadData. Its blocking progress dialog stays up while getData fetches the
 * JSON for hd_id on a background thread and fills Data with one TopicItemModel per entry of
 * answer_list. MyAdapter is attached only in onPostExecute, back on the UI thread, so the list
 * reads Data after it is filled. Each row shows the name, a relative time from formattime, the
 * content and an avatar; tapping the avatar opens the user's details unless BasicUserInfo.is_you
 * is "0".
 */
package com.soltedor.lxtv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class HD_Topic_ResultListActivity extends BaseActivity
{
	MyAdapter adapter;
	List<Map<String, Object>> list;
	int parentid;
	CornerListView lv;
	private List<Map<String, Object>> mData;
	private List<Map<String, String>> listData = null;
	private List<Map<Integer, String>> urlData = null;
	private SimpleAdapter madapter = null;
	private ListView cornerListView = null;
	/**
	 * Set in onPreExecute, which execute runs on the calling thread, so it exists before onCreate
	 * returns; onPostExecute and onDestroy both dismiss it.
	 */
	ProgressDialog loadfavDialog;
	private LinearLayout backLinearLayout;
	private ImageButton backbtn;
	TextView hd_topic_title;
	/**
	 * Intent extras: onCreate reads hd_title from it and getData reads hd_id.
	 */
	Bundle bundle;
	/**
	 * Answers in server order. Only getData writes it, on the background thread, and MyAdapter
	 * reads it; the adapter is created after that write ends.
	 */
	List<TopicItemModel> Data;
	private int _end_index;
	private int _start_index;
	String title;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hd_topic_result_template);
		Data = new ArrayList<TopicItemModel>();
		bundle = getIntent().getExtras();
		backbtn = (ImageButton) this.findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				HD_Topic_ResultListActivity.this.finish();
			}
		});

		backLinearLayout = (LinearLayout) this.findViewById(R.id.linearLayout2);
		backLinearLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				HD_Topic_ResultListActivity.this.finish();
			}
		});

		cornerListView = (ListView) findViewById(R.id.listView1);
		hd_topic_title = (TextView) this.findViewById(R.id.hd_topic_title);
		hd_topic_title.setText(bundle.getString("hd_title"));
		// The load starts after the views are found because onPostExecute sets the adapter on
		// cornerListView.
		AsyncLoadData aldAsyncLoadData = new AsyncLoadData();
		aldAsyncLoadData.execute(new Integer[]
		{ 513 });

	}

	@Override
	protected void onDestroy()
	{
		// A rotation destroys this screen while the answers may still load: the dialog closes with
		// it, and the load's dismiss then finds nothing to close.
		loadfavDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Reads the whole body as UTF-8 text. The content length sizes both the StringBuffer and the
	 * read buffer, so a length of 2048 gives reads of up to 2048 chars. Any encoding, state or I/O
	 * failure is swallowed and the text read so far is returned, which can be empty.
	 */
	protected static String retrieveInputStream(HttpEntity httpEntity)
	{
		int length = (int) httpEntity.getContentLength();
		// the number of bytes of the content may be unknown and equal to -1
		if (length < 0)
		{
			length = 10000;
		}
		StringBuffer stringBuffer = new StringBuffer(length);
		try
		{
			InputStreamReader inputStreamReader = new InputStreamReader(
					httpEntity.getContent(), HTTP.UTF_8);
			char[] charBuffer = new char[length];
			int count;
			// Each read takes at most length chars; the loop ends when read reports end of stream.
			while ((count = inputStreamReader.read(charBuffer, 0, length)) > 0)
			{
				stringBuffer.append(charBuffer, 0, count);
			}
		} catch (UnsupportedEncodingException e)
		{
		} catch (IllegalStateException e)
		{
		} catch (IOException e)
		{
		}
		return stringBuffer.toString();
	}

	/**
	 * Runs one GET on the URL as rewritten by Global.urlChange and returns the body. The status
	 * code is not compared, so the body is returned whatever the status. Any failure is rethrown
	 * wrapped in a new Exception, and abort in finally releases the request after success or
	 * failure.
	 */
	protected static String getRequest(String url,
			DefaultHttpClient defaultHttpClient) throws Exception
	{
		HttpGet httpGet = new HttpGet(Global.urlChange(url));
		String responseString = null;
		try
		{
			HttpResponse httpResponse = defaultHttpClient.execute(httpGet);
			httpResponse.getStatusLine().getStatusCode();
			HttpEntity entity = httpResponse.getEntity();
			responseString = retrieveInputStream(entity);
		} catch (Exception e)
		{
			throw new Exception(e);
		} finally
		{
			httpGet.abort();
		}
		return responseString;
	}

	public class AsyncLoadData extends AsyncTask<Integer, Void, Void>
	{

		@Override
		protected void onPreExecute()
		{
			// Indeterminate and not cancelable, so the screen stays blocked until onPostExecute
			// dismisses it.
			loadfavDialog = ProgressDialog.show(HD_Topic_ResultListActivity.this,
					"加载中...", "请稍候...", true, false);
		}

		@Override
		protected Void doInBackground(Integer... params)
		{
			getData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{

			// Runs on the UI thread after getData has returned, so the adapter sees the full Data;
			// a failed load yields an empty list, not an error.
			cornerListView.setAdapter(new MyAdapter(getApplicationContext()));
			loadfavDialog.dismiss();
		}

	}

	/**
	 * Builds the query from hd_id, parses the reply and appends one TopicItemModel per element of
	 * answer_list. Any failure (network, JSON or a missing key) is printed and ends the loop, so
	 * Data keeps the items added before it. An empty answer_list leaves Data empty.
	 */
	private List<TopicItemModel> getData()
	{
		try
		{
			String httpurl = "http://service.example/gethditemtopic.aspx?id="
					+ bundle.getString("hd_id") + "&viewanswerlist=";
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
					new BasicHttpParams());
			String desString = getRequest(httpurl, defaultHttpClient);
			JSONObject dJsonObject = new JSONObject(desString.toString());
			JSONArray topicarr = dJsonObject.getJSONArray("answer_list");
			for (int i = 0; i < topicarr.length(); i++)
			{
				JSONObject o = topicarr.getJSONObject(i);
				TopicItemModel tim = new TopicItemModel();
				tim.setUsername(o.getString("user_name"));
				tim.setSubtime(o.getString("subtime"));
				tim.setContent(o.getString("content"));
				tim.setId(o.getString("user_id"));
				// A null user_img becomes the marker "nopic", which getView checks so that it
				// shows the built-in placeholder instead of loading a URL.
				if (!o.isNull("user_img"))
				{
					tim.setUserpic(o.getString("user_img"));
				}
				else
				{
					tim.setUserpic("nopic");
				}
				Data.add(tim);
			}
		} catch (Exception ee)
		{
			System.out.println(ee.getMessage());
			ee.printStackTrace();
		}
		return Data;
	}

	// 写一个BaseAdapter继承类来适配数据
	public class MyAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private AsyncImageLoader asyncImageLoader;

		public MyAdapter(Context context)
		{
			// 根据context上下文加载布局
			this.mInflater = LayoutInflater.from(context);
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount()
		{
			return Data.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		/**
		 * Rows are recycled through the ViewHolder tag, but every view is looked up and every
		 * listener set again on each call, so a reused row never keeps the previous position's
		 * text or click target.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			System.out.println("get view/////");
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();

				// 根据自定义的Item布局加载布局
				convertView = mInflater.inflate(R.layout.hd_topic_item, null);
				convertView.setTag(holder);
			} else
			{
				// 获取holder
				holder = (ViewHolder) convertView.getTag();
			}
			holder.user_nametv = (TextView) convertView
					.findViewById(R.id.username);// 获取名称控件
			holder.subtimetv = (TextView) convertView.findViewById(R.id.subtime);
			holder.contenttv = (TextView) convertView.findViewById(R.id.content);
			holder.contenttv.setSelected(true);
			holder.userpicImageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			// The listener captures this call's position, so it reads the user id of the row now
			// shown.
			holder.userpicImageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if ("0".equals(BasicUserInfo.is_you))
					{
						Toast.makeText(HD_Topic_ResultListActivity.this.getApplicationContext(), "您当前是游客，不能查看用户信息，请先去个人中心注册", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
						intent.setAction("jstv.lexiang.PersonalDetails");
						String user_id = Data.get(position).getId();
						intent.putExtra("currentId", user_id);
						startActivity(intent);
					}
				}
			});
			holder.user_nametv
					.setText(Data.get(position).getUsername());

			String time = Data.get(position).getSubtime();
			DateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date t = null;
			try
			{
				t = fmt.parse(time);
			} catch (ParseException e)
			{
				e.printStackTrace();
			}

			// A time that does not parse is shown as the server sent it.
			String dates = time;
			if (t != null)
			{
				// Both times are cut to whole seconds because formattime compares second counts; a
				// post 150 seconds old gives 150 / 60 = 2 and a minutes label.
				long comment = t.getTime() / 1000;
				long now = System.currentTimeMillis() / 1000;
				Log.i("wlh", t + "   --------------");
				dates = formattime(now, comment);
				// formattime returns empty when the age fits none of its ranges, such as three
				// days, so the date is shown as month and day instead.
				if ("".equals(dates))
				{
					String pattern = "M月d日";
					SimpleDateFormat format = new SimpleDateFormat(pattern);
					dates = format.format(t);
					Log.i("wlh", dates + "------------");
				}
			}
			Log.i("wlh", dates + "------------888888888");

			holder.subtimetv.setText(dates);
			holder.contenttv.setText(Data.get(position).getContent());// 设置描述
			String userpicString = Data.get(position).getUserpic();
			// The URL is stored as the view's tag so the loader callback can find this ImageView
			// with findViewWithTag. Once the row is rebound to another URL, the old callback no
			// longer finds it by that tag.
			holder.userpicImageView.setTag(userpicString);
			if (userpicString.equals("nopic"))
			{
				holder.userpicImageView.setImageResource(R.drawable.xxx);
				holder.userpicImageView.getLayoutParams().height = 50;
				holder.userpicImageView.getLayoutParams().width = 50;
			} else
			{
				Bitmap cachedImage = null;
				try
				{
					// A non-null return is shown at once; otherwise the placeholder stays until
					// the callback, called with this URL, sets the bitmap.
					cachedImage = asyncImageLoader.loadDrawable(userpicString,
							new AsyncImageLoader.ImageCallback()
							{
								@Override
								public void imageLoaded(Bitmap imageDrawable,
										String imageUrl)
								{
									ImageView imageViewByTag = (ImageView) cornerListView
											.findViewWithTag(imageUrl);
									if (imageViewByTag != null)
									{
										imageViewByTag
												.setImageBitmap(imageDrawable);
										imageViewByTag.getLayoutParams().height = 50;
										imageViewByTag.getLayoutParams().width = 50;
									}
								}
							});
				} catch (Exception ee)
				{
				}
				if (cachedImage == null)
				{
					holder.userpicImageView.setImageResource(R.drawable.xxx);
					holder.userpicImageView.getLayoutParams().height = 50;
					holder.userpicImageView.getLayoutParams().width = 50;
					holder.userpicImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				} else
				{
					holder.userpicImageView.setImageBitmap(cachedImage);
					holder.userpicImageView.getLayoutParams().height = 50;
					holder.userpicImageView.getLayoutParams().width = 50;
					holder.userpicImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}
			return convertView;
		}
	}

	/**
	 * Holds the four row views; getView stores it as the row's tag and refills its fields on each
	 * bind.
	 */
	public final class ViewHolder
	{
		public TextView user_nametv;
		public TextView subtimetv;
		public TextView contenttv;
		public ImageView userpicImageView;
	}

	/**
	 * Turns an age in seconds, now minus comment, into a label. Under 60 gives the just-now text,
	 * 61 to 3599 gives whole minutes, and 3601 to 86399 gives whole hours (7200 gives 2). Above
	 * 86400 and up to two days less comment % 2400 gives the yesterday text. Any other age,
	 * including exactly 60, 3600 or 86400, returns empty, which getView replaces with month and
	 * day.
	 */
	public static String formattime(long now, long comment)
	{
		String str;
		str = "";
		if (now - comment < 60)
		{
			str = "刚刚";
		} else if (now - comment < 60 * 60 && now - comment > 60)
		{
			str = (now - comment) / 60 + "分钟前";
		} else if (now - comment < (1 * 24 * 60 * 60)
				&& now - comment > (1 * 60 * 60))
		{
			str = (now - comment) / (60 * 60) + "小时前";
		} else if (now - comment > (1 * 24 * 60 * 60)
				&& (now - comment < (2 * 24 * 60 * 60 - comment % 2400)))
		{
			str = "昨天";
		}
		return str;
	}
}
