/*
 * Holds one programme entry of a channel schedule so it can be serialized: its ids, the channel
 * name, the short and full programme names, the date and time, the stream URLs, an image URL and a
 * nested list of further entries of the same type. The accessors store and return references with
 * no checks or copies.
 */
package com.soltedor.livelookback.model;

import java.io.Serializable;
import java.util.List;

public class EPGChannelDetailModel implements Serializable {

	/**
	 * Kept fixed, so stored instances still deserialize after compatible changes such as adding
	 * fields.
	 */
	private static final long serialVersionUID = 1L;

	private String epg_id;
	private String channel_id;
	private String channel_name;
	private String epg_name;
	private String epg_allname;
	private String epg_date;
	private String epg_time;
	private String e_id;
	/**
	 * Serializing an entry also serializes this nested list, so the list objects assigned here and
	 * to flow_urls must themselves be serializable, as ArrayList is.
	 */
	private List<EPGChannelDetailModel> epgChannelList;
	private List<String> flow_urls;
	private String img_url;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public List<EPGChannelDetailModel> getEpgChannelList() {
		return epgChannelList;
	}

	public void setEpgChannelList(List<EPGChannelDetailModel> epgChannelList) {
		this.epgChannelList = epgChannelList;
	}

	public List<String> getFlow_urls() {
		return flow_urls;
	}

	public void setFlow_urls(List<String> flow_urls) {
		this.flow_urls = flow_urls;
	}

	public String getEpg_id() {
		return epg_id;
	}

	public void setEpg_id(String epg_id) {
		this.epg_id = epg_id;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public String getEpg_name() {
		return epg_name;
	}

	public void setEpg_name(String epg_name) {
		this.epg_name = epg_name;
	}

	public String getEpg_allname() {
		return epg_allname;
	}

	public void setEpg_allname(String epg_allname) {
		this.epg_allname = epg_allname;
	}

	public String getEpg_date() {
		return epg_date;
	}

	public void setEpg_date(String epg_date) {
		this.epg_date = epg_date;
	}

	public String getEpg_time() {
		return epg_time;
	}

	public void setEpg_time(String epg_time) {
		this.epg_time = epg_time;
	}

	public String getE_id() {
		return e_id;
	}

	public void setE_id(String e_id) {
		this.e_id = e_id;
	}

}
