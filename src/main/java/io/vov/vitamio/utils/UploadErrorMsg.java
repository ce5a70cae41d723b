/*
 * Sends one playback error report in the background. execute must be given six strings: visitor
 * IP, play address, network type, client type, client version and app. doInBackground passes them
 * on as the form fields "ip", "addr", "net", "plat", "ver" and "app", and posts them to the fixed
 * report URL through JSONProvider.getJSONDataHttp. The reply is stored in returnStr, and any
 * exception is only printed.
 */
package io.vov.vitamio.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.soltedor.lxtv.JSONProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 类说明：上传检测数据到服务器
 */
public class UploadErrorMsg extends AsyncTask<String, Void, Void>
{

	private String url = "http://errorreport.example/PushLiveError.aspx";
	private String returnStr = "";
    private Context context;
	
	public UploadErrorMsg(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(String... args) {

		// args must hold at least six values. A shorter array throws
		// ArrayIndexOutOfBoundsException on the background thread before any request is made.
		String visitIp = args[0];
		String playAddress = args[1];
		String netType = args[2];
		String clientType = args[3];
		String clientVersion = args[4];
		String app = args[5];

		uploadErrorInfo(visitIp, playAddress, netType, clientType, clientVersion, app);

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

	 private void uploadErrorInfo(String ip, String addr, String net, String plat, String ver, String app)
	    {
	    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
	    	NameValuePair  nameValuePair1 = new BasicNameValuePair("ip",ip);
	    	NameValuePair  nameValuePair2 = new BasicNameValuePair("addr",addr);
	    	NameValuePair  nameValuePair3 = new BasicNameValuePair("net",net);
	    	NameValuePair  nameValuePair4 = new BasicNameValuePair("plat",plat);
	    	NameValuePair  nameValuePair5 = new BasicNameValuePair("ver",ver);
	    	NameValuePair  nameValuePair6 = new BasicNameValuePair("app",app);

	    	nameValuePairs.add(nameValuePair1);
	    	nameValuePairs.add(nameValuePair2);
	    	nameValuePairs.add(nameValuePair3);
	    	nameValuePairs.add(nameValuePair4);
	    	nameValuePairs.add(nameValuePair5);
	    	nameValuePairs.add(nameValuePair6);
	        // Catching every Exception lets the task finish normally on a failed request, and
	        // returnStr then keeps its previous value.
	        try {
	    		  returnStr = JSONProvider.getJSONDataHttp(this.url, nameValuePairs);
	    		  
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }




}
