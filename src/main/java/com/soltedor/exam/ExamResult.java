/*
 * Shows the outcome of one exam question, picking one of three layouts from the "is_correct"
 * extra: "0" for wrong, "1" for right, "timeout" for timed out. On the wrong and timed-out
 * screens, a button asks for confirmation and then runs AsyncGetAnswer. That task fetches the
 * correct option through getRequest and retrieveInputStream, then labels it with a letter taken
 * from its position in ExamBegin.Data. The static counters ExamRecord.rightnum and wrongnum fill
 * the tallies and decide where the next button leads. The back key and the back button each offer
 * a dialog that returns to ExamMain with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.soltedor.exam;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;
import com.soltedor.lxtv.AsyncImageLoader;
import com.soltedor.lxtv.BasicUserInfo;
import com.soltedor.lxtv.CornerListView;
import com.soltedor.lxtv.Global;
import com.soltedor.lxtv.R;
import com.soltedor.lxtv.VoteModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamResult extends BaseActivity {
	Bundle bundle;
	private TextView currentnametv, rightresult;
	private RelativeLayout halfLayout;
	private TextView rightnotv, wrongnotv;
	private ImageButton backbtn;
	private String examidString;
    List<optionmodel> Data;
    /**
     * Pairs an option's text with a flag for whether that option is checked.
     */
    public class optionmodel{		
		String optionname;
		boolean ischecked;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of a back press, with repeat count 0, opens the dialog, so a
		// held key does not stack dialogs. The event is still passed on to super either way.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			new AlertDialog.Builder(ExamResult.this)
			.setIcon(R.drawable.icon57)
			.setTitle("退出")
			.setMessage("确定退出本轮答题？")
			.setPositiveButton("是", new DialogInterface.OnClickListener() {
		@Override
		    public void onClick(DialogInterface dialog, int which ) {
				Intent intent = new Intent(ExamResult.this,ExamMain.class);
				// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an ExamMain already in the
				// task, including this one, instead of stacking a new copy on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						);
				startActivity(intent);
			}
			}).setNegativeButton("否", null).show();
}
		return super.dispatchKeyEvent(event);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    bundle = getIntent().getExtras();
		// Sent later as the id query parameter of the answer request.
		examidString = bundle.getString("examid");
		String is_correct = bundle
				.getString("is_correct");
		// is_correct must be present, because a missing value throws NullPointerException at
		// equals. Each branch calls setContentView before the shared lookups below, which need
		// textView1, halfparentlayout, rightnum, wrongnum, ask, backbtn and nextbtn3 in every
		// layout.
		if(is_correct.equals("0")){//错误
			setContentView(R.layout.activity_exam_wrongresult);
			Button seerightbtn = (Button) this.findViewById(R.id.button1);
			seerightbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(ExamResult.this)
					.setIcon(R.drawable.icon57)
					.setTitle("获取答案")
					.setMessage("查看答案需花费5乐豆，是否继续？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				    public void onClick(DialogInterface dialog, int which ) {
				// A new AsyncGetAnswer is made on each confirmation because an AsyncTask instance
				// can be executed only once. The arguments are the exam id and the user id.
				AsyncGetAnswer aga = new AsyncGetAnswer();
				aga.execute(examidString,BasicUserInfo.u_id);
					}
					}).setNegativeButton("取消", null).show();
				
				}
			});
		}
		
		else if(is_correct.equals("1")){//正确
			setContentView(R.layout.activity_exam_result);
			rightresult = (TextView) this.findViewById(R.id.textView2);
			// On the correct layout, textView2 shows the chosen answer text passed in as
			// correct_choose.
			rightresult.setText(bundle.getString("correct_choose"));
		}
		else if(is_correct.equals("timeout")){//超时
			setContentView(R.layout.activity_exam_timeoutresult);
			Button seerightbtn = (Button) this.findViewById(R.id.button1);
			seerightbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(ExamResult.this)
					.setIcon(R.drawable.icon57)
					.setTitle("获取答案")
					.setMessage("获取答案将扣除5乐豆，是否获取?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				    public void onClick(DialogInterface dialog, int which ) {
				AsyncGetAnswer aga = new AsyncGetAnswer();
				aga.execute(examidString,
						BasicUserInfo.u_id);
					}
					}).setNegativeButton("取消", null).show();
				
				}
			});
			
		}
		setmyicon(Global.photo_url);
		
		// 实例化控件
        currentnametv = (TextView) findViewById(R.id.textView1);  
        currentnametv.setText(BasicUserInfo.u_name);
		halfLayout = (RelativeLayout) findViewById(R.id.halfparentlayout);
		// An alpha of 120 out of 255 leaves the background about 47% opaque, so the view behind
		// shows through.
		halfLayout.getBackground().setAlpha(120);
		rightnotv= (TextView) findViewById(R.id.rightnum);
		wrongnotv= (TextView) findViewById(R.id.wrongnum);
		// These counters are statics on ExamRecord, so they carry the totals over from earlier
		// questions of the round.
		rightnotv.setText(String.valueOf(ExamRecord.rightnum));
		wrongnotv.setText(String.valueOf(ExamRecord.wrongnum));
		String ask = bundle.getString("ask");
		backbtn = (ImageButton) this.findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ExamResult.this)
				.setIcon(R.drawable.icon57)
				.setTitle("退出")
				.setMessage("真的要退出全民开考吗?")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			    public void onClick(DialogInterface dialog, int which ) {
					Intent intent = new Intent(ExamResult.this,ExamMain.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							);
					startActivity(intent);
				}
				}).setNegativeButton("否", null).show();
				}
		});	
		TextView asktv =(TextView) this.findViewById(R.id.ask);
		asktv.setText(ask);
		backbtn = (ImageButton) this.findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ExamResult.this)
				.setIcon(R.drawable.icon57)
				.setTitle("退出")
				.setMessage("真的要退出全民开考吗?")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			    public void onClick(DialogInterface dialog, int which ) {
					Intent intent = new Intent(ExamResult.this,ExamMain.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							);
					startActivity(intent);
				}
				}).setNegativeButton("否", null).show();
				}
		});	
		Button nextbtn = (Button)this.findViewById(R.id.nextbtn3);
		// A sum of 9 marks the round as finished, for example 5 right plus 4 wrong. The button
		// then shows the check-result image; otherwise it shows the next-question image.
		if (ExamRecord.rightnum+ExamRecord.wrongnum == 9) {
			nextbtn
					.setBackgroundResource(R.drawable.answer_check_result_btn);
		} else {
			nextbtn.setBackgroundResource(R.drawable.nextexambb);
		}
		nextbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same test is rerun at click time. At 9 answers the button opens
				// Examstatistics; otherwise this screen is finished, so the activity beneath it
				// resumes.
				if(ExamRecord.rightnum+ExamRecord.wrongnum == 9){
					System.out.println("本轮答题满15条");
					Bundle bundle = new Bundle();
					Intent intent = new Intent(ExamResult.this,Examstatistics.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else{
					System.out.println("本轮答题数目是"+ (ExamRecord.rightnum+ExamRecord.wrongnum));
					finish();
				}
				}
		});	
	
	}
	AsyncImageLoader asyncImageLoader ;
	/**
	 * Asks AsyncImageLoader for the photo. A non-null return is a cached bitmap, shown at once. A
	 * null return shows the xxx placeholder until the callback sets the loaded bitmap. Every path
	 * fixes the view at 40 by 40, and any exception is ignored, leaving the view as it was.
	 */
	public void setmyicon(String myiconurl) {
			try {
		asyncImageLoader = new AsyncImageLoader();
		final ImageView iv3 = (ImageView) findViewById(R.id.imageView3);
		// 返回已缓存的图片或null，加载完成后由回调更新界面
		Bitmap cachedImage = null;
		try {
			cachedImage = asyncImageLoader.loadDrawable(myiconurl,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							iv3.setImageBitmap(imageDrawable);
							iv3.getLayoutParams().height = 40;
							iv3.getLayoutParams().width = 40;
						}
					});
		} catch (Exception e) {
		}
		// 设置缓存图片
		if (cachedImage == null) {

			iv3.setBackgroundResource(R.drawable.xxx);
			iv3.getLayoutParams().height = 40;
			iv3.getLayoutParams().width = 40;
		} else {
			iv3.setImageBitmap(cachedImage);
			iv3.getLayoutParams().height = 40;
			iv3.getLayoutParams().width = 40;

		}
			} catch (Exception e1) {
			}
	}
	/**
	 * Reads the whole entity body as UTF-8. When the content length is unknown (-1), a 10000-char
	 * buffer is used. Each read takes at most length chars, and the loop ends when read returns
	 * 0 or -1. On an I/O or state error the text read so far is returned.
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
	 * Runs a GET and returns the whole body, whatever the status code. Any failure is rethrown
	 * wrapped in a plain Exception, and abort in finally releases the request whether or not the
	 * read succeeded.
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
	String title;
	
	
	/**
	 * Takes params[0] as the exam id and params[1] as the user id. It leaves its outcome in
	 * sendresult, which stays null on any network or parse failure, and onPostExecute branches on
	 * that.
	 */
	public class AsyncGetAnswer extends AsyncTask<String, Void, Void> {
		JSONObject son_book ;
		JSONObject result;
		String resultstrString="";
		String errString;
		JSONObject sendresult;
		@Override
		protected void onPreExecute() {
			// The indeterminate, non-cancelable dialog blocks the screen until onPostExecute
			// dismisses it on either of its paths.
			progressDialog = ProgressDialog.show(ExamResult.this,
					"获取答案中", ",请稍候...", true, false);
		}
		@Override
		protected Void doInBackground(String... params) {
			System.out.println("begin 提交答案");
			String resultString = null;
			try {
				// The query carries the exam id and user id and goes through Global.urlChange
				// before the request is sent.
				resultString = 
				getRequest(Global.urlChange("http://api.example/GetAppQMKKQuestionAnswer.aspx?id="+ params[0]+"&uid="+ params[1]), new DefaultHttpClient(new BasicHttpParams()));
			} catch (Exception e1) {
				// On failure resultString stays null, so no parse is tried and onPostExecute shows
				// the network error toast.
				e1.printStackTrace();
			}
			try {
				if (resultString != null) {
					// sendresult is set only when the body parses as JSON; a malformed body leaves
					// it null.
					sendresult = new JSONObject(resultString.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println("获取答案返回结果:"+sendresult);  
			return null;
		}
		@Override
		protected void onPostExecute(Void unused) { 
			TextView showanswertv = (TextView)findViewById(R.id.textView2);
			try {
				if (sendresult != null) {
				// A missing correct_option key throws JSONException, which the catch below turns
				// into the failure path by clearing sendresult.
				String answerString = sendresult.getString("correct_option");
				// Finds the option whose text equals the answer and uses its index as the letter.
				// Indexes 0 to 5 become A to F, so a match at index 2 shows "C. " followed by the
				// text. A later index sets no text, and with no match textView2 is left unchanged.
				for(int i=0;i<ExamBegin.Data.size();i++){
					if(ExamBegin.Data.get(i).optionname.equals(answerString)){
					//正确答案索引
						switch(i){
						case (0):
							showanswertv.setText("A. "+answerString);
							break;
						case (1):
							showanswertv.setText("B. "+answerString);
							break;
						case (2):
							showanswertv.setText("C. "+answerString);
							break;
						case (3):
							showanswertv.setText("D. "+answerString);
							break;
						case (4):
							showanswertv.setText("E. "+answerString);
							break;
						case (5):
							showanswertv.setText("F. "+answerString);
							break;
					} 
						// The breaks inside the switch only leave the switch; this one ends the
						// loop at the first matching option.
						break;
				}
			} 
				}
				} catch (JSONException e) {
				e.printStackTrace();
				sendresult = null;
			}
			// Without an answer the user is told, and the buy button stays for another try.
			if (sendresult == null) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			// On success the buy button is hidden, so the answer cannot be requested again from
			// this screen, and the wrong-mark image is replaced by answer_rightview.
			Button buyresultButton = (Button)findViewById(R.id.button1);
			buyresultButton.setVisibility(View.INVISIBLE);
			ImageView wrongiv = (ImageView)findViewById(R.id.imageView6);
			wrongiv.setImageResource(R.drawable.answer_rightview);
			progressDialog.dismiss();
		}
	}
	ProgressDialog loadfavDialog;
	/**
	 * Shared by AsyncGetAnswer: it is created in onPreExecute and dismissed in onPostExecute.
	 */
	ProgressDialog progressDialog;
	//listview
	List<Map<String, Object>> list;
	CornerListView lv;String checkedoptionname = null;
	boolean ischecked = false;
	List<VoteModel> selectedData;
	TextView vote_title;
	String hd_idString;
	int parentid;
	int checkedposition =-100;
	
}
