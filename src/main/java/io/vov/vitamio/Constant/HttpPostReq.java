/*
 * A Runnable that sends one form-encoded POST from a parameter map. On HTTP 200 it URL-decodes the
 * response body and passes it to a Handler as a message with what = 5. Callers set the URL and
 * parameters with setParams, and the receiver with setHandler, before run executes. A non-200
 * status is only logged and I/O errors are printed, so no message is sent in either case. A static
 * helper turns an EPG JSON reply into a list of Program objects.
 */
package io.vov.vitamio.Constant;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import io.vov.vitamio.entity.Program;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostReq implements Runnable {
	
	private static final int REQUEST_TIMEOUT = 10 * 1000;// 设置请求超时10秒钟
	private static final int SO_TIMEOUT = 10 * 1000; // 设置等待数据超时时间10秒钟

	/**
	 * init starts this as an empty map, and setParams replaces it. A null map produces an empty
	 * POST body.
	 */
	private Map<String, String> mParams = null;
	private String mURL = null;
	/**
	 * Stays null until setHandler receives a non-null Handler; passing null keeps the current one.
	 */
	private Handler mTarget = null;
	
	
	public HttpPostReq(){
		init();
	}
	
	@Override
	public void run() {
		dopost();
	}
	
	
	public void setParams(Map<String ,String> p, String url){
		mParams = p;
		mURL = url;
	}
	
	public void setHandler(Handler handler){
		if(handler != null){
			mTarget = handler;
		}
	}
	
	private void init(){
		mParams = new HashMap<String,String>();
	}
	
	private void dopost(){
		//创建 httppost
		BasicHttpParams httpParams = new BasicHttpParams();  
        // Ten-second limits on connecting and on waiting for data, so a stalled server ends in an
        // IOException that is printed.
        HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);  
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT); 
		DefaultHttpClient client = new DefaultHttpClient(httpParams); 
		
		HttpPost httpPost = new HttpPost(mURL);
		
		//组织提交参数
		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		if(mParams != null){
			Set<String> keys = mParams.keySet();
			for(Iterator<String> i = keys.iterator(); i.hasNext();){
				String key = i.next();
				pairs.add(new BasicNameValuePair(key, mParams.get(key)));
			}
		}
		
		try{
			// Fields are encoded as UTF-8, in the map's iteration order.
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(pairs, "utf-8");
			httpPost.setEntity(p_entity);
			
			HttpResponse response = client.execute(httpPost);
			
			int retcode = response.getStatusLine().getStatusCode();
			if(retcode ==HttpStatus.SC_OK){
				
				HttpEntity entity = response.getEntity();
				 InputStream content = entity.getContent();
				 String retConnection = convertStreamToString(content);
				 // The whole body is URL-decoded, so a '+' in the reply becomes a space.
				 retConnection = URLDecoder.decode(retConnection, "UTF-8");
				 Message message = new Message();
				 // Receivers identify this reply by what = 5, with the decoded string in obj.
				 message.what = 5;
				 message.obj = retConnection;
				 mTarget.sendMessage(message);
			}else{
				Log.e("HttpPostReq","request fail");
			}
		}catch (IllegalStateException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
		
		
	}
	
	
	public static String convertStreamToString(InputStream is) {
	    // Reads line by line in the default charset and drops line breaks, so a multi-line body
	    // comes back as one line.
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            sb.append(line);
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            // The stream is closed even when reading fails, and the partial text is still
	            // returned.
	            is.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return sb.toString();
	}
	

	

	/**
	 * Expects a JSON array whose first object holds an "epg" array of items, each with "epg_name"
	 * and "epg_time".
	 */
	public static List<Program> EPGparse(String json){
		List<Program> programs = new ArrayList<Program>();
		
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			jsonArray = jsonObject.getJSONArray("epg");
			int arrLen = jsonArray.length();
			//组装epg列表
			 if(arrLen < 1 ){
				 // An empty epg array returns null, not an empty list. Malformed JSON instead
				 // returns whatever was collected before the error.
				 programs = null;
			 }else{
				 for(int i=0; i<arrLen; i++){
					  	Program program = new Program();
						JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
						program.setProgramName(jsonObjectChild.getString("epg_name"));
						
						program.setPlayDate(jsonObjectChild.getString("epg_time"));
						programs.add(program);
					}
			 }
		} catch (JSONException e) {
			
			Log.e("HttpPostReq","EPG change json error"+e.toString());
		}
		return programs;
	}
}
