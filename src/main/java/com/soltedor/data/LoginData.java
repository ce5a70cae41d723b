/*
 * Encodes and decodes a 12-byte login packet made of three ints: type, channel id and sender id.
 * coder writes each int low byte first. parser reads the ints back from offsets 0, 4 and 8. The
 * receive loop builds one for each type 2 packet.
 */
package com.soltedor.data;

import com.soltedor.chat.CommFun;
import com.soltedor.chat.UDPDataHandlerInterface;

public class LoginData implements UDPDataHandlerInterface{
	private int		 	mType 		= -1;
	private int		 	mChannelId 	= -1;
	private int		 	mSenderId	= -1;
	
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
	
	public byte[] coder() {
		byte[] dataraw = null;
			dataraw = new byte[4 + 4 + 4];
				
			// For example, a type of 2 becomes 02 00 00 00.
			dataraw[0] 	= (byte)( 		mType					& 0xff);
			dataraw[1] 	= (byte)((mType							>> 8) & 0xff);
			dataraw[2] 	= (byte)((mType 						>> 16)& 0xff);
			dataraw[3] 	= (byte)((mType  						>> 24)& 0xff);

			dataraw[4] 	= (byte)( 		mChannelId				& 0xff);
			dataraw[5] 	= (byte)((mChannelId					>> 8) & 0xff);
			dataraw[6] 	= (byte)((mChannelId 					>> 16)& 0xff);
			dataraw[7] 	= (byte)((mChannelId  					>> 24)& 0xff);

			dataraw[8] 	= (byte)(		 mSenderId				& 0xff);
			dataraw[9] 	= (byte)((mSenderId						>> 8) & 0xff);
			dataraw[10] 	= (byte)((mSenderId 					>> 16)& 0xff);
			dataraw[11] 	= (byte)((mSenderId  					>> 24)& 0xff);

		return dataraw;
	}

	public void parser(byte[] repData) {
		// Null input is skipped and leaves the -1 defaults in place.
		if(repData != null)
		{
			int offset = 0;
			
			mType 		= CommFun.bytes2int(repData,offset);
			offset+=4;
			mChannelId	= CommFun.bytes2int(repData,offset);
			offset+=4;
			mSenderId	= CommFun.bytes2int(repData,offset);
		}
	}
}
