/*
 * Builds and shows a version-update dialog from the two public fields. Callers set updateMsg
 * before calling checkUpdateInfo, because the message is read when the dialog is built. apkUrl is
 * read only when the button is pressed.
 */
package com.soltedor.lxtv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Offers a newer version found by Settings' version check: shows updateMsg, and the update button
 * opens apkUrl for download, as AppRec opens its apps. A forced update ("1") can't be put off.
 */
public class UpdateManager {
	private Context mContext;
	public String updateMsg = "";
	public String apkUrl = "";

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void checkUpdateInfo(String forceUpdate) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage(updateMsg);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_VIEW hands the address to whichever app can open it. apkUrl is read at
				// click time, so a value set after the dialog is shown still applies.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
				mContext.startActivity(intent);
			}
		});
		// Only the exact string "1" forces the update; null or any other value adds the dismiss
		// button. A forced dialog ignores Back and has no second button. As with any AlertDialog
		// button, pressing update still closes it.
		if ("1".equals(forceUpdate)) {
			builder.setCancelable(false);
		} else {
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.show();
	}
}
