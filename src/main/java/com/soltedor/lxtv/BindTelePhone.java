/*
 * Binds a phone number to the current user through three chained network calls. Tapping the code
 * button validates the number, asks the server whether it is already taken, and only if it is free
 * requests a verification code. A one-second timer then counts down on the button. The bind button
 * compares the typed code with the one the server returned, then posts the number and, on code
 * 200, stores it in BasicUserInfo and the "config" preferences.
 */
package com.soltedor.lxtv;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号绑定
 * 
 */
@SuppressLint("HandlerLeak")
public class BindTelePhone extends BaseActivity {

	private EditText validatecodeText;
	private EditText phonenumbereText;
	private Button returnbtn;
	private Button getvalicodebutton;
	/**
	 * Holds the check_code from the last successful code request. While it is null, String.equals
	 * returns false, so binding is refused until a code has arrived.
	 */
	private String validatecodeString;
	private ImageButton ib_fansback;
	private Button btn_bind;
	Timer timer;
	TimerTask task;
	Handler timerhandler;
	/**
	 * Formatted request time, set by AsyncCheckIsExisted just before AsyncGetValidateCode reads it
	 * to build the code request.
	 */
	private String timestring;
	private final String TAG = "BindTelePhone";
	InputMethodManager imm;
  	
  	
  	@Override
  	public boolean onTouchEvent(MotionEvent event) {
      	// The activity only receives touches that no view consumed, so a tap on empty space hides
      	// the soft keyboard.
      	if ( event.getAction() == MotionEvent.ACTION_DOWN  ) {
      		System.out.println("down");
      		if ( getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null ) {
      			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      		}
      	}
      	return super.onTouchEvent( event );
  	}
  	
  	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone);
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		validatecodeText = (EditText) findViewById(R.id.validatecode); // 验证码填写区
		phonenumbereText = (EditText) findViewById(R.id.phonenumber);// 手机号填写区
		returnbtn = (Button) findViewById(R.id.btn_retrun);
		getvalicodebutton = (Button) findViewById(R.id.getvalidatecode_btn);

		// 倒计时：显示剩余秒数，结束后恢复按钮
		timerhandler = new Handler()  
		{  
		  @Override  
		  public void handleMessage(Message msg)   
		  {  
			  // The check reads the shared secondsLeft field, which the timer thread lowers right
			  // after sending, while the label shows msg.what. Once the field reaches -1, the
			  // button is re-enabled and the timer cancelled. A 60 start therefore counts down on
			  // the button for about a minute.
			  if(secondsLeft>-1){
				  getvalicodebutton.setEnabled(false);   
				  getvalicodebutton.setText(String.valueOf(msg.what)); 
			  }else{
				  getvalicodebutton.setEnabled(true);
				  getvalicodebutton.setText("获取验证码");
				  timer.cancel();
			  }
		      super.handleMessage(msg);   
		  }  
		}; 
		
		
		ib_fansback = (ImageButton) this.findViewById(R.id.ib_fansback);
		btn_bind = (Button) this.findViewById(R.id.btn_bind);
		btn_bind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the code that the server sent to this number binds it.
				if(!validatecodeText.getText().toString().trim().equals(validatecodeString)){
					Toast.makeText(BindTelePhone.this.getApplicationContext(), "验证码填写有误",Toast.LENGTH_SHORT).show();
					return;
				}
				AsyncPostReg apr=new AsyncPostReg();
				apr.execute(BasicUserInfo.u_id,BasicUserInfo.is_you,phonenumbereText.getText().toString());
						
			}
		});

		ib_fansback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BindTelePhone.this.finish();
			}
		});

		returnbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BindTelePhone.this.finish();
			}
		});
		
		getvalicodebutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches reset the count to 60 and build a fresh Timer and TimerTask.
				// Nothing is scheduled here; AsyncGetValidateCode.onPostExecute schedules this
				// task only after the server confirms the code was sent.
				if(timer!=null){			
					secondsLeft = 60;
					timer = new Timer();
					task = new TimerTask()  
					{  
					    @Override  
					    public void run()  
					    {  
					    	Log.v(TAG, "123");
					        Message message = new Message();         
					        // Sends the value before decrementing, so the first message shows 60
					        // and the one that shows 0 leaves the field at -1.
					        message.what = secondsLeft;         
					        timerhandler.sendMessage(message);  
					        secondsLeft--;
					    }  
					};
					System.out.println("timer!=null");
				}else{			
					secondsLeft = 60;
					timer = new Timer();
					task = new TimerTask()  
					{  
					    @Override  
					    public void run()  
					    {  
					        Message message = new Message();         
					        message.what = secondsLeft;         
					        timerhandler.sendMessage(message);  
					        secondsLeft--;
					    }  
					};
					System.out.println("timer==null");
					timer = new Timer(); 
				}
				
					String phonenumberString=phonenumbereText.getText().toString().trim();
					System .out.println("注册手机号码是:"+phonenumberString);
					// The code request runs only after the format check passes; otherwise only a
					// toast is shown.
					if(BindTelePhone.isPhoneNumberValid(phonenumberString)){
						AsyncCheckIsExisted ac=new AsyncCheckIsExisted();
						// The argument is not read by the task, which takes the number from the
						// phone field again.
						ac.execute("513");
						
					}else{
						Toast.makeText(BindTelePhone.this.getApplicationContext(), "手机号码填写有误",Toast.LENGTH_SHORT).show();
					}

			}
		});
			
	}

	/**
	 * 匹配手机号码是否有效
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		// matches() requires the whole string to fit: a 1 followed by exactly ten digits, eleven
		// characters in all. A leading + or a ten-digit number fails.
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(phoneNumber);

		return matcher.matches();
	}

	/**
	 * 得到url地址内容
	 */
	protected static String getRequest(final String url, DefaultHttpClient client)
	        throws Exception {
	    String result = "";
	    HttpGet getMethod = new HttpGet(url);
	    try {
	        HttpResponse httpResponse = client.execute(getMethod);
	        // The status code is read but not used, so an error body is still returned as text and
	        // left for the caller's JSON parse to reject.
	        httpResponse.getStatusLine().getStatusCode();

	        result = retrieveInputStream(httpResponse.getEntity());
	    } catch (Exception e) {
	        // Every failure, including network errors, is rethrown as a plain Exception, which the
	        // async tasks catch and print.
	        throw new Exception(e);
	    } finally {
	        // Aborting in finally releases the connection whether or not the body was read.
	        getMethod.abort();
	    }
	    return result;
	}
	
	/**
	 * 将结果保存到string中
	 */
	protected static String retrieveInputStream(HttpEntity httpEntity) {
	    // Content-Length sizes both the StringBuffer and the read buffer. For example, a 5-byte
	    // body gives a 5-char buffer, while an unknown length (-1) falls back to 10000. A zero
	    // length makes read return 0, so the loop exits at once with an empty string.
	    int length = (int) httpEntity.getContentLength();
	    // the number of bytes of the content, or a negative number if unknown
	    if (length < 0) {
	        length = 10000;
	    }
	    StringBuffer stringBuffer = new StringBuffer(length);
	    try {
	        InputStreamReader inputStreamReader = new InputStreamReader(
	                httpEntity.getContent(), HTTP.UTF_8);
	        char buffer[] = new char[length];
	        int count;
	        // Reads chunks until read returns -1. Read errors are swallowed, so a partial body is
	        // returned as is.
	        while ((count = inputStreamReader.read(buffer, 0, length)) > 0) {
	            stringBuffer.append(buffer, 0, count);
	        }
	    } catch (IllegalStateException e) {
	    } catch (IOException e) {
	    }

	    return stringBuffer.toString();
	}
	  public class AsyncCheckIsExisted extends AsyncTask<String, Void, Void> {
			 JSONObject object;

			@Override
			protected Void doInBackground(String... params) {
				try {
					// On any failure object stays null, and onPostExecute then returns without
					// showing anything.
					object = new JSONObject(
							BindTelePhone
									.getRequest(Global.urlChange("http://accounts.example/port/isUniqueMobile.php?mobile="+phonenumbereText.getText().toString().trim()),new DefaultHttpClient(new BasicHttpParams())));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (object == null) {
					return;
				}
				try {
					if (object.getInt("code") == 200) {
						try {
							JSONObject data=object.getJSONObject("data");
							System.out.println("data is:"+data.toString());
							// The server's "0" means the number is taken. Any other value stamps
							// the current time and starts the code request.
							if(data.getString("isUnique").equals("0")){
								Toast.makeText(BindTelePhone.this.getApplicationContext(), "该号码已被使用",Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(BindTelePhone.this.getApplicationContext(), "该号码可以使用",Toast.LENGTH_SHORT).show();		
								// The pattern has a space between date and time and a trailing
								// one; AsyncGetValidateCode turns each into %20 before sending.
								SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss "); 
								Date curDate = new Date(System.currentTimeMillis());
								timestring=formatter.format(curDate); 
								Log.v("timestring", timestring);
								AsyncGetValidateCode ac=new AsyncGetValidateCode();
								ac.execute("513");
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// A non-200 code is only logged; the user sees no message.
						System.out.println("object is :"+object.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
	  public class AsyncGetValidateCode extends AsyncTask<String, Void, Void> {
			 JSONObject object;

			@Override
			protected Void doInBackground(String... params) {
				try {
					object = new JSONObject(
							BindTelePhone
									.getRequest((Global.urlChange("http://sms.example/GetNewCheckCode.aspx?phone="+phonenumbereText.getText().toString().trim()+"&time="+timestring)).replaceAll(" ", "%20"),new DefaultHttpClient(new BasicHttpParams())));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("返回验证码字符串是:"+object);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (object == null) {
					return;
				}
				System.out.println("返回验证码字符串是///:"+object.toString());
				try {
					int success=object.getInt("success");
					Log.v("BindTelePhone"+"success", success+"");
					if (success == 1) {	
						// Starts the countdown built in the click handler, first tick after one
						// second and then every second. Scheduling happens only on success, so a
						// failed request leaves the button enabled.
						timer.schedule(task, 1000, 1000);
						validatecodeString=object.getString("check_code");
						Toast.makeText(BindTelePhone.this.getApplicationContext(), "请填写您刚收到的验证码",Toast.LENGTH_SHORT).show();		
					} else {
						// On failure, the server's own error text is shown as the toast.
						Toast.makeText(BindTelePhone.this.getApplicationContext(), object.getString("error"),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
	 
	  
	  public class AsyncPostReg extends AsyncTask<String, Void, Void> {
			JSONObject object;
			String result; 
			@Override
			protected Void doInBackground(String... params) {
				HttpClient httpclient = new DefaultHttpClient();

				HttpPost httppost = new HttpPost("http://accounts.example/port/updateUserinfo.php");
				try {
					// Fields are sent in the order the bind click passes them: params[0] uid,
					// params[1] is_you, params[2] the typed number, plus a fixed type of 3.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("uid", params[0]));
					nameValuePairs.add(new BasicNameValuePair("is_you", params[1]));
					nameValuePairs.add(new BasicNameValuePair("u_tel", params[2]));		
					nameValuePairs.add(new BasicNameValuePair("type", "3"));		
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

					HttpResponse response = httpclient.execute(httppost);
					result=retrieveInputStream(response.getEntity());
					System.out.println("绑定手机返回结果:" + result);

				} catch (IOException e) {
				}

			
				return null;
			}
			@Override
			protected void onPostExecute(Void result2) {
				if (result == null) {
					return;
				}
				int code;
				try {
					code = new JSONObject(result).getInt("code");
					// Only code 200 has an effect. Other codes and unparsable bodies leave the
					// screen unchanged with no message.
					switch(code){
					case 200:
						
				  		new AlertDialog.Builder(BindTelePhone.this).setMessage("绑定成功")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
				  		// The number is saved while the dialog is still showing. The activity
				  		// closes only when the user confirms.
				  		SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
				  		BasicUserInfo.u_tel=phonenumbereText.getText().toString().trim();
				  		// The key is the literal string "BasicUserInfo.u_tel", not a field
				  		// reference, so readers must use that exact text.
				  		editor.putString("BasicUserInfo.u_tel", BasicUserInfo.u_tel);
						editor.commit();

						break;

					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	
	  /**
	   * Shared by the timer thread, which decrements it, and the handler on the main thread, which
	   * reads it. The initial 10 is always replaced with 60 before any task is scheduled.
	   */
	  int secondsLeft=10;
	  
}
