/*
 * Loads one topic record by the hd_id passed in the launching intent and shows its name,
 * participant count and header image. The user can post text on the topic or jump straight to the
 * result list. A post runs AsyncPushHdTopic; when the server answers success it chains
 * AsyncAddDynamic, which posts a second record and then opens HD_Topic_ResultListActivity. The
 * tasks share hd_id, programnameString, the views and progressDialog. Both buttons get listeners
 * only after AsyncGetTopic parses a reply, so they do nothing before that.
 */
package com.soltedor.lxtv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class HD_Topic_Activity extends BaseActivity {

	/**
	 * Created in AsyncGetTopic.onPreExecute, so it is null until a topic fetch has started.
	 */
	public AsyncImageLoader asyncImageLoader;
	/**
	 * Shown by AsyncPushHdTopic.onPreExecute and dismissed in its onPostExecute on both the
	 * failure and the normal path.
	 */
	ProgressDialog progressDialog;

	private EditText topic_contentet;
	private ImageView topic_imageImage;
	private TextView topic_titletv;
	private TextView vote_renqitv;
	private Button sendbtn;
	private Button getresultbtn;
	private ImageButton backbtn;
	/**
	 * Read from the intent extras; every request and the result-list intent use this value.
	 */
	private String hd_id;
	private String hd_count;
	private String hd_title;
	/**
	 * Read from the "programname" extra; used in the posted dynamic text and in its otherinfo
	 * JSON.
	 */
	private String programnameString;
	private Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hd_topic_template1);

		LinearLayout middle_ll = (LinearLayout) findViewById(R.id.middle);
		// Both containers get the screen width minus 40 px, the same width the header image gets,
		// e.g. 720 px screen gives 680 px.
		middle_ll.getLayoutParams().width = SplashScreen.screenwidth_px - 40;
		LinearLayout foot_ll = (LinearLayout) findViewById(R.id.foot);
		foot_ll.getLayoutParams().width = SplashScreen.screenwidth_px - 40;

		topic_titletv = (TextView) findViewById(R.id.topic_title);
		topic_contentet = (EditText) findViewById(R.id.topic_content);
		sendbtn = (Button) findViewById(R.id.sendbtn);
		vote_renqitv = (TextView) findViewById(R.id.topic_renqi);
		getresultbtn = (Button) findViewById(R.id.getresultbtn);
		backbtn = (ImageButton) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topic_imageImage = (ImageView) findViewById(R.id.topic_img);
		// The intent must carry extras; getExtras returns null otherwise and the next line throws
		// a NullPointerException.
		bundle = this.getIntent().getExtras();
		hd_id = bundle.getString("hd_id");
		programnameString = bundle.getString("programname");
		System.out.println("节目名称是:" + programnameString);
		GetTopicInfoById(hd_id);

	}


	/**
	 * The task's URL is built from the hd_id field, not from the string handed to execute.
	 */
	private void GetTopicInfoById(String topicId) {
		AsyncGetTopic agTopic = new AsyncGetTopic();
		agTopic.execute("513");
	}

	/**
	 * Positional arguments: str[0] uid, str[1] type, str[4] content, str[5] isopen, str[6] to
	 * str[8] go into otherinfo. Opens the result list after the request, whatever its outcome.
	 */
	public class AsyncAddDynamic extends AsyncTask<String, Void, Void> {

		String resultstrString = "";
		String errString;
		JSONObject son_book;
		String result;

		@Override
		protected Void doInBackground(String... str) {
			System.out.println("begin dynamic");
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://api.example/Transfer/TransferAddMoving.aspx");
			try {

				// Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("uid", str[0]));
				nameValuePairs.add(new BasicNameValuePair("sourcid", "12"));
				nameValuePairs.add(new BasicNameValuePair("type", str[1]));
				nameValuePairs.add(new BasicNameValuePair("address",
						Global.globalAdd));
				nameValuePairs.add(new BasicNameValuePair("content", str[4]));
				nameValuePairs.add(new BasicNameValuePair("isopen", str[5]));
				nameValuePairs.add(new BasicNameValuePair("address_x",
						String.valueOf(Global.Longitude)));
				nameValuePairs.add(new BasicNameValuePair("address_y",
						String.valueOf(Global.Latitude)));
				// With the caller's arguments this yields
				// {"tp_id":"1","hd_id":<hd_id>,"hd_proname":<program name>}.
				JSONStringer json = new JSONStringer();
				try {
					json.object().key("tp_id").value(str[6]).key("hd_id")
							.value(str[7]).key("hd_proname").value(str[8])
							.endObject();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String otherinfo = json.toString();
				nameValuePairs.add(new BasicNameValuePair("otherinfo",
						otherinfo));

				// UTF-8 form encoding keeps the Chinese content intact.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);

				// The reply is only logged; nothing reads it afterwards.
				result = retrieveInputStream(response.getEntity());
				System.out.println("提交动态返回结果:" + result);

			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void unused) {

			// Runs on the UI thread even if the post threw, since errors above are swallowed; the
			// title is whatever the title view currently shows.
			Bundle bundle = new Bundle();
			bundle.putString("hd_id", hd_id);
			bundle.putString("hd_title", topic_titletv.getText().toString());
			Intent resultlist = new Intent(HD_Topic_Activity.this,
					HD_Topic_ResultListActivity.class);
			resultlist.putExtras(bundle);
			startActivity(resultlist);
		}
	}

	public class AsyncGetTopic extends AsyncTask<String, Void, Void> {

		JSONObject object;

		@Override
		protected void onPreExecute() {
			asyncImageLoader = new AsyncImageLoader();

		}

		@Override
		protected Void doInBackground(String... str) {
			// The id is appended to the query string and the whole URL is passed through
			// Global.urlChange.
			String urlTopic = Global.urlChange("http://api.example/gethditemtopic.aspx?id="
					+ hd_id);
			try {
				// A network failure or a body that is not JSON leaves object null, which
				// onPostExecute treats as nothing loaded.
				object = new JSONObject(getRequest(urlTopic,
						new DefaultHttpClient(new BasicHttpParams())));

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// nothing was loaded
			if (object == null) {
				return;
			}
			try {
				System.out.println("话题提交返回值是:" + object.toString());
				// A missing key throws JSONException, which skips the image and both button
				// listeners.
				topic_titletv.setText(object.getString("name"));
				vote_renqitv.setText("参与人数:" + object.getString("number"));
				String imgurl = object.getString("header_pic");
				Bitmap cachedImage = null;
				// The image can arrive either as the return value or later through the callback.
				// Both paths set the same size, 340 px high and the screen width minus 40 wide.
				try {
					// loadDrawable may hand back a ready bitmap at once, handled below, or deliver
					// it later through this callback; an exception is treated as no bitmap yet.
					cachedImage = asyncImageLoader.loadDrawable(imgurl,
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageDrawable,
										String imageUrl) {
									topic_imageImage
											.setImageBitmap(imageDrawable);
									topic_imageImage.getLayoutParams().height = 340;
									topic_imageImage.getLayoutParams().width = SplashScreen.screenwidth_px - 40;
								}
							});
				} catch (Exception e) {
					cachedImage = null;
				}

				// For a 1080 px wide screen the image becomes 1040 by 340 px.
				if (cachedImage != null) {
					topic_imageImage.setImageBitmap(cachedImage);
					topic_imageImage.getLayoutParams().height = 340;
					topic_imageImage.getLayoutParams().width = SplashScreen.screenwidth_px - 40;
				}

				sendbtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AsyncPushHdTopic aph = new AsyncPushHdTopic();
						// The content is read at click time; the url slot is sent empty and is_you
						// comes from BasicUserInfo.
						aph.execute(hd_id, BasicUserInfo.u_id, topic_contentet.getText()
								.toString(), "", BasicUserInfo.is_you);

					}
				});

				// Opens the result list directly, without posting anything.
				getresultbtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Bundle bundle = new Bundle();
						bundle.putString("hd_id", hd_id);
						bundle.putString("hd_title", topic_titletv.getText()
								.toString());
						Intent resultlist = new Intent(HD_Topic_Activity.this,
								HD_Topic_ResultListActivity.class);
						resultlist.putExtras(bundle);
						startActivity(resultlist);

					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	}

	// 提交话题
	public class AsyncPushHdTopic extends AsyncTask<String, Void, Void> {

		String resultstrString = "";
		String errString;
		JSONObject result;

		JSONObject son_book;

		@Override
		protected void onPreExecute() {

			// Indeterminate and not cancelable, so it blocks the screen until onPostExecute
			// dismisses it.
			progressDialog = ProgressDialog.show(HD_Topic_Activity.this,
					"提交中", ",请稍候...", true, false);

		}

		@Override
		protected Void doInBackground(String... str) {
			System.out.println("begin 提交话题");
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://api.example/PushHdTopic.aspx");
			try {

				// Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("id", str[0]));
				nameValuePairs.add(new BasicNameValuePair("uid", str[1]));
				nameValuePairs.add(new BasicNameValuePair("content", str[2]));
				nameValuePairs.add(new BasicNameValuePair("url", str[3]));
				// The caller passes BasicUserInfo.is_you as str[4], so this parameter is only ever
				// sent with the value "0".
				if (BasicUserInfo.is_you.equals("0"))
					nameValuePairs.add(new BasicNameValuePair("is_you", str[4]));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);

				// A reply that is not JSON leaves result null, as does an IOException before this
				// point.
				try {
					result = new JSONObject(
							retrieveInputStream(response.getEntity()));
				} catch (JSONException e) {

					e.printStackTrace();
				}
				System.out.println("提交动态返回结果:" + result);

			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// request failed or the reply was not JSON
			if (result == null) {
				// Dismissed here because the early return skips the dismiss at the end.
				progressDialog.dismiss();
				return;
			}

			try {
				// success is compared as the string "true"; on a match the server's msg is toasted
				// and the dynamic post starts, otherwise the server's error text is shown in an
				// alert.
				if (result.getString("success").equals("true")) {
					Toast.makeText(getApplicationContext(),
							result.getString("msg"), Toast.LENGTH_LONG).show();
					AsyncAddDynamic aadAddDynamic = new AsyncAddDynamic();
					// Ten arguments whose positions must match the indexes AsyncAddDynamic reads;
					// indexes 6 to 8 feed otherinfo.
					aadAddDynamic
							.execute(
									BasicUserInfo.u_id,
									"3",
									"2",
									Global.Longitude + ","
											+ Global.Latitude + ",0.0",
									"参与了#" + programnameString + "#" + topic_titletv.getText().toString(),
									"1", "1", hd_id, programnameString,
									BasicUserInfo.is_you);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							HD_Topic_Activity.this);
					builder.setTitle("提交失败");
					builder.setPositiveButton("确定", null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage(result.getString("error"));
					builder.show();

				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
			// Reached after either branch and after a JSONException, before the dialog is closed.
			System.out.println("提交返回结果是:" + result.toString());

			progressDialog.dismiss();
		}
	}

	// get请求
	protected static String getRequest(String url, DefaultHttpClient client)
			throws Exception {

		// Returns the body whatever the HTTP status code, so an error page is handed back like a
		// normal reply.
		HttpGet getMethod = new HttpGet(url);
		try {
			HttpResponse httpResponse = client.execute(getMethod);
			httpResponse.getStatusLine().getStatusCode();
			return retrieveInputStream(httpResponse.getEntity());
		} catch (Exception e) {
			// Any failure is rethrown wrapped in a plain Exception; the finally block aborts the
			// request in every case.
			throw new Exception(e);
		} finally {
			getMethod.abort();
		}
	}

	// 转换HttpEntity 为字符串
	protected static String retrieveInputStream(HttpEntity httpEntity) {
		// Sets only the initial buffer capacity: a declared length from 1 to 9999 is used as is,
		// e.g. 2500 gives 2500, while an unknown length of -1 gives 10000; longer bodies still
		// read fully.
		long contentLength = httpEntity.getContentLength();
		int length = 10000;
		if (contentLength > 0 && contentLength < length)
			length = (int) contentLength;
		StringBuffer stringBuffer = new StringBuffer(length);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					httpEntity.getContent(), HTTP.UTF_8);
			char buffer[] = new char[4096];
			int count;
			// read returns -1 at end of stream, which ends the loop; an IOException stops reading
			// and the text read so far is returned.
			while ((count = inputStreamReader.read(buffer, 0, buffer.length)) > 0)
				stringBuffer.append(buffer, 0, count);
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
		// May be an empty string when the entity has no content or reading failed at once.
		return stringBuffer.toString();
	}

}
