/*
 * Stand-in for the Vitamio player's VideoView (in the form this app's player screens use it):
 * the platform VideoView plus the Vitamio-only setters. Playback is the platform's; when the
 * video is ready the given progress bar is hidden and the given handler gets message 1. When
 * it fails, the data given to setErrorDatas, with the address playing, are reported to the
 * server (UploadErrorMsg). The controller is attached at once, so that it shows its programme
 * guide before playback.
 * Written for this project from its callers.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import io.vov.vitamio.utils.UploadErrorMsg;

public class VideoView extends android.widget.VideoView {

	private ProgressBar progressBar;
	private Handler handler;
	private String[] errorDatas;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				loadingDone();
				start();
			}
		});
		setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				loadingDone();
				if (errorDatas != null) {
					new UploadErrorMsg(getContext()).execute(errorDatas);
				}
				// false: the platform view then shows its "can't play" dialog.
				return false;
			}
		});
	}

	/** Sets the address to play, as setVideoURI does; an error report then names this address. */
	public void setVedioUrl(String url) {
		setVideoURI(Uri.parse(url));
		if (errorDatas != null) {
			errorDatas[1] = url;
		}
	}

	/** Hidden once the video is ready (or has failed). */
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	/** Gets message 1 once the video is ready (or has failed). */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** Live or on-demand; the platform player treats both alike, so this is a no-op. */
	public void setVideoType(int videoType) {
	}

	/** The platform player has no decoding quality setting, so this is a no-op. */
	public void setVideoQuality(int quality) {
	}

	/** The picture shown before playback; the stand-in shows none, so this is a no-op. */
	public void setImageUrl(String imageUrl) {
	}

	/** Data for reporting a playback error to the server, in UploadErrorMsg's order. */
	public void setErrorDatas(String visitIp, String playAddress, String netType, String clientType,
			String clientVersion, String app) {
		errorDatas = new String[] { visitIp, playAddress, netType, clientType, clientVersion, app };
	}

	/** Attaches the controller to this view and its frame now, not only once a video opens. */
	public void setMediaController(MediaController controller) {
		super.setMediaController(controller);
		controller.setMediaPlayer(this);
		controller.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
	}

	/** The platform view keeps the video's aspect ratio by itself; this only lays it out again. */
	public void setVideoLayout(int layout, float aspectRatio) {
		// The layout and aspectRatio are ignored here, so Vitamio's stretch and zoom layouts all
		// show as the platform's fit.
		requestLayout();
	}

	private void loadingDone() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}
	}
}
