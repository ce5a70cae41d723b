/*
 * Shows the user's profile from intent extras and lets the user edit and save it. onCreate reads
 * the extras and derives province, city, birthday parts and age, then binds the views and sets
 * them to read-only mode. The ib_edit button switches to edit mode; a second tap validates the
 * nickname and email and starts an UpdatePersonlicheAngaben thread. That thread posts the form,
 * parses the reply into the shared updatePerson and messages the main-thread handler. On success
 * the handler runs updatefinishAfer, which shows the saved values, copies them to BasicUserInfo
 * and the "config" preferences, and then resets updatePerson.
 */
package com.soltedor.lxtv;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;
import com.soltedor.common.CommonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 个人基本信息页面
 */
public class SelfInfoPage extends BaseActivity implements OnClickListener {
	/**
	 * Log tag used only by the submit logging in the edit button handler.
	 */
	private final String TAG = "SelfInfoPage";
	private TextView tv_NickName;// 昵称
	private EditText et_nickName;
	private TextView tv_nickNameOther;// 昵称
	private TextView tv_sex;// 性别
	private TextView tv_sexOther;
	private TextView tv_age;// 年龄
	private Button btn_birthDay;
	private TextView tv_bindPho;// 绑定手机
	private Button btn_bindPho;
	private TextView tv_eMail;// 邮箱
	private EditText et_eMail;
	private TextView tv_live;// 居住地
	private TextView tv_selfExplain;// 个人说明
	private EditText et_selfExplain;

	private Button btn_province;
	private Button btn_city;
	private LinearLayout LL_region;

	private TextView tv_topAge;// 顶部年龄
	private ImageView iv_sex;

	private RadioGroup rg_gender; // 单选控件组
	private RadioButton radioMan;// 男UI
	private RadioButton radioWoman;// 女UI
	/**
	 * Gender as the label 男 or 女. initViewsValue sets it from uGender and the radio group listener
	 * changes it. Before sending, 男 becomes "1" and any other value, including null, becomes "0".
	 */
	private String value;

	private ImageView iv_selfphotoPage;
	private TextView tv_edit;// 编辑按钮中的文字
	/**
	 * True in read-only mode, so the next ib_edit tap opens the editors; false while editing. It
	 * returns to true only when a submit actually starts, so after a failed nickname or email
	 * check the next tap runs the checks again.
	 */
	private boolean isEdit = true;

	private LinearLayout ib_fansback;
	private LinearLayout ib_edit;

	private RelativeLayout RL_top1;// 姓名、性别、男女、年龄栏目
	InputMethodManager imm;

	/**
	 * City names for the last chosen province, filled by getAerasList in the province dialog and
	 * reused as the item list of the city dialog; it is empty until a province is picked.
	 */
	private List<String> areas = new ArrayList<String>();
	/**
	 * Set by getDate; onCreate and onDateSet subtract a birth year from it to get age.
	 */
	private int currentYear;// 当前年
	/**
	 * -1 means no birthday is known; any value of 0 or less is shown as 未知.
	 */
	private int age = -1; // 当前年龄
	private int personYear = -1;// 生日中的年
	/**
	 * Held 1-based, as parsed from the formatted "MM" of the birthday, so the picker receives one
	 * less.
	 */
	private int personMonth = -1;// 生日中的月
	private int personDay = -1; // 生日中的日
	private boolean isFirst = true;
	/**
	 * Holds the intent's birthday as a seconds timestamp until a date is picked, then the text
	 * year-month-day built in onDateSet; whichever form it holds is sent as the birthday.
	 */
	private String u_bridate; // 提交后台生日使用
	/**
	 * Empty until set from uLive or a dialog; initViewsValue swaps an empty value for the
	 * placeholder 请选择, which the save code tests to mean no region.
	 */
	private String province = "";
	private String city = "";
	private static final int DATE_PICKER_ID = 1;

	// 获取必要的信息
	private String uName; // 用戶名稱
	private String uEmail; // 用戶信箱
	private String uGender;// 用戶性別
	private String uLive;// 用戶居住地址
	private String uPhoto; // 用戶頭像
	private String u_signature; // 個人說明
	private String u_tel; // 手机号

	/**
	 * Handler message codes; the success case uses the literal 200 instead, and LOGIN_SUCCESS does
	 * nothing when received.
	 */
	private final int LOGIN_SUCCESS = 9;
	private final int CON_FAIL = 8;
	/**
	 * Progress dialog for a submit; every dismissal except AsyncUpdateInfo's is guarded by a null
	 * and isShowing check.
	 */
	private ProgressDialog loadfavDialog;

	// 提交后台用
	private String uId;

	/**
	 * Toast text for CON_FAIL; while it is empty the handler shows the generic connection failure
	 * message.
	 */
	private String m_msgWhat = "";

	/**
	 * Written by a parse method on a background thread and read on the main thread after the
	 * handler message; the apply step resets it afterwards.
	 */
	public UpdatePerson updatePerson = new UpdatePerson();

	/**
	 * 隐藏一些布局元素
	 */
	private void hideViews() {
		ib_edit.setVisibility(View.GONE);
	}

	protected void onResume() {
		super.onResume();
		// This is re-checked every time the page comes back to the front, for example after
		// BindTelePhone, which binds BasicUserInfo.u_tel. Exactly 11 characters counts as a bound number.
		u_tel = BasicUserInfo.u_tel;
		if (u_tel.length() != 11) {
			tv_bindPho.setText("未绑定");
			btn_bindPho.setVisibility(View.VISIBLE);
		} else {
			tv_bindPho.setText(u_tel);
			btn_bindPho.setVisibility(View.GONE);

		}
	}

	/**
	 * 判断用户名是手机号码还是邮箱
	 * 
	 * @param name
	 *            用户名
	 * @return 是手机号码或邮箱时为 true
	 */
	public boolean CheckUserName(String name) {
		Log.v("CheckUserName", "CheckUserName");
		String checknum = "1(3|4|5|8)\\d+";
		String checkemail = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		if (Pattern.matches(checknum, name) && name.length() == 11
				|| Pattern.matches(checkemail, name))
			return true;
		else
			return false;
	}

	/**
	 * Of the calendar fields read, only the year is kept, in currentYear.
	 */
	private void getDate() {
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);
		int week = cal.get(Calendar.DAY_OF_WEEK);
		int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
		currentYear = year;
	}

	/**
	 * Binds all widget fields and the back, province and city listeners; it must run before
	 * initViewsValue, which writes into these views. Province and city taps go to this activity's
	 * onClick.
	 */
	private void findViews() {
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		btn_province = (Button) findViewById(R.id.btn_province);
		btn_city = (Button) findViewById(R.id.btn_city);

		iv_sex = (ImageView) findViewById(R.id.iv_sex);

		RL_top1 = (RelativeLayout) findViewById(R.id.RL_top1);

		tv_edit = (TextView) findViewById(R.id.tv_edit);
		iv_selfphotoPage = (ImageView) findViewById(R.id.iv_selfphotoPage);
		ib_fansback = (LinearLayout) findViewById(R.id.linearLayout5);
		ib_edit = (LinearLayout) findViewById(R.id.ib_edit);
		tv_NickName = (TextView) findViewById(R.id.tv_NickName);
		tv_nickNameOther = (TextView) findViewById(R.id.tv_nickNameOther);
		et_nickName = (EditText) findViewById(R.id.et_nickName);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_sexOther = (TextView) findViewById(R.id.tv_sexOther);
		rg_gender = (RadioGroup) findViewById(R.id.RG_gender);
		radioMan = (RadioButton) findViewById(R.id.radioMan);
		radioWoman = (RadioButton) findViewById(R.id.radioWoman);
		tv_age = (TextView) findViewById(R.id.tv_age);
		btn_birthDay = (Button) findViewById(R.id.btn_birthDay);
		tv_bindPho = (TextView) findViewById(R.id.tv_bindPho);
		btn_bindPho = (Button) findViewById(R.id.btn_bindPho);
		tv_eMail = (TextView) findViewById(R.id.tv_eMail);
		et_eMail = (EditText) findViewById(R.id.et_eMail);
		tv_live = (TextView) findViewById(R.id.tv_live);

		LL_region = (LinearLayout) findViewById(R.id.LL_region);

		tv_selfExplain = (TextView) findViewById(R.id.tv_selfExplain);
		et_selfExplain = (EditText) findViewById(R.id.et_selfExplain);

		tv_topAge = (TextView) findViewById(R.id.tv_topAge);

		ib_fansback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		btn_province.setOnClickListener(this);
		btn_city.setOnClickListener(this);
	}

	/**
	 * Puts the page in read-only mode and fills both the TextView and the editor of each field
	 * with the same value, so edit mode starts from the current data.
	 */
	private void initViewsValue() {

		if ("".equals(province)) {
			province = "请选择";
		}
		if ("".equals(city)) {
			city = "请选择";
		}
		btn_province.setText(province);
		btn_city.setText(city);

		// Fetched off the main thread, which may not reach the network.
		new Thread() {
			public void run() {
				// getHttpBitmap returns null on any failure, and the view then gets a null bitmap.
				final Bitmap bitmap = getHttpBitmap(uPhoto);
				runOnUiThread(new Runnable() {
					public void run() {
						iv_selfphotoPage.setImageBitmap(bitmap);
					}
				});
			}
		}.start();

		// For each field the TextView is shown and its editor hidden; ib_edit's handler swaps them
		// back.
		RL_top1.setVisibility(View.GONE);
		tv_nickNameOther.setVisibility(View.VISIBLE);
		et_nickName.setVisibility(View.GONE);
		tv_sexOther.setVisibility(View.VISIBLE);
		rg_gender.setVisibility(View.GONE);
		tv_age.setVisibility(View.VISIBLE);
		btn_birthDay.setVisibility(View.GONE);
		tv_bindPho.setVisibility(View.VISIBLE);
		btn_bindPho.setVisibility(View.GONE);
		tv_eMail.setVisibility(View.VISIBLE);
		et_eMail.setVisibility(View.GONE);
		tv_live.setVisibility(View.VISIBLE);
		LL_region.setVisibility(View.GONE);
		tv_selfExplain.setVisibility(View.VISIBLE);
		et_selfExplain.setVisibility(View.GONE);
		tv_NickName.setText(" " + uName);
		tv_nickNameOther.setText(uName);
		et_nickName.setText(uName);

		tv_sex.setText(" " + uGender);
		tv_sexOther.setText(uGender);
		// age is -1 with no birthday and 0 for a birth year equal to the current one; both show
		// 未知.
		if (age > 0) {
			tv_age.setText(age + "");
			tv_topAge.setText(age + "");
		} else {
			tv_age.setText("未知");
			tv_topAge.setText("未知");
		}

		// Only the exact string "1" selects male; null or any other value falls to female. value
		// is set by hand because rg_gender's listener is attached later in onCreate, so checking a
		// button here does not reach it.
		if ("1".equals(uGender)) {
			radioMan.setChecked(true);
			value = "男";
			iv_sex.setImageResource(R.drawable.man_icon_l);
		} else {
			radioWoman.setChecked(true);
			value = "女";
			iv_sex.setImageResource(R.drawable.women_icon_l);
		}

		// u_tel here is the value from the intent; onResume refreshes it from BasicUserInfo.
		if (u_tel.length() != 11) {
			tv_bindPho.setText("未绑定");
			btn_bindPho.setVisibility(View.VISIBLE);
		} else {
			tv_bindPho.setText(u_tel);
			btn_bindPho.setVisibility(View.GONE);

		}

		tv_eMail.setText(uEmail);
		et_eMail.setText(uEmail);
		tv_live.setText(uLive);
		tv_selfExplain.setText(u_signature);
		et_selfExplain.setText(u_signature);

	}

	/**
	 * Runs on the submit thread with the UpdateMessage reply. Only the code field of the reply is
	 * read. On 200 the saved values come from the local fields and edit widgets, not from the
	 * response, and are stored in updatePerson before message 200 is sent so the handler can apply
	 * them on the main thread. Any other code, or a reply that is not a JSON object, sends
	 * CON_FAIL.
	 */
	@SuppressLint("NewApi")
	private void parseUpdateInfos(String result) {

		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject temp = (JSONObject) jsonParser.nextValue();
			updatePerson.code = temp.getInt("code");
			if (updatePerson.code == 200) {

				String para;
				if ("男".equals(value)) {
					para = "1";
				} else {
					para = "0";
				}

				updatePerson.u_id = BasicUserInfo.u_id;
				updatePerson.u_name = et_nickName.getText().toString().trim();
				updatePerson.u_email2 = et_eMail.getText().toString().trim();
				updatePerson.u_signature = et_selfExplain.getText().toString()
						.trim();
				// The address is saved as province-city, the same shape onCreate splits on "-", or
				// empty while no region was chosen. Note the request itself used btn_city's text.
				updatePerson.u_address = "请选择".equals(province) ? "" : province + "-" + city;
				updatePerson.is_you = BasicUserInfo.is_you;
				updatePerson.u_bridate = u_bridate;
				updatePerson.u_gender = para;
				// The gender is committed to BasicUserInfo and uGender here, before the handler
				// runs updatefinishAfer.
				BasicUserInfo.u_gender = para;
				uGender = para;
				Log.v("SelfInfoPage" + "updatePerson.is_you",
						updatePerson.is_you);
				// Same number as the server's success code; it selects the handler case that runs
				// updatefinishAfer.
				handler.sendEmptyMessage(200);
			} else {
				handler.sendEmptyMessage(CON_FAIL);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(CON_FAIL);
		}

	}

	/**
	 * Used by AsyncUpdateInfo to copy the reply's data object into updatePerson. Email and
	 * signature are taken only if their editors are not blank, and the address only if a region is
	 * chosen; otherwise those fields keep their current values. getString throws on a missing key,
	 * which ends the copy at that field. Errors are only printed, and on a non-200 code nothing is
	 * set.
	 */
	private void parseUpdateInfo(String result) {

		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject temp = (JSONObject) jsonParser.nextValue();
			updatePerson.code = temp.getInt("code");
			if (updatePerson.code == 200) {
				JSONObject temps = temp.getJSONObject("data");

				updatePerson.u_id = temps.getString("u_id");
				updatePerson.u_name = temps.getString("u_name");
				if (!"".equals(et_eMail.getText().toString().trim()))
					updatePerson.u_email2 = temps.getString("u_email2");
				if (!"".equals(et_selfExplain.getText().toString().trim()))
					updatePerson.u_signature = temps.getString("u_signature");
				if (!"请选择".equals(province) && !"请选择".equals(city)) {
					updatePerson.u_address = temps.getString("u_address");
				}
				updatePerson.is_you = temps.getString("is_you");
				updatePerson.u_bridate = temps.getString("u_bridate");
				updatePerson.u_gender = temps.getString("u_gender");

				Log.v("SelfInfoPage" + "updatePerson.is_you", updatePerson.is_you);

				Log.v("updatePerson.u_id", updatePerson.u_id);
				Log.v("updatePerson.u_name", updatePerson.u_name);
				Log.v("updatePerson.u_email2", updatePerson.u_email2);
				Log.v("updatePerson.u_signature", updatePerson.u_signature);
				Log.v("updatePerson.u_address", updatePerson.u_address);
				Log.v("updatePerson.is_you", updatePerson.is_you);
				Log.v("updatePerson.u_bridate", updatePerson.u_bridate);
				Log.v("updatePerson.u_gender", updatePerson.u_gender);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 添加日期选择器dialog
	 */
	protected Dialog onCreateDialog(int id) {

		DatePickerDialog dialog = null;

		switch (id) {
		case DATE_PICKER_ID:
			if (personYear == -1) {
				dialog = new DatePickerDialog(this, onDateSetListener, 2011, 8,
						26);
			} else {
				if (personMonth == 1) {
					personMonth = 12;
				}
				// DatePickerDialog counts months from 0, while personMonth is 1-based.
				dialog = new DatePickerDialog(this, onDateSetListener,
						personYear, personMonth - 1, personDay);
			}

			break;
		}

		return dialog;
	}

	private OnDateSetListener onDateSetListener = new OnDateSetListener() {

		// 记录生日并更新年龄显示（month 从 0 开始）
		public void onDateSet(DatePicker view, int year, int month,
				int dayOfMonth) {
			// The month is shifted to 1-based and nothing is zero-padded, so month index 2 and day
			// 7 give the text year-3-7. age counts whole calendar years only, ignoring month and
			// day, and a year at or after the current one shows 未知.
			u_bridate = year + "-" + (month + 1) + "-" + dayOfMonth;
			age = currentYear - year;
			if (age > 0) {
				tv_age.setText(age + "");
				tv_topAge.setText(age + "");
			} else {
				tv_age.setText("未知");
				tv_topAge.setText("未知");
			}
		}
	};

	/**
	 * 更新提交完成之后的信息
	 */
	@SuppressLint("ResourceAsColor")
	private void updatefinishAfer() {
		RL_top1.setVisibility(View.GONE);
		tv_NickName.setVisibility(View.VISIBLE);
		tv_nickNameOther.setVisibility(View.VISIBLE);
		tv_NickName.setText(updatePerson.u_name);
		tv_nickNameOther.setText(updatePerson.u_name);
		et_nickName.setVisibility(View.GONE);
		tv_eMail.setVisibility(View.VISIBLE);
		tv_eMail.setText(updatePerson.u_email2);
		et_eMail.setVisibility(View.GONE);

		tv_sexOther.setVisibility(View.VISIBLE);
		rg_gender.setVisibility(View.GONE);
		// The small gender icon follows the radio label in value, while the photo background below
		// follows the saved code in updatePerson.u_gender.
		if ("男".equals(value))
			iv_sex.setImageResource(R.drawable.man_icon_l);
		else
			iv_sex.setImageResource(R.drawable.women_icon_l);

		if ("1".equals(updatePerson.u_gender)) {
			iv_selfphotoPage.setBackgroundResource(R.drawable.male);
		} else {
			iv_selfphotoPage.setBackgroundResource(R.drawable.female);
		}

		Log.v("SelfInfoPage", "value=" + value);
		tv_sexOther.setText(value);
		tv_live.setVisibility(View.VISIBLE);
		tv_live.setText(updatePerson.u_address);

		LL_region.setVisibility(View.GONE);
		tv_bindPho.setVisibility(View.VISIBLE);
		btn_bindPho.setVisibility(View.GONE);
		if (age > 0) {
			tv_age.setText(age + "");
			tv_topAge.setText(age + "");
		} else {
			tv_age.setText("未知");
			tv_topAge.setText("未知");
		}
		btn_birthDay.setVisibility(View.GONE);
		// Only when the photo is one of these two default avatars is it replaced by the local
		// drawable for the new gender; any other photo stays as loaded.
		if ("http://i.media-portal.example/ucenter/img/male.png".equals(uPhoto)
				|| "http://i.media-portal.example/ucenter/img/female.png".equals(uPhoto)) {
			if ("1".equals(updatePerson.u_gender)) {
				Log.v("SelfInfoPage", "equals(updatePerson.u_gender)");
				iv_selfphotoPage.setImageResource(R.drawable.male);
			} else {
				Log.v("SelfInfoPage", "not equals(updatePerson.u_gender)");
				iv_selfphotoPage.setImageResource(R.drawable.female);
			}
		}

		btn_province.setText(province + "");
		btn_city.setText(city);
		tv_selfExplain.setVisibility(View.VISIBLE);
		et_selfExplain.setVisibility(View.GONE);
		tv_selfExplain.setText(updatePerson.u_signature);
		BasicUserInfo.u_id = updatePerson.u_id;
		BasicUserInfo.u_name = updatePerson.u_name;
		BasicUserInfo.u_email = updatePerson.u_email2;
		BasicUserInfo.is_you = updatePerson.is_you;
		BasicUserInfo.u_gender = updatePerson.u_gender;

		// commit writes synchronously on the main thread. u_tel is written unchanged because this
		// save does not alter it.
		SharedPreferences share = getSharedPreferences("config",
				Service.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString("BasicUserInfo.u_id", BasicUserInfo.u_id);
		edit.putString("BasicUserInfo.u_name", BasicUserInfo.u_name);
		edit.putString("BasicUserInfo.is_you", BasicUserInfo.is_you);
		edit.putString("BasicUserInfo.u_tel", BasicUserInfo.u_tel);
		edit.putString("BasicUserInfo.u_email", BasicUserInfo.u_email);
		edit.putString("BasicUserInfo.u_gender", BasicUserInfo.u_gender);
		edit.commit();

		Log.v("BasicUserInfo.u_id", BasicUserInfo.u_id);
		Log.v("BasicUserInfo.is_you", BasicUserInfo.is_you);
		Log.v("BasicUserInfo.u_name", BasicUserInfo.u_name);
		Log.v("BasicUserInfo.u_email", BasicUserInfo.u_email);
		Log.v("BasicUserInfo.u_tel", BasicUserInfo.u_tel);

		if (loadfavDialog != null && loadfavDialog.isShowing()) {
			loadfavDialog.dismiss();
		}

		updatePerson.code = 0;
		updatePerson.is_you = "";
		updatePerson.u_address = "";
		updatePerson.u_bridate = "";
		updatePerson.u_email2 = "";
		updatePerson.u_gender = "";
		updatePerson.u_id = "";
		updatePerson.u_name = "";
		updatePerson.u_signature = "";
	}

	/**
	 * 隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("down");
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null)// 隐藏软件盘
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	@SuppressLint({ "ResourceAsColor", "InflateParams" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selfinfo_page);

		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(this);
		helper.getWritableDatabase();
		helper.close();

		Intent intent = getIntent();
		if (intent != null) {
			// Any exception while reading extras or parsing the birthday is printed and swallowed,
			// and the remaining fields keep their defaults; for example, a non-numeric u_bridate
			// leaves age at -1.
			try {
				uName = intent.getStringExtra("uName");
				uEmail = intent.getStringExtra("u_email2");
				uGender = intent.getStringExtra("uGender");
				u_bridate = intent.getStringExtra("u_bridate");
				uLive = intent.getStringExtra("uLive");
				uPhoto = intent.getStringExtra("uPhoto");
				uId = intent.getStringExtra("uId");
				u_tel = intent.getStringExtra("u_tel");
				u_signature = intent.getStringExtra("u_signature");

				getDate();
				Log.v("SelfInfoPage", "uLive:" + uLive);
				if (uLive != null) {
					// uLive is read as province-city: "A-B" gives province A and city B, and parts
					// after a second dash are ignored. Without a dash there is one element, so
					// province and city stay empty and later show the placeholder.
					String[] temp = uLive.split("-");

					if (temp.length > 1) {
						province = temp[0];
						city = temp[1];
						Log.v("SelfInfoPage" + "provice", province);
						Log.v("SelfInfoPage" + "city", city);
					}
				}

				// 生日为秒级时间戳
				if (u_bridate != null) {
					// Appending three zeros turns seconds into the milliseconds Date expects, e.g.
					// "1" becomes 1000. The date is formatted in the device's default time zone
					// and then split back into year, 1-based month and day.
					Long datebridate = Long.parseLong(u_bridate + "000");
					SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
					Date birthDate = new Date(datebridate);
					String[] tempBridate = simple.format(birthDate).split("-");
					if (!"".equals(tempBridate[0])) {
						personYear = Integer.parseInt(tempBridate[0]);
						personMonth = Integer.parseInt(tempBridate[1]);
						personDay = Integer.parseInt(tempBridate[2]);
						Log.v("SelfInfoPage" + "currentYear", currentYear + "");
						Log.v("SelfInfoPage" + "personYear", personYear + "");
						age = currentYear - personYear;
					}
				}
				Log.v("SelfInfoPage" + "uName", uName);
				Log.v("SelfInfoPage" + "uEmail", uEmail);
				Log.v("SelfInfoPage" + "uGender", uGender);
				Log.v("SelfInfoPage" + "u_bridate", u_bridate);
				Log.v("SelfInfoPage" + "uLive", uLive);
				Log.v("SelfInfoPage" + "uPhoto", uPhoto);
				Log.v("SelfInfoPage" + "u_signature", u_signature);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		findViews();
		initViewsValue();

		// Toggle: in read-only mode a tap shows the editors; in edit mode it validates and
		// submits. The nickname must not be blank, and the email may be blank or must pass
		// CheckUserName.
		ib_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isEdit) {
					tv_edit.setText("完成");
					RL_top1.setVisibility(View.VISIBLE);
					tv_nickNameOther.setVisibility(View.GONE);
					et_nickName.setVisibility(View.VISIBLE);
					tv_sexOther.setVisibility(View.GONE);
					rg_gender.setVisibility(View.VISIBLE);
					btn_birthDay.setVisibility(View.VISIBLE);
					// u_tel is the field that onResume refreshes after a return from
					// BindTelePhone.
					if (u_tel.length() != 11) {
						tv_bindPho.setText("未绑定");
						btn_bindPho.setVisibility(View.VISIBLE);
					} else {
						tv_bindPho.setText(u_tel);
						btn_bindPho.setVisibility(View.GONE);

					}
					tv_eMail.setVisibility(View.GONE);
					et_eMail.setVisibility(View.VISIBLE);
					tv_live.setVisibility(View.GONE);
					LL_region.setVisibility(View.VISIBLE);

					tv_selfExplain.setVisibility(View.GONE);
					et_selfExplain.setVisibility(View.VISIBLE);
					isEdit = false;
				} else {
					tv_edit.setText("编辑");

					if ("".equals(et_nickName.getText().toString().trim())) {

						new AlertDialog.Builder(SelfInfoPage.this)
								.setMessage("昵称不能为空")
								.setPositiveButton("知道了",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
					} else if ("".equals(et_eMail.getText().toString().trim())
							|| CheckUserName(et_eMail.getText().toString().trim())) {
						Log.v(TAG, "提交生日：u_bridate" + u_bridate);
						Log.v(TAG, "提交地区：" + "result" + province + city);

						if (loadfavDialog != null && loadfavDialog.isShowing()) {
							loadfavDialog.dismiss();
						}
						// Indeterminate and cancelable; any earlier dialog is dismissed first so
						// only one is on screen.
						loadfavDialog = ProgressDialog.show(SelfInfoPage.this,
								"提交数据中..", "请稍候..", true, true);
						// The network call runs on a new thread, and its outcome comes back only
						// through handler messages.
						UpdatePersonlicheAngaben updatePersonlicheAngaben = new UpdatePersonlicheAngaben();
						updatePersonlicheAngaben.start();
						// The editors stay visible until updatefinishAfer hides them on success;
						// after a failure, a tap re-enters edit mode over them.
						isEdit = true;

					} else {
						new AlertDialog.Builder(SelfInfoPage.this)
								.setMessage("邮箱格式不正确")
								.setPositiveButton("知道了",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).show();

					}
				}

			}
		});

		btn_birthDay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_PICKER_ID);
			}
		});

		btn_bindPho.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the phone binding screen; when this page comes back to the front, onResume
				// shows the newly bound number.
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), BindTelePhone.class);
				startActivity(intent);

			}
		});

		// Any checked id other than the two buttons, such as -1 when the check is cleared, leaves
		// value unchanged.
		rg_gender.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (checkedId == R.id.radioMan) {
					value = "男";
				} else {
					if (checkedId == R.id.radioWoman) {
						value = "女";
					}
				}
			}
		});

	}

	/**
	 * Runs on the UpdatePersonlicheAngaben thread. It builds the form from the editors and fields,
	 * posts it through JSONProvider.getJSONDataHttp to GlobalUrl.UpdateMessage, closes the
	 * progress dialog and passes the reply to parseUpdateInfos, which reports through the handler.
	 * It returns false only if the request throws. parseUpdateInfos catches its own errors, so a
	 * bad reply still returns true after CON_FAIL has been sent.
	 */
	private boolean UpdateMeasage() throws IOException {
		Log.v("SelfInfoPageUpdateMeasage", "UpdateMeasage");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("uid", BasicUserInfo.u_id));
		nameValuePairs.add(new BasicNameValuePair("name", et_nickName.getText()
				.toString().trim()));

		String para;
		if ("男".equals(value)) {
			para = "1";
		} else {
			para = "0";
		}
		// No address is sent while the placeholder shows in place of a region.
		String address = CommonUtil.getInstance().changeStr(
				"请选择".equals(province) ? "" : province + "-" + btn_city.getText().toString());

		String signature = CommonUtil.getInstance().changeStr(
				et_selfExplain.getText().toString().trim());

		nameValuePairs.add(new BasicNameValuePair("gender", para));
		nameValuePairs.add(new BasicNameValuePair("birthday", u_bridate));
		nameValuePairs.add(new BasicNameValuePair("email", et_eMail.getText()
				.toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("address", address));

		nameValuePairs.add(new BasicNameValuePair("signature", signature));
		nameValuePairs.add(new BasicNameValuePair("truename", ""));
		// The phone field is the text of tv_bindPho, so an unbound account sends the 未绑定 label.
		nameValuePairs.add(new BasicNameValuePair("phone", tv_bindPho.getText()
				.toString()));
		nameValuePairs.add(new BasicNameValuePair("head", et_nickName.getText()
				.toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("type", "1"));

		try {
			String result = JSONProvider.getJSONDataHttp(
					GlobalUrl.UpdateMessage, nameValuePairs);
			if (loadfavDialog != null && loadfavDialog.isShowing()) {
				loadfavDialog.dismiss();
			}
			parseUpdateInfos(result);
		} catch (Exception e) {
			e.printStackTrace();
			if (loadfavDialog != null && loadfavDialog.isShowing()) {
				loadfavDialog.dismiss();
			}
			return false;
		}
		return true;
	}

	/**
	 * One thread per submit; both a false result and an IOException become a CON_FAIL message for
	 * the main thread.
	 */
	class UpdatePersonlicheAngaben extends Thread {

		@Override
		public void run() {
			try {
				if (!UpdateMeasage()) {

					Message message = new Message();
					message.what = CON_FAIL;
					handler.sendMessage(message);
				}
			} catch (IOException e) {
				e.printStackTrace();
				Message message = new Message();
				message.what = CON_FAIL;
				handler.sendMessage(message);
			}

		}
	}

	/**
	 * Blocking download, so it must run off the main thread. It returns null on any failure, such
	 * as a null or malformed url, a failed connect or data BitmapFactory cannot decode. Only the
	 * connect step has the timeout set here.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileURL;
		Bitmap bitmap = null;
		try {
			Log.d("url==", url);
			myFileURL = new URL(url);

			// 获得连接

			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();

			conn.setConnectTimeout(6000);// 设置超时时间为6000ms

			conn.setDoInput(true);

			conn.setUseCaches(false);// 不缓存

			conn.connect();

			InputStream is = conn.getInputStream();

			bitmap = BitmapFactory.decodeStream(is);

			is.close();

		} catch (Exception e) {

			e.printStackTrace();
		}
		return bitmap;

	}

	/**
	 * If the content length is unknown or too large for an int, 10000 chars are used. Each read
	 * fills at most length chars; for example, a length of 5 gives a 5-char buffer read 5 at a
	 * time. I/O and encoding errors are swallowed, and whatever was read so far is returned.
	 */
	protected static String retrieveInputStream(HttpEntity httpEntity) {
		int length = (int) httpEntity.getContentLength();
		// the number of bytes of the content, or a negative number if unknown.
		// If the content length is known but exceeds
		// Integer.MAX_VALUE, a negative number is returned.
		if (length < 0)
			length = 10000;
		StringBuffer stringBuffer = new StringBuffer(length);
		try {
			// The body is decoded as UTF-8 whatever charset the entity declares; read returns -1
			// at end of stream, which ends the loop.
			InputStreamReader inputStreamReader = new InputStreamReader(
					httpEntity.getContent(), HTTP.UTF_8);
			char buffer[] = new char[length];
			int count;
			while ((count = inputStreamReader.read(buffer, 0, length)) > 0) {
				stringBuffer.append(buffer, 0, count);
			}
		} catch (UnsupportedEncodingException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
		return stringBuffer.toString();
	}

	/**
	 * Mutable holder passed from the parse step to the apply step. Its strings start empty, and
	 * code stays 0 until a reply is parsed; the apply step sets these values back after use.
	 */
	public class UpdatePerson {

		public int code;// 返回码 200为成功

		public String u_id = ""; // 用户ID
		public String u_name = ""; // 用户昵称
		public String u_bridate = "";
		public String u_address = "";
		public String u_signature = "";
		public String u_email2 = "";
		public String is_you = "";

		public String u_gender = "";

	}

	/**
	 * 对应按钮的监听事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_province:
			new AlertDialog.Builder(SelfInfoPage.this)
					.setTitle("选择省份")
					.setItems(R.array.province,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									province = getResources().getStringArray(
											R.array.province)[which];
									btn_province.setText(province);

									MySQLiteDatabaseSearch sqLite = new MySQLiteDatabaseSearch(
											SelfInfoPage.this);
									sqLite.getAerasList(which + "", areas);
									sqLite.closeDB_Cursor();
									String[] tempAreasString = new String[areas
											.size()];
									areas.toArray(tempAreasString);

									btn_city.setText(tempAreasString[0]);
									city = tempAreasString[0];

								}
							}).show();

			break;
		case R.id.btn_city:
			// Snapshot of areas taken when the city dialog opens; the item callback indexes this
			// final copy.
			final String[] areasString = new String[areas.size()];

			areas.toArray(areasString);
			new AlertDialog.Builder(SelfInfoPage.this)
					.setTitle("选择城市")
					.setItems(areasString,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									city = areasString[which];
									btn_city.setText(city);

								}
							}).create().show();
			break;

		}

	}

	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on the main
	 * thread and its cases may touch views even when the message came from a worker thread.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Log.v("SelfInfoPage", "SelfInfoPage:handler");
			Log.v("SelfInfoPagemsg.what:", msg.what + "");
			switch (msg.what) {
			case LOGIN_SUCCESS:

				break;
			case 200:
				updatefinishAfer();
				Toast.makeText(SelfInfoPage.this, "修改成功", Toast.LENGTH_LONG)
						.show();
				break;
			case CON_FAIL:
				// The application context is used for the toast, so it does not depend on this
				// activity's window.
				Toast.makeText(
						getApplicationContext(),
						m_msgWhat.length() == 0 ? "与服务器连接失败，请检查网络连接"
								: m_msgWhat, Toast.LENGTH_SHORT).show();

				break;

			}

		};

	};

	/**
	 * Second submit path that posts with HttpClient to a fixed endpoint. Its params must be, in
	 * order: uid, is_you, name, gender label, birthday, email, address and signature. onPreExecute
	 * shows the progress dialog, and doInBackground fills updatePerson through parseUpdateInfo.
	 */
	@SuppressWarnings("deprecation")
	public class AsyncUpdateInfo extends AsyncTask<String, Void, Void> {
		String result;
		JSONObject object;

		@Override
		protected void onPreExecute() {
			loadfavDialog = ProgressDialog.show(SelfInfoPage.this, "提交数据中..",
					"请稍候..", true, true);
		}

		@Override
		protected Void doInBackground(String... params) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("http://passport.media-portal.example/port/updateUserinfo.php");

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);

				nameValuePairs.add(new BasicNameValuePair("uid", params[0]));

				nameValuePairs
						.add(new BasicNameValuePair("is_you", params[1]));
				nameValuePairs
						.add(new BasicNameValuePair("u_name", params[2]));

				String para;
				if ("男".equals(params[3])) {
					para = "1";
				} else {
					para = "0";
				}
				nameValuePairs.add(new BasicNameValuePair("u_gender", para));
				nameValuePairs.add(new BasicNameValuePair("u_bridate", params[4]));

				nameValuePairs.add(new BasicNameValuePair("u_email", params[5]));
				nameValuePairs
						.add(new BasicNameValuePair("u_address", params[6]));
				nameValuePairs
						.add(new BasicNameValuePair("u_signature", params[7]));

				nameValuePairs.add(new BasicNameValuePair("type", "1"));

				// The form fields are URL-encoded as UTF-8.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));

				// 执行http request 请求
				HttpResponse response = httpclient.execute(httppost);
				result = retrieveInputStream(response.getEntity());
				System.out.println("提交注册返回结果:" + result);
				// Parsed on the background thread, before onPostExecute reads updatePerson; client
				// protocol and I/O errors are dropped and leave updatePerson as it was.
				parseUpdateInfo(result);

			} catch (ClientProtocolException e) {

			} catch (IOException e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			RL_top1.setVisibility(View.GONE);
			tv_NickName.setVisibility(View.VISIBLE);
			tv_nickNameOther.setVisibility(View.VISIBLE);
			tv_NickName.setText(updatePerson.u_name);
			tv_nickNameOther.setText(updatePerson.u_name);
			et_nickName.setVisibility(View.GONE);
			tv_eMail.setVisibility(View.VISIBLE);
			tv_eMail.setText(updatePerson.u_email2);
			et_eMail.setVisibility(View.GONE);

			tv_sexOther.setVisibility(View.VISIBLE);
			rg_gender.setVisibility(View.GONE);
			if ("男".equals(value))
				iv_sex.setImageResource(R.drawable.man_icon_l);
			else
				iv_sex.setImageResource(R.drawable.women_icon_l);

			if ("1".equals(updatePerson.u_gender)) {
				iv_selfphotoPage.setBackgroundResource(R.drawable.male);
			} else {
				iv_selfphotoPage.setBackgroundResource(R.drawable.female);
			}

			Log.v("SelfInfoPage", "value=" + value);
			tv_sexOther.setText(value);
			tv_live.setVisibility(View.VISIBLE);
			tv_live.setText(updatePerson.u_address);

			LL_region.setVisibility(View.GONE);
			tv_bindPho.setVisibility(View.VISIBLE);
			btn_bindPho.setVisibility(View.GONE);
			if (age > 0) {
				tv_age.setText(age + "");
				tv_topAge.setText(age + "");
			} else {
				tv_age.setText("未知");
				tv_topAge.setText("未知");
			}
			btn_birthDay.setVisibility(View.GONE);

			if ("http://i.media-portal.example/ucenter/img/male.png".equals(uPhoto)
					|| "http://i.media-portal.example/ucenter/img/female.png"
							.equals(uPhoto)) {
				if ("1".equals(updatePerson.u_gender)) {
					Log.v("SelfInfoPage", "equals(updatePerson.u_gender)");
					iv_selfphotoPage.setImageResource(R.drawable.male);
				} else {
					Log.v("SelfInfoPage", "not equals(updatePerson.u_gender)");
					iv_selfphotoPage.setImageResource(R.drawable.female);
				}
			}

			btn_province.setText(province + "");
			btn_city.setText(city);
			tv_selfExplain.setVisibility(View.VISIBLE);
			et_selfExplain.setVisibility(View.GONE);
			tv_selfExplain.setText(updatePerson.u_signature);
			BasicUserInfo.u_id = updatePerson.u_id;
			BasicUserInfo.u_name = updatePerson.u_name;
			BasicUserInfo.u_email = updatePerson.u_email2;
			BasicUserInfo.is_you = updatePerson.is_you;
			BasicUserInfo.u_gender = updatePerson.u_gender;

			SharedPreferences share = getSharedPreferences("config",
					Service.MODE_PRIVATE);
			SharedPreferences.Editor edit = share.edit();
			edit.putString("BasicUserInfo.u_id", BasicUserInfo.u_id);
			edit.putString("BasicUserInfo.u_name", BasicUserInfo.u_name);
			edit.putString("BasicUserInfo.is_you", BasicUserInfo.is_you);
			edit.putString("BasicUserInfo.u_tel", BasicUserInfo.u_tel);
			edit.putString("BasicUserInfo.u_email", BasicUserInfo.u_email);
			edit.putString("BasicUserInfo.u_gender", BasicUserInfo.u_gender);
			edit.commit();

			Log.v("BasicUserInfo.u_id", BasicUserInfo.u_id);
			Log.v("BasicUserInfo.is_you", BasicUserInfo.is_you);
			Log.v("BasicUserInfo.u_name", BasicUserInfo.u_name);
			Log.v("BasicUserInfo.u_email", BasicUserInfo.u_email);
			Log.v("BasicUserInfo.u_tel", BasicUserInfo.u_tel);

			loadfavDialog.dismiss();

			updatePerson.code = 0;
			updatePerson.is_you = "";
			updatePerson.u_address = "";
			updatePerson.u_bridate = "";
			updatePerson.u_email2 = "";
			updatePerson.u_gender = "";
			updatePerson.u_id = "";
			updatePerson.u_name = "";
			updatePerson.u_signature = "";
		}

	}

}
