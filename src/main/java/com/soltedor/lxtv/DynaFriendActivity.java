/*
 * Hosts a three-tab friends screen inside an ActivityGroup. The body container shows the decor
 * view of one child activity, always started under the id "module", and each tab image swaps
 * between its up and down drawables. The handler owns the tab images: messages 1-3 only set their
 * states, while message 4 also reloads the everyOne list. onCreate selects the everyOne list as
 * the default tab and publishes the handler in MyApplication.handler.
 */
package com.soltedor.lxtv;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.application.MyApplication;

public class DynaFriendActivity extends ActivityGroup implements View.OnClickListener {

	
	private LinearLayout lLcontainerBody;
	private ImageView iv_Module1, iv_Module2, iv_Module3;// 三个Image
	private ImageButton ib_searchFriend;
	/**
	 * Created on the UI thread with the default constructor, so messages run on that thread's
	 * looper and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			// 点击图片1，显示图片1为按钮为点击状态，其它两个为常态
			case 1:
				iv_Module1.setImageResource(R.drawable.haoyou_down);
				iv_Module1.setScaleType(ScaleType.FIT_XY);
				iv_Module2.setImageResource(R.drawable.v_up);
				iv_Module2.setScaleType(ScaleType.FIT_XY);
				iv_Module3.setImageResource(R.drawable.ar_up);
				iv_Module3.setScaleType(ScaleType.FIT_XY);
				break;
			case 2:
				iv_Module1.setImageResource(R.drawable.haoyou_up);
				iv_Module1.setScaleType(ScaleType.FIT_XY);
				iv_Module2.setImageResource(R.drawable.v_down);
				iv_Module2.setScaleType(ScaleType.FIT_XY);
				iv_Module3.setImageResource(R.drawable.ar_up);
				iv_Module3.setScaleType(ScaleType.FIT_XY);
				break;
			case 3:
				iv_Module1.setImageResource(R.drawable.haoyou_up);
				iv_Module1.setScaleType(ScaleType.FIT_XY);
				iv_Module2.setImageResource(R.drawable.v_up);
				iv_Module2.setScaleType(ScaleType.FIT_XY);
				iv_Module3.setImageResource(R.drawable.ar_down);
				iv_Module3.setScaleType(ScaleType.FIT_XY);
				break;
			case 4:
				// Unlike messages 1-3, message 4 rebuilds the body itself: it clears the
				// container, restarts the everyOne list and marks the middle tab as pressed.
				lLcontainerBody.removeAllViews();
				// Starting under the same id "module" with CLEAR_TOP makes LocalActivityManager
				// finish the running child and start a fresh one, so the tabModule extra is read
				// again.
				Intent intent=new Intent(DynaFriendActivity.this,DynaFriendListActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("tabModule", "everyOne");
				Log.v("test","everyOne");
				lLcontainerBody.addView(getLocalActivityManager()
						.startActivity("module", intent).getDecorView());
				iv_Module1.setImageResource(R.drawable.haoyou_up);// 显示状态为普通状态
				iv_Module1.setScaleType(ScaleType.FIT_XY);
				iv_Module2.setImageResource(R.drawable.v_down);// 显示状态为点击状态
				iv_Module2.setScaleType(ScaleType.FIT_XY);
				iv_Module3.setImageResource(R.drawable.ar_up);
				iv_Module3.setScaleType(ScaleType.FIT_XY);
				break;
			}

		}
	};

	private void findViews() {
		lLcontainerBody = (LinearLayout) findViewById(R.id.containerBody);
		iv_Module1 = (ImageView) findViewById(R.id.ivModule1);
		iv_Module2 = (ImageView) findViewById(R.id.ivModule2);
		iv_Module3 = (ImageView) findViewById(R.id.ivModule3);
		iv_Module1.setOnClickListener(this);
		iv_Module2.setOnClickListener(this);
		iv_Module3.setOnClickListener(this);
		ib_searchFriend = (ImageButton) findViewById(R.id.ib_searchFriend);
		ib_searchFriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The search screen starts as a separate activity, not inside the tab container.
				Intent intent = new Intent();
				intent.setClass(DynaFriendActivity.this, FriendSearch.class);
				startActivity(intent);
				
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.tab_friends_dya);
		
		appcation=(MyApplication) this.getApplication();
		
		Intent intent=new Intent(this,DynaFriendListActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tabModule", "everyOne");
		// findViews must run before the handler message and the addView below, because both use
		// the views it looks up. Message 2 marks the middle tab as pressed to match the everyOne
		// default.
		findViews();
		handler.sendEmptyMessage(2);
		lLcontainerBody.addView(getLocalActivityManager()
				.startActivity("module", intent).getDecorView());

		
		appcation.handler=handler;
		
	}
	private MyApplication appcation;
	@Override
	public void onClick(View v) {
		// The container is emptied before the switch on every click, so only the newly started
		// child's view remains.
		lLcontainerBody.removeAllViews();
		switch (v.getId()) {
		case R.id.ivModule1:
			// The image update is posted and runs after this click returns, while the new child
			// view is added right away.
			handler.sendEmptyMessage(1);
			Intent intent=new Intent(this,DynaFriendListActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("tabModule", "goodFriends");
			Log.v("test","goodFriends");
			lLcontainerBody.addView(getLocalActivityManager()// 显示模板Activity
					.startActivity("module", intent).getDecorView());
			break;
		case R.id.ivModule2:
			
			handler.sendEmptyMessage(2);
			intent=new Intent(this,DynaFriendListActivity.class)
			.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("tabModule", "everyOne");
			Log.v("test","everyOne");
			lLcontainerBody.addView(getLocalActivityManager()
	
					.startActivity("module", intent).getDecorView());
			break;
		case R.id.ivModule3:
			handler.sendEmptyMessage(3);
			 // The third tab shows LexiangMapView instead of a list, under the same "module" id.
			 intent = new Intent(this, LexiangMapView.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			lLcontainerBody.addView(getLocalActivityManager()
					.startActivity("module", intent).getDecorView());
			break;
		}
	}

}
