package com.video;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UrlUtil {
	public static String getPlayUrl(String url, String epgReqTime, String epgReqDate, boolean liveStream) {
		if(null != url) {
			// 去掉后缀
			url = url.replace(".m3u8", "");
			// Both replacements act on every occurrence in the url.
			url = url.replace("sora=7", "sora=3");
			// For non-live play, "&delay=" is appended without checking for an existing one. Its
			// value is the absolute seconds between date+time and now.
			if(!liveStream) {
				url += "&delay=";
				String playtime = epgReqDate + " " + epgReqTime;
				long delaytime = UrlUtil.calcTimeDiff(playtime);
				if(0 > delaytime) {
					delaytime = -delaytime;
				}
				url += delaytime;
			}
		}
		
		return url;
	}
	
	public static String getPlayUrl(String url, String epgReqTime) {
		if(null != url) {
			// 去掉后缀
			url = url.replace(".m3u8", "");
			url = url.replace("sora=7", "sora=3");
			if(null != epgReqTime && !"".equals(epgReqTime.trim())) {
				long delaytime = UrlUtil.calcTimeDiff(epgReqTime);
				if(0 > delaytime) {
					delaytime = -delaytime;
				}
				url = getDelay(url, delaytime);
			}
		}
		
		return url;
	}
	
	/**
	 * 获取拖动地址
	 * @param playUrl 包含播放地址
	 * @param delay
	 * @return
	 */
	private static String getDelay(String playUrl, long delay) {
		String url = null;
		if(null != playUrl) {
			int index = playUrl.lastIndexOf("&delay=");
			if(-1 != index) {
				// Keeps everything up to the last '=', so it assumes delay is the last parameter.
				// Example: "p?x=1&delay=30" with 90 gives "p?x=1&delay=90".
				url = playUrl.substring(0, playUrl.lastIndexOf('=')+1) + delay;
			} else {
				url = playUrl + "&delay=" + delay;
			}
		}
		
		return url;
	}
	
	/**
	 * 计算与当前时间的差值
	 * @param startTime
	 * @return 相差秒数
	 */
	public static long calcTimeDiff(String startTime) {
		// Unparseable input returns 0. A time 90 minutes past gives 5400, and a future time gives
		// a negative value.
		long result = 0;
		SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date dateStart = null;
		try {
			dateStart = dateFormate.parse(startTime);
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		result = (System.currentTimeMillis() - dateStart.getTime())/1000;
		return result;
	}
}
