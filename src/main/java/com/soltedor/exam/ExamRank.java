/*
 * Shows a top-ten ranking of users by answer counts for one of three periods, "day", "week" or
 * "month", chosen with three tabs. onCreate sizes the header columns, wires the tabs and back
 * button, and starts an AsyncLoadData for "day"; each tab click empties Data and starts another
 * load with its own period. The task shows a blocking dialog, fetches and parses JSON off the UI
 * thread through getData, getRequest and retrieveInputStream, then on the UI thread puts the rows
 * in Data, sets a new MyAdapter on the ListView and closes the dialog. MyAdapter builds each row
 * from Data, loading avatars through the shared asyncImageLoader and working out the wrong count
 * and accuracy from the string counts.
 */
package com.soltedor.exam;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ExamRank extends BaseActivity {

	private ListView cornerListView = null;
	LinearLayout l1;
	LinearLayout l2;
	LinearLayout l3;
	
	private ImageButton backbtn;
	
	String checkedid=null;
	MyAdapter adapter;
	CornerListView lv;
	List<Map<String, Object>> list;
	List<VoteModel> selectedData;
	ProgressDialog progressDialog;
	TextView vote_title;
	int parentid;
	boolean ischecked=false;
	int checkedposition=-100;
	ProgressDialog loadfavDialog;
	Bundle bundle;
	String hd_idString;
	AsyncImageLoader asyncImageLoader;
	String title;
	
	
	/**
	 * Data is replaced, not changed in place, by each load and each tab click, and the adapter
	 * reads it by position.
	 */
	List<rankmodel> Data;//传递数据的List
	/**
	 * Only the first load is started here; adapter stays unset until that load's onPostExecute
	 * creates it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_rank);
        
		LinearLayout v1=(LinearLayout) findViewById(R.id.v1);
        LinearLayout v2=(LinearLayout) findViewById(R.id.v2);
        LinearLayout v3=(LinearLayout) findViewById(R.id.v3);
        LinearLayout v4=(LinearLayout) findViewById(R.id.v4);
        LinearLayout v5=(LinearLayout) findViewById(R.id.v5);
        
        // The five header columns take 20, 30, 15, 15 and 20 percent of the screen width, the same
        // split getView gives the row cells, so headers and cells line up; on a 1080 px screen
        // that is 216, 324, 162, 162 and 216 px.
        v1.getLayoutParams().width=(int)(SplashScreen.screenwidth_px*0.2);
        v2.getLayoutParams().width=(int)(SplashScreen.screenwidth_px*0.3);
        v3.getLayoutParams().width=(int)(SplashScreen.screenwidth_px*0.15);
        v4.getLayoutParams().width=(int)(SplashScreen.screenwidth_px*0.15);
        v5.getLayoutParams().width=(int)(SplashScreen.screenwidth_px*0.2);
        
		l1=(LinearLayout) findViewById(R.id.l1);
		l2=(LinearLayout) findViewById(R.id.l2);
		l3=(LinearLayout) findViewById(R.id.l3);
		
		// Alpha 160 of 255 leaves the tab backgrounds about 63 percent opaque.
		l1.getBackground().setAlpha(160);
		l2.getBackground().setAlpha(160);
		l3.getBackground().setAlpha(160);
		l1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The tapped tab turns blue and the other two green; alpha is set again after the
				// colors because each color is given fully opaque (0xff).
				l1.setBackgroundColor(0xff32abf0);
				l2.setBackgroundColor(0xff89a33e);
				l3.setBackgroundColor(0xff89a33e);
				l1.getBackground().setAlpha(160);
				l2.getBackground().setAlpha(160);
				l3.getBackground().setAlpha(160);
				// The list is emptied, and told so, before loading; the rows come in onPostExecute.
				Data = new ArrayList<rankmodel>();
				adapter.notifyDataSetChanged();
				AsyncLoadData aldAsyncLoadData = new AsyncLoadData();
				aldAsyncLoadData.execute("day");
			}	
		});
		l2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				l1.setBackgroundColor(0xff89a33e);
				l2.setBackgroundColor(0xff32abf0);
				l3.setBackgroundColor(0xff89a33e);
				l1.getBackground().setAlpha(160);
				l2.getBackground().setAlpha(160);
				l3.getBackground().setAlpha(160);
				Data = new ArrayList<rankmodel>();
				adapter.notifyDataSetChanged();
				AsyncLoadData aldAsyncLoadData = new AsyncLoadData();
				aldAsyncLoadData.execute("week");
			}	
		});
		l3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				l1.setBackgroundColor(0xff89a33e);
				l2.setBackgroundColor(0xff89a33e);
				l3.setBackgroundColor(0xff32abf0);
				l1.getBackground().setAlpha(160);
				l2.getBackground().setAlpha(160);
				l3.getBackground().setAlpha(160);
				Data = new ArrayList<rankmodel>();
				adapter.notifyDataSetChanged();
				AsyncLoadData aldAsyncLoadData = new AsyncLoadData();
				aldAsyncLoadData.execute("month");
			}	
		});
		
		backbtn=(ImageButton) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Starts empty so getCount reports no rows until the first load fills it.
		Data=new ArrayList<rankmodel>();
		selectedData=new ArrayList<VoteModel>();
		cornerListView=(ListView) findViewById(R.id.listView1);
		// The gap between rank rows is 10 pixels.
		cornerListView.setDividerHeight(10);
		AsyncLoadData aldAsyncLoadData = new AsyncLoadData();
		aldAsyncLoadData.execute("day");
	}

	@Override
	protected void onDestroy() {
		// A rotation destroys this screen while the ranking may still load: the dialog closes with
		// it, and the load's dismiss then finds nothing to close.
		loadfavDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Reads the whole entity body as UTF-8 into one string; an I/O or state error ends the read
	 * quietly and returns whatever text was read before it.
	 */
	protected static String retrieveInputStream(HttpEntity httpEntity) {
		int length = (int) httpEntity.getContentLength();
		// An unknown content length comes back negative, so a 10000-char buffer is used instead; a
		// known length sizes both the buffer and each read.
		if (length < 0)
			length = 10000;
		// With a length of 0 the buffer is empty, read asks for 0 chars and returns 0, so the loop
		// never runs and the result is "".
		StringBuffer stringBuffer = new StringBuffer(length);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					httpEntity.getContent(), "UTF-8");
			char buffer[] = new char[length];
			int count;
			// Each read asks for at most length chars. The loop ends when read returns -1 at end of
			// stream.
			while ((count = inputStreamReader.read(buffer, 0, length)) > 0) {
				stringBuffer.append(buffer, 0, count);
			}
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
		return stringBuffer.toString();
	}

	/**
	 * Runs a GET and returns the body as text; any failure is rethrown wrapped in a new Exception,
	 * so getData's catch receives it.
	 */
	protected static String getRequest(String url, DefaultHttpClient httpClient)
			throws Exception {

		HttpGet getMethod = new HttpGet(url);
		String result = "";
		System.out.println("投票结果加密后url是:" + url);
		try {
			HttpResponse httpResponse = httpClient.execute(getMethod);
			httpResponse.getStatusLine().getStatusCode();
			result = retrieveInputStream(httpResponse.getEntity());
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			// Aborting in finally releases the request's connection whether the read succeeded or
			// threw.
			getMethod.abort();
		}
		return result;
	}

	/**
	 * Returns the "top10" rows in a new list, which onPostExecute makes Data on the UI thread. On
	 * any failure the exception is only logged, and the list holds the rows parsed before it.
	 */
	private List<rankmodel> getData(String type) {
		List<rankmodel> rows = new ArrayList<rankmodel>();
		try {
			// The user id and the period from the caller go into the query, and the whole URL
			// passes through Global.urlChange before the request.
			String url = Global.urlChange(
					"http://tvenjoywebservice.soltedor.com/GetUserOrderQMKK.aspx?uid="+BasicUserInfo.u_id+"&period="+type);
			BasicHttpParams params = new BasicHttpParams();
			DefaultHttpClient httpClient = new DefaultHttpClient(params);
			String resultString = getRequest(url, httpClient);
			
			JSONObject datasource = new JSONObject(resultString.toString());
			JSONArray topicarr = datasource.getJSONArray("top10");
			
			for (int i = 0; i < topicarr.length(); i++) {
				JSONObject o = topicarr.getJSONObject(i);
				rankmodel vm=new rankmodel();
				vm.user_id=o.getString("user_id");
				vm.user_img=o.getString("user_img");
				vm.user_name=o.getString("user_name");
				vm.answer_count=o.getString("answer_count");
				vm.correct_count=o.getString("correct_count");
				rows.add(vm);
			}
		} catch (Exception ee) {
			System.out.println(ee.getMessage());
			ee.printStackTrace();
		}
		return rows;
	}
	
	
	

	/**
	 * One ranking row as parsed from JSON; the two counts stay strings and getView parses them
	 * with Integer.valueOf when it draws the row.
	 */
	public class rankmodel {
		String user_id;
		String user_img;
		String user_name;
		String answer_count;
		String correct_count;

	}



	/**
	 * 自定义控件集合
	 */
	public final class ViewHolder {
		public ImageView avatar;
		public ImageView rankno;
		public TextView nickname;
		public TextView rightno;
		public TextView wrongno;
		public TextView accuracy;
	}

	/**
	 * 自定义适配器
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		/**
		 * The adapter replaces the activity's shared asyncImageLoader, so every new adapter starts
		 * with a fresh loader.
		 */
		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			asyncImageLoader = new AsyncImageLoader();
		}

		/**
		 * A null Data is treated as zero rows.
		 */
		public int getCount() {
			return (Data != null) ? Data.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A new row is inflated on every call and convertView is never reused, so each call builds
		 * a fresh ViewHolder and fresh click listeners.
		 */
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			
			ViewHolder viewholder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.exam_rank_item, null);
			
			viewholder.avatar=(ImageView) convertView.findViewById(R.id.avatar);
			viewholder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Guest users, whose is_you is "0", get a toast instead of the details screen;
					// others open it with the row's user_id as "currentId", read through the final
					// position when the tap happens.
					if ("0".equals(BasicUserInfo.is_you)) {
						Toast.makeText(getApplicationContext(),"您当前是游客，不能查看用户信息，请先去个人中心注册", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent();
						intent.setAction("jstv.lexiang.PersonalDetails");
						String user_id=Data.get(position).user_id;
						intent.putExtra("currentId", user_id);
						startActivity(intent);
					}
				}
			});
			Bitmap cachedImage = null;
			try {// 异步加载图片
				// The avatar is tagged with its image URL so the load callback can find it again
				// with findViewWithTag; if no view in the list carries that tag when the image
				// arrives, the image is not shown.
				viewholder.avatar.setTag(Data.get(position).user_img);
				cachedImage = asyncImageLoader.loadDrawable(Data.get(position).user_img,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) cornerListView.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageBitmap(imageDrawable);
							imageViewByTag.getLayoutParams().height =50;
							imageViewByTag.getLayoutParams().width=50;
						}
					}
				});
				
			} catch (Exception e) {
			}
			
			// A null result, or an exception thrown while starting the load, leaves the
			// placeholder drawable; either way the avatar is forced to 50 by 50 and stretched with
			// FIT_XY.
			if (cachedImage == null) {
				viewholder.avatar.setImageResource(R.drawable.xxx);
				viewholder.avatar.getLayoutParams().height =50;
				viewholder.avatar.getLayoutParams().width=50;
				viewholder.avatar.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				viewholder.avatar.setImageBitmap(cachedImage);// 设置获取到的图片
				viewholder.avatar.getLayoutParams().height = 50;
				viewholder.avatar.getLayoutParams().width=50;
				viewholder.avatar.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			
			LinearLayout c1=(LinearLayout) convertView.findViewById(R.id.c1);
			LinearLayout c2=(LinearLayout) convertView.findViewById(R.id.c2);
			LinearLayout c3=(LinearLayout) convertView.findViewById(R.id.c3);
			LinearLayout c4=(LinearLayout) convertView.findViewById(R.id.c4);
			LinearLayout c5=(LinearLayout) convertView.findViewById(R.id.c5);
			c1.getLayoutParams().width=(int)(SplashScreen.screenwidth_px*0.2);
			c2.getLayoutParams().width=(int)(SplashScreen.screenwidth_px*0.3);
			c3.getLayoutParams().width=(int)(SplashScreen.screenwidth_px*0.15);
			c4.getLayoutParams().width=(int)(SplashScreen.screenwidth_px*0.15);
			c5.getLayoutParams().width=(int)(SplashScreen.screenwidth_px*0.2);
			viewholder.rankno=(ImageView) convertView.findViewById(R.id.rankno);
			viewholder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			viewholder.rightno = (TextView) convertView.findViewById(R.id.rightno);
			viewholder.wrongno = (TextView) convertView.findViewById(R.id.wrongno);
			viewholder.accuracy = (TextView) convertView.findViewById(R.id.accuracy);
			
			System.out.println("position is:"+position);
			
			// Only positions 0 to 9 get a rank badge; a row past the tenth keeps whatever the
			// layout sets.
			switch (position) {
				case 0:
					viewholder.rankno.setImageResource(R.drawable.no1);
					break;
				case 1:
					viewholder.rankno.setImageResource(R.drawable.no2);
					break;
				case 2:
					viewholder.rankno.setImageResource(R.drawable.no3);
					break;
				case 3:
					viewholder.rankno.setImageResource(R.drawable.no4);
					break;
				case 4:
					viewholder.rankno.setImageResource(R.drawable.no5);
					break;
				case 5:
					viewholder.rankno.setImageResource(R.drawable.no6);
					break;
				case 6:
					viewholder.rankno.setImageResource(R.drawable.no7);
					break;
				case 7:
					viewholder.rankno.setImageResource(R.drawable.no8);
					break;
				case 8:
					viewholder.rankno.setImageResource(R.drawable.no9);
					break;
				case 9:
					viewholder.rankno.setImageResource(R.drawable.no10);
					break;
			}
			
			// The "#" pattern drops all decimals and rounds to a whole number, so 2 right of 3
			// answers gives 66.67 and shows as "67%".
			DecimalFormat df = new DecimalFormat("#");
			viewholder.nickname.setText(Data.get(position).user_name);
			viewholder.rightno.setText(Data.get(position).correct_count);
			// Wrong answers are answer_count minus correct_count, for example 10 answered and 7
			// right gives 3; a count that is not a number makes Integer.valueOf throw.
			viewholder.wrongno.setText(String.valueOf(Integer.valueOf(Data.get(position).answer_count)-Integer.valueOf(Data.get(position).correct_count)));
			// Accuracy is correct over answered as a float times 100, for example 7 of 10 gives
			// 70.0 and shows "70%"; 0 of 0 divides 0f by 0 and gives NaN, and any "NaN" text from
			// the formatter is turned into 0.
			viewholder.accuracy.setText(String.valueOf(df.format((float)Integer.valueOf(Data.get(position).correct_count)/Integer.valueOf(Data.get(position).answer_count)*100).replace("NaN", "0")) + "%");
			
			return convertView;
		}

	}

	/**
	 * 异步加载数据
	 */
	public class AsyncLoadData extends AsyncTask<String, Void, Void> {
		boolean checked = false;
		List<rankmodel> rows;
		/**
		 * Each new task also replaces the shared asyncImageLoader.
		 */
		public AsyncLoadData() {
			asyncImageLoader = new AsyncImageLoader();
		}
		/**
		 * The dialog is indeterminate and not cancelable, so it stays until onPostExecute
		 * dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			loadfavDialog = ProgressDialog.show(ExamRank.this, "加载中...",
					"请稍候...", true, false);
			
		}

		@Override
		protected Void doInBackground(String... args) {
			// Runs off the UI thread, into a list of its own that onPostExecute hands to the list.
			rows = getData(args[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// 渲染列表
			Data = rows;
			try {
				// Each finished load builds a new adapter and sets it on the list, so the rows
				// come from the Data set just above it.
				adapter = new MyAdapter(ExamRank.this.getApplicationContext());
				cornerListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} catch (Exception err) {
				System.out.println("err:"+err.getMessage());
			}
			loadfavDialog.dismiss();// 解析完毕，关闭对话框
		}
	}
	
	
    /**
     * Scales a bitmap to the screen width less 40 px by 250 px, with the two axes scaled on their
     * own, so the aspect ratio can change; a 400 by 200 image on a 1080 px screen is scaled 2.6
     * across and 1.25 down, to 1040 by 250.
     */
    public Bitmap formatbitmap(Bitmap bitmap)
    {
    	int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 设置想要的大小
        int newWidth = SplashScreen.screenwidth_px-40;
        int newHeight = 250;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,true);
    }

	
	
}
