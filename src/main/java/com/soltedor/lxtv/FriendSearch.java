/*
 * Presents a friend-search form where the user can type a name and pick gender, age range,
 * province and city from dialogs, then starts FriendSearchResult with those conditions as string
 * extras. Each picker stores its choice in a field and shows it on its button. Picking a province
 * also loads that province's cities into areas, which the city dialog lists, so the city list
 * stays empty until a province is picked. On search, "不限" labels become empty strings and gender
 * labels become "1" or "0". When every condition is empty, defaults from BasicUserInfo are used
 * instead. Touching the screen hides the soft keyboard.
 */
package com.soltedor.lxtv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.soltedor.activity.BaseActivity;
import com.soltedor.common.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendSearch extends BaseActivity implements AdapterView.OnItemSelectedListener,View.OnClickListener {
	private final String TAG = "FriendSearch";
	private Button btn_beginSearch;
	private Button btn_sex;
	private Button btn_age;
	private Button btn_province;
	private Button btn_city;
	private ImageButton ib_backbtn;
	private EditText et_exactSearch;
	private String name;
	private boolean isFirst=true;
	private String sex;
	private String age;
	private String province;
	private String city;
	/**
	 * City names for the last picked province. The list starts empty and is read by the city
	 * dialog.
	 */
	private List<String> areas =new ArrayList<String>();
	
	/**
	 * Values sent as age, looked up by the position picked in the R.array.age dialog. The "不限"
	 * entry at index 0 is turned into an empty string at search time.
	 */
	private String[] ageOther = {"不限","1991-1997","1983-1990","1973-1982","1900-1972"};
	InputMethodManager imm;
	
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("down");
		// Skips hiding the keyboard when no view has focus or the focused view has no window
		// token.
		if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null)  
		         {  
		             imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
		         } 
		}
		return super.onTouchEvent(event);
	}
	
	
	

	/**
	 * Resets the four picker conditions to "不限" and shows that label on their buttons. The name is
	 * not reset because each search reads it from the text field.
	 */
	private void initValue() {
		sex = "不限";
		province = "不限";
		city = "不限";
		age = "不限";
		btn_sex.setText(sex);
		btn_age.setText(age);
		btn_province.setText(province);
		btn_city.setText(city);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Must run after setContentView, because findViewById searches the layout set there. It must
	 * also run before initValue, which writes to these buttons.
	 */
	private void findViews(){
		imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		ib_backbtn =(ImageButton) findViewById(R.id.ib_backbtn);
		btn_beginSearch =(Button) findViewById(R.id.btn_beginSearch);
		et_exactSearch =(EditText) findViewById(R.id.et_exactSearch);
		btn_sex =(Button) findViewById(R.id.btn_sex);
		btn_age =(Button) findViewById(R.id.btn_age);
		btn_province =(Button) findViewById(R.id.btn_province);
		btn_city =(Button) findViewById(R.id.btn_city);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_search);
		// Opens the helper's writable database once and closes it, before any province dialog
		// queries it.
		MySQLiteOpenHelperSearch mySQLiteOpenHelper = new MySQLiteOpenHelperSearch(FriendSearch.this);
		mySQLiteOpenHelper.getWritableDatabase();
		mySQLiteOpenHelper.close();
		
		findViews();
		initValue();
		ib_backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendSearch.this.finish();
			}
		});
		btn_beginSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name=et_exactSearch.getText().toString().trim();
				// Only the exact labels are mapped. For example, a picked "男" is sent as "1". A
				// value already converted by an earlier search, such as "1", matches no branch and
				// is sent again unchanged.
				if ("不限".equals(sex)) {
					sex = "";
					Log.v("不限", sex);
				} else if ("男".equals(sex)) {
					sex = "1";
					Log.v("男", sex);
				} else if ("女".equals(sex)) {
					sex = "0";
					Log.v("女", sex);
				} 
				if ("不限".equals(age)) {
					age = "";
				}
				if ("不限".equals(province)) {
					province = "";
				}
				if ("不限".equals(city)) {
					city = "";
				}
				// With every condition empty, the search falls back to the default age range, the
				// opposite gender and the user's own area.
				if("".equals(province)&&"".equals(city)&&"".equals(name)&&"".equals(sex)&&"".equals(age)){
					Intent intent =new Intent();
					intent.setClass(FriendSearch.this, FriendSearchResult.class);
					age = "1983-1990";//默认年龄段
					// with no conditions chosen, search for the opposite gender in the user's own area
					String gender = BasicUserInfo.u_gender;
					if ("1".equals(gender)) {
						sex="0";
					}else if ("0".equals(gender)) {
						sex="1";
					}
					String address = BasicUserInfo.address;
					// An address such as "A-B;" becomes "A-B" once ";" is removed, giving province
					// "A" and city "B". Any text after a second "-" is ignored.
					if (address!=null&&address.contains("-")) {
						address = address.replace(";", "");
						province = address.split("-")[0];
						city = address.split("-")[1];
					}
					// The pair is only passed on when both parts were found in the user's address.
					if(!"".equals(province)&&!"".equals(city)){
						CommonUtil.getInstance().changeStr(province+"-"+city);
					}
					intent.putExtra("province", province);
					intent.putExtra("city", city);
					intent.putExtra("sex",sex);
					intent.putExtra("name", name);
					intent.putExtra("age", age);
					Log.v(TAG,"search选择条件");
					Log.v(TAG,name);
					Log.v(TAG,age);
					Log.v(TAG,province);
					Log.v(TAG,city);
					Log.v(TAG,sex);
					
					FriendSearch.this.startActivity(intent);
					// The fallback conditions were not chosen: a later search starts again from none.
					initValue();
				}else {
					// The fields keep their converted values after this branch. A later search
					// sends them as they are unless a dialog replaces them.
					Intent intent =new Intent();
					intent.setClass(FriendSearch.this, FriendSearchResult.class);
					intent.putExtra("name",name);
					intent.putExtra("age", age);
					intent.putExtra("province", province);
					intent.putExtra("city", city);
					intent.putExtra("sex", sex);
					Log.v(TAG,"search选择条件");
					Log.v(TAG,name);
					Log.v(TAG,age);
					Log.v(TAG,province);
					Log.v(TAG,city);
					Log.v(TAG,sex);
					FriendSearch.this.startActivity(intent);
				}
				
			}
		});
		btn_sex.setOnClickListener(this);
		btn_age.setOnClickListener(this);
		btn_province.setOnClickListener(this);
		btn_city.setOnClickListener(this);

	}

	
	
	
	/**
	 * Only logs the picked position. The id read from the parent is not used.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Log.v(TAG,"onItemSelected");
		Log.v(TAG,String.valueOf(position));
		parent.getId();
	}

	
	public void onNothingSelected(AdapterView<?> parent) {
		Log.v(TAG, "onNothingSelected");
	}

	
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_sex:
				new AlertDialog.Builder(this).setTitle("选择性别").setItems(R.array.sex, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The picked label is stored as shown. It is converted to a code only when
						// the search runs.
						sex = getResources().getStringArray(R.array.sex)[which];
						Log.v(TAG, sex);
						btn_sex.setText(sex);
					}
				}).create().show();
				break;
			case R.id.btn_age:
				new AlertDialog.Builder(this).setTitle("选择年龄").setItems(R.array.age, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						btn_age.setText(getResources().getStringArray(R.array.age)[which]);
						// The button shows the R.array.age label, but age takes the ageOther entry
						// at the same position. Both arrays must therefore keep the same order and
						// length.
						age = ageOther[which];
					}
				}).create().show();;
				break;
			case R.id.btn_province:
				new AlertDialog.Builder(this).setTitle("选择省份").setItems(R.array.provinceOher, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						province = getResources().getStringArray(R.array.provinceOher)[which];
						btn_province.setText(province);
						MySQLiteDatabaseSearch mySQLiteDatabase = new MySQLiteDatabaseSearch(FriendSearch.this);
						// Passes the picked position as text to getAerasList, which fills areas
						// for the city dialog.
						mySQLiteDatabase.getAerasList(which+"", areas);
						mySQLiteDatabase.closeDB_Cursor();
						
						String[] tempAreasString = new String[areas.size()];
						areas.toArray(tempAreasString);
						// Setting city to the first listed area keeps the city consistent with the
						// newly picked province until the user picks another.
						btn_city.setText(tempAreasString[0]);
						city = tempAreasString[0];
					}
				}).create().show();;
				break;
			case R.id.btn_city:
				// Copies areas when the dialog opens, so the handler indexes the same array the
				// dialog displays.
				final String[] areasString = new String[areas.size()];
				areas.toArray(areasString);
				new AlertDialog.Builder(this).setTitle("选择城市").setItems(areasString, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						city = areasString[which];
						btn_city.setText(city);
					}
				}).create().show();;
				break;
			}
	}

}
