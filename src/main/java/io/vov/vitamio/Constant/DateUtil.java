/*
 * Static helpers that parse, reformat and compare date-time strings shaped as "yyyy-MM-dd",
 * "yyyy-MM-dd HH:mm(:ss)" and "HH:mm:ss". Each method builds its own SimpleDateFormat, so no
 * formatter is shared between calls or threads. Several methods print a parse failure and return 0
 * or an empty string instead of throwing.
 */
package io.vov.vitamio.Constant;

import io.vov.vitamio.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	
	public static String formatDate(String strDate) {
		// Input without exactly three dash-separated parts gives "". For example, "2014-01-20"
		// becomes "01月20日": the zero padding is kept and the year is dropped.
		String[] timeArr = strDate.split("-");
		if (timeArr.length != 3) {
			return "";
		}
		StringBuilder sb = new StringBuilder(timeArr[1]).append("月").append(timeArr[2]).append("日");
		
		return sb.toString();
	}
	
	public static long calcTimeDiff(String startTime) {
		SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date dateStart;
		try {
			dateStart = dateFormate.parse(startTime);
		} catch (Exception e) {
			e.printStackTrace();
			// Unparseable input gives 0, the same result as a start time equal to now.
			return 0;
		}
		
		// Milliseconds from the parsed start to now, negative if the start is in the future; the
		// next line truncates this to whole seconds.
		long diff = System.currentTimeMillis() - dateStart.getTime();
		diff = diff / 1000;
		
		return diff;
			
	}
	
	public static String getPresecondBefore(String specifiedDay,long delay) {
		Calendar c = Calendar.getInstance();
		Date date = null;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(specifiedDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        c.setTime(date);
        int second = c.get(Calendar.SECOND);
        // Calendar is lenient by default, so a second value past 59 carries into the minutes. With
        // delay 1, 12:30:59 becomes 12:31:00.
        c.set(Calendar.SECOND, (int) (second + delay));

		String result = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
		return result;
	}
	
	/**
	 * 将形如：2013-08-14 12:30:18的日期格式转换为形如：201308/14/12/m_20130814121808.jpg的格式
	 * （最后四位为分钟*60+秒-10）
	 */
	public static String formattime(String timestr) {
		
		
		// Expects a date and a time separated by a single space; input without a space throws
		// ArrayIndexOutOfBoundsException.
		String[] dateAndTime = timestr.split(" ");
		String date = dateAndTime[0];
		String time = dateAndTime[1];
		
		String[] dateParts = date.split("-");
		String year = dateParts[0];// 2013
		String month = dateParts[1];//08
		String day = dateParts[2];//14
		
		String[] timeParts = time.split(":");
		String hour = timeParts[0];//12
	    String minute = timeParts[1];//30
	    // Removes any double quote left in the seconds field.
	    String second = timeParts[2].replace("\"", "");//18
	    
	    // Seconds into the hour minus ten. For 12:30:18 this is 30*60+18-10 = 1808.
	    Integer currentsecond = Integer.valueOf(minute) * 60 + Integer.valueOf(second) - 10;
	    String secondstr = String.valueOf(currentsecond);
	    // Left-pads to four digits, so 5 becomes 0005. The largest value, 59*60+59-10 = 3589,
	    // already has four digits.
	    if (secondstr.length() == 1) {
	    	secondstr = "000" + secondstr;
	    }
	    else if (secondstr.length() == 2) {
	    	secondstr = "00" + secondstr;
	    }
	    else if (secondstr.length() == 3) {
	    	secondstr = "0" + secondstr;
	    }
		return year + month + "/" + day + "/" + hour + "/" + "m_" + year + month + day + hour + secondstr + ".jpg";
		
	}
	
	
	public static String getCurrentTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentTimeStr = df.format(new Date());
		
		return currentTimeStr;
	}
	
	public static String timeAddOne(String time) {
		// Moves the time forward one second, with the carry into minutes handled by the lenient
		// Calendar.
		long delay = 1;
		return getPresecondBefore(time,delay);
	}
	
	/**
	 * 计算一段视频正在播放到的百分比
	 * @param currenttime 当前播放时间
	 * @param totalTime 总时长
	 * @return 0到1之间的比例
	 */
	public static float calPercentInProgress(String currenttime, String totalTime) {
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		float ratio = (float) 0.0;
		try {
			Date d1 = df.parse(currenttime);
		    Date d2 = df.parse(totalTime);
		    // Rebuilds seconds of the day from the parsed fields; 00:01:30 gives 90.
		    int currentSeconds = (d1.getHours() * 60 + d1.getMinutes()) * 60 +d1.getSeconds();
		    int totalSeconds = (d2.getHours() * 60 + d2.getMinutes()) * 60 + d2.getSeconds();
		   
		    // A zero total gives 0 instead of dividing by zero. Otherwise the ratio is capped at 1
		    // once current passes total, so 90 over 60 gives 1.
		    if (totalSeconds == 0) {
		    	ratio = 0;
		    }
		    else{
		    	ratio = (float) currentSeconds / (float) totalSeconds;
		    	if(ratio > (float) 1.0){
		    		ratio = (float) 1.0;
		    	}
		    }
			
		} catch (ParseException e) {
			// A parse failure falls through with the ratio still 0.
			e.printStackTrace();
		}
		return ratio;
	}
	
	/**
	 * 将形如2014-01-20 15:23:16改为15:23:16的形式
	 */
	public static String changeToHMS(String time) {
		
		// Keeps everything from index 11, which skips the ten-character date and the space; a
		// shorter string throws.
		return time.substring(11);
	}
	 /**
     * 将形如2014-01-20 15:23:16改为2014-01-20的形式
     */
	public static String changeToYMD(String time) {
		// The first ten characters are the date part.
		return time.substring(0, 10);
	}
	
	/**
	 * 将新的时间与现在的时间进行比较如果在现在之前则返回真，否则返回假
	 */
	public static boolean compareToCurrentDate(String time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = null;
		Date d2  = null;
		try {
			d1 = df.parse(time);
			// Today is formatted and parsed again so that both sides sit at midnight of their day.
			// A time earlier today is therefore not "before"; only earlier dates are.
			String hmdTime = df.format(new Date());
			d2 = df.parse(hmdTime);
		
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return d1.before(d2);
		
	}
	
	/**
     * 比较两个HH:mm:ss格式的时间，time在time2之前则返回真
     */
    public static boolean compareToDateHMS(String time, String time2) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        Date d1 = null;
        Date d2  = null;
        try {
            d1 = df.parse(time);
            d2 = df.parse(time2);
        
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        // Both values parse onto the same default date, so only the time of day is compared; equal
        // times give false.
        return d1.before(d2);
        
    }
    
    
    public static long calcTimeDiffInOneDay(String startTime, String endTime) {
        SimpleDateFormat dateFormate = new SimpleDateFormat("HH:mm:ss");
        Date dateStart;
        Date dateEnd;
        try {
            dateStart = dateFormate.parse(startTime);
            dateEnd = dateFormate.parse(endTime);
            // Converts each time to seconds of the day. The difference is negative when end is
            // earlier: 10:00:00 to 09:59:30 gives -30. Any failure is logged and gives 0.
            long start = (dateStart.getHours() * 60 + dateStart.getMinutes()) * 60 +dateStart.getSeconds();
            long end = (dateEnd.getHours() * 60 + dateEnd.getMinutes()) * 60 + dateEnd.getSeconds();
            return end - start;
        } catch (Exception e) {
            Log.e("DATEUTIL", e.toString());
            return 0;
        }
            
    }
	
}
