/*
 * Drives a profile screen that shows either a login/register form or a user's profile page, chosen
 * from the static BasicUserInfo.is_you flag and from whether currentId equals the signed-in id.
 * Network work runs in AsyncTask subclasses (profile, score, album, new-message flag, avatar) and
 * in plain threads (login, register, daily sign-in, follow toggle). The threads report back
 * through the handler's what codes, while the tasks update views directly in onPostExecute. Parsed
 * replies land in shared holders (selfInformation, lexiangValue, logInfo, regInfo, dynaFriendSelf,
 * latestImageArray) that the two adapters read when notified. findView or findViewInfo must bind
 * the views before any task touches them, and AsynUserInfo starts AsynGetPho and AsynGetSelfPho
 * when it finishes.
 */
package com.soltedor.lxtv;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.application.MyApplication;
import com.soltedor.activity.BaseActivity;
import com.soltedor.lxtv.AsyncImageLoader.ImageCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One activity serves three cases: the login form (is_you "0"), the signed-in user's own page, and
 * a read-only page for another user. Its own click handling routes the panel rows to intent
 * actions in onClick.
 */
@SuppressLint("NewApi")
public class PersonalDetails extends BaseActivity implements OnClickListener {
	/**
	 * width_px and height_px are static and are written by initWidthAndHeight on every onCreate,
	 * so they hold the size of the last display that created this screen.
	 */
	public static int height_px;
	public static String userName;
	public static int width_px;
	/**
	 * Holds the "result" integer from the last sign-in reply. runnableSign posts SIGN only when it
	 * equals 1 and posts HAV_SIGN for any other value, including the default 0 left after a failed
	 * request.
	 */
	private int isSignSuccess;
	private ImageView iv_sign;
	private Button btn_login;
	private Button btn_register;
	private ProgressDialog dialog;
	RelativeLayout mProgressBar;
	private RelativeLayout mGender;
	private RelativeLayout mRelativeLayout;
	private RadioGroup rg_gender;
	RelativeLayout mLinearLayout;
	private EditText edt_Name;
	private EditText edt_NicName;
	private EditText edt_Password;
	private ImageButton oneKeyReturn;
	private ImageButton ib_setting;
	private ImageButton ib_setting2;
	private ImageView iv_atten;
	private LinearLayout fLayoutFan;
	private LinearLayout fLayoutAttention;
	private LinearLayout fLayoutMainInBox;
	private LinearLayout fLayoutReservation;
	private LinearLayout fLayoutSendSms;
	private LinearLayout fLayoutAlbumpho;
	private LinearLayout fLayoutMyFavorite;
	private LinearLayout lLayoutInfoPage;
	private ImageView iv_sendMail;
	private LinearLayout lLayout_myRunningWater;
	private LinearLayout fLayoutMyFootSteps;
	private TextView tv_noDyn;
	private TextView tv_title;
	private TextView tv_selfname;
	private ImageView iv_selfsex;
	private TextView tv_selflevel;
	private ImageView iv_isNewInBox;
	private ImageView iv_isNewFan;
	/**
	 * Stays "0" until getNewMessage reads the server flag. AsynGetNew shows the inbox badge only
	 * for "1".
	 */
	private String isHasNew = "0";
	private ImageView iv_nullGrid;
	private ImageView iv_selfphoto;
	private TextView tv_fansNumber;
	private TextView tv_attentionNumber;
	private RelativeLayout RL_Info;
	private LinearLayout linearLayout5;
	private TextView tv_lexiangMoney;
	private GridView gv_gallery;
	private HorizontalScrollView hs_null;
	private HorizontialListViewPro horizontialListView;
	private ImageAdapter iamgeAdapter;
	/**
	 * This is the same list instance that ImageAdapter receives through setDatas, so refills done
	 * by parseAlbum show up in the gallery once the grid is laid out or notified again.
	 */
	private ArrayList<LatestImage> latestImageArray = new ArrayList<LatestImage>();
	/**
	 * Measured once by the pre-draw listener that userLogOut installs. pageToLogin sizes the form
	 * to 3 rows and pageToRegister to 6, so a measured height of 48 px gives 144 px and 288 px.
	 */
	int mLinearLayoutHeight;
	String imgPath;
	Uri photoUri;
	/**
	 * Set in onCreate from the splash screen's stored size. For a 720 px wide screen, each gallery
	 * column is 720/4 - 10 = 170 px wide.
	 */
	private int gridViewHeight;
	private int gridViewWidth;
	private TextView tv_textiew1;
	private RelativeLayout rl_login;
	private RelativeLayout lLayout_background;
	/**
	 * The chosen gender as "1" or "0". It stays empty until a radio button is checked, and the
	 * register path refuses to send while it is empty.
	 */
	private String value = "";
	/**
	 * The what codes for handler messages. Each case in handleMessage matches one of them, so new
	 * codes must not clash with these values.
	 */
	private final int ERROR = 0;
	private final int DIALOG = 3;
	private final int SIGN = 5;
	private final int HAV_SIGN = 6;
	private final int GETALBUM = 7;
	private final int CON_FAIL = 8;
	private final int LOGIN_SUCCESS = 9;
	private final int RES_SUCCESS = 10;
	private final int CLEAR_ALLBUMS = 14;
	private final int UPDATE_FAN = 11;
	private final int UPDATE_MONEY = 12;
	private final int REFRESH_ATTEN = 13;
	/**
	 * Request code for the camera capture, separate from 2 (SmsReg) and 3 (Settings), which
	 * onActivityResult also checks.
	 */
	private final int CAMERA_REQUEST_CODE = 4;
	private final String TAG = "PersonalDetails";
	/**
	 * Makes AsynUserInfo show the loading placeholders only on its first run, so later refreshes
	 * update the numbers without hiding them.
	 */
	private boolean isRefreshFirst = true;
	private Bitmap photo = null;
	/**
	 * Error text that a worker sets before posting CON_FAIL. When it is empty, the handler shows
	 * the generic connection-failure toast instead.
	 */
	private String m_msgWhat = "";
	private TextView atten_progressBar;
	private TextView fans_progressBar;
	private TextView money_progressBar;
	private SharedPreferences fansNum;
	private SelfDynaAdapter selfDyanaAdapter = null;
	/**
	 * Fan count last acknowledged by opening the fans list, loaded from the "fansNum" preferences
	 * with -1 meaning none stored. A server count above it lights the new-fan badge.
	 */
	private int lastFan = -1;
	/**
	 * Scratch array filled by changeTextColor with the positions of the first two '#' characters.
	 * It is reused for every row.
	 */
	private int[] index = new int[2];
	/**
	 * The intent action picked by onClick. AsyncGetSmsTime also reads it later to open the SMS
	 * page, so it must be set before that task runs.
	 */
	private String actionParameter;
	private ListView lv_scanInfo;
	private ScrollView sv_list;
	/**
	 * Id of the profile on screen. onCreate takes it from the "currentId" extra and falls back to
	 * the signed-in id; several places compare it with BasicUserInfo.u_id to decide own versus
	 * other.
	 */
	private String currentId = "";
	private AsyncImageLoader asyncImageLoader;
	private RelativeLayout rl_personal;
	private MyApplication appcation;

	/**
	 * Picks the layout before any view is touched. Guests get the own-profile layout with the
	 * login form, a signed-in user viewing self gets the same layout with the profile panel shown,
	 * and anyone else gets the scan-info layout and starts loading right away. The own-profile
	 * refresh is left to onResume, which runs next.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appcation = (MyApplication) getApplication();
		initWidthAndHeight();
		Global.m_id = BasicUserInfo.u_id;
		fansNum = getSharedPreferences("fansNum", MODE_PRIVATE);
		lastFan = fansNum.getInt("fansNum", -1);
		Log.v("PersonalDetailslastFan", lastFan + "");
		// Gallery cells are sized once from the splash screen dimensions: a quarter of the width
		// minus 10 and an eighth of the height minus 20.
		gridViewWidth = SplashScreen.screenwidth_px / 4 - 10;
		gridViewHeight = SplashScreen.screenheight_px / 8 - 20;
		currentId = getIntent().getStringExtra("currentId");
		if (currentId == null) {
			currentId = BasicUserInfo.u_id;
		}
		// Only the exact string "0" selects the guest path. Any other value, including null, goes
		// to the signed-in branch.
		if ("0".equals(BasicUserInfo.is_you)) {
			setContentView(R.layout.activity_personaldetails);
			findView();

		} else {
			// Inside the signed-in branch, the form was opened by findView and is hidden again
			// here, because findViewLoginRes always ends with the login form visible.
			if (BasicUserInfo.u_id != null
					&& BasicUserInfo.u_id.equals(currentId)) {
				setContentView(R.layout.activity_personaldetails);
				findView();
				rl_personal.setVisibility(View.VISIBLE);
				rl_login.setVisibility(View.GONE);
				fLayoutMainInBox.setOnClickListener(this);
				fLayoutReservation.setOnClickListener(this);
				fLayoutAlbumpho.setOnClickListener(this);
				fLayoutMyFavorite.setOnClickListener(this);
			} else {
				// Only the other-user page joins the ExitApplication list, so the one-key return
				// button on that page can close it along with the rest.
				ExitApplication.getInstance().addActivity(this);
				setContentView(R.layout.activity_scaninfo);
				findViewInfo();
				AsynUserInfo asynUserInfo = new AsynUserInfo();
				asynUserInfo.execute(620);
				AsynGetMoney asynGetMoney = new AsynGetMoney();
				asynGetMoney.execute(620);
				AsynGetPho asynGetPho = new AsynGetPho();
				asynGetPho.execute(620);
			}
		}

		// Both layouts supply these four views, so these listeners are attached after either
		// findView or findViewInfo has run.
		fLayoutFan.setOnClickListener(this);
		fLayoutAttention.setOnClickListener(this);
		fLayoutAlbumpho.setOnClickListener(this);
		lLayoutInfoPage.setOnClickListener(this);
	}

	/**
	 * Clears the form fields every time the screen returns. It refreshes the badge, profile and
	 * score only when signed in and viewing one's own page; another user's page loaded its data
	 * once in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.v("PersonalDetailsonResume", "PersonalDetailsonResume");
		if (edt_Name != null) {
			edt_Name.setText("");
		}
		if (edt_Password != null) {
			edt_Password.setText("");
		}
		if ("1".equals(BasicUserInfo.is_you)) {
			if (currentId == null || "".equals(currentId)) {
				currentId = BasicUserInfo.u_id;
			}
			// A blank currentId is first reset to the signed-in id, so this check also covers the
			// case where userLogOut cleared currentId.
			if (BasicUserInfo.u_id.equals(currentId)) {
				AsynGetNew asynGetNew = new AsynGetNew();
				asynGetNew.execute(620);
				AsynUserInfo asynUserInfo = new AsynUserInfo();
				asynUserInfo.execute(620);
				AsynGetMoney asynGetMoney = new AsynGetMoney();
				asynGetMoney.execute(620);
			}
		}
	}

	/**
	 * Binds the other-user layout, sets up its follow, mail, back and exit buttons, and attaches
	 * both adapters. The follow button stays invisible until AsynUserInfo knows the follow state.
	 */
	private void findViewInfo() {
		Log.v("test", "findview2");
		iv_atten = (ImageView) findViewById(R.id.iv_atten);
		iv_atten.setVisibility(View.INVISIBLE);
		iv_isNewInBox = (ImageView) findViewById(R.id.iv_isNewInBox);
		fans_progressBar = (TextView) findViewById(R.id.fans_progressBar);
		atten_progressBar = (TextView) findViewById(R.id.atten_progressBar);
		money_progressBar = (TextView) findViewById(R.id.money_progressBar);
		RL_Info = (RelativeLayout) findViewById(R.id.RL_Info);
		tv_noDyn = (TextView) findViewById(R.id.tv_noDyn);
		Log.v(TAG, "find fans_progressBar!!");
		lv_scanInfo = (ListView) findViewById(R.id.lv_scanInfo);
		tv_title = (TextView) findViewById(R.id.tv_title);
		sv_list = (ScrollView) findViewById(R.id.sv_list);
		// The list sits inside a ScrollView. On every touch it asks the parent not to intercept,
		// so the list can scroll itself, and returning false lets the list still handle the event.
		lv_scanInfo.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.v(TAG, "onTouch");
				sv_list.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		lLayout_background = (RelativeLayout) findViewById(R.id.lLayout_background);
		gv_gallery = (GridView) findViewById(R.id.gridGallery);
		iv_nullGrid = (ImageView) findViewById(R.id.iv_nullGrid);
		hs_null = (HorizontalScrollView) findViewById(R.id.hs_null);
		hs_null.setVisibility(View.VISIBLE);
		gv_gallery.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Each tap starts a new AddOrCancelThread, which reads the current is_guanzhu and posts
		// REFRESH_ATTEN when it is done.
		iv_atten.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AddOrCancelThread addOrCancelThread = new AddOrCancelThread();
				addOrCancelThread.start();

			}
		});
		iv_sendMail = (ImageView) findViewById(R.id.iv_sendMail);
		iv_sendMail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonalDetails.this, SendMail.class);
				// Passes the viewed user's display name and id to SendMail. The name comes from
				// selfInformation and is null until AsynUserInfo has parsed the profile.
				intent.putExtra("m_f_u_name", selfInformation.uTrueName);
				intent.putExtra("m_f_u_id",
						new StringBuilder(String.valueOf(currentId)).toString());
				startActivity(intent);

			}
		});

		linearLayout5 = (LinearLayout) findViewById(R.id.linearLayout5);
		oneKeyReturn = (ImageButton) findViewById(R.id.ib_oneKeyReturn);
		// Finishes every activity registered with ExitApplication and then empties that list.
		oneKeyReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ExitApplication.getInstance().exit();
				ExitApplication.getInstance().getAllList().clear();

			}
		});
		linearLayout5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		fLayoutFan = (LinearLayout) findViewById(R.id.lLayout_fans);
		fLayoutAttention = (LinearLayout) findViewById(R.id.lLayout_attention);

		lLayoutInfoPage = (LinearLayout) findViewById(R.id.lLayoutInfoPage);
		// The info row stays disabled until AsynUserInfo.onPostExecute enables it, so onClick
		// never sends empty profile extras.
		lLayoutInfoPage.setEnabled(false);
		tv_selfname = (TextView) findViewById(R.id.tv_selfname);
		iv_selfsex = (ImageView) findViewById(R.id.iv_selfsex);
		iv_selfphoto = (ImageView) findViewById(R.id.iv_selfphoto);
		tv_fansNumber = (TextView) findViewById(R.id.tv_fansNumber);
		tv_attentionNumber = (TextView) findViewById(R.id.tv_attentionNumber);
		tv_selflevel = (TextView) findViewById(R.id.tv_selflevel);
		fLayoutAlbumpho = (LinearLayout) findViewById(R.id.lLayout_albumpho);
		tv_lexiangMoney = (TextView) findViewById(R.id.tv_lexiangMoney);
		// The gallery adapter is given the shared latestImageArray, and the dynamics adapter reads
		// dynaFriendSelf, so both show whatever the background parsers leave in those holders.
		iamgeAdapter = new ImageAdapter(this);
		gv_gallery.setAdapter(iamgeAdapter);
		iamgeAdapter.setDatas(latestImageArray);
		iamgeAdapter.notifyDataSetChanged();
		selfDyanaAdapter = new SelfDynaAdapter(this);
		Log.v(TAG, "selfDyanaAdapter.notifyDataSetChanged()");
		lv_scanInfo.setAdapter(selfDyanaAdapter);

	}

	/**
	 * Binds the own-profile layout and wires settings, daily sign-in and every panel row, then
	 * calls findViewLoginRes, which shows the login form by default.
	 */
	private void findView() {
		iv_isNewInBox = (ImageView) findViewById(R.id.iv_isNewInBox);
		iv_isNewFan = (ImageView) findViewById(R.id.iv_isNewFan);
		ib_setting = (ImageButton) findViewById(R.id.ib_setting);
		ib_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonalDetails.this, Settings.class);
				intent.putExtra("where", "enter");
				// Request code 3 brings back Settings' result, and onActivityResult logs the user
				// out on RESULT_OK. The other settings button starts Settings without asking for a
				// result.
				startActivityForResult(intent, 3);

			}
		});
		ib_setting2 = (ImageButton) findViewById(R.id.ib_setting2);
		ib_setting2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonalDetails.this, Settings.class);
				intent.putExtra("where", "noenter");
				startActivity(intent);

			}
		});
		fans_progressBar = (TextView) findViewById(R.id.fans_progressBar);
		atten_progressBar = (TextView) findViewById(R.id.atten_progressBar);
		money_progressBar = (TextView) findViewById(R.id.money_progressBar);
		RL_Info = (RelativeLayout) findViewById(R.id.RL_Info);
		lLayout_background = (RelativeLayout) findViewById(R.id.lLayout_background);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_textiew1 = (TextView) findViewById(R.id.textView1);
		tv_textiew1.setText("登录");
		gv_gallery = (GridView) findViewById(R.id.gridGallery);

		rl_personal = (RelativeLayout) findViewById(R.id.RL_personal);
		rl_login = (RelativeLayout) findViewById(R.id.RL_Login);
		btn_register = (Button) findViewById(R.id.btn_register);

		iv_nullGrid = (ImageView) findViewById(R.id.iv_nullGrid);
		hs_null = (HorizontalScrollView) findViewById(R.id.hs_null);
		hs_null.setVisibility(View.VISIBLE);

		fLayoutFan = (LinearLayout) findViewById(R.id.lLayout_fans);
		fLayoutAttention = (LinearLayout) findViewById(R.id.lLayout_attention);
		fLayoutMainInBox = (LinearLayout) findViewById(R.id.lLayout_mailInbox);
		fLayoutReservation = (LinearLayout) findViewById(R.id.lLayout_Reservation);
		fLayoutAlbumpho = (LinearLayout) findViewById(R.id.lLayout_albumpho);
		fLayoutMyFavorite = (LinearLayout) findViewById(R.id.lLayout_myFavorite);
		fLayoutSendSms = (LinearLayout) findViewById(R.id.lLayout_mySms);
		lLayoutInfoPage = (LinearLayout) findViewById(R.id.lLayoutInfoPage);
		lLayout_myRunningWater = (LinearLayout) findViewById(R.id.lLayout_myRunningWater);

		lLayoutInfoPage.setEnabled(false);
		fLayoutMyFootSteps = (LinearLayout) findViewById(R.id.lLayout_myFootSteps);
		tv_selfname = (TextView) findViewById(R.id.tv_selfname);
		iv_selfsex = (ImageView) findViewById(R.id.iv_selfsex);
		iv_selfphoto = (ImageView) findViewById(R.id.iv_selfphoto);
		tv_fansNumber = (TextView) findViewById(R.id.tv_fansNumber);
		tv_lexiangMoney = (TextView) findViewById(R.id.tv_lexiangMoney);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_attentionNumber = (TextView) findViewById(R.id.tv_attentionNumber);
		tv_selflevel = (TextView) findViewById(R.id.tv_selflevel);
		iv_sign = (ImageView) findViewById(R.id.iv_sign);
		iv_sign.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// mThread acts as a guard. While a sign-in request is running, further taps do
				// nothing, and the SIGN and HAV_SIGN cases reset it to null.
				if (mThread == null) {
					mThread = new Thread(runnableSign);
					mThread.start();
				}

			}
		});

		iamgeAdapter = new ImageAdapter(this);
		gv_gallery.setAdapter(iamgeAdapter);
		iamgeAdapter.setDatas(latestImageArray);
		iamgeAdapter.notifyDataSetChanged();
		gv_gallery.setSelector(new ColorDrawable(Color.TRANSPARENT));

		fLayoutMainInBox.setOnClickListener(this);
		fLayoutReservation.setOnClickListener(this);
		fLayoutAlbumpho.setOnClickListener(this);
		fLayoutMyFavorite.setOnClickListener(this);
		fLayoutSendSms.setOnClickListener(this);
		fLayoutMyFootSteps.setOnClickListener(this);
		lLayout_myRunningWater.setOnClickListener(this);
		findViewLoginRes();
	}

	/**
	 * Sets up the login and register form: it hides the profile panel, tracks gender choice,
	 * builds the toggle animations, focuses the form and wires the two buttons. The buttons start
	 * in login mode until setAllButton replaces their listeners.
	 */
	private void findViewLoginRes() {
		Log.v("PersonalDetailsfindViewLoginRes", "findViewLoginRes");
		rl_personal = (RelativeLayout) findViewById(R.id.RL_personal);
		rl_login = (RelativeLayout) findViewById(R.id.RL_Login);
		rl_personal.setVisibility(View.GONE);
		rl_login.setVisibility(View.VISIBLE);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		mProgressBar = (RelativeLayout) findViewById(R.id.progressBarLayout);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.RLayout3);
		mGender = (RelativeLayout) findViewById(R.id.RL_gender);
		rg_gender = (RadioGroup) findViewById(R.id.RG_gender);
		rg_gender
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The checked button's text is compared with one fixed label: a match
						// stores "1" and any other label stores "0".
						RadioButton radioButton = (RadioButton) findViewById(checkedId);
						value = radioButton.getText().toString();

						if ("男".equals(value)) {
							value = 1 + "";
						} else {
							value = 0 + "";
						}
					}
				});
		// Only myAnimation_Scale is started in the shown code (by setRegisterListener): it grows
		// from 0 to 1.1 around the centre over 200 ms.
		myAnimation_Alpha = new AlphaAnimation(0.1f, 1.0f);
		myAnimation_Scale = new ScaleAnimation(0.0f, 1.1f, 0.0f, 1.1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		myAnimation_Translate = new TranslateAnimation(30.0f, -80.0f, 30.0f,
				300.0f);
		myAnimation_Rotate = new RotateAnimation(180.0f, 360.0f,
				Animation.ABSOLUTE, 250f, Animation.ABSOLUTE, 0.0f);
		myAnimation_Alpha.setDuration(5000);

		myAnimation_Scale.setDuration(200);

		myAnimation_Translate.setDuration(1000);

		myAnimation_Rotate.setDuration(1000);
		edt_Name = (EditText) findViewById(R.id.editText1);

		mLinearLayout = (RelativeLayout) findViewById(R.id.changeLayout);
		mLinearLayout.setVisibility(View.VISIBLE);
		rl_login.setFocusableInTouchMode(true);
		rl_login.setFocusable(true);
		// The focus request goes to the container, not to edt_Name, even though the keyboard is
		// requested for edt_Name right after.
		rl_login.requestFocus();

		edt_Password = (EditText) findViewById(R.id.editText2);
		edt_NicName = (EditText) findViewById(R.id.editText3);
		InputMethodManager inputManager = (InputMethodManager) edt_Name
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(edt_Name, 0);
		btn_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonalDetails.this, SmsReg.class);
				startActivityForResult(intent, 2);

			}
		});
		// Starts SendLoginThread only when CheckUserName accepts the input as a phone number or
		// e-mail. Both buttons stay disabled until the handler's CON_FAIL case enables them again,
		// and the keyboard is hidden on every tap.
		btn_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CheckUserName(edt_Name.getText().toString()) != 2) {
					mProgressBar.setVisibility(View.VISIBLE);
					btn_login.setClickable(false);
					btn_register.setClickable(false);
					SendLoginThread login = new SendLoginThread();
					login.start();
				} else {
					Toast.makeText(getApplicationContext(), "请输入合法的邮箱或者手机号！",
							Toast.LENGTH_SHORT).show();
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edt_Name
						.getApplicationWindowToken(), 0);
			}
		});
	}

	/**
	 * Replaces the buttons' listeners with the mode-aware ones, so the register button toggles the
	 * form instead of opening SmsReg.
	 */
	public void setAllButton() {
		setLoginListener();
		setRegisterListener();
	}

	private Animation myAnimation_Translate;
	private Animation myAnimation_Rotate;
	private Animation myAnimation_Scale;
	private Animation myAnimation_Alpha;

	private boolean loginMode = true;

	/**
	 * Returns the form to three rows tall, hides the nickname row and gender choice, and masks the
	 * password again.
	 */
	public void pageToLogin() {
		LayoutParams linearParams = (LayoutParams) mLinearLayout
				.getLayoutParams();
		linearParams.height = 3 * mLinearLayoutHeight;
		mLinearLayout.setLayoutParams(linearParams);
		mRelativeLayout.setVisibility(View.GONE);
		mGender.setVisibility(View.GONE);
		tv_textiew1.setText("登录");
		edt_Password.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		btn_login.setText("登录");
		btn_register.setText("注册");
	}

	/**
	 * Grows the form to six rows, shows the nickname and gender rows, and clears all three fields.
	 * The password is left unmasked while registering.
	 */
	public void pageToRegister() {
		LayoutParams linearParams = (LayoutParams) mLinearLayout
				.getLayoutParams();
		linearParams.height = 6 * mLinearLayoutHeight;
		Log.v("pageToRegister", mLinearLayoutHeight + "");
		mLinearLayout.setLayoutParams(linearParams);
		mRelativeLayout.setVisibility(View.VISIBLE);
		mGender.setVisibility(View.VISIBLE);
		tv_textiew1.setText("注册");
		edt_Password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		btn_login.setText("提交");
		btn_register.setText("返回");
		edt_Name.setText("");
		edt_Password.setText("");
		edt_NicName.setText("");
	}

	public void setRegisterListener() {
		Log.v("setRegisterListener", "setRegisterListener");
		btn_register.setText("注册");
		btn_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("setRegisterListener:loginMode", loginMode + "");
				// The page switch happens before loginMode flips, so loginMode always describes
				// the page now showing, which the login button's listener relies on.
				if (loginMode) {
					pageToRegister();
				} else {
					pageToLogin();
				}
				loginMode = !loginMode;
				Log.v("setRegisterListener:loginMode", "转换后+" + loginMode);
				mLinearLayout.startAnimation(myAnimation_Scale);
				btn_register.startAnimation(myAnimation_Scale);
				btn_login.startAnimation(myAnimation_Scale);
			}
		});
	}

	/**
	 * Runs on SendLoginThread. The identifier goes under "phone" or "email" as CheckUserName
	 * decides, then the reply is parsed into logInfo. If the request throws, logInfo keeps the
	 * code from the previous parse. Code 200 copies the id and names into globals and returns
	 * true. Codes 101 and 111 set m_msgWhat, and any other code returns false and leaves m_msgWhat
	 * as it was.
	 */
	public boolean SendLogin() throws IOException {
		Log.v("PersonalDetailsSendLogin", "SendLogin");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

		String logintext = edt_Name.getText().toString();

		// For input rated 2, neither key is added and only the password is sent; the shown callers
		// reject that input before starting the thread.
		if (CheckUserName(logintext) == 0) {
			nameValuePairs.add(new BasicNameValuePair("phone", edt_Name
					.getText().toString()));
		} else if (CheckUserName(logintext) == 1) {
			nameValuePairs.add(new BasicNameValuePair("email", edt_Name
					.getText().toString()));
		}
		nameValuePairs.add(new BasicNameValuePair("password", edt_Password
				.getText().toString()));
		try {
			String result = JSONProvider.getJSONDataHttp(GlobalUrl.LoginUrl,
					nameValuePairs);
			parseLoginInfo(result);
			Log.i("wlh", "登录    " + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (logInfo.code == 200) {
			BasicUserInfo.u_id = logInfo.u_id;
			Global.m_strLoginName = logInfo.u_username;
			Global.m_strNickName = logInfo.u_name;
			Log.v("PersonalDetailslogInfo.u_name", logInfo.u_name);
			Log.v("PersonalDetailsGlobal.m_strNickName", Global.m_strNickName);
			return true;
		} else if (logInfo.code == 101) {
			m_msgWhat = "邮箱已存在注册失败";
			return false;
		} else if (logInfo.code == 111) {
			m_msgWhat = "用户名或密码错误，登录失败";
			return false;
		} else {
			return false;
		}
	}

	/**
	 * In login mode it behaves like the default login listener. In register mode it toasts
	 * separately for a bad identifier and a missing gender, so both toasts can appear, and it
	 * starts SendRegisterThread only when both checks pass. The keyboard is hidden in every case.
	 */
	public void setLoginListener() {
		Log.v(TAG, "setLoginListener");
		btn_login.setText("登录");
		btn_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("loginMode", loginMode + "");
				if (loginMode) {
					if (CheckUserName(edt_Name.getText().toString()) != 2) {
						mProgressBar.setVisibility(View.VISIBLE);
						btn_login.setClickable(false);
						btn_register.setClickable(false);
						SendLoginThread login = new SendLoginThread();
						login.start();
					} else {
						Toast.makeText(getApplicationContext(),
								"请输入合法的邮箱或者手机号！", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (CheckUserName(edt_Name.getText().toString()) == 2) {
						Toast.makeText(getApplicationContext(), "请输入合法的邮箱或者手机号！",
								Toast.LENGTH_SHORT).show();
					}
					if ("".equals(value)) {
						Toast.makeText(getApplicationContext(), "请选择性别！",
								Toast.LENGTH_SHORT).show();
					}

					if (CheckUserName(edt_Name.getText().toString()) != 2
							&& !"".equals(value)) {
						mProgressBar.setVisibility(View.VISIBLE);
						btn_login.setClickable(false);
						btn_register.setClickable(false);
						// The password is masked again before the request, because pageToRegister
						// had switched it to visible text.
						edt_Password.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						Log.v("register.start()", "register.start()");
						SendRegisterThread register = new SendRegisterThread();
						register.start();
					}
				}

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edt_Name
						.getApplicationWindowToken(), 0);
			}
		});
	}

	/**
	 * On success it copies the entered name and nickname into globals and writes id, username and
	 * nickname to the "config" preferences. The saved password key is removed, never written. It
	 * then posts RES_SUCCESS, and any failure posts CON_FAIL with whatever m_msgWhat SendRegister
	 * set.
	 */
	class SendRegisterThread extends Thread {
		@Override
		public void run() {
			if (SendRegister()) {
				Global.m_strLoginName = edt_Name.getText().toString();
				Global.m_strPassWord = edt_Password.getText().toString();
				Global.m_strNickName = edt_NicName.getText().toString();
				SharedPreferences.Editor editor = getSharedPreferences(
						"config", MODE_PRIVATE).edit();
				editor.putString("uid", Global.bwUserID);
				editor.putString("username", Global.m_strLoginName);
				editor.remove("password");
				editor.putString("nickname", Global.m_strNickName);
				Global.m_id = BasicUserInfo.u_id;
				editor.commit();
				Message message = new Message();
				message.what = RES_SUCCESS;
				handler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = CON_FAIL;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Maps SendLogin's outcome onto handler codes: true becomes LOGIN_SUCCESS, and both false and
	 * an IOException become CON_FAIL, which makes the buttons usable again.
	 */
	class SendLoginThread extends Thread {
		@Override
		public void run() {
			try {
				if (SendLogin()) {
					Message message = new Message();
					message.what = LOGIN_SUCCESS;
					handler.sendMessage(message);

				} else {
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
	};

	/**
	 * The running sign-in thread, or null when none is active. See the iv_sign listener and the
	 * SIGN and HAV_SIGN cases.
	 */
	private Thread mThread;

	/**
	 * Registration needs a password and nickname that are non-blank after trimming; otherwise it
	 * fails at once with a message and no request. The identifier is always sent as the e-mail
	 * field, the phone field empty and gender from value. Code 200 stores the new id in
	 * Global.bwUserID, and codes 101 and 111 set their own messages.
	 */
	private boolean SendRegister() {
		Log.v(TAG, "SendRegister");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		if (!"".equals(edt_Password.getText().toString().trim())
				&& !"".equals(edt_NicName.getText().toString().trim())) {
			nameValuePairs.add(new BasicNameValuePair("u_email", edt_Name
					.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("u_name", edt_NicName
					.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("u_tel", ""));
			nameValuePairs.add(new BasicNameValuePair("u_password", edt_Password
					.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("u_gender", value));
			try {
				String result = JSONProvider.getJSONDataHttp(
						"http://passport.example/port/registerAction.php",
						nameValuePairs);
				Log.v("PersonalDetailsregister:result", result);
				parseRigisterInfo(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (regInfo.code == 200) {
				Global.bwUserID = regInfo.u_id;
				Global.m_strLoginName = regInfo.u_username;
				Global.m_strNickName = regInfo.u_name;
				Log.v("Global.m_strNickName", Global.m_strLoginName);
				return true;
			} else {
				if (regInfo.code == 101) {
					m_msgWhat = "邮箱已存在，注册失败";
					return false;
				} else if (regInfo.code == 111) {
					m_msgWhat = "用户名或密码错误，登录失败";
					return false;
				} else {
					return false;
				}
			}
		} else {
			m_msgWhat = "密码或者昵称名不能为空";
			return false;
		}

	}

	/**
	 * Fills regInfo from the reply. Every parse error is swallowed, so a bad reply leaves
	 * regInfo's earlier code and fields in place, and SendRegister reads that stale code.
	 */
	private void parseRigisterInfo(String result) {
		Log.v(TAG, "parseRigisterInfo");
		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject temp;
			temp = (JSONObject) jsonParser.nextValue();
			regInfo.code = temp.getInt("code");

			if (regInfo.code == 200) {
				JSONObject temps = temp.getJSONObject("data");
				regInfo.u_name = temps.getString("u_name");
				regInfo.u_email = temps.getString("u_email");
				regInfo.u_tel = temps.getString("u_tel");
				regInfo.u_username = temps.getString("u_username");
				regInfo.u_password = temps.getString("u_password");
				regInfo.u_id = temps.getString("u_id");
				regInfo.u_gender = temps.getString("u_gender");
				logInfo.address = temps.getString("address");
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Holder for the last login reply. parseLoginInfo writes it; SendLogin and the LOGIN_SUCCESS
	 * case read it.
	 */
	public class LoginInfoCode {
		public int code;
		public String u_name;
		public String u_email;
		public String u_tel;
		public String u_id;
		public String u_username;
		public String u_gender;
		public String address;
	}

	private LoginInfoCode logInfo = new LoginInfoCode();

	/**
	 * Holder for the last registration reply, written by parseRigisterInfo and read by
	 * SendRegister.
	 */
	public class RegisterInfoCode {
		public int code;
		public String u_name;
		public String u_email;
		public String u_tel;
		public String u_id;
		public String u_username;
		public String u_password;
		public String u_gender;
		public String address;
	}

	private RegisterInfoCode regInfo = new RegisterInfoCode();

	/**
	 * Reads "code" and, for 200, the user fields: u_name comes from "username", and both u_email
	 * and u_username come from "email". Code 115 only sets m_msgWhat; SendLogin then returns false
	 * without overwriting it, so CON_FAIL shows this text. Errors are swallowed and leave earlier
	 * values.
	 */
	private void parseLoginInfo(String result) {
		Log.v(TAG, "parseLoginInfo");
		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject temp;
			temp = (JSONObject) jsonParser.nextValue();
			logInfo.code = temp.getInt("code");

			if (logInfo.code == 200) {
				JSONObject temps = temp.getJSONObject("data");
				logInfo.u_name = temps.getString("username");
				logInfo.u_email = temps.getString("email");
				logInfo.u_tel = temps.getString("phone");
				logInfo.u_id = temps.getString("uid");
				logInfo.u_username = temps.getString("email");
				logInfo.u_gender = temps.getString("gender");
				logInfo.address = temps.getString("address");
			} else if (logInfo.code == 115) {

				m_msgWhat = "密码错误,请重新输入!";
			}

		} catch (Exception e) {

		}

	}

	// 0: mobile number, 1: e-mail address, 2: neither
	public int CheckUserName(String name) {
		Log.v("CheckUserName", "CheckUserName");
		// The phone pattern is a 1, then 3, 4, 5 or 8, then digits, and the length must be exactly
		// 11. So 13800000000 gives 0, while 12000000000 fails at the second digit and falls
		// through to the e-mail test. The e-mail pattern wants word runs joined by - + or ., an @,
		// then a domain with at least one dot.
		String checknum = "1(3|4|5|8)\\d+";
		String checkemail = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		if (Pattern.matches(checknum, name) && (name.length() == 11)) {
			return 0;
		} else if (Pattern.matches(checkemail, name)) {
			return 1;
		} else {
			return 2;
		}

	}

	/**
	 * Profile and score holders reused across refreshes. Each parse overwrites fields in place
	 * instead of making a new object.
	 */
	private SelfInfomation selfInformation = new SelfInfomation();
	private LexiangValue lexiangValue = new LexiangValue();

	/**
	 * Runs inside AsynUserInfo's background step. It sends the signed-in id as "uid" and the
	 * viewed id as "fid", parses the reply into selfInformation, then loads the viewed user's
	 * dynamics. A failed request leaves result empty, parsing then fails, and the old profile
	 * values stay.
	 */
	private void getUserInfo() {
		long startTime = System.currentTimeMillis() / 1000;
		String result = "";
		try {
			Log.i("wlh", "当前的用户编号           " + currentId);
			Log.i("wlh", "fid编号           " + BasicUserInfo.u_id);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
			nameValuePairs.add(new BasicNameValuePair("uid", BasicUserInfo.u_id));
			nameValuePairs.add(new BasicNameValuePair("fid", currentId));
			result = JSONProvider.getJSONDataHttp(GlobalUrl.GetUserinfo,
					nameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("wlh", "获取用户信息返回结果                         " + result);
		long endTime = System.currentTimeMillis() / 1000;
		Log.v(TAG + "获取个人信息的时间是:", (endTime - startTime) + "");
		Log.v(TAG, "UserInfo:" + result);
		parseUserInfo(result);
		getOtherDynamic();
	}

	/**
	 * Dynamics load only when a signed-in user views someone else, and only page 1 with count 10
	 * is asked for.
	 */
	private void getOtherDynamic() {
		if ((BasicUserInfo.u_id != null)
				&& !BasicUserInfo.u_id.equals(currentId)) {
			String userDyna = "";
			try {
				Log.i("wlh", "当前的用户编号           " + currentId);
				Log.i("wlh", "fid编号           " + BasicUserInfo.u_id);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
				nameValuePairs.add(new BasicNameValuePair("uid", currentId));
				nameValuePairs.add(new BasicNameValuePair("page", "1"));
				nameValuePairs.add(new BasicNameValuePair("count", "10"));
				userDyna = JSONProvider.getJSONDataHttp(GlobalUrl.MyDynamic,
						nameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			parseDyna(userDyna);
			Log.i("wlh", "调用other我的动态信息                             " + userDyna);
			Log.v(TAG, "userDyna" + userDyna);
		}
	}

	/**
	 * Fetches the viewed user's score through Global.urlChange and parses it into lexiangValue.
	 * Errors leave an empty string, which parseLexiangMoney rejects, so the previous score stays.
	 */
	private int getLexiangMoney() {
		String lexiangMoneyResult = "";
		try {
			String url = "http://score.example/api/getuserscore.aspx?uid="
					+ currentId;
			lexiangMoneyResult = JSONProvider.getJSONData(Global.urlChange(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("wlh", "不知道+阿斯顿发送到发送到                                 " + lexiangMoneyResult);
		parseLexiangMoney(lexiangMoneyResult);
		return UPDATE_MONEY;
	}

	/**
	 * Posts the viewed user's id for the latest photos and hands the reply to parseAlbum. On
	 * failure an empty string reaches parseAlbum, which leaves the list as it was.
	 */
	private void getPho() {
		String result = "";
		try {
			Log.v(TAG, "相册线程开始");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("uid", currentId));
			result = JSONProvider.getJSONDataHttp(
					GlobalUrl.TransferGetTenPhotoList, nameValuePairs);
			Log.v(TAG, " 相册 request :  " + result);
			Log.v("wlh", "获取最新相册数据                 " + result);

		} catch (Exception e) {
			e.printStackTrace();
		}
		parseAlbum(result);
		Log.v("wlh", "获取最新相册数据      " + result);
	}


	private void parseDyna(String strResult) {
		Log.v("parseDyna", "parseDyna");
		try {

			JSONObject jsonObject = new JSONObject(strResult);
			dynaFriendSelf.code = jsonObject.getInt("code");
			if (200 == dynaFriendSelf.code) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); ++i) {
					DynaFriendSelfTemp dynaFriendSelfTemp = new DynaFriendSelfTemp();
					JSONObject json = (JSONObject) jsonArray.opt(i);
					dynaFriendSelfTemp.uid = json.getString("uid");
					dynaFriendSelfTemp.create_time = json
							.getString("create_time");
					dynaFriendSelfTemp.content = json.getString("content");
					dynaFriendSelfTemp.hd_id = json.getString("hd_id");
					dynaFriendSelfTemp.truename = json.getString("truename");
					dynaFriendSelfTemp.type = json.getString("type");
					if ("".equals(dynaFriendSelfTemp.truename)) {
						dynaFriendSelfTemp.truename = "游客";
					}
					dynaFriendSelfTemp.head_pic = json.getString("head_pic");
					if (!dynaFriendSelfTemp.head_pic.contains("http://")) {
						dynaFriendSelfTemp.head_pic = "";
					}

					dynaFriendSelf.dynaFriendSelfTempArray.add(dynaFriendSelfTemp);
					if (i == 9) {
						break;
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replies of four characters or fewer are treated as empty and change nothing. Longer replies
	 * clear the list first and refill it from "data". A JSON error partway through leaves the
	 * partly filled list, and an error before the loop leaves it cleared.
	 */
	private void parseAlbum(String strResult) {
		Log.v("parseAlbum", "parseAlbum");
		try {
			Log.v("parseAlbum:strResult.length",
					strResult.length() + "");

			if (strResult.length() > 4) {
				latestImageArray.clear();
				JSONObject jsonObject = new JSONObject(strResult);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); ++i) {
					LatestImage latestImage = new LatestImage();
					JSONObject json = (JSONObject) jsonArray.opt(i);
					latestImage.id = json.getString("id");
					latestImage.u_id = json.getString("u_id");
					latestImage.img_name = json.getString("img_name");
					latestImage.img_path = json.getString("img_path");
					latestImage.thumbnail = json.getString("thumbnail");
					latestImage.group_id = json.getString("group_id");
					latestImage.create_time = json.getString("create_time");
					latestImageArray.add(latestImage);
				}
				Log.i("wlh", "最新相册的数据        " + latestImageArray.size());

			} else {
				Log.v("解析数据为空", "解析数据位空");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills lexiangValue from integer "uid" and "score". Global.lexiangMoney is updated only when
	 * that uid, as text, equals the signed-in id, so viewing another user's score does not change
	 * the global.
	 */
	private void parseLexiangMoney(String strResult) {
		Log.v("PersonalDetailsparseLexiangMoney", "parseLexiangMoney");
		try {
			JSONTokener jsonParser = new JSONTokener(strResult);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			lexiangValue.uId = jsonObject.getInt("uid");
			lexiangValue.score = jsonObject.getInt("score");
			if ((BasicUserInfo.u_id != null)
					&& BasicUserInfo.u_id.equals(lexiangValue.uId + "")) {
				Log.v("PersonalDetails是当前用户",
						"BasicUserInfo.u_id.equals(lexiangValue.uId)");
				Global.lexiangMoney = lexiangValue.score;
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Stores the reply's "result" integer for runnableSign. A parse error keeps the previous
	 * value.
	 */
	private void parseLexiangSign(String strResult) {
		Log.v("parseLexiangSign", "parseLexiangSign");
		try {
			JSONTokener jsonParser = new JSONTokener(strResult);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			isSignSuccess = jsonObject.getInt("result");
			Log.v("PersonalDetailsisSignSuccess", isSignSuccess + "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Profile of the viewed user as last parsed. guanzhu and fans are integers, while uAttention
	 * and uFans are the same counts kept as text for display.
	 */
	private class SelfInfomation {
		public String uId;
		public String uName;
		public String uGender;
		public String uLevel;
		public String uPhoto;
		public String uFans;
		public String uEmail;
		public String uDate;
		public String u_bridate;
		public String uTrueName;
		public String uLive;
		public String is_you;
		public String ip_from;
		public int guanzhu;
		public int fans;
		public String u_tel;
		private String u_signature;
		public String u_email2;
		public String uAttention;
		private String is_guanzhu;
	}

	/**
	 * Score reply holder: the uid the server answered for and its score.
	 */
	private class LexiangValue {
		public int uId;
		public int score;
	}

	/**
	 * One gallery photo: thumbnail drives the grid cell, and img_path drives the full-size overlay
	 * in CLEAR_ALLBUMS.
	 */
	private class LatestImage {
		public String id;
		public String u_id;
		public String img_name;
		public String img_path;
		public String thumbnail;
		public String group_id;
		public String create_time;
	}

	/**
	 * Any reply containing "fail" is skipped whole. Otherwise the fields come from "data": uLevel
	 * and ip_from are set to fixed values, and is_you is the inverse of "member" ("0" gives "1").
	 * A missing "attention" key counts as "1". The contact fields are then copied into
	 * BasicUserInfo, whichever user currentId names. Global.photo_url is set here for
	 * AsynGetSelfPho.
	 */
	private void parseUserInfo(String strResult) {
		Log.v("parseUserInfo", "parseUserInfo");
		try {
			if (!(strResult.contains("fail"))) {
				System.out.println("执行了 parseUserInfo 动作!!!");
				JSONTokener jsonParser = new JSONTokener(strResult);
				JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
				JSONObject slefInfo = jsonObject.getJSONObject("data");
				selfInformation.uId = slefInfo.getString("uid");
				selfInformation.uName = slefInfo.getString("username");
				selfInformation.uGender = slefInfo.getString("gender");
				selfInformation.uLevel = "00";
				selfInformation.uPhoto = slefInfo.getString("head_pic");
				selfInformation.uFans = slefInfo.getString("facenum");
				selfInformation.uEmail = slefInfo.getString("email");
				selfInformation.uDate = slefInfo.getString("createdate");
				selfInformation.u_bridate = slefInfo.getString("birthday");
				selfInformation.uTrueName = slefInfo.getString("truename");
				selfInformation.uLive = slefInfo.getString("address");
				Global.photo_url = selfInformation.uPhoto;
				if (slefInfo.getString("member").equals("0")) {
					selfInformation.is_you = "1";
				} else {
					selfInformation.is_you = "0";
				}
				selfInformation.ip_from = "1.1.1.1";
				selfInformation.guanzhu = slefInfo.getInt("attennum");
				selfInformation.fans = slefInfo.getInt("facenum");
				selfInformation.u_tel = slefInfo.getString("phone");
				selfInformation.u_signature = slefInfo.getString("signature");
				selfInformation.u_email2 = slefInfo.getString("email");
				selfInformation.uAttention = slefInfo.getString("attennum");
				try {
					selfInformation.is_guanzhu = slefInfo
							.getString("attention");

				} catch (Exception e) {
					selfInformation.is_guanzhu = "1";
				}

				BasicUserInfo.u_tel = selfInformation.u_tel;
				BasicUserInfo.u_email = selfInformation.uEmail;
				BasicUserInfo.u_name = selfInformation.uTrueName;
				BasicUserInfo.u_gender = selfInformation.uGender;
				BasicUserInfo.u_username = selfInformation.uTrueName;
				BasicUserInfo.address = selfInformation.uLive;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("参数不全了啊！！！");
		}
	}

	/**
	 * One dynamics row. parseDyna fills only uid, create_time, content, hd_id, truename, type and
	 * head_pic.
	 */
	private class DynaFriendSelfTemp {

		private String content;
		private String hd_id;
		private String type;
		private String uid;
		private String create_time;
		private String sourc_id;
		private String thumbnail;
		private String tp_id;
		private String username;
		private String otherinfo;
		private String hd_proname;
		private String truename;
		private String head_pic;
		private String gender;
		private String address;
	}

	/**
	 * The dynamics list plus the last reply code. The list keeps growing across parseDyna calls.
	 */
	private class DynaFriendSelf {
		public int code;
		public ArrayList<DynaFriendSelfTemp> dynaFriendSelfTempArray = new ArrayList<DynaFriendSelfTemp>();

	}

	private DynaFriendSelf dynaFriendSelf = new DynaFriendSelf();

	/**
	 * Opens the URL with a 6 s connect timeout and decodes the stream. It returns null when the
	 * URL, the connection or decoding fails.
	 */
	public Bitmap getHttpBitmap(String url) {
		Log.v("PersonalDetails", "getHttpBitmap");
		URL myFileURL;
		Bitmap bitmap = null;
		try {
			Log.d("url==", url);
			myFileURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setUseCaches(false);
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
	 * Shared holder pointer. getView sets it for the row being bound, and changeTextColor writes
	 * into it, so changeTextColor must run right after getView sets it.
	 */
	ViewHolderDyna viewHolderDyna = null;

	/**
	 * Adapter over dynaFriendSelf's rows. Its constructor replaces the activity-level
	 * asyncImageLoader, and every row's avatar callback finds its ImageView by URL tag, so a
	 * recycled row that has been retagged is not overwritten.
	 */
	class SelfDynaAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mLayoutInflate;

		public SelfDynaAdapter(Context context) {
			mContext = context;
			mLayoutInflate = LayoutInflater.from(mContext);
			asyncImageLoader = new AsyncImageLoader(getApplicationContext(), 1);
		}

		@Override
		public int getCount() {
			return dynaFriendSelf.dynaFriendSelfTempArray.size();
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
			Log.v("PersonalDetails", "getView()");
			if (convertView == null) {
				viewHolderDyna = new ViewHolderDyna();
				convertView = mLayoutInflate.inflate(
						R.layout.activity_dyn_friend, null);
				viewHolderDyna.rl_pop = (RelativeLayout) convertView
						.findViewById(R.id.RL_POP);
				viewHolderDyna.tv_what = (TextView) convertView
						.findViewById(R.id.tv_what);
				viewHolderDyna.tv_selfDynaTime = (TextView) convertView
						.findViewById(R.id.tv_dynFriendTime);
				viewHolderDyna.tv_selfDynaName = (TextView) convertView
						.findViewById(R.id.tv_dynFriendName);
				viewHolderDyna.iv_selfDynaPho = (ImageView) convertView
						.findViewById(R.id.iv_dynFriendPho);
				viewHolderDyna.smallIcons = (ImageView) convertView
						.findViewById(R.id.smallIcons);
				convertView.setTag(viewHolderDyna);
			} else {
				viewHolderDyna = (ViewHolderDyna) convertView.getTag();
			}
			Bitmap cachedImage = null;
			// Tagging with the URL before loading lets the callback find this exact ImageView with
			// findViewWithTag. The loader's return value is used straight away when it is a cached
			// hit, and the default avatar is shown otherwise.
			viewHolderDyna.iv_selfDynaPho.setTag(dynaFriendSelf.dynaFriendSelfTempArray.get(position).head_pic);
			try {
				cachedImage = asyncImageLoader.loadDrawable(
						dynaFriendSelf.dynaFriendSelfTempArray.get(position).head_pic,
						new ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) lv_scanInfo
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag
											.setImageBitmap(imageDrawable);
								}

							}
						});
			} catch (Exception e) {
			}
			if (cachedImage == null) {
				viewHolderDyna.iv_selfDynaPho.setImageResource(R.drawable.h_user);
			}else{
				viewHolderDyna.iv_selfDynaPho.setImageBitmap(cachedImage);
			}

			Log.v("test", dynaFriendSelf.dynaFriendSelfTempArray.get(position).create_time);
			String time = dynaFriendSelf.dynaFriendSelfTempArray.get(position).create_time;
			// create_time is read as seconds. Appending "000" and dividing by 1000 gives the same
			// seconds back, and a non-numeric value throws from parseLong.
			long pastTime = Long.valueOf(Long.parseLong(new StringBuilder(
					String.valueOf(time)).append("000").toString())) / 1000;
			long currentTime = System.currentTimeMillis() / 1000;
			Log.v("PersonalDetailspastTime", pastTime + "");
			Log.v("PersonalDetailscurrentTime", currentTime + "");

			// Relative time for recent entries; older ones keep the raw value
			if ((currentTime - pastTime) < 60) {
				time = "刚刚";
			} else if ((currentTime - pastTime) < 60 * 60
					&& (currentTime - pastTime) > 60) {
				time = (currentTime - pastTime) / 60 + "分钟前";
			} else if ((currentTime - pastTime) < 60 * 60 * 24
					&& (currentTime - pastTime) > 60 * 60) {
				time = (currentTime - pastTime) / (60 * 60) + "小时前";
			} else if ((currentTime - pastTime) > 60 * 60 * 24
					&& (currentTime - pastTime) < (60 * 60 * 24 * 2 - pastTime % (40 * 60))) {
				time = "昨天";
			}
			viewHolderDyna.tv_selfDynaTime.setText(time);
			viewHolderDyna.smallIcons.setVisibility(View.GONE);
			// type must parse as an integer or getView throws. Only types 2, 3 and 5 show the
			// topic bubble; every other listed type leaves the content unchanged.
			int classfied_id = Integer.parseInt(dynaFriendSelf.dynaFriendSelfTempArray
					.get(position).type);
			String itemCase;
			String topic = "";
			viewHolderDyna.rl_pop.setVisibility(View.GONE);
			String action = dynaFriendSelf.dynaFriendSelfTempArray
					.get(position).content;
			switch (classfied_id) {
			case 1:
				break;
			case 2:
				viewHolderDyna.rl_pop.setVisibility(View.VISIBLE);
				// Splits at the last '#': for "x#y#z" the index is 3, so topic is "z" and the kept
				// prefix is "x#y#" before the suffix is appended. Without a '#' the index is -1,
				// so topic is the whole content and the prefix is empty.
				int indexSharp = action.lastIndexOf("#");
				topic = action.substring(indexSharp + 1, action.length());
				itemCase = action.substring(0, indexSharp + 1);
				action = new StringBuilder(String.valueOf(itemCase))
						.append("直播").toString();
				break;
			case 3:
				viewHolderDyna.rl_pop.setVisibility(View.VISIBLE);
				int indexSharpEx = action.lastIndexOf("#");
				topic = action.substring(indexSharpEx + 1, action.length());
				itemCase = action.substring(0, indexSharpEx + 1);
				action = new StringBuilder(String.valueOf(itemCase))
						.append("的互动话题").toString();
				break;
			case 4:
				break;
			case 5:
				viewHolderDyna.rl_pop.setVisibility(View.VISIBLE);
				int indexSharpFive = action.lastIndexOf("#");
				topic = action.substring(indexSharpFive + 1, action.length());
				itemCase = action.substring(0, indexSharpFive + 1);
				action = new StringBuilder(String.valueOf(itemCase)).toString();
				break;
			case 6:
				break;
			case 7:
				break;
			case 8:
				break;
			case 9:
				break;
			case 10:
				break;
			case 11:
				break;
			case 12:
				break;
			case 13:
				break;
			case 14:
				break;
			case 15:
				break;
			}

			viewHolderDyna.tv_what.setText(topic);

			// The truename, two spaces and the action text are joined and coloured by
			// changeTextColor, which sets the name view of the current holder.
			String text4Span = new StringBuilder(String.valueOf(dynaFriendSelf.dynaFriendSelfTempArray.get(position).truename))
					.append("  ").append(action).toString();
			changeTextColor(position, text4Span);
			return convertView;
		}
	}

	/**
	 * Gets the server's clock to decide whether the SMS page may open. month and day stay null
	 * when the request or parsing fails.
	 */
	public class AsyncGetSmsTime extends AsyncTask<Integer, Void, Void> {
		String month;
		String day;
		private String Error = null;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Integer... urls) {
			try {
				// Splits the reply on the quote-colon-quote sequence and takes the part after the
				// first one, drops its last two characters, then splits on a space into date and
				// time, and the date on '-'. A value shaped "YYYY-MM-DD hh:mm:ss" followed by two
				// closing characters yields month "MM" and day "DD".
				String[] parts = posturl("http://timeservice.example/GetSrvTime.aspx")
						.split("\":\"");
				String[] dateAndTime = parts[1].substring(0, parts[1].length() - 2).split(" ");
				String date = dateAndTime[0];
				String time = dateAndTime[1];
				String[] dateParts = date.split("-");
				String year = dateParts[0];
				month = dateParts[1];
				day = dateParts[2];
				System.out.println("月份是" + month);
				System.out.println("日子是" + day);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		// The SMS greeting page only opens on February 9 and 10
		@Override
		protected void onPostExecute(Void unused) {
			// Any month other than "02", including a null month after a failure, does nothing. Day
			// 9 or 10 opens the intent for actionParameter, days below 9 show a not-started
			// dialog, and days above 10 show an ended dialog.
			if ("02".equals(month)) {

				if (Integer.valueOf(day) < 9) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							PersonalDetails.this);
					builder.setTitle("短信祝福");
					builder.setPositiveButton("确定", null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage("活动还没开始哦，耐心等待下吧");
					builder.show();

				} else if ((Integer.valueOf(day) > 10)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							PersonalDetails.this);
					builder.setTitle("短信祝福");
					builder.setPositiveButton("确定", null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage("活动已经结束啦，下次再参与吧");
					builder.show();
				} else {
					Intent intent = new Intent();

					intent.setAction(actionParameter);
					startActivity(intent);
				}

			}

		}

	}

	/**
	 * Returns a text instead of throwing. A connection failure returns a message with the
	 * exception text, and a read failure returns a fixed conversion message. Callers cannot tell
	 * these from a real body except by content.
	 */
	public static String posturl(String url) {
		InputStream is;
		String result;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			result = "Fail to convert net stream!";
		} catch (Exception e) {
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
		return result;
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs on the main thread and applies what the worker threads report. Several cases read
	 * holders that the thread filled just before posting, so each worker must finish writing
	 * before it sends its message.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.v(TAG, TAG + ":handler");
			Log.v(TAG + "msg.what:", msg.what + "");
			switch (msg.what) {
			case ERROR:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case DIALOG:
				dialog = ProgressDialog.show(PersonalDetails.this, "请稍等...",
						"获取数据中...", true);
				dialog.setCancelable(true);
				break;
			// The shown score goes up by 20 locally, without asking the server again. The sign
			// button is then dimmed and disabled, and mThread is cleared so the guard no longer
			// blocks.
			case SIGN:
				tv_lexiangMoney.setText(lexiangValue.score + 20 + "");
				Global.lexiangMoney = lexiangValue.score + 20;
				new AlertDialog.Builder(PersonalDetails.this).setMessage(
						"签到有礼！乐乐送你20乐豆，明天记得早点来哦").setPositiveButton(
						"确定", null).show();
				iv_sign.setClickable(false);
				iv_sign.setAlpha(100);
				mThread = null;
				break;
			// After registering, the page switches to the profile for the new id and reloads
			// profile and score. The buttons stay disabled while the form is hidden.
			case RES_SUCCESS:
				currentId = BasicUserInfo.u_id;
				rl_personal.setVisibility(View.VISIBLE);
				rl_login.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				btn_login.setClickable(false);
				btn_register.setClickable(false);
				AsynUserInfo asynUserInfo = new AsynUserInfo();
				asynUserInfo.execute(620);
				AsynGetMoney asynGetMoney = new AsynGetMoney();
				asynGetMoney.execute(620);
				break;
			case HAV_SIGN:
				new AlertDialog.Builder(PersonalDetails.this).setMessage(
						"你已经来过啦，明天记得再来哦~快去参加互动赚乐豆吧！").setPositiveButton(
						"确定", null).show();
				iv_sign.setClickable(false);
				iv_sign.setAlpha(100);
				mThread = null;
				break;
			// Lays the gallery out as one row: 5 photos at a column width of 170 give 5*170 + 20 =
			// 870 px. With no photos it shows one of two empty pictures, depending on whether the
			// page is one's own.
			case GETALBUM:
				if (latestImageArray.size() == 0) {
					hs_null.setVisibility(View.GONE);
					if (currentId == BasicUserInfo.u_id
							|| (currentId != null && currentId.equals(BasicUserInfo.u_id))) {
						iv_nullGrid.setBackgroundResource(R.drawable.pic_pre2);
					} else {
						iv_nullGrid.setBackgroundResource(R.drawable.pic_pre1);
					}
					iv_nullGrid.setVisibility(View.VISIBLE);
				} else {
					hs_null.setVisibility(View.VISIBLE);
					iv_nullGrid.setVisibility(View.GONE);
					LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) gv_gallery
							.getLayoutParams();
					linearParams.width = latestImageArray.size()
							* gridViewWidth + 20;
					Log.v("linearParams.width",
							linearParams.width + "");
					Log.v("latestImageArray.size()",
							latestImageArray.size() + "");
					gv_gallery.setLayoutParams(linearParams);
					gv_gallery.setColumnWidth(gridViewWidth);
					gv_gallery.setNumColumns(latestImageArray.size());

					iamgeAdapter.setDatas(latestImageArray);
					iamgeAdapter.notifyDataSetChanged();
				}
				break;
			// Shows the worker's message if it set one, otherwise the generic network text. It
			// then hides the spinner and makes both buttons usable again.
			case CON_FAIL:
				Toast.makeText(
						getApplicationContext(),
						m_msgWhat.length() == 0 ? "与服务器连接失败，请检查网络连接"
								: m_msgWhat, Toast.LENGTH_SHORT).show();
				mProgressBar.setVisibility(View.GONE);
				btn_login.setClickable(true);
				btn_register.setClickable(true);
				break;
			// Marks the user signed in, copies logInfo into BasicUserInfo, and writes it to the
			// "config" and "statistics" preferences; the password keys are removed, not saved. It
			// then shows the profile and reloads badge, profile and score. The screen finishes
			// only when the application reports isActivityOpen.
			case LOGIN_SUCCESS:
				Log.v(TAG, "LOGIN_SUCCESS");
				SharedPreferences.Editor editor = getSharedPreferences(
						"config", MODE_PRIVATE).edit();
				Log.v("PersonalDetailssendLogin():Global.m_strNickName",
						Global.m_strNickName);
				Global.m_strLoginName = edt_Name.getText().toString();
				Global.m_strPassWord = edt_Password.getText().toString();
				BasicUserInfo.is_you="1";
				BasicUserInfo.u_tel = logInfo.u_tel;
				BasicUserInfo.u_email = logInfo.u_email;
				BasicUserInfo.u_name = logInfo.u_name;
				BasicUserInfo.u_gender = logInfo.u_gender;
				BasicUserInfo.u_username = logInfo.u_username;
				BasicUserInfo.address = logInfo.address;
				editor.putString("uid", Global.bwUserID);
				editor.putString("username", Global.m_strLoginName);
				editor.remove("password");
				editor.putString("nickname", Global.m_strNickName);
				editor.putString("BasicUserInfo.u_id", BasicUserInfo.u_id);
				editor.putString("BasicUserInfo.is_you", BasicUserInfo.is_you);
				editor.putString("BasicUserInfo.u_name", BasicUserInfo.u_name);
				editor.remove("BasicUserInfo.u_password");
				editor.putString("BasicUserInfo.u_email",
						BasicUserInfo.u_email);
				editor.putString("BasicUserInfo.u_tel", BasicUserInfo.u_tel);
				editor.putString("BasicUserInfo.u_username",
						BasicUserInfo.u_username);
				editor.putString("BasicUserInfo.u_gender",
						BasicUserInfo.u_gender);
				editor.putString("BasicUserInfo.address", BasicUserInfo.address);
				Log.v("PersonalDetailssendLogin():Global.m_strNickName",
						Global.m_strNickName);
				Global.m_id = BasicUserInfo.u_id;
				SharedPreferences.Editor editorsatice = getSharedPreferences(
						"statistics", MODE_PRIVATE).edit();
				editorsatice.putString("userid", BasicUserInfo.u_id);
				editorsatice.commit();
				editor.commit();
				rl_personal.setVisibility(View.VISIBLE);
				rl_login.setVisibility(View.GONE);
				currentId = BasicUserInfo.u_id;
				btn_login.setClickable(false);
				btn_register.setClickable(false);
				mProgressBar.setVisibility(View.GONE);
				AsynGetNew asynGetNew = new AsynGetNew();
				asynGetNew.execute(620);
				AsynUserInfo asynUserInfo1 = new AsynUserInfo();
				asynUserInfo1.execute(620);
				AsynGetMoney asynGetMoney1 = new AsynGetMoney();
				asynGetMoney1.execute(620);
				
				if(appcation.isActivityOpen()){
					finish();
				}
				
				break;
			// Shows one of two images for the follow button from is_guanzhu, which
			// AddOrCancelThread may just have flipped.
			case REFRESH_ATTEN:
				if ("1".equals(selfInformation.is_guanzhu)) {
					iv_atten.setImageResource(R.drawable.qxgz);
				} else {
					iv_atten.setImageResource(R.drawable.gz);
				}
				break;
			// msg.obj carries the tapped gallery position. A fresh loader is made each time. A
			// cached bitmap is added as a full-screen overlay at once; otherwise the callback adds
			// it when the download finishes. Tapping the overlay removes it.
			case CLEAR_ALLBUMS:
				asyncImageLoader = new AsyncImageLoader();
				final int pos = (Integer) msg.obj;
				Log.v("PersonalDetailshandler", "CLEAR_ALLBUMS");
				Log.v("PersonalDetailslatestImageArray.get(pos).thumbnail",
						latestImageArray.get(pos).thumbnail);
				final ImageView iv = new ImageView(PersonalDetails.this);
				Bitmap bitmap = null;
				try {
					bitmap = asyncImageLoader.loadDrawable(
							latestImageArray.get(pos).img_path,
							new ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageDrawable,
										String imageUrl) {
									Log.v("PersonalDetailshandler+asyncImageLoader",
											"imageLoaded");
									if (imageDrawable != null) {
										iv.setImageBitmap(imageDrawable);
										iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
										LayoutParams fullSize = new LayoutParams(
												LayoutParams.FILL_PARENT,
												LayoutParams.FILL_PARENT);
										fullSize.addRule(RelativeLayout.CENTER_IN_PARENT);
										lLayout_background
												.addView(iv, fullSize);
										iv.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Log.v("PersonalDetailsonClick",
														"onClick");
												lLayout_background
														.removeView(iv);
											}
										});
									}

								}
							});

				} catch (Exception e) {
				}
				// When nothing is cached, the placeholder only goes onto iv, which stays outside
				// the layout until the callback adds it.
				if (bitmap == null) {
					Log.v("PersonalDetailsCLEARALBUM", "bitmap == null");
					bitmap = AdapterWidth.formatHWById(R.drawable.pic_btm, 2,
							5, PersonalDetails.this);
					iv.setImageBitmap(bitmap);

				} else {
					Log.v("PersonalDetailsCLEARALBUM", "bitmap != null");
					iv.setImageBitmap(bitmap);
					iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
					RelativeLayout.LayoutParams fullSize = new RelativeLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT);
					fullSize.addRule(RelativeLayout.CENTER_IN_PARENT);
					lLayout_background.addView(iv, fullSize);
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.v("PersonalDetailsonClick", "onClick");
							lLayout_background.removeView(iv);
						}
					});
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Avatar downloaded by AsynGetSelfPho. It stays null after a failed download, which leaves the
	 * avatar view empty.
	 */
	private Bitmap bitmapSelfPhoto;

	/**
	 * Row views for the dynamics list, kept as the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolderDyna {
		RelativeLayout rl_pop;
		TextView tv_what;
		TextView tv_selfDynaTime;
		TextView tv_selfDynaName;
		TextView tv_selfAction;
		ImageView iv_selfDynaPho;
		ImageView smallIcons;
	}

	/**
	 * Fetches the inbox flag in the background and shows the badge only when isHasNew is "1".
	 * Views are checked for null because the other-user layout may lack the badge.
	 */
	public class AsynGetNew extends AsyncTask<Integer, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			Log.v("PersonalDetailsAsynGetNew", "doInBackground");
			getNewMessage();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.v("PersonalDetailsAsynGetNew", "onPostExecute");
			if (iv_isNewInBox != null) {
				if("1".equals(isHasNew)){
					iv_isNewInBox.setVisibility(View.VISIBLE);
				}else{
					iv_isNewInBox.setVisibility(View.GONE);
				}
			}

		}

	}

	/**
	 * Asks for the signed-in id's new-message flag. Any failure keeps the previous isHasNew.
	 */
	private void getNewMessage() {
		try {
			String url = "http://ucenter.example/mobile/isHasNewMessage.php?uid="
					+ BasicUserInfo.u_id;
			Log.v("PersonalDetails", "request getNewMessage:" + url);
			String isHasNewResult = JSONProvider.getJSONData(url);
			JSONTokener jsonParser = new JSONTokener(isHasNewResult);
			JSONObject newMessageObject = (JSONObject) jsonParser.nextValue();
			isHasNew = newMessageObject.getString("isHasNew");
			Log.v("PersonalDetailsisHasNew", isHasNew);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Loads the viewed user's score and puts it on screen. It updates Global.lexiangMoney only
	 * when the reply's uid matches the signed-in id.
	 */
	public class AsynGetMoney extends AsyncTask<Integer, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			getLexiangMoney();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if ((BasicUserInfo.u_id != null)
					&& BasicUserInfo.u_id.equals(lexiangValue.uId + "")) {
				Global.lexiangMoney = lexiangValue.score;
			}
			Log.v("lexiangValue.score",
					new StringBuilder(String.valueOf(lexiangValue.score))
							.toString());
			tv_lexiangMoney.setText(lexiangValue.score + "");
		}

	}

	/**
	 * Registers an anonymous account in the background. When it finishes it writes the score and
	 * the BasicUserInfo id and is_you to the "config" preferences, then logs the stored fields.
	 */
	public class AsynGetId extends AsyncTask<Integer, Void, Void> {


		@Override
		protected Void doInBackground(Integer... params) {
			getId();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE)
					.edit();
			editor.putInt("lexiangMoney", Global.lexiangMoney); 
			editor.putString("BasicUserInfo.u_id", BasicUserInfo.u_id);
			editor.putString("BasicUserInfo.is_you", BasicUserInfo.is_you);
			editor.putString("BasicUserInfo.u_tel", BasicUserInfo.u_name);
			editor.putString("BasicUserInfo.u_tel", BasicUserInfo.u_password);
			editor.putString("BasicUserInfo.u_tel", BasicUserInfo.u_username);
			editor.putString("BasicUserInfo.u_tel", BasicUserInfo.u_gender);
			editor.putString("BasicUserInfo.u_tel", BasicUserInfo.ip_from);
			Log.v("BasicUserInfo.u_id",BasicUserInfo.u_id);
			Log.v("BasicUserInfo.is_you",BasicUserInfo.is_you);
			Log.v("BasicUserInfo.u_name",BasicUserInfo.u_name);
			Log.v("BasicUserInfo.u_password","******");
			Log.v("BasicUserInfo.u_email",BasicUserInfo.u_email);
			Log.v("BasicUserInfo.u_tel",BasicUserInfo.u_tel);
			Log.v("BasicUserInfo.u_username",BasicUserInfo.u_username);
			Log.v("BasicUserInfo.u_gender",BasicUserInfo.u_gender);
			Log.v("BasicUserInfo.ip_from",BasicUserInfo.ip_from);
			editor.commit();
			Log.v("PersonalDetails注销后BasicUserInfo.u_id", BasicUserInfo.u_id);
		}

	}

	/**
	 * Builds a one-off registration: the e-mail field joins a fixed prefix with the device id and
	 * the current milliseconds, so each call asks for a different account. The name and password
	 * fields are fixed. parseGetId stores the reply.
	 */
	private void getId() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		long currentTime = System.currentTimeMillis();
		nameValuePairs.add(new BasicNameValuePair("u_email",
				("anonymous@guest.example" + deviceId + currentTime)));
		nameValuePairs.add(new BasicNameValuePair("u_name", "游客"));
		nameValuePairs.add(new BasicNameValuePair("u_password", "123456"));
		nameValuePairs.add(new BasicNameValuePair("is_mobile_post", "1"));
		try {
			String result = JSONProvider.getJSONDataHttp(
					"http://passport.example/port/registerAction.php",
					nameValuePairs);
			Log.v("PersonalDetailsrequest:register",
					"http://passport.example/port/registerAction.php "
					+ nameValuePairs);
			Log.v("PersonalDetailsrequest:response",
					"http://passport.example/port/registerAction.php "
					+ result);
			parseGetId(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * For code 200 it replaces every BasicUserInfo field, including is_you, with the server's
	 * values. Any parse error is swallowed and leaves BasicUserInfo as it was apart from code.
	 */
	private void parseGetId(String result) {
		Log.v(TAG, "parseGetId");

		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject temp;
			temp = (JSONObject) jsonParser.nextValue();
			BasicUserInfo.code = temp.getInt("code");

			if (BasicUserInfo.code == 200) {
				JSONObject temps = temp.getJSONObject("data");
				BasicUserInfo.u_name = temps.getString("u_name");
				BasicUserInfo.u_email = temps.getString("u_email");
				BasicUserInfo.u_tel = temps.getString("u_tel");
				BasicUserInfo.u_username = temps.getString("u_username");
				BasicUserInfo.u_password = temps.getString("u_password");
				BasicUserInfo.u_id = temps.getString("u_id");
				Log.v("PersonalDetailsBasicUserInfo.u_id", BasicUserInfo.u_id);
				BasicUserInfo.u_gender = temps.getString("u_gender");
				BasicUserInfo.ip_from = temps.getString("ip_from");
				BasicUserInfo.is_you = temps.getString("is_you");

			}
		} catch (Exception e) {

		}

	}

	/**
	 * The main profile loader. It shows placeholders on the first run, fetches profile and
	 * dynamics in the background, then fills the page and starts the album and avatar loads.
	 */
	public class AsynUserInfo extends AsyncTask<Integer, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isRefreshFirst) {
				fans_progressBar.setVisibility(View.VISIBLE);
				atten_progressBar.setVisibility(View.VISIBLE);
				money_progressBar.setVisibility(View.VISIBLE);
				tv_fansNumber.setVisibility(View.GONE);
				tv_attentionNumber.setVisibility(View.GONE);
				RL_Info.setVisibility(View.GONE);
				isRefreshFirst = false;
			}
		}

		@Override
		protected Void doInBackground(Integer... params) {
			Log.v(TAG, "AsynUserInfo" + ":doInBackground");
			getUserInfo();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			fans_progressBar.setVisibility(View.GONE);
			atten_progressBar.setVisibility(View.GONE);
			money_progressBar.setVisibility(View.GONE);
			if (rl_personal != null) {
				rl_personal.setVisibility(View.VISIBLE);
			}
			if (rl_login != null) {
				rl_login.setVisibility(View.GONE);
			}
			tv_fansNumber.setVisibility(View.VISIBLE);
			tv_attentionNumber.setVisibility(View.VISIBLE);
			RL_Info.setVisibility(View.VISIBLE);
			tv_selfname.setText(selfInformation.uTrueName);
			if ("1".equals(selfInformation.uGender)) {
				iv_selfsex.setImageResource(R.drawable.man_icon_l);
			} else {
				iv_selfsex.setImageResource(R.drawable.women_icon_l);
			}
			tv_selflevel.setText(selfInformation.uLevel);
			if (selfDyanaAdapter != null) {
				Log.v(TAG, "selfDyanaAdapter.notifyDataSetChanged()");
				// An empty dynamics list swaps the list for the no-dynamics text, and a non-empty
				// one notifies the adapter. Only the other-user layout creates selfDyanaAdapter.
				if (dynaFriendSelf.dynaFriendSelfTempArray.size() == 0) {
					lv_scanInfo.setVisibility(View.GONE);
					tv_noDyn.setVisibility(View.VISIBLE);

				} else {
					selfDyanaAdapter.notifyDataSetChanged();
				}

			}
			// The title shows the viewed user's name for someone else and a fixed label for one's
			// own page. currentId must be non-null here.
			if (!currentId.equals(BasicUserInfo.u_id)) {
				tv_title.setText(selfInformation.uTrueName);
			} else {
				tv_title.setText("我");
			}
			tv_lexiangMoney.setText(lexiangValue.score + "");
			if (dialog != null) {
				dialog.dismiss();
			}

			tv_fansNumber.setText(selfInformation.uFans);
			tv_attentionNumber.setText(selfInformation.uAttention);
			lLayoutInfoPage.setEnabled(true);
			if (currentId != null && (BasicUserInfo.u_id != null)) {
				if (currentId.equals(BasicUserInfo.u_id)) {
					if (iv_isNewFan != null) {
						// The badge shows only when the server count exceeds the stored one and is
						// non-zero. With lastFan -1 and 3 fans it shows, and with 0 fans it stays
						// hidden.
						if (lastFan < selfInformation.fans
								&& selfInformation.fans != 0) {
							iv_isNewFan.setVisibility(View.VISIBLE);
						} else {
							iv_isNewFan.setVisibility(View.GONE);
						}
					}

				}
			}

			// The album load starts only after the profile arrives, so its empty-state choice
			// already has the final currentId.
			AsynGetPho asynGetPho = new AsynGetPho();
			asynGetPho.execute(620);
			if (BasicUserInfo.u_id != null
					&& !BasicUserInfo.u_id.equals(currentId)) {
				if (iv_atten != null) {
					iv_atten.setVisibility(View.VISIBLE);
					if ("1".equals(selfInformation.is_guanzhu)) {
						iv_atten.setImageResource(R.drawable.qxgz);
					} else {
						iv_atten.setImageResource(R.drawable.gz);
					}
				}
			}
			AsynGetSelfPho asynGetSelfPho = new AsynGetSelfPho();
			asynGetSelfPho.execute("612");
		}
	}

	/**
	 * Background photo load followed by the same row layout as the GETALBUM case. The adapter
	 * already shares latestImageArray through setDatas.
	 */
	public class AsynGetPho extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			getPho();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.v(TAG, "AsynGetPho:onPostExecute");
			if (latestImageArray.size() == 0) {
				hs_null.setVisibility(View.GONE);
				if (currentId == BasicUserInfo.u_id
						|| (currentId != null && currentId.equals(BasicUserInfo.u_id))) {
					iv_nullGrid.setBackgroundResource(R.drawable.pic_pre2);
				} else {
					iv_nullGrid.setBackgroundResource(R.drawable.pic_pre1);
				}
				iv_nullGrid.setVisibility(View.VISIBLE);
			} else {
				hs_null.setVisibility(View.VISIBLE);
				iv_nullGrid.setVisibility(View.GONE);
				LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) gv_gallery
						.getLayoutParams();
				linearParams.width = latestImageArray.size()
						* gridViewWidth + 20;
				Log.v("linearParams.width",
						linearParams.width + "");
				Log.v("latestImageArray.size()",
						latestImageArray.size() + "");
				gv_gallery.setLayoutParams(linearParams);
				gv_gallery.setColumnWidth(gridViewWidth);
				gv_gallery.setNumColumns(latestImageArray.size());
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Downloads the avatar from Global.photo_url, which parseUserInfo set during the preceding
	 * AsynUserInfo run.
	 */
	public class AsynGetSelfPho extends AsyncTask<String, Void, Void> {
		String result;

		@Override
		protected Void doInBackground(String... params) {
			bitmapSelfPhoto = downloadBitmapByCwj(Global.photo_url);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			iv_selfphoto.setImageBitmap(bitmapSelfPhoto);
		}
	}

	/**
	 * Grid adapter for photo thumbnails with its own loader. setDatas stores the given list
	 * reference, so later changes to that list are what the grid shows.
	 */
	class ImageAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mLayoutInflate;
		private AsyncImageLoader asyncImageLoader;
		private List<LatestImage> latestImageArrays;

		public void setDatas(ArrayList<LatestImage> latestImageArray2) {
			this.latestImageArrays = latestImageArray2;
		}

		public ImageAdapter(Context context) {
			mContext = context;
			mLayoutInflate = LayoutInflater.from(context);
			asyncImageLoader = new AsyncImageLoader();
			latestImageArrays = new ArrayList<LatestImage>();
		}

		@Override
		public int getCount() {
			return latestImageArrays.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewUserPhone viewUserPhone;
			if (convertView == null) {

				convertView = mLayoutInflate.inflate(R.layout.person_gallery,
						null);
				viewUserPhone = new ViewUserPhone(convertView);
				convertView.setTag(viewUserPhone);

			} else {
				viewUserPhone = (ViewUserPhone) convertView.getTag();
			}
			Bitmap cachedImage = null;
			// The thumbnail URL is the tag that the load callback searches for, so a recycled cell
			// does not get another photo.
			viewUserPhone.getpersonGallery().setTag(this.latestImageArrays.get(position).thumbnail);
			try {
				cachedImage = asyncImageLoader.loadDrawable(
						this.latestImageArrays.get(position).thumbnail,
						new ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) gv_gallery
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null
										&& imageDrawable != null) {
									imageViewByTag.setImageBitmap(imageDrawable);
								}

							}
						});
			} catch (Exception e) {
			}
			Bitmap bitmap = null;

			// The cell height is the scaled bitmap's height plus 10: the scaled placeholder when
			// nothing is cached, otherwise the scaled cached thumbnail, while the unscaled
			// thumbnail is what is displayed.
			if (cachedImage == null) {
				bitmap = AdapterWidth.formatHWById(R.drawable.preload280, 4, 8,
						mContext);
				viewUserPhone.getpersonGallery().setImageBitmap(bitmap);
			} else {

				bitmap = AdapterWidth.formatHW(cachedImage, 4, 8);
				viewUserPhone.getpersonGallery().setImageBitmap(cachedImage);
			}
			viewUserPhone.getpersonGallery().getLayoutParams().height = bitmap
					.getHeight() + 10;
			viewUserPhone.getpersonGallery().setScaleType(
					ImageView.ScaleType.CENTER_CROP);
			// A tap posts CLEAR_ALLBUMS with the cell's position, which the handler uses to open
			// the full-size overlay.
			viewUserPhone.getpersonGallery().setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							Message message = new Message();
							message.what = CLEAR_ALLBUMS;
							message.obj = position;
							handler.sendMessage(message);
						}
					});
			return convertView;
		}

	};

	// Colours the text between the first two '#' marks
	public void changeTextColor(int position, String str) {
		// Replacing each '#' with a space keeps the length unchanged, so the stored positions
		// still match the new text. For "ab#cd#e" they are 2 and 5, and the span covers 2 up to
		// but not including 6, colouring " cd " in orange. With fewer than two marks no span is
		// set.
		Log.v("PersonalDetailschangeTextColor,str", str);
		int j = 0;
		for (int i = 0; i < str.length(); ++i) {
			char temp = str.charAt(i);
			if (temp == '#') {
				index[j++] = i;
			}
			if (j == 2) {
				break;
			}
		}

		String s = str.replace('#', ' ');
		Log.v("PersonalDetailsafter,replace", s);
		SpannableString style = new SpannableString(s);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.argb(255, 255,
				102, 0));
		if (j == 2) {
			style.setSpan(span, index[0], index[1] + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		viewHolderDyna.tv_selfDynaName.setText(style);

	}

	/**
	 * Maps the tapped row to an intent action and extras. The info page gets the full profile for
	 * one's own id and a smaller set for others. Opening the fans list stores the current count so
	 * the badge clears. The SMS action is checked against the server date before it opens.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.lLayoutInfoPage:
			if (BasicUserInfo.u_id.equals(currentId)) {
				actionParameter = "jstv.lexiang.InfoPage";
				intent.putExtra("uId", selfInformation.uId);
				intent.putExtra("uName", selfInformation.uTrueName);
				intent.putExtra("uLevel", selfInformation.uLevel);
				intent.putExtra("uEmail", selfInformation.uEmail);
				intent.putExtra("u_bridate", selfInformation.u_bridate);
				// A gender already set on BasicUserInfo, for example from login, takes priority
				// over the one in the fetched profile.
				if (BasicUserInfo.u_gender == null
						|| "".equals(BasicUserInfo.u_gender)) {
					intent.putExtra("uGender", selfInformation.uGender);
				}else{
					intent.putExtra("uGender", BasicUserInfo.u_gender);
				}
				intent.putExtra("uTrueName", selfInformation.uTrueName);
				intent.putExtra("uDate", selfInformation.uDate);
				intent.putExtra("uLive", selfInformation.uLive);
				intent.putExtra("uPhoto", selfInformation.uPhoto);
				intent.putExtra("u_tel", selfInformation.u_tel);
				intent.putExtra("u_signature", selfInformation.u_signature);
				intent.putExtra("u_email2", selfInformation.u_email2);
				System.out.println("hahaha");
			} else {
				actionParameter = "jstv.lexiang.OtherPage";
				intent.putExtra("u_email2", selfInformation.u_email2);
				intent.putExtra("uDate", selfInformation.uDate);
				intent.putExtra("u_bridate", selfInformation.u_bridate);
				intent.putExtra("uLive", selfInformation.uLive);
				intent.putExtra("u_signature", selfInformation.u_signature);
				intent.putExtra("uName", selfInformation.uTrueName);
				intent.putExtra("uGender", selfInformation.uGender);
				intent.putExtra("uPhoto", selfInformation.uPhoto);
			}
			break;
		case R.id.lLayout_fans:
			if (lastFan < selfInformation.fans) {
				lastFan = selfInformation.fans;
				SharedPreferences.Editor fansNumEdit = getSharedPreferences(
						"fansNum", MODE_PRIVATE).edit();
				fansNumEdit.putInt("fansNum", lastFan);
				fansNumEdit.commit();
			}
			actionParameter = "jstv.lexiang.fansList";
			intent.putExtra("currentId", currentId);
			break;
		case R.id.lLayout_attention:
			actionParameter = "jstv.lexiang.attentionList";
			intent.putExtra("currentId", currentId);
			break;

		case R.id.lLayout_mailInbox:
			actionParameter = "jstv.lexiang.mailInBox";

			break;
		case R.id.lLayout_Reservation:
			actionParameter = "jstv.lexiang.myReservation";
			break;

		case R.id.lLayout_albumpho:
			actionParameter = "jstv.lexiang.AlbumPho";
			intent.putExtra("currentId", currentId);
			break;
		case R.id.lLayout_myFootSteps:
			actionParameter = "jstv.lexiang.myFootSteps";
			break;
		case R.id.lLayout_myFavorite:
			actionParameter = "jstv.lexiang.myFavorite";
			break;
		case R.id.lLayout_myRunningWater:
			actionParameter = "jstv.lxtv.RunningWater";
			break;
		case R.id.lLayout_mySms:
			actionParameter = "jstv.lexiang.SendSms";
			break;

		}
		// An id not matched above leaves actionParameter as the previous tap set it; before any
		// tap it is null and the equals call throws.
		intent.setAction(actionParameter);
		if (actionParameter.equals("jstv.lexiang.SendSms")) {
			AsyncGetSmsTime agt = new AsyncGetSmsTime();
			agt.execute(513);
		} else {
			startActivity(intent);
		}
	}

	/**
	 * Sends a GET with the URL-encoded signed-in id through Global.urlChange and a 3 s connect
	 * timeout, and returns the body with a newline after each line. It throws on any network
	 * error, which runnableSign catches.
	 */
	public String getSign() throws Exception {
		String result = URLEncoder.encode(BasicUserInfo.u_id
				+ "");
		String params = "uid=" + result;
		String resultData = "";
		String s = "http://score.example/api/pushScoreusercheckin.aspx?"
				+ params;
		s = Global.urlChange(s);
		URL url = new URL(s);
		Log.v("getSign()", url.toString());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(3000);
		conn.setRequestMethod("GET");
		InputStream stream = conn.getInputStream();
		InputStreamReader in = new InputStreamReader(stream);
		BufferedReader buffere = new BufferedReader(in);
		String line = null;

		while ((line = buffere.readLine()) != null) {
			resultData += line + "\n";
		}
		in.close();
		conn.disconnect();
		return resultData;
	}

	/**
	 * Flag "0" calls the save endpoint and "1" the delete endpoint, both with uid and frid in the
	 * query. The call is a GET with a 3 s connect timeout, and the body is returned line by line.
	 */
	public String addOrCancel(String uid, String friendId, String flag)
			throws Exception {
		String params = "uid=" + uid + "&frid=" + friendId;
		String resultData = "";
		URL url = null;
		Log.v("PersonalDetailsaddOrCancel,flag", flag);
		if ("0".equals(flag)) {
			url = new URL("http://ucenter.example/mobile/saveFriend.php?"
					+ params);
		} else if ("1".equals(flag)) {
			url = new URL("http://ucenter.example/mobile/deleFriend.php?"
					+ params);
		}
		Log.v("PersonalDetailsaddOrCancel", url.toString());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(3000);
		conn.setRequestMethod("GET");
		InputStream stream = conn.getInputStream();
		InputStreamReader in = new InputStreamReader(stream);
		BufferedReader buffere = new BufferedReader(in);
		String line = null;

		while ((line = buffere.readLine()) != null) {
			resultData += line + "\n";
		}
		in.close();
		conn.disconnect();
		return resultData;
	}

	/**
	 * Runs on mThread. If the request or parse fails, isSignSuccess keeps its old value, so a
	 * failed first try reports HAV_SIGN rather than an error.
	 */
	private Runnable runnableSign = new Runnable() {

		@Override
		public void run() {
			try {
				String resultData = getSign();
				parseLexiangSign(resultData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isSignSuccess == 1) {
				Message message = new Message();
				message.what = SIGN;
				handler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = HAV_SIGN;
				handler.sendMessage(message);
			}

		}
	};

	/**
	 * Copies the default display's size into the static width_px and height_px.
	 */
	private void initWidthAndHeight() {
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		int screenHeight = display.getHeight();
		int screenWidth = display.getWidth();
		width_px = screenWidth;
		height_px = screenHeight;
	}

	/**
	 * Clears the saved user id in "statistics" and drops is_you to "0". When a guest id ("yk") is
	 * stored it briefly becomes currentId, though currentId is set to "" further down either way.
	 * It resets the fan baseline to -1, clears globals and the photo list, overwrites the "config"
	 * entries and shows the login form. The fansNum field now points at the "statistics"
	 * preferences.
	 */
	@SuppressWarnings("deprecation")
	private void userLogOut() {
		fansNum = getSharedPreferences("statistics", MODE_PRIVATE);
		String userid = fansNum.getString("userid", "");
		String ykid = fansNum.getString("yk", "");
		SharedPreferences.Editor editor = fansNum.edit();
		if (userid == null || "".equals(userid)) {

		} else {
			editor.putString("userid", "");
			editor.commit();
			if(ykid==null||"".equals(ykid)){
				BasicUserInfo.is_you = "0";
			}else{
				currentId = ykid;
				BasicUserInfo.is_you = "0";
			}
		}
		Log.v(TAG, "账户注销");
		SharedPreferences.Editor fansNumEdit = getSharedPreferences("fansNum",
				MODE_PRIVATE).edit();
		fansNumEdit.putInt("fansNum", -1);
		lastFan = -1;
		fansNumEdit.commit();
		rl_personal.setVisibility(View.GONE);
		rl_login.setVisibility(View.VISIBLE);
		tv_textiew1.setText("登录");
		btn_login.setClickable(true);
		btn_register.setClickable(true);
		iv_sign.setClickable(true);
		iv_sign.setAlpha(255);
		Global.bwUserID = "0";
		Global.m_strLoginName = "";
		Global.m_strPassWord = "";
		Global.m_strNickName = "";
		Global.lexiangMoney = 0;
		Global.m_id = "0";
		Global.photo_url = "";
		currentId = "";
		bitmapSelfPhoto = null;
		latestImageArray.clear();

		SharedPreferences.Editor editors = getSharedPreferences("config", MODE_PRIVATE)
				.edit();
		editors.putString("uid", Global.bwUserID);
		editors.putString("username", Global.m_strLoginName);
		editors.putString("password", Global.m_strPassWord);
		editors.putString("nickname", Global.m_strNickName);
		editors.commit();

		// The form height can only be measured after layout, so a pre-draw listener reads
		// edt_Name's height once, stores it in mLinearLayoutHeight and sizes the form to three
		// rows. It returns true so drawing goes on.
		ViewTreeObserver vto = edt_Name.getViewTreeObserver();
		vto.addOnPreDrawListener(new OnPreDrawListener() {
			boolean isFirst = true;

			@Override
			public boolean onPreDraw() {
				if (isFirst) {
					isFirst = false;
					mLinearLayoutHeight = edt_Name.getMeasuredHeight();
					LayoutParams linearParams = (LayoutParams) mLinearLayout
							.getLayoutParams();
					linearParams.height = 3 * mLinearLayoutHeight;
					mLinearLayout.setLayoutParams(linearParams);
				}
				return true;
			}
		});
	}

	/**
	 * Broadcasts a media-mounted intent for external storage so the media scanner indexes the
	 * newly taken photo.
	 */
	public void allScan() {
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
				.parse("file://" + Environment.getExternalStorageDirectory())));
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v(TAG, "onActivityResult");
		// Request 2 comes back from SmsReg and switches to the profile only if registration there
		// marked the user signed in. Request 3 is Settings' logout.
		if (requestCode == 2) {

			if (resultCode == RESULT_OK && BasicUserInfo.is_you == "1") {
				rl_personal.setVisibility(View.VISIBLE);
				rl_login.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				btn_login.setClickable(false);
				btn_register.setClickable(false);
				AsynUserInfo asynUserInfo = new AsynUserInfo();
				asynUserInfo.execute(620);
				AsynGetMoney asynGetMoney = new AsynGetMoney();
				asynGetMoney.execute(620);
			}
		} else if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				Log.v(TAG, "requestCode == 3,resultCode == RESULT_OK");

				userLogOut();

			}
		} else if (requestCode == CAMERA_REQUEST_CODE) {
			allScan();
			if (resultCode == RESULT_OK) {
				Log.v(TAG, "requestCode == 4,resultCode == RESULT_OK");
				Intent intent = new Intent();
				intent.putExtra("imgPath", imgPath);
				intent.setClass(this, UpLoadPhoto.class);
				startActivity(intent);


			}
		}
	}

	/**
	 * Builds the photo menu sized from lLayout_background's current width minus 50, so the layout
	 * must already be laid out. The capture button writes to one fixed file path, creating its
	 * parent folder first, and then dismisses the window.
	 */
	private PopupWindow getPopupWindow(final Context ct) {
		final PopupWindow window = new PopupWindow(ct);
		Log.v(TAG, "getPopupWindow");
		View contentView = LayoutInflater.from(ct).inflate(
				R.layout.popwindow, null);
		window.setContentView(contentView);
		window.setWidth(lLayout_background.getWidth() - 50);
		window.setHeight((SplashScreen.screenheight_px / 3));
		((Button) contentView.findViewById(R.id.btn_popcancel))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						window.dismiss();
					}
				});
		((Button) contentView.findViewById(R.id.btn_photograp))
				.setOnClickListener(new OnClickListener() {
					@SuppressLint("SdCardPath")
					@Override
					public void onClick(View view) {
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);

							imgPath = "/sdcard/temppp.jpg";
							File vFile = new File(imgPath);
							if (!vFile.exists()) {
								File vDirPath = vFile.getParentFile();
								vDirPath.mkdirs();
							}
							photoUri = Uri.fromFile(vFile);
							Log.v(TAG + "提交照片的地址", photoUri.toString());
							intentFromCapture.putExtra(
									MediaStore.EXTRA_OUTPUT, photoUri);
							startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
						} else {
							Toast.makeText(PersonalDetails.this, "SD卡不存在",
									Toast.LENGTH_LONG).show();
						}
						window.dismiss();
					}
				});
		((Button) contentView.findViewById(R.id.btn_upload))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				});
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		return window;
	}

	/**
	 * Downloads with AndroidHttpClient. Any status other than 200 or any exception returns null,
	 * and the client is closed in the finally block on every path. The entity's content is
	 * consumed after decoding.
	 */
	static Bitmap downloadBitmapByCwj(String url) {
		final AndroidHttpClient client = AndroidHttpClient
				.newInstance("ImageDownloader");
		final HttpGet getRequest = new HttpGet(url);
		Bitmap bitmap = null;
		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				Log.e("cwjDebug", "Error " + statusCode
						+ " while retrieving bitmap from " + url);
				return null;
			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent();
					bitmap = BitmapFactory.decodeStream(inputStream);
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			getRequest.abort();
			return null;
		} finally {
			if (client != null) {

				client.close();
			}
		}
		return bitmap;
	}

	/**
	 * Sends a follow when is_guanzhu is "0" and an unfollow otherwise. It flips is_guanzhu only
	 * when the reply contains a fixed success text, then always posts REFRESH_ATTEN, unless an
	 * exception skips both.
	 */
	private class AddOrCancelThread extends Thread{
		@Override
		public void run() {
			super.run();
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("mid",
						BasicUserInfo.u_id));
				nameValuePairs.add(new BasicNameValuePair("fid", currentId));
				String result;
				String guanzhu = selfInformation.is_guanzhu;
				if ("0".equals(guanzhu)) {
					nameValuePairs
							.add(new BasicNameValuePair("attention", "1"));
					Log.i("wlh", "                  添加关注");
					result = JSONProvider.getJSONDataHttp(GlobalUrl.AddFanss,
							nameValuePairs);
				} else {
					nameValuePairs.add(new BasicNameValuePair("attention", "0"));
					Log.i("wlh", "                  取消关注");
					result = JSONProvider.getJSONDataHttp(GlobalUrl.DelFanss,
							nameValuePairs);
				}
				if (result.contains("操作成功")) {
					if ("1".equals(selfInformation.is_guanzhu)) {
						selfInformation.is_guanzhu = "0";
					} else {
						selfInformation.is_guanzhu = "1";
					}
				}
				handler.sendEmptyMessage(REFRESH_ATTEN);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
