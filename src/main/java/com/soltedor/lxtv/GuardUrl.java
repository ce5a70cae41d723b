/*
 * Holds three strings read from a JSON object by parse; a JSONException is printed and ends
 * parsing, so fields read before the failure keep their new values and the others keep their
 * previous ones.
 */
package com.soltedor.lxtv;

import org.json.JSONException;
import org.json.JSONObject;

public class GuardUrl {
	
	private String ip   = "";
	private String key = "";
	private String use_val   = "";
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getUse_val() {
		return use_val;
	}
	public void setUse_val(String use_val) {
		this.use_val = use_val;
	}
	
	public void parse(String str){
		try{
			JSONObject jsonObject = new JSONObject(str);
			ip  = jsonObject.getString("ip");
			key = jsonObject.getString("key");
			use_val  = jsonObject.getString("use_val");
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
}
