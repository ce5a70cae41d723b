/*
 * Stand-in for the Vitamio player's MediaController (in the form this app's player screens use
 * it): the platform MediaController plus the Vitamio-only members. The programme and bitrate
 * data are accepted and not shown; changeProgramPlay seeks back to the chosen programme's start.
 * Written for this project from its callers.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.media.AudioManager;

import java.util.List;

public class MediaController extends android.widget.MediaController {

	private MediaPlayerControl player;
	private String videoPlayDate = "";

	public MediaController(Context context) {
		super(context);
	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
		super.setMediaPlayer(player);
	}

	/** The play date, "" when none was set (never null). */
	public String getVideoPlayDate() {
		return videoPlayDate;
	}

	public void setVideoPlayDate(String date) {
		videoPlayDate = date == null ? "" : date;
	}

	/** Addresses of the other bitrates; the stand-in offers no bitrate menu, so a no-op. */
	public void setVideoUrlList(List<String> urls) {
	}

	/** The day's programmes; the stand-in shows no programme list, so a no-op. */
	public void setVideoProgramList(List<?> programs) {
	}

	/** The programme playing, by its index in the programme list; a no-op here too. */
	public void setProgramListId(int programListId) {
	}

	public void setChannelId(String channelId) {
	}

	public void setChannel_name(String channelName) {
	}

	public void setNow_epg_name(String epgName) {
	}

	/** Shows the controller again, which refreshes its time display. */
	public void updatePlayTime() {
		show();
	}

	/** Plays from delaySeconds before the end of the stream, where the chosen programme starts. */
	public void changeProgramPlay(long delaySeconds) {
		if (player == null) {
			return;
		}
		int duration = player.getDuration();
		if (duration > 0 && player.canSeekBackward()) {
			player.seekTo((int) Math.max(0, duration - delaySeconds * 1000));
		}
		player.start();
	}

	public void keyVolumeUp() {
		adjustVolume(AudioManager.ADJUST_RAISE);
	}

	public void keyVolumeDown() {
		adjustVolume(AudioManager.ADJUST_LOWER);
	}

	private void adjustVolume(int direction) {
		AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		if (audio != null) {
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
		}
	}
}
