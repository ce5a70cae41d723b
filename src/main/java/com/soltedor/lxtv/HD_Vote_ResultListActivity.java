/*
 * Shows the results of one vote. onCreate finds the views and starts AsyncLoadData, which blocks
 * the screen with a progress dialog while getData fetches the JSON for hd_id. getData keeps the
 * vote name, header image URL and participant count, and turns each entry of options into a
 * VoteModel while tracking the highest vote_count in maxvotenumber. onPostExecute then shows the
 * header image, title and count and attaches MyAdapter. Each row shows an option's name and votes
 * beside a bar whose width is its share of the leading option's count.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.soltedor.activity.BaseActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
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

public class HD_Vote_ResultListActivity extends BaseActivity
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
	 * Set in onPreExecute before onCreate returns; onPostExecute and onDestroy both dismiss it.
	 */
	ProgressDialog loadfavDialog;
	private ImageButton backbtn;
	private Button sendbtn;
	TextView vote_title;
	Bundle bundle;
	List<VoteModel> Data, selectedData;
	private String imgurl;
	private boolean haschecked = false;
	private String titleString = ""; // 投票活动名称
	private ImageView vote_imageImage;
	private TextView vote_renqitv;
	// 返回投票的人气
	private String number;
	/**
	 * Created by the AsyncLoadData constructor, so it exists before onPostExecute loads the header
	 * image.
	 */
	AsyncImageLoader asyncImageLoader;
	/**
	 * Highest vote_count seen by getData; bar widths are measured against it, and getView turns 0
	 * into 1.
	 */
	private int maxvotenumber = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hd_vote_resultlist_template);
		System.out.println("当前用户是" + BasicUserInfo.u_id);
		vote_imageImage = (ImageView) findViewById(R.id.vote_img);
		vote_renqitv = (TextView) findViewById(R.id.vote_renqi);

		Data = new ArrayList<VoteModel>();
		selectedData = new ArrayList<VoteModel>();

		bundle = getIntent().getExtras();
		backbtn = (ImageButton) this.findViewById(R.id.backbtn);
		sendbtn = (Button) this.findViewById(R.id.sendbtn);
		backbtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				HD_Vote_ResultListActivity.this.finish();
			}
		});
		cornerListView = (ListView) findViewById(R.id.vote_list);
		vote_title = (TextView) this.findViewById(R.id.vote_title);
		AsyncLoadData aldAsyncLoadData = new AsyncLoadData();
		aldAsyncLoadData.execute(new Integer[]
		{ 513 });

	}

	@Override
	protected void onDestroy()
	{
		// A rotation destroys this screen while the results may still load: the dialog closes with
		// it, and the load's dismiss then finds nothing to close.
		loadfavDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Reads the body as UTF-8 text in chunks of the content length, or 10000 when that length is
	 * unknown. Any encoding, state or I/O failure is swallowed and the text read so far, possibly
	 * empty, is returned.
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
	 * Sends the URL as given, since getData has already passed it through Global.urlChange. The
	 * status code is not compared; failures are rethrown wrapped, and abort in finally releases
	 * the request.
	 */
	protected static String getRequest(String url,
			DefaultHttpClient defaultHttpClient) throws Exception
	{
		HttpGet httpGet = new HttpGet(url);
		String responseString = null;
		System.out.println("投票结果加密后url是:"+url);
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

		public AsyncLoadData()
		{
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		protected void onPreExecute()
		{
			loadfavDialog = ProgressDialog.show(HD_Vote_ResultListActivity.this,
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

			Bitmap cachedImage = null;
			try
			{
				// The header is 340 high and 40 pixels narrower than the screen, whether the
				// bitmap comes back at once or through the callback.
				cachedImage = asyncImageLoader.loadDrawable(imgurl,
						new AsyncImageLoader.ImageCallback()
						{
							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl)
							{
								vote_imageImage.setImageBitmap(imageDrawable);
								vote_imageImage.getLayoutParams().height = 340;
								vote_imageImage.getLayoutParams().width = SplashScreen.screenwidth_px - 40;
							}

						});

			} catch (Exception e)
			{
			}
			if (cachedImage != null)
			{
				vote_imageImage.setImageBitmap(cachedImage);
				vote_imageImage.getLayoutParams().height = 340;
				vote_imageImage.getLayoutParams().width = SplashScreen.screenwidth_px - 40;
			}
			// Binding sits in a try so that a failure here still reaches the dismiss below and the
			// dialog does not stay up.
			try
			{
				vote_title.setText(titleString);
				vote_renqitv.setText("参与人数:" + number);
				adapter = new MyAdapter(getApplicationContext());
				cornerListView.setAdapter(adapter);
			} catch (Exception e)
			{
				System.out.println("err:" + e.getMessage());
			}
			loadfavDialog.dismiss();
		}

	}

	/**
	 * Reads name, header_pic and number first; if any of them is missing, the exception skips
	 * every option. Each option is stored with its count as a string and left unchecked. Failures
	 * are printed and Data keeps the options added so far.
	 */
	private List<VoteModel> getData()
	{
		try
		{
			String nodeid = bundle.getString("hd_id");
			String url = Global.urlChange("http://service.example/gethditemvote.aspx?id="
					+ nodeid + "&viewvotecount=");
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
					new BasicHttpParams());
			String desString = getRequest(url, defaultHttpClient);
			JSONObject resultJsonObject = new JSONObject(desString.toString());
			titleString = resultJsonObject.getString("name");
			imgurl = resultJsonObject.getString("header_pic");
			number = resultJsonObject.getString("number");
			JSONArray topicarr = resultJsonObject
					.getJSONArray("options");

			for (int i = 0; i < topicarr.length(); i++)
			{
				JSONObject o = topicarr.getJSONObject(i);
				VoteModel vm = new VoteModel();
				vm.setOptionid(o.getString("option_id"));
				vm.setOptionname(o.getString("option_name"));
				vm.setVotecount(o.getString("vote_count"));
				// getInt parses the same count again to track the maximum; for counts 30 and 15,
				// maxvotenumber ends at 30.
				if(o.getInt("vote_count")>maxvotenumber)
				{
					maxvotenumber = o.getInt("vote_count");
				}
				vm.setIschecked(false);
				Data.add(vm);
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

		public MyAdapter(Context context)
		{
			// 根据context上下文加载布局
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return Data != null ? Data.size() : 0;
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			// A new row and holder are made on each call and convertView is not reused, so no
			// state carries between rows.
			ViewHolder holder = new ViewHolder(); // 根据自定义的Item布局加载布局
			View v = mInflater.inflate(R.layout.hd_voteresult_item, null);
			holder.itemnametv = (TextView) v.findViewById(R.id.itemname);
			holder.numbertv = (TextView) v.findViewById(R.id.number);
			holder.itemnametv.setText(Data.get(position).getOptionname());
			holder.numbertv.setText("票数:" + Data.get(position).getVotecount());
			holder.progressbar = (TextView) v.findViewById(R.id.progressbar);
			holder.progressbar.setText(" ");
			// 设置背景颜色
			holder.progressbar.setBackgroundColor(0xff90d7ec);
			
			// 得到百分比
			if (maxvotenumber == 0)
			{
				maxvotenumber = 1;
			}
			// Integer.valueOf needs the stored count to be a plain integer string. For 15 votes
			// against a maximum of 30 on a 1080-pixel screen, w = 0.5 and 0.5 × (1080 / 4 = 270) =
			// 135 pixels; the leading option gets the full quarter width.
			float w = (float) Integer.valueOf(Data.get(position).getVotecount()).intValue() / maxvotenumber;
			int showwidth = (int) (w * (SplashScreen.screenwidth_px / 4));
			// 设置进度框的宽度
			holder.progressbar.getLayoutParams().width = showwidth;
			
			return v;
		}
	}

	/**
	 * Holds one row's views and lives only within a single getView call.
	 */
	public final class ViewHolder
	{
		public TextView itemnametv, numbertv, progressbar;
	}
}
