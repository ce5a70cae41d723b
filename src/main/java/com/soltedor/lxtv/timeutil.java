package com.soltedor.lxtv;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 转换Unix时间戳
 */
public class timeutil {

	 /**
	  * Converts Unix seconds to "yyyy-MM-dd HH:mm:ss" in the default time zone; "1" becomes 1000
	  * ms. An unparsable string leaves 0, so the epoch instant is formatted.
	  */
	 public static String getDate(String unixDate){ 
		 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 long unixLong = 0; 
		 String date = "";
		 try { 
			 // String转Long 
			 unixLong = Long.parseLong(unixDate) * 1000; 
		 } 
		 catch (Exception ex) {
			 System.out.println("String转换Long错误，请确认数据可以转换！"); 
		 }
		 try { 
			 // Long转String 
			 date = format.format(new Date(unixLong)); 
		 } catch (Exception ex) { 
			 System.out.println("String转换Date错误，请确认数据可以转换！"); 
		 } 
		 System.out.println(date); 
		 return date; 
	 }
	 
	 /**
	  * Describes how long ago timestr (yyyy-MM-dd HH:mm:ss) was: under 60 s gives 刚刚, 150 s gives
	  * "2分钟前", 7200 s gives "2小时前". A gap of exactly 60, 3600 or 86400 s, or one past the
	  * yesterday window, returns null, as does a string that does not parse.
	  */
	 public static String convertTime(String timestr) {
		 String time = null;
		 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 Date date = null;
		 try {
			 date = dateFormat.parse(timestr);
		 } catch (ParseException e) {
			 e.printStackTrace();
			 return time;
		 } 
		 long pastTime = date.getTime() / 1000;
		 long currentTime = System.currentTimeMillis() / 1000;
		 //刚刚
		 if ((currentTime - pastTime < 60)) {
			 time = "刚刚";
			 return time;
		 }
		 //分钟前
		 if ((currentTime - pastTime < 60 * 60)
				 && ((currentTime - pastTime) > 60)) {
			 time = ((currentTime - pastTime) / 60) + "分钟前";
			 return time;
		 }
		 //小时前
		 if ((currentTime - pastTime < (60 * 60 * 24))
				 && ((currentTime - pastTime) > (60 * 60))) {
			 time = ((currentTime - pastTime) / (60 * 60  )) + "小时前";
			 return time;
		 }
		 //昨天
		 if (((currentTime - pastTime) > (60 * 60 * 24))
				 && ((currentTime - pastTime) < (60 * 60 * 48 - (pastTime % 2400)))) {
			 // The yesterday window ends at 172800 s minus pastTime % 2400; a remainder of 400
			 // ends it at 172400 s.
			 time = "昨天";
			 return time;
		 }
		 return time;
	 }
	
	 /**
	  * Formats Unix seconds as "MM月dd日 HH:mm", cutting characters 5–7, 8–10 and 11–16 out of the
	  * full pattern.
	  */
	 public static String convertIntTime(String timestr) {
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 long date = Long.parseLong(timestr);		
		 String time = sdf.format(new Date(date * 1000));
		 time.substring(0, 4);
		 String month = time.substring(5, 7);
		 String day = time.substring(8, 10);
		 String ti_time = time.substring(11, 16);
		 return month + "月" + day + "日 " + ti_time;
	 }
	
	
}
