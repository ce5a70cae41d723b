package com.net;

import com.log.PlayMessages;
import com.model.BasePlayBean;
import com.model.LibSk;
import com.video.UrlUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtils {
	/**
	 * Last non-blank url given to getPlayUrl. getPlayUrlByDelay reuses it, so before any such call
	 * it is null and yields EMPTY_PLAY_STATUS.
	 */
	private String requestUrl;
	
	public BasePlayBean getPlayUrl(String url) {
		return getPlayUrl(url, null);
	}
	
	public BasePlayBean getPlayUrlByDelay(String delay) {
		return getPlayUrl(this.requestUrl, delay);
	}
	
	/**
	 * 获取播放地址
	 * @param url
	 * @param delay
	 * @return
	 */
	public BasePlayBean getPlayUrl(String url, String delay) {
		BasePlayBean bean;
		if(null == url || "".equals(url.trim())) {
			bean = new BasePlayBean();
			bean.setStatus(PlayMessages.EMPTY_PLAY_STATUS);
			bean.setMessage(PlayMessages.EMPTY_PLAY_URL);
		} else {
			this.requestUrl = url;
			// The request goes to the address from LibSk.getString(), not to url. url only feeds
			// the rewritten play address.
			NetGet netGet = new NetGet(StringDecode.decode(LibSk.getString()));
			String result = netGet.doGet();
			if(null != result) {
				bean = this.parseJson(UrlUtil.getPlayUrl(url, delay), result);
			} else {
				bean = new BasePlayBean(result);
			}
		}
		
		return bean;
	}

	private BasePlayBean parseJson(String url, String value) {
		BasePlayBean playBean = new BasePlayBean();
		if(null == url) {
			playBean.setStatus(PlayMessages.PLAY_CHAIN_STATUS);
			playBean.setMessage(PlayMessages.PLAY_CHAIN_ERROR);
		} else {
			playBean.setStatus(0);
			// Stripping braces and quotes turns {"ip":"a","kenc":"b",...} into ip:a,kenc:b,... so
			// keys can be found as plain text.
			String orginValue = value.replaceAll("\\{", "").replaceAll("\\}", "").replaceAll("\"", "");
			String ip = getValue(orginValue, "ip:");
			String kenc = getValue(orginValue, "kenc:");
			String realkenc = AESDecryptUtils.decrypt(kenc);
			playBean.setUrl(LibSk.liveSk(url, realkenc, ip));
		}
		
		return playBean;
	}

	/**
	 * Returns the text between name and the next comma, or null when name is absent. Example:
	 * "ip:a,kenc:b," with "ip:" gives "a".
	 */
	private String getValue(String orginValue, String name) {
		int keyPosition = orginValue.indexOf(name);
		String keyValue = null;
		if(-1 != keyPosition) {
			String temp = orginValue.substring(keyPosition);
			keyValue = temp.substring(name.length(), temp.indexOf(','));
		}
		
		return keyValue;
	}
	
	/**
	 * Returns the body, or the exception's message if an IOException occurs.
	 */
	public String getResult(String getPath) {
		String result = "";
		try {
			URL url = new URL(getPath);	//创建一个URL对象
			//使用HttpURLConnection打开连接
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            //因为这个是get请求，可以不要设置请求的方式
            urlConn.setRequestMethod("GET");
 
            urlConn.connect();
            
            //得到输入流
            InputStream inputStream = urlConn.getInputStream();
            result = ConvertToString(inputStream);
		} catch (IOException e) {
			result = e.getMessage();
		}
		//返回结果
		return result;
	}

	/**
	 * 
	 * 将InputStream转换成字符串
	 */
	public static String ConvertToString(InputStream inputStream) {   
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);   
		BufferedReader reader = new BufferedReader(inputStreamReader);   
		StringBuilder result = new StringBuilder();   
		String line = "";   
		try {
			while ((line = reader.readLine()) != null) { 
				result.append(line + "\n");   
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
                                inputStreamReader.close();
                                inputStream.close();
				reader.close();   
				
			} catch (IOException e) {
				e.printStackTrace();   
			}   
			
		}
		return result.toString();   
	}
	
	/**
	 * Same as above for FileInputStream. The overload is picked by the argument's declared type.
	 */
	public static String ConvertToString(FileInputStream inputStream) {   
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);   
		BufferedReader reader = new BufferedReader(inputStreamReader);   
		StringBuilder result = new StringBuilder();   
		String line = "";   
		try {
			while ((line = reader.readLine()) != null) { 
				result.append(line + "\n");   
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
                                inputStreamReader.close();
                                inputStream.close();
				reader.close();   
				
			} catch (IOException e) {
				e.printStackTrace();   
			}   
			
		}
		return result.toString();   
	}
}
