/*
 * Shows a list of recommended apps fetched as a JSON array from a server, and lets the user open
 * each app's link. onCreate wires the views and starts AsyncApp. Its background step fills the
 * shared lv_App list, and its UI-thread step then attaches a new AppListAdapter. The adapter reads
 * lv_App by position, so it must only be created after loading finishes. Icons come from an
 * AsyncImageLoader whose callback finds the matching row by the URL stored as the ImageView's tag.
 */
package com.soltedor.lxtv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.application.MyApplication;
import com.soltedor.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppRec extends BaseActivity {
	private MyApplication appcation;
	private final String TAG ="AppRec";
	private ImageButton ib_back;
	private ProgressDialog loadfavDialog;
	
	private ListView lv_appRecMen;	
	
	/**
	 * Shared between the background loader, which fills it, and the adapter, which reads it by row
	 * index.
	 */
	private List<AppRecItem> lv_App = new ArrayList<AppRecItem>();
	private void findViews() {
		ib_back=(ImageButton)findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				AppRec.this.finish();			
			}
		});
		
		lv_appRecMen=(ListView)findViewById(R.id.lv_appRecMen);
			
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_rec);

		appcation = (MyApplication) getApplication();
		// Registers this activity with the application object before any views are used.
		appcation.setActivity(this);

		findViews();	
		
		AsyncApp loadAppRec=new AsyncApp();
		
		// The string argument reaches doInBackground as params, but the request built there does
		// not read it.
		loadAppRec.execute("612");
	}
	public class AppRecItem{
		public String name;
		public String img_url;
		public String url;
		public String description;
	}
	/**
	 * Shows a cancelable spinner, parses the server's array on a worker thread, then binds the
	 * list on the UI thread.
	 */
	public class AsyncApp extends AsyncTask<String, Void, Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The last two arguments make the dialog indeterminate and cancelable with the back
			// key.
			loadfavDialog = ProgressDialog
					.show(AppRec.this, "加载中...", "请稍候...", true, true);
		}
		@Override
		protected Void doInBackground(String... params) {
			Log.v(TAG+"AsyncLoadData", "doInBackground");
			try {
				String restult = "";
				String request = "http://hd.tvportal.example/bkbladmin/api/GetSuggestApps.aspx?platform=android";
				// The request URL goes through Global.urlChange before JSONProvider fetches the
				// body as a string.
				request = Global.urlChange(request);
				restult = JSONProvider.getJSONData(request);
				
				Log.v(TAG+"应用推荐：request", request);
				Log.v(TAG+"应用推荐：respone", restult);
				
				Log.v(TAG, restult.length() + "");
				// Bodies shorter than five characters are treated as no data, so the list keeps
				// its previous contents; "[]" is two characters and is skipped.
				if (restult.length() >= 5) {
					lv_App.clear();
					JSONArray jsonArray = new JSONArray(restult);
					for (int i = 0; i < jsonArray.length(); i++) {
						AppRecItem infoItem= new AppRecItem();
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						
						// getString throws if a key is missing; the outer catch then stops
						// parsing, and only the items before the bad entry stay in the list.
						infoItem.name=jsonObject.getString("name");
						infoItem.description=jsonObject.getString("description");
						infoItem.url=jsonObject.getString("url");
						infoItem.img_url=jsonObject.getString("img_url");
						
						lv_App.add(infoItem);						
					}					
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after loading, even when loading failed, so an empty list
			// still gets an adapter.
			loadfavDialog.dismiss();
			Log.v(TAG+"onPostExecute", "onPostExecute");
			AppListAdapter appListAdapter=new AppListAdapter(AppRec.this);
			lv_appRecMen.setAdapter(appListAdapter);	
		}
	
	}
	static class ViewHolder {
		ImageView iv_app_photo ;
		Button iv_download;
		TextView tv_appName 	;
		TextView tv_des	 ;
	}
	/**
	 * Builds one row per lv_App entry with a name, description, icon and download button.
	 */
	public class AppListAdapter extends BaseAdapter{
		private LayoutInflater mLayoutInflater;
		private AsyncImageLoader asyncImageLoader;
		private Context mContext;
		public AppListAdapter(Context context) {
			this.mContext = context;
			mLayoutInflater = LayoutInflater.from(mContext);
			asyncImageLoader = new AsyncImageLoader();
		}
		
		@Override
		public int getCount() {
			return lv_App.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final int POS = position;
			 
			// A new row is inflated only when no recycled view is offered; recycled rows reuse the
			// ViewHolder stored in their tag.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.app_rec_item,	null);
				holder = new ViewHolder();
				holder.iv_app_photo = (ImageView) convertView.findViewById(R.id.iv_app_photo);
				holder.iv_download=(Button)convertView.findViewById(R.id.iv_download);
				holder.tv_appName 	= (TextView) convertView.findViewById(R.id.tv_appName);
				holder.tv_des	 = (TextView) convertView.findViewById(R.id.tv_des);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_appName.setText(lv_App.get(POS).name);
			holder.tv_des.setText(lv_App.get(POS).description);


			String photoUrl = lv_App.get(POS).img_url;
			Log.v(TAG+"photoUrl", photoUrl);
			// tag the image view so the loader callback can find it by URL
			holder.iv_app_photo.setTag(photoUrl);
			Bitmap cachedImage = null;
			try {
				// loadDrawable returns a bitmap at once if it has one; otherwise it returns null
				// and calls back later with the downloaded image.
				cachedImage = asyncImageLoader.loadDrawable(photoUrl,new AsyncImageLoader.ImageCallback() {					 
					@Override
					public void imageLoaded(Bitmap imageDrawable,String imageUrl) {
						// By the time the download finishes, a recycled row may carry a different
						// URL tag; the lookup then finds nothing and the image is not applied.
						ImageView imageViewByTag = (ImageView) lv_appRecMen.findViewWithTag(imageUrl);
						if(imageViewByTag!=null){
							imageViewByTag.setImageBitmap(imageDrawable);		
						}					
					}
				});
			} catch (Exception e) {
			}
			if (cachedImage == null) {
				// Shows a placeholder until the callback replaces it.
				holder.iv_app_photo.setImageResource(R.drawable.h_user);
			} else {
				holder.iv_app_photo.setImageBitmap(cachedImage);
			}			
			holder.iv_download.setOnClickListener(new Button.OnClickListener() {				
				@Override
				public void onClick(View v) {
						
					Intent intent = new Intent();
			        intent.setAction(android.content.Intent.ACTION_VIEW);
			        // POS is final so this click handler opens the link of the row it was bound
			        // for, through any app that handles ACTION_VIEW.
			        Uri content_url = Uri.parse(lv_App.get(POS).url);
			        intent.setData(content_url);
			        startActivity(intent);					
				}
			});
			return convertView;
		}		
	}
	 
}
