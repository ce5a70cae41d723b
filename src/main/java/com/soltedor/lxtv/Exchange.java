/*
 * Lists prizes fetched once when the screen opens and shows the user's bean balance, refreshed
 * from Global.lexiangMoney each time the screen resumes. AsyncGetGoods holds a blocking progress
 * dialog while getGoods fills goodsArray off the UI thread, then attaches GoodsAdapter, which
 * reads that list directly. A tap copies the chosen prize's fields into extras for
 * ExchangeRewards.
 */
package com.soltedor.lxtv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import com.soltedor.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 乐豆商城：奖品列表，点击一项进入 ExchangeRewards 兑换
 */
public class Exchange extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String TAG = "Exchange";
	/** 奖品列表 */
	private ListView lv_goods;
	/** 乐豆余额 */
	private TextView tv_excessMoney;
	private ImageButton ib_exchangeback;
	private ProgressDialog loadDialog;
	private AsyncImageLoader asyncImageLoader;
	/** 奖品：id, name, amount_left, price, description, img_url, score */
	private List<JSONObject> goodsArray = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange);
		asyncImageLoader = new AsyncImageLoader();
		tv_excessMoney = (TextView) findViewById(R.id.tv_excessMoney);
		lv_goods = (ListView) findViewById(R.id.lv_goods);
		lv_goods.setOnItemClickListener(this);
		ib_exchangeback = (ImageButton) findViewById(R.id.ib_exchangeback);
		ib_exchangeback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		AsyncGetGoods asyncGetGoods = new AsyncGetGoods();
		asyncGetGoods.execute(513);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 兑换后 ExchangeRewards 已更新余额
		tv_excessMoney.setText(String.valueOf(Global.lexiangMoney));
	}

	/**
	 * Appends each object of the JSON array the server returns; it is called only once, from
	 * AsyncGetGoods, so the list starts empty. A failure keeps whatever objects were appended
	 * before it.
	 */
	private void getGoods() {
		try {
			String url = "http://hd.example/bkbladmin/api/getgoodslist.aspx";
			Log.v(TAG, "request goods:" + url);
			// Plain GET; the reply must be a top-level JSON array, not an object.
			String result = JSONProvider.getJSONData(url);
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				goodsArray.add(jsonArray.getJSONObject(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class AsyncGetGoods extends AsyncTask<Integer, Void, Void> {
		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable, so the user waits until onPostExecute dismisses
			// it.
			loadDialog = ProgressDialog.show(Exchange.this, "加载中...", "请稍候...", true, false);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			getGoods();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The adapter is attached only now, after goodsArray is complete, so the list never
			// reads it while the background thread still writes.
			lv_goods.setAdapter(new GoodsAdapter(Exchange.this));
			loadDialog.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions match goodsArray indexes because the adapter shows that list in order.
		JSONObject goods = goodsArray.get(position);
		Intent intent = new Intent(Exchange.this, ExchangeRewards.class);
		// optString gives an empty string for a missing key, so ExchangeRewards always receives
		// strings; only amount_left falls back to "0".
		intent.putExtra("productid", goods.optString("id"));
		intent.putExtra("name", goods.optString("name"));
		intent.putExtra("amount_left", goods.optString("amount_left", "0"));
		intent.putExtra("price", goods.optString("price"));
		intent.putExtra("description", goods.optString("description"));
		intent.putExtra("img_url", goods.optString("img_url"));
		intent.putExtra("score", goods.optString("score"));
		startActivity(intent);
	}

	class GoodsAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflate;

		public GoodsAdapter(Context c) {
			mLayoutInflate = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return goodsArray.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row builds a holder and stores it as the tag; a recycled row reuses its
			// holder.
			if (convertView == null) {
				convertView = mLayoutInflate.inflate(R.layout.exchange_item, null);
				holder = new ViewHolder();
				holder.iv_goodsPho = (ImageView) convertView.findViewById(R.id.iv_goodsPho);
				holder.tv_goodsName = (TextView) convertView.findViewById(R.id.tv_goodsName);
				holder.tv_goodsScore = (TextView) convertView.findViewById(R.id.tv_goodsScore);
				holder.tv_goodsLeft = (TextView) convertView.findViewById(R.id.tv_goodsLeft);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JSONObject goods = goodsArray.get(position);
			holder.tv_goodsName.setText(goods.optString("name"));
			// A score of 200, for example, shows as "200" followed by the bean unit.
			holder.tv_goodsScore.setText(goods.optString("score") + "乐豆");
			holder.tv_goodsLeft.setText("剩余:" + goods.optString("amount_left", "0"));
			String img_url = goods.optString("img_url");
			// Tagging the view with its URL lets the callback find it later; a row since recycled
			// for another prize carries another tag and is not touched.
			holder.iv_goodsPho.setTag(img_url);
			Bitmap cachedImage = null;
			// A prize without an image URL skips loading and keeps the placeholder.
			if (!"".equals(img_url)) {
				cachedImage = asyncImageLoader.loadDrawable(img_url, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) lv_goods.findViewWithTag(imageUrl);
						if (imageViewByTag != null && imageDrawable != null) {
							imageViewByTag.setImageBitmap(imageDrawable);
						}
					}
				});
			}
			// When no bitmap is returned, the placeholder stays until the callback delivers the
			// image.
			if (cachedImage == null) {
				holder.iv_goodsPho.setImageResource(R.drawable.xxx);
			} else {
				holder.iv_goodsPho.setImageBitmap(cachedImage);
			}
			return convertView;
		}
	}

	/**
	 * Holds a row's views so that getView looks them up once per inflated row.
	 */
	static class ViewHolder {
		ImageView iv_goodsPho;
		TextView tv_goodsName;
		TextView tv_goodsScore;
		TextView tv_goodsLeft;
	}
}
