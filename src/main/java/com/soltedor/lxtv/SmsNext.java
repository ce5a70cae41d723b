/*
 * Collects the optional profile part of a sign-up (birthday, email, province and city, summary) on
 * top of the phone number, code, password, nickname and gender that arrive as intent extras, then
 * submits everything to the register endpoint. The register button checks the email and starts
 * SendRegisterThread, which builds the form in SendRegister and passes the JSON reply to
 * registerUccess. That method turns the server code into a message for handler, which shows the
 * outcome on the main thread. On success, handler stores the account in globals and preferences
 * and closes the screen. A separate AsyncTask chain checks that the phone number is free, fetches
 * the server time and then requests a verification code. The province and city buttons share the
 * areas list: choosing a province fills it and the city dialog reads it.
 */
package com.soltedor.lxtv;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;
import com.soltedor.common.CommonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsNext extends BaseActivity implements OnClickListener {
	private EditText summarytext, birthday,emailText;
	public Button returnbtn;
	private Button birthdaybtn, getvalicodebutton, regbtn;// 取验证码、注册
	private Button btn_province, btn_city;
	private RadioGroup sexradio;
	/**
	 * Extras from the launching intent; the code reads the keys phonenumber, validatecode,
	 * password, nickname and sexnumber.
	 */
	private Bundle bundle;
	private String sexString, timestring;
	private static final int DATE_PICKER_ID = 1;
	public Handler hander;
	InputMethodManager imm;
	
	private boolean isFirst = true;
	private String provincename = "";
	private String cityname = "";
	/**
	 * City names for the chosen province, filled by the province dialog and copied into the city
	 * dialog's items; it stays empty until a province is picked, so the city dialog has nothing to
	 * show before that.
	 */
	private List<String> areas = new ArrayList<String>();

	private EditText phonenumbereText, validatecodeText, passwordText,nicknameText;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed, so a tap on empty
		// space hides the soft keyboard of whichever view has focus.
		if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
			System.out.println("down");
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, hence the +1; no zero padding is added, so year Y,
			// monthOfYear 0 and day 5 give "Y-1-5".
			birthday.setText(String.valueOf(year) + "-"
					+ String.valueOf(monthOfYear + 1) + "-"
					+ String.valueOf(dayOfMonth));
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_PICKER_ID:
			{
				// Managed dialogs are created once per id by showDialog and then reused, so these
				// initial picker values only apply the first time it opens.
				dialog = new DatePickerDialog(this,
						onDateSetListener, 2013, 3, 4);
			}
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smsnext);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		summarytext = (EditText) findViewById(R.id.summarytext);
		birthday = (EditText) findViewById(R.id.birthday);
		// TYPE_NULL keeps the soft keyboard from opening, so the field can only be filled through
		// the date picker.
		birthday.setInputType(InputType.TYPE_NULL);
		birthday.setOnFocusChangeListener(new OnFocusChangeListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Focus alone opens the picker, so tabbing into the field also shows it;
					// birthdaybtn covers the case where the field already has focus.
					showDialog(DATE_PICKER_ID);
				}
			}
		});
		birthdaybtn = (Button) findViewById(R.id.getdatebtn);
		birthdaybtn.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showDialog(DATE_PICKER_ID);
			}
		});
		returnbtn = (Button) findViewById(R.id.returnbtn);
		returnbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bundle = getIntent().getExtras();
		MySQLiteOpenHelper mSQLiteOpenHelper = new MySQLiteOpenHelper(
				SmsNext.this);
		// Opens the helper's writable database once and closes it straight away; nothing from it
		// is kept in this method.
		mSQLiteOpenHelper.getWritableDatabase();
		mSQLiteOpenHelper.close();
		
		
		// Must run before any click can reach onClick, because it registers this activity as the
		// listener of both area buttons and sets their placeholder text, which SendRegister later
		// compares against.
		init();
		
		emailText = (EditText) findViewById(R.id.email);
		regbtn = (Button) findViewById(R.id.regbtn);
		regbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no email, the form is sent only if the four required extras are not empty
				// strings; with an email, only its format is checked before sending.
				if("".equals(emailText.getText().toString())){System.out.println("邮箱是空");
				if(!"".equals(bundle.getString("phonenumber"))&&!"".equals(bundle.getString("validatecode"))&&!"".equals(bundle.getString("password"))&&!"".equals(bundle.getString("nickname"))){
					 // Registration goes through a plain Thread, so the network call stays off the
					 // main thread and the result comes back through handler.
					 SendRegisterThread sendRegisterThread = new SendRegisterThread();
					 sendRegisterThread.start();
				}else{
					AlertDialog.Builder alert = new AlertDialog.Builder(SmsNext.this);
					alert.setTitle("注册");
					alert.setPositiveButton("确定", null);
					alert.setIcon(android.R.drawable.ic_dialog_info);
					alert.setMessage("必填项不能为空");
					alert.show();
				}
				}else{
					System.out.println("邮箱非空");
					if(EmailFormat(emailText.getText().toString())){
						System.out.println("邮箱格式正确");
						SendRegisterThread sendRegisterThread = new SendRegisterThread();
						 sendRegisterThread.start();
					}else{
						System.out.println("邮箱格式错误");
						AlertDialog.Builder alert = new AlertDialog.Builder(SmsNext.this);
						alert.setTitle("注册");
						alert.setPositiveButton("确定", null);
						alert.setIcon(android.R.drawable.ic_dialog_info);
						alert.setMessage("邮箱格式不正确");
						alert.show();
					}
				}
			}
		});
	}
	/**
	 * matches() needs the whole string to fit: word characters joined by -, + or ., then @, then a
	 * domain that must contain a dot; "a.b@c-d.com" passes, while "a@b" fails because nothing
	 * follows b with a dot.
	 */
	private boolean EmailFormat(String email){
		  //判断Email格式是否正确
		 Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"); 
		    Matcher mc = pattern.matcher(email); 
		    return mc.matches();
	}
	
	/** 初始化 省,市 按钮 **/
 	private void init() { 
		btn_province = (Button) findViewById(R.id.btn_province);
		btn_city = (Button) findViewById(R.id.btn_city);
		btn_province.setOnClickListener(this);
		btn_city.setOnClickListener(this);

		//初始化 按钮的值。
		btn_province.setText("请选择");
		btn_city.setText("请选择");
		 
	}
 	
 	

	/**
	 * Accepts exactly eleven digits starting with 1, so "12345678901" passes, while a leading + or
	 * a twelfth digit fails.
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(phoneNumber);
		return matcher.matches();
	}

	/**
	 * Runs a GET and returns the decoded body whatever the HTTP status; any failure is rethrown
	 * wrapped, and abort in finally releases the connection on both paths.
	 */
	protected static String getRequest(String url,
			DefaultHttpClient httpclient) throws Exception {
		HttpGet getMethod = new HttpGet(url);

		String response = "";
		try {
			HttpResponse httpResponse = httpclient.execute(getMethod);
			@SuppressWarnings("unused")
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			HttpEntity entity = httpResponse.getEntity();
			response = retrieveInputStream(entity);
			return response;
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			getMethod.abort();
		}
	}

	protected static String retrieveInputStream(HttpEntity httpEntity) {
		// getContentLength is -1 when the length is unknown, which falls back to a 10000-char
		// buffer; the same value sizes both the StringBuffer and the read chunk.
		int length = (int) httpEntity.getContentLength();
		if (length < 0)
			length = 10000;
		StringBuffer stringBuffer = new StringBuffer(length);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					httpEntity.getContent(), HTTP.UTF_8);
			char buffer[] = new char[length];
			int count;
			// A declared length of 0 makes each read ask for zero chars, which returns 0 and ends
			// the loop, so the result is an empty string.
			while ((count = inputStreamReader.read(buffer, 0, length)) > 0)
				stringBuffer.append(buffer, 0, count);
			// On IllegalStateException or IOException the method still returns whatever text was
			// collected before the error, so callers get a partial or empty string rather than an
			// exception.
			return stringBuffer.toString();
		} catch (IllegalStateException e) {
		} catch (IOException e) {

		}
		return stringBuffer.toString();
	}

	/**
	 * 向指定 URL 发送POST方法的请求 *
	 * 
	 * @param url
	 *            发送请求的 URL
	 * @return URL 所代表远程资源的响应
	 */

	public static String posturl(String url) {
		// Sends a POST with no body and never throws; callers get the body with every line ending
		// in "\n", or one of two fixed failure texts.
		InputStream is = null;
		String result = "Fail to convert net stream!";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);// 使用POST方式提交数据
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		} catch (Exception e) {
			// A connection failure returns right away with the exception text appended, so this
			// text is indistinguishable from a body by type alone.
			result = "Fail to establish http connection!" + e.toString();
			return result;
		}

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			result = sb.toString();
		} catch (Exception e) {

		}
		// If reading the stream fails, result still holds the initial placeholder text.
		return result;
	}

	/**
	 * Middle step of the chain: started by AsyncCheckIsExisted when the number is free, it fetches
	 * the server time and then starts AsyncGetValidateCode.
	 */
	public class AsyncLoadapp extends AsyncTask<Integer, Void, Void> {
		private String Error = null;
		String timestr;
		String currenttimestr;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Integer... urls) {

			try {
				/** 校对服务器时间 **/
				currenttimestr = posturl("http://webservice.tvapp.example/GetSrvTime.aspx");
				// Parses the time without a JSON parser; for a reply {"time":"X"} plus the "\n"
				// that posturl appends, str[1] is X"}\n, dropping two chars gives X" and removing
				// quotes leaves X.
				String[] str = currenttimestr.split("\":\"");
				timestr = str[1].substring(0, str[1].length() - 2).replace("\"",
						"");
				System.out.println("服务器校正时间是:" + timestr);
			} catch (Exception e1) {
				// A reply without ":" makes str[1] throw, which lands here and leaves timestr
				// null.
				e1.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// onPostExecute runs on the main thread, and timestring is set before
			// AsyncGetValidateCode starts, so that task's background thread reads the new value.
			timestring = timestr;

			AsyncGetValidateCode asyncgetvalicode = new AsyncGetValidateCode();
			asyncgetvalicode.execute("513");
		}
	}

	/** 发送验证码请求 **/
	public class AsyncGetValidateCode extends AsyncTask<String, Void, Void> {
		JSONObject object;

		@Override
		protected Void doInBackground(String... params) {
			try {
				// The phone number and the server time from AsyncLoadapp form the query; spaces
				// are turned into %20 after Global.urlChange.
				String path = Global.urlChange("http://webservice.tvapp.example/GetNewCheckCode.aspx?"
						+ "phone=" + phonenumbereText.getText().toString().trim()
						+ "&time=" + timestring);
				path = path.replaceAll(" ", "%20");
				DefaultHttpClient httpClient = new DefaultHttpClient(
						new BasicHttpParams());
				try {
					// object stays null if the request or the JSON parse fails, which
					// onPostExecute treats as no result.
					object = new JSONObject(getRequest(path, httpClient));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("返回验证码字符串是:" + object);
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// 请求失败时没有结果
			if (object == null) {
				return;
			}
			try {
				// success 1 asks the user to enter the code just received; any other value shows
				// the server's error text, and a missing key throws JSONException, which is only
				// logged.
				if (object.getInt("success") == 1) {
					Toast.makeText(getApplicationContext(), "请填写您刚收到的验证码",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),
							object.getString("error"), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 判断号码是否存在 **/
	public class AsyncCheckIsExisted extends AsyncTask<String, Void, Void> {
		JSONObject object;

		@Override
		protected Void doInBackground(String... params) {
			try {
				try {
					String uriAPI = ("http://passport.tvapp.example/port/isUniqueMobile.php?"
							+ "mobile=" + phonenumbereText.getText().toString()
									.trim());
					uriAPI = Global.urlChange(uriAPI);
					DefaultHttpClient client = new DefaultHttpClient(
							new BasicHttpParams());
					object = new JSONObject(getRequest(uriAPI, client));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// 请求失败时没有结果
			if (object == null) {
				return;
			}
			try {
				// A code other than 200 is only logged; on 200, isUnique "0" means the number is
				// taken and stops the chain.
				if (object.getInt("code") == 200) {
					JSONObject data;
					try {
						data = object.getJSONObject("data");
						System.out.println("data is:" + data.toString());
						if (data.getString("isUnique").equals("0")) {
							Toast.makeText(getApplicationContext(), "该号码已被使用",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "该号码可以使用",
									Toast.LENGTH_SHORT).show();
							/** 获取服务器时间 **/
							AsyncLoadapp al = new AsyncLoadapp();
							al.execute(513);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					System.out.println("object is :" + object.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on SendRegisterThread; returns true whenever the POST and parsing did not throw, even
	 * if the server refused, because refusals are reported through registerUccess and handler
	 * instead.
	 */
	public boolean SendRegister() throws IOException {
		Log.v("SmsNextSendRegister", "SendRegister");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
		 
		String nickname =CommonUtil.getInstance().changeStr((bundle.getString("nickname")));
		
		String address = CommonUtil.getInstance().changeStr((btn_province.getText().toString()+"-"+btn_city.getText().toString()));
		String summary = CommonUtil.getInstance().changeStr(summarytext.getText().toString());
		
		// The province button still shows its placeholder from init when no province was picked,
		// so address is sent empty; otherwise it is "province-city" passed through changeStr. The
		// other twelve fields are the same in both branches.
		if("请选择".equals(btn_province.getText().toString())){
			nameValuePairs.add(new BasicNameValuePair("uid", BasicUserInfo.u_id));
			nameValuePairs.add(new BasicNameValuePair("is_you", "1"));
			nameValuePairs.add(new BasicNameValuePair("phone",bundle.getString("phonenumber")));
			nameValuePairs.add(new BasicNameValuePair("password",bundle.getString("password")));
			nameValuePairs.add(new BasicNameValuePair("name", nickname));
			nameValuePairs.add(new BasicNameValuePair("truename", nickname));
			nameValuePairs.add(new BasicNameValuePair("gender",bundle.getString("sexnumber")));
			nameValuePairs.add(new BasicNameValuePair("birthday", birthday.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("email", emailText.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("address","" ));
			nameValuePairs.add(new BasicNameValuePair("member", summary));
			nameValuePairs.add(new BasicNameValuePair("type", "1"));			
			nameValuePairs.add(new BasicNameValuePair("sourcid", "12"));
		}else{
		nameValuePairs.add(new BasicNameValuePair("uid", BasicUserInfo.u_id));
		nameValuePairs.add(new BasicNameValuePair("is_you", "1"));
		nameValuePairs.add(new BasicNameValuePair("phone",bundle.getString("phonenumber")));
		nameValuePairs.add(new BasicNameValuePair("password",bundle.getString("password")));
		nameValuePairs.add(new BasicNameValuePair("name", nickname));
		nameValuePairs.add(new BasicNameValuePair("truename", nickname));
		nameValuePairs.add(new BasicNameValuePair("gender",bundle.getString("sexnumber")));
		nameValuePairs.add(new BasicNameValuePair("birthday",birthday.getText().toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("email", emailText.getText().toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("address",address));
		nameValuePairs.add(new BasicNameValuePair("member", summary));
		nameValuePairs.add(new BasicNameValuePair("type", "1"));
		nameValuePairs.add(new BasicNameValuePair("sourcid", "12"));	
		}
		try {
			// A thrown exception here gives false, which SendRegisterThread turns into a CON_FAIL
			// message.
			String result=JSONProvider.getJSONDataHttp(GlobalUrl.Register, nameValuePairs);
			Log.v("SmsNextlogin:result", result);
			registerUccess(result);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Maps the server's code to a message of the same number for handler; codes not listed and
	 * replies that are not JSON send nothing, so no dialog appears.
	 */
	private void registerUccess(String result) {
		try {
			JSONObject json = new JSONObject(result);
			int code = json.getInt("code");
			switch (code) {
			case 101:
				handler.sendEmptyMessage(101);
				break;
			case 102:
				handler.sendEmptyMessage(102);
				break;
			case 103:
				handler.sendEmptyMessage(103);
				break;
			case 190:
				handler.sendEmptyMessage(190);
				break;
			case 200:
				// The uid, username and email from data are stored before the message is sent, so
				// handler's success case can read BasicUserInfo.u_id.
				JSONObject temps = json.getJSONObject("data");
				BasicUserInfo.u_id = temps.getString("uid");
				BasicUserInfo.u_name = temps.getString("username");
				Global.m_strNickName = temps.getString("username");
				BasicUserInfo.u_email=temps.getString("email");
				handler.sendEmptyMessage(200);
				break;
			case 210:
				handler.sendEmptyMessage(210);
				break;
			default:			
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private final int REGISTER_SUCCESS = 9;
	/**
	 * The only what value here that does not come from the server; SendRegisterThread sends it
	 * when the request fails.
	 */
	private final int CON_FAIL = 8;
	private final String TAG = "SmsNext";
	/**
	 * When empty, the CON_FAIL toast falls back to the generic network-failure text.
	 */
	private String m_msgWhat = "";
	/**
	 * A no-argument Handler binds to the Looper of the thread that creates it; this field is
	 * initialised while the activity is built on the main thread, so messages from
	 * SendRegisterThread are handled on the UI thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.v(TAG, "SmsNext:handler");
			Log.v("SmsNextmsg.what:", msg.what + "");
			AlertDialog.Builder alert = new AlertDialog.Builder(SmsNext.this);
			switch (msg.what) {
			case CON_FAIL:
					Toast.makeText(getApplicationContext(), m_msgWhat.length() == 0 ? "与服务器连接失败，请检查网络连接"
							: m_msgWhat, Toast.LENGTH_SHORT).show();
				break;
			case 200:
				alert.setTitle("注册");
				alert.setPositiveButton("确定", null);
				alert.setIcon(android.R.drawable.ic_dialog_info);
				alert.setMessage("注册成功!");
				alert.show();
				// Success case: the values the user entered, taken from the extras, replace the
				// username and nickname set by registerUccess.
				Global.m_strLoginName = bundle.getString("phonenumber");
				Global.m_strPassWord = bundle.getString("password");
				Global.m_strNickName = bundle.getString("nickname");
				BasicUserInfo.is_you = "1";

				SharedPreferences.Editor editor = getSharedPreferences(
						"config", MODE_PRIVATE).edit();
				Global.m_id = BasicUserInfo.u_id;
				BasicUserInfo.id = BasicUserInfo.u_id;
				// With an email, the id goes under the config key userid, and without one under
				// yk; the password keys are removed rather than saved.
				if (!"".equals(emailText.getText().toString())) {
					// This overwrites the email that registerUccess copied from the server reply.
					BasicUserInfo.u_email = emailText.getText().toString();
					editor.putString("userid", BasicUserInfo.u_id);
				} else {
					BasicUserInfo.u_email = "";
					editor.putString("yk", BasicUserInfo.u_id);
				}

					BasicUserInfo.u_gender = bundle.getString("sexnumber");

				BasicUserInfo.u_name = bundle.getString("nickname");
				BasicUserInfo.u_password = bundle.getString("password");
				BasicUserInfo.u_tel = bundle.getString("phonenumber");
				editor.putString("uid", BasicUserInfo.u_id);
				editor.putString("username", Global.m_strLoginName);
				editor.remove("password");
				editor.putString("nickname", Global.m_strNickName);
				editor.putString("BasicUserInfo.u_id", BasicUserInfo.u_id);
				editor.putString("BasicUserInfo.u_name",BasicUserInfo.u_name);
				editor.putString("BasicUserInfo.u_name", BasicUserInfo.u_name);
				editor.putString("BasicUserInfo.is_you", BasicUserInfo.is_you);
				editor.putString("BasicUserInfo.u_tel", BasicUserInfo.u_tel);
				editor.remove("BasicUserInfo.u_password");
				editor.putString("BasicUserInfo.u_email", BasicUserInfo.u_email);
				editor.commit();

				// The user id is also written to a separate statistics preference file, apart from
				// config.
				SharedPreferences sharedPreferencess = getSharedPreferences("statistics",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor sharedPreferencessEditor = sharedPreferencess
						.edit();
				sharedPreferencessEditor.putString("userid",
						BasicUserInfo.u_id);
				sharedPreferencessEditor.commit();
				Message message = new Message();
				message.what = 0x201;
				// Notifies SmsReg through its static handler before this screen finishes; SmsReg
				// must have set destroyhandler by then.
				SmsReg.destroyhandler.sendMessage(message);
				
				finish();

				break;
			case 103:
				alert.setTitle("注册");
				alert.setPositiveButton("确定", null);
				alert.setIcon(android.R.drawable.ic_dialog_info);
				alert.setMessage("用户名称已经存在");
				alert.show();
				break;
			// Unlike the other server codes, this alert has no title.
			case 210:
				alert.setPositiveButton("确定", null);
				alert.setIcon(android.R.drawable.ic_dialog_info);
				alert.setMessage("data为空,注册失败");
				alert.show();
				break;
			case 101:
				alert.setTitle("注册");
				alert.setPositiveButton("确定", null);
				alert.setIcon(android.R.drawable.ic_dialog_info);
				alert.setMessage("邮箱已存在,注册失败");
				alert.show();
				break;
			case 102:
				alert.setTitle("注册");
				alert.setPositiveButton("确定", null);
				alert.setIcon(android.R.drawable.ic_dialog_info);
				alert.setMessage("手机已存在,注册失败");
				alert.show();
				break;
			case 190:
				alert.setTitle("注册");
				alert.setPositiveButton("确定", null);
				alert.setIcon(android.R.drawable.ic_dialog_info);
				alert.setMessage("参数不足,注册失败");
				alert.show();
				break;
			}
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_province:
			new AlertDialog.Builder(this).setTitle("选择省份").setItems(
					R.array.province, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							//获 得省份名称，同时传递给市；
							provincename =  getResources().getStringArray(R.array.province)[which];
							btn_province.setText(provincename);
							
							MySQLiteDatabaseSearch sqLite =  new MySQLiteDatabaseSearch(SmsNext.this);
							sqLite.getAerasList(which + "", areas);
							sqLite.closeDB_Cursor(); 
							
							//获取传过来的省的数据;
							String[] tempAreasString= new String[areas.size()];
							areas.toArray(tempAreasString); 
							// Pre-selects the first city of the new province so the button never
							// shows a city from the previous province.
							btn_city.setText(tempAreasString[0]);
						}
					}).show();	
			break;
		case R.id.btn_city:
			// Copied to a final array because the item listener needs the same list that the
			// dialog showed, even if areas changes later.
			final String[] areasString = new String[areas.size()];
			areas.toArray(areasString);	
			
			new AlertDialog.Builder(this).setTitle("选择城市")
					.setItems(areasString, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							cityname = areasString[i];
							btn_city.setText(cityname);
						}
					}).create().show();
			break;

		default:
			break;
		}

	}
	class SendRegisterThread extends Thread {
		
		@Override
		public void run() {
			try {
				// Both a false result and an IOException lead to CON_FAIL, so the user gets the
				// same network-failure toast for either.
				if(!SendRegister()){
    				Message message=new Message();
    				message.what=CON_FAIL;
    				handler.sendMessage(message);
    			}
			} catch (IOException e) {
				e.printStackTrace();
				Message message=new Message();
				message.what=CON_FAIL;
				handler.sendMessage(message);
			}
		}
	}

}
