/*
 * Supplies static helpers for timestamps, dates and channel-type data. getTimestamp and
 * getSericeTimestamp each fetch the server time over NetGet, cut the date-time text out of the
 * reply, and turn its minutes and seconds into a four-digit count of seconds into the hour, ten
 * seconds back and never below zero; getsecond does the same from the device clock. calcTimeDiff,
 * getWeekDate and getTodayDate read only the device clock in the default time zone.
 * getLiveTitleList fetches a JSON array over NetGet and maps each element to a
 * LiveChannelTypeModel, URL-decoding its title through decodeURL. No state is shared between
 * calls, and each method builds its own formatters.
 */
package com.soltedor.livelookback.util;

import android.annotation.SuppressLint;

import com.soltedor.livelookback.NetGet;
import com.soltedor.livelookback.model.LiveChannelTypeModel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveUtil {

	/** 一般的显示时间格式...**/
	public static final String DATE_FORMAT_ONE = "yyyy-MM-dd";
	/** 一般的显示时间格式...**/
	public static final String DATE_FORMAT_TWO = "HH:mm";
	
	/** 
	 * 将utf-8编码后的内容解码显示为中文.
	 * @return 解码之后的内容，解码失败时为空字符串
	 * */
	public static String decodeURL(String urlStr){
		String returnStr = "";
		try {//将utf-8编码后的内容解码显示为中文 
			// Percent escapes are decoded as UTF-8 bytes and plus signs become spaces; a malformed
			// escape throws IllegalArgumentException, which is not caught here and reaches the
			// caller.
			returnStr=URLDecoder.decode(urlStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return returnStr;
	}

	/**
	 * 根据服务器时间生成截图路径
	 * @return 形如 yyyyMM/dd/HH/s_yyyyMMddHH + 四位秒数 + .jpg 的路径
	 * */
	//定义一个方法得到时间戳
	public static String getTimestamp(){
		
		NetGet netGet = new NetGet("http://timeservice.example/GetSrvTime.aspx");
		String currenttimestr = netGet.doGetNoPass();
		// The value after the first quote-colon-quote sequence is taken, and its last two
		// characters are cut off; what remains must hold a date and a time separated by a space,
		// otherwise an index error is thrown.
		String[] substr = currenttimestr.split("\":\"");
		String datetimestr = substr[1].substring(0,substr[1].length()-2);
		String[] substr2 = datetimestr.split(" ");
		String datestr = substr2[0];
		String timestr = substr2[1];
		
		//日期
		String[] datestrson = datestr.split("-");
		String year = datestrson[0];
		String month = datestrson[1];
		String day = datestrson[2];
		//时刻
		String[] timestrson = timestr.split(":");
		String hour = timestrson[0];
		String minute = timestrson[1];
		// Any double quote still attached to the seconds field is removed before it is parsed as a
		// number.
		String second = timestrson[2].replace("\"", "");
		
		// Minutes and seconds each run 0 to 59, so the sum is at most 3589 and always fits in four
		// digits; for example minute 3, second 25 gives 3*60+25-10 = 195, while the first ten
		// seconds of an hour clamp to 0.
		Integer currentsecond = Math.max(0, Integer.valueOf(minute)*60+Integer.valueOf(second)-10);//取到所在的秒，减去几秒
		String secondstr = String.valueOf(currentsecond);//转换秒为字符串
		// Pads to exactly four digits: 195 becomes 0195, and 0 becomes 0000.
		if (secondstr.length() == 1) {//不足4位，前面补0
			secondstr = "000" + secondstr;
		} else if (secondstr.length() == 2) {
			secondstr = "00" + secondstr;
		} else if (secondstr.length() == 3) {
			secondstr = "0" + secondstr;
		}
		
		//返回时间戳
		String suffix = year + month+"/" + day+"/" + hour+"/"  + "s_" +  year +month+day+ hour + secondstr + ".jpg";
		return suffix;
	}
	
	/**
	 * 
	 * 根据服务器时间生成时间戳
	 * @return 年月日时 + 四位秒数
	 * */
	//定义一个方法得到时间戳
	public static String getSericeTimestamp(){
		
		
		/** 根据服务器端取到的时间，保证正确性
		 * */

		NetGet netGet = new NetGet("http://timeservice.example/GetSrvTime.aspx");
		String currenttimestr = netGet.doGetNoPass();
		String[] substr = currenttimestr.split("\":\"");
		String datetimestr = substr[1].substring(0,substr[1].length()-2);
		String[] substr2 = datetimestr.split(" ");
		String datestr = substr2[0];
		String timestr = substr2[1];
		
		//日期
		String[] datestrson = datestr.split("-");
		String year = datestrson[0];
		String month = datestrson[1];
		String day = datestrson[2];
		//时刻
		String[] timestrson = timestr.split(":");
		String hour = timestrson[0];
		String minute = timestrson[1];
		String second = timestrson[2].replace("\"", "");
		
		// Same derivation as in getTimestamp: seconds into the hour less ten, floored at zero.
		Integer currentsecond = Math.max(0, Integer.valueOf(minute)*60+Integer.valueOf(second)-10);//取到所在的秒，减去几秒
		String secondstr = String.valueOf(currentsecond);//转换秒为字符串
		if (secondstr.length() == 1) {//不足4位，前面补0
			secondstr = "000" + secondstr;
		} else if (secondstr.length() == 2) {
			secondstr = "00" + secondstr;
		} else if (secondstr.length() == 3) {
			secondstr = "0" + secondstr;
		}
		
		//返回时间戳
		String suffix = year+ month+day+hour+secondstr ;
		return suffix;
	}

		//取本小时内已过的秒数（减去10秒），补足4位
		public static String getsecond(){
			SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
			SimpleDateFormat secondFormat = new SimpleDateFormat("ss");
			
			
			
			// Uses the device clock in the default time zone instead of a server reply, with the
			// same ten-second offset and zero floor as the server-based methods.
			Integer currentsecond = Math.max(0, Integer.valueOf(minuteFormat.format(new Date()))*60+Integer.valueOf(secondFormat.format(new Date()))-10);//取到所在的秒，减去几秒
			String secondstr = String.valueOf(currentsecond);//转换秒为字符串
			if (secondstr.length() == 1) {//不足4位，前面补0
				secondstr = "000" + secondstr;
			} else if (secondstr.length() == 2) {
				secondstr = "00" + secondstr;
			} else if (secondstr.length() == 3) {
				secondstr = "0" + secondstr;
			}
			
			return secondstr;
		}
		
		/**
		 * 
		 * @functional:时间计算
		 * @param startTime : 格式为 yyyy-MM-dd HH:mm
		 * @retunvalue:差值，单位秒
		 */
		public static long calcTimeDiff(String startTime) {
			/**说明：
			 *  年-月-日 时:分:秒 --->yyyy-MM-dd HH:mm:ss
			 *   月/日/年 时:分:秒 --->MM/dd/yyyy HH:mm:ss
					 */
			SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			long time = 0;
			Date dateStart = null;
			try {
				// Text after the minutes, such as seconds, is not read by parse; an unparseable
				// string returns 0, the same value as a start time equal to now.
				dateStart = dateFormate.parse(startTime);
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			// Positive for past start times and negative for future ones; integer division drops
			// the fractional second.
			time = (System.currentTimeMillis() - dateStart.getTime())/1000 ;
			//单位是毫秒，要转换成秒

			return time;
		}
		
		/**
		 * 获取本周（周日至周六）的日期及星期几
		 * @return
		 */
		@SuppressLint("SimpleDateFormat")
		public static List<String> getWeekDate() {
			List<String>dateWeekList = new ArrayList<String>();
			
			SimpleDateFormat dayWeekFormat = new SimpleDateFormat("MM月dd日 EEE");
			SimpleDateFormat yearDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date mdate = new Date();
			// getDay gives 0 for Sunday through 6 for Saturday, so stepping back dayOfWeek+1 days
			// and then adding i days for i = 1..7 yields Sunday first and Saturday last; on a
			// Wednesday (3) the base is four days back and i = 1 lands on Sunday.
			int dayOfWeek = mdate.getDay();
			Long firstTime = mdate.getTime()-(dayOfWeek+1)*24*3600*1000;
			
			for(int i = 1; i <= 7; i++) {
				String dateStr = null;
				String yearDate = null;
				Date fdate;
				fdate = new Date();
				// Each step is a fixed 86,400,000 ms and keeps the current time of day; the int
				// products peak at seven days' worth and stay within int range.
				fdate.setTime(firstTime+i*24*3600*1000);
				
				dateStr = dayWeekFormat.format(fdate);
				yearDate = yearDateFormat.format(fdate);
				// Entries read like "MM月dd日 EEE yyyy-MM-dd", with the weekday name in the default
				// locale.
				dateWeekList.add(i-1, dateStr+" "+yearDate);
			}
			
			return dateWeekList;
		}
		
		/**
		 * 按指定格式获取今天的日期
		 * @return
		 */
		@SuppressLint("SimpleDateFormat")
		public static String getTodayDate(String dateFormat) {
			Date currentTime = new Date();  
			// dateFormat is a SimpleDateFormat pattern such as DATE_FORMAT_ONE or DATE_FORMAT_TWO;
			// an invalid pattern throws IllegalArgumentException.
			SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);  
			String dateString = formatter.format(currentTime);
			
		    return dateString;
			
		}
		
		/**
		 * 获取云平台接口直播频道类型数据
		 * @return
		 */
		public static List<LiveChannelTypeModel> getLiveTitleList() {
			LiveChannelTypeModel model;
			List<LiveChannelTypeModel> mTypeModelList = new ArrayList<LiveChannelTypeModel>();
			
			JSONArray jsonArray;
			JSONObject jsonObj;
			
			NetGet netGet = new NetGet("http://channels.example/api/getChannelType.php?laberid=14");
			
			String returnJsonStr = netGet.doGet();
			
			try {
				// A null reply yields an empty list.
				if(returnJsonStr != null) {
					jsonArray = new JSONArray(returnJsonStr);
					if(jsonArray != null) {
						// Each element must carry m_id and m_title as strings; a missing key
						// throws JSONException, which ends the loop and returns the models already
						// added.
						for(int i=0;i<jsonArray.length();i++){
							
							model = new LiveChannelTypeModel();
							jsonObj = jsonArray.getJSONObject(i);
							
							model.setM_id(jsonObj.getString("m_id"));
							// Titles arrive URL-encoded; decodeURL turns them back into readable
							// text.
							String m_title_name = decodeURL(jsonObj.getString("m_title"));
							model.setM_title(m_title_name);//Url解码
							
							mTypeModelList.add(model);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return mTypeModelList;
		}
}
