/*
 * Shows the end-of-round summary taken from ExamRecord.rightnum and wrongnum: both counts,
 * accuracy as a share of 9 questions, and a reward of ten per right answer. The rank button opens
 * ExamRank. The back button and the back key both return to ExamMain with FLAG_ACTIVITY_CLEAR_TOP,
 * without asking. The avatar is loaded the same way as on the per-question screen, only larger.
 * The file also carries static helpers that run a GET and read the body as UTF-8 text.
 */
package com.soltedor.exam;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltedor.activity.BaseActivity;
import com.soltedor.lxtv.AsyncImageLoader;
import com.soltedor.lxtv.BasicUserInfo;
import com.soltedor.lxtv.CornerListView;
import com.soltedor.lxtv.Global;
import com.soltedor.lxtv.R;
import com.soltedor.lxtv.VoteModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Examstatistics extends BaseActivity {
	Bundle bundle;
	private TextView rightView,wrongView,accTextView,getledoutTextView;
	private Button rankbtn;
	private ImageButton backbtn;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Unlike the question screen, the first back press goes straight to ExamMain. The event is
		// still passed on to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
		
					Intent intent = new Intent(this,ExamMain.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							);
					startActivity(intent);
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_statistics);
		TextView currentusername = (TextView) this
				.findViewById(R.id.textView1);
		currentusername.setText(BasicUserInfo.u_name);
		// The "#" pattern prints a whole number with no decimals.
		DecimalFormat df = new DecimalFormat("#");//格式化
		rightView= (TextView) findViewById(R.id.textView2);
		wrongView=(TextView) findViewById(R.id.textView3);
		rightView.setText(String.valueOf(ExamRecord.rightnum));
		wrongView.setText(String.valueOf(ExamRecord.wrongnum));
		accTextView = (TextView) findViewById(R.id.textView4);
		getledoutTextView = (TextView) findViewById(R.id.textView5);
		// Dividing by 9.0 keeps the fraction. For example, 7 right gives 0.777…, and times 100
		// that formats as "78".
		float accresult = (float) (ExamRecord.rightnum / 9.0);
		String accString = df.format(accresult * 100);
		accTextView.setText("正确率:"+accString.replace("NaN", "0")+"%");
		// The reward is ten per right answer, so 7 right shows 70.
		getledoutTextView.setText("共获得"+String.valueOf(ExamRecord.rightnum*10)+"乐豆");
		rankbtn = (Button) this.findViewById(R.id.nextbtn3);
		rankbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ExamRank is opened with an empty bundle, and CLEAR_TOP finishes anything above
				// an ExamRank already in the task.
				Bundle bundle = new Bundle();
				Intent intent = new Intent(Examstatistics.this,ExamRank.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		setmyicon(Global.photo_url);
		bundle = this.getIntent().getExtras();
		ImageButton backbtn = (ImageButton) this.findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			Intent intent = new Intent(Examstatistics.this,ExamMain.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					);
			startActivity(intent);
			}
		});
	}
	AsyncImageLoader asyncImageLoader;
	/**
	 * Works like the question screen's loader but targets imageView4 and fixes the size at 60 by
	 * 60. The cached bitmap is shown at once, otherwise the xxx placeholder stays until the
	 * callback fires.
	 */
	public void setmyicon(String myiconurl) {
		try {
			asyncImageLoader = new AsyncImageLoader();
		final ImageView iv3 = (ImageView) findViewById(R.id.imageView4);
		// 返回已缓存的图片或null，加载完成后由回调更新界面
		Bitmap cachedImage = null;
		try {
			cachedImage = asyncImageLoader.loadDrawable(myiconurl,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							iv3.setImageBitmap(imageDrawable);
							iv3.getLayoutParams().height = 60;
							iv3.getLayoutParams().width = 60;
						}
					});
		} catch (Exception e) {
		}
		// 设置缓存图片
		if (cachedImage == null) {
			iv3.setBackgroundResource(R.drawable.xxx);
			iv3.getLayoutParams().height = 60;
			iv3.getLayoutParams().width = 60;
		} else {
			iv3.setImageBitmap(cachedImage);
			iv3.getLayoutParams().height = 60;
			iv3.getLayoutParams().width = 60;

		}
		} catch (Exception e1) {
		}
	}
	ProgressDialog loadfavDialog;
	ProgressDialog progressDialog;
	String title;
	//listview
	List<Map<String, Object>> list;
	CornerListView lv;String checkedoptionname = null;
	boolean ischecked = false;
	List<VoteModel> selectedData;
	TextView vote_title;
	String hd_idString;
	int parentid;
	int checkedposition =-100;
	
	/**
	 * The buffer is sized from the content length, or 10000 chars when the length is unknown.
	 * Reading as UTF-8 continues until read returns 0 or -1, and an I/O or state error returns
	 * whatever text was read.
	 */
	protected static String retrieveInputStream(HttpEntity httpEntity) {
		int length = (int) httpEntity.getContentLength();
		if (length < 0)
			length = 10000;
		StringBuffer stringBuffer = new StringBuffer(length);
		try {
			InputStreamReader reader = new InputStreamReader(
					httpEntity.getContent(), "UTF-8");
			char[] buffer = new char[length];
			int count;
			while ((count = reader.read(buffer, 0, length)) > 0) {
				stringBuffer.append(buffer, 0, count);
			}
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
		return stringBuffer.toString();
	}
	/**
	 * The status code is read but does not affect the result, so an error page body is returned
	 * like any other. Failures are rethrown wrapped, and abort in finally releases the request.
	 */
	protected static String getRequest(String url, DefaultHttpClient client)
			throws Exception {
		HttpGet getMethod = new HttpGet(url);
		System.out.println("投票结果加密后url是:" + url);
		String result = null;
		try {
			HttpResponse httpResponse = client.execute(getMethod);
			httpResponse.getStatusLine().getStatusCode();
			HttpEntity httpEntity = httpResponse.getEntity();
			result = retrieveInputStream(httpEntity);
		}catch (Exception e) {
			throw new Exception(e);
		} finally {
			getMethod.abort();
		}
		return result;

	}
}
