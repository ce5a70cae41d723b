/*
 * Shows a list of activity records for the user id in BasicUserInfo, loading ten rows per page
 * from the server. onCreate builds the views and starts a worker HandlerThread. A LOAD message on
 * that thread fetches and parses one page into loadedArray, then posts a copy of every row
 * gathered so far to the main-thread handler. That handler swaps the copy into the adapter's list,
 * advances curPage and handles the progress dialog, the empty case and the error case. Scrolling
 * to the bottom and stopping sends another LOAD, and the adapter turns each row into a relative
 * time, a topic and a line of text with an orange span.
 */
package com.soltedor.lxtv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFootSteps extends BaseActivity implements AbsListView.OnScrollListener
{
	private final String TAG = MyFootSteps.class.getSimpleName();
	/**
	 * Message codes: LOAD goes to the worker handler and the others go to the main-thread handler.
	 * ERROR, LOADED and DATANULL are also the result of getData, which is sent straight through as
	 * the message code.
	 */
	private final int LOAD = 0x000;
	private final int ERROR=0x001;
	private final int LOADED = 0x002;
	private final int DIALOG = 0x003;
	private final int DATANULL=0x004;
    /**
     * Page number put in the request. Only a LOADED message advances it, so an ERROR or DATANULL
     * reply asks for the same page again next time.
     */
    private int curPage=1;
    /**
     * Created by the DIALOG message and dismissed by whichever result message follows it.
     */
    private ProgressDialog dialog = null;
	private Handler myHandler;
	private ListView lv_myFootSteps;
	private FootStepListAdapter footStepListAdapter;
	private LinearLayout ib_back;

	// 存放一段文本开始和结束的标记
	private int[] index = new int[2];

	/**
	 * Built with no Looper, so it runs on the thread that creates the activity, the main thread.
	 * All dialogs, toasts and adapter updates go through here.
	 */
	private android.os.Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what){
			case LOADED:
				synchronized (mPauseLock)
				{
					// The worker sends a fresh copy of loadedArray, so the adapter never reads the
					// list the worker is still appending to.
					dynaFriendEveryOne.dynaFriendEveryOneTempArray = (ArrayList<DynaFriendEveryOneTemp>) msg.obj;
					if(footStepListAdapter!=null)
						footStepListAdapter.notifyDataSetChanged();
					curPage++;
					dialog.dismiss();
				}
				break;
	       case DIALOG:
	    	   // The worker posts DIALOG to this same queue before it sends its result, so this
	    	   // dialog exists by the time LOADED, DATANULL or ERROR dismisses it.
	    	   dialog = ProgressDialog.show(MyFootSteps.this, "请稍等...", "获取数据中...", true);
			   dialog.setCancelable(true);
			break;
	       case DATANULL:
			new AlertDialog.Builder(MyFootSteps.this)
				.setMessage("您目前还没有任何足迹，快开始迈出第一步吧")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener()
				{
					// Empty listener: the button only closes the alert.
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						
					}
				}).show();
			dialog.dismiss();
		    break;
	       case ERROR:
			dialog.dismiss();
			Toast.makeText(MyFootSteps.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			break;
			}
		}
	};
	private void findView()
	{
		// The worker thread and its handler must exist before onCreate sends the first LOAD.
		HandlerThread dyn_friend_WorkerThread = new HandlerThread("nearby");
		dyn_friend_WorkerThread.start();
		myHandler = new MyHandler(dyn_friend_WorkerThread.getLooper());
		lv_myFootSteps=(ListView)findViewById(R.id.lv_myFootSteps);
		ib_back=(LinearLayout)findViewById(R.id.linearLayout5);
		ib_back.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		footStepListAdapter=new FootStepListAdapter(MyFootSteps.this);
		lv_myFootSteps.setAdapter(footStepListAdapter);
		lv_myFootSteps.setOnScrollListener(this);
	}
	private class MyHandler extends Handler
	{
		/**
		 * Result code of the last fetch, which becomes the code of the message sent to the main
		 * thread.
		 */
		private int status;
		public MyHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			synchronized (this)
			{
				switch (msg.what)
				{
					// Only LOAD is handled; any other code is ignored on this thread.
					case LOAD:
						handler.sendEmptyMessage(DIALOG);
						status=getData();
						Log.v("test","status:"+status);
						synchronized (mPauseLock) {
							// The copy is taken under mPauseLock, the same lock the main thread
							// holds while it swaps lists.
							handler.sendMessage(handler.obtainMessage(status, new ArrayList<DynaFriendEveryOneTemp>(loadedArray)));
						}	
						break;
				}
			}
		}
	}
	
	/**
	 * Holds the reply code of the last page and the list the adapter shows. Each LOADED replaces
	 * that list as a whole.
	 */
	public class DynaFriendEveryOne
	{
		public int code;
		public ArrayList<DynaFriendEveryOneTemp> dynaFriendEveryOneTempArray;

		public DynaFriendEveryOne()
		{
			dynaFriendEveryOneTempArray = new ArrayList<DynaFriendEveryOneTemp>();
		}
	}

	/**
	 * One row of the list. parseMutiJson fills d_time, action, u_id, u_name, classified_id and
	 * u_photo.
	 */
	public class DynaFriendEveryOneTemp
	{
		public int d_id;
		public String d_time;
		public String u_photo;
		public String u_name;
		public String action;
		public int classified_id;
		public int u_id;
		public int is_public;// 是否公开该信息
	}

	private DynaFriendEveryOne dynaFriendEveryOne = new DynaFriendEveryOne();
	// The worker thread's rows; the UI thread takes a copy of them into dynaFriendEveryOne on LOADED.
	private ArrayList<DynaFriendEveryOneTemp> loadedArray = new ArrayList<DynaFriendEveryOneTemp>();

	/**
	 * Only a reply with code 200 adds rows. Rows are appended to loadedArray, so each page adds to
	 * the rows of the pages before it.
	 */
	private void parseMutiJson(String strResult)
	{
		try
		{
			JSONObject jsonPerson = new JSONObject(strResult);
			dynaFriendEveryOne.code = jsonPerson.getInt("code");
			if (200 == dynaFriendEveryOne.code)
			{
				JSONArray jsonData = jsonPerson.getJSONArray("data");
				// A JSONException ends the loop, but rows already added stay in loadedArray. Other
				// exceptions, such as a non-object entry failing the cast, reach getData and give
				// ERROR.
				for (int i = 0; i < jsonData.length(); i++)
				{
					DynaFriendEveryOneTemp dynaFriendEveryOneTemp = new DynaFriendEveryOneTemp();
					JSONObject personDetail = (JSONObject) jsonData.opt(i);
					// d_time goes through timeutil.getDate; getView later parses it with the
					// pattern yyyy-MM-dd HH:mm:ss.
					dynaFriendEveryOneTemp.d_time = timeutil
							.getDate(personDetail.getString("create_time"));
					System.out.println("//////动态时间是:"
							+ personDetail.getString("create_time"));
					dynaFriendEveryOneTemp.action = personDetail
							.getString("content");
					dynaFriendEveryOneTemp.u_id = personDetail.getInt("uid");
					dynaFriendEveryOneTemp.u_name = personDetail
							.getString("truename");
					dynaFriendEveryOneTemp.classified_id = personDetail
							.getInt("type");
					// An empty truename is shown as a guest label.
					if ("".equals(dynaFriendEveryOneTemp.u_name))
					{
						dynaFriendEveryOneTemp.u_name = "游客";
					}
					dynaFriendEveryOneTemp.u_photo = personDetail
							.getString("head_pic");
					if (!(dynaFriendEveryOneTemp.u_photo.contains("http://")))
					{
						dynaFriendEveryOneTemp.u_photo = "";
					}
					loadedArray.add(dynaFriendEveryOneTemp);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private int getData()
	{
		int status=ERROR;
		try
		{
			// Asks for ten rows per page.
			String str = JSONProvider
					.getJSONData(GlobalUrl.MyDynamic+"?uid="+BasicUserInfo.u_id+"&page="+curPage+"&count="+10);
			System.out.println("获取我的动态的地址是////:"+GlobalUrl.MyDynamic+"?uid="+BasicUserInfo.u_id+"&page="+curPage+"&count="+10);
			// JSON errors are caught inside parseMutiJson, so a malformed reply gives LOADED or
			// DATANULL, not ERROR. Only exceptions it lets through, such as one from the network
			// call, leave ERROR.
			parseMutiJson(str);
			// The size is taken from the list built up over all pages, so DATANULL is returned
			// only while nothing has loaded yet.
			if(loadedArray.size()==0)
			{
				status=DATANULL;
			}else{
			status=LOADED;
		   }
		}
		catch (Exception e)
		{
			e.printStackTrace();      
		}
		return status;
	}

	/**
	 * View holder kept as each row view's tag, so a row's child views are looked up only when the
	 * view is first inflated.
	 */
	static class MyFoot
	{
		RelativeLayout rl_pop;
		TextView tv_dynFriendName;
		TextView tv_action;
		TextView tv_dynFriendTime;
		TextView tv_what;
		ImageView iv_dynFriendPho;
		ImageView smallIcons;
	}

	/**
	 * Holder of the row being bound. getView sets it and changeTextColor reads it, so
	 * changeTextColor must run after getView has set it.
	 */
	MyFoot myfoot = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_myfootsteps);
         findView();
         // The first page loads at once; onScrollStateChanged asks for later pages.
         myHandler.sendEmptyMessage(LOAD);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Quitting the looper ends the worker thread, and any LOAD still queued is dropped.
		myHandler.getLooper().quit();
	}

	private boolean isLastRow = false;
    private Object mPauseLock=new Object();
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount)
	{
		// True when the last row is visible, e.g. first 5 + 5 visible = 10 total. An empty list
		// never sets it.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0)
		{
			isLastRow = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Only this method clears the flag, so a load waits until scrolling stops after the end
		// was reached.
		if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			myHandler.sendEmptyMessage(LOAD);
			isLastRow = false;
		}

	}
    public class FootStepListAdapter extends  BaseAdapter{
        private AsyncImageLoader asyncImageLoader;
        private Context mContext;
   private LayoutInflater mLayoutInflater;

		public FootStepListAdapter(Context context) {
			this.mContext = context;
			this.mLayoutInflater = LayoutInflater.from(mContext);
			this.asyncImageLoader = new AsyncImageLoader(getApplicationContext(), 1);
        }		

   		@Override
		public int getCount() {
		    // Reads the list swapped in on LOADED, which the main thread does together with
		    // notifyDataSetChanged.
		    return dynaFriendEveryOne.dynaFriendEveryOneTempArray.size();
		}
		@Override
         public Object getItem(int position) {
    		 // Both getItem and getItemId return the position; getView reads rows straight from
    		 // the list.
    		 return position;
	     }
		@Override
		public long getItemId(int position) {
    		 return position;
	     }
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
// 初始化holder数据
			  if (convertView == null)
		      {
				   convertView = mLayoutInflater.inflate(R.layout.activity_dyn_friend, null);
				  
				  myfoot = new MyFoot();
				  myfoot.rl_pop=(RelativeLayout)convertView.findViewById(R.id.RL_POP);
				  myfoot.tv_what = (TextView) convertView
						.findViewById(R.id.tv_what);
				  myfoot.iv_dynFriendPho = (ImageView) convertView
						.findViewById(R.id.iv_dynFriendPho);
				  myfoot.tv_dynFriendTime = (TextView) convertView
						.findViewById(R.id.tv_dynFriendTime);

				  myfoot.tv_dynFriendName = (TextView) convertView
						.findViewById(R.id.tv_dynFriendName);
			      myfoot.smallIcons=(ImageView)convertView.findViewById(R.id.smallIcons);
				
				  convertView.setTag(myfoot);
			   }
			   else
			   {
				  myfoot = (MyFoot) convertView.getTag();
			   }
			 Bitmap cachedImage=null;
			 // Tagging the view with its URL lets the callback find it by tag. A recycled view
			 // re-tagged for another row no longer matches, so a late image does not land on the
			 // wrong row.
			 myfoot.iv_dynFriendPho.setTag(dynaFriendEveryOne.dynaFriendEveryOneTempArray.get(position).u_photo);
             try {
            	 	cachedImage = asyncImageLoader.loadDrawable(
                             		dynaFriendEveryOne.dynaFriendEveryOneTempArray.get(position).u_photo,
                             		new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable,
                             			String imageUrl) {// 内部类，加载完图片之后才执行
						    ImageView imageViewByTag = (ImageView) lv_myFootSteps
                         			.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						imageViewByTag.setImageBitmap(imageDrawable);
					}
				}
			});
            	 	   Log.v("test", cachedImage + "");

			} catch (Exception e) {
				cachedImage = null;
				}
			// A cached bitmap is shown at once. Otherwise the default avatar stays until the
			// callback, which sets the image only if a view with that tag is still in the list.
			if (cachedImage != null) {
				
				myfoot.iv_dynFriendPho.setImageBitmap(cachedImage);
				
			} else {
				myfoot.iv_dynFriendPho.setImageResource(R.drawable.h_user);
			}
			// smallIcons is hidden on every row.
			myfoot.smallIcons.setVisibility(View.GONE);
			String d_time = dynaFriendEveryOne.dynaFriendEveryOneTempArray
					.get(position).d_time;
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = null;
			try {
				date = format.parse(d_time);
			} catch (ParseException e) {
						e.printStackTrace();
					     }
								long pastTime = date.getTime()/1000;
								long currentTime = System.currentTimeMillis()/1000;
								Log.v("MyFootStepspastTime",pastTime+"");
								Log.v("MyFootStepscurrentTime",currentTime+"");
								// The gap in seconds picks the label: 150 gives 150/60 = 2
								// minutes, and 7300 gives 7300/3600 = 2 hours. A gap over one day
								// but under two days less pastTime%2400 gives the yesterday label.
								// Larger gaps, and gaps of exactly 60, 3600 or 86400, keep the
								// full timestamp.
								if (currentTime - pastTime < 60) {
									d_time = "刚刚";
								} else if (currentTime - pastTime < 3600
										&& currentTime - pastTime > 60) {
									d_time = (currentTime - pastTime) / 60 + "分钟前";
								} else if (currentTime - pastTime < 24 * 3600
										&& currentTime - pastTime > 3600) {
									d_time = (currentTime - pastTime) / (3600) + "小时前";
								} else if (currentTime - pastTime > 24 * 3600
										&& currentTime - pastTime< 2 * 24 * 3600- pastTime%2400) {
									d_time = "昨天";
								
								}
									myfoot.tv_dynFriendTime.setText(d_time);
									int classfied_id =dynaFriendEveryOne.dynaFriendEveryOneTempArray
										   .get(position).classified_id;
            Log.v("MyFootStepsclassfied_id",classfied_id+"");
            int lastIndex_1=0;
            String action="";
            String topic="";
            String lastContent="";
            // Reset because the row view may be recycled from a topic row. topic also starts
            // empty, so tv_what is cleared for other types.
            myfoot.rl_pop.setVisibility(View.GONE);
            action = dynaFriendEveryOne.dynaFriendEveryOneTempArray.get(position).action;

            // Types 2, 3 and 5 split the content at its last '#': "a#b#c" gives topic "c" and text
            // "a#b#", and types 2 and 3 then add their own suffix. With no '#', lastIndexOf is -1,
            // so the topic is the whole content and the text is empty. Type 4 and any unlisted
            // value fall to default.
            switch(classfied_id)
            {
                case  1:
                case  6:
                case  7:
                case  8:
                case  9:
                case  10:
                case  11:
                case  12:
                case  13:
                case  14:
                case  15:
                    lastContent = action;
                     break;
                case  2:
                	myfoot.rl_pop.setVisibility(View.VISIBLE);
                	lastIndex_1= action.lastIndexOf("#");
                    topic = action.substring(lastIndex_1+1, action.length());
                    lastContent = action.substring(0, lastIndex_1+1);
                    lastContent=lastContent+"直播";
                    break;
                case  3:
                	myfoot.rl_pop.setVisibility(View.VISIBLE);
                	lastIndex_1= action.lastIndexOf("#");
                    topic = action.substring(lastIndex_1+1, action.length());
                	lastContent = action.substring(0, lastIndex_1+1);
                	lastContent=lastContent+"的互动话题";
                    break;
                case  5:
                	myfoot.rl_pop.setVisibility(View.VISIBLE);
                	lastIndex_1= action.lastIndexOf("#");
                    topic = action.substring(lastIndex_1+1, action.length());
                    lastContent = action.substring(0, lastIndex_1+1);
                    break;
                default:
                    lastContent = action;
                    break;

            }
            myfoot.tv_what.setText(topic);//话题
			// The name goes first, so a '#' inside the name shifts which two '#' changeTextColor
			// colours.
			lastContent=dynaFriendEveryOne.dynaFriendEveryOneTempArray.get(position).u_name+"  "+lastContent;
	        changeTextColor(position,lastContent);
			 return convertView;
		}	  
	}
    /**
     * Colours the span between the first two '#' and writes the result into the current row's name
     * view. For "Tom  a#b#", the '#' marks sit at 6 and 8, so characters 6 to 8 (" b ") turn
     * orange once the marks become spaces.
     */
    public void changeTextColor(int position,String str) {
		// count starts at zero on each call, so the span uses only positions written during this
		// call.
		int count = 0;

		Log.v("MyFootStepschangeTextColor,str", str);
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == '#') {
				// 拿到"#"在文本中的位置
				index[count++] = i;
			}
			if (count == 2) {
				break;
			}
		}
		Log.v("test", index[0] + "");
		Log.v("test", index[1] + "");

		// 替换"#"
		String afterReplace = str.replace('#', ' ');
		Log.v("MyFootStepsafter,replace", afterReplace);

		// 根据新文本创建一个SpannableString对象
		SpannableString spannableString = new SpannableString(afterReplace);
		// 设置前景为橙色

		ForegroundColorSpan orangeSpan = new ForegroundColorSpan(Color.argb(
				255, 255, 102, 0));
		// With fewer than two '#' the text is shown without colour.
		try {
			// Replacing each '#' with a space keeps the string's length, so the positions found
			// above still point at the right characters. The end is index[1] + 1 because a span's
			// end is exclusive.
			if (count == 2)
				spannableString.setSpan(orangeSpan, index[0],
						index[1] + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			myfoot.tv_dynFriendName.setText(spannableString);
		} catch (Exception e) {
			myfoot.tv_dynFriendName.setText("");
		}
	}
}
