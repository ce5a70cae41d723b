/*
 * Runs a prize-wheel screen: each time the screen resumes it fetches the prize names in the
 * background, gives them to the WheelView, and wires the start button. It then posts the user's
 * presence and loads the list of players now present into a horizontal list. The start button
 * checks login, a bound phone and a balance of at least 100, then asks the server for the draw
 * result while the wheel spins. WheelView reports back through mshHandler, which compares the
 * message code with the static WheelView.prizeorder that AsyncGetPrize sets. Leaving the screen
 * posts an exit request; state is shared through personArray, titleString, Global.lexiangMoney and
 * WheelView's static fields.
 */
package com.soltedor.lxtv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.MyApplication;
import com.soltedor.activity.BaseActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WheelMain extends BaseActivity implements AdapterView.OnItemClickListener{
	public static final int ROTATEITEMSELECT_FINISH = 0;
	private final String TAG = "WheelMain";
	private HorizontialListViewPro personGridView;
    private WheelView panView;
    private GestureDetector gestureDetector;
    private float surfacViewWidth = 0;
    private float surfacViewHeight = 0;
    public Bundle bundle;       
    /**
     * Static, and assigned only in AsyncGetList.onPostExecute, so it holds no button until the
     * first prize list has loaded.
     */
    public static Button beginbtn;
    public  ImageButton backButton;
	public TextView moneylefttvtTextView;
	private Button accelerButton;  
	private ImageButton myButton;
	public ImageView noticeimg;
	public Handler mshHandler;
	public static int screenwidth_px;
	public static int screenheight_px;
	ArrayList<String> titleString;
	/**
	 * Gate for mshHandler: it becomes true only after the user confirms spending, and messages
	 * arriving while it is false are dropped.
	 */
	public  boolean isready = false;
	public ArrayList<String> arrayList;
	/**
	 *手势速度  
	 */
	private final static int FLING_MIN_DISTANCE = 80;
	private final static int FLING_MIN_VELOCITY = 100;
	private TextView tv;
    public RelativeLayout father;
	/**
	 * Starts as "1" and is overwritten by AsyncGetPrize from the server reply; it picks which
	 * prize message text mshHandler shows.
	 */
	public String is_virtual="1";
	public String emailString = "";
	public String checkString = "";
	/**
	 * Balance as text from the draw reply; AsyncGetPrize parses it into Global.lexiangMoney.
	 */
	public String moneyleft = "0";
	private int gridViewWidth = 90;
    
    private ImageButton ib_help;
    
    
    private MyApplication appcation;
    
	/**
	 * Handles only code 100, which the start button sends for guest users; it shows a dialog whose
	 * button opens PersonalLogin.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			Log.v(TAG, "WheelMain:handler");
			Log.v("WheelMainmsg.what:", msg.what+"");
			switch (msg.what) {
			case 100:
				new AlertDialog.Builder(WheelMain.this)
				.setMessage("请先登录才能进行抽奖")
				.setTitle("幸运轮盘")
				 .setNegativeButton("现在登录", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent=new Intent(WheelMain.this,PersonalLogin.class);
						startActivity(intent);
						 
					}
				})

				.show(); 
				
				
				break;



			default:
				break;
			}
		}		
	};
    static float scale;
    public static float wheelradius;
    /**
     * Converts dp to pixels with the density stored in onCreate, rounding half up; with density
     * 2.0, 115 dp gives 230.5 and so 230.
     */
    public static int dip2px(float dipValue) { 
        return (int)(scale * dipValue + 0.5f); 
    } 
    
    String prizemeString;
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the static WheelView.done flag, as the back button does, before finishing;
		// every other key returns false, reporting it as not handled.
		boolean keyIsDisposed = false;
		 
		Log.i("Login","keycode ="+keyCode+" / "+event.getRepeatCount());

		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			WheelView.done = true;				 
			finish();
			keyIsDisposed = true;
		}
		return keyIsDisposed;
	}
	/**
	 * Filled by parseRoomPerson on a background thread and read by RoomPersonAdapter and
	 * onItemClick, where a list position is used directly as an index here.
	 */
	private List<Person> personArray = new ArrayList<Person>();
	private class Person {
		public String id;
		public String user_id;
		public String user_name;
		public String user_img;
		public String time;
		public String play_type;
		public String score;
	}
	
	//将服务器返回的JSON数据封装给Person对象
	private void parseRoomPerson(String strResult) {
		try {
			JSONArray jsonArray = new JSONArray(strResult);
			Log.v("WheelMain在抽奖的人数",jsonArray.length()+"");
			personArray.clear();

			for (int i = 0; i < jsonArray.length(); i++) {
				Person person = new Person();
				JSONObject json = (JSONObject) jsonArray.opt(i);		
				person.id = json.getString("id");
				person.user_id = json.getString("user_id");
				person.user_name = json.getString("user_name");
				person.user_img = json.getString("user_img");
				person.time = json.getString("time");
				person.play_type = json.getString("play_type");
				person.score = json.getString("score");
				personArray.add(person);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}

	
	
	/**
	 * Blocking network call, run from AsynInRoom.doInBackground. If the request throws, parsing is
	 * skipped and personArray keeps its previous contents.
	 */
	private void getRoomPerson() {
		try {
			String requestStr="http://api.wheel.example/bkbladmin/api/GetUserPlayStatus.aspx?playtype=2";
			requestStr =Global.urlChange(requestStr);
			Log.v(TAG, "request RoomPerson:" + requestStr);
			String result = JSONProvider.getJSONData(requestStr);
			parseRoomPerson(result);
			System.out.println("刚拿到在线抽奖用户信息");
			Log.v(TAG, "RoomPerson: result" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Same endpoint as getEnterRoom with cancel=1 added. The reply is only logged.
	 */
	private void getAsynExitRoom() {
		try {	
			String requestStr="http://api.wheel.example/bkbladmin/api/PushUserPlayStatus.aspx?uid="+BasicUserInfo.u_id+"&playtype=2&cancel=1";
			requestStr =Global.urlChange(requestStr);
			Log.v(TAG, "request ExitRoom:" + requestStr);
			String result = JSONProvider.getJSONData(requestStr);
			Log.v(TAG, "RoomPerson: ExitRoom" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Posts the current user's presence. The reply is only logged and failures are only printed.
	 */
	private void getEnterRoom() {
		try {	
		 
	          
			String requestStr="http://api.wheel.example/bkbladmin/api/PushUserPlayStatus.aspx?uid="+BasicUserInfo.u_id+"&playtype=2";
			requestStr =Global.urlChange(requestStr);
			Log.v(TAG, "request EnterRoom:" + requestStr);
			String result = JSONProvider.getJSONData(requestStr);
			Log.v(TAG, "RoomPerson: EnterRoom" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Started from onDestroy, so the exit request is sent after the screen is torn down.
	 */
	public class AsynExitRoom extends AsyncTask<Integer, Void, Void> {
 

		@Override
		protected Void doInBackground(Integer... params) {
			getAsynExitRoom();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	/**
	 * Enter request first; onPostExecute then starts AsynInRoom, so the player list is requested
	 * only after the enter request has returned.
	 */
	public class AsynEnterRoom extends AsyncTask<Integer, Void, Void> {
		 

		@Override
		protected Void doInBackground(Integer... params) {
			getEnterRoom();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			AsynInRoom asynInRoom =new AsynInRoom();	
			// The integer argument is never read by doInBackground.
			asynInRoom.execute(620);
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	public class AsynInRoom extends AsyncTask<Integer, Void, Void> {
		 

		@Override
		protected Void doInBackground(Integer... params) {
			getRoomPerson();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			System.out.println("获得房间内人信息成功!");		
			Log.v(TAG, "AsynGetInfo:onPostExecute");	
			// Runs on the main thread, which is needed to touch the view. A fresh adapter rebuilds
			// the list from personArray.
			personGridView.setAdapter(new RoomPersonAdapter(WheelMain.this));					 			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}	 
	
	/**
	 * Loads the prize names and sets up the wheel. It is started on every onResume and ends by
	 * starting the enter-room chain.
	 */
	public  class AsyncGetList extends  AsyncTask<Integer, Void, Void>
	{
		JSONArray prizelist;
		
		@Override
		protected void onPreExecute() {
				
		}

		@Override
		protected Void doInBackground(Integer... urls) {
			try {
				// A new HTTP client is made per request. If the request or the parse fails,
				// prizelist stays null and onPostExecute builds an empty title list.
				prizelist=new JSONArray(getRequest(Global.urlChange("http://api.wheel.example/bkbladmin/api/getdraw.aspx?uid="+BasicUserInfo.u_id),new DefaultHttpClient(new BasicHttpParams())));

			
            } catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}  
						
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
	               
			titleString = new ArrayList<String>();                
		       
	   		// The null check in the loop guard covers a failed fetch. An entry without "name" is
	   		// skipped, which shifts later titles one index lower than their place in the server
	   		// array.
	   		for (int i=0;prizelist != null && i< prizelist.length();i++){
	   			JSONObject object;
				try {
					object = prizelist.getJSONObject(i);
					titleString.add(object.getString("name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}			   			  
	   		}
	   		
				// Reconfigured on each resume with the new titles, a 115 dp radius, and mshHandler
				// as its callback.
				panView = (WheelView)findViewById(R.id.myView);
				panView.titleString = titleString;
				panView.radius = dip2px(115);
				panView.context = WheelMain.this;
				mshHandler = new Handler(){
					@Override
					public void handleMessage(Message msg){
						if(!isready)
						{
							return;
						}
					    super.handleMessage(msg);
					   // WheelView.prizeorder holds the index of the won prize, or -1 when no
					   // result matched. For example, with titles [A, B, C] and a server result of
					   // "B", prizeorder is 1, so a message with what 1 shows B. Any other code
					   // produces the network-error text.
					   if(msg.what == WheelView.prizeorder)
					   {
						   // "1" means points were credited to the account; otherwise redemption
						   // details go to the phone.
						   if(is_virtual.equals("1"))
						   {
								   prizemeString ="恭喜您获得"+titleString.get(msg.what)+",系统已将奖品自动存入您的乐豆账户，请注意查收！";					 
						   } 
						   else 
						   {
							   prizemeString ="恭喜您获得"+titleString.get(msg.what)+"!兑换号及奖品领取方式已发送至您的手机，请注意查收。\n客服电话：4000000000";
						   }	
						   // Shows the balance that AsyncGetPrize copied from current_score.
						   moneylefttvtTextView.setText(""+String.valueOf(Global.lexiangMoney));
					   }
					   else
					   {
						   prizemeString = "网络错误，请稍后再试";
					   }
					   AlertDialog.Builder builder = new AlertDialog.Builder(WheelMain.this);  
				        builder.setTitle("幸运轮盘");  
				        builder.setPositiveButton("知道了",null);  
				        builder.setIcon(android.R.drawable.ic_dialog_info);  
				        builder.setMessage(prizemeString);  
				        builder.show(); 
					   // Re-enabled after either outcome, so another spin can start.
					   beginbtn.setEnabled(true);
					}
				};
				panView.xHandler = mshHandler;
				panView.start();
				
	   	
	   	        //获取到surfaceviewzhongxz坐标
	    		surfacViewHeight = panView.getHeight();
	    		surfacViewWidth = panView.getWidth();
	    		beginbtn = (Button)findViewById(R.id.begin);
	    		beginbtn.setOnClickListener(new View.OnClickListener(){

	    			@Override
	    			public void onClick(View v)
	    			{
	    				// Checks run in order: guest (is_you "0") gets the login prompt, a phone
	    				// number not 11 characters long gets the binding prompt, a balance under
	    				// 100 gets a notice, and only then is spending confirmed.
	    				if (BasicUserInfo.is_you.equals("0")) {
	    					handler.sendEmptyMessage(100);
	    				} else {

	    					if (BasicUserInfo.u_tel.length() != 11) { //当用户没有绑定手机时
	    						new AlertDialog.Builder(WheelMain.this)
	    						.setMessage("需要绑定手机号才能进行抽奖，是否进行手机绑定")
	    						.setTitle("幸运轮盘")
	    						.setNegativeButton("确定", new DialogInterface.OnClickListener() {

	    							@Override
	    							public void onClick(DialogInterface dialog, int which) {

	    								Intent intent = new Intent();
			    						intent.setClass(getApplicationContext(),BindTelePhone.class);
			    						startActivity(intent);    	
	    							}
	    						}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
	    							
	    							@Override
	    							public void onClick(DialogInterface dialog, int which) {
	    								
	    							}
	    						}).show(); 
	    					} else {
	    						if(Global.lexiangMoney<100)
	    						{
	    							new AlertDialog.Builder(WheelMain.this)
	    								.setMessage("小金库不够用啦~快去赚乐豆吧！")
	    								.setNegativeButton("知道了", new DialogInterface.OnClickListener() {				
	    									@Override
	    									public void onClick(DialogInterface dialog, int which) {			
	    										
	    									}
	    								}).show();
	    						}
	    						else
	    						{
	    							new AlertDialog.Builder(WheelMain.this)
	    							.setIcon(null)
	    							.setTitle(null)
	    							.setMessage("确定花费100乐豆吗?")
	    							.setPositiveButton("确定", new  DialogInterface.OnClickListener (){

	    								@Override
	    								public void onClick(DialogInterface dialog, int which) {
	    									// The label drops by 100 at once, before the server
	    									// answers; Global.lexiangMoney itself is not changed
	    									// here.
	    									moneylefttvtTextView.setText(""+String.valueOf(Global.lexiangMoney-100));
	    									beginbtn.setEnabled(false);
	    			    					// Reset before the request, so an index left from the
	    			    					// previous spin cannot match the new outcome.
	    			    					WheelView.prizeorder = -1;
	    			    					// The result request and the spin run at the same
	    			    					// time; isready is set so mshHandler accepts the
	    			    					// outcome the wheel reports.
	    			    					AsyncGetPrize asyncgetPrize = new AsyncGetPrize();	    			    							    			   	
	    			    					asyncgetPrize.execute(513);	    
	    			    					isready = true;
	    			    					begin(true, 100);
	    								}
	    							}).setNegativeButton("取消" , null).show();
	    						}
	    						

	    					}	
	    				}

	    			}
	    		});
	   		System.out.println("此处已获得奖品列表信息，下面执行enterroom");
	   		// Runs after the wheel is configured, starting enter-room and then the player list.
	   		AsynEnterRoom asynEnterRoom =new AsynEnterRoom();	
			asynEnterRoom.execute(620);
	   	}
	}
	
	/**
	 * Fetches the draw outcome and the updated balance. onPostExecute turns the prize name into an
	 * index on the wheel.
	 */
	public class AsyncGetPrize extends  AsyncTask<Integer, Void, Void>
	{
		private String Error = null;
        
		JSONObject prizeinfo;
		
		String bingoprize;
		
		  
		@Override
		protected void onPreExecute() {
				
		}

		@Override
		protected Void doInBackground(Integer... urls) {
			try {
 
				prizeinfo=new JSONObject(getRequest(Global.urlChange("http://api.wheel.example/bkbladmin/api/getdrawresult.aspx?uid="+BasicUserInfo.u_id),new DefaultHttpClient(new BasicHttpParams())));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When the request failed, bingoprize stays null, so the lookup in onPostExecute
			// matches nothing and prizeorder stays -1.
			if (prizeinfo == null) {
				return null;
			}
			try {
				bingoprize = prizeinfo.getString("get");
 
				is_virtual = prizeinfo.getString("is_virtual");
				moneyleft = prizeinfo.getString("current_score");
				Global.lexiangMoney = Integer.parseInt(moneyleft);
          // Only physical prizes ("0") also carry an email and a check code.
          if(is_virtual.equals("0")) {
            	  
				 emailString = prizeinfo.getString("user_email");
				 checkString = prizeinfo.getString("check_code"); 
           }
				// Set only when every field above was read without a JSONException.
				Global.isRight = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}  
						
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
	               
		 
			// Linear search for the first title equal to the won name; that index becomes
			// prizeorder.
			for (int i=0;i<titleString.size();i++)
			{
				if (titleString.get(i).equals(bingoprize))
				{					
					WheelView.prizeorder = i;
					break;
				}
			}

					             
		}
	}
	/**
	 * Passes every touch to gestureDetector and always consumes it, so the view gets no other
	 * handling.
	 */
	private class MyOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				break;
			case MotionEvent.ACTION_UP:

				break;
			}

			gestureDetector.onTouchEvent(event);
			return true;
		}
	}
 
	/**
	 * Ignores flings shorter than 80 px on both axes and needs combined speed over 100. The sign
	 * of the angle change picks the direction: a start at 30° and an end at 10° give -20, which
	 * calls begin(true, 20).
	 */
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float sAngle, dAngle, result;

			float x = Math.abs(e1.getX() - e2.getX());
			float y = Math.abs(e1.getY() - e2.getY());

			if (x < FLING_MIN_DISTANCE && y < FLING_MIN_DISTANCE)
				return false;

			if (Math.abs(velocityX) + Math.abs(velocityY) > FLING_MIN_VELOCITY) {
				sAngle = (float) computeAngleFromCentre(e1.getX(), e1.getY());
				dAngle = (float) computeAngleFromCentre(e2.getX(), e2.getY());
				result = dAngle - sAngle;
				if (result < 0)
					begin(true, Math.abs(result));
				else
					begin(false, Math.abs(result));
			}

			return false;
		}
	}

	/**
	 * Angle in degrees of the point relative to (surfacViewWidth, surfacViewHeight), using
	 * atan2(dx, dy). A point 100 px straight above it gives 0°, and one 100 px to its left gives
	 * 90°.
	 */
	public double computeAngleFromCentre(float x, float y) {
		return (Math.atan2(surfacViewWidth-x, surfacViewHeight - y) * 180.0d / Math.PI);
	}
	
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		AsynExitRoom asynExitRoom =new AsynExitRoom();	
		asynExitRoom.execute(620);
	}



    RelativeLayout RL_wheel;

	/**
	 * Every resume re-runs the full chain: prize list, wheel setup, enter room, and player list.
	 */
	@Override
	protected void onResume() {
		super.onResume();	
			father.setVisibility(View.VISIBLE);
			 
			AsyncGetList agl =new AsyncGetList();			
			
						
							agl.execute(513);
	}



	@Override
	public void onPause() {
		// Hidden on pause and shown again in onResume.
		father.setVisibility(View.GONE);
		super.onPause();
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wheel);

		// Registers this activity with the application object.
		appcation = (MyApplication) getApplication();
		appcation.setActivity(WheelMain.this);
		 //-----------轮盘说明------------
        ib_help = (ImageButton) findViewById(R.id.ib_help);
        ib_help.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WheelMain.this,WheelMainExplain.class);
				startActivity(intent);
			}
		});
    
		father = (RelativeLayout)findViewById(R.id.father);
        bundle = this.getIntent().getExtras(); 
		
		 // Screen size is copied into static fields of this class and of WheelView for later
		 // layout use.
		 WindowManager manage = getWindowManager();
		 Display display = manage.getDefaultDisplay();
		 int screenHeight = display.getHeight();
		 int screenWidth = display.getWidth(); 
		 screenwidth_px  = screenWidth;
		 WheelView.screenwidth_px = screenWidth;
		 WheelView.screenheight_px = screenHeight;
		 screenheight_px = screenHeight;
		 
		 backButton=(ImageButton)findViewById(R.id.backbtn);
		 backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WheelView.done = true;				 
					finish(); 
				}
			});
 
		 // Must be set before dip2px runs in AsyncGetList.onPostExecute; onCreate runs before
		 // onResume, so it is.
		 scale = this.getResources().getDisplayMetrics().density;
		 moneylefttvtTextView = (TextView) findViewById(R.id.moneyleft);
		 moneylefttvtTextView.setText(""+String.valueOf(Global.lexiangMoney));

		gestureDetector = new GestureDetector(this, new MyGestureDetector()); 
		personGridView = (HorizontialListViewPro) findViewById(R.id.personGallery);

		
		//GridView个人信息点击监听事件
		personGridView.setOnItemClickListener(this);
			
	}

	/**
	 * The status code is read but not checked, so any response body is returned. Failures are
	 * rethrown wrapped in Exception, and the finally block aborts the request to release the
	 * connection.
	 */
	protected static String getRequest(String url,DefaultHttpClient httpclient) throws Exception {
	
		final HttpGet getMethod = new HttpGet(url);
		try {		
			final HttpResponse response = httpclient.execute(getMethod);
			response.getStatusLine().getStatusCode();
			return retrieveInputStream(response.getEntity());
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			getMethod.abort();
		}
	}
	

	/**
	 * The buffer is sized to the content length, or 10000 when it is unknown (-1); UTF-8 chunks
	 * are read until read returns no characters. A length of 0 gives a zero-size buffer, so the
	 * first read returns 0 and the result is an empty string. I/O errors keep what was read so
	 * far.
	 */
	protected static String retrieveInputStream(HttpEntity httpEntity) {
		int length = ((int) httpEntity.getContentLength());
		if (length < 0){length = 10000;}
		StringBuffer stringBuffer = new StringBuffer(length);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(httpEntity.getContent(), "UTF-8");
			char buffer[] = new char[length];
			int count; 
			while ((count = inputStreamReader.read(buffer, 0, length)) > 0) {
				
				stringBuffer.append(buffer, 0, count);
			}
		} catch (IllegalStateException e) {
			
			} catch (IOException e) {
			
		}
		return stringBuffer.toString();
	}
	//开始转动
	public void begin(boolean direction, float angle) {
		// Passes the direction flag and angle to the wheel, then enables rotation; the start
		// button uses (true, 100).
		panView.setDirection(direction, angle);
		panView.rotateEnable();
	}

	//开始转动
	public void begin(boolean direction, float index, float angle) {
		panView.setDirection(direction, index, angle);
		panView.rotateEnable();
	}

	 @Override
	  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 // Guests get a toast. Other users open the activity for the action string, with the
		 // tapped player's user_id as "currentId".
		 if("0".equals(BasicUserInfo.is_you)){
			 Toast.makeText(getApplicationContext(),"您当前是游客，不能查看用户信息，请先去个人中心注册",Toast.LENGTH_SHORT).show();
		 }else {
			 Intent intent=new Intent();
		  	 intent.setAction("jstv.lexiang.PersonalDetails");
		  	 String user_id = personArray.get(position).user_id;
			 intent.putExtra("currentId",user_id);
		  	 startActivity(intent);
		 }
	  }
	/**
	 * Reads personArray directly; getItem and getItemId both return the position itself.
	 */
	class RoomPersonAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mLayoutInflate;
		private AsyncImageLoader asyncImageLoader;
		public RoomPersonAdapter(Context c) {
			Log.v(TAG, "RoomPersonAdapter");
			mContext = c;
			mLayoutInflate = LayoutInflater.from(c);	
			asyncImageLoader  = new AsyncImageLoader(mContext,2);
		}

		@Override
		public int getCount() {
			 
			return personArray.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;			
			if (convertView == null) {
				convertView = mLayoutInflate.inflate(R.layout.person_gridview,null);
				
				holder = new ViewHolder();
				// 通过控件ID生成相应对象，然后在页面列表上显示
				holder.iv_personPho= (ImageView) convertView.findViewById(R.id.iv_personPho);			
				holder.tv_personName = (TextView) convertView.findViewById(R.id.tv_personName);
				holder.tv_personMoney = (TextView) convertView.findViewById(R.id.tv_personMoney);	
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Log.v(TAG, "SplashScreen.screenheight_px:" + SplashScreen.screenheight_px);
			Bitmap cachedImage = null;
			// Tags the view with the image URL, so the load callback finds, via findViewWithTag,
			// only a view still showing that URL; recycled rows are retagged and never get another
			// player's picture.
			holder.iv_personPho.setTag(personArray.get(position).user_img);
			try{
			cachedImage = asyncImageLoader.loadDrawable(personArray.get(position).user_img, new AsyncImageLoader.ImageCallback() {
			
				@Override
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {								

					System.out.println("callback");
					ImageView imageViewByTag = (ImageView) personGridView.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						imageViewByTag.setImageBitmap(imageDrawable);
						// The avatar is 7% of SplashScreen.screenheight_px square, so 1280 px
						// gives 89 px.
						imageViewByTag.getLayoutParams().height=(int) (SplashScreen.screenheight_px*0.07);						 						
						imageViewByTag.getLayoutParams().width= (int) (SplashScreen.screenheight_px*0.07);					 
						imageViewByTag.setScaleType(ImageView.ScaleType.CENTER_CROP);

					
						
					}		
				}	
			});
			}catch(Exception ex){
				
		
				}
			
			// When no cached bitmap is returned, the h_user placeholder shows until the callback
			// replaces it.
			if (cachedImage == null) {
				System.out.println("cachedImage == null");				
				holder.iv_personPho.setImageResource(R.drawable.h_user);
				holder.iv_personPho.getLayoutParams().height=(int) (SplashScreen.screenheight_px*0.07);						 						
				holder.iv_personPho.getLayoutParams().width= (int) (SplashScreen.screenheight_px*0.07);					 
				holder.iv_personPho.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
			}else{
				System.out.println("cachedImage !== null");
				holder.iv_personPho.setImageBitmap(cachedImage);
				holder.iv_personPho.getLayoutParams().height=(int) (SplashScreen.screenheight_px*0.07);						 						
				holder.iv_personPho.getLayoutParams().width= (int) (SplashScreen.screenheight_px*0.07);					 
				holder.iv_personPho.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
			}
		 
			
			// Name and score widths are 6% of the splash screen height, so 1280 px gives 76 px.
			holder.tv_personName.getLayoutParams().width = (int) (SplashScreen.screenheight_px*0.06);
			holder.tv_personMoney.getLayoutParams().width = (int) (SplashScreen.screenheight_px*0.06); 
			holder.tv_personName.setText(personArray.get(position).user_name);
			holder.tv_personMoney.setText(personArray.get(position).score+"");		
				
			return convertView; 
		} }
	/**
	 * Caches a row's child views in its tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView iv_personPho;
		TextView tv_personName;
		TextView tv_personMoney;

	}
  
}
