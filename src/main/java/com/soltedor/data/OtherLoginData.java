/*
 * Decodes a packet that describes another user. It holds type, channel id, user id and status as
 * 4-byte ints, then a sex byte, then name and avatar strings, each preceded by a 4-byte length.
 * parser fills the fields in that order, and the receive loop builds one for types 1 and 6.
 */
package com.soltedor.data;

import com.soltedor.chat.CommFun;
import com.soltedor.chat.UDPDataHandlerInterface;

public class OtherLoginData implements UDPDataHandlerInterface{
	private int		 	mType 		= -1;
	private int		 	mChannelId 	= -1;
	private int			mSenderId	= -1;
	private int		 	mUserStatus = -1;
	private Boolean 	mSex 		= true;
	public String	 	mName	 	= "";
	public String	 	mAvatar		= "";
	private int		 	mUserId	 	= -1;
	
	public void setType(int value){
		mType = value;
	}
	public int getType(){
		return mType;
	}
	
	public void setChannedId(int value){
		mChannelId = value;
	}
	public int getChannedId(){
		return mChannelId;
	}
	
	public void setSenderId(int value){
		mSenderId = value;
	}
	public int getSenderId(){
		return mSenderId;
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
	
	public void setUserId(int value){
		mUserId = value;
	}
	public int getUserId(){
		return mUserId;
	}
	
	public byte[] coder() {
		byte[] dataraw = new byte[1024];
		return dataraw;
	}
           
	public void parser(byte[] repData) {
		// 21 bytes covers the four ints, the sex byte and the name length; shorter input leaves
		// every default in place.
		if (repData == null || repData.length < 4 + 4 + 4 + 4 + 1 + 4){
			return;
		}
		int offset = 0;
		
		mType 			= CommFun.bytes2int(repData,offset);
		offset+=4;
		mChannelId		= CommFun.bytes2int(repData,offset);
		offset+=4;
		mUserId			= CommFun.bytes2int(repData,offset);
		offset+=4;
		mUserStatus		= CommFun.bytes2int(repData,offset);
		offset+=4;
		// Only a byte of exactly 0x01 means true.
		mSex			= (repData[offset] == (byte)0x01);
		offset+=1;
		int strlen		= CommFun.bytes2int(repData,offset);
		offset+=4;
		// The name must leave 4 bytes for the avatar length; for example, a 2-byte name with an
		// empty avatar needs 21 + 2 + 4 = 27 bytes. A failed check returns with name and avatar
		// left as they were.
		if (strlen < 0 || strlen > repData.length - offset - 4){
			return;
		}
		mName 			= CommFun.bytes2string(repData,offset,strlen);
		offset+=strlen;
		strlen			= CommFun.bytes2int(repData,offset);
		offset+=4;
		if (strlen < 0 || strlen > repData.length - offset){
			return;
		}
		mAvatar			= CommFun.bytes2string(repData,offset,strlen);
	}
}
