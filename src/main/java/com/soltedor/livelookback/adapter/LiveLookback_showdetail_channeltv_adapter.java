/*
 * List adapter for one channel's program guide, where each row shows a program's time and name.
 * Each row's color and play button depend on whether the row is at mIndex, before it or after it,
 * and on whether the guide's date is today, past or future. setDatas must supply the list and the
 * index of the playing entry before drawing, since getView reads mList.get(mIndex). A row's play
 * button calls playImgVideo, which builds a delayed-playback URL from the program's first stream
 * URL and start time. It then turns the whole guide into Program entries and starts VideoPlayer in
 * DIRECT_SEEDING mode.
 */
package com.soltedor.livelookback.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soltedor.livelookback.VideoPlayer;
import com.soltedor.livelookback.model.EPGChannelDetailModel;
import com.soltedor.livelookback.util.LiveUtil;
import com.soltedor.lxtv.R;

import io.vov.vitamio.entity.Program;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LiveLookback_showdetail_channeltv_adapter extends BaseAdapter {

	private Context mContext;
	private List<EPGChannelDetailModel> mList;
	private PullToRefreshListView listview;
	/**
	 * Position of the currently playing program; each row is classed as current, later or earlier
	 * relative to it.
	 */
	private int mIndex;
	public LiveLookback_showdetail_channeltv_adapter(Context context) {
		mContext = context;
	}

	public void setListView(PullToRefreshListView pull_refreshchannel_tv_list) {
		listview = pull_refreshchannel_tv_list;

	}

	public void setDatas(List<EPGChannelDetailModel> list, int index) {
		mList = list;
		mIndex = index;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return null == mList ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions and a null list return Integer 0 instead of null or an exception.
		return mList == null || mList.size() <= position ? Integer.valueOf(0)
				: mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView channel_time_txt;
		TextView channel_name_txt;
		ImageView channel_play_btn;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Holder pattern: the child views are looked up once per inflated row and found again
		// through the tag when convertView is recycled.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.livelookback_showdetail_channeltv_item, null);
			viewHolder.channel_time_txt=(TextView)convertView.findViewById(R.id.channel_time_txt);
			viewHolder.channel_name_txt=(TextView)convertView.findViewById(R.id.channel_name_txt);
			viewHolder.channel_play_btn=(ImageView)convertView.findViewById(R.id.channel_play_btn);

			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		// For a missing position the recycled row is returned unchanged, still showing its
		// previous text and colors.
		if (mList == null || mList.isEmpty() || mList.size() <= position)
			return convertView;

		final EPGChannelDetailModel model = mList.get(position);

		String todayDateStr=LiveUtil.getTodayDate("yyyy-MM-dd");
		// The date check uses the entry at mIndex, not the row's own date, so every row gets the
		// same day classification.
		String epg_date=mList.get(mIndex).getEpg_date();
		if(todayDateStr.equals(epg_date)){///今天
			// Today: the current row is red with the playss icon; later rows are black with a
			// hidden button; earlier rows are black with a visible backplays button.
			if(position == mIndex ){///正在播放
				///设置红色
				viewHolder.channel_time_txt.setTextColor(mContext.getResources().getColor(R.color.red));
				viewHolder.channel_name_txt.setTextColor(mContext.getResources().getColor(R.color.red));
				viewHolder.channel_play_btn.setVisibility(View.VISIBLE);
				viewHolder.channel_play_btn.setBackgroundResource(R.drawable.playss);
			}else if(position >  mIndex){///太阳没有出来
				///设置黑色
				viewHolder.channel_time_txt.setTextColor(mContext.getResources().getColor(R.color.black));
				viewHolder.channel_name_txt.setTextColor(mContext.getResources().getColor(R.color.black));
				viewHolder.channel_play_btn.setVisibility(View.INVISIBLE);
				viewHolder.channel_play_btn.setBackgroundResource(R.drawable.backplays);
			}else{///指向过去了。。。
				///设置黑色
				viewHolder.channel_time_txt.setTextColor(mContext.getResources().getColor(R.color.black));
				viewHolder.channel_name_txt.setTextColor(mContext.getResources().getColor(R.color.black));
				viewHolder.channel_play_btn.setVisibility(View.VISIBLE);
				viewHolder.channel_play_btn.setBackgroundResource(R.drawable.backplays);
			}
		
		}else{///不是今天
			// Other days: both dates become yyyyMMdd digit strings, whose integer order matches
			// calendar order, so a smaller number means an earlier day.
			String todayDate = LiveUtil.getTodayDate("yyyyMMdd");///今天的日期
			SimpleDateFormat format1 = new SimpleDateFormat(
					"yyyy-MM-dd");
			SimpleDateFormat format2 =new SimpleDateFormat("yyyyMMdd");
			// If parsing fails selectDate stays "0", which is below any value for today, so the
			// day is treated as past and its buttons are shown.
			String selectDate="0";
			try {
				Date date2 = format1.parse(epg_date);
				selectDate = format2.format(date2);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Past days show every button. Today never reaches this branch, so the else case is a
			// later day, where every button is hidden.
			if (Integer.parseInt(selectDate)< Integer.parseInt(todayDate)) {
				///该返回
				///设置黑色
				
				viewHolder.channel_time_txt.setTextColor(mContext.getResources().getColor(R.color.black));
				viewHolder.channel_name_txt.setTextColor(mContext.getResources().getColor(R.color.black));
				viewHolder.channel_play_btn.setVisibility(View.VISIBLE);
				viewHolder.channel_play_btn.setBackgroundResource(R.drawable.backplays);
				
			} else{///该是明天以后
				///设置黑色
				viewHolder.channel_time_txt.setTextColor(mContext.getResources().getColor(R.color.black));
				viewHolder.channel_name_txt.setTextColor(mContext.getResources().getColor(R.color.black));
				viewHolder.channel_play_btn.setVisibility(View.INVISIBLE);
				viewHolder.channel_play_btn.setBackgroundResource(R.drawable.backplays);
			}
		}
		// Text is set on every bind, after the colors, because recycled rows still hold the
		// previous row's state.
		viewHolder.channel_time_txt.setText(model.getEpg_time());
		viewHolder.channel_name_txt.setText(model.getEpg_name());
		
		//点击播放按钮播放节目
		viewHolder.channel_play_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				playImgVideo(model,position);
			}
		});
		
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
			}
		});
		return convertView;
	}
	

	
	

	
	/**
	 *频道视频播放
	 * */
	private void playImgVideo(EPGChannelDetailModel model,int position) {
		// The cast expects the model to return an ArrayList, which putStringArrayList needs. A
		// null or empty list ends the method without any message.
		ArrayList<String>  flow_urls = (ArrayList<String>) model.getFlow_urls();///节目链接列表
		
		if(null ==flow_urls || flow_urls.isEmpty()){///为空返回
			return;
		}
		
		
		String channel_id = model.getChannel_id();
		String epg_time = model.getEpg_time();
		String epg_date = model.getEpg_date();
		List<EPGChannelDetailModel> allModelList =  model.getEpgChannelList(); ///所有列表
		
		String videourl = "";
		videourl += flow_urls.get(0);
		// An empty first URL only shows a toast; the method still continues and launches the
		// player.
		if(videourl.compareTo("")==0){
			Toast.makeText(mContext, "播放地址为空。", Toast.LENGTH_SHORT).show();
		}
		
		// Removes every ".m3u8" and appends "&delay=" with the absolute difference from
		// calcTimeDiff; "a.m3u8?c=1" with a difference of -300 becomes "a?c=1&delay=300".
		videourl=videourl.replace(".m3u8", "");
		videourl += "&delay=";
		 
			// The start time is the guide date and epg_time joined by a single space.
			String playTime = epg_date + " " + epg_time;
			long reqTime = LiveUtil.calcTimeDiff(playTime);
			// Only the size of the difference is used, so a negative result is flipped to
			// positive.
			if(0 > reqTime){///时间倒序回来
				reqTime  = -reqTime;
			}
			videourl += reqTime;
		 
		
		Intent intent = new Intent();
		intent.setClass(mContext, VideoPlayer.class);
		Bundle bundle = new Bundle();
		// Each guide entry becomes a Program that holds only its name and time, in list order.
		List<Program> list = new ArrayList<Program>();
		for(int i = 0;i<allModelList.size();i++){
			EPGChannelDetailModel tModel = allModelList.get(i);
			Program p = new Program();
			p.setProgramName(tModel.getEpg_name());
			p.setPlayDate(tModel.getEpg_time());
			list.add(p);
		}
		// Keys and types here must match what VideoPlayer.onCreate reads, including the
		// "progromlist" spelling.
		bundle.putStringArrayList("urlList", flow_urls);
		bundle.putSerializable("progromlist", (Serializable)list);
		bundle.putString("reqtime", epg_date);
		bundle.putString("videourl", videourl);
		bundle.putInt("videotype", VideoPlayer.DIRECT_SEEDING);
		bundle.putString("channel_id", channel_id);
		///播放位置
		bundle.putInt("progromlistid", position);
		bundle.putString("imageurl",model.getImg_url());
		bundle.putString("channel_name", model.getChannel_name());
		bundle.putString("epg_name",model.getEpg_name());
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
}
