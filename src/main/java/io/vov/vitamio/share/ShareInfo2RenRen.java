/*
 * Publishes a photo with its caption to Renren through a single shared instance; each call builds
 * a new Renren client bound to the given activity and uploads the file at the bean's image path,
 * with the bean's content as the caption.
 */
package io.vov.vitamio.share;

import android.app.Activity;

import com.renren.api.connect.android.Renren;

import java.io.File;

public class ShareInfo2RenRen {
	
	private static class ShareInfo2RenRenInstance {
		private static ShareInfo2RenRen instance = new ShareInfo2RenRen();
	}

	public static ShareInfo2RenRen getInstance() {
		return ShareInfo2RenRenInstance.instance;
	}

	public void shareInfo(Activity activity,ShareInfoBean shareInfoBean) {
		Renren renren = new Renren("YOUR_RENREN_API_KEY", "YOUR_RENREN_SECRET", "YOUR_RENREN_APP_ID", activity);
		renren.publishPhoto(activity, new File(shareInfoBean.getImage_path()),shareInfoBean.getContent());
	}
}
