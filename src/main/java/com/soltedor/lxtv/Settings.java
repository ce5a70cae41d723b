/*
 * Backs the settings screen, a fixed five-row list whose row positions in the adapter match the
 * branches in onItemClick. Row 0 clears the external-storage cache folder with AsyncDelete, after
 * a confirmation dialog. Row 3 runs AsynVersion, which fetches the newest version as JSON and
 * either hands it to UpdateManager or reports that the app is current. The other rows open other
 * activities. Both background tasks share the loadfavDialog field: each shows it in onPreExecute
 * and dismisses it in onPostExecute.
 */
package com.soltedor.lxtv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.application.MyApplication;
import com.soltedor.activity.BaseActivity;

import java.io.File;
import java.io.IOException;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView lv_setting;
	private ImageButton ib_back;
	private Button btn_canceled;
	private SettingAdapter settingAdapter;
	/**
	 * Read from the "where" intent extra in onCreate; only the value "enter" changes behaviour, by
	 * showing the cancel button.
	 */
	private String where;
	private UpdateManager mUpdateManager;
	private MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		application = (MyApplication) getApplication();
		// Passes this activity to the application object before any view is set up.
		application.setActivity(Settings.this);
		Intent intent = getIntent();
		if (intent != null) {
			where = intent.getStringExtra("where");
		}
		findViews();
	}

	private void findViews() {
		lv_setting = (ListView) findViewById(R.id.lv_setting);
		ib_back = (ImageButton) findViewById(R.id.backbtn);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Settings.this.finish();
			}
		});
		btn_canceled = (Button) findViewById(R.id.btn_canceled);
		btn_canceled.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets RESULT_OK before finishing, so the activity that started this screen can
				// tell this exit from the back button, which finishes with no result set.
				Settings.this.setResult(RESULT_OK);
				Settings.this.finish();
			}
		});
		if ("enter".equals(where)) {
			btn_canceled.setVisibility(View.VISIBLE);
		} else {
			btn_canceled.setVisibility(View.GONE);
		}
		// The adapter's row order must stay in step with the position switch in onItemClick;
		// reordering one without the other opens the wrong screen.
		settingAdapter = new SettingAdapter(this);
		lv_setting.setAdapter(settingAdapter);
		lv_setting.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		switch (position) {
		case 0:
			File file = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/.LXTVCache/");
			// When the cache folder is already absent, only an "already cleared" notice is shown
			// and no task starts.
			if (!file.exists()) {
				new AlertDialog.Builder(Settings.this).setMessage("已经清除过缓存了")
						.setPositiveButton("知道了",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
				break;
			} else {
				new AlertDialog.Builder(Settings.this).setMessage("是否清除缓存")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The delete runs only when the user confirms. The integer
										// argument is passed but never read by AsyncDelete.
										new AsyncDelete().execute(1234);
									}
								}).setNegativeButton("否", new DialogInterface.OnClickListener() {
			
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								}).show();
				break;
			}
		case 1:
			intent.setClass(this, AppRec.class);
			startActivity(intent);
			break;
		case 2:
			intent.setClass(this, FeedBackActivity.class);
			startActivity(intent);
			break;
		case 3:
			
			// Global.isBegin is set to false before the version check task starts.
			Global.isBegin = false;
			new AsynVersion().execute(13);
			break;
		case 4:
			intent.setClass(this, LexiangAbout.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by AsyncDelete and AsynVersion, and reassigned each time a task starts. Both tasks
	 * show it as cancelable, so the user can dismiss the dialog while the task keeps running.
	 */
	ProgressDialog loadfavDialog;

	public class AsyncDelete extends AsyncTask<Integer, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadfavDialog = ProgressDialog.show(Settings.this, "", "清除缓存中...",
					true, true);
		}

		@Override
		protected Void doInBackground(Integer... params) {

			try {

				try {
					// Pauses 500 ms on the background thread before the delete; an interrupt only
					// skips the rest of the pause.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Passing true removes the cache folder itself once its contents are gone, not
				// just the files inside it.
				Settings.this.deleteFolderFile(Environment
						.getExternalStorageDirectory().getPath()
						+ "/.LXTVCache/", true);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			loadfavDialog.dismiss();
			String path = Environment.getExternalStorageDirectory().getPath()
					+ "/.LXTVCache/";
			File f = new File(path);
			// deleteFolderFile reports no result, so success is judged by whether the folder still
			// exists after the delete.
			if (!f.exists()) {
				new AlertDialog.Builder(Settings.this).setMessage("清除完成")
						.setPositiveButton("知道了",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
			} else {
				new AlertDialog.Builder(Settings.this).setMessage("清除失败")
						.setPositiveButton("知道了",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
			}
		}
	}

	/**
	 * 删除file文件或文件夹下的文件夹和文件
	 */
	public void deleteFolderFile(String filePath, boolean deleteThisPath)
			throws IOException {
		// A null or empty path does nothing. Otherwise the method recurses depth first: every
		// child is deleted with true before the parent is considered.
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.isDirectory()) {// 如果下面还有文件
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFolderFile(files[i].getAbsolutePath(), true);
				}
			}
			// A folder is deleted only once it is empty. For example, with cache/a/b.txt, b.txt is
			// deleted first, then a (now empty), then cache if deleteThisPath is true. With false,
			// the contents are cleared and the top folder is kept.
			if (deleteThisPath) {
				if (!file.isDirectory()) {// 如果是文件删除
					file.delete();
				} else {// 目录
					if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
						file.delete();
					}
				}
			}
		}
	}

	static class ViewHolder {
		TextView tv_title;
	}

	public class SettingAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;
		private Context mContext;

		public SettingAdapter(Context context) {
			mContext = context;
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// A fixed count of five rows, matching the five titles in getView and the five
			// branches in onItemClick.
			return 5;
		}

		@Override
		public Object getItem(int position) {
			// The row position itself is the item, boxed as an Integer.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// Each row is inflated once, and its title view is cached in a ViewHolder tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.setting_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			switch (position) {

			case 0:

				viewHolder.tv_title.setText("清除缓存");
				break;
			case 1:
				viewHolder.tv_title.setText("应用推荐");
				break;

			case 2:
				viewHolder.tv_title.setText("用户反馈");
				break;

			case 3:
				viewHolder.tv_title.setText("版本检查");
				break;

			case 4:
				viewHolder.tv_title.setText("关于");
				break;

			default:
				break;
			}
			return convertView;
		}
	}

	public class AsynVersion extends AsyncTask<Integer, Void, Void> {
		/**
		 * Holds the parsed server reply. It stays null if the request or the JSON parse fails, and
		 * onPostExecute treats null as "no answer".
		 */
		JSONObject newest;

		protected void onPreExecute() {
			super.onPreExecute();
			loadfavDialog = ProgressDialog.show(Settings.this, "", "检查最新版本...",
					true, true);
		}

		@Override
		protected Void doInBackground(Integer... params) {

			try {
				String ret = null;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String url = "http://hd.example/bkbladmin/api/getnewestappversion.aspx?osname=android";
				DefaultHttpClient httpClient = new DefaultHttpClient(
						new BasicHttpParams());
				ret = SplashScreen.getRequest(Global.urlChange(url),
						httpClient);
				// Any failure in the request or the parse is only logged, leaving newest null.
				newest = new JSONObject(ret);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {

				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			loadfavDialog.dismiss();
			float newVercode = 0;
			try {
				// With no reply or no "version" key, the method returns right after the dialog is
				// dismissed, and the user sees nothing further.
				if (newest == null || !newest.has("version")) {
					return;
				}
				// If getDouble throws, newVercode stays 0 and is compared as 0 below.
				newVercode = (float) newest.getDouble("version");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Versions are compared as floats. For example, server 1.3 against a local 1.2 takes
			// this branch; an equal value shows the "already newest" notice; a lower server value
			// shows nothing.
			if (newVercode > SplashScreen.appver) {
				mUpdateManager = new UpdateManager(Settings.this);
				// Starts as a single space, so a reply without "description" still leaves a
				// non-empty message.
				mUpdateManager.updateMsg = " ";
				try {
					// Each field is read in its own try, so a missing key only skips that one
					// assignment. A missing "force_update" means checkUpdateInfo is never called.
					mUpdateManager.apkUrl = newest.getString("update_url").trim();

				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					mUpdateManager.updateMsg = newest.getString("description")
							.trim();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					mUpdateManager.checkUpdateInfo(newest.getString("force_update")
							.trim());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (newVercode == SplashScreen.appver) {
				String pkName;
				try {
					// The displayed version name comes from the installed package, not from the
					// server reply.
					pkName = getPackageName();
					String versionName = getPackageManager().getPackageInfo(
							pkName, 0).versionName;
					new AlertDialog.Builder(Settings.this)
							.setMessage("当前已为最新版本V" + versionName)
							.setPositiveButton("知道了",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

			}
		}
	}
}
