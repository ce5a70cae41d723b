/*
 * Decodes a user list packet: a type int and a user count, followed by that many records. Each
 * record holds user id, status, a sex byte, and a length-prefixed name and avatar. parser turns
 * each complete record into a UserData and appends it to the list. The receive loop builds one for
 * each type 4 packet.
 */
package com.soltedor.data;

import com.soltedor.chat.CommFun;
import com.soltedor.chat.UDPDataHandlerInterface;

import java.util.ArrayList;

public class UserListData implements UDPDataHandlerInterface{
	private int		 	mType 				= -1;
	private int		 	mUserNum 			= -1;
	private ArrayList<UserData> mArrUserData	= new ArrayList<UserData>();
	
	public void setType(int value){
		mType = value;
	}
	public int getType(){
		return mType;
	}
	
	public void setUserNum(int value){
		mUserNum = value;
	}
	public int getUserNum(){
		return mUserNum;
	}
	
	public void setUserDataList(ArrayList<UserData> value){
		mArrUserData = value;
	}
	public ArrayList<UserData>	getUserDataList(){
		return mArrUserData;
	}

	public byte[] coder() {
		byte[] dataraw = new byte[1024];
		return dataraw;
	}
           
	public void parser(byte[] repData) {
		if (repData != null && repData.length >= 4 + 4){
			int offset = 0;
			mType 			= CommFun.bytes2int(repData,offset);
			offset+=4;
			mUserNum		= CommFun.bytes2int(repData,offset);
			offset+=4;
			// Records are appended to the existing list, so parsing twice keeps both sets.
			// mUserNum keeps the declared count even when the loop stops early at a short or bad
			// record, and a negative count adds no records.
			for (int vLoop = 0; vLoop < mUserNum; vLoop ++){
				// 13 bytes covers the two ints, the sex byte and the name length.
				if (repData.length - offset < 4 + 4 + 1 + 4){
					break;
				}
				UserData dataTmp = new UserData();
				dataTmp.setUserId(CommFun.bytes2int(repData,offset));
				offset+=4;
				dataTmp.setUserStatus(CommFun.bytes2int(repData,offset));
				offset+=4;
				dataTmp.setSex(repData[offset] == (byte)0x01);
				offset+=1;
				int strlen		= CommFun.bytes2int(repData,offset);
				offset+=4;
				if (strlen < 0 || strlen > repData.length - offset - 4){
					break;
				}
				dataTmp.setName(CommFun.bytes2string(repData,offset,strlen));
				offset+=strlen;
				strlen			= CommFun.bytes2int(repData,offset);
				offset+=4;
				if (strlen < 0 || strlen > repData.length - offset){
					break;
				}
				dataTmp.setAvatar(CommFun.bytes2string(repData,offset,strlen));
				offset+=strlen;
				
				mArrUserData.add(dataTmp);
			}
		}
	}
}
