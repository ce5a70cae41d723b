/*
 * Builds and reads chat message packets in one fixed layout. The layout is type, channel, sender
 * and target ids as 4-byte ints, then 8 time bytes, a 4-byte message length and the message bytes.
 * coder writes each int low byte first and ends the packet with one zero byte. parser reads the
 * same positions back through CommFun. The UDP receive loop creates one for each type 3 packet.
 */
package com.soltedor.data;

import android.util.Log;

import com.soltedor.chat.CommFun;
import com.soltedor.chat.UDPDataHandlerInterface;

/**
 * 聊天数据类
 * 用于组织数据包、解析数据包
 */
public class ChatData implements UDPDataHandlerInterface{
	private int		 	mType 		= -1;
	private int		 	mChannelId 	= -1;
	private int		 	mSenderId	= -1;
	private int		 	mTargetId	= 0;
	private double 		mTime		= -1;
	private byte[]		mMsg		= null;
	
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
	
	public void setTargetId(int value){
		mTargetId = value;
	}
	public int getTargetId(){
		return mTargetId;
	}
	
	public void setTime(double value){
		mTime = value;
	}
	public double getTime(){
		return mTime;
	}
	
	public void setMsg(String value){
		mMsg = CommFun.string2bytes(value,value.length());
	}
	public String getMsg(){
		// Needs mMsg set by setMsg or parser first, since it reads mMsg.length.
		return CommFun.bytes2string(mMsg,mMsg.length);
	}
	
	public byte[] coder() {
		byte[] dataraw = null;
		// Returns null when no message is set. The size is 28 header bytes plus the message plus
		// one, so a 5-byte message gives a 34-byte packet whose last byte stays zero.
		if(this.mMsg != null)
		{
			dataraw = new byte[4 + 4 + 4 + 4 + 8 + 4 + mMsg.length	+ 1];
			
			int offset	= 0;
			
			// Written low byte first, so a type of 3 becomes 03 00 00 00.
			dataraw[offset] 	= (byte)( 		mType			& 0xff);
			dataraw[offset+1] 	= (byte)((mType				>> 8) & 0xff);
			dataraw[offset+2] 	= (byte)((mType 			>> 16)& 0xff);
			dataraw[offset+3] 	= (byte)((mType  			>> 24)& 0xff);
			offset+=4;
			dataraw[offset] 	= (byte)( 		mChannelId		& 0xff);
			dataraw[offset+1] 	= (byte)((mChannelId		>> 8) & 0xff);
			dataraw[offset+2] 	= (byte)((mChannelId 		>> 16)& 0xff);
			dataraw[offset+3] 	= (byte)((mChannelId  		>> 24)& 0xff);
			offset+=4;
			dataraw[offset] 	= (byte)( 		mSenderId		& 0xff);
			dataraw[offset+1] 	= (byte)((mSenderId 		>> 8) & 0xff);
			dataraw[offset+2] 	= (byte)((mSenderId 		>> 16)& 0xff);
			dataraw[offset+3] 	= (byte)((mSenderId  		>> 24)& 0xff);
			offset+=4;
			dataraw[offset] 	= (byte)( 		mTargetId		& 0xff);
			dataraw[offset+1] 	= (byte)((mTargetId 		>> 8) & 0xff);
			dataraw[offset+2] 	= (byte)((mTargetId 		>> 16)& 0xff);
			dataraw[offset+3] 	= (byte)((mTargetId  		>> 24)& 0xff);
			offset+=4;
			//time: 8 zero bytes
			for (int i = 0; i < 8; i++){
			    dataraw[offset] = 0;
			    offset++;
			}
			
			dataraw[offset] 	= (byte)( 		(mMsg.length)	& 0xff);
			dataraw[offset+1] 	= (byte)(((mMsg.length) 		>> 8) & 0xff);
			dataraw[offset+2] 	= (byte)(((mMsg.length) 		>> 16)& 0xff);
			dataraw[offset+3] 	= (byte)(((mMsg.length)  		>> 24)& 0xff);
			
			offset+=4;
			System.arraycopy(mMsg, 0, dataraw, offset, mMsg.length);
		}
		
		return dataraw;
	}

	public void parser(byte[] repData) {
		// Input shorter than the 28-byte header leaves every field unchanged.
		if(repData != null && repData.length >= 4 + 4 + 4 + 4 + 8 + 4)
		{
			int offset = 0;
			
			mType 		= CommFun.bytes2int(repData,offset);
			offset+=4;
			mChannelId	= CommFun.bytes2int(repData,offset);
			offset+=4;
			mSenderId	= CommFun.bytes2int(repData,offset);
			offset+=4;
			mTargetId	= CommFun.bytes2int(repData,offset);
			offset+=4;
			mTime		= CommFun.byteTodouble(repData,offset);
			Log.e("***********","-----------消息时间：   "+mTime +"   ---------------");
			offset+=8;
			int contentlen	= CommFun.bytes2int(repData,offset);
			offset+=4;
			// A negative length, or one that runs past the end of the packet, gives an empty
			// message instead of reading beyond the buffer.
			if (contentlen < 0 || contentlen > repData.length - offset){
				mMsg = new byte[0];
				return;
			}
			String msg	= CommFun.bytes2string(repData,offset,contentlen);
			// Stored re-encoded with the platform default charset.
			mMsg = msg.getBytes();
		}
		
	}

}
