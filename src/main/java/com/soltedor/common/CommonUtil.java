/*
 * Holds shared helpers reached through one eagerly created singleton. They cover lenient number
 * parsing with fallbacks, an hour-and-minute window check, price string splitting and number
 * formatting, dp-to-pixel sizing, string re-encoding, and image display. The image helper shows a
 * disk-cached file or a placeholder at once, while an asynchronous load fills the view later. No
 * method keeps state between calls, so each can be used on its own.
 */
package com.soltedor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.soltedor.lxtv.AdapterWidth;
import com.soltedor.lxtv.AsyncImageLoader;
import com.soltedor.lxtv.FileUtil;
import com.soltedor.lxtv.ImageUtil;
import com.soltedor.lxtv.R;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommonUtil {
	private CommonUtil() {
	}

	private static CommonUtil instance = new CommonUtil();

	public static CommonUtil getInstance() {
		return instance;
	}

	// 类型转换

	public double parseToDouble(String str) {
		// Null or unparsable input yields 1.0 rather than 0, so "abc" gives 1.0.
		double dou = 1.0;
		if (str != null)
			try {
				dou = Double.parseDouble(str);
			} catch (NumberFormatException e) {
			}

		return dou;
	}

	public double parseToDouble(String str, double toDou) {
		double dou = toDou;
		if (str != null)
			try {
				dou = Double.parseDouble(str);
			} catch (NumberFormatException e) {
			}

		return dou;
	}

	public int parseToInt(String str, int toInt) {
		int num = toInt;
		if (str != null)
			try {
				num = Integer.parseInt(str);
			} catch (NumberFormatException e) {
			}

		return num;
	}

	public int parseToInt1(String str) {
		int num = 0;
		if (str != null)
			try {
				// Parsing as a long and casting keeps only the low 32 bits, so "4294967297" gives
				// 1; null or unparsable input gives 0.
				num = (int) Long.parseLong(str);
			} catch (NumberFormatException e) {
			}

		return num;
	}
	
	
	/**
     * 比较时间
     * @param startTime
     * @param endTime
     * @param systemTime
     * @return
     */
    public boolean compareTime(String startTime, String endTime, String systemTime) {
    	boolean inRange = false;
    	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    	Calendar c = changeSystemTime(systemTime);
    	if(c != null){
    		// Only the hour and minute of systemTime are compared, and both bounds are inclusive.
    		// A window whose end is before its start, such as 22:00 to 02:00, never matches. Null
    		// or unparsable times give false.
    		String nowTimeStr = c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE);
    		try {
    			Date nowTime = sdf.parse(nowTimeStr);// 当前时间
    			Date startDate = sdf.parse(startTime);// 开始时间
    			Date endDate = sdf.parse(endTime);// 结束时间
    			
    			if (nowTime.compareTo(startDate) >= 0 && nowTime.compareTo(endDate) <= 0) {// 当前时间不早于开始时间并且不晚于结束时间
    				inRange = true;
    			}
    		} catch (ParseException e) {
    		}
    	}
        return inRange;
    }

    /**
     * Returns null when systemTime is null or not in yyyy-MM-dd HH:mm:ss form, and compareTime
     * then treats the time as out of range.
     */
    public Calendar changeSystemTime(String systemTime){
    	Calendar c = null;
    	if(systemTime != null){
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        	Date date;
			try {
				date = sdf.parse(systemTime);
				c = Calendar.getInstance(); 
				c.setTime(date);  
			} catch (ParseException e) {
			}   
    	}
    	return c;
    }
    
	public void setListViewHeightBasedOnChildren(ListView listView, Context context) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int imgdip = dip2px(context, 79);

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Every row is taken as 79 dp high whatever its content; for example, 3 rows at density
		// 1.5 give 3 × 119 = 357 px.
		params.height = listAdapter.getCount()*imgdip;
		listView.setLayoutParams(params);
	}
	
	 public String[]  cutToPriceValue(String defaultPrice){
		 String[] priceUnitArr = new String[2];
		 String priceValue = "0.0";
		 String unitValue = "份";
		 if(defaultPrice !=null){
			 if(defaultPrice.contains("元")){
				 // The price is the text before the first 元 and the unit is the text after the
				 // first /, so "12.5元/kg" gives ["12.5", "kg"]. Without a / the unit becomes the
				 // whole string.
				 priceValue = defaultPrice.substring(0,defaultPrice.indexOf("元"));
				 unitValue = defaultPrice.substring(defaultPrice.indexOf("/")+1 ,defaultPrice.length());
			 }else{
				 priceValue = "0.0";
				 unitValue = "份";
			 }
			 }else{
			 priceValue = "0.0";
			 unitValue = "份";
		 }
	     
		 priceUnitArr[0] = priceValue;
		 priceUnitArr[1] = unitValue;
		return priceUnitArr;
	 }

	 public String cutDoubleTONoPointStr(double pointDou){
		  // Keeps exactly one decimal place, so 5 gives "5.0" and 3.16 gives "3.2".
		  DecimalFormat   dfcount=new   DecimalFormat("#0.0"); 
		  return dfcount.format(pointDou);	 
	 }


	public int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds non-negative results; for example, 79 dp at density
		// 1.5 is 118.5 + 0.5, which gives 119.
		return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	 * 将UTF-8字节按ISO-8859-1重新解码
	 * @param oldStr
	 * @return
	 */
	public String changeStr(String oldStr){
		String newStr = "";
		try {
			byte[] b = oldStr.getBytes("UTF-8");
			// Under ISO-8859-1 every UTF-8 byte becomes one char, so one three-byte character
			// turns into three chars.
			newStr = new String(b, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return newStr;
	}
	
	/**
	 * 对数据进行非空判断
	 * @param str
	 * @return
	 */
	public String changeNull(String str){
		if(str == null){
			str = "";
		}
		return str;
	}
	
	/**
	 * 判断缓存图片，则直接加载，否则去网络取
	 * @param mdImage
	 * @param picImageView
	 * @param gv_specificAllbum
	 * @param mContext
	 */
	public void downloadPicture(String mdImage, ImageView picImageView, final GridView gv_specificAllbum, Context mContext){
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		// A null or empty URL leaves the view untouched.
		if(mdImage != null && !"".equals(mdImage)){
			// The tag lets the asynchronous callback find this view by its URL in the grid later.
			picImageView.setTag(mdImage);
			try {
				// The loaded bitmap goes to whichever view in the grid has the URL as its tag (this
				// one unless the grid has reused it since), not to picImageView directly.
				asyncImageLoader.loadDrawable(mdImage,new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) gv_specificAllbum
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageBitmap(imageDrawable);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The cache file name is derived from the URL by ImageUtil.formatImageURL. Whichever
			// branch runs, the view is sized to the bitmap it shows, so picImageView must already
			// have layout params.
			String pathName = FileUtil.sdcardPath+"/.LXTVCache/"+ImageUtil.formatImageURL(mdImage);
			File file = new File(pathName);

			if (!file.exists()) {
				Log.v("test", "cachedImage == null");
					Bitmap bitmap = AdapterWidth.formatHWById(R.drawable.pic_btm, 2, 5, mContext);
					picImageView.setImageBitmap(bitmap);
					picImageView.getLayoutParams().height = bitmap.getHeight();
					picImageView.getLayoutParams().width = bitmap.getWidth();
					picImageView.setImageBitmap(bitmap);
			} else {//有效
				Bitmap bitmap = BitmapFactory.decodeFile(pathName);
				// A cache file that can't be decoded shows the placeholder.
				if (bitmap == null) {
					bitmap = AdapterWidth.formatHWById(R.drawable.pic_btm, 2, 5, mContext);
				}
				picImageView.setImageBitmap(bitmap);
				picImageView.getLayoutParams().height = bitmap.getHeight();
				picImageView.getLayoutParams().width = bitmap.getWidth();
				picImageView.setImageBitmap(bitmap);
			}
		}
	}
	
	public Bitmap readBitMap(Context context, int resId){   
        BitmapFactory.Options opt = new BitmapFactory.Options();   
        // RGB_565 uses two bytes per pixel instead of four. The purgeable options let the system
        // drop the decoded pixels under memory pressure.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;    
        opt.inPurgeable = true;   
        opt.inInputShareable = true;   
        //获取资源图片   
        InputStream is = context.getResources().openRawResource(resId);   
        return BitmapFactory.decodeStream(is,null,opt);   
    }
	
	public void getGc(Bitmap bmp){
	}
}
