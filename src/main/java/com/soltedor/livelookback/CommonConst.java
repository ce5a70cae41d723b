/*
 * Holds app-wide constants: server endpoints built by joining a shared prefix with a script path
 * and query, query fragments that callers append to them, status and refresh-mode codes, and two
 * shared lists. Endpoints ending in "=" are complete only after a caller appends an id, and paged
 * ones after appending the page fragments below.
 */
package com.soltedor.livelookback;

import android.os.Environment;

import com.soltedor.livelookback.model.LiveLookbackModel;

import java.util.ArrayList;
import java.util.List;

 /**
  * Only static members, so the class is used without instances, and the lists are shared by every
  * caller for the life of the process.
  */
 public class CommonConst {

	// 图片保存路径
	public final static String DEFAULT_IMAGE_FOLDER = Environment.getExternalStorageDirectory() + "";
	
	
	// appId
	public static final String APP_ID = "";
	public static final String SINA_APPKEY = "";
	public static final String SINA_REDIRECT_URL = "";
	public static final String U_ID = "";
	public static final String U_ID_ORGIN = "";
	/**
	 * The two news id fragments differ only by the leading "&": the first follows existing query
	 * parameters, the second goes where no separator precedes it.
	 */
	public static final String NEWS_ID = "&news_id=";
	public static final String NEWS_ID_ORGIN = "news_id=";

	// 服务器状态码
	public final static int SEND_WEIBO_SUCCESS = 1;
	/**
	 * Status codes compared against results of sending a post: 1 means success, 2 failure.
	 */
	public final static int SEND_WEIBO_FAIL = 2;

	// 二级界面图片中间全局变量
	public static final List<LiveLookbackModel> NEWS_COMMON_LIST = new ArrayList<LiveLookbackModel>();

	// 二级界面图片头部全局变量
	public static final List<LiveLookbackModel> NEWS_TOP_LIST = new ArrayList<LiveLookbackModel>();

	// 服务器所有接口前缀
	public final static String SERVER_URL = "http://api.example/api/";
	/**
	 * Image requests currently use the same prefix as SERVER_URL.
	 */
	public final static String IMAGE_SERVER_URL = "http://api.example/api/";

	// 新闻头条列表
	public final static String INDEX_NEWS_URL = SERVER_URL
			+ "getNewsBySecLabel.php?sec_label_id=28&pageNo=1&pageSize=10";

	// 话题列表
	public final static String TOPIC_URL = SERVER_URL
			+ "getTopics.php";

	// 新闻栏目url
	public final static String NEWS_SUBJECT_URL = SERVER_URL
			+ "getChannelType.php?laberid=4&pageNo=1&pageSize=10";

	// 新闻栏目详情前缀url
	public final static String NEWS_SUBJECT_DETAIL_PREFIX = SERVER_URL
			+ "getNewsByParentLabel.php?label_id=";

	// 新闻栏目详情前缀url_2
	public final static String NEWS_SUBJECT_DETAIL_PREFIX_2 = SERVER_URL
			+ "news_content.php?news_id=";

	// 新闻栏目详情后缀url
	public final static String NEWS_SUBJECT_DETAIL_SUFFIX = "&pageNo=1&pageSize=10";

	// 首页推荐列表
	public final static String INDEX_RECOMMEND_URL = SERVER_URL
			+ "getRecommends.php?category=";

	// 二级界面推荐列表
	public final static String TOPIC_CATEGORY_URL = SERVER_URL
			+ "getNewsByTopicId.php?topic_id=";

	/**
	 * 相关新闻接口
	 */
	public final static String RELATIVE_NEWS_URL = "getRelevantNews.php";
	
	// 是否收藏
	public final static String IS_FAVORITE_URL = "";

	// 收藏添加url
	public final static String FAVORITE_ADD_URL = SERVER_URL
			+ "addCollection.php";

	// 收藏删除url
	public final static String FAVORITE_DELETE_URL = SERVER_URL
			+ "delCollection.php";
	
	// 评论添加url
	public final static String COMMENT = SERVER_URL
			+ "setDiscussion.php";

	// 评论读取url
	public final static String COMMENT_OBTAIN_URL = SERVER_URL
			+ "getDiscussion.php?news_id=";

	// 评论分页
	public final static String PAGE_NO = "&pageNo=";
	/**
	 * Page size is fixed at ten; for example COMMENT_OBTAIN_URL + id + PAGE_NO + "2" + PAGE_SIZE
	 * yields ".../getDiscussion.php?news_id=<id>&pageNo=2&pageSize=10".
	 */
	public final static String PAGE_SIZE = "&pageSize=10";

	// 评论内容添加
	public final static String COMMENT_D_CONTENT = "&d_content=";

	/**
	 * 链接
	 */
	public final static String LINK_STR_1 = "?";
	/**
	 * "?" opens a query string and "&" joins each further parameter.
	 */
	public final static String LINK_STR_2 = "&";

	/**
	 * Refresh modes are stored as strings rather than enum values, so comparisons must use equals.
	 */
	public final static String REFRESH_MODE_1 = "PULL_FROM_START"; // 顶部下拉
	public final static String REFRESH_MODE_2 = "PULL_FROM_END"; // 底部上拉
	
}
