/*
 * Builds a chat screen: a list backed by DiscussArrayAdapter that starts with one welcome
 * OneComment, and an input field whose Enter key appends the typed text as a new comment. A face
 * button opens a PopupWindow from the face layout, as wide as the display and 500 px tall. The
 * popup view and window are static, so each click replaces the ones from the previous click.
 */
package com.soltedor.lxtv;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.soltedor.activity.BaseActivity;

import de.svenjacobs.loremipsum.LoremIpsum;

import java.util.Random;

public class HelloBubblesActivity extends BaseActivity {


	private ListView lv;
	private EditText editText1;
	private DiscussArrayAdapter adapter;
	
	private Button facebtn;
	/**
	 * Created again on every onCreate; getRandomInteger reads it, so it must only be called after
	 * onCreate has run.
	 */
	private static Random random;
	private LoremIpsum ipsum;
	public static View popview;//微博表情的popup
	public View popviewprogress;
	public static PopupWindow popwin;//微博表情的popwindow

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		random = new Random();
		ipsum = new LoremIpsum();

		lv = (ListView) findViewById(R.id.listView1);
		adapter = new DiscussArrayAdapter(getApplicationContext(),
				R.layout.listitem_discuss);
		lv.setAdapter(adapter);

		editText1 = (EditText) findViewById(R.id.editText1);
		editText1.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter adds a comment, so one press adds one item; the
				// up event falls through to return false.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// The first argument is false here, while the welcome item in addItems passes
					// true.
					adapter.add(new OneComment(false, editText1.getText()
							.toString(), R.drawable.add));
					// Clearing the field after add keeps the next Enter from posting the same text
					// again.
					editText1.setText("");
					return true;
				}
				return false;
			}
		});
		addItems();
		
		facebtn = (Button) findViewById(R.id.facebtn);
		facebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Toast.makeText(getApplicationContext(), "face",
			                Toast.LENGTH_SHORT).show();
				// 获取屏幕的高宽
				WindowManager manage = getWindowManager();
				Display display = manage.getDefaultDisplay();
				display.getHeight();
				int displayWidth = display.getWidth();
				popview = getLayoutInflater().inflate(
						R.layout.face, null);
				popwin = new PopupWindow(popview, displayWidth, 500);
				popwin.setAnimationStyle(R.style.AnimationPreview);
				// A PopupWindow needs a background drawable before a touch outside it can dismiss
				// it, even with setOutsideTouchable(true).
				popwin.setBackgroundDrawable(new BitmapDrawable()); // 点击外部关闭。
				// 设置触摸外面时消失
				popwin.setOutsideTouchable(true);		
				LinearLayout xxx = (LinearLayout) findViewById(R.id.xxx);
				// 设置位置
				popwin.showAtLocation(xxx, Gravity.NO_GRAVITY, 0, -105);
				popwin.update();
				
				
			}
		});
	}

	private void addItems() {

		adapter.add(new OneComment(true, "欢迎来到聊天室!", R.drawable.add));

	}

	/**
	 * Returns a value in the inclusive range [aStart, aEnd]: for 1..6 the range is 6, nextDouble()
	 * in [0,1) gives a fraction of 0..5, and adding 1 gives 1..6.
	 */
	private static int getRandomInteger(int aStart, int aEnd) {
		if (aStart > aEnd) {
			throw new IllegalArgumentException("Start cannot exceed End.");
		}
		// get the range, casting to long to avoid overflow problems
		long range = (long) aEnd - (long) aStart + 1;
		// compute a fraction of the range, 0 <= frac < range
		long fraction = (long) (range * random.nextDouble());
		return (int) (fraction + aStart);
	}
}
