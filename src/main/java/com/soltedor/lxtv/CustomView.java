/*
 * Builds a poll tile in a bordered RelativeLayout. It stacks a background bitmap, hidden TextViews
 * that hold the url (id 2222) and jsonurl (id 3333), a bottom title bar, and a CustomListView (id
 * 1234) that draws one colored bar per option. mData holds one map per option with its vote count
 * under "votewidth", opt holds the labels, and votecolor picks each row's color by position.
 * MyAdapter reads these outer fields on every getView, so resetdata only has to swap them and call
 * notifyDataSetChanged. A bar's width is count/maxvotenum times a quarter of
 * SplashScreen.screenwidth_px.
 */
package com.soltedor.lxtv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CustomView extends RelativeLayout {
	private List<Map<String,Integer>> mData;     
	List<String> votecolor;  
    private LayoutInflater mInflater;
    MyAdapter adapter;
    ArrayList opt;
    int max;
    int y;
    int selfwidth;
    
    /**
     * Denominator for bar widths. The constructor sets it to the largest count, resetdata sets it
     * to its maxVote argument, and getView raises a zero to 1.
     */
    int maxvotenum=0;//记录最大的投票数量 
    
    /**
     * votes and optionarr are parallel per option: votes holds vote counts and optionarr the labels.
     * Both lists must have the same size.
     */
    public CustomView(Context context,ArrayList<Integer> votes,ArrayList<String> optionarr, Bitmap back, String title, String url, String jsonurl) {
        super(context);
        
        
        opt=optionarr;
        
        mInflater = LayoutInflater.from(context);
        
        this.setBackgroundResource(R.drawable.border);
        
        Drawable drawable = new BitmapDrawable(back);
        
    	//开始装入底图
        ImageView iv = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        iv.setLayoutParams(layoutParams);
        
        iv.setImageDrawable(drawable);
        this.addView(iv);
        
         y = (this.getMeasuredHeight() - iv.getMeasuredHeight()) / 2;
         selfwidth=this.getMeasuredWidth();
        iv.setPadding(2, y,2, 0);
        
        //将url存进去

        TextView urltext = new TextView(context);
        urltext.setId(2222);
        urltext.setText(url);
        addView(urltext);
        urltext.setVisibility(View.GONE);
        
        //将jsonurl存进去

        TextView jsontext = new TextView(context);
        jsontext.setId(3333);
        jsontext.setText(jsonurl);
        addView(jsontext);
        jsontext.setVisibility(View.GONE);
        
        TextView tv = new TextView(context);
        tv.setId(1111);
        tv.setTextColor(Color.WHITE);
        tv.setText(title);
        
        // The bar is inflated without a parent, so its size comes only from p2, which gives it
        // full width and pins it to the bottom.
        LinearLayout l2 = (LinearLayout)mInflater.inflate(R.layout.halftransparent, null);  
		l2.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		l2.setLayoutParams(p2);
        tv.setGravity(Gravity.CENTER);
		tv.setMaxEms(7);
        tv.setSingleLine(true);
		l2.addView(tv);
    	addView(l2);
    	
    	
    	// The list is added after the image and the title bar, so it is drawn over both inside the
    	// tile.
    	CustomListView lv = new CustomListView(context);
        lv.setId(1234);
        lv.setCacheColorHint(Color.TRANSPARENT);
        lv.setDividerHeight(0);
        
        addView(lv);
    	
      // 找出最大的投票数
      for(int d=0;d<votes.size();d++)
      {
    	  // Keeps the largest count. Because the search starts from 0, empty or all-zero votes
    	  // leave maxvotenum at 0, which getView later turns into 1.
    	  if(votes.get(d)>maxvotenum)
    	  {
    		  maxvotenum=votes.get(d);
    	  }
      }
     
      mData = new ArrayList<Map<String,Integer>>();        
      // Fixed palette indexed by row position. It has 28 entries, so a row at position 28 or
      // higher makes get throw IndexOutOfBoundsException.
      votecolor = new ArrayList<String>();  
      votecolor.add("#FF0000");
      votecolor.add("#FF9900");
      votecolor.add("#FFFF00");
      votecolor.add("#FFFF00");
      votecolor.add("#3300FF");
      votecolor.add("#795EA2");
      votecolor.add("#808080");
      votecolor.add("#DC143C");
      votecolor.add("#191970");
      votecolor.add("#87CEFA");
      votecolor.add("#008080");
      votecolor.add("#228B22");
      votecolor.add("#FFA500");
      votecolor.add("#808080");
      votecolor.add("#DC143C");
      votecolor.add("#191970");
      votecolor.add("#87CEFA");
      votecolor.add("#008080");
      votecolor.add("#228B22");
      votecolor.add("#FFA500");
      votecolor.add("#808080");
      votecolor.add("#DC143C");
      votecolor.add("#191970");
      votecolor.add("#87CEFA");
      votecolor.add("#008080");
      votecolor.add("#228B22");
      votecolor.add("#FFA500");
      votecolor.add("#808080");
      
      for(int i=0;i<votes.size();i++)  
      {  
          // Each option becomes a one-entry map; getView reads the count back under the same
          // "votewidth" key.
          Map<String, Integer> hs = new HashMap<String,Integer>();  
          hs.put("votewidth", votes.get(i)); 
          mData.add(hs);  
      }  
        
      // The adapter is created only after mData, votecolor and maxvotenum are set, because it
      // reads them directly whenever rows are drawn.
      adapter = new MyAdapter(context);  
      lv.setAdapter(adapter);  
      
    }
    
    /**
     * Replaces the labels and counts and redraws the list. maxVote goes into max and maxvotenum,
     * by which the bar widths scale.
     */
    public void resetdata(ArrayList<Integer> votes,ArrayList<String> optionarr,int maxVote)
    {
    	     opt=null;
    	     opt=optionarr;
    	     max=maxVote;      
    	     maxvotenum=maxVote;
    	     // mData gets a fresh list rather than being cleared. getCount and getView read the
    	     // field on each call, so notifyDataSetChanged is enough to redraw.
    	     mData = new ArrayList<Map<String,Integer>>();        
    	      for(int i=0;i<votes.size();i++)  
    	      {  
    	 
    	          Map<String, Integer> hs = new HashMap<String,Integer>();  
    	          hs.put("votewidth", votes.get(i)); 
    	          mData.add(hs); 
    	          
    	      }  
    	      
    	      adapter.notifyDataSetChanged();
           
    }
	/**
	 * Returns a six-digit uppercase hex RGB string without '#'. Each channel is 0-255, padded to
	 * two digits; for example 10, 200 and 5 give 0AC805.
	 */
	public static String getRandColorCode(){  
	        String r,g,b;  
	        Random random = new Random();  
	        r = Integer.toHexString(random.nextInt(256)).toUpperCase();  
	        g = Integer.toHexString(random.nextInt(256)).toUpperCase();  
	        b = Integer.toHexString(random.nextInt(256)).toUpperCase();  
	  
	        r = r.length()==1 ? "0" + r : r ;  
	        g = g.length()==1 ? "0" + g : g ;  
	        b = b.length()==1 ? "0" + b : b ;  
	  
	        return r+g+b;  
	    }
	
	/**
	 * Adapter over the outer mData, opt and votecolor. getItem returns null and getItemId returns
	 * 0, so only the position identifies a row.
	 */
	public class MyAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater;  

		
		     public MyAdapter(Context context){  
		         this.mInflater = LayoutInflater.from(context);  
		    
		     }  
		     

			/**
			 * The row count comes from mData, so opt must have at least as many entries or getView
			 * fails on opt.get.
			 */
			public int getCount() {
				
				return mData.size();  
		     
		     }  
		     
		     public Object getItem(int position) {
		
		         return null;  
		     
		     }  
		     
		     public long getItemId(int position) {
		
		         return 0;  
		     
		     }  

			public View getView(final int position, View convertview, ViewGroup parent) {
				
			    // A new row is inflated on every call and convertview is never reused, so the
			    // holder only groups the three lookups.
			    ViewHolder holder = new ViewHolder();  
	              
	            convertview = mInflater.inflate(R.layout.listviewchart_item, null);  
	           
	            holder.title= (TextView) convertview.findViewById(R.id.textView1);
	            holder.option =(TextView) convertview.findViewById(R.id.textView2);
	            holder.des = (TextView) convertview.findViewById(R.id.textView3);

	            holder.title.setText(" ");////首先去掉名称文本
	            holder.title.setBackgroundColor(Color.parseColor(votecolor.get(position)));
	            // Alpha 90 out of 255 makes the bar's background color translucent.
	            holder.title.getBackground().setAlpha(90);
	            
	            if(maxvotenum==0)
	            {
	            	maxvotenum=1;
	            }
	            
	            // Example: 30 votes with maxvotenum 60 on a 720-pixel screen gives 30/60 * 180 =
	            // 90 pixels, and the largest count fills a quarter of the screen width.
	            int showwidth=(int)(((float)(mData.get(position).get("votewidth"))/maxvotenum)*(SplashScreen.screenwidth_px/4)+0);//0是加上选项所在的地方
	            
	            holder.title.getLayoutParams().width = showwidth;//显示的比例
	            holder.option.setText((CharSequence)opt.get(position));
	            holder.des.setText("投票:"+(mData.get(position)).get("votewidth"));
	            
				return convertview;
			}
			
		    public final class ViewHolder{  
		       
		        public TextView title;  
		        public TextView option;
		        public TextView des;
		        
		    }  
	}
	
}
