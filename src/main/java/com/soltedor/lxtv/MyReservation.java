/*
 * Shows the current user's program reservations in a grid and opens a program's screen when a cell
 * is tapped. Each onResume posts LOAD to a handler on a background HandlerThread. That handler
 * asks the UI handler to show a progress dialog, fetches and parses the reservations for
 * BasicUserInfo.u_id into a new list, and posts the result status to the UI handler after 1000 ms.
 * The UI handler copies a loaded list into myReservationArrayList, which the adapter reads;
 * otherwise it shows an alert or a toast. The worker's looper is quit in onDestroy.
 */
package com.soltedor.lxtv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReservation extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private final String TAG = "MyReservation";

	/**
	 * LOAD is the only code the worker handler acts on; LOADED, DATANULL, ERROR and DIALOG are
	 * handled by the UI handler.
	 */
	private final int LOAD = 0;
	/**
	 * A failed fetch is posted to the UI handler as ERROR, which tells the user.
	 */
	private final int ERROR = 7;
	private final int MEMBER = 1;
	private final int LOADED = 2;
	private final int DIALOG = 3;
	private final int DATANULL = 4;
	private final int RES = 5;
	private final int RESCANCEL = 6;
	/**
	 * Created by the DIALOG case and dismissed by the LOADED, DATANULL or ERROR case of the same
	 * fetch.
	 */
	private ProgressDialog dialog = null;

	private LinearLayout linearlayout05;
	private GridView lv_myReservation;
	private Handler myHandler;
	private MyReservationAdapter reservationAdapter;
	/**
	 * Read by the adapter for its count and cells, and changed only on the main thread, by LOADED
	 * and onPause.
	 */
	public ArrayList<MyReservationOne> myReservationArrayList = new ArrayList<MyReservation.MyReservationOne>();
	// Each fetch fills its own list on the worker thread; LOADED hands it to the grid on the UI thread.
	private ArrayList<MyReservationOne> fetchedArrayList;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so these
	 * cases run on the main thread and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case DIALOG:
				dialog = ProgressDialog.show(MyReservation.this, "请稍等...",
						"获取数据中...", true);
				// Lets the back key close the progress dialog while the fetch is still running.
				dialog.setCancelable(true);
				break;
			// LOADED, DATANULL and ERROR assume DIALOG has already created the progress dialog. The
			// worker posts DIALOG before fetching and delays the result by 1000 ms.
			case LOADED:
				// Clearing and refilling keeps the list object the adapter reads, so
				// notifyDataSetChanged is enough to redraw the grid.
				myReservationArrayList.clear();
				myReservationArrayList.addAll((ArrayList<MyReservationOne>) msg.obj);
				reservationAdapter.notifyDataSetChanged();
				dialog.dismiss();
				break;
			case DATANULL:
				// The button has an empty handler, so tapping it only closes the alert.
				new AlertDialog.Builder(MyReservation.this)
						.setMessage("目前还没有预约任何栏目")
						.setPositiveButton("知道了",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
				dialog.dismiss();
				break;
			case ERROR:
				dialog.dismiss();
				Toast.makeText(MyReservation.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	/**
	 * Shared by every getView call, which reassigns it before use, so it only holds the holder of
	 * the cell currently being bound.
	 */
	ViewHolder holder = null;

	/**
	 * Runs on the HandlerThread's looper, so the network fetch stays off the main thread; status
	 * keeps the last result of getData.
	 */
	private class MyHandler extends Handler {
		private int status;

		public MyHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			synchronized (this) {
				switch (msg.what) {
				case LOAD:
					handler.sendEmptyMessage(DIALOG);
					status = getData();
					// The status returned by getData is used directly as the message code for the
					// UI handler, with the fetched reservations.
					handler.sendMessageDelayed(handler.obtainMessage(status, fetchedArrayList), 1000);
					break;
				}
			}
		};
	}

	/**
	 * Starts at ERROR, so an exception while building the address or fetching leaves ERROR. If the
	 * response is not a JSON array, parseMutiJson catches the JSONException and the list stays
	 * empty, which gives DATANULL rather than ERROR.
	 */
	private int getData() {
		int status = ERROR;
		// A new list for each fetch means the list already posted to the UI handler is never
		// changed by a later fetch.
		fetchedArrayList = new ArrayList<MyReservationOne>();
		try {

			String url = "http://reservations.example/bkbladmin/api/getuserreserve.aspx?uid="
					+ BasicUserInfo.u_id;

			url = Global.urlChange(url);
			Log.v(TAG + "请求地址加密后", url);

			String json = JSONProvider.getJSONData(url);

			parseMutiJson(json);

			if (fetchedArrayList.size() == 0) {
				status = DATANULL;
			} else {
				Log.v("test", json);
				status = LOADED;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Results are appended to the fetch's own list, which getData starts empty. A
	 * missing key stops parsing at that element, and earlier elements stay in the list.
	 */
	private void parseMutiJson(String strResult) {
		try {

			JSONArray jsonArray = new JSONArray(strResult);
			for (int i = 0; i < jsonArray.length(); i++) {
				MyReservationOne myReservationOne = new MyReservationOne();
				// A non-object element makes this cast throw ClassCastException, which is not a
				// JSONException. It propagates to getData's catch, and that fetch reports ERROR.
				JSONObject json = (JSONObject) jsonArray.opt(i);
				myReservationOne.pid = json.getString("pid");
				myReservationOne.pname = json.getString("pname");
				myReservationOne.chname = json.getString("chname");
				myReservationOne.bctime = json.getString("bctime");
				
				 myReservationOne.plogo = json.getString("plogo");

				Log.v("test", myReservationOne.pname);
				Log.v("test", myReservationOne.bctime);

				fetchedArrayList.add(myReservationOne);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Also starts the worker thread and its handler. onCreate runs this before onResume, so
	 * myHandler exists when LOAD is first sent.
	 */
	private void findViews() {
		HandlerThread ht = new HandlerThread("nearby");
		ht.start();
		myHandler = new MyHandler(ht.getLooper());
		linearlayout05 = (LinearLayout) findViewById(R.id.linearLayout5);
		linearlayout05.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_myReservation = (GridView) findViewById(R.id.lv_myReservation);
		// A transparent selector hides the grid's pressed and selected highlight.
		lv_myReservation.setSelector(new ColorDrawable(Color.TRANSPARENT));
		reservationAdapter = new MyReservationAdapter(this);
		lv_myReservation.setAdapter(reservationAdapter);
		lv_myReservation.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myreservation);
		findViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting the looper ends the HandlerThread, and any LOAD still queued is dropped.
		myHandler.getLooper().quit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded on every resume.
		myHandler.sendEmptyMessage(LOAD);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// pid arrives as a string and is parsed here; a non-numeric value throws
		// NumberFormatException.
		int pid = Integer
				.parseInt(myReservationArrayList.get(position).pid);
		Bundle bundle = new Bundle();
		bundle.putInt("program_id", pid);
		Intent intent = new Intent(MyReservation.this, loadpic.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public class MyReservationAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mLayoutInflater;
		private AsyncImageLoader asyncImageLoader;
		private Thread mThread;
		private int pos;

		public MyReservationAdapter(Context context) {
			this.mContext = context;

			mLayoutInflater = LayoutInflater.from(context);
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			// The count follows the shared list, so it drops to zero once onPause clears it.
			return myReservationArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}



		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				convertView = mLayoutInflater.inflate(
						R.layout.activity_myreservation_list, null);
				holder = new ViewHolder();
				holder.tv_myReservationTime = (TextView) convertView
						.findViewById(R.id.tv_myReservationTime);

				holder.iv_resPho = (ImageView) convertView.findViewById(R.id.iv_resPho);
				holder.tv_pname = (TextView) convertView.findViewById(R.id.tv_pname);
				 
		

				convertView.setTag(holder);

			} else {
				// 取出holder
				holder = (ViewHolder) convertView.getTag();
			}

			 Bitmap bitmap = null;
			// The logo URL is used as the tag so the callback can find this ImageView with
			// findViewWithTag. A recycled cell gets a new tag, so an image that arrives late for
			// its old URL is not found and not applied.
			holder.iv_resPho.setTag(myReservationArrayList.get(position).plogo);
			try {
				// A non-null return is shown straight away below. When it returns null, the image
				// appears only through the callback, if a view with that URL tag is still in the
				// grid.
				bitmap = asyncImageLoader.loadDrawable(myReservationArrayList.get(position).plogo,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) lv_myReservation
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageBitmap(imageDrawable);
								}
							}

						});
			
			} catch (Exception e) {
				
			}
			if (bitmap != null) {

				// After formatbitmap, the ImageView's layout size is set to the bitmap's height
				// and width, so the cell takes the size of the formatted image.
				bitmap = AdapterWidth.formatbitmap(bitmap, 3);
				holder.iv_resPho.getLayoutParams().height = bitmap
						.getHeight();
				holder.iv_resPho.getLayoutParams().width = bitmap
						.getWidth();
				Log.v(TAG
						+ "holder.iv_resPho.getLayoutParams().height",
						holder.iv_resPho.getLayoutParams().height
								+ "");
				holder.iv_resPho.setImageBitmap(bitmap);
			}
			holder.tv_pname.setText(myReservationArrayList.get(position).pname);
			holder.tv_myReservationTime.setText(myReservationArrayList.get(position).bctime);
			return convertView;
		}

	}

	static class ViewHolder {
		TextView tv_myReservationTime;
		TextView tv_channelName;
		ImageView iv_isNotReservation;
		ImageView iv_resPho;
		TextView tv_pname;

	}

	//创建预约json返回数据
	public class MyReservationOne {
		public String pid;
		public String pname;
		public String chname;
		public String bctime;
		public String plogo;
		
		
	}

	public void onPause() {
		super.onPause();
		// The grid's list is emptied while the screen is away; the next resume fetches it again.
		myReservationArrayList.clear();
	}
	
}
