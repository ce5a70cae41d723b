/*
 * Shows a ranking list and the current user's own place in it. onCreate sets the layout and calls
 * findViews, which binds the views and hides the money, bean and caption views. It then starts
 * AsyncRanking, which fetches and parses the ranking off the main thread into the shared ranking
 * list. Only in onPostExecute is RankingAdapter created over that list and the hidden views
 * revealed. A tap on a row sends an action Intent carrying that row's user_id.
 */
package com.soltedor.lxtv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltedor.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyWealth extends BaseActivity implements AdapterView.OnItemClickListener{
	private final String TAG = "MyWealth";
	private ImageButton ib_back;
	private TextView tv_myRanking;
	private ListView lv_myRanking;
	/**
	 * One map per row, with the string keys user_id, score, user_name and user_img. The background
	 * thread writes it, and the adapter and onItemClick read it only once onPostExecute has
	 * attached the adapter.
	 */
	private List<HashMap<String, Object>> ranking;
	private RankingAdapter rankingAdater;
	/**
	 * Both are set from the response and stay null if the request or parsing fails before reaching
	 * them, so tv_myRanking may then get null text.
	 */
	private String isSuccess;
	private String order_index;
	private TextView tv_money;
	private ImageView iv_bean;
	private TextView tv_myRankingWords;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute.
	 */
	ProgressDialog loadfavDialog;
	/**
	 * Must run after setContentView. It hides three views until data arrives and starts the load
	 * last among the view setup, before the back button is wired.
	 */
	private void findViews() {
		lv_myRanking = (ListView) findViewById(R.id.lv_myRanking);
		ib_back=(ImageButton) findViewById(R.id.ib_back);
		tv_myRanking=(TextView) findViewById(R.id.tv_myRanking);
		tv_money=(TextView) findViewById(R.id.tv_money);
		tv_money.setVisibility(View.INVISIBLE);
		iv_bean = (ImageView) findViewById(R.id.iv_bean);
		iv_bean.setVisibility(View.INVISIBLE);
		tv_myRankingWords = (TextView) findViewById(R.id.tv_myRankingWords);
		tv_myRankingWords.setVisibility(View.INVISIBLE);
		lv_myRanking.setOnItemClickListener(this);
		AsyncRanking asycRanking=new AsyncRanking();
		// doInBackground never reads this argument.
		asycRanking.execute("123");
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wealth);
		findViews();
	}
	
	public class AsyncRanking extends AsyncTask<String, Void, Void>{
		@Override
        protected void onPreExecute() {
			// A new list on each run, so a second execution does not append to old rows.
			ranking = new ArrayList<HashMap<String,Object>>();
			// The dialog is cancelable, but cancelling it only closes it: the task keeps running
			// and onPostExecute still fills the list.
			loadfavDialog = ProgressDialog.show(MyWealth.this, "加载中...", "请稍候...", true, true);
        }
		@Override
		protected Void doInBackground(String... params) {
			// Any failure here (network, parse, missing key) lands in the catch below. The list is
			// then left empty or holding the rows parsed before the failure.
			try {
				String requeststr="http://hd.soltedor.com/bkbladmin/api/GetUserScoreOrder.aspx?uid="+BasicUserInfo.u_id;
				requeststr=Global.urlChange(requeststr);
				Log.v(TAG+"排行榜request",requeststr);
				String responsestr=JSONProvider.getJSONData(requeststr);
			 	Log.v(TAG+"排行榜response",responsestr);
			 	JSONTokener jsonParser=new JSONTokener(responsestr);
				JSONObject jsonObject=(JSONObject) jsonParser.nextValue();
				isSuccess=jsonObject.getString("success");
				order_index=jsonObject.getString("order_index");
				// Rows are read only when success is "1". Any other value leaves the list empty,
				// while order_index is still shown.
				if("1".equals(isSuccess)){
					JSONArray jsonarray=jsonObject.optJSONArray("top10");
					int length=jsonarray.length();
					if(length==0){
					}else{
						for(int i=0;i<jsonarray.length();i++){
							JSONObject itemDetail=(JSONObject)jsonarray.opt(i);
							HashMap<String, Object> row=new HashMap<String, Object>();
							// getString throws if a key is absent, which ends the loop and keeps
							// only the earlier rows.
							String user_id=itemDetail.getString("user_id");
							String score=itemDetail.getString("score");
							String user_name=itemDetail.getString("user_name");
							String user_img=itemDetail.getString("user_img");
							row.put("user_id", user_id);
							row.put("score", score);
							row.put("user_name", user_name);
							row.put("user_img", user_img);
							ranking.add(row);
						}
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
			
		@Override
        protected void onPostExecute(Void result) {
			// The adapter is created only here, after the list is complete, so getCount reports
			// the final size.
			rankingAdater = new RankingAdapter(MyWealth.this);
			lv_myRanking.setAdapter(rankingAdater);
			tv_myRankingWords.setVisibility(View.VISIBLE);
			iv_bean.setVisibility(View.VISIBLE);
			tv_myRanking.setText(order_index);
			tv_money.setVisibility(View.VISIBLE);
			// This value comes from Global, not from this response, so it shows even if the
			// request failed.
			tv_money.setText(Global.lexiangMoney+"");
			loadfavDialog.dismiss();
        }		
	}
	public class RankingAdapter extends BaseAdapter {
    	private LayoutInflater mLayoutInflater;
    	private AsyncImageLoader asyncImageLoader;
    	public RankingAdapter(Context context) {
    		// Uses the enclosing activity's inflater service; the context argument is not read.
    		mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    		asyncImageLoader=new AsyncImageLoader(getApplicationContext(),2);
    	}

    	@Override
    	public int getCount() {
    		return ranking.size();
    	}

    	@Override
    	public Object getItem(int position) {
    		// Returns the position, not the row map, so callers must index ranking themselves.
    		return position;
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}

		@Override
		public View getView(final int POS,  View convertView,ViewGroup parent) {
		    		Log.v(TAG, "getView");
		    		ViewHolder holder=new ViewHolder();
		    		
		    		// the top three ranks use an image badge, the rest a text number
		    		if(POS>=0&&POS<=2){
		    			convertView = mLayoutInflater.inflate(R.layout.myranking_item, null); 
		    			holder.iv_rank = (ImageView) convertView.findViewById(R.id.iv_rank);
		    		}else{
		    			convertView = mLayoutInflater.inflate(R.layout.myranking_item2, null); 
		    			holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
		    		}
					
					holder.RL_rankItem = (RelativeLayout) convertView.findViewById(R.id.RL_rankItem);
					
					holder.iv_avatar=(ImageView)convertView.findViewById(R.id.iv_avatar);
					
					holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
					holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
					
					String user_id = ranking.get(POS).get("user_id").toString();
					String score = ranking.get(POS).get("score").toString();
					String user_name = ranking.get(POS).get("user_name").toString();	
					String user_img=ranking.get(POS).get("user_img").toString();
					Bitmap cachedImage = null;
					// The avatar is tagged with its URL so the load callback can find the view
					// still showing that URL.
					holder.iv_avatar.setTag(user_img);
					try {
						cachedImage = asyncImageLoader.loadDrawable(user_img,new AsyncImageLoader.ImageCallback(){

							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								// If no view in the list carries this URL as its tag any more, the
								// lookup is null and the image is dropped.
								ImageView imageViewByTag = (ImageView) lv_myRanking.findViewWithTag(imageUrl);  
			                    if (imageViewByTag != null) {  
			                        imageViewByTag.setImageBitmap(imageDrawable);  
			                    } 
							}
						
					});
					} catch (Exception e) {
						
					}
					
					
					// A null result means no image is ready yet, so the placeholder shows until
					// the callback replaces it.
					if (cachedImage == null) {
						holder.iv_avatar.setImageResource(R.drawable.h_user);
					} else {
						holder.iv_avatar.setImageBitmap(cachedImage);
					}
					
					// Positions 0 to 2 set badge images, and 3 to 9 set the text position plus
					// one, e.g. position 3 shows "4". Later positions set no rank.
					switch(POS){
					case 0:
						holder.iv_rank.setBackgroundResource(R.drawable.rank_12x);
						break;
					case 1:
						holder.iv_rank.setBackgroundResource(R.drawable.rank_22x);
						break;
					case 2:
						holder.iv_rank.setBackgroundResource(R.drawable.rank_33x);
						break;
					case 3:
						holder.tv_rank.setText("4");
						break;
					case 4:
						holder.tv_rank.setText("5");
						break;
					case 5:
						holder.tv_rank.setText("6");
						break;
					case 6:
						holder.tv_rank.setText("7");
						break;
					case 7:
						holder.tv_rank.setText("8");
						break;
					case 8:
						holder.tv_rank.setText("9");
						break;
					case 9:
						holder.tv_rank.setText("10");
						break;
				}

					holder.tv_money.setText(score);
					holder.tv_userName.setText(user_name);
		    		
		    		// Rows alternate shades: positions 0, 2, 4 get #444444 and 1, 3, 5 get
		    		// #222222.
		    		if(POS%2==0){
		    			holder.RL_rankItem.setBackgroundColor(Color.parseColor("#444444"));
		    		}else{
		    			holder.RL_rankItem.setBackgroundColor(Color.parseColor("#222222"));
		    		}

		    		return convertView;
		    	}
			}
	/**
	 * Groups one row's view lookups; getView builds a new one per call and does not keep it.
	 */
	static class ViewHolder{
		ImageView iv_rank;
		TextView tv_rank;
		RelativeLayout RL_rankItem;
		ImageView iv_avatar;
		TextView  tv_userName;
		TextView tv_money;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent();
		intent.setAction("jstv.lexiang.PersonalDetails");
		String user_id = ranking.get(position).get("user_id").toString();
		intent.putExtra("currentId", user_id);
		startActivity(intent);
	}
}
