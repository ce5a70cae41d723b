/*
 * Plays a stream in the Vitamio VideoView, taking the address from the launching intent's videourl
 * extra or, failing that, from the last value held in the static path. A progress bar is hidden
 * when mHandler receives message 1, and the video layout is applied again on configuration
 * changes.
 */
package com.soltedor.lxtv;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.soltedor.activity.BaseActivity;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VideoPlayerBak extends BaseActivity {
	/**
	 * Static, so a videourl from one launch stays in place for later launches that pass none.
	 */
	public static String path = "http://streamabr.media.example/live/jsys?fmt=x264_0k_mpegts&sora=3";
	private VideoView mVideoView;// 视频播放引擎
	private String mtype;
	// 直播和点播模式
	public static final int DIRECT_SEEDING = 0;
	public static final int UNICAST = 1;
	private ProgressBar mProgress = null;

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case (1):
				// The null check covers messages that arrive before onCreate has looked up the
				// bar.
				if (mProgress != null)
					mProgress.setVisibility(View.INVISIBLE);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// If the Vitamio libraries are not ready, onCreate returns before any layout or view is
		// set, which leaves mVideoView null.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.videoview);

		Bundle bindData = getIntent().getExtras();
		if (bindData != null)
			if (bindData.containsKey("videourl")) {
				path = bindData.getString("videourl");
				// mtype is non-null only when the intent also carries choujiang. The path is
				// rewritten below unless both that extra is present and the address holds the
				// marker substring; for example, an address ending in .m3u8 that arrives without
				// choujiang loses that suffix.
				mtype = bindData.getString("choujiang");
			}
		// 转码和转码前切换
		if (mtype == null || !(path.contains("2013http")))
			path = path.replace(".m3u8", "").replace("sora=7", "sora=3");

		mVideoView = (VideoView) findViewById(R.id.surface_view);

		mVideoView.setVideoURI(Uri.parse(path));

		mVideoView.setHandler(mHandler);

		mProgress = (ProgressBar) findViewById(R.id.progressBar1);
		mVideoView.setVideoQuality(0);

		mVideoView.setMediaController(new MediaController(this));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// mVideoView is null when the library check failed, so it is guarded here.
		if (mVideoView != null)
			mVideoView.setVideoLayout(1, 0);
		super.onConfigurationChanged(newConfig);
	}
}
