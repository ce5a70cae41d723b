/*
 * Collects a user-written exam question with four options, lets the user mark the correct option,
 * and posts it to a web service. onCreate binds the views and wires three buttons: the answer
 * button opens the options menu, the send button checks the input and submits, and the back button
 * closes the screen. A pick in the options menu sets selectedString and relabels the answer
 * button. The send handler reads selectedString, puts the correct option first, and runs
 * AsyncPushCollect, which posts a form, parses the JSON reply into its result field and reports
 * the outcome with a toast.
 */
package com.soltedor.exam;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;
import com.soltedor.lxtv.AsyncImageLoader;
import com.soltedor.lxtv.BasicUserInfo;
import com.soltedor.lxtv.CornerListView;
import com.soltedor.lxtv.Global;
import com.soltedor.lxtv.R;
import com.soltedor.lxtv.SplashScreen;
import com.soltedor.lxtv.VoteModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamCollect extends BaseActivity {

	CornerListView lv;
	
	private TextView asktv;
	private EditText examtitle;
	private EditText chooseA;
	private EditText chooseB;
	private EditText chooseC;
	private EditText chooseD;

	private TextView currentnametv;

	private TextView rightnotv;

	private TextView wrongnotv;
	private RelativeLayout halfLayout;

	private Button selectanswerButton;
	
	private ImageButton backbtn;
	
	private Button sendbtn;
	
	private String question;
	private String options;
	private String examID;
	
private ListView cornerListView = null;

	AsyncImageLoader asyncImageLoader ;

	Bundle bundle;

	private String id = "";
	String checkedoptionname = null;
	boolean ischecked = false;
	int checkedposition = -100;
	
	//-------------------------投票
	String hd_idString;
	int parentid;
	TextView vote_title;
	
	
	  /**
	   * On every ACTION_DOWN that reaches the activity, the soft keyboard is hidden if some view
	   * has focus and is attached to a window. The event then still goes to super, so default
	   * touch handling is kept. imm is only set in onCreate, so this relies on onCreate having run
	   * first.
	   */
	  public boolean onTouchEvent(MotionEvent event) {  
	       
	       
		  if (event.getAction() == MotionEvent.ACTION_DOWN) {  

		            //获得当前获得焦点的View  
		            System.out.println("down");
		            View view = getCurrentFocus();  
		            if (view != null && view.getWindowToken() != null) {  
		                //获得当前View的token(window备份，令牌)，获得InputMethodManager，输入法管理类，隐藏输入法  
		                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
		            }  
		        }
	       return super.onTouchEvent(event);  
	   }

	 /**
	  * Assigned once in onCreate and used by onTouchEvent to hide the keyboard.
	  */
	 InputMethodManager imm ;
	 
	@Override
	protected void onResume() {

		super.onResume();

	}

	
	public void onPause() {

		System.out.println("执行了onpause方法!!!");

		super.onPause();

	}
	
	//-----------------------------------下属按钮的实现
	private String selectedString = "Q";
    @Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
        // Item ids 0 to 3 are what onOptionsItemSelected maps to A to D, so the ids here and the
        // cases there must stay in step.
        menu.add(0, 0, 0, "A");  
        menu.add(0, 1, 1, "B");  
        menu.add(0, 2, 2, "C");
        menu.add(0, 3, 3, "D");
        
        return super.onCreateOptionsMenu(menu);  
    } 
    
    @Override    
    public void openOptionsMenu()    
    {      
        super.openOptionsMenu();        
    }
    
    @Override  
    public boolean onOptionsItemSelected(MenuItem item) {  
        //得到当前选中的MenuItem的ID 
        int item_id=item.getItemId();  
        // An unknown id leaves selectedString unchanged, but the button below is still relabeled
        // with the current value.
        switch (item_id) {  
        case 0:  
        	selectedString = "A";
            break;  
        case 1:  
        	selectedString = "B";
            break;  
        case 2:  
        	selectedString = "C";
        	break;
        case 3:  
        	selectedString = "D";
            break; 
        default:  
            break;  
        }  


        // R.id.button1 is the same view as selectanswerButton. For example, picking the third item
        // (id 2) sets "C" and the button reads "输入正确答案:C".
        Button ansButton = (Button) findViewById(R.id.button1);
        ansButton.setText("输入正确答案:" + selectedString);
        return true;  
    }  


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_collect);

		selectanswerButton = (Button) findViewById(R.id.button1);
		//-------获得输入法管理类
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		backbtn =  (ImageButton) findViewById(R.id.backbtn);
		sendbtn = (Button)findViewById(R.id.nextbtn3);
		asktv = (TextView) findViewById(R.id.ask);

		AsyncLoadData aldAsyncLoadData = new AsyncLoadData();
		aldAsyncLoadData.execute(0x201);
		
		examtitle = (EditText)findViewById(R.id.ask);
		chooseA = (EditText)findViewById(R.id.chooseA);
		chooseB = (EditText)findViewById(R.id.chooseB);
		chooseC = (EditText)findViewById(R.id.chooseC);
		chooseD = (EditText)findViewById(R.id.chooseD);

		// The button only opens the options menu; the actual choice arrives later through
		// onOptionsItemSelected.
		selectanswerButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				
				
				
				ExamCollect.this.openOptionsMenu();  
					
			}
		});
		
		sendbtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				
				

				String titleString = examtitle.getText().toString();
				
				String Astring = chooseA.getText().toString();
				String Bstring = chooseB.getText().toString();
				String Cstring = chooseC.getText().toString();
				String Dstring = chooseD.getText().toString();
				System.out.println("啦啦啦" + titleString + ":"+ Astring + ":"+ Bstring + ":"+ Cstring + ":"+ Dstring);

				// Submission needs all five fields non-empty; if any field is blank, the else
				// branch shows a toast and nothing is sent.
				if (titleString!=null && Astring!=null && Bstring!=null && Cstring!=null && Dstring!=null && titleString.length()>0 && Astring.length()>0 && Bstring.length()>0&& Cstring.length()>0&&Dstring.length()>0) {
					if(selectedString.equals("Q")){
						Toast.makeText(ExamCollect.this.getApplicationContext(), "请为考题选择正确答案", Toast.LENGTH_SHORT).show();	
					}
					else{
						Toast.makeText(ExamCollect.this.getApplicationContext(), "开始提交...", Toast.LENGTH_SHORT).show();	
						// An AsyncTask instance can run only once, so each click builds a new one.
						AsyncPushCollect apc = new AsyncPushCollect();
						// Arguments follow the order doInBackground expects: user id, question,
						// correct option, then the other three in A to D order without the correct
						// one. For answer "C" the options go out as C, A, B, D.
						if(selectedString.equals("A")){
							apc.execute(BasicUserInfo.u_id, titleString,Astring,Bstring,Cstring,Dstring);
						}
						else 	if(selectedString.equals("B")){
							apc.execute(BasicUserInfo.u_id, titleString,Bstring,Astring,Cstring,Dstring);
						}
						else 	if(selectedString.equals("C")){
							apc.execute(BasicUserInfo.u_id, titleString,Cstring,Astring,Bstring,Dstring);
						}
						else 	if(selectedString.equals("D")){
							apc.execute(BasicUserInfo.u_id, titleString,Dstring,Astring,Bstring,Cstring);
						}
					}
						
				} else {
					Toast.makeText(ExamCollect.this.getApplicationContext(), "请填写完整考题内容和答案", Toast.LENGTH_SHORT).show();
				}

			}
		});
		
		// Closes this screen without submitting; any typed text is discarded with the activity.
		backbtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				ExamCollect.this.finish();

			}
		});
		
		
	}

	
	//-----------------------投票
	public final class ViewHolder {
		public CheckBox checkbox;
		public EditText itemnametv;
		public ImageView bingo;
		public RelativeLayout rlLayout;

	}

	//-----------------ASYNCLOADDATA
	public class AsyncLoadData extends AsyncTask<Integer, Void, Void> {

		// 初始化
		boolean checked = false;

		// 在doInBackground 方法执行之前执行
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Integer... urls) {



			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

		}
	}

	/**
	 * Runs one submission: it shows a blocking dialog, posts the six values on a background
	 * thread, then dismisses the dialog and toasts success or failure on the UI thread.
	 */
	public class AsyncPushCollect extends AsyncTask<String, Void, Void> {


		/**
		 * Filled in doInBackground and read in onPostExecute. It stays null when the request or
		 * the JSON parse fails, and that leads to the failure toast.
		 */
		JSONObject result;
		JSONObject sendresult;
		
		String errString;
		String resultstrString = "";

		JSONObject son_book;

		// 在doInBackground 方法执行之前执行
		@Override
		protected void onPreExecute() {

			// The dialog is indeterminate and cannot be cancelled, and it is kept in the outer
			// field progressDialog2 so onPostExecute can dismiss it.
			progressDialog2 = ProgressDialog.show(ExamCollect.this, "提交中", ",请稍候...", true, false);

		}

		/**
		 * 参数依次为用户id、题目、正确答案和另外三个选项
		 */

		@Override
		protected Void doInBackground(String... params) {

			System.out.println("begin 提交答案");
			HttpClient httpclient = new DefaultHttpClient();

			try {

				String mdString = Global.urlChange("http://service.example/PushAppQMKKUserSubmitQuestion.aspx");
				// The initial capacity is only a hint; the list grows to hold all six pairs.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("uid", params[0]));
				nameValuePairs.add(new BasicNameValuePair("question", params[1]));
				nameValuePairs.add(new BasicNameValuePair("correct_option", params[2]));

				nameValuePairs.add(new BasicNameValuePair("option2", params[3]));
				nameValuePairs.add(new BasicNameValuePair("option3", params[4]));
				nameValuePairs.add(new BasicNameValuePair("option4", params[5]));

				HttpPost httppost = new HttpPost(mdString);

				// The form is encoded as UTF-8 so Chinese question and option text reaches the
				// server intact.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				HttpResponse response;
				response = httpclient.execute(httppost);

				// A JSON parse error is only logged and leaves result null. Network errors skip
				// this block entirely and are caught by the outer handlers.
				try {
					this.result = new JSONObject(retrieveInputStream(response.getEntity()));
				} catch (JSONException e) {
					System.out.println("err:" + e.getMessage());
					e.printStackTrace();
				}

				System.out.println("提交动态返回结果:" + result);
			}
			catch (ClientProtocolException eee) {
				System.out.println("errd:" + eee.getMessage());
			} catch (IOException ee) {
				System.out.println("erre:" + ee.getMessage());
			}

			return null;
		}

		/**
		 * Runs on the UI thread after doInBackground. Success means a "success" value of "1". If
		 * result has no "success" key, getString throws, the exception is only printed, and no
		 * toast appears.
		 */
		@Override
		protected void onPostExecute(Void result2) {
			// 控制加载等待框消失
			progressDialog2.dismiss();
			try {
				if (result != null && result.getString("success").equals("1")) {
					Toast.makeText(getApplicationContext(), "恭喜，提交成功.", Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(getApplicationContext(), "提交失败.", Toast.LENGTH_SHORT).show();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	
	//-------------------------投票结束
	ProgressDialog loadfavDialog , loadfavDialog1 , progressDialog2;
	List<Map<String, Object>> list;
	public static List<optionmodel> Data;
	private TextView ordertv;

	String title;
	public TextView mtimeshow = null;
	
	public class optionmodel {		
		boolean ischecked;
		String optionname;
	}
	
	List<VoteModel> selectedData;

	//	 -----------webServices-得到网络数据
	protected static String retrieveInputStream(HttpEntity httpEntity) {
		int length = (int) httpEntity.getContentLength();
		// A negative content length means the length is unknown; 10000 is then used for both the
		// initial buffer capacity and the read chunk size.
		if (length < 0)
			length = 10000;
		// The capacity is only a starting size, so bodies longer than length still fit because the
		// loop keeps appending.
		StringBuffer stringBuffer = new StringBuffer(length);
		InputStreamReader inputStreamReader;
		try {
			inputStreamReader = new InputStreamReader(httpEntity.getContent(), HTTP.UTF_8);
			char buffer[] = new char[length];
			int count;
			// Each read asks for at most length chars; the loop ends at end of stream or on a
			// read that returns no chars.
			while ((count = inputStreamReader.read(buffer, 0, length)) > 0)
				stringBuffer.append(buffer, 0, count);
		} catch (IllegalStateException e) {
		} catch (IOException e1) {

		}
		return stringBuffer.toString();
	}

	/**
	 * Sends a GET request and returns the body text whatever the status code is. Any failure is
	 * rethrown wrapped in a new Exception, and the finally block aborts the request in both cases.
	 */
	protected static String getRequest(String url, DefaultHttpClient httpClient) throws Exception {
		HttpGet getMethod = new HttpGet(url);

		System.out.println("加密后url是:" + url);
		String responseText = null;
		try {
			HttpResponse response = httpClient.execute(getMethod);
			response.getStatusLine().getStatusCode();
			responseText = retrieveInputStream(response.getEntity());
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			getMethod.abort();
		}
		return responseText;
	}
	
	/**
	 * Stretches the bitmap to a fixed box: the width is the screen width minus 40 and the height
	 * is 250 px. Each axis is scaled on its own, so the aspect ratio is not kept. Example: a
	 * 400x200 image on a 720 px screen scales by 680/400 = 1.7 and 250/200 = 1.25, giving 680x250.
	 */
	public Bitmap formatbitmap(Bitmap mbitmap) {

		int width = mbitmap.getWidth();
		int height = mbitmap.getHeight();
		// 设置想要的大小
		int newWidth = SplashScreen.screenwidth_px - 40;
		int newHeight = 250;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		return Bitmap.createBitmap(mbitmap, 0, 0, width, height, matrix, true);

	}


}
