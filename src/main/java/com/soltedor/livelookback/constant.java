/*
 * Holds the server base addresses and the path fragments appended to them to form request URLs,
 * plus mutable screen and paging settings and two refresh-mode names. Fragments ending in "="
 * expect an id or date to follow, and fragments starting with "&" are query suffixes added after
 * it. Two static helpers pass a URL to LibSk.urlSk and size a pull-to-refresh list to the total
 * height of its rows.
 */
package com.soltedor.livelookback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 显示 常量
 */
public class constant {
	public static final String SERVER_URL = "http://portal.example/api/";
	//URL 类型 视频点播电视频道列表页
	public static final String SHOWBROADCAST_LIST_PAGE  = "getVideoChannel.php";
	//点击视频点播电视频道列表页跳转到分类列表页
	public static final String SHOWBROADCAST_SORTLIST_PAGE  = "getNewsBySecLabel.php?sec_label_id=";
	//精彩影视 首页内容 标题栏
	public static final String WONDERFUL_FILMTV_URL  = "getChannelType.php?laberid=13";
	//精彩影视 标题栏
	public static final String WONDERFUL_FILMTV_SORT_FRONT_URL = "getNewsBySecLabel.php?sec_label_id=";
	/**
	 * Suffix added after the id that follows WONDERFUL_FILMTV_SORT_FRONT_URL.
	 */
	public static final String WONDERFUL_FILMTV_SORT_LAST_URL = "&type=1";
	
	
	///以下是回看频道部分
	//头部背景图片URL
	public static final String LIVE_CATEGORY   = "getChannelType.php?laberid=14";
	//分页页面滑动
	public static final String  LIVE_PAGE = "&pageNo=1&pageSize=10";  
	//点机分类页面列表
	public static final String LIVE_URL = "GetEPGNew.aspx?classid=";
	//点击频道跳转到节目单页面的URL
	public static final String CHANNEL_EPG_LIST_URL = "GetEPGDetailNew.aspx?channelid=";
	//频道节目隔到页面滑动
	public static final String CHANNEL_EPG_LIST_PAGE = "&pageNo=1&pageSize=10";
	//频道节目日期
	public static final String CHANNEL_EPG_LIST_EPGDATE = "&epg_date=";
	
	//微信投资比赛后台链接
    public static final String  WXTZ_SERVER_URL = "http://backend.example/";
	
	//手机屏幕宽 
	public static  int phonewidth = 480;
	//手机屏幕高 
	public static  int phoneheight =   250;
	//保存分页ListView每一页显示条数
	public static int pagesize = 10;	
	//保存 为String的categoryId常量
	public static String INT_CATG_NAME = "categoryName";	
			//刷新模式 为END
			public static final String REFRESH_MODE_END = "PULL_FROM_END";	
			//刷新模式 为start
			public static final String REFRESH_MODE_START = "PULL_FROM_START";
	
	public static String md5url(String url) {
		// Returns whatever LibSk.urlSk produces for the URL, with no further change here.
		return LibSk.urlSk(url);
	}
	
	/**
	 * 根据所有子项的高度设置listview的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(
			PullToRefreshListView listView) {
		// The adapter is read from the inner list wrapped by the pull-to-refresh widget; with no
		// adapter the height is left unchanged.
		ListAdapter listAdapter = listView.getRefreshableView().getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// A new row view is built for every position, with null passed so no recycled view is
			// reused.
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes unspecified specs, so each row reports its natural height
			// regardless of the list's width.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Height is the sum of the rows plus one divider between each pair; three rows of 60 px
		// with a 2 px divider give 180 + 2 * 2 = 184.
		params.height = totalHeight
				+ (listView.getRefreshableView().getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
		
	
}
