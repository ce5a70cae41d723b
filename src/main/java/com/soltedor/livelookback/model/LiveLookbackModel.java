/*
 * Holds the serializable state of one channel row: the stream URL list, the snapshot and logo
 * URLs, the names and times of the current and next programmes, the epg id used to query the
 * schedule, and the schedule itself. The list adapter reads it to draw a row, and its background
 * task fills in the schedule. The accessors store and return references without copying.
 */
package com.soltedor.livelookback.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 直播轮播频道列表model
 * 
 */
public class LiveLookbackModel implements Serializable {

	/**
	 * Fixed, so stored instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String channel_id;// 频道ID
	/**
	 * The adapter casts this list to ArrayList before passing it to the player, so any other List
	 * implementation fails there.
	 */
	private List<String> flow_urls;// 直播流地址
	private String liveShowImg;// 播放截图
	private String channel_name;// 频道名称

	/**
	 * Matched as an exact string against the schedule's epg_time values; when null or empty, the
	 * adapter uses the current clock time as HH:mm instead.
	 */
	private String now_epg_time;// epg时间
	private String now_epg_name;// epg名

	private String next_epg_time;// epg时间
	private String next_epg_name;// epg名

	/**
	 * Each map has the keys epg_id, epg_name, epg_time and epg_date. It is null until the
	 * adapter's task fetches it, and while null the player gets a single entry built from the
	 * current programme.
	 */
	private List<Map<String, String>> epgProgrameList;

	/**
	 * Sent as the channelid parameter of the schedule request and passed to the detail screen as
	 * "epg_id".
	 */
	private String epg_id;

	/**
	 * Logo image URL, shown and tapped separately from the snapshot.
	 */
	private String chanelImg;

	public List<Map<String, String>> getEpgProgrameList() {
		return epgProgrameList;
	}

	public void setEpgProgrameList(List<Map<String, String>> epgProgrameList) {
		this.epgProgrameList = epgProgrameList;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public List<String> getFlow_urls() {
		return flow_urls;
	}

	public void setFlow_urls(List<String> flow_urls) {
		this.flow_urls = flow_urls;
	}

	public String getLiveShowImg() {
		return liveShowImg;
	}

	public void setLiveShowImg(String liveShowImg) {
		this.liveShowImg = liveShowImg;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public String getChanelImg() {
		return chanelImg;
	}

	public void setChanelImg(String chanelImg) {
		this.chanelImg = chanelImg;
	}

	public String getNow_epg_time() {
		return now_epg_time;
	}

	public void setNow_epg_time(String now_epg_time) {
		this.now_epg_time = now_epg_time;
	}

	public String getNow_epg_name() {
		return now_epg_name;
	}

	public void setNow_epg_name(String now_epg_name) {
		this.now_epg_name = now_epg_name;
	}

	public String getNext_epg_time() {
		return next_epg_time;
	}

	public void setNext_epg_time(String next_epg_time) {
		this.next_epg_time = next_epg_time;
	}

	public String getNext_epg_name() {
		return next_epg_name;
	}

	public void setNext_epg_name(String next_epg_name) {
		this.next_epg_name = next_epg_name;
	}

	public String getEpg_id() {
		return epg_id;
	}

	public void setEpg_id(String epg_id) {
		this.epg_id = epg_id;
	}

}
