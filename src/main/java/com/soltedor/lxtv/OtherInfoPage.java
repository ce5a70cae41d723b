/*
 * Shows another user's profile built from string extras on the launching Intent. onCreate converts
 * the join and birth timestamps (in seconds) to dates and derives an age from the birth year. It
 * must fill the fields before findViews, which only reads them. findViews binds views, fills the
 * text, picks a gender icon and age label, and loads the photo on a background thread via
 * getHttpBitmap.
 */
package com.soltedor.lxtv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltedor.activity.BaseActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OtherInfoPage extends BaseActivity {
	private final String TAG = "OtherInfoPage";
	private ImageView iv_selfphotoPage;
	private TextView tv_joined;
	private TextView tv_birth;
	private TextView tv_live;
	private TextView tv_selfExplain;
	private TextView tv_NickName;
	private LinearLayout ib_fansback;
	private TextView tv_sex;
	private ImageView iv_sex;
	private TextView tv_topAge;

	private String joined;
	private String birth;
	private String live;
	private String selfExplain;
	private String uName;
	private String uGender;
	private String uPhoto;
	/**
	 * -1 marks an unknown value until a birth timestamp is parsed.
	 */
	private int personYear=-1;
	private int personMonth=-1;
	private int personDay=-1;
	private int currentYear;
	private int age=-1;
	/**
	 * Birth date as year-month-day without zero padding; it stays null when no birth extra is
	 * given.
	 */
	private String  dateStr;
	/**
	 * Only currentYear is set; the other calendar values read here are discarded.
	 */
	private void getDate() {//当前时间
	        Calendar cal = Calendar.getInstance();
	        cal.get(Calendar.DAY_OF_MONTH);
	        int month = cal.get(Calendar.MONTH) + 1;
	        int year = cal.get(Calendar.YEAR);
	        cal.get(Calendar.DAY_OF_WEEK);
	        cal.get(Calendar.DAY_OF_MONTH);
	        cal.get(Calendar.DAY_OF_YEAR);
	        currentYear=year;
		}
	
	/**
	 * Relies on onCreate having set the profile fields; null fields show as empty text.
	 */
	private void findViews() {
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		
		iv_selfphotoPage = (ImageView) findViewById(R.id.iv_selfphotoPage);
		// Fetched off the main thread, which may not reach the network. Null on any failure, which
		// leaves the photo empty.
		new Thread() {
			public void run() {
				// Reads uPhoto from this thread, so onCreate must have set it before findViews
				// starts the thread.
				final Bitmap bitmap = getHttpBitmap(uPhoto);
				runOnUiThread(new Runnable() {
					public void run() {
						iv_selfphotoPage.setImageBitmap(bitmap);
					}
				});
			}
		}.start();
		
		tv_joined = (TextView) findViewById(R.id.tv_joined);
		tv_birth = (TextView) findViewById(R.id.tv_birth);
		tv_live = (TextView) findViewById(R.id.tv_live);
		tv_selfExplain = (TextView) findViewById(R.id.tv_selfExplain);
		tv_NickName = (TextView) findViewById(R.id.tv_NickName);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		ib_fansback = (LinearLayout) findViewById(R.id.linearLayout5);
		tv_topAge = (TextView) findViewById(R.id.tv_topAge);
		
		
		tv_joined.setText(joined);
		tv_birth.setText(dateStr);
		tv_live.setText(live);
		tv_selfExplain.setText(selfExplain);
		tv_NickName.setText(uName);
		tv_sex.setText(uGender);
		
		// Only "1" shows the man icon; any other value, including null, shows the women icon.
		if("1".equals(uGender)){
			iv_sex.setImageResource(R.drawable.man_icon_l);
		}else{
			iv_sex.setImageResource(R.drawable.women_icon_l);
		}
		// The age label shows the unknown text unless both personYear and age were set.
		if(personYear==-1){
			tv_topAge.setText("未知");
		}else{
			// Needed because a birth of "0" fills personYear from the epoch date but resets age to
			// -1.
			if(-1==age){
				tv_topAge.setText("未知");
			}else{
				tv_topAge.setText(age+"");
			}
		}
		ib_fansback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_info_page);
		Intent intent = getIntent();
		if (intent != null) {
			// A missing or non-numeric uDate throws before any other extra is read. All profile
			// fields then stay null, yet findViews still runs.
			try {
				// timestamps arrive in seconds; append "000" to get milliseconds
				Long datLong = Long.parseLong(intent.getStringExtra("uDate")
						+ "000");
				SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
				java.util.Date joinDate = new java.util.Date(datLong);
				joined = simple.format(joinDate);
				birth = intent.getStringExtra("u_bridate");
				live = intent.getStringExtra("uLive");
				selfExplain = intent.getStringExtra("u_signature");
				uName = intent.getStringExtra("uName");
				uGender = intent.getStringExtra("uGender");
				uPhoto = intent.getStringExtra("uPhoto");
				// Seconds become milliseconds by appending "000", e.g. "86400" becomes 86400000.
				if (birth != null && !"".equals(birth)) {
					Long datebridate = Long.parseLong(birth + "000");
					SimpleDateFormat simple1 = new SimpleDateFormat("yyyy-MM-dd");
					java.util.Date birthDate = new java.util.Date(datebridate);
					String bridate = simple1.format(birthDate);
					// The format always yields three numeric parts, so parseInt drops zero
					// padding, e.g. month "03" becomes 3.
					String[] tempBridate=bridate.split("-"); 
					if(!"".equals(tempBridate[0])){
						personYear=Integer.parseInt(tempBridate[0]);
						personMonth=Integer.parseInt(tempBridate[1]);
						personDay=Integer.parseInt(tempBridate[2]);
						getDate();
						Log.v(TAG+"currentYear", currentYear+"");
						Log.v(TAG+"personYear", personYear+"");
						
						// Year difference only, ignoring month and day: a birth year Y gives an
						// age of 30 in year Y+30 even before the birthday.
						age=currentYear-personYear;
						dateStr = personYear + "-" + personMonth + "-" + personDay;
					}
					// A birth of "0" means no birth date, so the age and date just computed are
					// cleared.
					if("0".equals(birth)){
						age=-1;
						dateStr="";
					}
				}
				
				Log.v(TAG+"joined", joined);
				Log.v(TAG+"birth", birth);
				Log.v(TAG+"live", live);
				Log.v(TAG+"selfExplain", selfExplain);
			} catch (Exception e) {
				
				e.printStackTrace();
			
			}
		}
		findViews();
	}
	/**
	 * Blocking download, so it must not run on the main thread. Any exception is caught and yields
	 * null, and a stream that does not decode also gives null.
	 */
	public static Bitmap getHttpBitmap(String url) {
        URL myFileURL;
        Bitmap bitmap = null;
        try {
                Log.d("url==", url);
                myFileURL = new URL(url);
                //获得连接
                HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
                //设置超时时间为6000毫秒
                conn.setConnectTimeout(6000);
                //连接设置获得数据流
                conn.setDoInput(true);
                //不使用缓存
                conn.setUseCaches(false);
                // No read timeout is set, so only the connect step is limited to 6000 ms.
                conn.connect();
                //得到数据流
                InputStream is = conn.getInputStream();
                //解析得到图片
                bitmap = BitmapFactory.decodeStream(is);
                //关闭数据流
                is.close();
        } catch (Exception e) {
                e.printStackTrace();
        }
        return bitmap;
}
}
