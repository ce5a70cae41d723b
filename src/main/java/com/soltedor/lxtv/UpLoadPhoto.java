/*
 * Previews and uploads one image file. onCreate decodes the path from the Intent for the preview.
 * The upload button shows a progress dialog and starts AsyncUpload, which reads the whole file,
 * Base64-encodes it without line breaks, and posts it with the user id and file name.
 * onPostExecute closes the dialog, shows the result, and finishes only on a 200 code, so a failed
 * upload can be tried again.
 */
package com.soltedor.lxtv;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 上传照片: shows the image at the extra imgPath and uploads it to the user's album, on the
 * same service that lists the album (GlobalUrl.GetMyPhoto). The image goes in the form as
 * Base64 text.
 */
public class UpLoadPhoto extends BaseActivity {
	private static final String UploadUrl = GlobalUrl.tvenjoy_prefix + "TransferUploadPhoto.aspx";
	private String imgPath;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_photo);
		imgPath = getIntent().getStringExtra("imgPath");
		((ImageView) findViewById(R.id.iv_uploadPho)).setImageBitmap(BitmapFactory.decodeFile(imgPath));
		((Button) findViewById(R.id.returnbtn)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btn_upload)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The four-argument show makes the dialog non-cancelable, so it blocks further
				// taps until the task ends.
				dialog = ProgressDialog.show(UpLoadPhoto.this, "上传照片", "上传中...", true);
				new AsyncUpload().execute();
			}
		});
	}

	public class AsyncUpload extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				File file = new File(imgPath);
				// The buffer is sized to the whole file. A missing file has length 0, and the
				// FileInputStream constructor then throws, which counts as a failed upload.
				byte[] data = new byte[(int) file.length()];
				FileInputStream in = new FileInputStream(file);
				// read may return fewer bytes than asked, so the loop continues until the buffer
				// is full.
				for (int n = 0; n < data.length;) {
					n += in.read(data, n, data.length - n);
				}
				in.close();
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("uid", BasicUserInfo.u_id));
				nameValuePairs.add(new BasicNameValuePair("img_name", file.getName()));
				// NO_WRAP keeps the text on one line; every 3 bytes become 4 characters, so the
				// form field is about 4/3 of the file size.
				nameValuePairs.add(new BasicNameValuePair("img", Base64.encodeToString(data, Base64.NO_WRAP)));
				String result = JSONProvider.getJSONDataHttp(UploadUrl, nameValuePairs);
				// Any code other than 200, a malformed reply or a missing code counts as failure.
				return new JSONObject(result).getInt("code") == 200;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			dialog.dismiss();
			Toast.makeText(getApplicationContext(), success ? "上传成功" : "上传失败", Toast.LENGTH_SHORT).show();
			if (success) {
				finish();
			}
		}
	}
}
