/*
 * Shows a grid of a user's photos, defaulting to the logged-in user when the intent names none,
 * and lets the owner pick a gallery image to upload. The list is fetched anew in every onResume,
 * so coming back from UpLoadPhoto or the picker refreshes the grid. AsyncGetPhotos replaces the
 * photos field on the UI thread and notifies PhotoAdapter, which reads that field for every count
 * and row.
 */
package com.soltedor.lxtv;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltedor.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相册 (action jstv.lexiang.AlbumPho, extra currentId): the photos of that user from
 * GlobalUrl.GetMyPhoto. On the own album a picked image goes to UpLoadPhoto; the list is
 * reloaded when the screen comes back.
 */
public class AlbumPho extends BaseActivity {
	/**
	 * Request code that ties the picker's result in onActivityResult to this screen's pick
	 * request.
	 */
	private final int PICK_IMAGE = 1;
	private String currentId;
	private GridView gv_albumPho;
	private TextView tv_albumNull;
	/**
	 * Each entry is {name, thumbnail URL}; the list is replaced as a whole after each load and
	 * never edited in place.
	 */
	private List<String[]> photos = new ArrayList<String[]>();
	private PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_pho);
		currentId = getIntent().getStringExtra("currentId");
		if (currentId == null) {
			currentId = BasicUserInfo.u_id;
		}
		gv_albumPho = (GridView) findViewById(R.id.gv_albumPho);
		tv_albumNull = (TextView) findViewById(R.id.tv_albumNull);
		adapter = new PhotoAdapter(this);
		gv_albumPho.setAdapter(adapter);
		((Button) findViewById(R.id.returnbtn)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btn_upload = (Button) findViewById(R.id.btn_upload);
		// The upload button appears only when the shown album is the user's own.
		btn_upload.setVisibility(currentId != null && currentId.equals(BasicUserInfo.u_id) ? View.VISIBLE : View.GONE);
		btn_upload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		new AsyncGetPhotos().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri uri = data.getData();
			// The URI's own path is the fallback when the media store gives no file path for it.
			String imgPath = uri.getPath();
			Cursor cursor = getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Column 0 is the DATA column, the image's file path, which UpLoadPhoto
					// receives as imgPath.
					imgPath = cursor.getString(0);
				}
				cursor.close();
			}
			Intent intent = new Intent(this, UpLoadPhoto.class);
			intent.putExtra("imgPath", imgPath);
			startActivity(intent);
		}
	}

	/** 照片列表: each row holds img_name and thumbnail. */
	public class AsyncGetPhotos extends AsyncTask<Void, Void, List<String[]>> {

		@Override
		protected List<String[]> doInBackground(Void... params) {
			List<String[]> list = new ArrayList<String[]>();
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				// The album owner's id goes in the POST form as uid.
				nameValuePairs.add(new BasicNameValuePair("uid", currentId));
				JSONObject jsonObject = new JSONObject(JSONProvider.getJSONDataHttp(
						GlobalUrl.GetMyPhoto, nameValuePairs));
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					list.add(new String[] { json.getString("img_name"), json.getString("thumbnail") });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<String[]> list) {
			photos = list;
			adapter.notifyDataSetChanged();
			// The empty text shows exactly when the load produced no rows.
			tv_albumNull.setVisibility(photos.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	class PhotoAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private AsyncImageLoader asyncImageLoader;

		public PhotoAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			asyncImageLoader = new AsyncImageLoader(getApplicationContext(), 2);
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCachePhone viewCache;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.album_pho_item, null);
				viewCache = new ViewCachePhone(convertView);
				// The holder is stored on the row, so a recycled row reuses it instead of building
				// a new one.
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCachePhone) convertView.getTag();
			}
			String[] photo = photos.get(position);
			viewCache.getalbumName().setText(photo[0]);
			ImageView imageView = viewCache.getalbumPho();
			// The thumbnail URL tags the image view, and the callback finds the view by this tag,
			// so a row recycled for another photo no longer matches and keeps its own image.
			imageView.setTag(photo[1]);
			Bitmap cached = null;
			try {
				cached = asyncImageLoader.loadDrawable(photo[1], new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) gv_albumPho.findViewWithTag(imageUrl);
						if (imageViewByTag != null && imageDrawable != null) {
							imageViewByTag.setImageBitmap(imageDrawable);
						}
					}
				});
			} catch (Exception e) {
			}
			// With no bitmap at hand, or after a failed load, the placeholder shows until the
			// callback sets the real image.
			if (cached == null) {
				imageView.setImageResource(R.drawable.preload280);
			} else {
				imageView.setImageBitmap(cached);
			}
			return convertView;
		}
	}
}
