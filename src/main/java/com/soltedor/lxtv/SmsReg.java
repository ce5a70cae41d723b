/*
 * Collects the first registration step and hands it to SmsNext. The code button checks the number
 * with SmsNext.isPhoneNumberValid and runs AsyncGetValidateCode, which asks whether the number is
 * free and, if so, requests a code text. The next button checks that all four fields are filled
 * and the number is valid, then starts SmsNext with everything as extras. This screen stays
 * underneath so destroyhandler can close it later.
 */
package com.soltedor.lxtv;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;

/**
 * 注册第一步: phone number, validation code, password, nickname and sex; SmsNext is step 2.
 * SmsNext sends 0x201 to destroyhandler once the account is made, and this screen then returns
 * RESULT_OK to PersonalDetails.
 */
public class SmsReg extends BaseActivity {
	private final String TAG = "SmsReg";
	/**
	 * Static so SmsNext can reach it without a reference to this screen; each onCreate overwrites
	 * it, so messages go to the latest instance.
	 */
	public static Handler destroyhandler;
	private EditText phonenumbereText, validatecodeText, passwordText, nicknameText;
	private RadioButton radioMan;
	private Button getvalicodebutton, nextbtn, returnbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smsreg);
		phonenumbereText = (EditText) findViewById(R.id.phonenumber);
		validatecodeText = (EditText) findViewById(R.id.validatecode);
		passwordText = (EditText) findViewById(R.id.password);
		nicknameText = (EditText) findViewById(R.id.nickname);
		radioMan = (RadioButton) findViewById(R.id.radioMan);
		getvalicodebutton = (Button) findViewById(R.id.getvalidatecode_btn);
		nextbtn = (Button) findViewById(R.id.nextbtn);
		returnbtn = (Button) findViewById(R.id.returnbtn);

		destroyhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any other message is ignored.
				if (msg.what == 0x201) {
					// The result is set before finish so the caller receives RESULT_OK.
					setResult(RESULT_OK);
					finish();
				}
			}
		};
		returnbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getvalicodebutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SmsNext.isPhoneNumberValid(phonenumbereText.getText().toString().trim())) {
					new AsyncGetValidateCode().execute();
				} else {
					Toast.makeText(getApplicationContext(), "手机号码填写有误", Toast.LENGTH_SHORT).show();
				}
			}
		});
		nextbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phonenumber = phonenumbereText.getText().toString().trim();
				String validatecode = validatecodeText.getText().toString().trim();
				// The password is not trimmed, so its spaces are kept; only a fully empty password
				// fails the check below.
				String password = passwordText.getText().toString();
				String nickname = nicknameText.getText().toString().trim();
				// Emptiness is checked first with a dialog, then the number's format with a toast;
				// only when both pass is SmsNext started.
				if ("".equals(phonenumber) || "".equals(validatecode) || "".equals(password)
						|| "".equals(nickname)) {
					AlertDialog.Builder alert = new AlertDialog.Builder(SmsReg.this);
					alert.setTitle("注册");
					alert.setPositiveButton("确定", null);
					alert.setIcon(android.R.drawable.ic_dialog_info);
					alert.setMessage("必填项不能为空");
					alert.show();
				} else if (!SmsNext.isPhoneNumberValid(phonenumber)) {
					Toast.makeText(getApplicationContext(), "手机号码填写有误", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(SmsReg.this, SmsNext.class);
					intent.putExtra("phonenumber", phonenumber);
					intent.putExtra("validatecode", validatecode);
					intent.putExtra("password", password);
					intent.putExtra("nickname", nickname);
					// sexnumber is "1" when the man button is checked and "0" otherwise.
					intent.putExtra("sexnumber", radioMan.isChecked() ? "1" : "0");
					startActivity(intent);
				}
			}
		});
	}

	/** 检查号码是否已注册, 再请求验证码短信 **/
	public class AsyncGetValidateCode extends AsyncTask<Void, Void, JSONObject> {
		/**
		 * Set in the background only when the number is taken. AsyncTask runs onPostExecute after
		 * doInBackground, so the value is seen there.
		 */
		private String used;

		@Override
		protected JSONObject doInBackground(Void... params) {
			String phone = phonenumbereText.getText().toString().trim();
			try {
				// First request: the reply's data.isUnique says whether the number is free, and
				// "0" means it is taken.
				JSONObject unique = new JSONObject(SmsNext.getRequest(Global.urlChange(
						"http://passport.tvapp.example/port/isUniqueMobile.php?mobile=" + phone),
						new DefaultHttpClient(new BasicHttpParams())));
				// A missing data or isUnique field throws and is caught, so no code is requested
				// then either.
				if ("0".equals(unique.getJSONObject("data").getString("isUnique"))) {
					used = "该号码已被使用";
					return null;
				}
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				String path = Global.urlChange("http://webservice.tvapp.example/GetNewCheckCode.aspx?phone="
						+ phone + "&time=" + time).replaceAll(" ", "%20");
				// The reply's success and error fields are read in onPostExecute.
				return new JSONObject(SmsNext.getRequest(path, new DefaultHttpClient(new BasicHttpParams())));
			} catch (Exception e) {
				// Failures are only logged; with null returned and used unset, onPostExecute shows
				// nothing.
				Log.v(TAG, "验证码请求失败: " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject object) {
			// used is checked first, because a taken number also returns null.
			if (used != null) {
				Toast.makeText(getApplicationContext(), used, Toast.LENGTH_SHORT).show();
			} else if (object != null) {
				// success 1 shows the prompt to enter the code; anything else shows the server's
				// error text, which is empty when missing.
				Toast.makeText(getApplicationContext(), object.optInt("success") == 1 ? "请填写您刚收到的验证码"
						: object.optString("error"), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
