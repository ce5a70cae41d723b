/*
 * Searches in memory the channel pages SplashScreen loaded, with no network call. search walks the
 * content and header lists of every page and keeps matching programme maps in results.
 * SearchAdapter draws them in the grid, with images loaded in the background. The click listener
 * reads results at the same position to build the Bundle for loadpic, so results must not change
 * between drawing and clicking.
 */
package com.soltedor.lxtv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索: finds the programmes of the channel pages (SplashScreen.all: the grids and the programme
 * slides of the banners) whose name holds what the user typed; a result opens loadpic.
 */
public class Search extends BaseActivity {
	private EditText searchtext;
	private TextView txt_nodatas;
	private GridView gridview;
	/**
	 * Holds the very maps from SplashScreen.all, not copies; it is cleared and refilled on each
	 * search.
	 */
	private List<HashMap<String, Object>> results = new ArrayList<HashMap<String, Object>>();
	private SearchAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		ImageButton back = (ImageButton) findViewById(R.id.backbtn);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		searchtext = (EditText) findViewById(R.id.searchtext);
		txt_nodatas = (TextView) findViewById(R.id.txt_nodatas);
		gridview = (GridView) findViewById(R.id.searchresult);
		adapter = new SearchAdapter();
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> map = results.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("programname", (String) map.get("suggest_name"));
				bundle.putString("programicon", (String) map.get("suggest_img"));
				// toMap turns every non-array value into a string, so program_id is parsed here.
				// search has already dropped entries without one.
				bundle.putInt("program_id", Integer.parseInt((String) map.get("program_id")));
				Intent intent = new Intent(Search.this, loadpic.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		Button searchbtn = (Button) findViewById(R.id.searchbtn);
		searchbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The keyword is trimmed, so input made only of spaces counts as empty.
				search(searchtext.getText().toString().trim());
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void search(String keyword) {
		// An empty keyword only shows a prompt; the earlier results stay on screen.
		if (keyword.length() == 0) {
			Toast.makeText(this, "请输入节目名称", Toast.LENGTH_SHORT).show();
			return;
		}
		results.clear();
		// Ids already taken, so a programme found on several pages or in both lists is listed
		// once, at its first place.
		List<String> ids = new ArrayList<String>();
		for (HashMap<String, Object> page : SplashScreen.all) {
			// content is scanned before header, so a programme found in both lists keeps its grid
			// entry.
			for (String key : new String[] { "content", "header" }) {
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) page.get(key);
				// A page without this key gives null, which the loop condition skips.
				for (int i = 0; list != null && i < list.size(); i++) {
					HashMap<String, Object> map = list.get(i);
					String name = (String) map.get("suggest_name");
					String id = (String) map.get("program_id");
					// Banner slides of another type than "0" are web pages, not programmes.
					if ("header".equals(key) && !"0".equals(map.get("suggest_type"))
							|| name == null || id == null || ids.contains(id)
							|| !name.toLowerCase().contains(keyword.toLowerCase())) {
						// Skipped here: banner slides that are not programmes, entries without a
						// name or id, ids already taken, and names that do not contain the keyword
						// ignoring case. For example, "ab" matches "XABY".
						continue;
					}
					ids.add(id);
					results.add(map);
				}
			}
		}
		adapter.notifyDataSetChanged();
		// The no-data label shows only when nothing matched.
		txt_nodatas.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private class SearchAdapter extends BaseAdapter {
		/**
		 * One loader serves every cell of this grid.
		 */
		private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

		public int getCount() {
			return results.size();
		}

		public Object getItem(int position) {
			return results.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache viewCache;
			// Recycled cells keep their ViewCache in the tag, so views are looked up once per
			// inflated cell.
			if (convertView == null) {
				convertView = LayoutInflater.from(Search.this).inflate(R.layout.gridview_sublayout2, null);
				viewCache = new ViewCache(convertView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			HashMap<String, Object> map = results.get(position);
			viewCache.getTextView().setText((String) map.get("suggest_name"));
			viewCache.getTimeView().setText((String) map.get("program_bctime"));
			// String.valueOf turns a missing image into the text "null", so trim never meets a
			// null reference.
			String imageUrl = String.valueOf(map.get("suggest_img")).trim();
			ImageView imageView = viewCache.getImageView();
			// The loader's callback finds the cell that still shows this address by its tag.
			imageView.setTag(imageUrl);
			// A cached bitmap comes back at once. Otherwise null is returned, and the callback
			// later sets the image on whichever view still carries this address as its tag. A
			// recycled cell that now shows another programme is left alone.
			Bitmap cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) gridview.findViewWithTag(imageUrl);
					if (imageViewByTag != null && imageDrawable != null) {
						imageViewByTag.setImageBitmap(imageDrawable);
					}
				}
			});
			if (cachedImage != null) {
				imageView.setImageBitmap(cachedImage);
			} else {
				// The placeholder stays until the callback replaces it.
				imageView.setImageResource(R.drawable.preload280);
			}
			return convertView;
		}
	}
}
