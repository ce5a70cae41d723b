/*
 * Holds the app's process-wide constants and mutable state as static members, plus small helpers
 * for byte packing, hashing, time formatting and video thumbnails. The command codes, ports and
 * sizes feed the binary header that BuildMSQHead builds, whose 19 bytes match SizeofMSQHead.
 * Mutable statics such as the login name, location and upload fields can be read and overwritten
 * from anywhere, so each holds whatever value was assigned last. The byte helpers write shorts and
 * ints high byte first and text as little-endian UTF-16.
 */
package com.soltedor.lxtv;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Global {
	public final static int LOGIN_NAME_LENGTH=64;
	public final static int LOGIN_PASSWORD_LENGTH =128;
	public final static int MOBLE_IMEI_LENGTH=256;
	public final static int MSQ_HEAD_Length=19;
	public final static int TCP_LENGTH=20;
	public final static int CREATEINFO_LENGTH=12;
	/**
	 * The CSM_ and SCM_ groups share some values (10002 for the login pair, 10020 for register),
	 * so a value alone does not tell which group it came from.
	 */
	public final static short CSM_LOGININ=10002;
	public final static short CSM_HEARTBEAT=10003;
	public final static short CSM_EXIT=10004;
	public final static short CSM_STARTSTREAM=10005;
	public final static short CSM_STOPSTREAM=10006;
	public final static short CSM_GETFRIENDS=10007;
	public final static short CSM_GET_RTSPURL=10019;
	public final static short CSM_REGISTER=10020;
	public final static short CSM_SPS_PPSPECKET=10022;
	public final static short CSM_ANDROID_AUDIODATA=11003;
	public final static short CSM_ANDROID_VIDEODATA=11004;
	
	public final static short SCM_LOGINRESULT=10002;
	public final static short SCM_STARTSTREAMRESULT=10017;
	public final static short SCM_REGISTER=10020; 
	public final static short SCM_STOPSTREAMRESULT=10028;
	public final static short SCM_EXITRESULT=10029;
	public final static short SCM_FRAMEID_RESEND = 10021;
	public final static int RECV_LENGTH=1000;
	public final static String mDeviceType="android";
	public static String HostIP = "203.0.113.10";

	public final static short TransType=1;

	public static String mDeviceID="test";
	public final static String LocialServer="127.0.0.1";
	public static final int TCPPort = 6000;
    public static final int VideoPort_tcp = 8600; 
    public static final int AudioPort_tcp = 8700;
	/**
	 * Has the same value as MSQ_HEAD_Length; BuildMSQHead sizes its array from this field.
	 */
	public final static int SizeofMSQHead=19;
	public  static final String UrlLogin = "http://passport.example/pass/login_act.php";
	public final static String UrlRegister="http://passport.example/pass/regControl.php";
	
	/**
	 * These URLs are concatenated once when the class is initialized, so assigning a new HostIP
	 * later leaves them pointing at the old host.
	 */
	public static  final String UrlUpload="http://"+HostIP+"/api/upload/";
	public static final String UrlFile="http://"+HostIP+"/api/file/";
	public static final String UrlMyFiles="http://"+HostIP+"/api/files/";
	public static final String UrlFilesList="http://"+HostIP+"/api/Attachs/";
	public static final String UrlDeleteMyFiles="http://"+HostIP+"/api/FileRemove/";
	public static final String UrlDeleteFilesList="http://"+HostIP+"/api/AttachRemove/";
	
	
	
	public static String m_strLoginName="";
	public static String m_strPassWord="";
	
	public  static double Longitude = 118.780998;
	public  static double Latitude = 32.059502;
	public  static String globalPro = "江苏省";
	public  static String globalCity = "南京市";
	public  static String globalArea = "鼓楼区";
	/**
	 * Starts as the three parts above joined by hyphens; changing one part does not update it.
	 */
	public  static String globalAdd = "江苏省-南京市-鼓楼区";
	public  static String proviceName = "";
	public  static String cityName = "";
	public  static String areaName = "";
	public  static int lexiangMoney = 0;
	public  static boolean isFansAten = true;
	public  static boolean isRight = false;
	public static boolean exchangeJump = false;
	public static String NewUrl = "http://service.example/";
	public static String OldUrl = "http://legacy.example/bkbladmin/api/";
	/**
	 * Replaces every occurrence of OldUrl with NewUrl and then passes the result to LibSk.urlSk; a
	 * URL without OldUrl reaches that call unchanged.
	 */
	public static String urlChange(String url)
	{
		return LibSk.urlSk( url.replace(OldUrl, NewUrl));
	};
	public static String urlChange(String url,String val)
	{
		return LibSk.urlSk( url.replace(OldUrl, NewUrl),val);
	};
	
	
	public static String gpsAddress = "";
	public static String m_strNickName = "";
	public static String m_id = "";	
	public static String filepath = "";
	public static String userfilepath = "";
	public static String userlogopath = "";
	public static boolean mIsSavePassword = false;
	public static boolean isBegin = true;
	public static String photo_url = "";
	
	public final static int AudioUDPPort=8901; 
	public final static int VideoUDPPort=8902;
    
    public final static int VIDEOLIST=1002;
    
    public final static int MinBufferSize=1024;
    public final static int VideoFPS=15;
    public final static int UPDATE_GAP = 1000;
    
    public final static int  WM_DRAWVOLUME=1;
    public final static int  WM_FINISHLIVECAPTURE=2;
    public final static int  WM_STARTSTREAM=3;
    public final static int  WM_STOPSTREAM=4;
    public final static int  WM_SHOWKPS=5;
    public final static int  WM_CLOSEKPS=6;
    public final static int  WM_GET_FRIENDS=7;
    public final static int  WM_GET_RTSPURL=8;
    public final static int  WM_ServiceDown=9;
    public final static int  WM_HTTPFinish=10; 
    public final static int  WM_HTTPSHOWP = 11; 
    public final static int  WM_HTTPERROR=12;
    public final static int  WM_HTTPCONFIRM  =13;
    public final static int  AUDIOLIST=1003;
    public final static int  PHOTOLIST=1001;
  
    
    public final static int SAVEAUTO=1011;
    public static int SAVEAUTOID = 0;
	public final static int SAVEMANUAL=1012;
	public final static int UPDATE_PROGRESS=1025;
	public final static int UPLOAD_COMPLETE=1026;
	public final static int UPLOAD_FAILED=1027;
	public final static int UPLOAD_CANCEL=1028;
	public static File UploadFile = null;
	public static String FileTime="";
	public static int UPLoadID=0;
	public static int isSupport264 = 0;
	public static int Swidth = 0;
	public static int Sheight =0;
	
	 public static ArrayList<String> pathList = new ArrayList<String>();
	
	public static int LoginOrRegister=1;
	
	public static int VideoWidth = 640;
	public static int VideoHeight = 480;
	
	public static String bwUserID="0";
	
	
	public static boolean IsServiceDied = false;
	public static String MSGIP="192.168.220.112";
	public static int iUserID = 0;
	public static String PLAYURL = "";
	
	/**
	 * Formats the current local time on a 12-hour clock, with the am/pm marker before the hour in
	 * the default locale's text.
	 */
	public static String getTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.getTimeInMillis();
        return df.format(calendar.getTime());
    }

	/**
	 * The micro thumbnail of the first video row's id. Returns null when the query yields no cursor
	 * or no rows, or when the first row's id is null.
	 */
	public static Bitmap getVideoThumbnail(ContentResolver cr, Uri uri) {
		Bitmap bitmap = null;
		String[] proj = { MediaStore.Video.VideoColumns._ID };
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Cursor cursor = cr.query(uri, proj, null, null, null);
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			String id = cursor.getString(cursor.getColumnIndex(proj[0]));
			if (id != null) {
				cursor.close();
				// The _ID column holds the numeric row id, which the thumbnail lookup needs as a
				// long; parseLong throws NumberFormatException on non-numeric text.
				long videoId = Long.parseLong(id);
				bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, videoId,
						MediaStore.Video.Thumbnails.MICRO_KIND, options);
			}
		}
		return bitmap;
	}

	/**
	 * Encodes each char as two bytes, low byte first, which is the order bytesToChars reads back.
	 */
	public static byte[] getBytes(char[] chars) {
		Charset cs = Charset.forName("UTF-16LE");
		CharBuffer cb = CharBuffer.allocate(chars.length);
		cb.put(chars);
		((Buffer) cb).flip();
		ByteBuffer bb = cs.encode(cb);
		return bb.array();
	}

	/**
	 * Expects an even byte count; each (low, high) pair becomes one char, so {0x41, 0x00} gives
	 * 0x0041.
	 */
	public static char[] bytesToChars(byte[] bytes) {
		char[] chars = new char[bytes.length / 2];
		for (int b = 0, c = 0; b < bytes.length;)
			chars[c++] = (char) ((bytes[b++] & 0xff) + ((bytes[b++] & 0xff) << 8));
		return chars;
	}

	/**
	 * Writes the bytes in big-endian order: i=0 uses offset 8 and i=1 uses offset 0, so 0x1234
	 * becomes {0x12, 0x34}.
	 */
	public static byte[] short2byte(short s) {
		byte[] b = new byte[2];
		for (int i = 0; i < 2; i++) {
			int offset = (b.length - 1 - i) * 8;
			b[i] = (byte) ((s >> offset) & 0xff);
		}
		return b;
	}

	public static short getShort(byte[] buf, int offset) {
		// Inverse of short2byte; the first byte sign-extends when shifted, but the cast keeps only
		// the low 16 bits, so {0xFF, 0x80} gives 0xFF80.
		return (short) ((buf[offset] << 8) | (buf[offset + 1] & 0xff));
	}
	
	// Big-endian; the first byte is always treated as the top byte of a 4-byte int
	public static int convertBtoInt(byte[] b) {
		int value = 0;
		for (int i = 0; i < b.length; i++) {
			// A shorter array fills only the top bytes: {0x01, 0x02} gives 0x01020000, not 0x0102.
			int shift = (3 - i) * 8;
			value += (b[i] & 0x000000FF) << shift;
		}
		return value;
	}
	
	/**
	 * Lays out the header as bytes 0-2 the letters M, S and Q, byte 3 zero and byte 4 TransType,
	 * then sendID (4 bytes), cmd (2), the fixed bytes 0 and 9, UDPId (4) and TCPLength (2), each
	 * written high byte first.
	 */
	public static byte[] BuildMSQHead(int sendID,short cmd,int UDPId,short TCPLength)
	{
		 byte[] packet=new byte[SizeofMSQHead];
		 packet[0]=(byte)'M';
		 packet[1]=(byte)'S';
		 packet[2]=(byte)'Q';
		 packet[3]=(byte)0;
		 packet[4]=TransType;
		 packet[5]=(byte)((sendID>>24)&0xff);
		 packet[6]=(byte)((sendID>>16)&0xff);
		 packet[7]=(byte)((sendID>>8)&0xff);
		 packet[8]=(byte)(sendID&0xff);
		 packet[9]=(byte)((cmd>>8)&0xff);
		 packet[10]=(byte)(cmd&0xff);
		 packet[11]=(byte)0;
		 packet[12]=(byte)9;
		 packet[13]=(byte)((UDPId>>24)&0xff);
		 packet[14]=(byte)((UDPId>>16)&0xff);
		 packet[15]=(byte)((UDPId>>8)&0xff);
		 packet[16]=(byte)(UDPId&0xff);
		 packet[17]=(byte)((TCPLength>>8)&0xff);
		 packet[18]=(byte)((TCPLength)&0xff);
		 return packet;
	
		
	}
	
	
	/**
	 * Returns the MD5 of the string's UTF-8 bytes as 32 lowercase hex digits.
	 */
	public static String getMD5Str(String str) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();

            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            // A missing MD5 algorithm ends the whole process rather than returning to the caller.
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            // toHexString drops leading zeros, so byte 0x0A alone would give "a"; the padding
            // keeps every byte at two digits ("0a").
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }

        return md5StrBuff.toString();
    }
}
