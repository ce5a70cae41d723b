package com.soltedor.lxtv;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static HTTP helpers that return response bodies as text.
 */
public class NetUtil {
	//连接网络

	

	/**
	 * @param resEntity
	 * @return 网页的source
	 */
	protected static String retrieveInputStream(HttpEntity resEntity) {
		int length = (int) resEntity.getContentLength();
		if(length<0)//网络流传输时分段传输，无法取得长度信息，此时设置长度为10000
		{
			length=10000;
		}
		// Both the buffer and the read chunk are sized from the content length, or from the 10000
		// fallback.
		StringBuffer stringBuffer = new StringBuffer(length);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					resEntity.getContent(), "UTF-8");
			char[] charArray = new char[length];
			int count;
			// Each read asks for at most length chars. With the 10000 fallback that is
			// 10000-char chunks, appended until read returns nothing.
			count = inputStreamReader.read(charArray, 0, length);
			if (count > 0) {
				stringBuffer.append(charArray, 0, count);
			}
			while ((count = inputStreamReader.read(charArray, 0, length)) > 0) {
				stringBuffer.append(charArray, 0, count);
			}
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
		// If reading fails, the text read so far is returned rather than an error.
		return stringBuffer.toString();
	}

	/**
	 * @param url
	 * @param httpClient
	 * @return 网页的source，请求失败时抛出异常
	 */
	protected static String getRequest(String url, DefaultHttpClient httpClient) throws Exception{
		HttpGet getMethod = new HttpGet(url);
		String responseBody = "";
		HttpResponse response = null;
		try {
			response = httpClient.execute(getMethod);
			response.getStatusLine().getStatusCode();
			responseBody = retrieveInputStream(response.getEntity());

		} catch (Exception ex) {
			// Any failure is rethrown as a plain Exception that wraps the cause.
			throw new Exception(ex);
		} finally {
			// Runs whether or not the request succeeded, so the connection is always aborted.
			getMethod.abort();
		}

		return responseBody;
	}
	/**
	 * Each map holds one "title" key, the chapter name URL-decoded as UTF-8. If decoding fails,
	 * the map is still added, without a title. A failed request, or an answer without
	 * paramz.chapters, gives an empty list.
	 */
	protected static ArrayList<HashMap<String, Object>> setbookchapters(int bookid)
	{
		JSONObject json_book = null;
		JSONObject paramz = null;
		JSONArray chapters = null;
		ArrayList<HashMap<String, Object>> list_bookchapters = new ArrayList<HashMap<String, Object>>();
		try {
			json_book = new JSONObject(getRequest(SplashScreen.domain + "/api/BookChapters?phone=" + SplashScreen.phonenumber +"&id=" + bookid, new DefaultHttpClient(new BasicHttpParams())));
		} catch ( JSONException e1) {
			e1.printStackTrace();
			return list_bookchapters;
		} catch (Exception e1) {
			e1.printStackTrace();
			return list_bookchapters;
		}
		try {
			paramz = json_book.getJSONObject("paramz");
		} catch (JSONException e) {
			e.printStackTrace();
			return list_bookchapters;
		}

		try {
			chapters = paramz.getJSONArray("chapters");
		} catch (JSONException e) {
			e.printStackTrace();
			return list_bookchapters;
		}
		for (int i = 0; i < chapters.length(); i++) {
			JSONObject chapter = (JSONObject) chapters.opt(i);
			HashMap<String, Object> items = new HashMap<String, Object>();
			try {
				items.put("title", URLDecoder.decode(chapter.getString("chaptername"),"utf-8"));
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			list_bookchapters.add(items);
		}
		return list_bookchapters;
	}

}
