/*
 * Holds one user's id, status, sex, name and avatar; UserListData.parser fills one per record. The
 * defaults are -1 for the ints, true for sex and empty strings, and name and avatar are also
 * public fields.
 */
package com.soltedor.data;

public class UserData{
	private int		 	mUserId 	= -1;
	private int		 	mUserStatus = -1;
	private Boolean 	mSex 		= true;
	public String	 	mName	 	= "";
	public String	 	mAvatar		= "";
	
	public void setUserId(int value){
		mUserId = value;
	}
	public int getUserId(){
		return mUserId;
	}
	
	public void setUserStatus(int value){
		mUserStatus = value;
	}
	public int getUserStatus(){
		return mUserStatus;
	}
	
	public void setSex(Boolean value){
		mSex = value;
	}
	public Boolean getSex(){
		return mSex;
	}
	
	public void setName(String value){
		mName = value;
	}
	public String getName(){
		return mName;
	}
	
	public void setAvatar(String value){
		mAvatar = value;
	}
	public String getAvatar(){
		return mAvatar;
	}
}
