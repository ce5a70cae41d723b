/*
 * Builds signed request tokens in two ways. gen fills a 16-byte block with a version byte, a
 * big-endian Unix time in seconds and eight bytes folded from a digest of the URL path plus an IP.
 * It encrypts the block with AES-CBC under the caller's key and returns uppercase hex, which
 * liveSk appends to the URL. urlSk instead digests the lowercased last path segment and sorted
 * parameters plus a fixed suffix, and appends the hex as a val parameter.
 */
package com.soltedor.livelookback;

import android.util.Log;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LibSk {

	    public String genByVersion1(String url, String key){
	        return gen(1, url, key, "");
	    }

	    public static String genByVersion2(String url, String key, String ip){
	        return gen(2, url, key, ip);
	    }

	    private static String gen(int version, String url, String key, String ip){
	        // Sixteen bytes is exactly one AES block, which NoPadding requires; bytes 1, 2 and 15
	        // stay zero.
	        byte[] sk_raw_byte = new byte[16]; // byte is signed
	    	
	    	sk_raw_byte[0] = (byte)version;
	        
	        // Seconds since the epoch, cast to int, stored big-endian at offsets 3 to 6.
	        byte[] bTimeStamp = ByteBuffer.allocate(4).putInt((int) ((new Date()).getTime()/1000)).array();
	        System.out.println("time = " + (int) (new Date().getTime()/1000));
	        System.arraycopy(bTimeStamp, 0, sk_raw_byte, 3, 4);

	        MessageDigest digest = null;
			try {
				digest = MessageDigest.getInstance("");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			if (null != digest) {
		        digest.update((getURI(url) + ip).getBytes());
		        byte[] bDgiest = digest.digest();
		        System.out.println("Raw key md5 is:\t" + getURI(url) + ip + "" + byteToHexString(bDgiest));
		        // Folds the digest: each of the first eight bytes is XORed with the byte eight
		        // places later, so the digest must be at least sixteen bytes; the result fills
		        // offsets 7 to 14.
		        for (int i = 0; i < 8; i++) {
		            bDgiest[i] ^= bDgiest[i + 8];
		        }

		        System.arraycopy(bDgiest, 0, sk_raw_byte, 7, 8);
		        System.out.println("Raw key is:\t" + byteToHexString(sk_raw_byte));
				byte[] sk = null;
				try {
					// The key's bytes are used directly as the AES key, so its length must be 16,
					// 24 or 32; on failure sk stays null and the method returns null.
					sk = encrypt(key.getBytes(), sk_raw_byte);

				} catch (Exception e) {
					e.printStackTrace();
				}

					return byteToHexString(sk);

			}else{
				return null;
			}

	    }

	    private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
	        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
	        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

	        // The IV is all zeros, one block long.
	        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
	        byte[] encrypted = cipher.doFinal(clear);
	        return encrypted;
	    }

	    private static String getURI(String url){
	        /**
	         * Filter the domain
	         */
	        int idx = url.indexOf('?');
	        String ret="";
	        if(idx == -1)
	            ret = url;
	        else
	            ret = url.substring(0, idx);
	        idx = ret.indexOf("//");
	        if(idx == -1) idx = 0;
	        else          idx+= 2;
	        idx = ret.indexOf('/', idx);
	        if(idx != -1)
	            ret = ret.substring(idx);
	        return ret;
	    }
	    
	    /**
	     * Each byte is masked to 0–255 and written as two uppercase digits, so -1 gives "FF" and
	     * 10 gives "0A".
	     */
	    private static String byteToHexString(byte[] data){
	    	if(data == null){
	    		return null;
	    	}else{    		
	    		String str = "";
	    		Log.i("Leng", "" + data.length);
	    		for (int i = 0; i < data.length; i++) {
	    			String tmp = Integer.toHexString(data[i] & 0xFF).toUpperCase();
					str += (tmp.length() == 1 ? ("0" + tmp) : tmp);
				}
	    		return str;
	    	}
	    }
	    
	    public static String liveSk(String url, String key, String ip){ 
	    	return (url + "" + genByVersion2(url, key, ip));
	    }
	    
	    public static String urlSk(String url){
	    	String LowerUrl= url.toLowerCase();
	    	String method= "";
	    	//需要用到java.security.MessageDigest包
	    	//对url加密码
	    	String[] urlArray = LowerUrl.split("\\?");
	    	if (urlArray.length > 1) {
	    		String[] methodArray = urlArray[0].split("/");
	    		method += methodArray[methodArray.length-1];

	    		//参数
	    		//对参数进行排序
	    		String[] parameters = urlArray[1].split("&");
	    		// Sorting makes the signature independent of the order in which the parameters
	    		// were written.
	    		Arrays.sort(parameters, new CustomComparator());
	    		for(int i = 0; i < parameters.length; ++i) {
	    			//对key和value中间加横线
	    			parameters[i]= parameters[i].replace('=','-');
	    			if (i != 0) 
	    				method+= "+" + parameters[i];
	    			else
	    				method+= "!!?" + parameters[i];
	    		}
	    		method+= "YOUR_URL_SALT";

	    		MessageDigest dg = null;
	    		try {
					dg = MessageDigest.getInstance("");
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
	    		dg.update(method.getBytes());
		        byte[] bDgiest = dg.digest();
	    		return (url+"&val=" + byteToHexString(bDgiest));
	    	} else {
	    		// Without a query, only the last path segment, "!!?" and the suffix are digested,
	    		// and the hex is added with "?val=".
	    		String[] methodArray = LowerUrl.split("/");
	    		method += methodArray[methodArray.length-1];

	    		method+= "!!?YOUR_URL_SALT";

	    		MessageDigest dg = null;
	    		try {
					dg = MessageDigest.getInstance("");
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
	    		dg.update(method.getBytes());
	    		byte[] bDgiest = dg.digest();
	    		return (url+"?val=" + byteToHexString(bDgiest));
	    	}
		}
}
