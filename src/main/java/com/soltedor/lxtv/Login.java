/*
 * Shows a full-screen form that switches between login and registration, checks that the user name
 * is an 11-digit mobile number or an email, and posts the entered values to a server on a
 * background thread. SendLoginThread and SendRegisterThread call SendLogin or SendRegister. Each
 * reads a JSON reply with "status" and "paramz", stores the returned uid in Global on success, and
 * on failure stores the server's message in m_msgWhat. Results reach the UI through mHandler
 * messages, which re-enable the buttons that the click handler disabled before starting a thread.
 * The loginMode flag decides which page is shown and which request the login button sends.
 */
package com.soltedor.lxtv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Login extends Activity implements DialogInterface.OnClickListener{
	/**
	 * Codes for mHandler messages; handleMessage only reacts to LOGIN_ERROR and to the literal 2
	 * (the same value as TIMECOUNT), which it treats as registration success.
	 */
	public static final int LOGIN_ERROR = 1;
	public static final int TIMECOUNT = 2;
	public static final int STARTTIMER = 3;
	public static final int MSGSHOW = 4;
	public static final int LOGIN_SUCCESS = 5;
	public static final int REGISTER_SUCCESS = 6;
	public static final int REGISTER_ERROR = 7;
	public static final int CONNECT_ERROR = 8;
	EditText edt_Name;
	EditText edt_NicName;
	EditText edt_Password;

	Button btn_login;
	Button btn_register;
	
	TextView tv_Mod;								//标题
	
	RelativeLayout mProgressBar;
	RelativeLayout mLinearLayout;
	private RelativeLayout mRelativeLayout;
	/**
	 * True while the login page is shown; flipped by the register button, the back key on the
	 * register page and a successful registration, so it always names the page currently on
	 * screen.
	 */
	boolean loginMode = true;

	int m_nUserID = 0;
	int m_timeout = 0;
	ProgressDialog m_message = null;
	/* 登陆不成功时得到服务器返回的错误信息 */
	String m_msgWhat = "";

	Handler mHandler;
	
	/**
	 * 动画相关
	 */
	private Animation myAnimation_Alpha;
	private Animation myAnimation_Scale;
	private Animation myAnimation_Translate;
	private Animation myAnimation_Rotate;
	/**
	 * Measured height of the name field, captured at the first draw; login pages use three times
	 * it and register pages four and a half times it, and it stays 0 before that first draw.
	 */
	int mLinearLayoutHeight = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);    
			/*隐藏标题*/
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFormat(PixelFormat.TRANSLUCENT);
	      //全屏 
	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	        setContentView(R.layout.activity_register);
	        
	        //个性化标题
	        tv_Mod = (TextView)findViewById(R.id.textView1);
	        
	        mProgressBar = (RelativeLayout) findViewById(R.id.progressBarLayout);
	        mRelativeLayout = (RelativeLayout) findViewById(R.id.linearLayout3);
	        myAnimation_Alpha = new AlphaAnimation(0.1f,1.0f);
	        // Grows from nothing to 110% around the view's centre in 200 ms; it is replayed
	        // whenever the page switches.
	        myAnimation_Scale = new ScaleAnimation(0.0f, 1.1f, 0.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	        myAnimation_Translate = new TranslateAnimation(30, -80, 30, 300);
	        myAnimation_Rotate = new RotateAnimation(180, 360, Animation.ABSOLUTE, 250,Animation.ABSOLUTE, 0);
	        myAnimation_Alpha.setDuration(5000);
	        myAnimation_Scale.setDuration(200);
	        myAnimation_Translate.setDuration(1000);
	        myAnimation_Rotate.setDuration(1000);
	        edt_Name = (EditText)findViewById(R.id.editText1);
	        ViewTreeObserver vto = edt_Name.getViewTreeObserver();
	        // 首次绘制前按输入框高度设定布局高度
	        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){

				boolean isFirst = true;
				@Override
				public boolean onPreDraw() {
					// Only the first pre-draw resizes the layout; running it every frame would
					// keep forcing the login height and undo the taller register height set by
					// pageToRegister.
					if (isFirst) {
						isFirst = false;
						mLinearLayoutHeight = edt_Name.getMeasuredHeight();
						// mLinearLayout is assigned further down in onCreate, but this callback
						// first runs at the first draw, after onCreate has returned, so it is set
						// by then.
						android.widget.RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) mLinearLayout.getLayoutParams();
			        	linearParams.height = mLinearLayoutHeight*3;
			        	mLinearLayout.setLayoutParams(linearParams);
					}
					// Returning true lets the current frame draw.
					return true;
				}
	        });
	        mLinearLayout = (RelativeLayout)findViewById(R.id.changeLayout);
	        
	        edt_Password = (EditText)findViewById(R.id.editText2);
	        edt_NicName = (EditText)findViewById(R.id.editText3);
	        
	        // IsSavePassword defaults to 1, so a fresh install also takes this branch; the name
	        // and password restored here are the ones SendLoginThread saves after a successful
	        // login.
	        SharedPreferences settings = Login.this.getSharedPreferences("config.xml", MODE_PRIVATE);
			int isSave = settings.getInt("IsSavePassword", 1);
			if(isSave == 1){
				Log.v("Global.mIsSavePassword","Global.mIsSavePassword");
				Global.mIsSavePassword = true;
				String strLoginName = settings.getString("username", "");
				String strPassword = settings.getString("password", "");
				edt_Name.setText(strLoginName);
				edt_Password.setText(strPassword);
			}
			
	        mHandler = new Handler(){
	    		@Override
				public void handleMessage(Message msg) {
	    			super.handleMessage(msg);
	    			switch(msg.what){
	    			// Also sent for registration failures and network exceptions; an empty
	    			// m_msgWhat means no server message was received, so a generic
	    			// connection-failure text is shown instead.
	    			case LOGIN_ERROR:
	    				Toast.makeText(getApplicationContext(), m_msgWhat.length() == 0 ? "与服务器连接失败，请检查网络连接" : m_msgWhat,
	    						Toast.LENGTH_SHORT).show();
	    				mProgressBar.setVisibility(View.INVISIBLE);
	    				btn_login.setClickable(true);
						btn_register.setClickable(true);
	    				break;
	    			// Registration success returns to the login page and flips loginMode back to
	    			// true; the name and password fields keep their text, so the user can log in
	    			// at once.
	    			case 2: // 注册成功
	    				Toast.makeText(getApplicationContext(), "注册成功！", Toast.LENGTH_SHORT).show();
	    				pageToLogin();
	    				loginMode = !loginMode;
	    				mProgressBar.setVisibility(View.INVISIBLE);
	    				btn_login.setClickable(true);
						btn_register.setClickable(true);
	    				break;
	    			}
	    		}
	    	};
	    	// The buttons are looked up only here, and handleMessage uses them, so this must run
	    	// before any request thread can post a message.
	    	setAllButton();
	}
	

	
	/**
	 * 切换到login界面
	 */
	public void pageToLogin(){		
		// Sets the form to three field heights and hides the block shown only while registering;
		// with a 45 px field this gives 135 px, and pageToRegister gives (int)(45*4.5) = 202 px.
		android.widget.RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) mLinearLayout.getLayoutParams();
    	linearParams.height = mLinearLayoutHeight*3;
    	mLinearLayout.setLayoutParams(linearParams);
    	mRelativeLayout.setVisibility(View.INVISIBLE);
		tv_Mod.setText(" 登 录");
	}
	/**
	 * 切换到register界面
	 */
	public void pageToRegister(){		
		android.widget.RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) mLinearLayout.getLayoutParams();
    	linearParams.height = (int)(mLinearLayoutHeight*4.5);
    	mLinearLayout.setLayoutParams(linearParams);
    	mRelativeLayout.setVisibility(View.VISIBLE);
		tv_Mod.setText(" 注 册");
	}
	
	
	
	/**
	 * 初始化所有按钮
	 */
	public void setAllButton(){
		// Each listener method looks up its own button first, so btn_login and btn_register are
		// assigned by the time either one is clicked.
		setLoginListener();
		setRegisterListener();
	}
	public void setRegisterListener(){
		btn_register = (Button)findViewById(R.id.btn_register);
		btn_register.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Switches the page first and then flips loginMode, so the flag names the page
				// that is now visible.
				if(loginMode){
					pageToRegister();
				}else{
					pageToLogin();
				}
				loginMode = !loginMode;
				mLinearLayout.startAnimation(myAnimation_Scale);
				btn_register.startAnimation(myAnimation_Scale);
				btn_login.startAnimation(myAnimation_Scale);
			}
			
		});
	}
	public void setLoginListener(){
		btn_login = (Button)findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Both modes validate the name the same way; only the thread started differs, and
				// a failed check starts no request.
				if(loginMode){
					if(CheckUserName(edt_Name.getText().toString())){
						mProgressBar.setVisibility(View.VISIBLE);
						// Both buttons stay unclickable until mHandler handles the result, which
						// prevents a second request running at the same time; on login success the
						// activity closes instead.
						btn_login.setClickable(false);
						btn_register.setClickable(false);
						SendLoginThread login = new SendLoginThread();
						login.start();
					}else{
						Toast.makeText(getApplicationContext(), "请输入合法的手机号或邮箱！", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					if(CheckUserName(edt_Name.getText().toString())){
						mProgressBar.setVisibility(View.VISIBLE);
						btn_login.setClickable(false);
						btn_register.setClickable(false);
						SendRegisterThread register = new SendRegisterThread();
						register.start();
					}else{
						Toast.makeText(getApplicationContext(), "请输入合法的手机号或邮箱！", Toast.LENGTH_SHORT).show();
					}
					
				}
				
				// The keyboard is hidden whether or not the name passed the check.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edt_Name.getApplicationWindowToken(), 0); 
			}
		});
	}
	/*检查邮箱或者手机号码的合法性*/
	public boolean CheckUserName(String strUserName) {
		String checknum = "1(3|4|5|8)\\d+";
		String checkemail = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		if (Pattern.matches(checknum, strUserName) && strUserName.length() == 11 || Pattern.matches(checkemail, strUserName)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Required by DialogInterface.OnClickListener; the exit dialog in onKeyDown uses its own
	 * listeners instead.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	/**
	 * Runs on SendLoginThread and reads the EditText contents directly. It returns true only on
	 * HTTP 200 with status "ok"; an IOException from the connection is passed on to the caller.
	 */
	public boolean SendLogin() throws IOException{
		String resultData = "";
		URL url = new URL("http://i.tvportal.example/pass/login_act.php");
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		String content = "";
		content = "name=" + URLEncoder.encode(edt_Name.getText().toString(),"UTF-8") +
		  "&password=" + URLEncoder.encode(edt_Password.getText().toString(), "UTF-8") +
		  "&imei=" + URLEncoder.encode(Global.mDeviceID, "UTF-8") ;
		urlConn.setDoOutput(true);
		urlConn.setDoInput(true);
		urlConn.setRequestMethod("POST");
		urlConn.setUseCaches(false);
		urlConn.setInstanceFollowRedirects(true);
		// The body is fully URL-encoded and therefore ASCII, so its character count equals its
		// byte count, and writeBytes, which writes the low byte of each char, sends it unchanged.
		urlConn.setRequestProperty("Content-Length", String.valueOf(content.length()));
		urlConn.setRequestProperty("Content-Type",
		"application/x-www-form-urlencoded");
		urlConn.setRequestProperty("Charset", "UTF-8");
		urlConn.connect();
		DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());
		out.writeBytes(content);
		out.flush();
		out.close();
		int res = urlConn.getResponseCode();
		
		// Any other status code skips the body and falls through to return false without setting
		// m_msgWhat.
		if (res == 200) {
			InputStreamReader in = new InputStreamReader(urlConn.getInputStream());
			BufferedReader buffer = new BufferedReader(in);
			String inputLine = null;
			while(((inputLine = buffer.readLine()) != null)){
				resultData += inputLine + "\n";
		    }
			in.close();
			urlConn.disconnect();

		String strResult = resultData;
		Log.e("Login",resultData);
		JSONObject temps;
		/*服务器返回JSON字段解析*/    
		try {
			JSONTokener jsonParser = new JSONTokener(strResult);
	        // A reply that is not a JSON object makes this cast throw, which the outer catch turns
	        // into false.
	        JSONObject temp = (JSONObject) jsonParser.nextValue();    
	        String status = temp.getString("status");
	        Log.i("TAG", status);
	        // "paramz" must be present even for "ok"; if it is missing, getJSONObject throws and
	        // the login counts as failed.
	        temps = temp.getJSONObject("paramz");  
	        if (status.equals("ok")) {   
	            try {
					// A missing uid is only logged: the login still succeeds and Global.bwUserID
					// keeps its previous value.
					Global.bwUserID = temps.getString("uid"); 
					Log.i("TAG", Global.bwUserID);
	            } catch (JSONException e) {        
	                e.printStackTrace();    
	            }
	            return true;
	        } else {  
	    		try{    
	    			// If the reply has no message, m_msgWhat keeps whatever it held before.
	    			m_msgWhat = temps.getString("message");            
	    			Log.i("TAG", m_msgWhat);
	    		}catch (JSONException e) {    
	    		}    
	        return false;
	        }    
		}catch (Exception ex) {    
	        ex.printStackTrace();
	        return false;
		}
		}
		return false;
	}
	
	/**
	 * Registers through Apache HttpClient and returns true only on HTTP 200 with status "ok"; the
	 * reply is read the same way as in SendLogin.
	 */
	private boolean SendRegister(){

		/*httpPost*/
		HttpPost httppost = new HttpPost("http://i.tvportal.example/pass/regControl.php");
		HttpClient httpclient = new DefaultHttpClient();
		try {   
			// The 2 is only an initial capacity; the list grows to hold the four fields.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);  
			nameValuePairs.add(new BasicNameValuePair("name", edt_Name.getText().toString()));  
			nameValuePairs.add(new BasicNameValuePair("password", edt_Password.getText().toString()));  
			nameValuePairs.add(new BasicNameValuePair("imei", Global.mDeviceID.toString()));
			// The nickname is URL-encoded here and again by UrlEncodedFormEntity, so the server
			// receives it percent-encoded twice.
			nameValuePairs.add(new BasicNameValuePair("nickname", URLEncoder.encode(edt_NicName.getText().toString(), "UTF-8")));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));  
			HttpResponse httpResponse = httpclient.execute(httppost);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Log.e("Register", strResult);
				JSONObject temps;
				
				try {
					JSONTokener jsonParser = new JSONTokener(strResult);
			        JSONObject temp = (JSONObject) jsonParser.nextValue();
			
			        String status = temp.getString("status");
			        Log.i("TAG", status);
			
			        temps = temp.getJSONObject("paramz");
			        
			        if (status.equals("ok")) {
			            try {
							Global.bwUserID = temps.getString("uid"); 
							Log.i("TAG", Global.bwUserID);
			            } catch (JSONException e) {
			                e.printStackTrace();
			            }
			            return true;
			        } else {
			            try {
			                m_msgWhat = temps.getString("message");
			                Log.i("TAG", m_msgWhat);
			            } catch (JSONException e) {
			            }
			        	return false;
			        }
			
				} catch (Exception ex) {
				    ex.printStackTrace();
				    return false;
				}

			}else{
				// A non-200 status is logged under the "Login" tag and returns false without a
				// server message.
				Log.e("Login","error ="+ httpResponse.getStatusLine().getStatusCode());
				return false;
			}

		} catch (ClientProtocolException e) {
				e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
		} catch (IOException e) {
				e.printStackTrace();
		}

		return false;
	}
	
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
	      int height) {
	
	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		Log.i("Login","keycode ="+keyCode);
		// Only the first back event is handled here, not key repeats. On the login page it asks
		// whether to quit; on the register page it returns to the login page.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if(loginMode){
				new AlertDialog.Builder(Login.this)
						.setTitle("提示")
						.setMessage("是否退出？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Login.this.finish();
										// After finishing the activity, the whole process is
										// ended.
										System.exit(0);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// 取消
									}
								}).show();
			}else{
				pageToLogin();
				mLinearLayout.startAnimation(myAnimation_Scale);
				loginMode = !loginMode;
			}

		} else {
			ret = super.onKeyDown(keyCode, event);
		}
        return ret;
    }
	class SendLoginThread extends Thread{
		@Override
		public void run(){
			try {
				// On success, the name and password go to Global and to config.xml, where onCreate
				// reads them back next launch. The activity then closes and starts a Menu activity
				// in another package.
				if(SendLogin()){
					/* 登录成功*/
					Global.m_strLoginName = edt_Name.getText().toString();
					Global.m_strPassWord = edt_Password.getText().toString();
					SharedPreferences settings = Login.this.getSharedPreferences("config.xml", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("username", Global.m_strLoginName);
					editor.putString("password", Global.m_strPassWord);
					editor.commit();

					finish();
					Intent mIntent = new Intent();
					mIntent.setClassName("com.JSlive",
							"com.JSlive.Menu");
					startActivity(mIntent);
					
				}else{
					Message message = new Message();
					message.what = LOGIN_ERROR;
					mHandler.sendMessage(message);
				}
			} catch (IOException e) {
				e.printStackTrace();
				Message message = new Message();
				message.what = LOGIN_ERROR;
				mHandler.sendMessage(message);
			}
			
		}
	}
	
	class SendRegisterThread extends Thread{
		@Override
		public void run(){
			if(SendRegister()){
				Message message = new Message();
				// The value 2 is what handleMessage treats as registration success; failure reuses
				// LOGIN_ERROR, so the server's message or the generic text is shown.
				message.what = 2;
				mHandler.sendMessage(message);
			}else{
				Message message = new Message();
				message.what = LOGIN_ERROR;
				mHandler.sendMessage(message);
			}
		}
	}
}
