/*
 * Shows a horizontally paged screen, one page per entry of SplashScreen.all, each page holding an
 * image banner, a program grid, a colored strip and a title. The Activity lifecycle drives it:
 * onCreate sizes grid images from the display, and onResume rebuilds the page list and pager
 * adapter. MyListener records the selected page so onResume can return to it. MyViewPagerAdapter
 * fills each page the first time it is shown, using MyGridViewAdapter for the grid and VFadapter
 * for banner images. A background task also fetches a server time and may show a one-off dialog.
 */
package com.soltedor.lxtv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltedor.activity.BaseActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import uk.co.jasonfry.android.tools.ui.PageControl;
import uk.co.jasonfry.android.tools.ui.SwipeView;

public class MySubscribe extends BaseActivity {

	ImageView[] imageViews;
	private ImageView sq = null;

	/**
	 * Static, so it is shared by every instance of this Activity; onPause and onResume both
	 * dereference it, which relies on initView having run first.
	 */
	private static MyViewPager viewPager;
	private ArrayList<ViewGroup> pageViews;
	private int _width;
	private int _height;
	private int imagewidth;
	private int imageheight;
	private int testid = 1;
	LinearLayout dot;
	LinearLayout indicatorbg;
	LinearLayout colors;

	ImageView headerimg;

	List<String> vflist;
	List<HashMap<String, Object>> list_header;
	ImageView searchbtn;
	TextView channeltitletv;
	SwipeView sv;

	/**
	 * Hides the pager while paused; onResume shows it again after rebuilding it.
	 */
	@Override
	public void onPause() {
		viewPager.setVisibility(View.GONE);
		super.onPause();
	}

	/**
	 * The pages and adapter are rebuilt on every resume, so each page is re-instantiated from
	 * SplashScreen.all, then the last page saved by MyListener is restored.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initView();
		viewPager.setVisibility(View.VISIBLE);
		viewPager.setCurrentItem(currentselectindex);

	}

	float scale;
	private int counts_data;
	private int counts_pages;
	private int counts_per_page = 1;
	/**
	 * Written by MyListener.onPageSelected and read back in onResume.
	 */
	private int currentselectindex = 0;

	/**
	 * Starts the time lookup before the layout is set; the task's dialog only appears later, in
	 * onPostExecute.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 控制短信祝福是否显示的代码
		AsyncGetSmsTime sms = new AsyncGetSmsTime();
		// The argument is ignored by doInBackground.
		sms.execute(0x0201);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.mysubscribe);

		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();

		// Both branches end with the same result: each grid image is half the display width and a
		// fifth of its height, e.g. 720x1280 gives 360x256.
		int height = display.getHeight();
		int width = display.getWidth();
		if (height == 1280) {
			_width = 370;
			_height = 230;
			_width = width / 2;
			_height = height / 5;
		} else {
			_width = 230;
			_height = 140;
			_width = width / 2;
			_height = height / 5;
		}
	}

	/**
	 * Must run before the pager is used, because set() creates the pageViews list that the adapter
	 * reads.
	 */
	private void initView() {
		viewPager = (MyViewPager) findViewById(R.id.guidePages);

		set(SplashScreen.all);

		viewPager.setAdapter(new MyViewPagerAdapter(getApplicationContext(),
				SplashScreen.all));
		viewPager.setOnPageChangeListener(new MyListener());

	}

	static void updateViewPager() {

	}

	/**
	 * Only the list size matters: it inflates one empty grid page per page and stores them in
	 * pageViews, replacing any earlier list.
	 */
	public void set(ArrayList<HashMap<String, Object>> list_date) {

		counts_data = list_date.size();

		// Rounds up to whole pages. With counts_per_page fixed at 1, five entries give five pages.
		if (counts_data % counts_per_page > 0) {
			counts_pages = counts_data / counts_per_page + 1;
		} else
			counts_pages = counts_data / counts_per_page;
		LayoutInflater mInflater = LayoutInflater
				.from(getApplicationContext());
		pageViews = new ArrayList<ViewGroup>();
		for (int i = 0; i < counts_pages; i++) {
			pageViews.add((ViewGroup) mInflater.inflate(
					R.layout.gridview_layout, null));
		}

	}

	/**
	 * Only page selection is tracked; scroll callbacks are no-ops.
	 */
	class MyListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int selected_page) {
			currentselectindex = selected_page;
		}
	}

	/**
	 * Sends a POST with no body and returns the response body decoded as UTF-8, with a newline
	 * appended to every line.
	 */
	public static String posturl(String url) {
		String result = "Fail to convert net stream!";
		InputStream is;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

		} catch (Exception e) {
			// Connection errors come back as text rather than an exception, so callers must
			// inspect the returned string.
			return "Fail to establish http connection!" + e.toString();
		}
		// If reading fails part way, the partial body is discarded and the initial failure string
		// is returned.
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			result = sb.toString();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Runs the time lookup off the UI thread, then decides on the UI thread whether to show the
	 * greeting dialog.
	 */
	public class AsyncGetSmsTime extends AsyncTask<Integer, Void, Void> {
		private String Error = null;
		String month;
		String day;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Integer... params) {
			String time;
			String url = "http://timeservice.example/GetSrvTime.aspx";
			try {
				String str = posturl(url);
				String sp[];
				// The body must contain a quote-colon-quote separator, then "year-month-day time"
				// followed by two trailing characters that are cut off. Any other shape throws
				// inside the try, leaving month and day null.
				sp = str.split("\":\"");
				time = sp[1].substring(0, sp[1].length() - 2);
				sp = time.split(" ");
				String date = sp[0];
				String ss2 = sp[1];
				sp = date.split("-");
				String y = sp[0];
				month = sp[1];
				day = sp[2];
				System.out.println("月份是" + month);
				System.out.println("日子是" + day);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Shows the dialog only for the month and day pairs tested below; a positive button with a
		 * null listener simply dismisses it.
		 */
		@Override
		protected void onPostExecute(Void unused) {
			// Constant-first equals keeps a failed fetch, with null month and day, from throwing; it
			// just skips the dialog.
			if ("02".equals(month) && ("09".equals(day) || "10".equals(day))) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MySubscribe.this);
				builder.setTitle("短信祝福");
				builder.setPositiveButton("确定", null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage("金蛇狂舞闹新春，快用乐享电视免费祝福短信给你的亲朋好友拜年吧，更有丰富乐豆等你来拿哦。\n活动规则：\n1、登录个人中心，点击“短信祝福”\n2、选择需要发送的短信接收人，每成功发送一位赠送6个乐豆，每天最多发送100位。\n活动时间：2月9日（除夕）-10日（年初一）");

				builder.show();
			}
		}

	}

	/**
	 * Binds one page's program list into a grid of thumbnail, name and broadcast time, opening
	 * program details when an image is clicked.
	 */
	private class MyGridViewAdapter extends BaseAdapter {
		private List<HashMap<String, Object>> list; // 包含全部元素

		private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

		private GridView gridview;

		private LayoutInflater mInflater;

		public MyGridViewAdapter(Context ctxt,
				List<HashMap<String, Object>> list_left, GridView gridview) {
			this.list = list_left;

			this.gridview = gridview;

			mInflater = LayoutInflater.from(ctxt);

			for (int i = 0; i < list_left.size(); i++) {
			}
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the row view and its ViewCache when the grid supplies one, inflating only for new
		 * rows.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			testid++;
			ViewCache viewCache;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.gridview_sublayout2,
						null);
				viewCache = new ViewCache(convertView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			viewCache.getTextView().setText(
					(CharSequence) list.get(position).get("suggest_name"));
			viewCache.getTimeView().setText(
					(CharSequence) list.get(position).get("program_bctime"));

			final String imageUrl = list.get(position).get("suggest_img")
					.toString().trim();
			ImageView imageView = viewCache.getImageView();
			// Tagging the view with its URL lets the async callback find it again later.
			imageView.setTag(imageUrl);
			imageView.setBackgroundResource(R.drawable.preload280);
			Bitmap cachedImage = asyncImageLoader.loadDrawable(imageUrl,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							// Looks the view up by URL tag; if the row has been recycled for
							// another URL it is not found and the late bitmap is dropped.
							ImageView imageViewByTag = (ImageView) gridview
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageBitmap(imageDrawable);
								imageViewByTag.getLayoutParams().height = _height;
								imageViewByTag.getLayoutParams().width = _width;
								imageViewByTag
										.setScaleType(ImageView.ScaleType.CENTER_CROP);
							}
						}
					});
			// A null return means the image is still loading, so the placeholder is shown at the
			// final size until the callback arrives.
			if (cachedImage == null) {
				imageView.getLayoutParams().height = _height;
				imageView.getLayoutParams().width = _width;
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

				imageView.setImageResource(R.drawable.preload280);

			} else {
				imageView.setImageBitmap(cachedImage);
				imageView.getLayoutParams().height = _height;
				imageView.getLayoutParams().width = _width;
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// Reads name and program_id from the list at click time; program_id must be a numeric
			// string or parseInt throws.
			imageView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("programname", list.get(position)
							.get("suggest_name").toString().trim());
					bundle.putString("programicon", imageUrl);
					int id = Integer.parseInt((String) list.get(position).get("program_id"));
					bundle.putInt("program_id", id);

					Intent intent = new Intent(MySubscribe.this,
							loadpic.class);
					intent.putExtras(bundle);
					startActivity(intent);

				}

			});

			return convertView;

		}

		public int dip2px(float dipValue) {
			return (int) (scale * dipValue + 0.5F);
		}
	}

	/**
	 * Supplies the pre-inflated pageViews to the pager and fills each page's contents when it is
	 * instantiated.
	 */
	private class MyViewPagerAdapter extends PagerAdapter {

		private boolean isUpdate = false;
		private LayoutInflater mInflater;
		private Context ctxt;

		public MyViewPagerAdapter(Context ctxt,
				ArrayList<HashMap<String, Object>> list_date) {
			this.ctxt = ctxt;
			mInflater = LayoutInflater.from(ctxt);
		}

		/**
		 * Removes the page view at the given index from the pager; after notifyDataSetChanged the
		 * index used is 0.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			if (isUpdate == true)
				position = 0;
			System.out.println("===========destroyItem===========:" + position);
			((ViewPager) container).removeView(pageViews.get(position));

		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		/**
		 * Each entry of SplashScreen.all must carry "header" and "content" lists of maps plus
		 * "color" and "title" strings; the casts below assume these types.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public Object instantiateItem(View container, int position) {
			System.out.println("===========instantiateItem===========");
			final ViewGroup view = pageViews.get(position);
			// Pages at index 1000 or above are added to the pager unfilled.
			if (position < 1000) {

				List<HashMap<String, Object>> list_left = new ArrayList<HashMap<String, Object>>();
				// list_header is a field reset for each instantiated page; the banner click
				// handlers below copy what they need into final locals, so later resets do not
				// affect them.
				list_header = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> jsaheader = (ArrayList<HashMap<String, Object>>) SplashScreen.all
						.get(position).get("header");
				for (int a = 0; a < jsaheader.size(); a++) {
					list_header.add(jsaheader.get(a));
				}
				ArrayList<HashMap<String, Object>> jsacontent = (ArrayList<HashMap<String, Object>>) SplashScreen.all
						.get(position).get("content");
				for (int a = 0; a < jsacontent.size(); a++) {
					list_left.add(jsacontent.get(a));
				}
				GridView gv_left = (GridView) view
						.findViewById(R.id.gridview_left);

				gv_left.setAdapter(new MyGridViewAdapter(ctxt, list_left,
						gv_left));

				// Returning false leaves the event for the grid itself; only the pager's intercept
				// flag is changed.
				gv_left.setOnTouchListener(new View.OnTouchListener() {

					public boolean onTouch(View v, MotionEvent event) {
						viewPager.setTouchIntercept(true);
						return false;
					}

				});

				final PageControl mPageControl;

				sv = (SwipeView) view.findViewById(R.id.swipe_view);
				sv.getLayoutParams().width = SplashScreen.screenwidth_px;
				// Banner height keeps a 480:190 ratio to screen width, e.g. 720 px wide gives
				// 720*190/480 = 285 px high.
				sv.getLayoutParams().height = SplashScreen.screenwidth_px * 190
						/ 480;

				mPageControl = (PageControl) view
						.findViewById(R.id.page_control);

				// The banner sets the pager's intercept flag to false, the opposite of what the
				// grid sets.
				sv.setOnTouchListener(new View.OnTouchListener() {

					public boolean onTouch(View v, MotionEvent event) {
						viewPager.setTouchIntercept(false);
						return false;
					}

				});

				vflist = new ArrayList<String>();
				for (int i = 0; i < jsaheader.size(); i++) {
					vflist.add((String) list_header.get(i).get("suggest_img"));
				}
				VFadapter v_adapter = new VFadapter(ctxt, vflist);

				// Clears slides from an earlier instantiation so re-created pages do not
				// accumulate duplicates.
				sv.getChildContainer().removeAllViews();
				for (int i = 0; i < vflist.size(); i++) {
					RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					RelativeLayout lay = new RelativeLayout(MySubscribe.this);
					lay.setLayoutParams(p1);

					// Each slide is a RelativeLayout holding the image at the banner's size with a
					// caption bar pinned to its bottom.
					ImageView v = v_adapter.getView(i, null, null);
					v.setTag(list_header.get(i).get("suggest_name"));
					v.setLayoutParams(new LayoutParams(
							sv.getLayoutParams().width,
							sv.getLayoutParams().height));

					lay.addView(v);

					TextView tv = new TextView(MySubscribe.this);
					tv.setText((String) list_header.get(i).get("suggest_name"));
					tv.setId(888);
					RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					LinearLayout l2 = (LinearLayout) mInflater.inflate(
							R.layout.halftransparent, null);
					tv.setTextColor(Color.WHITE);
					tv.setLayoutParams(p2);
					tv.setGravity(Gravity.CENTER);

					l2.addView(tv);
					lay.addView(l2, p2);
					String showtype = (String) list_header.get(i).get(
							"suggest_type");
					// Type "0" opens the program screen with name, image and numeric id; any other
					// type opens ProgramWeb with the name and suggest_url. A null suggest_type
					// would throw here.
					if (showtype.equals("0")) {
						final String pname = (String) list_header.get(i).get(
								"suggest_name");
						final int pid = Integer.valueOf((String) list_header
								.get(i).get("program_id"));
						final String pimg = (String) list_header.get(i).get(
								"suggest_img");
						v.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putString("programname", pname);
								bundle.putString("programicon", pimg);
								bundle.putInt("program_id", pid);
								Intent intent = new Intent(MySubscribe.this,
										loadpic.class);
								intent.putExtras(bundle);
								startActivity(intent);

							}

						});

					} else {
						final String pname = (String) list_header.get(i).get(
								"suggest_name");
						final String linkurl = (String) list_header.get(i).get(
								"suggest_url");
						v.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putString("title", pname);
								bundle.putString("link", linkurl);
								Intent intent = new Intent(MySubscribe.this,
										ProgramWeb.class);
								intent.putExtras(bundle);
								startActivity(intent);

							}

						});

					}
					sv.addView(lay);
				}
				System.out.println("===========pagecontrol个数是===========" + mPageControl.getChildCount());
				// Attaches the page control only while it has no children, so re-instantiating a
				// page does not add a second set.
				if (mPageControl.getChildCount() == 0) {
					sv.setPageControl(mPageControl);
				}

				// 动态设置下划线的背景色
				colors = (LinearLayout) view.findViewById(R.id.colors);
				WindowManager manage = getWindowManager();
				Display display = manage.getDefaultDisplay();

				int height = display.getHeight();
				int width = display.getWidth();
				// Entry 0 gets no segment, so the strip on the first page is split among the
				// remaining entries.
				int allcolorcounts = SplashScreen.all.size() - 1;
				// The division is integer, so the remainder goes to the last segment: width 725
				// with 4 entries gives 241 per segment and a last one of 725 - 2*241 = 243.
				float widthvalur = width / allcolorcounts;
				int lastwidthvalue = (int) (width - (allcolorcounts - 1) * widthvalur);
				LayoutParams parm = null;
				LayoutParams parmend = new LinearLayout.LayoutParams(
						lastwidthvalue, 12);
				LayoutParams parmhorizontal = new LinearLayout.LayoutParams(
						width, 12);

				// The first page shows one colored segment per other page; every other page shows
				// a single full-width bar in its own color.
				switch (position) {// 第一页
				case 0:
					
					for (int i = 1; i < SplashScreen.all.size(); i++) {
						View layout = new View(MySubscribe.this);
						layout.setBackgroundColor(Color
								.parseColor((String) SplashScreen.all.get(i)
										.get("color")));
						if (i == SplashScreen.all.size() - 1) {
							parm = parmend;
						} else {
							parm = new LinearLayout.LayoutParams(
									(int) widthvalur, 12);
						}
						layout.setLayoutParams(parm);
						colors.addView(layout);
					}
					break;
				// parseColor throws if the entry's "color" string is not a valid color.
				default:// 其他页面
				{
					View layout = new View(MySubscribe.this);
					layout.setBackgroundColor(Color
							.parseColor((String) SplashScreen.all.get(position)
									.get("color")));
					parm = parmhorizontal;
					layout.setLayoutParams(parm);
					colors.addView(layout);
				}
					break;
				}

				channeltitletv = (TextView) view
						.findViewById(R.id.channeltitle);
				channeltitletv.setText((CharSequence) SplashScreen.all.get(position)
						.get("title"));

				searchbtn = (ImageView) view.findViewById(R.id.hotfreebutton1);
				searchbtn.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(MySubscribe.this,
								Search.class);
						startActivity(intent);

					}

				});

			}
			((ViewPager) container).addView(view);

			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		/**
		 * Reporting POSITION_NONE makes the pager drop and re-create every page whenever the data
		 * set changes.
		 */
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Sets the flag read by destroyItem before the pager starts re-creating pages.
		 */
		@Override
		public void notifyDataSetChanged() {
			isUpdate = true;
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Supplies banner ImageViews from a list of image URLs, loading each asynchronously.
	 */
	class VFadapter extends BaseAdapter {

		private Context mcontext;
		ImageView im;
		List<String> drawables = null;
		private AsyncImageLoader asyncImageLoader;

		public VFadapter(Context context, List<String> draw) {
			mcontext = context;
			drawables = draw;

			asyncImageLoader = new AsyncImageLoader();
		}

		public int getCount() {
			return drawables.size();
		}

		public Object getItem(int position) {
			return drawables.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Creates a new ImageView on every call, ignoring convertView; the load callback writes
		 * straight into that view, so no tag lookup is needed.
		 */
		public android.widget.ImageView getView(int position, View convertView,
				ViewGroup parent) {
			final ImageView im = new ImageView(mcontext);

			im.setImageResource(R.drawable.preload280);

			// If the bitmap is cached it is shown at once; otherwise the placeholder stays until
			// imageLoaded replaces it.
			Bitmap cachedImage = asyncImageLoader.loadDrawable(
					drawables.get(position), new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							im.setImageBitmap(imageDrawable);
						}
					});
			if (cachedImage == null) {
				im.setScaleType(ImageView.ScaleType.FIT_XY);
				im.setImageResource(R.drawable.preload280);

			} else {

				im.setImageBitmap(cachedImage);

				im.setScaleType(ImageView.ScaleType.FIT_XY);
			}

			return im;
		}

	}

}
