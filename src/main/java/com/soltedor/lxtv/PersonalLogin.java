/*
 * Runs a login and registration form and, for a signed-in user, a profile page with fan and follow
 * counts, a coin balance, a strip of recent album thumbnails and an activity feed, all fetched
 * from HTTP JSON services. Button listeners start worker threads or AsyncTasks; these parse
 * replies into shared fields such as logInfo, regInfo, selfInformation, lexiangValue and
 * latestImageArray. Threads then post a what code to handler, which changes views on the UI
 * thread. Session data lives in the static holders BasicUserInfo and Global and is persisted to
 * the config, statistics and fansNum preferences, which userLogOut resets. findView must have
 * bound the views before any handler branch or task that touches them runs, and AsynUserInfo
 * chains the album and avatar downloads after the profile arrives.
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
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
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
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
 * Implements OnClickListener so every shortcut row registered in findView goes through the single
 * onClick switch, which picks an implicit intent action by view id.
 */
@SuppressLint("NewApi")
public  class PersonalLogin extends BaseActivity implements OnClickListener {
	private  Button btn_login;
	private  Button btn_register;
	private  EditText edt_Name;
	private  EditText edt_Password;
	private  EditText edt_NicName;
	private  RelativeLayout rl_personal;
	private  RelativeLayout rl_login;
	private GridView gv_gallery;
	/**
	 * Column width in pixels for the album strip, set in onCreate as a quarter of the splash
	 * screen width minus 10. A 720 px wide screen gives 720/4-10 = 170, and the strip is sized to
	 * this width times the image count plus 20.
	 */
	private int gridViewWidth;
	private int gridViewHeight;
	private RadioGroup rg_gender;
	private RelativeLayout mRelativeLayout;
	private RelativeLayout mGender;
	/**
	 * Overlay shown while a login or registration thread runs; the CON_FAIL, LOGIN_SUCCESS and
	 * RES_SUCCESS handler branches and onActivityResult hide it again.
	 */
	RelativeLayout mProgressBar;
	/**
	 * Form container whose height is a multiple of mLinearLayoutHeight: three rows on the login
	 * page, six on the registration page.
	 */
	RelativeLayout mLinearLayout;
	private ImageView iv_nullGrid;
	private HorizontalScrollView hs_null;
	private HorizontialListViewPro horizontialListView;
	/**
	 * File path given to the camera as its output and later handed to UpLoadPhoto once the capture
	 * returns with RESULT_OK.
	 */
	String imgPath;
	Uri photoUri;
	private Animation myAnimation_Alpha;
	private Animation myAnimation_Scale;
	private Animation myAnimation_Translate;
	private Animation myAnimation_Rotate;
	/**
	 * Request code for the camera intent; onActivityResult matches it to rescan storage and open
	 * the upload screen.
	 */
	private final int CAMERA_REQUEST_CODE=4;
	private  final String TAG = "PersonalDetails";	
	/**
	 * Lets AsynUserInfo show its loading placeholders only on its first run; later refreshes keep
	 * the old numbers visible while new ones load.
	 */
	private   boolean isRefreshFirst = true;
	private   Bitmap photo = null;
	private TextView tv_title;
	private  ScrollView sv_list;
	private ImageView iv_sendMail;
	private LinearLayout linearLayout5;
	private ImageButton oneKeyReturn;
	private RelativeLayout lLayout_background;
	private ImageView iv_atten;
	private LinearLayout fLayoutFan;
	private LinearLayout fLayoutAttention;
	private LinearLayout fLayoutMainInBox;
	private LinearLayout fLayoutReservation;
	private LinearLayout fLayoutAlbumpho;
	private LinearLayout fLayoutMyFavorite;
	private LinearLayout fLayoutSendSms;
	private LinearLayout fLayoutMyFootSteps;
	private LinearLayout lLayoutInfoPage;
	private LinearLayout lLayout_myRunningWater;
	private ImageView iv_sign;
	private ImageButton ib_setting;
	private ImageButton ib_setting2;
	private ImageView iv_isNewInBox;
	private ImageView iv_isNewFan;
	public static String userName ;
	
	/**
	 * Sign-in worker thread. The sign icon only starts a new one while this is null, and the SIGN
	 * and HAV_SIGN handler branches clear it, so at most one sign request is in flight at a time.
	 */
	private Thread mThread;

	private  Bitmap bitmapSelfPhoto;
	// 他人页面的id 
	private  String currentId = "";  
	// 当前页面是否是登录页面 
	private  boolean loginMode = true;     
	// 返回字符串 
	private String m_msgWhat  =""; 
	/**
	 * Height of one input row, measured from edt_Name by the pre-draw listener that userLogOut
	 * installs. It stays 0 until that listener runs, and pageToLogin and pageToRegister size the
	 * form from it.
	 */
	int mLinearLayoutHeight = 0;
	// 性别 
	private String value  = ""; 
	
	/**
	 * Message codes that worker threads and adapters post to handler; each value selects one
	 * branch of handleMessage, so they must stay distinct.
	 */
	private final int ERROR 		 = 0;    //关闭dialog 
	private final int DIALOG        = 3;     //显示dialog 
	private final int SIGN          = 5;     //签到动态
	private final int HAV_SIGN      = 6;     //已签到
	private final int GETALBUM      = 7;     //最新相册
	private final int CON_FAIL      = 8;     //与服务器连接失败
	private final int LOGIN_SUCCESS = 9;     //登录成功 
	private final int RES_SUCCESS   = 10;	 //注册成功 
	private final int CLEAR_ALLBUMS   = 14;	 
	private final int UPDATE_FAN = 11;       //更新粉丝  
	private final int UPDATE_MONEY = 12;     //更新乐币  
	private final int REFRESH_ATTEN = 13;    //刷新关注状态 
	public static int width_px;
	public static int height_px;
	
	
	//===================self 动态===================
	private TextView tv_lexiangMoney;                           //乐享币 
	private SelfDynaAdapter selfDyanaAdapter = null;            //动态 adapter 
	private ListView lv_scanInfo;                                //个人动态 
	private TextView tv_fansNumber;
	private TextView tv_attentionNumber;
	private TextView tv_selflevel;
	private TextView tv_selfname;
	private ImageView iv_selfsex;
	private ImageView iv_selfphoto;
	private RelativeLayout RL_Info;
	private TextView fans_progressBar;
	private TextView atten_progressBar;
	private TextView money_progressBar;
	private TextView tv_noDyn;
	private TextView tv_textiew1;
	/**
	 * Fan count the user last saw, loaded from the fansNum preferences with -1 when nothing is
	 * stored. AsynUserInfo shows the new-fan badge when the server count is higher and not zero.
	 */
	private int lastFan = -1;
	private SharedPreferences fansNum;
	
	// 高亮的在array里的索引  
	private int [] index = new int[2]; 

	// 是否有新邮件     
	private String isHasNew = "0";
	
	/**
	 * Intent action picked by onClick. It is kept as a field because AsyncGetSmsTime reads it
	 * later in onPostExecute to open the SMS screen.
	 */
	private String actionParameter;
	
	/**
	 * result field of the last sign-in reply. 1 posts SIGN; any other value, including the initial
	 * 0 left when the request fails before parsing, posts HAV_SIGN.
	 */
	private int isSignSuccess; //是否签到成功 
	
	/**
	 * Image loader for feed avatars, created by the SelfDynaAdapter constructor and replaced by a
	 * default-constructed loader each time the CLEAR_ALLBUMS branch opens a large photo.
	 */
	private AsyncImageLoader asyncImageLoader;
	
	private ImageAdapter iamgeAdapter;
	
	
	/**
	 * 构造方法 
	 */
	public PersonalLogin() { }
	
	
	/**
	 * Description: 得到用户信息   
	 */
	private void getUserInfo() {
		// Runs on the AsynUserInfo worker thread. It posts uid as the signed-in BasicUserInfo.u_id
		// and fid as currentId, the page being shown, and parses the reply into selfInformation. A
		// network failure leaves result empty.
		long time1 = System.currentTimeMillis()/1000;
		String result = "";
		try {	
			Log.i("wlh", "当前的用户编号           "+currentId);
			Log.i("wlh", "fid编号           "+BasicUserInfo.u_id);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
            nameValuePairs.add(new BasicNameValuePair("uid",BasicUserInfo.u_id));
            nameValuePairs.add(new BasicNameValuePair("fid",currentId));
            result = JSONProvider.getJSONDataHttp(GlobalUrl.GetUserinfo, nameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.i("wlh", "获取用户信息返回结果                         "+result);
		long time2 = System.currentTimeMillis()/1000;
		Log.v("PersonalDetails获取个人信息的时间是:",time2-time1+"");
		Log.v(TAG,"UserInfo:"+result);
		// With an empty string the fail check passes and the tokenizer throws a JSONException
		// inside parseUserInfo, which is caught, so selfInformation keeps its previous values.
		parseUserInfo(result);
	}

	/**
	 * Description: 获取乐享币...
	 * @return 
	 */
	private int getLexiangMoney(){
		String lexiangMoneyResult = "";
		String url = "";
		try {
			// The URL is built from currentId, so the balance belongs to the page being viewed,
			// not always the signed-in user; parseLexiangMoney decides whether to copy it into
			// Global.
			url = "http://hd.broadcaster.example/bkbladmin/api/getuserscore.aspx?uid="+ currentId;
			lexiangMoneyResult = JSONProvider.getJSONData(Global.urlChange(url));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Log.i("wlh", "不知道+阿斯顿发送到发送到                                 "+lexiangMoneyResult);
		parseLexiangMoney(lexiangMoneyResult);
		
		// UPDATE_MONEY is returned whatever the parse outcome. AsynGetMoney ignores the return
		// value and reads lexiangValue directly.
		return UPDATE_MONEY;
	}
	

	
	/**
	 * Description: 请求最新相册
	 */
	private void getPho(){
		String result = "";
		try {
			Log.v(TAG,"相册线程开始");
			// Requests the latest album list for currentId. parseAlbum replaces latestImageArray
			// only when the reply is longer than four characters, so a failed request keeps the
			// thumbnails already shown.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("uid",currentId));
            result = JSONProvider.getJSONDataHttp(GlobalUrl.TransferGetTenPhotoList, nameValuePairs);
            Log.v(TAG," 相册 request :  "+result);
            Log.v("wlh", "获取最新相册数据                 "+result);
		} catch (Exception e1) {
			e1.printStackTrace();
		} 
		parseAlbum(result);
		Log.v("wlh", "获取最新相册数据      "+result);
	
	}
	
	
	/**
	 * Album entries written by parseAlbum on a worker thread and read on the UI thread by
	 * ImageAdapter, the GETALBUM branch and AsynGetPho; userLogOut clears it.
	 */
	private 	ArrayList<LatestImage> latestImageArray = new ArrayList<LatestImage>();

	/**
	 * One album entry, with every field copied as a string from the reply. thumbnail is shown in
	 * the strip and img_path is loaded when that thumbnail is tapped.
	 */
	private class LatestImage{
		public String id;                 //公用 
		public String u_id;               //公用 
		public String img_name;           //公用 
		public String img_path;           //公用 
		public String thumbnail ;
		public String group_id;
		public String create_time ;
		
	}
	
	
	
	/**
	 * Description: 朋友动态
	 */
	private class DynaFriendSelf{
		/**
		 * Status code of the last feed reply; only 200 lets parseDyna read the data array.
		 * SelfDynaAdapter renders dynaFriendSelfTempArray.
		 */
		public int    code;
		public  ArrayList<DynaFriendSelfTemp> dynaFriendSelfTempArray = new ArrayList<DynaFriendSelfTemp>();
	}
	
	
	/**
	 * Description: 朋友动态
	 */
	private class DynaFriendSelfTemp{
		/**
		 * classified_id decides how SelfDynaAdapter.getView splits action into the highlighted
		 * text and the topic bubble; u_photo is blanked by parseDyna unless it contains the http
		 * prefix.
		 */
		public int    d_id;
		public String d_time;
		public String action;
		public int    u_id;
		public String u_name;
		public int    classified_id;
		public String u_photo;
	}
	
	
	/**
	 * Description: 解析朋友动态     动态
	 * @param strResult
	 */
	private DynaFriendSelf dynaFriendSelf = new DynaFriendSelf();
	/**
	 * Fills dynaFriendSelf from a feed reply. Entries are appended to the existing list, and the
	 * loop breaks right after index 9, so one call adds at most ten. A missing key throws and
	 * stops the loop, keeping the entries read before it.
	 */
	private void parseDyna(String strResult) {
		Log.v("parseDyna","parseDyna");
		try {
			JSONObject jsonO = new JSONObject(strResult);
			dynaFriendSelf.code = jsonO.getInt("code");
			if (dynaFriendSelf.code == 200) {
				JSONArray jsonObjs = jsonO.getJSONArray("data");
				for(int i=0;i<jsonObjs.length();i++){
					DynaFriendSelfTemp dynaFriendSelfTemp = new DynaFriendSelfTemp();
					JSONObject json = (JSONObject) jsonObjs.opt(i); 
					dynaFriendSelfTemp.d_id           = json.getInt("d_id");
					dynaFriendSelfTemp.d_time         = json.getString("d_time");
					dynaFriendSelfTemp.action         = json.getString("action");
					dynaFriendSelfTemp.u_id           = json.getInt("u_id");
					dynaFriendSelfTemp.u_name         = json.getString("u_name");
					dynaFriendSelfTemp.classified_id  = json.getInt("classified_id");
					
					// An empty user name is shown as the guest label 游客 so the feed line never
					// starts with a blank name.
					if ("".equals(dynaFriendSelfTemp.u_name)) {
						dynaFriendSelfTemp.u_name = "游客";
					}
					
					dynaFriendSelfTemp.u_photo        = json.getString("u_photo");
					// Avatar values without the http prefix are blanked, so only full URLs reach
					// the image loader in getView.
					if (dynaFriendSelfTemp.u_photo.contains("http://")) {
					} else {
						dynaFriendSelfTemp.u_photo = "";
					}
					
					dynaFriendSelf.dynaFriendSelfTempArray.add(dynaFriendSelfTemp);
					
					// 提取前十条记录 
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
	 * Description: 解析最新相册
	 * @param strResult
	 */
	private void parseAlbum(String strResult) {
		Log.v("parseAlbum","parseAlbum");
		try {
			Log.v("parseAlbum:strResult.length",strResult.length()+"");
			// Replies of four characters or fewer, including the empty string from a failed
			// request, count as no data and leave latestImageArray untouched. Longer replies clear
			// it first, so it holds only the last parsed reply; a JSONException midway keeps the
			// entries parsed before it.
			if (strResult.length() > 4) {
				latestImageArray.clear();
				JSONObject jsonO = new JSONObject(strResult);
				JSONArray jsonObjs = jsonO.getJSONArray("data");
			
				for(int i=0;i<jsonObjs.length();i++){
					LatestImage latestImage = new LatestImage();
					JSONObject json = (JSONObject) jsonObjs.opt(i); 
					latestImage.id           = json.getString("id");
					latestImage.u_id         = json.getString("u_id");
					latestImage.img_name     = json.getString("img_name");
					latestImage.img_path     = json.getString("img_path");
					latestImage.thumbnail    = json.getString("thumbnail");
					latestImage.group_id     = json.getString("group_id");
					latestImage.create_time  = json.getString("create_time");
					latestImageArray.add(latestImage);
				}
				Log.i("wlh", "最新相册的数据        "+latestImageArray.size());
			}
			else {
				Log.v("解析数据为空", "解析数据位空");
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	// 个人信息 
	private SelfInfomation selfInformation = new SelfInfomation();
	// 乐享币信息 
	private LexiangValue lexiangValue = new LexiangValue();
	
	/**
	 * Last coin reply: uId is the owner of the score, and score is what tv_lexiangMoney shows. The
	 * SIGN branch displays score plus 20.
	 */
	private class LexiangValue{
		public int uId;
		public int score;
	}
	
	/**
	 * Description: 解析乐享币数
	 * @param strResult
	 */
	private void parseLexiangMoney(String strResult) {
		// Reads one JSON object into lexiangValue. The score becomes Global.lexiangMoney only when
		// the reply's uid, turned into a string, equals the signed-in BasicUserInfo.u_id; for
		// example uid 1001 matches "1001".
		Log.v("PersonalDetailsparseLexiangMoney","parseLexiangMoney");
		JSONObject jsonObject ;
		try {
			JSONTokener jsonParser = new JSONTokener(strResult);
			jsonObject = (JSONObject) jsonParser.nextValue();
			lexiangValue.uId   =    jsonObject.getInt("uid");
			lexiangValue.score =    jsonObject.getInt("score");
			if (BasicUserInfo.u_id.equals(lexiangValue.uId+"")) {
				Log.v("PersonalDetails是当前用户","BasicUserInfo.u_id.equals(lexiangValue.uId)");
				Global.lexiangMoney = lexiangValue.score; 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	
	/**
	 * Description: 解析签到结果
	 * @param strResult
	 */
	private void parseLexiangSign(String strResult) {
		// Reads only the result field into isSignSuccess. On a JSONException the field keeps its
		// previous value, which runnableSign then uses.
		Log.v("parseLexiangSign","parseLexiangSign");
		JSONTokener jsonParser;
		JSONObject jsonObject ;
		try {
			jsonParser = new JSONTokener(strResult);
			jsonObject = (JSONObject) jsonParser.nextValue();
			isSignSuccess =    jsonObject.getInt("result");
			Log.v("PersonalDetailsisSignSuccess",isSignSuccess+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	 
	/**
	 * 解析用户信息,保存到 selfInformation
	 * @param strResult
	 */
	private void parseUserInfo(String strResult ) {
		Log.v("parseUserInfo","parseUserInfo");

		// A reply containing fail anywhere is skipped entirely, leaving selfInformation as it was.
		if(!strResult.contains("fail")){

			System.out.println("执行了 parseUserInfo 动作!!!");
			JSONTokener jsonParser;
			JSONObject jsonObject1 ;
			JSONObject slefInfo;
			try {
				jsonParser = new JSONTokener(strResult);
				jsonObject1 = (JSONObject) jsonParser.nextValue();
				slefInfo = jsonObject1.getJSONObject("data");
				selfInformation.uId          =    slefInfo.getString("uid");
				selfInformation.uName        =    slefInfo.getString("username");
				Log.i("wlh", slefInfo.getString("username")+"  --==++++++++++++++++++++");
				selfInformation.uGender      =    slefInfo.getString("gender");
				// uLevel is always the literal 00, which AsynUserInfo writes to tv_selflevel;
				// ip_from below is fixed the same way and is not read from the reply.
				selfInformation.uLevel       =    "00";
				selfInformation.uPhoto       =    slefInfo.getString("head_pic");
				selfInformation.uFans        =    slefInfo.getString("facenum");
				selfInformation.uEmail       =    slefInfo.getString("email");
				selfInformation.uDate        =    slefInfo.getString("createdate");
				selfInformation.u_bridate    =    slefInfo.getString("birthday");
				selfInformation.uTrueName    =    slefInfo.getString("truename");
				selfInformation.uLive        =    slefInfo.getString("address");
				// The head picture URL is also published to Global.photo_url, which AsynGetSelfPho
				// downloads after AsynUserInfo finishes.
				Global.photo_url             =    selfInformation.uPhoto;
				
				// is_you is the inverse of the member field: member 0 gives 1, any other value
				// gives 0.
				if(slefInfo.getString("member").equals("0")){
					selfInformation.is_you = "1";
				}else{
					selfInformation.is_you = "0";
				}
				selfInformation.ip_from      =    "1.1.1.1";
				selfInformation.guanzhu       =    slefInfo.getInt("attennum");  //当前关注的人数 
				selfInformation.fans         =    slefInfo.getInt("facenum");  //当前的粉丝数 
				selfInformation.u_tel        =    slefInfo.getString("phone");
				selfInformation.u_signature  =    slefInfo.getString("signature");
				selfInformation.u_email2     =    slefInfo.getString("email"); 
				selfInformation.uAttention   =    slefInfo.getString("attennum");     
				// attention is optional. When it is missing the flag defaults to 1, which selects
				// the qxgz icon and makes the next follow tap send flag 1 to addOrCancel, the
				// remove case in its doc.
				try {
					selfInformation.is_guanzhu   =    slefInfo.getString("attention");     
				} catch (Exception e) {
					selfInformation.is_guanzhu = "1";
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("参数不全了啊！！！");
			}

		}
	}
	
	
	/** 设置动态 adapter 				 */
	class SelfDynaAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mLayoutInflate;

		/**
		 * Also creates the activity-wide asyncImageLoader with the application context and 1 as
		 * its second argument. That field is shared, so the CLEAR_ALLBUMS branch replacing it
		 * changes the loader that later feed rows use.
		 */
		public SelfDynaAdapter(Context c) {
			mContext = c;
			mLayoutInflate = LayoutInflater.from(mContext);
			 asyncImageLoader = new AsyncImageLoader(getApplicationContext(), 1);
		}

		/**
		 * Row count follows dynaFriendSelf's list, so notifyDataSetChanged must be called after
		 * the list grows.
		 */
		public int getCount() {
			return dynaFriendSelf.dynaFriendSelfTempArray.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses each row's holder through the view tag. The holder is stored in the activity
		 * field viewHolderDyna because changeTextColor writes into that field's name view, so the
		 * field must be assigned before changeTextColor runs at the end.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.v(TAG,"getView()");
			if (convertView == null) {
				viewHolderDyna = new ViewHolderDyna();
				convertView = mLayoutInflate.inflate(R.layout.activity_dyn_friend,null);
				viewHolderDyna.rl_pop           =(RelativeLayout)  convertView.findViewById(R.id.RL_POP);
				viewHolderDyna.tv_what          =(TextView)        convertView.findViewById(R.id.tv_what);
				viewHolderDyna.tv_selfDynaTime  =(TextView)        convertView.findViewById(R.id.tv_dynFriendTime);
				viewHolderDyna.tv_selfDynaName  =(TextView)        convertView.findViewById(R.id.tv_dynFriendName);
				viewHolderDyna.iv_selfDynaPho   =(ImageView)       convertView.findViewById(R.id.iv_dynFriendPho);
				viewHolderDyna.smallIcons       =(ImageView)       convertView.findViewById(R.id.smallIcons);
				convertView.setTag(viewHolderDyna);
			} else {
				viewHolderDyna = (ViewHolderDyna) convertView.getTag();
			}
			Bitmap cachedImage = null;
			// The avatar view is tagged with its URL. The async callback looks the view up by that
			// tag inside lv_scanInfo, so a recycled row now showing another user never receives a
			// late image.
			viewHolderDyna.iv_selfDynaPho.setTag(dynaFriendSelf.dynaFriendSelfTempArray.get(position).u_photo);
			try {
				cachedImage = asyncImageLoader.loadDrawable(
						dynaFriendSelf.dynaFriendSelfTempArray.get(position).u_photo,
						new ImageCallback() {
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) lv_scanInfo
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageBitmap(imageDrawable);
								} else {
								}
							}
						});
			} catch (Exception e) {
			}

			// A bitmap returned at once by the loader is shown directly; otherwise the default
			// h_user avatar stays until the callback sets the downloaded one.
			if (cachedImage == null) {
				viewHolderDyna.iv_selfDynaPho.setImageResource(R.drawable.h_user);

			} else {
				viewHolderDyna.iv_selfDynaPho.setImageBitmap(cachedImage);
			}
			// 日期格式化 
			Log.v("test",dynaFriendSelf.dynaFriendSelfTempArray.get(position).d_time);
			String time = dynaFriendSelf.dynaFriendSelfTempArray.get(position).d_time;
			
				// d_time is parsed as yyyy-MM-dd HH:mm:ss and turned into a relative label from
				// the gap in whole seconds: 30 gives 刚刚, 150 gives 150/60 = 2 分钟前, 7300 gives
				// 7300/3600 = 2 小时前, and a gap a little over one day gives 昨天. Other gaps keep the
				// raw timestamp string.
				DateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
				Date date = null;
				try {
					date = dateFormat.parse(time);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				long pastTime  = date.getTime()/1000;
				long currentTime = System.currentTimeMillis()/1000;
				Log.v("PersonalDetailspastTime",pastTime+"");
				Log.v("PersonalDetailscurrentTime",currentTime+"");
				
				if(currentTime - pastTime<60){
					time = "刚刚";
				}else if(currentTime - pastTime<3600&&currentTime - pastTime > 60){
					time = (currentTime - pastTime )/60+"分钟前";
				}
				else if(currentTime - pastTime<24*60*60&&currentTime - pastTime > 60*60){
					time = (currentTime - pastTime )/3600+"小时前";
				}
				else if(currentTime - pastTime > 24*60*60&&currentTime - pastTime <2*24*60*60-pastTime%2400){
					time = "昨天";
				}
				
			viewHolderDyna.tv_selfDynaTime.setText(time);
			
			viewHolderDyna.smallIcons.setVisibility(View.GONE);

			int classfied_id = dynaFriendSelf.dynaFriendSelfTempArray.get(position).classified_id;
			String content = "";
			String topic = "";
			
			// The topic bubble is hidden by default and shown only for classified ids 2, 3 and 5,
			// the cases that split action at its last # into text and topic.
			viewHolderDyna.rl_pop.setVisibility(View.GONE);
			
			String action = dynaFriendSelf.dynaFriendSelfTempArray.get(position).action;
			switch (classfied_id) {
			case 1:             //普通动态 
				content = action;
				break;

			case 2:             //直播 
				viewHolderDyna.rl_pop.setVisibility(View.VISIBLE);
				// With action "watched #Show#News", the last # is the one after Show, so topic
				// becomes News and content keeps "watched #Show#" before 直播 is appended. Without
				// any #, indexSharp is -1, the whole action becomes the topic and content is only
				// the suffix.
				int indexSharp = action.lastIndexOf("#");
				topic = action.substring(indexSharp+1, action.length());
				content = action.substring(0, indexSharp+1);
				content = content+"直播" ;
				break;
				
			case 3:             //互动话题  
				viewHolderDyna.rl_pop.setVisibility(View.VISIBLE);
				indexSharp = action.lastIndexOf("#");
				topic = action.substring(indexSharp+1, action.length());
				content = action.substring(0, indexSharp+1);
				content = content+"的互动话题" ;
				break;
			
			case 5:             //标题  
				viewHolderDyna.rl_pop.setVisibility(View.VISIBLE);
				indexSharp = action.lastIndexOf("#");
				topic = action.substring(indexSharp+1, action.length());
				content = action.substring(0, indexSharp+1);
				break;
				
			case 7: 
				content = action;
				break;
			
			case 6: 
				content = action;
				break;
				
			case 8: 
				content = action;
				break;
				
			case 9: 
				content = action;
				break;
				
			case 10: 
				content = action;
				break;
				
			case 11: 
				content = action;
				break;
				
			case 12: 
				content = action;
				break;
				
			case 13: 
				content = action;
				break;
				
			case 14: 
				content = action;
				break;
				
			case 15: 
				content = action;
				break;
				
			default:
				content = action;
				break;
			}
			
			viewHolderDyna.tv_what.setText(topic);
			// The user name and two spaces go in front of the content; changeTextColor then
			// colours the stretch between the first two # marks and puts the result in the name
			// view.
			content = dynaFriendSelf.dynaFriendSelfTempArray.get(position).u_name +"  "+content;
			changeTextColor(position, content);
			return convertView;
		}
	}

	/**
	 * Cached child views of one feed row, stored as the row view's tag so findViewById runs once
	 * per inflated row.
	 */
	static class ViewHolderDyna {      
		
		TextView  tv_selfDynaName;
		RelativeLayout rl_pop;
		ImageView iv_selfDynaPho;
		TextView tv_what;
		TextView tv_selfDynaTime;
		TextView  tv_selfAction;
		ImageView smallIcons;
		
	}

	/**
	 * Profile of the page being viewed, filled by parseUserInfo. guanzhu and fans are integer
	 * copies of the counts that uAttention and uFans hold as text; the integer fans drives the
	 * new-fan comparison.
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
		public String u_tel;
		public int guanzhu;
		public int fans;
		private String u_signature;
		public String u_email2;
		public String uAttention;
		private String is_guanzhu;
		
	}
	
	
	/**
	 * Holder of the row that SelfDynaAdapter.getView bound most recently; changeTextColor writes
	 * into it.
	 */
	ViewHolderDyna viewHolderDyna = null;       //设置一条动态显示的控件
	private ProgressDialog dialog;

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs on the
	 * UI thread and is the one place where worker results reach the views.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);		
			Log.v(TAG,TAG + ":handler");		
			Log.v(TAG+"msg.what:",msg.what+"");
			
			switch (msg.what) {
				case SIGN: //	签到动态
					// The balance shown and stored globally is the last fetched score plus the 20
					// granted for signing in; a score of 130 shows 150. The icon is then disabled
					// and dimmed to alpha 100 until userLogOut restores it.
					tv_lexiangMoney.setText((lexiangValue.score + 20)+"");
					Global.lexiangMoney = lexiangValue.score + 20;
					new AlertDialog.Builder(PersonalLogin.this).setMessage("签到有礼！乐乐送你20乐豆，明天记得早点来哦").setPositiveButton("确定", null).show();
					iv_sign.setClickable(false);
					iv_sign.setAlpha(100);
					// Clearing mThread lets a later click start a new request, though the icon
					// stays unclickable until logout re-enables it.
					mThread = null;
					break;
				case HAV_SIGN: //	已经签到动态 
					new AlertDialog.Builder(PersonalLogin.this).setMessage("你已经来过啦，明天记得再来哦~快去参加互动赚乐豆吧！").setPositiveButton("确定", null).show();
					iv_sign.setClickable(false);
					iv_sign.setAlpha(100);
					mThread = null;
					break;
				// Switches between the empty-album image and the horizontal strip, sizing the grid
				// to one column per image; with gridViewWidth 170 and 3 images the grid is
				// 170*3+20 = 530 px wide.
				case GETALBUM: //	最新相册
					if (latestImageArray.size()==0) {
						hs_null.setVisibility(View.GONE);
						// A different empty-state image is used for the own page than for another
						// user's page.
						if (currentId == BasicUserInfo.u_id) {
							iv_nullGrid.setBackgroundResource(R.drawable.pic_pre2);
						}else {
							iv_nullGrid.setBackgroundResource(R.drawable.pic_pre1);
						}
						iv_nullGrid.setVisibility(View.VISIBLE);
					}else {
						hs_null.setVisibility(View.VISIBLE);
						iv_nullGrid.setVisibility(View.GONE);
						LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) gv_gallery.getLayoutParams();
						linearParams.width = gridViewWidth*latestImageArray.size()+(20);
						Log.v("linearParams.width",linearParams.width+"");
						Log.v("latestImageArray.size()",latestImageArray.size()+"");
						gv_gallery.setLayoutParams(linearParams);
						gv_gallery.setColumnWidth(gridViewWidth);
						gv_gallery.setNumColumns(latestImageArray.size());
						
						iamgeAdapter.notifyDataSetChanged();
					}
					break;
					
				case CON_FAIL:  //	链接服务器失败 
					// m_msgWhat holds the specific reason set by SendLogin, parseLoginInfo or
					// SendRegister; when it is empty a generic connection message is shown. The
					// overlay is hidden and both buttons re-enabled so the user can retry.
					if (m_msgWhat.length()==0) {
						Toast.makeText(getApplicationContext(), "与服务器连接失败，请检查网络连接",Toast.LENGTH_SHORT).show(); 
					}else {
						Toast.makeText(getApplicationContext(), m_msgWhat,Toast.LENGTH_SHORT).show(); 	
					}
					
					mProgressBar.setVisibility(View.GONE);
					// 设置是否可以点击 
					btn_login.setClickable(true);
					btn_register.setClickable(true);
					break;
					
				case ERROR:  //	关闭dialog 
						if (dialog != null) {
							dialog.dismiss();
						}
					break;
				// Runs after SendLogin has already set BasicUserInfo.u_id and the Global names;
				// this branch moves the remaining profile fields from logInfo into BasicUserInfo
				// and persists them before the activity closes.
				case LOGIN_SUCCESS:  //	登录成功  :设置登录成功后的用户信息.
					Log.v(TAG,"LOGIN_SUCCESS");
					Log.v(TAG+"sendLogin():Global.m_strNickName",Global.m_strNickName);
					Global.m_strLoginName = edt_Name.getText().toString();
					Global.m_strPassWord = edt_Password.getText().toString();
					
					BasicUserInfo.is_you = "1";
					BasicUserInfo.u_tel = logInfo.u_tel;
					BasicUserInfo.u_email = logInfo.u_email;
					BasicUserInfo.u_name = logInfo.u_name;
					BasicUserInfo.u_gender = logInfo.u_gender;

					BasicUserInfo.u_username = logInfo.u_username;
					BasicUserInfo.address = logInfo.address;
					
					// The session is written to the config preferences key by key; both this
					// editor and the statistics editor commit before finish is called, so the data
					// is saved even though the screen closes right after.
					SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
					editor.putString("uid", Global.bwUserID);
					editor.putString("username",Global.m_strLoginName);
					editor.remove("password");
					editor.putString("nickname",Global.m_strNickName);
					editor.putString("BasicUserInfo.u_id",BasicUserInfo.u_id);
				    editor.putString("BasicUserInfo.is_you",BasicUserInfo.is_you);
					editor.putString("BasicUserInfo.u_name",BasicUserInfo.u_name);
					editor.putString("BasicUserInfo.u_password",edt_Password.getText().toString());
					editor.putString("BasicUserInfo.u_email",BasicUserInfo.u_email);
					editor.putString("BasicUserInfo.u_tel",BasicUserInfo.u_tel);
					editor.putString("BasicUserInfo.u_username",BasicUserInfo.u_username);
					editor.putString("BasicUserInfo.u_gender",BasicUserInfo.u_gender);
					// 地址 
					editor.putString("BasicUserInfo.address",BasicUserInfo.address);
					Log.v("PersonalDetailssendLogin():Global.m_strNickName",Global.m_strNickName);
					Global.m_id = BasicUserInfo.u_id;
	
					BasicUserInfo.id = BasicUserInfo.u_id;
					// The statistics preferences keep the user id under userid; userLogOut reads
					// and clears that key.
					SharedPreferences.Editor editorsatice = getSharedPreferences("statistics", MODE_PRIVATE).edit(); 
					editorsatice.putString("userid", BasicUserInfo.u_id);//将id保存到统计 
					editorsatice.commit();
					
					editor.commit();
					rl_personal.setVisibility(View.VISIBLE);
					rl_login.setVisibility(View.GONE);
					currentId = BasicUserInfo.u_id; 
					btn_login.setClickable(false);
					btn_register.setClickable(false);
					mProgressBar.setVisibility(View.GONE);
					
					finish();
					
					break;
				// After registration the personal panel is shown and the profile and coin tasks
				// start; their onPostExecute methods fill the panel. Neither task reads the
				// integer passed to execute.
				case RES_SUCCESS:  //	 注册成功 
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
	
				// Shows a cancelable progress dialog kept in dialog, which the ERROR branch and
				// AsynUserInfo.onPostExecute dismiss.
				case DIALOG:  //	显示dialog 
					dialog = ProgressDialog.show(PersonalLogin.this, "请稍等...","获取数据中...", true);
					dialog.setCancelable(true);
					break;	
					
					
				// Posted by AddOrCancelThread after every attempt, whether or not the flag
				// flipped, so the icon always matches is_guanzhu.
				case REFRESH_ATTEN:  //	刷新关注 
					if ("1".equals(selfInformation.is_guanzhu)) {
						iv_atten.setImageResource(R.drawable.qxgz);
					}else {
						iv_atten.setImageResource(R.drawable.gz);
					}
					break;
					
				// msg.obj is the Integer grid position posted by ImageAdapter. The entry's
				// full-size img_path is loaded into a new ImageView laid over lLayout_background,
				// and tapping that overlay removes it.
				case CLEAR_ALLBUMS:  //	显示相册大图 
					asyncImageLoader = new AsyncImageLoader();
					final int pos = (Integer) msg.obj;
					Log.v(TAG+"handler","CLEAR_ALLBUMS");
					Log.v(TAG+"latestImageArray.get(pos).thumbnail",latestImageArray.get(pos).thumbnail);
					final ImageView iv = new ImageView(PersonalLogin.this);
				
					Bitmap bitmap = null;
					try {
						bitmap = asyncImageLoader.loadDrawable(
				    			latestImageArray.get(pos).img_path,
								new ImageCallback() {
									public void imageLoaded(Bitmap imageDrawable,String imageUrl) {
										Log.v(TAG+"handler+asyncImageLoader", "imageLoaded");

										if (imageDrawable != null) {
											// 设置图片
											iv.setImageBitmap(imageDrawable);	
											// 设置填充父控件
											iv.setScaleType(ScaleType.FIT_CENTER);
								            RelativeLayout.LayoutParams fullSize = new RelativeLayout.LayoutParams
								            (LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT); 
								            fullSize.addRule(RelativeLayout.CENTER_IN_PARENT);
			 
								            lLayout_background.addView(iv, fullSize);
											iv.setOnClickListener(new OnClickListener() {
												public void onClick(View v) {
													Log.v(TAG+"onClick", "onClick");
													lLayout_background.removeView(iv);
													
												}
											});
										} 
									}});
					} catch (Exception e) {
					}
					// On a cache miss only a placeholder bitmap is set and the view is not added
					// yet; the callback adds it once the download arrives, so nothing appears
					// until then.
					if (bitmap == null) {
						Log.v(TAG+"CLEARALBUM", "bitmap == null");
						bitmap = AdapterWidth.formatHWById(R.drawable.pic_btm,2,5,PersonalLogin.this);
						iv.setImageBitmap(bitmap);
					}else {
						// On a cache hit the view is added at once, centred and filling the
						// parent, with the same tap-to-remove listener the callback would install.
						Log.v(TAG+"CLEARALBUM", "bitmap != null");
						iv.setImageBitmap(bitmap);	
						iv.setScaleType(ScaleType.FIT_CENTER);
			            RelativeLayout.LayoutParams fullSize = new RelativeLayout.LayoutParams
			            (LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT); 
			            fullSize.addRule(RelativeLayout.CENTER_IN_PARENT);

			            lLayout_background.addView(iv, fullSize);
						iv.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Log.v(TAG+"onClick", "onClick");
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
     * 初始化屏幕宽高 
     */ 
    private void initWidthAndHeight() {          
        // Copies the default display size into the static width_px and height_px fields so other
        // code can read them without a Display.
        final WindowManager manage = getWindowManager();          
        final Display display = manage.getDefaultDisplay();          
        final int screenHeight = display.getHeight();          
        final int screenWidth = display.getWidth();                   
        width_px = screenWidth;          
        height_px = screenHeight;          
    } 

	private MyApplication appcation;

	/**
	 * Description: 下载网络图片
	 * @param url
	 * @return
	 */
	public Bitmap getHttpBitmap(String url) {
		// Blocking download with a 6 second connect timeout. Any failure, including a body
		// BitmapFactory cannot decode, yields null, so callers must handle a null bitmap and must
		// call it off the main thread.
		Log.v(TAG,"getHttpBitmap");
		Bitmap bitmap = null;
		try {
			Log.d("url==", url);
			URL myFileURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);			
			appcation = (MyApplication) getApplication();
			// 初始化屏幕宽高 
			initWidthAndHeight();
			Global.m_id = BasicUserInfo.u_id; 		
			
			// The fansNum preferences keep the last fan count the user saw; -1 means nothing is
			// stored yet.
			fansNum = getSharedPreferences("fansNum",MODE_PRIVATE);
			 lastFan = fansNum.getInt("fansNum", -1);
			 Log.v(TAG+"lastFan",lastFan+"");
			// Grid cell sizes come from SplashScreen's static screen dimensions, so those must be
			// set before this activity is created.
			gridViewWidth = SplashScreen.screenwidth_px/4-10;
			gridViewHeight = SplashScreen.screenheight_px/8-20;
			
			
			
			// currentId selects whose page to show; when the caller passes no currentId extra, the
			// signed-in user's id is used.
			currentId = getIntent().getStringExtra("currentId");	
				
			
			if (currentId == null) {
				currentId = BasicUserInfo.u_id;
			}
			
			// The layout is inflated and views are bound only when BasicUserInfo.is_you is "0".
			// For any other value no content view is set, and nothing that touches views may run.
			if ("0".equals(BasicUserInfo.is_you)) {
				
				setContentView(R.layout.loginpersonal);
				findView();
			
			}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume() ;
	}
	
	
	/**
	 * Shrinks the form to three rows, hides the nickname row and gender choice, and masks the
	 * password again; setRegisterListener calls it when returning from the registration page.
	 */
	public void pageToLogin() {
		 RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mLinearLayout.getLayoutParams();
		 linearParams.height = mLinearLayoutHeight*3;
		 mLinearLayout.setLayoutParams(linearParams);
		 mRelativeLayout.setVisibility(View.GONE); 
		 mGender.setVisibility(View.GONE);
		 tv_textiew1.setText("登录");
		 edt_Password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		 btn_login.setText("登录");
		 btn_register.setText("注册");
	}
	
	
	/**
	 * Description: 查找登录注册页面控件
	 */
	private void findViewLoginRes() {
		Log.v("PersonalDetailsfindViewLoginRes","findViewLoginRes");
		 	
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
		// Stores the choice in value as 1 when the checked button's text is 男 and 0 otherwise.
		// value stays empty until a button is checked, which setLoginListener treats as a missing
		// gender.
		rg_gender.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton radioButton = (RadioButton) findViewById(checkedId);
			
				value = radioButton.getText().toString();
				if("男".equals(value)){
					value = "1";
				}else{
					value = "0";
				}
			}
		});
			
		// 动画 
		myAnimation_Alpha = new AlphaAnimation(0.1f, 1.0f);
		// The scale animation grows from the view's centre to 110% in 200 ms; setRegisterListener
		// plays it on the form and both buttons at each page switch.
		myAnimation_Scale = new ScaleAnimation(0.0f, 1.1f, 0.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		myAnimation_Translate = new TranslateAnimation(30.0f, -80.0f, 30.0f, 300.0f);
		myAnimation_Rotate = new RotateAnimation(180.0f, 360.0f, Animation.ABSOLUTE, 250f, Animation.ABSOLUTE, 0f);
		 	
		myAnimation_Alpha.setDuration(5000);//动画时间 毫秒 
		myAnimation_Scale.setDuration(200);
		myAnimation_Translate.setDuration(1000);
		 myAnimation_Rotate.setDuration(1000);
		 	
		edt_Name = (EditText) findViewById(R.id.editText1);
	
		mLinearLayout = (RelativeLayout) findViewById(R.id.changeLayout); 
		mLinearLayout.setVisibility(View.VISIBLE);
		
		// Giving rl_login focus keeps the text fields from taking focus as the panel appears.
		rl_login.setFocusableInTouchMode(true);
		rl_login.setFocusable(true);
		rl_login.requestFocus();
		
		edt_Password = (EditText) findViewById(R.id.editText2);
		edt_NicName = (EditText) findViewById(R.id.editText3);	

		// Requests the soft keyboard for the name field as the form opens.
		InputMethodManager inputManager = (InputMethodManager) edt_Name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		inputManager.showSoftInput(edt_Name, 0);  
	
		// 设置注册监听 
		btn_register.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				if(appcation.handler!=null&&appcation.islogin){
					appcation.handler.sendEmptyMessage(4);
					appcation.islogin = false;
				}
			}
		});
		
		btn_login.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// Only input that CheckUserName accepts as a phone number or an email starts
				// SendLoginThread. The buttons and overlay stay locked until the handler's
				// CON_FAIL or LOGIN_SUCCESS branch runs.
				if (CheckUserName(edt_Name.getText().toString())!= 2){
					mProgressBar.setVisibility(View.VISIBLE); 
					btn_login.setClickable(false);
					btn_register.setClickable(false);
					SendLoginThread login = new SendLoginThread();
					login.start();			
				} else{
					Toast.makeText(getApplicationContext(), "请输入合法的邮箱或者手机号！",Toast.LENGTH_SHORT).show();
				}						
				 // 隐藏输入法 
				 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				 // The keyboard is hidden whether or not validation passed.
				 imm.hideSoftInputFromWindow(edt_Name.getApplicationWindowToken(), 0);  
			}
		});
	}
	
	// 为登录和注册设置 监听 
	public void setAllButton() {
		// Installs the two-mode listeners over those set by findViewLoginRes: the first button
		// then submits login or registration, and the second switches pages.
		setLoginListener();
		setRegisterListener();
	}
	
	
	/**
	 * Description: 切换到注册页面
	 */
	public void pageToRegister() {
		// Grows the form to six rows, shows the nickname and gender rows, shows the password as
		// plain text and clears all three fields; with 48 px rows the form becomes 288 px tall.
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mLinearLayout.getLayoutParams();
		linearParams.height = mLinearLayoutHeight*6;
		Log.v("pageToRegister",mLinearLayoutHeight+"");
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
	
	/**
	 * Description: 界面转换
	 */
	public void setRegisterListener() {
		Log.v("setRegisterListener","setRegisterListener");
		btn_register.setText("返回");
		btn_register.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Log.v("setRegisterListener:loginMode",loginMode+"");
				// loginMode records which page is showing. true means login, so a tap switches to
				// registration, and the flag is then flipped for the next tap.
				if (loginMode == true) { 
					pageToRegister();
				} else {
					pageToLogin();
				}
				loginMode = !loginMode;
				Log.v("setRegisterListener:loginMode","转换后+" + loginMode);
				mLinearLayout.startAnimation(myAnimation_Scale);
				btn_register.startAnimation(myAnimation_Scale);
				btn_login.startAnimation(myAnimation_Scale);
			}
		});
	}
	
	
	/**
	 * Result of the last login reply, written by parseLoginInfo on the login thread and read by
	 * SendLogin and the LOGIN_SUCCESS branch.
	 */
	private LoginInfoCode logInfo = new LoginInfoCode();

	// 设置成员变量 
	 public  class LoginInfoCode{
     	
     	/**
     	 * Server status: 200 is success, 101 and 111 get messages in SendLogin, 115 gets one in
     	 * parseLoginInfo, and any other value fails without a specific message.
     	 */
     	public  int    code;
     	
     	public  String u_name;
     	
     	public  String u_email;
     	
     	public  String u_tel;
     	
     	public String u_id;
     	
     	public String u_username;

     	public String u_gender;
     	
     	public String address;
     	
     }

	
	    /**
	     * Description: 发送登陆信息
	     * @return 
	     * @throws IOException
	     */
		public boolean SendLogin() throws IOException{
			// Runs on SendLoginThread. The name is sent as phone when CheckUserName gives 0 and as
			// email when it gives 1; the click handlers have already rejected 2. It returns true
			// only when the last parsed code is 200.
			Log.v(TAG+"SendLogin","SendLogin");
			String result = "";
			
			boolean isLoginTrue = true;
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		
			String logintext = edt_Name.getText().toString(); 
			if (CheckUserName(logintext)==0) {
				nameValuePairs.add(new BasicNameValuePair("phone",edt_Name.getText().toString()));	
			}else if(CheckUserName(logintext)==1){
				nameValuePairs.add(new BasicNameValuePair("email",edt_Name.getText().toString()));
			}
			
			nameValuePairs.add(new BasicNameValuePair("password",edt_Password.getText().toString()));
			try {
				result = JSONProvider.getJSONDataHttp(GlobalUrl.LoginUrl, nameValuePairs);
				parseLoginInfo(result);
				Log.i("wlh", "登录    "+result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (logInfo.code == 200) {
				isLoginTrue = true;
				// On success the id and names are published to the static holders before the
				// handler runs, so the LOGIN_SUCCESS branch can persist them.
				BasicUserInfo.u_id  = logInfo.u_id;
				Global.m_strLoginName = logInfo.u_username;
				Global.m_strNickName = logInfo.u_name;
				Log.v("PersonalDetailslogInfo.u_name",logInfo.u_name);
				Log.v("PersonalDetailsGlobal.m_strNickName",Global.m_strNickName);
			} else if (logInfo.code == 101) {
				m_msgWhat = "邮箱已存在注册失败";
				isLoginTrue = false;
			} else if (logInfo.code == 111) {
				m_msgWhat = "用户名或密码错误，登录失败";
				isLoginTrue = false;
			} else {
				isLoginTrue = false;
			}
			return isLoginTrue;		
			
		}

	/**
	 * One button serves both pages. In login mode it validates and starts SendLoginThread. In
	 * registration mode it shows a toast for each missing item, an invalid name and an unchosen
	 * gender, and starts SendRegisterThread only when neither is missing.
	 */
	public void setLoginListener() {
		Log.v(TAG,"setLoginListener");
		btn_login.setText("登录");
		btn_login.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Log.v("loginMode",loginMode+"");
				if(loginMode == true){
					if (CheckUserName(edt_Name.getText().toString()) != 2) {
						mProgressBar.setVisibility(View.VISIBLE);
						btn_login.setClickable(false);
						btn_register.setClickable(false);
						SendLoginThread login = new SendLoginThread();
						login.start();			
					} else{
						Toast.makeText(getApplicationContext(), "请输入合法的邮箱或者手机号！",Toast.LENGTH_SHORT).show();
					}				
				}
				else{
					 
					if (CheckUserName(edt_Name.getText().toString()) == 2) {
						Toast.makeText(getApplicationContext(), "请输入合法的邮箱或者手机号！",Toast.LENGTH_SHORT).show();
					} 
					if ("".equals(value)) {
						Toast.makeText(getApplicationContext(), "请选择性别！",Toast.LENGTH_SHORT).show();
					}
					if (CheckUserName(edt_Name.getText().toString()) != 2&&!"".equals(value)) {
						mProgressBar.setVisibility(View.VISIBLE);
						btn_login.setClickable(false);
						btn_register.setClickable(false);
						// The password field is masked again before the registration request
						// starts.
						edt_Password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						Log.v("register.start()","register.start()");
						SendRegisterThread register = new SendRegisterThread();
						register.start();
					}									
				}

			  InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			  imm.hideSoftInputFromWindow(edt_Name.getApplicationWindowToken(), 0);  
			}
		});
	}

	
	 /**
	  * Fields of a successful registration reply as filled by parseRigisterInfo; SendRegister uses
	  * code, u_id, u_username and u_name afterwards.
	  */
	 public  class RegisterInfoCode{
		public  int    code;
		public  String u_name;
		public  String u_email;
		public  String u_tel;
		public  String u_username;
		public  String u_password;
		public  String u_id;
     	public	String u_gender;
	 }
	
	 private RegisterInfoCode regInfo = new RegisterInfoCode();
	

	 /**
	  * Description: 注册信息的解析
	  * @param result
	  */
	private void parseRigisterInfo(String result) {
		// Reads code and, for 200, the data object. Any exception, including a reply that is not a
		// JSON object, is swallowed and leaves regInfo as it was.
		Log.v(TAG,"parseRigisterInfo");		
		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject temp1 = (JSONObject) jsonParser.nextValue();
			regInfo.code = temp1.getInt("code");
			if (regInfo.code == 200) {
				JSONObject temp2 = temp1.getJSONObject("data");
				regInfo.u_name = temp2.getString("u_name");
				regInfo.u_email = temp2.getString("u_email");
				regInfo.u_tel = temp2.getString("u_tel");
				regInfo.u_username = temp2.getString("u_username");
				regInfo.u_password = temp2.getString("u_password");
				regInfo.u_id = temp2.getString("u_id");
				regInfo.u_gender = temp2.getString("u_gender");
			}
		} catch (Exception e) {		}
	}
	
	
	
	 
	
	/**
	 * Description: 登入信息的解析
	 * @param result
	 */
	private void parseLoginInfo(String result){
		// Both u_name and u_username take the truename field. Code 115 sets a password message
		// that CON_FAIL shows. Any exception is swallowed, so logInfo keeps the values of the
		// previous attempt.
		Log.v(TAG,"parseLoginInfo");	
		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject temp1 = (JSONObject) jsonParser.nextValue();
			logInfo.code = temp1.getInt("code");
			if (logInfo.code == 200) {
				JSONObject temp2 = temp1.getJSONObject("data");
				logInfo.u_name = temp2.getString("truename");
				logInfo.u_email = temp2.getString("email");
				logInfo.u_tel = temp2.getString("phone");
				logInfo.u_id = temp2.getString("uid");
				logInfo.u_username = temp2.getString("truename");
				logInfo.u_gender = temp2.getString("gender");
				logInfo.address = temp2.getString("address");
			} else if(logInfo.code == 115){
				m_msgWhat = "密码错误,请重新输入!";
			}
		} catch (Exception e) {}
	}

	
	 /**
	  * Description: 发送注册信息
	  * @return
	  */
	private boolean SendRegister() {			
		// Runs on SendRegisterThread. A password or nickname that is blank after trimming skips
		// the request and sets a message. Otherwise the name field is sent as the email, the phone
		// is sent empty and value carries the gender.
		boolean isRegister = false;
		Log.v(TAG,"SendRegister");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);		
		if (!"".equals(edt_Password.getText().toString().trim())
				&& !"".equals(edt_NicName.getText().toString().trim())) {
			
			
			nameValuePairs.add(new BasicNameValuePair("u_email", edt_Name.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("u_name", edt_NicName.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("u_tel", ""));
			nameValuePairs.add(new BasicNameValuePair("u_password", edt_Password.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("u_gender", value));
			
			String result = "";
			try {
				result = JSONProvider.getJSONDataHttp("http://passport.broadcaster.example/port/registerAction.php", nameValuePairs);

				
				Log.v("PersonalDetailsregister:result",result);
				parseRigisterInfo(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Code 200 publishes the new id as Global.bwUserID and the names to Global. 101 and
			// 111 set messages; other codes return false and leave m_msgWhat unchanged.
			if (regInfo.code == 200) {
				isRegister = true;
				Global.bwUserID = regInfo.u_id;
				Global.m_strLoginName = regInfo.u_username;
				Global.m_strNickName = regInfo.u_name;
				Log.v("Global.m_strNickName",Global.m_strLoginName);
			} else if (regInfo.code == 101) {
				m_msgWhat = "邮箱已存在，注册失败";
				isRegister = false;
			} else if (regInfo.code == 111) {
				m_msgWhat = "用户名或密码错误，登录失败";
				isRegister = false;
			}	
		} else {
			m_msgWhat = "密码或者昵称名不能为空";
		}
		return isRegister;
	}
	
	
	/**
	 * Description: 发送登陆信息的线程
	 *
	 */
	class SendLoginThread extends Thread {
		/**
		 * Turns SendLogin's outcome into a handler message. Both a false result and an IOException
		 * become CON_FAIL, so the form is always either unlocked or closed.
		 */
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
	}

	/**
	 * Description: 发送注册信息的线程
	 */
	class SendRegisterThread extends Thread{  
		/**
		 * On success the entered name, password and nickname go into Global, and the config
		 * preferences are committed before RES_SUCCESS is posted.
		 */
		public void run() {
			if (SendRegister()) {
				Global.m_strLoginName = edt_Name.getText().toString();
				Global.m_strPassWord = edt_Password.getText().toString();
				Global.m_strNickName = edt_NicName.getText().toString();
				SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
				editor.putString("uid", Global.bwUserID);
				editor.putString("username",Global.m_strLoginName);
				editor.remove("password");
				editor.putString("nickname",Global.m_strNickName);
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
	
	// 判断当前用户名是否合法 
	public int CheckUserName(String inputstr)
	{
		Log.v("CheckUserName", "CheckUserName");
	    String checknum = "1(3|4|5|8)\\d+";//匹配手机号码格式           
	    String checkemail = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";//邮箱是否为正确格式
	    if(Pattern.matches(checknum,inputstr)&&inputstr.length()==11)//判断手机号码是否合法
	    {
		   return 0;
	    }
	    
	    else if(Pattern.matches(checkemail,inputstr))//判断邮箱是否合法
	    {    
		    return 1;
	    }
	    else
	    {    
	    	return 2;
	    }                   
	}
	

	/**
	 * Description:查找控件，按钮的监听
	 */
	private void findView() {
		// Binds widgets of both panels in the login layout and wires their listeners, then calls
		// findViewLoginRes, which binds the form and shows the login panel. After onCreate the
		// login panel is therefore visible and the personal panel hidden.
		iv_isNewInBox = (ImageView) findViewById(R.id.iv_isNewInBox);
		iv_isNewFan = (ImageView) findViewById(R.id.iv_isNewFan);
		
		ib_setting = (ImageButton) findViewById(R.id.ib_setting);
		ib_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonalLogin.this, Settings.class);
				intent.putExtra("where", "enter"); 
				// Request code 3 returns to onActivityResult, where RESULT_OK triggers userLogOut;
				// the second settings button starts the same screen without expecting a result.
				startActivityForResult(intent, 3);
			}
		});
		
		ib_setting2 = (ImageButton) findViewById(R.id.ib_setting2);
		ib_setting2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonalLogin.this, Settings.class);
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
		// The info row stays disabled until AsynUserInfo has filled selfInformation, so it cannot
		// send empty extras.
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
				// The null check keeps repeated taps from starting parallel sign requests.
				if (mThread == null) {
					mThread = new Thread(runnableSign);
					mThread.start();
				}
				
			}
		});
		
		// The album grid gets a fresh ImageAdapter over latestImageArray; later changes need
		// notifyDataSetChanged, which the GETALBUM branch calls.
		iamgeAdapter = new ImageAdapter(this);
		gv_gallery.setAdapter(iamgeAdapter);
		gv_gallery.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 透明选中背景 
		// These rows share the activity's onClick, which picks the action from the view id.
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
	 * Description: 查找个人信息页面控件
	 */
	private void findViewInfo() {
		// Binds the profile panel for any user. The follow icon starts invisible, and AsynUserInfo
		// makes it visible only on another user's page.
		Log.v("test","findview2");
		
		iv_atten = (ImageView) findViewById(R.id.iv_atten);
		iv_atten.setVisibility(View.INVISIBLE);
		
		fans_progressBar = (TextView) findViewById(R.id.fans_progressBar);
		atten_progressBar = (TextView) findViewById(R.id.atten_progressBar);
		money_progressBar = (TextView) findViewById(R.id.money_progressBar);
		RL_Info = (RelativeLayout) findViewById(R.id.RL_Info);
		tv_noDyn = (TextView) findViewById(R.id.tv_noDyn);
		Log.v(TAG,"find fans_progressBar!!");
		lv_scanInfo = (ListView) findViewById(R.id.lv_scanInfo);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		sv_list = (ScrollView) findViewById(R.id.sv_list);
		// 解决动态和scrollView滑动冲突 
		lv_scanInfo.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.v(TAG, "onTouch");
				// Stops the outer ScrollView from taking vertical drags while the feed list is
				// touched; returning false lets the list handle the event itself.
				sv_list.requestDisallowInterceptTouchEvent(true);  
				return false;
			}
		});
		
		
		//背景 
		lLayout_background = (RelativeLayout) findViewById(R.id.lLayout_background);
	
		 gv_gallery = (GridView) findViewById(R.id.gridGallery);
		 iv_nullGrid = (ImageView) findViewById(R.id.iv_nullGrid);
		 hs_null = (HorizontalScrollView) findViewById(R.id.hs_null);
		 hs_null.setVisibility(View.VISIBLE);
		 
		 gv_gallery.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 透明选中背景 
		
		 iv_atten.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap starts a new AddOrCancelThread, and the flag flips once per reply that
				// reports success.
				AddOrCancelThread addOrCancelThread = new AddOrCancelThread();
				addOrCancelThread.start();
			}
		});
		//发送邮件 
		iv_sendMail  = (ImageView) findViewById(R.id.iv_sendMail);
		iv_sendMail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonalLogin.this, SendMail.class);
				intent.putExtra("m_f_u_name", selfInformation.uTrueName);
				intent.putExtra("m_f_u_id", currentId+"");
				startActivity(intent);
			}
		});
		
		
		
		linearLayout5 = (LinearLayout) findViewById(R.id.linearLayout5);
		oneKeyReturn = (ImageButton) findViewById(R.id.ib_oneKeyReturn);
		oneKeyReturn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes every activity tracked by ExitApplication and then empties its list.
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
		lLayoutInfoPage.setEnabled(false);
		tv_selfname = (TextView) findViewById(R.id.tv_selfname);
		iv_selfsex = (ImageView) findViewById(R.id.iv_selfsex);
		iv_selfphoto = (ImageView) findViewById(R.id.iv_selfphoto);
		
		tv_fansNumber = (TextView) findViewById(R.id.tv_fansNumber);
		tv_attentionNumber = (TextView) findViewById(R.id.tv_attentionNumber);
		tv_selflevel = (TextView) findViewById(R.id.tv_selflevel);
		
		fLayoutAlbumpho = (LinearLayout) findViewById(R.id.lLayout_albumpho);
		tv_lexiangMoney = (TextView) findViewById(R.id.tv_lexiangMoney);
		
		// Adapters are set after every view is bound, because their callbacks look up views in
		// lv_scanInfo and gv_gallery.
		iamgeAdapter = new ImageAdapter(this);
		gv_gallery.setAdapter(iamgeAdapter);
		
		selfDyanaAdapter = new SelfDynaAdapter(this);
		Log.v(TAG,"selfDyanaAdapter.notifyDataSetChanged()");
		lv_scanInfo.setAdapter(selfDyanaAdapter);
	}

	
	/**
	 * Description: 根据获得的字符串改变颜色
	 */
	public void changeTextColor(int position,String str) {
		Log.v(TAG+"changeTextColor,str",str);
			int j=0;
			// Records the positions of the first two # characters in the shared index array and
			// stops there; j ends at the number found, at most 2.
			for (int i = 0;i<str.length();i++) {  //i 代表一个字符串的索引，j代表一个含有“#”号的字符串的数量
				char temp = str.charAt(i);
				if (temp == '#') {
					index[j++]= i;
				}
				if (j==2) {
					break;
				}
			}
			
			// Replacing each # with a space keeps the string length, so the recorded positions
			// still point at the same places.
			String s = str.replace('#',' ');
			Log.v(TAG + "after,replace", s);
			SpannableString style = new SpannableString(s);
 
			ForegroundColorSpan span = new ForegroundColorSpan(Color.argb(255, 255, 102, 0));
			// Colours from the first # through the second one inclusive in opaque orange. For "Tom
			// #Show#x" the marks sit at 5 and 10, so the span is 5 to 11. With fewer than two
			// marks nothing is coloured.
			if (j==2) {
				style.setSpan(span, index[0], index[1]+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// Writes into whichever row getView bound last, so this method only works when called
			// from getView right after the holder is set.
			viewHolderDyna.tv_selfDynaName.setText(style);
	
		}

	
	
	 @Override
	public void onClick(View v) {
		// Maps the tapped row to an implicit intent action plus extras. Every row except the SMS
		// one starts its activity at once; the SMS row first checks the server date through
		// AsyncGetSmsTime.
		Intent intent = new Intent();
		switch (v.getId()) {      
		 	case R.id.lLayoutInfoPage: //个人资料--基本信息    
		 		// The own-profile and other-profile screens get different extras; on the own page
		 		// a gender saved at login takes precedence over the one in selfInformation.
		 		if (BasicUserInfo.u_id.equals(currentId)) {					
		 			actionParameter = "jstv.lexiang.InfoPage";
					intent.putExtra("uId",selfInformation.uId );
					intent.putExtra("uName", selfInformation.uTrueName);
					intent.putExtra("uLevel", selfInformation.uLevel);
					intent.putExtra("uEmail", selfInformation.uEmail);
					intent.putExtra("u_bridate", selfInformation.u_bridate);
					//如果先登录后再点资料，要以登录时的为准
					if (BasicUserInfo.u_gender!=null&&!"".equals(BasicUserInfo.u_gender)) {
						intent.putExtra("uGender", BasicUserInfo.u_gender);
					}else {
						intent.putExtra("uGender", selfInformation.uGender);
					}
					
					intent.putExtra("uTrueName", selfInformation.uTrueName);
					intent.putExtra("uDate", selfInformation.uDate);
					intent.putExtra("uLive", selfInformation.uLive);
					intent.putExtra("uPhoto", selfInformation.uPhoto);
					intent.putExtra("u_tel", selfInformation.u_tel);
					intent.putExtra("u_signature", selfInformation.u_signature);
					intent.putExtra("u_email2", selfInformation.u_email2);
					System.out.println("hahaha");
				}else {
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
				case R.id.lLayout_fans:            //粉丝												
				    	actionParameter = "jstv.lexiang.fansList";
			    	// Opening the fan list records the current count as seen, so the next
			    	// AsynUserInfo run hides the new-fan badge.
			    	if (lastFan < selfInformation.fans) {
				    	lastFan = selfInformation.fans;
						SharedPreferences.Editor fansNumEdit = getSharedPreferences("fansNum", MODE_PRIVATE).edit();
						fansNumEdit.putInt("fansNum", lastFan);
						fansNumEdit.commit();
					}
					intent.putExtra("currentId", currentId);
				break;
				case R.id.lLayout_attention:      //关注
					actionParameter = "jstv.lexiang.attentionList";
					intent.putExtra("currentId", currentId);
				break;
				case R.id.lLayout_albumpho:              //相册
					actionParameter = "jstv.lexiang.AlbumPho";
					intent.putExtra("currentId", currentId);
				break; 
                         
				case R.id.lLayout_Reservation:		//预约
					actionParameter = "jstv.lexiang.myReservation";
					break;
				case R.id.lLayout_mailInbox:		//收件箱
				actionParameter = "jstv.lexiang.mailInBox";
				break;
				case R.id.lLayout_myFootSteps:		//足迹
								actionParameter = "jstv.lexiang.myFootSteps";
								break;
				
				case R.id.lLayout_myFavorite:		//收藏
				actionParameter = "jstv.lexiang.myFavorite";
				break;
				case R.id.lLayout_myRunningWater:	 //流水
				actionParameter = "jstv.lxtv.RunningWater";
				break;
				case R.id.lLayout_mySms:		//短信祝福
					actionParameter = "jstv.lexiang.SendSms";
				break;
				default:
				break;
		}
		intent.setAction(actionParameter);
		if (!actionParameter.equals("jstv.lexiang.SendSms")) {
			startActivity(intent);
		}else {
			AsyncGetSmsTime agt = new AsyncGetSmsTime();
			agt.execute(513);
		}
	}
	
	 /**
	  * Description: 显示签到情况 
	  */
	private Runnable runnableSign = new Runnable() {
		
		// Runs on mThread. A failure before parsing leaves isSignSuccess unchanged, so with its
		// initial 0 the user sees the already-signed message.
		public void run() {
			try {
				String strResult = getSign();
				parseLexiangSign(strResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isSignSuccess == 1) {
				handler.sendEmptyMessage(SIGN);
			} else {
				handler.sendEmptyMessage(HAV_SIGN);
			}	
		}
	};


	
	/**
	 * Description: 签到信息
	 * @return
	 * @throws Exception
	 */
	public String getSign() throws Exception {
		// Blocking GET with a 3 second connect timeout. The URL goes through Global.urlChange, and
		// the body is returned with a newline after each line; exceptions propagate to
		// runnableSign.
		String result = URLEncoder.encode(BasicUserInfo.u_id + "");
		String params = "uid=" + result;
		String resultData = "";
		URL url = null;			
		String s = "http://hd.broadcaster.example/bkbladmin/api/pushScoreusercheckin.aspx?"+params;
		s = Global.urlChange(s);
		url = new URL(s);
		Log.v("getSign()", url.toString());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(3000);
		conn.setRequestMethod("GET");
		InputStream stream = conn.getInputStream();
		InputStreamReader in = new InputStreamReader(stream);
		BufferedReader buffere = new BufferedReader(in);
		String  line = null;
		while ((line=buffere.readLine())!=null) {
			resultData+=line+"\n";
		}
		in.close();
		conn.disconnect();
			
		return resultData;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		

	}
	

	/**
	 * 添加好友或者删除关注好友
	 * @param userId
	 * @param fanId
	 * @param flag 0:添加好友   1:删除关注好友
	 * @return
	 * @throws Exception
	 */
	  public String addOrCancel(String userId,String fanId,String flag) throws Exception {
		    // flag chooses between the two requests as the doc comment describes; the reply is
		    // returned line by line, and AddOrCancelThread only checks it for success.
		    String params ="uid="+userId+"&frid="+fanId;
			String resultData = "";
			URL url = null;
			Log.v(TAG+"addOrCancel,flag",flag);
			if ("0".equals(flag)) {
			 url = new URL("http://i.broadcaster.example/ucenter/mobile/saveFriend.php?" + params);
			}else if("1".equals(flag)){
				 url = new URL("http://i.broadcaster.example/ucenter/mobile/deleFriend.php?" + params);
			}
			
			Log.v(TAG+"addOrCancel", url.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("GET");
			InputStream stream = conn.getInputStream();
			InputStreamReader in = new InputStreamReader(stream);
			BufferedReader buffere = new BufferedReader(in);
			String  line = null;
			while ((line=buffere.readLine())!=null) {
				resultData+=line+"\n";
			}
			in.close();
			conn.disconnect();		
		return resultData;
	    }
	    
	    /**
	     * Description:  添加或删除关注 
	     */ 
	    private  class AddOrCancelThread extends Thread {

			@Override
			public void run() {
				super.run();
				try {
					// is_guanzhu also serves as the request flag: 1 asks for removal and 0 for
					// adding, and it flips only when the reply contains success.
					String addOrCancels = addOrCancel(BasicUserInfo.u_id,currentId+"",selfInformation.is_guanzhu);
					if(addOrCancels.contains("success")){
						 if ("1".equals(selfInformation.is_guanzhu)) {
							selfInformation.is_guanzhu = "0";
						}else {
							selfInformation.is_guanzhu = "1";
						}
					}
					handler.sendEmptyMessage(REFRESH_ATTEN);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
	    }
	    
		
	    /**
		 * Description: 得到新信息
		 */
		private void getNewMessage() { 
			// Sets isHasNew from the reply. On any failure it keeps its previous value, initially
			// 0, so the inbox badge stays hidden.
			try {
				String isHasNewResult = "";
				String url = "http://i.broadcaster.example/ucenter/mobile/isHasNewMessage.php?uid="+BasicUserInfo.u_id;
				Log.v(TAG,"request getNewMessage:"+url);
				isHasNewResult = JSONProvider.getJSONData(url);
				JSONTokener jsonParser = new JSONTokener(isHasNewResult);
				JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
				isHasNew = jsonObj.getString("isHasNew");
				Log.v(TAG+"isHasNew",isHasNew);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	    /**
	     * Description: 以POST方式请求url并返回响应文本 
	     */
		public static String posturl(String url) {
			// Never returns null. A failure to connect returns text starting with Fail to
			// establish, a failure while reading returns Fail to convert net stream!, and
			// otherwise the UTF-8 body comes back with a newline after each line.
			String result = null;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url);
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				result = "Fail to convert net stream!";
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "utf-8"));
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null)
					{
						sb.append(line + "\n");
					}
					is.close();
					result = sb.toString();
				} catch (Exception e) {
				}
			} catch (Exception e) {
				result = "Fail to establish http connection!" + e.toString();
				return result;
			}
			return result;
		}
		
		/**
		 * Description: 得到用户的Id 信息
		 * @param strResult
		 */
		private void parseGetId(String strResult) {
			// Copies a registration reply straight into BasicUserInfo, is_you included. Exceptions
			// are swallowed, so a missing field leaves the holder partly updated.
			Log.v(TAG,"parseGetId");	
			try {
				JSONTokener jsonParser = new JSONTokener(strResult);
				JSONObject temp1 = (JSONObject) jsonParser.nextValue();
				BasicUserInfo.code = temp1.getInt("code");
				
				if (BasicUserInfo.code == 200) {
					JSONObject temp2 = temp1.getJSONObject("data");
					BasicUserInfo.u_name = temp2.getString("u_name");
					BasicUserInfo.u_email = temp2.getString("u_email");
					BasicUserInfo.u_tel = temp2.getString("u_tel");
					BasicUserInfo.u_username = temp2.getString("u_username");
					BasicUserInfo.u_password = temp2.getString("u_password");
					BasicUserInfo.u_id = temp2.getString("u_id");
					Log.v(TAG+"BasicUserInfo.u_id",BasicUserInfo.u_id);
					BasicUserInfo.u_gender = temp2.getString("u_gender");
					BasicUserInfo.ip_from = temp2.getString("ip_from");
					BasicUserInfo.is_you = temp2.getString("is_you");
				}
			} catch (Exception e) {}
		}

		/**
		 * Description: 向服务器发送请求，得到用户的id等信息
		 */
		private void getId() {
			// Registers a guest account whose email is made unique by appending the device id and
			// the current milliseconds, with a fixed guest name and password, then parses the
			// reply into BasicUserInfo. Reading the device id needs the phone state permission.
			String result = "";     
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId  = tm.getDeviceId();
			long currentTime = System.currentTimeMillis();
			nameValuePairs.add(new BasicNameValuePair("u_email", "anonymous@broadcaster.example" + deviceId + currentTime));
			nameValuePairs.add(new BasicNameValuePair("u_name", "游客"));
			nameValuePairs.add(new BasicNameValuePair("u_password", "123456"));
			nameValuePairs.add(new BasicNameValuePair("is_mobile_post", "1"));
			try {
				result = JSONProvider.getJSONDataHttp("http://passport.broadcaster.example/port/registerAction.php", nameValuePairs);
				Log.v(TAG+"request:register","http://passport.broadcaster.example/port/registerAction.php " + nameValuePairs );		
				Log.v(TAG+"request:response","http://passport.broadcaster.example/port/registerAction.php " + result);
			    parseGetId(result);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
		}
		
		// 通知媒体库扫描存储卡 
		public void allScan() {
			// Broadcasts a media-mounted intent for the external storage root so a new camera file
			// appears in galleries; onActivityResult sends it on every camera return.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.parse("file://" + Environment.getExternalStorageDirectory())));
		}

		/**
		 * Description: 获取用户id 信息并保存线程
		 *
		 */
		public class AsynGetId extends AsyncTask<Integer, Void, Void>{

			@Override
			protected Void doInBackground(Integer... params) {
				// Runs getId on a worker thread; onPostExecute then persists the id, is_you and
				// coin balance to config on the UI thread.
				getId();
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
				editor.putInt("lexiangMoney", Global.lexiangMoney);
				editor.putString("BasicUserInfo.u_id",BasicUserInfo.u_id);
				editor.putString("BasicUserInfo.is_you",BasicUserInfo.is_you);
				editor.putString("BasicUserInfo.u_tel",BasicUserInfo.u_name);
				editor.putString("BasicUserInfo.u_tel",BasicUserInfo.u_password);
				editor.putString("BasicUserInfo.u_tel",BasicUserInfo.u_username);
				editor.putString("BasicUserInfo.u_tel",BasicUserInfo.u_gender);
				editor.putString("BasicUserInfo.u_tel",BasicUserInfo.ip_from);
				
				Log.v("BasicUserInfo.u_id",BasicUserInfo.u_id);
				Log.v("BasicUserInfo.is_you",BasicUserInfo.is_you);
				Log.v("BasicUserInfo.u_name",BasicUserInfo.u_name);
				Log.v("BasicUserInfo.u_email",BasicUserInfo.u_email);
				Log.v("BasicUserInfo.u_tel",BasicUserInfo.u_tel);
				Log.v("BasicUserInfo.u_username",BasicUserInfo.u_username);
				Log.v("BasicUserInfo.u_gender",BasicUserInfo.u_gender);
				Log.v("BasicUserInfo.ip_from",BasicUserInfo.ip_from);
				editor.commit();
				Log.v("PersonalDetails注销后BasicUserInfo.u_id",BasicUserInfo.u_id);
			}	
			
		}	
		
		
		/**
		 * Description: 相册 异步
		 */
		public 	class AsynGetPho extends AsyncTask<Integer, Void, Void>{

			@Override
			protected Void doInBackground(Integer... params) {
				// Loads latestImageArray off the UI thread; onPostExecute then lays out the strip
				// from it.
				getPho();
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result)
			{
				
				super.onPostExecute(result);
				Log.v(TAG,"AsynGetPho:onPostExecute");
				// Same layout switch as the GETALBUM branch: an empty list shows the empty-state
				// image, otherwise the grid gets one gridViewWidth column per image plus 20 px.
				if (latestImageArray.size()==0) {
					hs_null.setVisibility(View.GONE);
					if (currentId == BasicUserInfo.u_id) {
						iv_nullGrid.setBackgroundResource(R.drawable.pic_pre2);
					}else {
						iv_nullGrid.setBackgroundResource(R.drawable.pic_pre1);
					}
					iv_nullGrid.setVisibility(View.VISIBLE);
				}else {
					hs_null.setVisibility(View.VISIBLE);
					iv_nullGrid.setVisibility(View.GONE);
					LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) gv_gallery.getLayoutParams();
					linearParams.width = gridViewWidth*latestImageArray.size()+(20);
					Log.v("linearParams.width",linearParams.width+"");
					Log.v("latestImageArray.size()",latestImageArray.size()+"");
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
		 * Description: 用户信息 
		 */
		public   class AsynUserInfo extends AsyncTask<Integer, Void, Void>{

			@Override
			protected Void doInBackground(Integer... params) {
				Log.v(TAG,"AsynUserInfo:doInBackground");
				// Fetches the profile off the UI thread; the feed list and the counts are read in
				// onPostExecute.
				getUserInfo();
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);
				
				// Replaces the loading placeholders with the counts, name, gender icon and level.
				fans_progressBar.setVisibility(View.GONE);
				atten_progressBar.setVisibility(View.GONE);
				money_progressBar.setVisibility(View.GONE);
				tv_fansNumber.setVisibility(View.VISIBLE);
				tv_attentionNumber.setVisibility(View.VISIBLE);
				RL_Info.setVisibility(View.VISIBLE);

				tv_selfname.setText(selfInformation.uTrueName);
				if ("男".equals(selfInformation.uGender)) {
					iv_selfsex.setImageResource(R.drawable.man_icon_l);
				} else {
					iv_selfsex.setImageResource(R.drawable.women_icon_l);
				}
				tv_selflevel.setText(selfInformation.uLevel);
				
				if (selfDyanaAdapter != null) {
					 Log.v(TAG,"selfDyanaAdapter.notifyDataSetChanged()");  
					 // An empty feed hides the list and shows tv_noDyn instead.
					 if (dynaFriendSelf.dynaFriendSelfTempArray.size()==0) {
						lv_scanInfo.setVisibility(View.GONE);
						tv_noDyn.setVisibility(View.VISIBLE);
					}else {
						selfDyanaAdapter.notifyDataSetChanged();
					}	
			    }
				
				// Another user's page is titled with their real name; the own page uses the fixed
				// label 我.
				if (!currentId.equals(BasicUserInfo.u_id)) {   
					tv_title.setText(selfInformation.uTrueName);
				}else {
					tv_title.setText("我");
				}
				
				tv_lexiangMoney.setText(lexiangValue.score+"");
				 if (dialog!=null) {  
                  	dialog.dismiss();  
                 }
				tv_fansNumber.setText(selfInformation.uFans);
				tv_attentionNumber.setText(selfInformation.uAttention);
				lLayoutInfoPage.setEnabled(true);
				
				
				if (currentId!=null&&BasicUserInfo.u_id!=null) {
					if (currentId.equals(BasicUserInfo.u_id)) {
						// The badge appears only on the own page: lastFan 3 with 5 fans shows it,
						// while 0 fans never does.
						if (lastFan < selfInformation.fans&&selfInformation.fans!=0) {
							iv_isNewFan.setVisibility(View.VISIBLE);
						}else {
							iv_isNewFan.setVisibility(View.GONE);
						}

					}
				}
				// The album and avatar downloads start only now, after getUserInfo has filled
				// selfInformation and set Global.photo_url.
				AsynGetPho asynGetPho = new AsynGetPho();
				asynGetPho.execute(620);
				// The follow icon is shown only on another user's page, with its image chosen from
				// is_guanzhu.
				if (BasicUserInfo.u_id!=null&&!BasicUserInfo.u_id.equals(currentId)&&iv_atten!=null) {
					iv_atten.setVisibility(View.VISIBLE);
					if ("1".equals(selfInformation.is_guanzhu)) {
						iv_atten.setImageResource(R.drawable.qxgz);
					}else {
						iv_atten.setImageResource(R.drawable.gz);
					}
				}

				AsynGetSelfPho asynGetSelfPho = new AsynGetSelfPho();
				asynGetSelfPho.execute("612");
				
			}
			
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				// Only the first run hides the numbers and shows the loading placeholders; the
				// flag is cleared so refreshes keep the old values on screen.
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
		}
		
		/**
		 * Description: 乐享币 
		 */
		public 	class AsynGetMoney extends AsyncTask<Integer, Void, Void>{

			@Override
			protected Void doInBackground(Integer... params) {
				getLexiangMoney();
				return null;
			}
			
			@Override
			protected void onPreExecute() {
				
				super.onPreExecute();
			
			}
			
			@Override
			protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);

				if (BasicUserInfo.u_id != null) {
					if(BasicUserInfo.u_id.equals(lexiangValue.uId)){
						Global.lexiangMoney = lexiangValue.score;
					}
				}
				Log.v("lexiangValue.score",lexiangValue.score+"");
				// Writes the fetched score to tv_lexiangMoney; parseLexiangMoney has already
				// updated Global.lexiangMoney when the score belongs to the signed-in user.
				tv_lexiangMoney.setText(lexiangValue.score+"");
			}
		}	
		
		/**
		 * Description: 读取服务器时间,判断短信祝福活动是否进行中 
		 *
		 */
		public 	class AsyncGetSmsTime extends AsyncTask<Integer, Void, Void>{
			/**
			 * Filled by doInBackground and read by onPostExecute; they stay null when the request
			 * or the split fails, and onPostExecute then does nothing.
			 */
			String month;
			String day;
			private String Error = null;
			
			@Override
			protected void onPreExecute() {}

			@Override
			protected Void doInBackground(Integer... urls) {
				try {
					String json = PersonalLogin.posturl("http://timeservice.broadcaster.example/GetSrvTime.aspx");	
					// The reply is split at the first quote-colon-quote; the value part, minus its
					// last two characters, is split at the space into date and time, and the date
					// at dashes into year, month and day. An error text from posturl has no such
					// delimiter, so parts[1] throws and is caught.
					String[] parts = json.split("\":\"");
					String dateTime = parts[1].substring(0, parts[1].length()-2);
					String date = dateTime.split(" ")[0];
					String time = dateTime.split(" ")[1];
					String year = date.split("-")[0];
					month = date.split("-")[1];
					day = date.split("-")[2];
					System.out.println("月份是" + month);
					System.out.println("日子是" + day);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void unused) {
				// Only month 02 is checked. A day below 9 reports not started, above 10 reports
				// ended, and days 9 and 10 open the SMS screen; Integer.valueOf accepts the
				// leading zero, so 09 is 9. Any other month shows nothing.
				if ("02".equals(month)) {
					if (Integer.valueOf(day) < 9) {
						AlertDialog.Builder builder = new AlertDialog.Builder(PersonalLogin.this);
						builder.setTitle("短信祝福");
						builder.setPositiveButton("确定", null);
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setMessage("活动还没开始哦，耐心等待下吧");
						builder.show();
					} else if (Integer.valueOf(day) > 10) {
						AlertDialog.Builder builder = new AlertDialog.Builder(PersonalLogin.this);
						builder.setTitle("短信祝福");
						builder.setPositiveButton("确定", null);
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setMessage("活动已经结束啦，下次再参与吧");
						builder.show();
					} else {
						Intent intent1 = new Intent();
						intent1.setAction(actionParameter);
						startActivity(intent1);
					}
				} 
			}
		}
		
		
		/**
		 * Description: 是否有新邮件
		 */
		public class AsynGetNew extends AsyncTask<Integer, Void, Void>
		{
			protected Void doInBackground(Integer... params)
			{
				Log.v(TAG+"AsynGetNew","doInBackground");
				getNewMessage();
				return null;
			}
			
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}
			
			@Override
			protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);
				Log.v(TAG+"AsynGetNew","onPostExecute");   
				// The inbox badge is shown only when the reply's isHasNew is exactly 1.
				if ("1".equals(isHasNew)) {
					iv_isNewInBox.setVisibility(View.VISIBLE);
				}else {
					iv_isNewInBox.setVisibility(View.GONE);
				}
			}
			
		}		
		
		public class AsynGetSelfPho extends AsyncTask<String, Void, Void>{
		        String result;
		        
				@Override
				protected Void doInBackground(String... params) {
					// Downloads Global.photo_url, which parseUserInfo set; a null result clears
					// iv_selfphoto.
					bitmapSelfPhoto = downloadBitmapByCwj(Global.photo_url);
					return null;
				}
				
				protected void onPostExecute(Void result) {
					iv_selfphoto.setImageBitmap(bitmapSelfPhoto);
				}
		}	
		 
		  


			/**
			 * Static, so it keeps no activity reference. A non-200 status or any exception returns
			 * null; the stream and entity are released before returning, and the client is closed
			 * in every case.
			 */
			static Bitmap downloadBitmapByCwj(String url) {
				// get a http client
				final AndroidHttpClient client = AndroidHttpClient.newInstance("demo-agent");
				final HttpGet getRequest = new HttpGet(url);
				Bitmap bitmap = null;
				try {
					HttpResponse response = client.execute(getRequest);
					final int statusCode = response.getStatusLine().getStatusCode();
					if (statusCode != HttpStatus.SC_OK) {
						Log.e("cwjDebug", "Error " + statusCode+ " while retrieving bitmap from " + url);
						return null;
					}
					final HttpEntity entity = response.getEntity();
					if (entity != null) {
						InputStream inputStream = null;
						try {
							// 获得响应实体内容
							inputStream = entity.getContent();
							// 将响应实体内容解析为位图
							bitmap = BitmapFactory.decodeStream(inputStream);
							return bitmap;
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
				return null;
			}
	    
			
			
			@Override
			protected void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				Log.v(TAG, "onActivityResult");
				// Request 2 reloads the profile when a login in the started screen succeeded, 3
				// comes from the settings screen and logs out, and CAMERA_REQUEST_CODE rescans
				// storage and, on success, passes imgPath to UpLoadPhoto.
				if (requestCode == 2) {
					if (resultCode == RESULT_OK ) {
						
						if (BasicUserInfo.is_you == "1") {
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
			
					}
				} else if (requestCode == 3) {
					if (resultCode == RESULT_OK ) {
						Log.v(TAG, "requestCode == 3,resultCode == RESULT_OK");
						userLogOut();
					}
				}else if(requestCode == CAMERA_REQUEST_CODE) {
					allScan();
					if(resultCode == RESULT_OK) {
						Log.v(TAG, "requestCode == 4,resultCode == RESULT_OK");
						Intent intent = new Intent();
						 intent.putExtra("imgPath", imgPath);
						 intent.setClass(PersonalLogin.this, UpLoadPhoto.class);
				         startActivity(intent); 
					}
					
				}
				}

			// 用户注销 
			private void userLogOut() {
				// Resets the session in memory and in the statistics, fansNum and config
				// preferences, then shows the login panel. The fansNum field is pointed at the
				// statistics preferences here.
				fansNum = getSharedPreferences("statistics",MODE_PRIVATE);
				String userid = fansNum.getString("userid", "");
				String ykid = fansNum.getString("yk", "");
				
				SharedPreferences.Editor editor = fansNum.edit();
		
				// userid is cleared only if one was stored; a stored yk id then becomes currentId
				// and is_you drops to 0.
				if (userid != null && !"".equals(userid)) {
					editor.putString("userid","");//将注销后的id保存到统计
					editor.commit();
					if (ykid != null && !"".equals(ykid)) {
						currentId = ykid;
						BasicUserInfo.is_you = "0";
					}
				}
				
				
				Log.v(TAG,"账户注销");
				SharedPreferences.Editor fansNumEdit = getSharedPreferences("fansNum",MODE_PRIVATE).edit();
				fansNumEdit.putInt("fansNum", -1);
				lastFan = -1;
				fansNumEdit.commit();
				rl_personal.setVisibility(View.GONE);
				rl_login.setVisibility(View.VISIBLE);
				tv_textiew1.setText("登录");
				// 将按键设置为可以点击 
				btn_login.setClickable(true);
				btn_register.setClickable(true);
				iv_sign.setClickable(true);
				iv_sign.setAlpha(255);
				 
				 
				// 将每次销毁后的参数设置为最初始值 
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
				SharedPreferences.Editor editors = getSharedPreferences("config", MODE_PRIVATE).edit();
				editors.putString("uid", Global.bwUserID);
				editors.putString("username",Global.m_strLoginName);
				editors.putString("password",Global.m_strPassWord);
				editors.putString("nickname",Global.m_strNickName);
				editors.commit();  
				
				// 首次绘制时按输入框高度重设登录区域高度 
				ViewTreeObserver vto = edt_Name.getViewTreeObserver();
				vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					boolean isFirst = true;

					public boolean onPreDraw() {
						if (isFirst) {
							isFirst = false;
							mLinearLayoutHeight = edt_Name.getMeasuredHeight();
							RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mLinearLayout.getLayoutParams();
							linearParams.height = mLinearLayoutHeight*3;
							mLinearLayout.setLayoutParams(linearParams);
						}
						return true;
					}
				});
				
			}
			
			/**
			 * Description: 设置弹出窗口 
			 * @param ct
			 * @return
			 */
			private PopupWindow getPopupWindow(Context ct) {      
				// Builds a popup 50 px narrower than lLayout_background and a third of the splash
				// screen height, with cancel and take-photo buttons; it is focusable and accepts
				// outside touches.
				final PopupWindow window = new PopupWindow(ct);
				Log.v(TAG,"getPopupWindow");
				View contentView = LayoutInflater.from(ct).inflate(R.layout.popwindow, null);
				window.setContentView(contentView);
				window.setWidth(lLayout_background.getWidth()-50);
				window.setHeight(SplashScreen.screenheight_px/3);
				
				
				Button btn_cancel = (Button) contentView.findViewById(R.id.btn_popcancel);
				btn_cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});
				
				
				Button btn_photo = (Button) contentView.findViewById(R.id.btn_photograp);
				btn_photo.setOnClickListener(new OnClickListener() {
					
					@Override
					@SuppressLint("SdCardPath")
					public void onClick(View v) {
						//判断存储卡是否可以用，可用进行存储
						if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
						{
						 Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				        
						 imgPath = "/sdcard/temppp.jpg";
				        	 File vFile = new  File(imgPath);  
				        	 if (!vFile.exists()){
				        		 File vDirPath = vFile.getParentFile();
					        	 vDirPath.mkdirs();  
				        	 }
				        	
					         photoUri = Uri.fromFile(vFile); 
					         Log.v(TAG+"提交照片的地址",photoUri.toString());
					         intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);  
					         startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
						
						}else{
							
							Toast.makeText(PersonalLogin.this, "SD卡不存在", Toast.LENGTH_LONG).show();
						}
				         window.dismiss();
					}
				});
				
			
				Button btn_upload = (Button) contentView.findViewById(R.id.btn_upload);
				btn_upload.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				
				window.setFocusable(true);
				window.setTouchable(true);
				window.setOutsideTouchable(true);
				
				return window;
			}
			
			/**
			 * Fills the album strip from latestImageArray using its own loader, separate from the
			 * activity-wide asyncImageLoader.
			 */
			class ImageAdapter extends BaseAdapter {
				private  AsyncImageLoader asyncImageLoader;
				private Context mContext;
				private LayoutInflater mLayoutInflate;
					
				public ImageAdapter(Context c) {
					mContext = c;
					mLayoutInflate = LayoutInflater.from(c);
					 asyncImageLoader = new AsyncImageLoader();
				}
				
				
				public int getCount() {
					return latestImageArray.size();
				}
				
				public Object getItem(int position) {
					return position;
				}
				
				public long getItemId(int position) {
					return position;
				}
				

				public View getView(final int position, View convertView, ViewGroup parent) {
					ViewHolder holder;
					if (convertView == null) {
							convertView = mLayoutInflate.inflate(R.layout.person_gallery, null);
							holder = new ViewHolder();
							holder.iv_personGallery = (ImageView) convertView
															.findViewById(R.id.iv_personGallery);
							holder.rl_null = (RelativeLayout) convertView.findViewById(R.id.RL_NULL);
							convertView.setTag(holder);
					} else {
							holder = (ViewHolder) convertView.getTag();
					}
					
					Bitmap cachedImage = null;		
					// The thumbnail view is tagged with its URL so the callback finds it through
					// gv_gallery and a recycled cell never shows another entry's image.
					holder.iv_personGallery.setTag(latestImageArray.get(position).thumbnail);
					try {
						cachedImage = asyncImageLoader.loadDrawable(
								latestImageArray.get(position).thumbnail,
								new ImageCallback() {
									public void imageLoaded(Bitmap imageDrawable,
											String imageUrl) {
										ImageView imageViewByTag = (ImageView) gv_gallery
										.findViewWithTag(imageUrl);
										if (imageViewByTag != null && imageDrawable != null) {
											imageViewByTag.setImageBitmap(imageDrawable);
										} else {
										}
									}
								});
					} catch (Exception e) {
					}
					
					Bitmap bitmap;
					// A placeholder or the cached bitmap is shown, and the cell height is set to
					// the formatted bitmap's height plus 10 px.
					if (cachedImage == null) {
						bitmap = AdapterWidth.formatHWById(R.drawable.preload280,4,8,mContext);
						holder.iv_personGallery.setImageBitmap(bitmap);
					} else {
						bitmap = AdapterWidth.formatHW(cachedImage,4,8);
						holder.iv_personGallery.setImageBitmap(cachedImage);
					}
					holder.iv_personGallery.getLayoutParams().height = bitmap.getHeight()+10;
					holder.iv_personGallery.setScaleType(ScaleType.CENTER_CROP);
					// A tap posts CLEAR_ALLBUMS with the position so the handler can open that
					// entry's full-size image.
					holder.iv_personGallery.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) 
						{
							Message message = new Message();
							message.what = CLEAR_ALLBUMS;
							message.obj = position;
							handler.sendMessage(message);						
						}
					});
					
					return convertView;
				}
			}
		
			/**
			 * Cached child views of one album cell, stored as the cell view's tag.
			 */
			static class ViewHolder {      

				RelativeLayout rl_null;
				ImageView iv_personGallery;
			}
			
}
