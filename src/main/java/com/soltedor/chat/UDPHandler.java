/*
 * Sends one encoded packet, or loops receiving packets and dispatching them, over a DatagramSocket
 * supplied through setSocket; the deal type given to setParams picks the path. setSocket and
 * setParams must both be called before run, because both paths use mSocket and mTarget. A received
 * packet is read for its type code, parsed into one of the data classes and passed to
 * mTarget.update. I/O errors are passed there as message strings instead.
 */
package com.soltedor.chat;

import com.soltedor.data.ChatData;
import com.soltedor.data.LoginData;
import com.soltedor.data.OtherLoginData;
import com.soltedor.data.UserListData;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UDPHandler implements Runnable
{
	public static final int SENDER = 0;
	public static final int RECEIVER = 1;
	
	private	int					mPort 		= 52888;
	private String				mUrl		= "";
	private UDPDataHandlerInterface mData 	= null;
	private HandleRepDataInterface	mTarget 	= null;
	private int					mDealType 	= SENDER;
	private DatagramSocket		mSocket		= null;
	
	public void setSocket(DatagramSocket s){
		mSocket = s;
	}
	
	public void setParams(String url, int port, int dealType, UDPDataHandlerInterface data, HandleRepDataInterface callback){
		mUrl		= url;
		mPort 		= port;
		mData		= data;
		mTarget 	= callback;
		mDealType	= dealType;
	}
	
	@Override
	public void run() {
		handle();
	}
	

	/**
	 * 将当前数据编码后发送到目标地址
	 */
	public void sendUDPReq(){
		
		String destIP 	= mUrl;
		String msgtip 	= "";

		try 
		{
			// The payload comes from mData.coder(), and mUrl is resolved on each call. A failed
			// lookup or send reaches mTarget.update as a message rather than being thrown.
			byte[] buffer = mData.coder();

			InetAddress wiFiDestIP = InetAddress.getByName(destIP); 
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length, wiFiDestIP, mPort);
			
			mSocket.send(packet);
			
			byte[] sentData = packet.getData();
			System.out.println("Send Data:" + new String(sentData));
		}  
		catch (UnknownHostException e) 
		{
			msgtip = e.getMessage();
			mTarget.update(msgtip);				
		} 
		catch (SocketException e) 
		{
			msgtip = e.getMessage();
			mTarget.update(msgtip);				
		} 
		catch (IOException e) {
			msgtip = e.getMessage();
			mTarget.update(msgtip);	
		} 
	}
	
	public void handle(){
		if(mDealType == RECEIVER){
			String msgtip  = "";
			try {
				
				// Allocated once and reused for every receive; the socket cuts any larger datagram
				// to 102400 bytes.
				byte[] buffer = new byte[1024*100];
				DatagramPacket packet = new DatagramPacket(buffer,buffer.length);

				while(true){
					try{
						// An interrupt during the 50 ms pause is swallowed, so interrupting the
						// thread never stops this loop.
						Thread.sleep(50);
					}catch (InterruptedException e) {}
					
					mSocket.receive(packet);

					if(packet.getLength()>0)
					{
						// getData returns the same backing array, so each parser sees the whole
						// buffer rather than only getLength bytes and relies on its own length
						// fields.
						buffer = packet.getData();

						// the message type is the first int, the id to compare at offset 12
						int uid = CommFun.bytes2int(buffer, 4+4+4);
						int type	= CommFun.bytes2int(buffer);	
							// A packet with the current user's own sender id is skipped, except
							// for type 4; the loop goes on to the next one.
							if (uid == ChatManager.instance().getCurUserData().getSenderId() && 4 != type)
								continue;

						if(1 == type){
							// Type 1 is parsed as an OtherLoginData, the same as type 6. The
							// parser still reads the original 1 from the buffer into mType.
							type = 6;
						}
						
						UDPDataHandlerInterface datahandler = null;
						switch(type){

							case 2:
								datahandler = new LoginData();
								break;
							case 3:
								datahandler	= new ChatData();
								break;
							case 4:
								datahandler	= new UserListData();
								break;
							case 5:
								// Type 5 packets are dropped without a callback; unknown types
								// leave datahandler null and are dropped too.
								continue;
							case 6:
								datahandler = new OtherLoginData();
								break;
							default:
								break;
						}
						
						if(datahandler != null){
							datahandler.parser(buffer);
							mTarget.update(datahandler);
						}
					}
				}
			}catch (SocketException e) {
				msgtip = e.getMessage();
				mTarget.update(msgtip);
			} catch (IOException e) {
				msgtip = e.getMessage();
				mTarget.update(msgtip);	
			}
		}
		else{
			sendUDPReq();	
		}
	}

}
