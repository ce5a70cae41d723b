/*
 * Full-screen Vitamio player activity that takes everything it needs from the launching Intent's
 * extras and sets up a VideoView and a MediaController according to the "videotype" extra. For
 * DIRECT_SEEDING it hands the URL, multi-bitrate list, program list, date, position and channel
 * details to the view and controller. It also gives the view diagnostic data gathered by the
 * private helpers: the Wi-Fi IP, a network type code and the app version. For UNICAST it sets the
 * same list data but loads the URL through setVideoURI. Any other type only shows a toast.
 */
package com.soltedor.livelookback;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;
import com.soltedor.lxtv.R;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.entity.Program;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.List;

public class VideoPlayer extends BaseActivity {
	/**
	 * Values of the "videotype" extra; the adapter in this document always launches with
	 * DIRECT_SEEDING.
	 */
	public static final int DIRECT_SEEDING = 0;
	public static final int UNICAST = 1;
	private String channel_id = "";
	public ProgressBar progressBar;
	String videoUrl;
	private String reqDate;
	private List<Program> programlist;
	private List<String> urlList;
	/**
	 * Index into programlist of the entry being played, read from the "progromlistid" extra.
	 */
	private int programListId;
	private VideoView mVideoView;
	private MediaController mController;
	String imageUrl;
	int videoType;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// If the native libraries are not ready the method returns before setContentView, so
		// mVideoView and mController stay null.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.videoview1);
		progressBar = (ProgressBar) findViewById(R.id.videoprogrees);
		Bundle myBundle = this.getIntent().getExtras();
		videoType = myBundle.getInt("videotype");
		videoUrl = myBundle.getString("videourl");
		imageUrl = myBundle.getString("imageurl");///这里是视频播放的默认图片
		// Makes the image URL end with a slash, e.g. ".../img" becomes ".../img/"; a URL already
		// ending in "/" is kept as is.
		if(!imageUrl.endsWith("/")){
			imageUrl = imageUrl + "/";
		}
		Bitmap imbBitmap = myBundle.getParcelable("imagebitmap");///这里是视频播放的默认图片
		// Extra keys, including the "progromlist" and "progromlistid" spellings, must match
		// exactly what the launcher puts into the Bundle.
		programlist = (List) myBundle.getSerializable("progromlist");
		urlList = myBundle.getStringArrayList("urlList");
		reqDate = myBundle.getString("reqtime");
		channel_id = myBundle.getString("channel_id");
		String channel_name = myBundle.getString("channel_name");
		String now_epg_name = myBundle.getString("epg_name");
		programListId = myBundle.getInt("progromlistid");
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		mController = new MediaController(this);
		if(videoType == DIRECT_SEEDING){///直播
			mVideoView.setImageUrl(imageUrl);
			mVideoView.setProgressBar(progressBar);
			mVideoView.setVideoType(videoType); // 设置视频类型
			mVideoView.setVideoQuality(0); // 设置视频清晰度
			mController.setVideoUrlList(urlList);		//设置多码率地址列表
			mController.setVideoProgramList(programlist);		//设置节目播放信息列表
			mController.setVideoPlayDate(reqDate);			//设置节目播放日期
			mController.setProgramListId(programListId); 			// 设置节目播放信息列表对应的位置
			mController.setChannelId(channel_id);
			mController.setChannel_name(channel_name);
			mController.setNow_epg_name(now_epg_name);
			mVideoView.setMediaController(mController);
			// Live mode hands the raw string to setVedioUrl, while the UNICAST branch parses it
			// into a Uri for setVideoURI.
			mVideoView.setVedioUrl(videoUrl); // 设置视频地址
			// These values go only to setErrorDatas; playAddress is the same string as videoUrl,
			// and the client type and app codes are fixed strings.
			String visitIp=this.getVisitIp();
			String playAddress=videoUrl;
			String netType=this.getNetType();
			String clientType="1";
			String clientVersion=this.getVersionName();
			String app="12";
			mVideoView.setErrorDatas(visitIp, playAddress, netType, clientType, clientVersion, app);
		}
		else if(videoType == UNICAST){///点播
			mVideoView.setVideoType(videoType); // 设置视频类型
			mVideoView.setVideoQuality(0); // 设置视频清晰度
			mVideoView.setProgressBar(progressBar);
			mController.setVideoPlayDate(reqDate);
			mController.setVideoUrlList(urlList);		//设置多码率地址列表
			mController.setVideoProgramList(programlist);		//设置节目播放信息列表
			mController.setProgramListId(programListId); 			// 设置节目播放信息列表对应的位置
			mVideoView.setMediaController(mController);
			mVideoView.setVideoURI(Uri.parse(videoUrl)); // 设置视频地址
		}else {///其他类型不支持
			Toast.makeText(this, "播放了类型不支持，请重新选择视频。", Toast.LENGTH_SHORT).show();
		}
	}

	//获取访问ip
	private String getVisitIp() {
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiinfo.getIpAddress();
		// getIpAddress() liefert die Adresse in Little-Endian-Reihenfolge
		String ip = (ipAddress & 0xFF) + "."
				+ ((ipAddress >> 8) & 0xFF) + "."
				+ ((ipAddress >> 16) & 0xFF) + "."
				+ ((ipAddress >> 24) & 0xFF);
		return ip;
	}

	//获取网络类型
	private String getNetType() {
		// Returns "1" for Wi-Fi and "0" for any mobile connection whatever its extra info. It
		// returns "-1" when there is no active network or the network is of another type.
		String net="-1";
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connMgr.getActiveNetworkInfo();
		if (networkinfo != null) {
			int type = networkinfo.getType();
			System.out.println("networkInfo.getExtraInfo() is " + networkinfo.getExtraInfo()); // 获取网络类型，如果为空，返回"-1"
			if (type == ConnectivityManager.TYPE_MOBILE) {
				if ("cmnet".equalsIgnoreCase(networkinfo.getExtraInfo())) {
					net = "0";
				} else {
					net = "0";
				}
			} else if (type == ConnectivityManager.TYPE_WIFI) {
				net = "1";
			}
		}
		return net;

	}

	//获取客户端版本号
	private String getVersionName() {
		// Falls back to an empty string when the package lookup throws NameNotFoundException.
		String versionName = "";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The null check covers the early return in onCreate; the layout is re-applied with the
		// same fixed arguments on every configuration change.
		if (mVideoView != null)
			mVideoView.setVideoLayout(1, 0);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass handler runs first but its result is ignored; this method returns false
		// for every key.
		super.onKeyDown(keyCode, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes the player directly, and the volume keys are forwarded to the
			// controller's own volume methods.
			finish();
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			mController.keyVolumeUp();
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mController.keyVolumeDown();
			break;
		}
		return false;
	}
}
