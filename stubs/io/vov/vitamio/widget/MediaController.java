/*
 * Stand-in for the Vitamio player's MediaController (in the form this app's player screens use
 * it): the platform MediaController plus the Vitamio-only members. Given the day's programmes,
 * it hosts beside the video the app's programme guide (a ProgramList with a ProgramListAdapter,
 * the programme playing marked) and a share button that saves a picture of the player and
 * opens the share list (ShareListAdapter). changeProgramPlay plays the first stream address
 * from the chosen programme's start ("&delay=" seconds ago). Written for this project from its
 * callers.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.soltedor.lxtv.R;

import io.vov.vitamio.Constant.CommonConst;
import io.vov.vitamio.Constant.DisplayConstant;
import io.vov.vitamio.entity.Program;
import io.vov.vitamio.share.ShareInfoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MediaController extends android.widget.MediaController {

	private MediaPlayerControl player;
	private String videoPlayDate = "";
	private List<String> videoUrls;
	private List<Program> programs;
	private int programListId;
	private String channelId = "";
	private String channelName = "";
	private String nowEpgName = "";
	private LinearLayout panel;
	private ProgramListAdapter programAdapter;

	public MediaController(Context context) {
		super(context);
		DisplayConstant.displayWidth = context.getResources().getDisplayMetrics().widthPixels;
		DisplayConstant.displayHeight = context.getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
		super.setMediaPlayer(player);
	}

	/**
	 * Also puts the programme guide and the share button at the side of the anchor's frame, when
	 * a programme list was given.
	 */
	@Override
	public void setAnchorView(View view) {
		super.setAnchorView(view);
		if (panel == null && programs != null && view instanceof ViewGroup) {
			panel = makePanel();
			((ViewGroup) view).addView(panel, new FrameLayout.LayoutParams(DisplayConstant.displayWidth / 2,
					ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		}
	}

	private LinearLayout makePanel() {
		final Context context = getContext();
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(0xCCFFFFFF);
		ProgramList guide = new ProgramList(context, null);
		programAdapter = new ProgramListAdapter(context, this, programs, programListId, guide);
		guide.setAdapter(programAdapter);
		panel.addView(guide, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		final ListView shareList = new ListView(context);
		shareList.setVisibility(View.GONE);
		final ShareListAdapter shareAdapter = new ShareListAdapter(context);
		List<Map<Integer, String>> entries = new ArrayList<Map<Integer, String>>();
		entries.add(Collections.singletonMap(R.drawable.sinaicon, context.getString(R.string.sina_weibo)));
		entries.add(Collections.singletonMap(R.drawable.qqweibo, context.getString(R.string.tencent_weibo)));
		entries.add(Collections.singletonMap(R.drawable.renren, context.getString(R.string.renren_wang)));
		entries.add(Collections.singletonMap(R.drawable.icon_weixin_xiao, context.getString(R.string.tencent_weixin)));
		shareAdapter.setDatas(entries);
		shareList.setAdapter(shareAdapter);
		Button shareBtn = new Button(context);
		shareBtn.setText(R.string.share_prompt);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareInfoBean bean = new ShareInfoBean();
				bean.setContent(channelName + " " + nowEpgName);
				bean.setImage_path(snapshot());
				shareAdapter.setShareInfoBean(bean);
				shareList.setVisibility(shareList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		panel.addView(shareBtn);
		panel.addView(shareList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return panel;
	}

	/** Saves what the player's frame shows as a JPEG in the app's picture folder; its path. */
	private String snapshot() {
		View frame = (View) panel.getParent();
		Bitmap picture = Bitmap.createBitmap(Math.max(1, frame.getWidth()), Math.max(1, frame.getHeight()),
				Bitmap.Config.ARGB_8888);
		frame.draw(new Canvas(picture));
		File file = new File(CommonConst.DEFAULT_IMAGE_FOLDER, "share" + channelId + ".jpg");
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file.getPath();
	}

	/** The play date, "" when none was set (never null). */
	public String getVideoPlayDate() {
		return videoPlayDate;
	}

	public void setVideoPlayDate(String date) {
		videoPlayDate = date == null ? "" : date;
	}

	/** The stream addresses (by bitrate); the first is the one played. */
	public void setVideoUrlList(List<String> urls) {
		videoUrls = urls;
	}

	/** The day's programmes, shown in the guide. */
	@SuppressWarnings("unchecked")
	public void setVideoProgramList(List<?> programs) {
		this.programs = (List<Program>) programs;
	}

	/** The programme playing, by its index in the programme list; marked in the guide. */
	public void setProgramListId(int programListId) {
		this.programListId = programListId;
		if (programAdapter != null) {
			programAdapter.setProgramListId(programListId);
			programAdapter.notifyDataSetChanged();
		}
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setChannel_name(String channelName) {
		this.channelName = channelName;
	}

	public void setNow_epg_name(String epgName) {
		this.nowEpgName = epgName;
	}

	/** Shows the controller again, which refreshes its time display. */
	public void updatePlayTime() {
		show();
	}

	/** Plays the first stream address from delaySeconds ago, where the chosen programme starts. */
	public void changeProgramPlay(long delaySeconds) {
		if (player instanceof VideoView && videoUrls != null && !videoUrls.isEmpty()) {
			((VideoView) player).setVedioUrl(videoUrls.get(0).replace(".m3u8", "") + "&delay=" + delaySeconds);
		}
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
