/*
 * Shows the device's contacts as a checkable list, lets the user pick recipients, and sends them
 * one greeting text through an HTTP SMS service. The greeting is fetched when the screen opens.
 * The Send button builds a comma-separated recipient string and starts a quota check. Only when
 * the daily quota allows it does the quota check start the actual send. The tasks share state
 * through activity fields: ProjectmData holds the list rows, SelectedData the chosen rows, and
 * recvString and the content and sender views hold what is sent.
 */
package com.soltedor.lxtv;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity backing the contact picker screen; all network work runs in the inner AsyncTasks, whose
 * onPostExecute callbacks chain the steps and touch the views on the UI thread.
 */
public class SendSmsActivity extends BaseActivity {
	TextView selectedtv;
	ListView lv;
	CheckBox fulButton;
	/**
	 * One row per kept phone number, with its checked flag; the adapter draws from this list and
	 * the checkbox handlers flip its flags.
	 */
	private List<SmsInfo> ProjectmData;
	MyAdapter projectadapter;
	/**
	 * Separate SmsInfo copies of the checked rows; its size feeds the "已选中" label, the quota
	 * comparison, the reward request count and the reward dialog.
	 */
	private ArrayList<SmsInfo> SelectedData;
	TextView content;
	TextView sendertv;
	ImageButton backbtn;
	Button sendbtn;
	/**
	 * Comma-joined recipient numbers, rebuilt on every Send click and read later by AsyncSendSms.
	 */
	String recvString="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_main);
		//下方文字“已选中1个号码”
		selectedtv=(TextView)findViewById(R.id.textView2);
		backbtn=(ImageButton)findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		content=(TextView)findViewById(R.id.content);
		sendertv=(TextView)findViewById(R.id.sendername);
		//_____加载短信彩蛋祝福语
		AsyncLoadsmsText alt=new AsyncLoadsmsText();
		// The Integer argument is passed through to doInBackground, which ignores it; the same
		// holds for every execute(513) below.
		alt.execute(513);
		
		
		SelectedData=new ArrayList<SmsInfo>();
		ProjectmData = new ArrayList<SmsInfo>(); 
		lv = (ListView)findViewById(R.id.listView1);
		
		ContentResolver cr = getContentResolver();  
        // Every contact is read, and for each one a second query fetches its phone numbers, so a
        // contact with two valid numbers becomes two rows.
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,  null, null, null, null);  
        while (cursor.moveToNext()) {  
        	
        	
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);  
            String name = cursor.getString(nameFieldColumnIndex);  
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));   
            
            Cursor phone = cr.query(  
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,  
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);  
            while (phone.moveToNext()) {  
               String strPhoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
               System.out.println("姓名:"+name);
               System.out.println("号码长度是"+strPhoneNumber.length());
               // Keeps numbers of 9 to 12 characters: "13800138000" (11) is kept, "12345678" (8)
               // is dropped; the length includes any spaces or dashes stored in the number.
               if(strPhoneNumber.length()>8&&strPhoneNumber.length()<13)
               {
               System.out.println("号码:"+strPhoneNumber);
               SmsInfo sms=new SmsInfo();
               sms.setName(name);
               sms.setPhonenumber(strPhoneNumber);
               sms.setIschecked(true);
               ProjectmData.add(sms);
               
               }
               
            }
            // The per-contact phone cursor is closed inside the loop so one cursor is not left
            // open for every contact.
            phone.close();
           
            
        } 
        cursor.close();  
		/*设置listview的内容*/
		projectadapter=new MyAdapter(this);
		lv.setAdapter(projectadapter);
		
		//默认是全部选中，先将selctedata全部设置为选中的人物
		for(int i=0;i<ProjectmData.size();i++)
		{
			// Everything starts checked, so SelectedData receives a copy of every row; later flag
			// changes on ProjectmData do not alter these copies.
			ProjectmData.get(i).setIschecked(true);
			SmsInfo s=new SmsInfo();
			s.setName(ProjectmData.get(i).getName());
			s.setPhonenumber(ProjectmData.get(i).getPhonenumber());
			s.setIschecked(ProjectmData.get(i).getIschecked());
			SelectedData.add(s);
		}
		
		selectedtv.setText("已选中"+String.valueOf(SelectedData.size())+"个号码");
		
		fulButton=(CheckBox)findViewById(R.id.btnfullselect);
		// Select-all either rebuilds SelectedData from every row or empties it, and then sets each
		// row's flag to match.
		fulButton.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            if(isChecked)
            {
                // Clearing first keeps rows that were already selected from being added a second
                // time.
                SelectedData.clear();
                for(int i=0;i<ProjectmData.size();i++)
                {
                	ProjectmData.get(i).setIschecked(true);
                	SmsInfo s=new SmsInfo();
        			s.setName(ProjectmData.get(i).getName());
        			s.setPhonenumber(ProjectmData.get(i).getPhonenumber());
        			s.setIschecked(ProjectmData.get(i).getIschecked());
        			SelectedData.add(s);
                }
                // Redraws the rows so each checkbox shows its new flag.
                projectadapter.notifyDataSetChanged();
                selectedtv.setText("已选中"+String.valueOf(SelectedData.size())+"个号码");
                
            }
            else
            {
            	
                //取消全选按钮将复选框都置为不选中
                SelectedData.clear();
           	
                for(int i=0;i<ProjectmData.size();i++)
                {
                	ProjectmData.get(i).setIschecked(false);
                }
                projectadapter.notifyDataSetChanged();
                selectedtv.setText("已选中"+String.valueOf(SelectedData.size())+"个号码");
              
                
            }
        }
      });
		
		sendbtn=(Button)findViewById(R.id.btnsend);
		/*发送信息*/
		   sendbtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					recvString="";
					// With nothing selected, no request is made and the user only sees a toast.
					if(SelectedData.size()==0)
					{
						//弹出选中彩蛋联系人大于0的窗口
						Toast.makeText(getApplicationContext(), "请至少选择一个号码发送", Toast.LENGTH_SHORT).show();
						return;
					}
					// A single selection gives just that number; with three selected, "A", "B",
					// "C" becomes "A,B,C", because only entries after the first get a leading
					// comma.
					for(int k=0;k<SelectedData.size();k++)
					{
						
						if(SelectedData.size()==1)
						{
							recvString=SelectedData.get(k).getPhonenumber();
						}
						else{
							
						if(k==0)
						{
							recvString=recvString+SelectedData.get(k).getPhonenumber();
						}
						else
						{
							recvString=recvString+","+SelectedData.get(k).getPhonenumber();
						}
					 }
					}
					System.out.println("接收人名单是:"+recvString);
					//发送信息之前先检测下一下
					AsyncGetInfoBeforeSendSms ag=new AsyncGetInfoBeforeSendSms();
					// Sending itself is not started here; the quota task decides from the server
					// reply whether AsyncSendSms runs.
					ag.execute(513);
					
					
				}
				
			});
		
		
		
	}
	 /**
	  * Reads the entity body as UTF-8 in chunks sized to the declared length. An unknown length
	  * (-1) falls back to 10000 chars. Read errors are swallowed, so callers get whatever text was
	  * read before the error, possibly "".
	  */
	 protected static String retrieveInputStream(HttpEntity httpEntity)  {  
	        int length = (int) httpEntity.getContentLength();  
	        if(length<0)  
	            length=10000;  
	        StringBuffer stringBuffer = new StringBuffer(length);  
	        try{  
	            InputStreamReader inputStreamReader = new InputStreamReader(httpEntity.getContent(),"UTF-8");  
	            char buffer[] = new char[length];  
	            int count;  
	            while ((count = inputStreamReader.read(buffer, 0, length)) > 0)  
	            {  
	                stringBuffer.append(buffer, 0, count);  
	            } }catch(IllegalStateException e1) {}catch(IOException e2) {}
	        return stringBuffer.toString();  
	    }
	/**
	 * Posts all nine fields as a form to the SMS service on the calling thread, so the caller must
	 * be off the UI thread. On a reply containing "成功" it starts the reward task; network errors
	 * end silently.
	 */
	public void send(String UserId,String Password,String MsgContent,String DestNumber,String  SendTime,String SubNumber,String  BatchSendID,String BizType,String WapURL){
		HttpClient httpclient = new DefaultHttpClient(); 
        HttpPost httppost = new HttpPost("http://sms.zxhcsd.com:8080/SmsService/SmsService.asmx/SendEx"); 
        
        System.out.println("开始发送短信");
        
        try {
                    // Add your data  
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);  
                    nameValuePairs.add(new BasicNameValuePair("UserId", UserId));  
                    nameValuePairs.add(new BasicNameValuePair("Password", Password)); 
                    nameValuePairs.add(new BasicNameValuePair("MsgContent", MsgContent)); 
                    nameValuePairs.add(new BasicNameValuePair("DestNumber", DestNumber)); 
                    nameValuePairs.add(new BasicNameValuePair("SendTime", SendTime)); 
                    nameValuePairs.add(new BasicNameValuePair("SubNumber", SubNumber)); 
                    nameValuePairs.add(new BasicNameValuePair("BatchSendID", BatchSendID)); 
                    nameValuePairs.add(new BasicNameValuePair("BizType",BizType)); 
                    nameValuePairs.add(new BasicNameValuePair("WapURL", WapURL)); 
                    
                    // The fields are URL-encoded as UTF-8 so Chinese message text survives the
                    // form body.
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));  
                    HttpResponse response=httpclient.execute(httppost);
                    
                    
                    String str=retrieveInputStream(response.getEntity());
                    
                    
                    System.out.println("发送后返回字符串是:"+str);
                    // Success is judged only by the substring "成功" appearing anywhere in the reply
                    // body.
                    if(str.contains("成功"))
                    {
                    	System.out.println("发送成功.请求奖励乐豆接口");
                    	//发送成功后请求乐豆奖励
                    	AsyncSendLexiangMoney aslm=new AsyncSendLexiangMoney();
                    	aslm.execute(513);
                    }
                    else{
                    	System.out.println("发送失败");
                    }
                    
                    
        }catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        
    }
	/*__________________________________________________________主要发送信息（以及发送成功后奖励彩豆接口）结束*/
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	/**
	 * Holds a row's three views while getView binds them.
	 */
	public final class ViewHolder {  
		
	    public TextView nametv;  
	    public TextView phonenumbertv;  
	    public CheckBox checkbox;  
	  } 
	
	/**
	 * Serves ProjectmData to the ListView. getItem returns null and getItemId returns 0 for every
	 * position, so rows are reached only through ProjectmData by position.
	 */
	public class MyAdapter extends BaseAdapter{
		 
		
		   private LayoutInflater mInflater;  
		  
		   public MyAdapter(Context context){  
		    this.mInflater = LayoutInflater.from(context);  
		   }  
		  
		   @Override  
		   public int getCount() {  
		    return ProjectmData!=null?ProjectmData.size() : 0;  
		   }  
		  
		   @Override  
		   public Object getItem(int position) {  
		    return null;  
		   }  
		  
		   @Override  
		   public long getItemId(int position) {  
		    return 0;  
		   }  
		  
		   @Override  
		   public View getView(final int position, View convertView, ViewGroup parent) {  
		    // A fresh row is inflated on every call and convertView is never reused, so each row's
		    // listener belongs only to the view it was created for.
		    ViewHolder holder=new ViewHolder();  
		    convertView=mInflater.inflate(R.layout.contact_item, null);  
		    holder.nametv=(TextView)convertView.findViewById(R.id.name);  
		    holder.phonenumbertv=(TextView)convertView.findViewById(R.id.phonenumber);
		    holder.checkbox=(CheckBox)convertView.findViewById(R.id.checkBox1); 
		    
		    holder.nametv.setText(ProjectmData.get(position).getName());  
		    holder.phonenumbertv.setText((ProjectmData.get(position).getPhonenumber()));
		    // The checkbox state is set before the listener is attached, so binding a row does not
		    // fire the handler and alter SelectedData.
		    holder.checkbox.setChecked(ProjectmData.get(position).getIschecked());
		    holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

		        @Override
		        public void onCheckedChanged(CompoundButton buttonView,
		                boolean isChecked) {
		        	System.out.println("变化item的名字是:"+ProjectmData.get(position).getName());
		            System.out.println("选中状态是:"+isChecked);
		           //判断是否根据当前position项目名改变了,选中刚才添加了该项目,取消选中就遍历删除该项目
		            if(isChecked)
		            {
		            	// Checking appends a new copy to SelectedData; unchecking removes the
		            	// first entry whose name and number both match this row.
		            	SmsInfo si=new SmsInfo();
		             	si.setName(ProjectmData.get(position).getName());
		             	si.setPhonenumber(ProjectmData.get(position).getPhonenumber());
		             	SelectedData.add(si);
		              	//将是否选中项目置为选中该状态
		             	ProjectmData.get(position).setIschecked(true);
		             	projectadapter.notifyDataSetChanged();
		               	selectedtv.setText("已选中"+String.valueOf(SelectedData.size())+"个号码");
		                
		            }
		            else
		            {
		            	ProjectmData.get(position).setIschecked(false);
		             	projectadapter.notifyDataSetChanged();
		               	
		                //取消选中，遍历SelectedData,删除刚才取消的项目名称
		               try{
		               	 for(int i=0;i<SelectedData.size();i++)
		                        {
		                       	 // Both name and number must match, because a contact with several
		                       	 // numbers shares one name across several rows.
		                       	 if(SelectedData.get(i).getName().equals(ProjectmData.get(position).getName())&&SelectedData.get(i).getPhonenumber().equals(ProjectmData.get(position).getPhonenumber()))
		                         {
		                              	SelectedData.remove(i);
		                              	break;
		                         }
		                        }
		              	 selectedtv.setText("已选中"+String.valueOf(SelectedData.size())+"个号码");
		               }catch(Exception e)
		               {
		               	System.out.println("逻辑有误");
		               }
		              
		               
		              
		            }
		              
		           
		             
		        }
		    	
		    });
		   return convertView;  
		   } 
	}
	
	
	/*读取接口数据!!!!!!*/
	public static String posturl(String url){
	     
        // On a connection failure the method returns "Fail to establish http connection!" plus the
        // exception text instead of throwing, so callers receive error text as if it were data.
        InputStream is = null;
        String result = "";
        try
        {
            HttpClient httpclient = new DefaultHttpClient();
            //利用httppost对象post数据到服务器
            HttpPost httppost = new HttpPost(url);
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
            // This text stays as the result if reading the stream throws below.
            result = "Fail to convert net stream!";
        }
        catch(Exception e)
         {
          result = "Fail to establish http connection!"+e.toString();
          return result;
         }
        try
        {
            // 将输入流转换成字符串
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                // Every line, including the last, gets a trailing "\n".
                sb.append(line + "\n");
            }
            is.close();
            result = sb.toString();
        }
        catch(Exception e)
        {
          
        }
         
        return result;
    }
	 /*读取祝福语类!!*/
    public class AsyncLoadsmsText extends AsyncTask<Integer,Void,Void>{
    	
    	String smstext;
    	@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... urls) {
			try {
				// The reply is kept in a field because doInBackground runs off the UI thread and
				// only onPostExecute may set the content view.
				smstext=posturl("http://api.example/getphonemsgtext.aspx");
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread; if the fetch failed, the error text from posturl or null lands in
		 * the message box.
		 */
		@Override
		protected void onPostExecute(Void result) {
			//设置短信发送的内容
			content.setText(smstext);
		}
    	
    }
   
	/*___________________________________________________________________________________读取接口数据!!!!!!结束*/
    /*发送多少条短信请求乐豆奖励接口*/
    public class AsyncSendLexiangMoney extends AsyncTask<Integer,Void,Void>{
    	   String msgString;
    	  
		   @Override
		   protected void onPreExecute() {
		    super.onPreExecute();
		   }
		  
		   @Override
		   protected Void doInBackground(Integer... urls) {
		    try {
		     // The reward request carries the user id and the number of selected contacts as
		     // count.
		     msgString=getRequest(Global.urlChange("http://api.example/PushTempMsgSend.aspx?uid="+BasicUserInfo.u_id+"&count="+SelectedData.size()),new DefaultHttpClient(new BasicHttpParams()));
		     System.out.println("请求乐豆返回结果是"+msgString);
		     
		     } catch (Exception e) {
		     e.printStackTrace();
		    }
		    return null;
		   }
		  
		   @Override
		   protected void onPostExecute(Void result) {
			   	//截取字符串判断是否含有success判断是否返回成功，返回成功显示祝福短息发送了几条，获得了几个乐豆
			   	if(msgString!=null&&msgString.contains("success"))
			   	{
			   		System.out.println("发送短信获得乐豆奖励成功");
			   	
			   		// Shown only when the reply contains "success"; the bonus shown is six per
			   		// contact, so 5 contacts show 30 乐豆.
			   		AlertDialog.Builder builder = new AlertDialog.Builder(SendSmsActivity.this); 
			   		builder.setTitle("短信祝福"); 
			   		builder.setPositiveButton("确定", null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage("祝福已经发送成功啦，共发给"+String.valueOf(SelectedData.size())+"位联系人，获得"+String.valueOf(SelectedData.size()*6)+"乐豆");
					builder.show();
					
			   	}
			
		   }
		  
		}
/**
 * Issues a GET and returns the body through retrieveInputStream. Any failure is rethrown wrapped
 * in a new Exception.
 */
protected static String getRequest(String url,DefaultHttpClient client)throws Exception{
    
    HttpGet getMethod = new HttpGet(url);
    String result;
    try
    {
        HttpResponse httpResponse = client.execute(getMethod);
        httpResponse.getStatusLine().getStatusCode();
        result = retrieveInputStream(httpResponse.getEntity());
    }
    catch(Exception e)
    {
        throw new Exception(e);
    }
    finally
    {
        // Aborting in finally releases the request's connection whether or not reading succeeded.
        getMethod.abort();      
    }
    return result;
     
}
/*______________________________________给特定接口发送乐豆请求结束*/    
    
    /*从服务器读取用户欲发送短信总数是否已经大于100*/
    public class AsyncGetInfoBeforeSendSms extends AsyncTask<Integer,Void,Void>{
 	   String msgString;
 	  
 	   @Override   
 	   protected void onPreExecute() {
 	    super.onPreExecute();
 	   }
 	  
 	   @Override
 	   protected Void doInBackground(Integer... urls) {
 		   
 		   System.out.println("先获取该userid今天发送情况");
 	    try {
 	     // count=0 asks the server for today's totals for this user without reporting any sends.
 	     msgString=getRequest(Global.urlChange("http://api.example/PushTempMsgSend.aspx?uid="+BasicUserInfo.u_id+"&count=0"),new DefaultHttpClient(new BasicHttpParams()));
 	     
 	     
 	     } catch (Exception e) {
 	     e.printStackTrace();
 	    }
 	    return null;
 	   }
 	  
 	   @Override
 	   protected void onPostExecute(Void result) {
 		   // msgString stays null when getRequest threw, and the flow stops without telling the
 		   // user.
 		   if(msgString==null)
 		   {
 			   return;
 		   }
 	  
 		   JSONObject j = null;
 			try {
 				// A reply that is not JSON leaves j null and ends the flow below.
 				j = new JSONObject(msgString);
 			} catch (JSONException e) {
 				e.printStackTrace();
 			}  
 		   if(j==null)
 		   {
 			   return;
 		   }
 		   try {
			// "3" only logs; "1" goes on to the quota check; any other value does nothing.
			String succString=j.getString("success");
			//3是今天非发送的日子
			if(succString.equals("3"))
			{
				System.out.println("今天不是发送的日子");
			}
			else if(succString.equals("1"))
			{
				System.out.println("count=0获取今天发送了多少用来比较选中项目数判断此次是否可以发送");
				int total_count=j.getInt("total_count");
				j.getInt("send_count");
				// With total_count at 100 or more, nothing is sent and no dialog appears.
				if(total_count<100)
				{
					System.out.println("今天还没有发满100条");
					// Example: total_count 95 leaves room for 5, so 5 selected sends and 6
					// selected shows the over-limit dialog.
					if(SelectedData.size()<=(100-total_count))
					{
						System.out.println("选中发送数目<=剩余能发送的数目,发送...");
						
						AsyncSendSms assd=new AsyncSendSms();
						assd.execute(513);
						
						
					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(SendSmsActivity.this); 
				   		builder.setTitle("短信祝福"); 
				   		builder.setPositiveButton("确定", null);
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setMessage("短信祝福发送量已经超过限制了哦，缩减一下联系人吧");
						builder.show();
					}
				}
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		  			
 	  }
 	  
 	}
    
    /*从服务器得到祝福语后发送祝福短信!!!*/
	public class AsyncSendSms extends AsyncTask<Integer, Void, Void> {
		
		/**
		 * Stays null if the POST throws, which onPostExecute treats as a failure.
		 */
		String result;
	String smstext;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... urls) {
			 // Same form post as send(), but the message and recipients come from the screen and
			 // recvString, and no reward task follows.
			 HttpClient httpclient = new DefaultHttpClient(); 
		        HttpPost httppost = new HttpPost("http://sms.zxhcsd.com:8080/SmsService/SmsService.asmx/SendEx"); 
		        try {
	                    // Add your data  
	                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);  
	                    nameValuePairs.add(new BasicNameValuePair("UserId", "YOUR_USER_ID")); 
	                    nameValuePairs.add(new BasicNameValuePair("Password", "YOUR_PASSWORD"));  
	                    // Replaces every "[name]" in the greeting with the trimmed sender name;
	                    // "新年快乐 [name]" with sender "小明 " becomes "新年快乐 小明".
	                    nameValuePairs.add(new BasicNameValuePair("MsgContent", content.getText().toString().replace("[name]",sendertv.getText().toString().trim()))); 
	                    
	                    
	                    // recvString was built by the Send click handler before the quota task
	                    // started this task.
	                    nameValuePairs.add(new BasicNameValuePair("DestNumber", recvString)); 
	                    nameValuePairs.add(new BasicNameValuePair("SendTime", "")); 
	                    nameValuePairs.add(new BasicNameValuePair("SubNumber", "")); 
	                    nameValuePairs.add(new BasicNameValuePair("BatchSendID", "534ea097-cde2-4405-acef-3180ff8c56f8")); 
	                    nameValuePairs.add(new BasicNameValuePair("BizType", "26")); 
	                    nameValuePairs.add(new BasicNameValuePair("WapURL", "")); 
	                    
	                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));  
	                    HttpResponse response=httpclient.execute(httppost);
	                    
	                     result = retrieveInputStream(response.getEntity());  
	                   
	                    System.out.println("返回结果:"+result.toString());
	                    
	        }catch (ClientProtocolException e) {
    } catch (IOException e) {
    }
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// The outcome is only logged; the user gets no message for either case.
			if(result!=null&&result.contains("成功"))
	          {
	          	System.out.println("发送成功.");
	          }
	          else{
	          	System.out.println("发送失败");
	          }
				
		}
		
	}
}
