/*
 * Fills in a programme's name from intent extras and loads its picture through AsyncImageLoader.
 * When either extra is missing, it falls back to a lookup in SplashScreen.all by program_id. A
 * bitmap returned at once is shown directly; otherwise the callback shows it later. showPic and
 * showState both hide the spinner, leaving either the picture or a status text on screen.
 */
package com.soltedor.lxtv;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltedor.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 节目: shows one programme by its name and loads its picture from the "programicon" address.
 * Callers that hand only "program_id" (MyReservation, MyFavorite) get the name and the picture
 * of that programme from the start-up data, SplashScreen.all.
 */
public class loadpic extends BaseActivity {
	private ImageView programpic;
	private TextView programstate;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadpic);
		ImageButton back = (ImageButton) findViewById(R.id.backbtn);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		TextView nametv = (TextView) findViewById(R.id.programname);
		programpic = (ImageView) findViewById(R.id.programpic);
		programstate = (TextView) findViewById(R.id.programstate);
		progressBar = (ProgressBar) findViewById(R.id.programprogress);

		// The intent must carry extras; a null bundle ends in an exception on the next line.
		Bundle bundle = getIntent().getExtras();
		String programname = bundle.getString("programname");
		String programicon = bundle.getString("programicon");
		// A missing name or a missing address triggers the lookup, and then both values are
		// replaced. getInt gives 0 when program_id is absent, so the search is then for "0". With
		// no match, the values stay as they were, and a null name shows as empty text.
		if (programname == null || programicon == null) {
			HashMap<String, Object> program = findProgram(String.valueOf(bundle.getInt("program_id")));
			if (program != null) {
				programname = (String) program.get("suggest_name");
				programicon = (String) program.get("suggest_img");
			}
		}
		nametv.setText(programname);
		// A blank or missing address shows the no-picture text and skips loading entirely.
		// Trimming here and in the call below keeps surrounding spaces from reaching the loader.
		if (programicon == null || programicon.trim().length() == 0) {
			showState("暂无图片");
			return;
		}
		Bitmap cachedImage = new AsyncImageLoader().loadDrawable(programicon.trim(),
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						showPic(imageDrawable);
					}
				});
		// A non-null return means the bitmap is already at hand, so it is shown without waiting
		// for the callback.
		if (cachedImage != null) {
			showPic(cachedImage);
		}
	}

	private void showPic(Bitmap bitmap) {
		// A null bitmap from the loader is the failure case: the status text stays in place of the
		// spinner and the picture view is left untouched.
		if (bitmap == null) {
			showState("图片加载失败");
			return;
		}
		progressBar.setVisibility(View.GONE);
		programstate.setVisibility(View.GONE);
		programpic.setImageBitmap(bitmap);
	}

	private void showState(String state) {
		progressBar.setVisibility(View.GONE);
		programstate.setText(state);
	}

	/** The programme of the channel pages (banner slides and grids) with this id, or null. */
	@SuppressWarnings("unchecked")
	static HashMap<String, Object> findProgram(String programId) {
		// Pages are searched in order, each page's "header" list before its "content" list, and
		// the first match is returned, so a programme listed twice yields its first entry. A page
		// without a list is skipped. String.equals is used, so a program_id stored as a number
		// never matches.
		for (HashMap<String, Object> page : SplashScreen.all) {
			for (String key : new String[] { "header", "content" }) {
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) page.get(key);
				for (int i = 0; list != null && i < list.size(); i++) {
					if (programId.equals(list.get(i).get("program_id"))) {
						return list.get(i);
					}
				}
			}
		}
		return null;
	}
}
