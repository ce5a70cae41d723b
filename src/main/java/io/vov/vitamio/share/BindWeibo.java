/*
 * Activity showing a two-row settings list for binding and unbinding Sina and Tencent microblog
 * accounts, with tokens kept in SharedPreferences. onCreate builds the rows through setListData
 * and binds them with a SimpleAdapter. Its click handler either clears the stored Sina token or
 * starts Sina authorization through setSina, then does the same for the Tencent token through
 * readqqtoken or setQQ. Every update replaces the map at index 0 (Sina) or 1 (Tencent) and
 * notifies the adapter, so the row order must stay fixed. AsyncLoadData can later replace the list
 * with rows fetched by getData through getRequest and retrieveInputStream.
 */
package io.vov.vitamio.share;

import com.soltedor.lxtv.CornerListView;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renren.api.connect.android.Renren;
import com.tencent.weibo.beans.OAuth;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.yixia.vitamio.library.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class BindWeibo extends Activity {
	
	/**
	 * Rows bound to the list; SimpleAdapter reads the keys name, logo and bindingtext, and index 0
	 * is the Sina row and index 1 the Tencent row.
	 */
	private ArrayList<Map<String, Object>> listData = null;
	/**
	 * Read by position in AsyncLoadData's click handler, so it needs at least as many entries as
	 * there are rows.
	 */
	private List<Map<Integer, String>> urlData = null;
	private SimpleAdapter madapter = null;

	private CornerListView cornerListView = null;
	List<Map<String, Object>> list;

	private List<Map<String, Object>> mData;

	MyAdapter adapter;
	ProgressDialog loadfavDialog;

	CornerListView lv;
	int parentid;
	String title;

	private String oauthCallback = "null";
	/**
	 * Static consumer credentials copied into each new OAuth built by readrenrentoken, readqqtoken
	 * and setQQ.
	 */
	public static String oauthConsumeKey = "";
	public static String oauthConsumerSecret = "";

	private OAuth oAuth;
	private SharedPreferences preferences;
  
	private SharedPreferences.Editor editor;
  
	/**
	 * The same key names are used for both the Tencent token and the token read by
	 * readrenrentoken.
	 */
	private final String TOKEN_KEY = "qqtoken";
  
	private final String TOKEN_SECRET_KEY = "qqtoken_secret";
  
	private String token;
	private String token_secret;
  

	/**
	 * Loads a token pair from the "renren" preferences file into the token fields and builds a
	 * fresh OAuth with the consumer key and secret.
	 */
	protected void readrenrentoken() {
		this.preferences = getSharedPreferences("renren", 0);

		this.token = this.preferences.getString("qqtoken", "");
		this.token_secret = this.preferences.getString("qqtoken_secret", "");
		this.oAuth = new OAuth(this.oauthCallback);

		this.oAuth.setOauth_consumer_key(oauthConsumeKey);

		this.oAuth.setOauth_consumer_secret(oauthConsumerSecret);

		// The stored pair is copied onto the OAuth only when both values are non-blank; otherwise
		// it carries only consumer credentials.
		if ((this.token != null) && (!this.token.equals("")) && (!this.token_secret.equals("")) && (this.token_secret != null)) {

			this.oAuth.setOauth_token(this.token);

			this.oAuth.setOauth_token_secret(this.token_secret);
		}
	}

  
	/**
	 * Same steps as readrenrentoken but reads another preferences file; it also leaves
	 * this.preferences pointing at that file, and the click handler edits it next.
	 */
	protected void readqqtoken() {
		this.preferences = getSharedPreferences("", 0);

		this.token = this.preferences.getString("qqtoken", "");
		this.token_secret = this.preferences.getString("qqtoken_secret", "");
		this.oAuth = new OAuth(this.oauthCallback);

		this.oAuth.setOauth_consumer_key(oauthConsumeKey);

		this.oAuth.setOauth_consumer_secret(oauthConsumerSecret);

		if ((this.token != null) && (!this.token.equals("")) && (!this.token_secret.equals("")) && (this.token_secret != null)) {

			this.oAuth.setOauth_token(this.token);

			this.oAuth.setOauth_token_secret(this.token_secret);
		}
	}
  
	   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_setting);
		cornerListView = (CornerListView) findViewById(R.id.setting_list);
		cornerListView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {Color.TRANSPARENT,
				Color.RED, Color.TRANSPARENT}));
		
		cornerListView.setDividerHeight(1);

		setListData();
		madapter = new SimpleAdapter(getApplicationContext(), listData, R.layout.main_tab_setting_list_item,
				new String[] { "name", "logo","bindingtext" }, new int[] { R.id.setting_list_item_text, R.id.weiboicon, R.id.bindingtext });
		cornerListView.setAdapter(madapter);

		cornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){		 
			 // The row is identified by the label text in the clicked view, not by position.
			 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 TextView weibotv=(TextView) view.findViewById(R.id.setting_list_item_text);
				 String weiboname=(String) weibotv.getText();

				 SharedPreferences pref = getSharedPreferences("sina", MODE_APPEND);
				 if(weiboname.equals("")){				 
					 if (readAccessToken(BindWeibo.this)!=null){
						 // With a valid Sina session the click unbinds: it overwrites the stored
						 // token and expiry so a later readAccessToken returns the cleared values.
						 if(readAccessToken(BindWeibo.this).isSessionValid()){
							SharedPreferences.Editor editor = pref.edit();			        
					        editor.putString("token", "");
					        editor.putLong("expiresTime", 1);
					        editor.commit();
					        // Clears the static token that ShareActivity reads, so sharing no
					        // longer uses the old session.
					        ShareActivity.accessToken=null;
					        // CookieSyncManager is created before CookieManager is used; removing
					        // all WebView cookies drops the web login so the next authorize asks
					        // for credentials again.
					        CookieSyncManager.createInstance(BindWeibo.this);
							CookieManager.getInstance().removeAllCookie();	
					        //在此写入sina绑定取消后的页面逻辑
					        listData.remove(0);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("name", "");
							map.put("logo", R.drawable.sinaicon);
							map.put("bindingtext", "");
							listData.add(0, map);
							madapter.notifyDataSetChanged();
						}
						else {
							// No stored or no valid session, so authorization starts instead.
							setSina();
						}
					 }
					 else {
							setSina();
					 }
					 
				 }												
				if(weiboname.equals("")){
					// Must run before the check below: it fills token and sets preferences, which
					// the editor on the next lines writes to.
					readqqtoken();
					if(token!=null&&!token.equals("")){
						editor = preferences.edit();
						editor.putString(TOKEN_KEY, "");
						editor.putString(TOKEN_SECRET_KEY, "");
						editor.commit();					
						// Tencent row is index 1; removing and re-inserting there keeps the order
						// built by setListData.
						listData.remove(1);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", "");
						map.put("logo", R.drawable.qqweibo);
						map.put("bindingtext", "");
						listData.add(1, map);
						madapter.notifyDataSetChanged();
						}
					else{
						setQQ();
					}
				}				
			 }
			});		
	}
	
	/**
	 * Builds a Renren client and, only if its access token is valid, writes that token with the
	 * other fields into the "renren" preferences file.
	 */
	private void setRenren() {
	      Renren renren=new Renren("", 
	      		"",
	      		  "",
	      		  BindWeibo.this);
	      if(renren.isAccessTokenValid()){
		      SharedPreferences pref = getSharedPreferences("renren", MODE_APPEND);
			  SharedPreferences.Editor editor = pref.edit();			        
		      editor.putString("key", "");
		      editor.putString("secret", "");
		      editor.putString("appid", ""); 
		      editor.putString("accesstoken", renren.getAccessToken()); 	    		      
		      editor.commit();
	      }	
 
	}  
	
	/**
	 * Builds a fresh OAuth with only consumer credentials and opens the Tencent web login screen;
	 * its result comes back to onActivityResult with request code 1.
	 */
	private void setQQ() {
		  this.oAuth = new OAuth(this.oauthCallback);

		  this.oAuth.setOauth_consumer_key(oauthConsumeKey);

		  this.oAuth.setOauth_consumer_secret(oauthConsumerSecret);

		  Intent intent = new Intent(this, MyTencentWebViewActivity.class);  
		  startActivityForResult(intent, 1);
	      
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
 
	} 

    /**
     * Builds the Sina token from the "sina" preferences; with nothing stored it gets token "" and
     * expiry 0, and it always returns a new object, never null.
     */
    public static Oauth2AccessToken readAccessToken(Context context){
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences("sina", Context.MODE_APPEND);
        token.setToken(pref.getString("token", ""));
        token.setExpiresTime(pref.getLong("expiresTime", 0));
        return token;
    }
    
    /**
     * Counterpart of readAccessToken writing the same two keys; commit writes synchronously before
     * returning.
     */
    public static void keepAccessToken(Context context, Oauth2AccessToken token) {
        SharedPreferences pref = context.getSharedPreferences("sina", Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("token", token.getToken());
        editor.putLong("expiresTime", token.getExpiresTime());
        editor.commit();
        
    }  
  
	
	/**
	 * Starts Sina authorization; error and cancel callbacks leave stored tokens and the list
	 * unchanged.
	 */
	private void setSina() {
		Weibo weibo = Weibo.getInstance("", "");
		weibo.authorize(this, new WeiboAuthListener() {
	           @Override
	            public void onWeiboException(WeiboException e) {
	            }
	           @Override
	            public void onError(WeiboDialogError e) {
	            }
	            @Override
	            public void onCancel() {
	            }
	            @Override
	            public void onComplete(Bundle bundle) {
	            	// Both values arrive as strings in the result bundle and go to the
	            	// Oauth2AccessToken constructor as they are.
	            	String tokenString = bundle.getString("access_token");
	            	String expires_inString = bundle.getString("expires_in");
	            	ShareActivity.accessToken = new Oauth2AccessToken(tokenString, expires_inString);
	        		System.out.println(ShareActivity.accessToken); 
	        		// The token is persisted and the Sina row refreshed only when the new session
	        		// is valid.
	        		if (ShareActivity.accessToken.isSessionValid()) {
	        			keepAccessToken(BindWeibo.this, ShareActivity.accessToken);
						listData.remove(0);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", "");
						map.put("logo", R.drawable.sinaicon);
						map.put("bindingtext", "");
						listData.add(0, map);
						madapter.notifyDataSetChanged();
	        		}
	            }	            
	        });		
	}
	
/**
 * Builds exactly two rows in fixed order, Sina then Tencent; the click handler relies on these
 * indexes.
 */
private void setListData() {
		
		listData = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", "");
			map.put("logo", R.drawable.sinaicon);
			// The Sina row's binding text is chosen from the stored session's validity at build
			// time.
			if(readAccessToken(BindWeibo.this).isSessionValid()){
				map.put("bindingtext", "");
			}
			else {
				map.put("bindingtext", "");
			}
			listData.add(map);
			Map<String, Object> qq = new HashMap<String, Object>();
			qq.put("name", "");
			qq.put("logo", R.drawable.qqweibo);
			qq.put("bindingtext", "");
			listData.add(qq);
	}
	
	/**
	 * Sizes the buffer from the entity's content length, using 10000 when the length is unknown
	 * (negative). For example, a length of 512 gives a 512-char buffer read in a loop until read
	 * returns -1; a length of 0 gives a zero-length read that returns 0, so the result is empty.
	 */
	protected static String retrieveInputStream(HttpEntity httpEntity) {
		int length = (int) httpEntity.getContentLength();

		if (length < 0) {
			length = 10000;
		}
		StringBuffer stringBuffer = new StringBuffer(length);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					httpEntity.getContent(), "UTF-8");
			char[] charBuffer = new char[length];
			int count;

			while ((count = inputStreamReader.read(charBuffer, 0, length)) > 0) {
				stringBuffer.append(charBuffer, 0, count);
			}
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
		return stringBuffer.toString();
	}

	/**
	 * Executes a GET with the given client and returns the decoded body whatever the status code;
	 * any failure is rethrown wrapped in a plain Exception.
	 */
	protected static String getRequest(String url, DefaultHttpClient httpClient)
			throws Exception {
		String resultString = null;
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			httpResponse.getStatusLine().getStatusCode();
			resultString = retrieveInputStream(httpResponse.getEntity());
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			// Aborting in finally releases the connection on both success and failure.
			httpGet.abort();
		}
		return resultString;
	}

	/**
	 * Fetches the JSON feed, reads its "videos" array and replaces listData with one row per entry
	 * holding the URL-decoded name; errors are printed and leave listData as far as it got.
	 */
	private List<Map<String, Object>> getData() {

		ArrayList<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
		String httplocation = "";
		try {
			httplocation = "http://feed.example/videos.json";
			DefaultHttpClient httpClient=new DefaultHttpClient(new BasicHttpParams());
			String resultString = getRequest(httplocation, httpClient);
			JSONObject jsonObj = new JSONObject(resultString);

			JSONArray videos = jsonObj.getJSONArray("videos");
			listData = new ArrayList<Map<String, Object>>();
			urlData = new ArrayList<Map<Integer, String>>();
			for (int i = 0; i < videos.length(); i++) {

				JSONObject jobj = (JSONObject) videos.opt(i);
				Map<String, Object> map = new HashMap<String, Object>();
				// Names and URLs are URL-decoded with the UTF-16 charset, so the feed must encode
				// them that way.
				map.put("name", URLDecoder.decode(jobj.getString("name"),"utf-16"));

				listData.add(map);
				Map<Integer, Object> map2 = new HashMap<Integer, Object>();
				map2.put(i, URLDecoder.decode(jobj.getString("url"),"utf-16"));
			}
		} catch (Exception ee) {
			System.out.println(ee.getMessage());
			ee.printStackTrace();
		}
		return books;
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
	 * so the network call in getData stays off the UI thread.
	 */
	public class AsyncLoadData extends AsyncTask<Integer, Void, Void> {
		@Override
		protected void onPreExecute() {
				// Indeterminate, non-cancelable dialog; it stays up until onPostExecute dismisses
				// it.
				BindWeibo.this.loadfavDialog = ProgressDialog.show(BindWeibo.this, "",
						"", true, false);
		}
		@Override
		protected Void doInBackground(Integer... params) {
			BindWeibo.this.mData = getData();
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

		    // Rebinds the list with only name and logo, since getData's rows have no bindingtext.
		    madapter = new SimpleAdapter(getApplicationContext(), listData, R.layout.main_tab_setting_list_item,
					new String[] { "name", "logo" }, new int[] { R.id.setting_list_item_text, R.id.weiboicon });
			cornerListView.setAdapter(madapter);

			// Replaces the bind/unbind click handler set in onCreate with one that shows the url
			// entry for the row.
			cornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Toast.makeText(getApplicationContext(),
							"" + String.valueOf(BindWeibo.this.urlData.get(position)),
							Toast.LENGTH_LONG).show();
				}
			});
			loadfavDialog.dismiss();
		}
	}	
	/**
	 * Adapter whose row count comes from mData, which AsyncLoadData fills.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		public int getCount() {		
			return mData.size();
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			return convertView;
		}	
	}
	/**
	 * Holder for a row's title and link TextViews.
	 */
	public final class ViewHolder {
		public TextView title;
		public TextView linkurl;

		public void setOnClickListener(View.OnClickListener onClickListener) {
		}
	}
	

}
