/*
 * Shows the signed-in user's favourite programmes as a grid of logos and opens a programme when
 * its logo is tapped. Each onResume posts LOAD to a handler on a background thread. That handler
 * asks the UI handler for a progress dialog, fetches and parses the favourites JSON into a fresh
 * list, then posts the result code and that list to the UI handler one second later. The UI
 * handler copies the list into the adapter's backing list and refreshes the grid, or shows an
 * alert or a toast. onPause empties the grid's list, and onDestroy stops the background looper.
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavorite extends BaseActivity{

	private GridView gv_myFavorite;
	private LinearLayout linearlayout05;
	private MyFavoriteAdapter myFavoriteAdapter;
	/**
	 * getData returns LOADED, DATANULL or ERROR, and that value is used directly as the UI
	 * handler's message code, so these values must stay distinct from each other and from DIALOG.
	 */
	private final int LOAD = 0;
	private final int ERROR = 5;
	private final int MEMBER = 1;
	private final int LOADED = 2;
	private final int DIALOG = 3;
	private final int DATANULL = 4;
	private ProgressDialog dialog;
	private Handler myHandler;
	/**
	 * Backing list for the adapter; it is changed only on the main thread (LOADED, onPause) and
	 * read there by getView.
	 */
	public ArrayList<MyFavouritePropty> myFavouriteArray = new ArrayList<MyFavouritePropty>();
	// Each fetch fills its own list on the handler thread; LOADED hands it to the grid on the UI thread.
	private ArrayList<MyFavouritePropty> fetchedArray;
	
	public class MyFavouritePropty{
		public String pname;
		public int pid;
		public String plogo;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("MyFavorite", "onCreate");
		setContentView(R.layout.activity_favorite);
		findViews();
	}
	
	/**
	 * myHandler must exist before onResume sends LOAD, and onCreate calls this first, so the order
	 * holds.
	 */
	private void findViews(){//初始化控件
		Log.v("MyFavorite", "findViews");
		HandlerThread handlerThread = new HandlerThread("nearby");
		handlerThread.start();
		myHandler = new MyHandler(handlerThread.getLooper());
		gv_myFavorite = (GridView) findViewById(R.id.gv_myFavourite);
		myFavoriteAdapter = new MyFavoriteAdapter(MyFavorite.this);
		gv_myFavorite.setAdapter(myFavoriteAdapter);
		linearlayout05 = (LinearLayout) findViewById(R.id.linearLayout5);
		linearlayout05.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MyFavorite.this.finish();
			}
			
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting the looper ends the background thread, and any LOAD still queued is dropped.
		myHandler.getLooper().quit();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on the first resume after onCreate too, so the grid is fetched again each time the
		// screen returns.
		myHandler.sendEmptyMessage(LOAD);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The grid's list is emptied while the screen is away; onResume fetches it again.
		myFavouriteArray.clear();
	}
	
	private class MyHandler extends Handler {
		private int status;
		public MyHandler(Looper looper) {
			super(looper);
		}
		@Override//当我们调用sendEmptyMessage方法的时候，就会执行这个方法
		public void handleMessage(Message msg) {
			// Messages on one looper already run one at a time, so this lock only matters if
			// handleMessage is called from elsewhere.
			synchronized (this) {
				switch(msg.what){
				case LOAD:
					// The dialog request goes out before the blocking fetch so the spinner shows
					// while getData runs on this thread.
					handler.sendEmptyMessage(DIALOG);
					status = getData();
					Log.v("test","status:"+status);
					// The result code goes back to the UI handler one second later, with the
					// fetched entries. LOADED refreshes the grid, DATANULL shows the alert and
					// ERROR tells of the failure.
					handler.sendMessageDelayed(handler.obtainMessage(status, fetchedArray),1000);
					break;
				}
			}
		}
	}
	
	/**
	 * Built with no Looper in a field initializer, so it is bound to the thread that creates the
	 * activity, the main thread, and may touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			
			case LOADED:
				Log.v("handler","LOADED");
				myFavouriteArray.clear();
				// msg.obj is the list built by that fetch; copying into the same list object keeps
				// the adapter pointing at one list.
				myFavouriteArray.addAll((ArrayList<MyFavouritePropty>) msg.obj);
				myFavoriteAdapter.notifyDataSetChanged();
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				break;
				
			case DIALOG:
				// Cancelable, so the user may close it early; every dismiss below checks for null
				// first.
				dialog = ProgressDialog.show(MyFavorite.this, "请稍等...", "获取数据中...",true);
				dialog.setCancelable(true);
				break;
				
			case DATANULL:
				new AlertDialog.Builder(MyFavorite.this).setMessage("目前还没有收藏任何栏目")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				break;
				
			case ERROR:
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(MyFavorite.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * A fresh list per call means a message still waiting in the queue keeps its own entries. With
	 * a reply of "[]" the size is 0 and DATANULL is returned. With a network exception the code
	 * reaches ERROR. Malformed JSON is caught inside parseMutiJson, so it gives DATANULL, or
	 * LOADED with the entries read before the failure.
	 */
	private int getData() {
		int status;
		fetchedArray = new ArrayList<MyFavouritePropty>();
		try{
			String url = "http://hd.station.example/bkbladmin/api/getuserfavorite.aspx?uid="+BasicUserInfo.u_id;
			url = Global.urlChange(url);
	    	String result = JSONProvider.getJSONData(url);
	    	parseMutiJson(result);
	        if(fetchedArray.size() == 0){
	        	status = DATANULL;
	        	return status;
	        }
	        Log.v("test", result);
	        Log.v("test", "2");
	        status = LOADED;
	        return status;
		}catch(Exception e){
        	e.printStackTrace();
        }
		status = ERROR;
		return status;
	}
	
	/**
	 * Expects a top-level array of objects with pname, pid and plogo. A missing key makes
	 * getString or getInt throw JSONException, which ends the loop but keeps the earlier entries.
	 * A non-object element makes the cast throw ClassCastException, which is not caught here and
	 * so turns into ERROR in getData.
	 */
	private void parseMutiJson(String strResult){
		try {
		    JSONArray jsonArray = new JSONArray(strResult);//转换为数组
		    for (int i=0; i < jsonArray.length(); i++) {
		    	MyFavouritePropty myFavoritePropty = new MyFavouritePropty();
		    	JSONObject jsonObj = (JSONObject)jsonArray.opt(i);//得到每个对象
		    	myFavoritePropty.pname = jsonObj.getString("pname");
		    	myFavoritePropty.pid = jsonObj.getInt("pid");
		    	myFavoritePropty.plogo = jsonObj.getString("plogo");
		    	if(!(myFavoritePropty.plogo.contains("http://"))){
		    		myFavoritePropty.plogo = "";
		    	}
		    	fetchedArray.add(myFavoritePropty);
		    	Log.v("test", myFavoritePropty.plogo);
		    }
		  }catch (JSONException e) {
		    e.printStackTrace();
		  }
	}
	
	/**
	 * View holder stored in each cell's tag, so recycled cells skip findViewById.
	 */
	static class GridFavourite{
		ImageView iv_favourite;
	}
	
	/************************************myFavoriteAdapter***********************************/
	public class MyFavoriteAdapter extends BaseAdapter{
		private LayoutInflater mLayoutInflater;
		private AsyncImageLoader asyncImageLoader;
		private Context mContext;
		public MyFavoriteAdapter(Context curContext){
			Log.v("MyFavoriteAdapter", "MyFavoriteAdapter");
        	mContext = curContext;
        	mLayoutInflater = LayoutInflater.from(mContext);
        	asyncImageLoader =  new AsyncImageLoader();
		}
		@Override
		public int getCount() {
			return myFavouriteArray.size();
		}

		/**
		 * Returns the position, not the entry; callers read myFavouriteArray directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.v("getView", "getView");
			final GridFavourite gridFavourite;
        	
        	if(convertView == null){
        		convertView = mLayoutInflater.inflate(R.layout.activity_favorite_list, null);
        		gridFavourite = new GridFavourite();
        		gridFavourite.iv_favourite = (ImageView)convertView.findViewById(R.id.iv_myFavorit);
        		convertView.setTag(gridFavourite);
        	}
        	else{
        		gridFavourite = (GridFavourite)convertView.getTag();
        	}
        	Bitmap cachedImage = null;
        	// The image view is tagged with its logo URL so the callback can find it with
        	// findViewWithTag; a recycled cell gets the new URL, so a late image for its old URL
        	// no longer matches it.
        	gridFavourite.iv_favourite.setTag(myFavouriteArray.get(position).plogo);
        	try{
 	        	// A non-null return is drawn at once below; otherwise the callback sets the bitmap
 	        	// on whichever grid view still carries imageUrl as its tag.
 	        	cachedImage = asyncImageLoader.loadDrawable(myFavouriteArray.get(position).plogo,
             			new AsyncImageLoader.ImageCallback(){
        			@Override
        			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
        					ImageView imageViewByTag = (ImageView) gv_myFavorite.findViewWithTag(imageUrl);
        					if (imageViewByTag != null) {
        						imageViewByTag.setImageBitmap(imageDrawable);
        					}
        			}
      			});
 	        	Log.v("test:cachedImage", cachedImage+"111");
      		}catch (Exception e) {
      			cachedImage = null;
      		}
        	if (cachedImage != null){
        		// The formatted bitmap's height and width become the cell's layout size, and
        		// CENTER_CROP fills that size.
        		gridFavourite.iv_favourite.setImageBitmap(AdapterWidth.formatbitmap(cachedImage,3));
        		gridFavourite.iv_favourite.getLayoutParams().height = AdapterWidth.formatbitmap(cachedImage,3).getHeight();
				gridFavourite.iv_favourite.getLayoutParams().width = AdapterWidth.formatbitmap(cachedImage,3).getWidth();
				gridFavourite.iv_favourite.setScaleType(ImageView.ScaleType.CENTER_CROP);
        	}
        	// The listener is reset on every bind, and position is captured per bind, so a
        	// recycled cell opens its current entry.
        	gridFavourite.iv_favourite.setOnClickListener(new View.OnClickListener(){
        		@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MyFavorite.this, loadpic.class);
					Bundle bundle =new Bundle();//该类用作携带数据
					// The programme id goes to loadpic under the key "program_id".
					bundle.putInt("program_id", myFavouriteArray.get(position).pid);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
	
}
