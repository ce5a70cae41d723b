/*
 * Shows a paged list of the users followed by the account whose id arrives as the "currentId"
 * extra, and lets the viewer follow or unfollow each one. AsyncGetfans posts fid, mid, page and
 * count=10 to a JSON endpoint, parses the "data" array into FansModel rows in the shared field
 * list, and hands that list to the adapter. The row buttons start AsyncDeletefriend or
 * AsyncSavefriend. When a reply contains "200", these flip is_fans on the matching row and redraw.
 * The tasks and the adapter share list and currentpageNo, and every UI update happens in
 * onPostExecute on the main thread.
 */
package com.soltedor.lxtv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ayek.android.bishengke.activity.oom.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soltedor.activity.BaseActivity;
import com.soltedor.livelookback.NetGet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class personal_attention extends BaseActivity implements View.OnClickListener{
	private LinearLayout ib_back;
	 private TextView back_textview;
	    private TextView logoTextView;
	    private TextView homeTextView;
	    private TextView titletv;
	    PullToRefreshListView fanslist;
	    private  List<FansModel> list;
	    public Bundle bundle;
	    /**
	     * Holds the id of the user whose follow list is shown. It is replaced in onCreate by the
	     * "currentId" extra and sent as "fid" in every page request.
	     */
	    public String currentpage_userid="0";
	    /**
	     * Holds the page number sent as "page". It is reset to 1 by a pull from the start and
	     * increased by one before each pull from the end. The first load sends its starting value
	     * of 1.
	     */
	    public int currentpageNo=1;
	    ProgressBar bar;
	    MyGridViewAdapter adapter;
	    ImageLoader loader;
	    private ProgressDialog loadfavDialog;


@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	System.out.println("当前用户ID是:"+BasicUserInfo.u_id);
	setContentView(R.layout.personalcenter_fans);
	bar=(ProgressBar) findViewById(R.id.progressBar1);
    bundle=getIntent().getExtras();
    // The launching intent must carry extras with "currentId", because getExtras() is used without
    // a null check.
    currentpage_userid=bundle.getString("currentId");
    System.out.println("当前userid是:"+currentpage_userid);
    list=new ArrayList<FansModel>();
    titletv=(TextView) findViewById(R.id.tv_pageWord);
    titletv.setText("关注");
    fanslist=(PullToRefreshListView) findViewById(R.id.pull_refresh_list); 
    // BOTH allows pulls at the top and the bottom. The listener passes the mode's enum name,
    // PULL_FROM_START or PULL_FROM_END, to the task, which branches on that name.
    fanslist.setMode(PullToRefreshBase.Mode.BOTH);
   	fanslist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
	    	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	    		 // Do work to refresh the list here.
	                new AsyncGetfans().execute(refreshView.getCurrentMode().toString());
	    	}
	    });
   	// "513" matches neither mode name, so the task takes its first-load branch and appends page 1
   	// to the empty list. The adapter is created below in initView, which is early enough, because
   	// onPostExecute cannot run on the main thread until onCreate returns.
   	new AsyncGetfans().execute("513");
   	
    initView();
	initListener();
}
private void initView() {
	ib_back = (LinearLayout)findViewById(R.id.linearLayout5);
	 adapter=new MyGridViewAdapter(this);
   	 fanslist.setAdapter(adapter);
}
private void initListener() {
	ib_back.setOnClickListener(this);
}
@Override
public void onClick(View v) {
	// Only the back layout is registered with this listener, so every other id falls through.
	switch (v.getId()) {
    case R.id.linearLayout5:
    {
    	finish();
        break;
    }
    default:
        break;
}
}





// 显示我关注的人
private class MyGridViewAdapter extends BaseAdapter {
	     private LayoutInflater mInflater;
	     /**
	      * Starts empty until setDatas stores a reference to the activity's list. From then on,
	      * the follow and unfollow tasks change the same objects the adapter draws, and
	      * notifyDataSetChanged alone is enough to show the change.
	      */
	     private List<FansModel> lists ;
	     public   MyGridViewAdapter(Context ctxt)
	     {
    	   	   	mInflater = LayoutInflater.from(ctxt);
    	   	lists=new ArrayList<FansModel>();
	     }
	     public int getCount() {
	            return lists != null ? lists.size() : 0;
	     }
	     public void setDatas(List<FansModel> list) {  
             this.lists = list;             
     }
	     public Object getItem(int position) {
	            return lists.get(position);
	     }
	     public long getItemId(int position) {
	            return position;
	     }
	     /**
	      * Each call looks up the row views again and rebinds every field and click listener.
	      * Because the listeners capture this position, a recycled row always acts on the item it
	      * currently shows.
	      */
	     public View getView(int position, View convertView, ViewGroup parent) {
	    	 
	    	 ViewHolder  holder;
	    	 if (convertView == null)   
	    	  {   
	    	    holder = new ViewHolder();  
	    	    convertView = mInflater.inflate(R.layout.personalcenter_fans_item, null);  
	    	    convertView.setTag(holder);    
	    	  }   
	    	 else  
	    	  {   
	    	    holder  = (ViewHolder)convertView.getTag();    
	    	  }
	    	 convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the viewer's own row does nothing. Any other row opens the details
					// screen through an implicit action, passing that user's id under the same
					// "currentId" key this activity reads.
					if(!(lists.get(position).f_id.equals(BasicUserInfo.u_id)))
    	    		 {
    	    			 Intent intent = new Intent();
                         intent.setAction("jstv.lexiang.PersonalDetails");            
                         String currentId=lists.get(position).f_id;
                         intent.putExtra("currentId", currentId);
                         startActivity(intent);    		 
    	    		 }
					
				}
			});
	    	 holder.userpicImageView=(ImageView)convertView.findViewById(R.id.imageView1);
	    	 // The placeholder is set before the loader runs, so a recycled row does not keep the
	    	 // previous user's picture while the new one loads.
	    	 holder.userpicImageView.setImageResource(R.drawable.default02);
	    	 // These sizes are raw pixels written straight into the layout params.
	    	 holder.userpicImageView.getLayoutParams().height=110;
	    	 holder.userpicImageView.getLayoutParams().width=110;
	    	 holder.userpicImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    	 loader=new ImageLoader(getApplicationContext());
	   	     loader.DisplayImage(lists.get(position).imageurl, personal_attention.this, holder.userpicImageView);
	    	 holder.usernametv=(TextView)convertView.findViewById(R.id.username);
	    	 holder.usernametv.setText(lists.get(position).username);
	    	 holder.areatv=(TextView)convertView.findViewById(R.id.textView2);
	    	 holder.areatv.setText(lists.get(position).area);
	    	 holder.signaturetv=(TextView)convertView.findViewById(R.id.textView3);
	    	 holder.signaturetv.setText(lists.get(position).signature);
	    	 holder.sexImageView=(ImageView) convertView.findViewById(R.id.imageView3);
	    	 // A gender of "0" shows the sexa icon, and any other value shows sexn.
	    	 if(lists.get(position).sex.equals("0"))
	    	 {
	    		 holder.sexImageView.setImageResource(R.drawable.sexa);
	    	 }
	    	 else
	    		 holder.sexImageView.setImageResource(R.drawable.sexn);
	    	 holder.isattentionedtv=(Button)convertView.findViewById(R.id.button1);
	    	 // is_fans means the viewer already follows this user. In that case the button shows
	    	 // the qxgz background and unfollows when tapped. Otherwise it shows gz and follows
	    	 // when tapped. The listener is replaced on every bind, so the button always matches
	    	 // the current flag.
	    	 if( (lists.get(position).is_fans))
  	    	 {
	    		 holder.isattentionedtv.setBackgroundResource(R.drawable.qxgz);
	    		 holder.isattentionedtv.setOnClickListener(new View.OnClickListener() {
	    				
	    				@Override
	    				public void onClick(View v) {
	    					new AsyncDeletefriend().execute(lists.get(position).f_id);
	    				}
	    			});
  	    	 }
	    	 else
	    			{
	    		 holder.isattentionedtv.setBackgroundResource(R.drawable.gz);
	    		 holder.isattentionedtv.setOnClickListener(new View.OnClickListener() {
	    				
	    				@Override
	    				public void onClick(View v) {
	    					new AsyncSavefriend().execute(lists.get(position).f_id);
	    				}
	    			});
	    	 }
	    	 return convertView;
	    	 
	    	}
	    	 
           }
	
	
	 public  class  ViewHolder  {   
 		public  ImageView userpicImageView;
           public TextView usernametv;
           public TextView areatv;
           public TextView signaturetv;
		 public Button isattentionedtv;
		 public ImageView sexImageView;
	}   


   /**
    * Holds one parsed row. is_fans decides the button state, and f_id is the key used for clicks
    * and for the follow and unfollow tasks.
    */
   public class FansModel
   {	   
     public String f_id;
     public String imageurl;
     public String username;
     public String area;
     public String signature;
     public String sex;
     public boolean isattentioned;
	public boolean is_fans;
   }
   
   public class AsyncGetfans extends AsyncTask<String, Void, Void> {
		
		String pullmode;
		JSONObject jo;
	 private String result;
		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and cancelable. onPostExecute dismisses it only if it is
			// still showing.
			loadfavDialog = ProgressDialog.show(personal_attention.this, "加载中...", "请稍候...", true, true);
		}
			
		@Override
		protected Void doInBackground(String... params) {
			pullmode=params[0];
			// Pulling from the start goes back to page 1 and replaces the list, so refreshed
			// entries are not appended to the old ones.
			if(pullmode.equals("PULL_FROM_START"))
    		{
    			currentpageNo=1;
    			list=new ArrayList<FansModel>();
    			// Every branch sends the same four fields: fid names whose follow list is wanted,
    			// mid is the viewer, and the page size is fixed at 10.
    			List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>(10);
		        nameValuePairs.add(new BasicNameValuePair("fid",currentpage_userid));
		        nameValuePairs.add(new BasicNameValuePair("mid",BasicUserInfo.u_id));
		        nameValuePairs.add(new BasicNameValuePair("page",currentpageNo+""));
		        nameValuePairs.add(new BasicNameValuePair("count","10"));
		       try {
				// If the request throws, the exception is only printed and result stays null. That
				// makes the JSON parse in onPostExecute fail.
				result = JSONProvider.getJSONDataHttp(GlobalUrl.TransferGetAttentionList ,nameValuePairs);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
    			e.printStackTrace();
			}
    		 Log.i("wlh"," 关注              "+result);
    		}
    		else if(pullmode.equals("PULL_FROM_END"))
    		{
    			// The list is not replaced here, so the next page's rows are appended after the
    			// ones already shown.
    			currentpageNo++;
    			List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>(10);
		        nameValuePairs.add(new BasicNameValuePair("fid",currentpage_userid));
		        nameValuePairs.add(new BasicNameValuePair("mid",BasicUserInfo.u_id));
		        nameValuePairs.add(new BasicNameValuePair("page",currentpageNo+""));
		        nameValuePairs.add(new BasicNameValuePair("count","10"));
			       try {
					result = JSONProvider.getJSONDataHttp(GlobalUrl.TransferGetAttentionList ,nameValuePairs);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
	    			e.printStackTrace();
				}
			      
    			 Log.i("wlh","pullmode.equals(PULL_FROM_START)调用返回结构2             "+result);
    		}
    		else
    		{
    		// The value is renamed only for the log lines below.
    		pullmode="首次加载";
    		List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>(10);
	        nameValuePairs.add(new BasicNameValuePair("fid",currentpage_userid));
	        nameValuePairs.add(new BasicNameValuePair("mid",BasicUserInfo.u_id));
	        nameValuePairs.add(new BasicNameValuePair("page",currentpageNo+""));
	        nameValuePairs.add(new BasicNameValuePair("count","10"));
		       try {
				result = JSONProvider.getJSONDataHttp(GlobalUrl.TransferGetAttentionList ,nameValuePairs);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
    			e.printStackTrace();
			}
    		
    		 Log.i("wlh","pullmode.equals(PULL_FROM_START)调用返回结构3               "+result);
    		}
			System.out.println("关注返回时 is:"+result);
			 System.out.println("拖拽方向:"+pullmode);
			return null;
		}

		@Override
		protected void onPostExecute(Void arg) {
			if (loadfavDialog!= null && loadfavDialog.isShowing()) { 
				loadfavDialog.dismiss(); 
	   }
			bar.setVisibility(View.GONE);
	    	// Ends the pull animation whichever branch ran.
	    	fanslist.onRefreshComplete();
		//开始解析数据
			try {
				// If the request failed or the response does not parse, a toast is shown and the
				// list and adapter are left as they were.
				jo = new JSONObject(result);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "错误类型:返回数据", Toast.LENGTH_SHORT).show();
				return;
			}
			try {		
	        		// If the "data" key is absent, getJSONArray throws and the JSONException
	        		// handler shows a toast.
	        		JSONArray jsonArray=jo.getJSONArray("data");
	        		for(int i = 0; i < jsonArray.length(); i++)
	        			{
	        			System.out.println("数组:"+i);
	        			FansModel am =new  FansModel();
	        			JSONObject json=jsonArray.getJSONObject(i);
	        			am.imageurl=json.getString("head_pic");
	        			am.username=json.getString("truename");
	        			// Every row gets the literal "area" rather than a field from the reply.
	        			am.area="area";
	        			// An empty signature is replaced with the default placeholder text.
	        			if(json.getString("signature").length()==0)
	        			{
	        				am.signature="我很懒，什么都没有说";
	        			}
	        			else
	        			am.signature=json.getString("signature");
	        			am.sex=json.getString("gender");
	        			am.isattentioned=true;
	        			am.f_id=json.getString("uid");	
	        			// When viewers look at their own follow list, every entry is someone they
	        			// follow, so "attention" is not read. For example, if u_id and
	        			// currentpage_userid are both "42", every row gets is_fans true.
	        			// Otherwise, only "attention" equal to "1" sets it.
	        			if(BasicUserInfo.u_id.equals(currentpage_userid))
	        			{
	        				am.is_fans=true;
	        			}
	        			else if((json.getString("attention").equals("1")))
	        			{
	        				am.is_fans=true;
	        			}
	        			else
	        				am.is_fans=false;
	        			
	        			list.add(am);
	        			 // The same list reference is handed over and redrawn after each row is
	        			 // added, not once after the loop.
	        			 adapter.setDatas(list);  
	                    adapter.notifyDataSetChanged(); 
	        			}
	        	
	        	}catch (JSONException e) {
	        		// Rows parsed before the failing element stay in the list and remain
	        		// displayed.
	        		e.printStackTrace();
	        		Toast.makeText(getApplicationContext(), "读取数据错误，请重试",Toast.LENGTH_SHORT).show();

	        	}
	        		
			
		}
	} 
   
   
   //取消关注
   public class AsyncDeletefriend extends AsyncTask<String, Void, Void> {
		String returnstr;
		JSONObject jo;
		String fansid;
		@Override
		protected void onPreExecute() {
			
		}
			
		@Override
		protected Void doInBackground(String... params) {
			// The mid and fid pairs are appended with "&", so DelFans must already end in a query
			// string.
			NetGet net=new NetGet((GlobalUrl.DelFans+"&mid="+BasicUserInfo.u_id+"&fid="+params[0]));
	    	 returnstr=net.doGet();
	    	 System.out.println("取消关注某人返回结果:"+returnstr);
	    	 // Saved so that onPostExecute, running on the main thread, knows which row to update.
	    	 fansid=params[0];
	    		return null;
			
		}

		@Override
		protected void onPostExecute(Void arg) {
			
			// Success means the reply contains "200" anywhere. On a null reply or anything else,
			// the list and button are left unchanged.
			if(returnstr != null && returnstr.contains("200"))
			{
				for(int i=0;i<list.size();i++)
				{
					// Only the first row with this id is changed. If no row matches, the list is
					// still redrawn with no visible change.
					if(list.get(i).f_id.equals(fansid))
					{
						list.get(i).is_fans=false;
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
			
		}
	}
   
   //关注
   
   public class AsyncSavefriend extends AsyncTask<String, Void, Void> {
		String returnstr;
		JSONObject jo;
		String fansid;
		@Override
		protected void onPreExecute() {
			
		}
			
		@Override
		protected Void doInBackground(String... params) {
			// Mirrors the unfollow task, using the AddFans URL with the same mid and fid query
			// pairs.
			NetGet net=new NetGet(GlobalUrl.AddFans+"&mid="+BasicUserInfo.u_id+"&fid="+params[0]);
	    	 returnstr=net.doGet();
	    	 System.out.println("关注某人返回结果:"+returnstr);
	    	 fansid=params[0];
	    		return null;
			
		}

		@Override
		protected void onPostExecute(Void arg) {
			
			// On a reply containing "200", the matching row's flag is set, so its button switches
			// to the unfollow state on the next redraw.
			if(returnstr != null && returnstr.contains("200"))
			{
				for(int i=0;i<list.size();i++)
				{
					if(list.get(i).f_id.equals(fansid))
					{
						list.get(i).is_fans=true;
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
			
		}
	}
}
