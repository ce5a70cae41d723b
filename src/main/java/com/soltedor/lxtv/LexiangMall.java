/*
 * Shows a menu screen and routes taps to other activities through one shared click handler.
 * onCreate inflates the layout, looks up twelve views and registers this activity as the listener
 * of each. onClick then switches on the tapped view's id. The exam entry has an image and a word
 * label, while the store, luck-table and egg entries each have an image, a word label and an
 * arrow, so any view of a group opens the same screen.
 */
package com.soltedor.lxtv;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.MyApplication;
import com.soltedor.activity.BaseActivity;
import com.soltedor.exam.ExamMain;

public class LexiangMall extends BaseActivity implements View.OnClickListener{

	private ImageView qmkkiv;
	private ImageView egg_arrow;
	private ImageView store_arrow;
	private ImageView luck_arrow;
	private ImageView iv_egg;
	private ImageView iv_luckTable;
	private ImageView iv_store;
	private TextView tv_mkkWord;
	private TextView tv_storeWord;
	private TextView tv_luckWord;
	private TextView tv_eggWord;
	private ImageButton ib_help;
	/**
	 * The cast requires the running application object to be a MyApplication; otherwise onCreate
	 * throws ClassCastException.
	 */
	private MyApplication appcation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lexiang_mall);
		appcation = (MyApplication)getApplication();
		
		qmkkiv = (ImageView)findViewById(R.id.iv_qmkk);
		tv_mkkWord = (TextView)findViewById(R.id.tv_qmkkWord);
		iv_store = (ImageView)findViewById(R.id.iv_store);
		iv_luckTable = (ImageView)findViewById(R.id.iv_luckTable);
		iv_egg = (ImageView)findViewById(R.id.iv_egg);
		store_arrow = (ImageView)findViewById(R.id.store_arrow);
		luck_arrow = (ImageView)findViewById(R.id.luck_arrow);
		egg_arrow = (ImageView)findViewById(R.id.egg_arrow);
		
		tv_storeWord = (TextView)findViewById(R.id.tv_storeWord);
		tv_luckWord = (TextView)findViewById(R.id.tv_luckWord);
		tv_eggWord = (TextView)findViewById(R.id.tv_eggWord);
		ib_help = (ImageButton)findViewById(R.id.ib_help);
		
		qmkkiv.setOnClickListener(this);
		tv_mkkWord.setOnClickListener(this);
		iv_store.setOnClickListener(this);
		iv_luckTable.setOnClickListener(this);
		iv_egg.setOnClickListener(this);
		store_arrow.setOnClickListener(this);
		luck_arrow.setOnClickListener(this);
		egg_arrow.setOnClickListener(this);
		tv_storeWord.setOnClickListener(this);
		tv_luckWord.setOnClickListener(this);
		tv_eggWord.setOnClickListener(this);
		ib_help.setOnClickListener(this);
	}

	/**
	 * Each launch uses an explicit Intent with no extras. Ids without a case fall through the
	 * switch and do nothing, so a view registered here also needs a case.
	 */
	@Override
	public void onClick(View v) {
		Log.v("onClick", "onclick");
		switch(v.getId()){
			// The exam image and word label are separate cases with identical bodies; stacking
			// them like the groups below would behave the same.
			case R.id.iv_qmkk:
			{ 
				Intent intentToExam1 = new Intent();
				intentToExam1.setClass(LexiangMall.this,ExamMain.class);
				startActivity(intentToExam1);
				break;	
			}
			case R.id.tv_qmkkWord:
			{ 
				Intent intentToExam = new Intent();
				intentToExam.setClass(LexiangMall.this,ExamMain.class);
				startActivity(intentToExam);
				break;	
			}
			case R.id.iv_store:
			case R.id.tv_storeWord:
			case R.id.store_arrow:
			{	
				Intent intentToExchage=new Intent();
				intentToExchage.setClass(LexiangMall.this,Exchange.class);
				startActivity(intentToExchage);
				break;
			}
			case R.id.iv_luckTable:
			case R.id.tv_luckWord:
			case R.id.luck_arrow:
			{	
				Intent intentToWheel=new Intent();
				intentToWheel.setClass(LexiangMall.this,WheelMain.class);
				startActivity(intentToWheel);
				break;
			}
			case R.id.iv_egg:
			case R.id.tv_eggWord:
			case R.id.egg_arrow:
			{	
				Intent intentToBreak=new Intent();
				intentToBreak.setClass(LexiangMall.this,BreakEgg.class);
				startActivity(intentToBreak);
				break;
			}
			
			// Only the help button reaches the explanation screen.
			case R.id.ib_help:
			{
				Intent intent = new Intent();
				intent.setClass(LexiangMall.this, LexiangMallExplain.class);
				startActivity(intent);
				break;
			}
		}
	}

	
}
