/*
 * Builds signed tokens for URLs. gen packs a version byte, the current Unix time in seconds and a
 * folded digest of the URL path plus client ip into one 16-byte block. It encrypts that block with
 * the caller's key and returns uppercase hex, which liveSk appends to the URL. urlSk instead
 * digests the last path segment, the sorted query pairs and a fixed suffix.
 */
package com.soltedor.lxtv;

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

	public LibSk() {

	}

	public String genByVersion1(String url, String key) {
		return gen(1, url, key, "");
	}

	public static String genByVersion2(String url, String key, String ip) {
		return gen(2, url, key, ip);

	}

	private static String gen(int version, String url, String key, String ip) {
		// Layout is byte 0 version, bytes 1-2 zero, bytes 3-6 time, bytes 7-14 digest and byte 15
		// zero; 16 bytes is exactly one AES block, which NoPadding requires.
		byte[] skRawBytes = new byte[16];
		skRawBytes[0] = (byte) version;
		// current time in seconds, written at offset 3
		byte[] timeStampBytes = ByteBuffer.allocate(4)
				.putInt((int) (new Date().getTime() / 1000)).array();
		System.out.println("time = "
				+ (int) (new Date().getTime() / 1000));
		// ByteBuffer writes big-endian, so the most significant byte of the seconds lands at
		// offset 3.
		System.arraycopy(timeStampBytes, 0, skRawBytes, 3, 4);

		// folded digest of path and ip, written at offset 7
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("");
		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		}
		if (md != null) {

			md.update((getURI(url) + ip).getBytes());
			byte[] digestBytes = md.digest();
			System.out.println("Raw key md5 is:\t" + getURI(url) + ip + ""
					+ byteToHexString(digestBytes));
			// Folds 16 digest bytes to 8 by XOR-ing byte i with byte i+8, so the digest must be at
			// least 16 bytes long.
			for (int i = 0; i < 8; i++) {
				digestBytes[i] ^= digestBytes[i + 8];
			}
			System.arraycopy(digestBytes, 0, skRawBytes, 7, 8);

			System.out.println("Raw key is:\t" + byteToHexString(skRawBytes));
			byte[] encryptedKey = null;
			try {
				// The key's bytes become the AES key, so they must number 16, 24 or 32; otherwise
				// the exception is printed, encryptedKey stays null and gen returns null.
				encryptedKey = encrypt(key.getBytes(), skRawBytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return byteToHexString(encryptedKey);
		}
		return null;
	}

	private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec,
				new IvParameterSpec(new byte[cipher.getBlockSize()]));
		return cipher.doFinal(clear);
	}

	private static String getURI(String url) {
		int idx = url.indexOf('?');
		String ret;
		if (idx == -1)
			ret = url;
		else
			ret = url.substring(0, idx);
		idx = ret.indexOf("//");
		if (idx == -1)
			idx = 0;
		else
			idx += 2;
		idx = ret.indexOf('/', idx);
		if (idx != -1) {
			ret = ret.substring(idx);
		}
		return ret;

	}

	/**
	 * Two uppercase hex digits per byte, so bytes 0x0A and 0xFF give "0AFF"; masking with 0xFF
	 * keeps negative bytes positive.
	 */
	private static String byteToHexString(byte[] data) {
		String ret;
		if (data == null)
			return null;
		ret = "";
		Log.i("Leng", data.length + "");
		for (int j = 0; j < data.length; j++) {

			String temp = Integer.toHexString(0xFF & data[j]).toUpperCase();
			ret += (temp.length() == 1 ? "0" + temp : temp);
		}
		return ret;
	}

	public static String liveSk(String url, String key, String ip) {
		return url + "" + genByVersion2(url, key, ip);
	}

	// signs the last path segment, the sorted parameters and a shared salt
	public static String urlSk(String url) {
		String lowerUrl = url.toLowerCase();
		// The digest uses the lowercased text, but the returned URL keeps its case. A URL ending
		// in a bare '?' splits into one part, since split drops trailing empty strings, and takes
		// the else branch.
		String[] s = lowerUrl.split("\\?");
		String surl = "";
		if (s.length > 1) {
			String[] sd = s[0].split("/");
			surl += sd[sd.length - 1];
			String[] gd = s[1].split("&");
			Arrays.sort(gd, new CustomComparator());
			for (int i = 0; i < gd.length; i++) {
				gd[i] = gd[i].replace('=', '-');
				if (i != 0) {
					surl += "+" + gd[i];
				} else {
					surl += "!!?" + gd[i];
				}
			}
			surl += "URL_SALT_PLACEHOLDER";
			MessageDigest md = null;
			try {
				md = MessageDigest.getInstance("");
			} catch (NoSuchAlgorithmException e) {

				e.printStackTrace();
			}
			md.update((surl).getBytes());
			byte[] digestBytes = md.digest();

			return url + "&val=" + byteToHexString(digestBytes);
		} else {
			// Without a query the input is the last segment, "!!?" and the suffix, and val is
			// attached with '?'.
			String[] sd = lowerUrl.split("/");
			surl += sd[sd.length - 1];
			surl += "!!?" + "URL_SALT_PLACEHOLDER";
			MessageDigest md = null;
			try {
				md = MessageDigest.getInstance("");
			} catch (NoSuchAlgorithmException e) {

				e.printStackTrace();
			}
			md.update((surl).getBytes());
			byte[] digestBytes = md.digest();

			return url + "?val=" + byteToHexString(digestBytes);
		}
	}
	
	/**
	 * Computes the same digest as urlSk(String) but returns only its hex string, not the URL.
	 */
	public static String urlSk(String url,String val) {
		String lowerUrl = url.toLowerCase();
		String[] s = lowerUrl.split("\\?");
		String surl = "";
		if (s.length > 1) {
			String[] sd = s[0].split("/");
			surl += sd[sd.length - 1];
			String[] gd = s[1].split("&");
			Arrays.sort(gd, new CustomComparator());
			for (int i = 0; i < gd.length; i++) {
				gd[i] = gd[i].replace('=', '-');
				if (i != 0) {
					surl += "+" + gd[i];
				} else {
					surl += "!!?" + gd[i];
				}
			}
			surl += "URL_SALT_PLACEHOLDER";
			MessageDigest md = null;
			try {
				md = MessageDigest.getInstance("");
			} catch (NoSuchAlgorithmException e) {

				e.printStackTrace();
			}
			md.update((surl).getBytes());
			byte[] digestBytes = md.digest();
			url+= "&val=" + byteToHexString(digestBytes);
			return  byteToHexString(digestBytes);
		} else {
			String[] sd = lowerUrl.split("/");
			surl += sd[sd.length - 1];
			surl += "!!?" + "URL_SALT_PLACEHOLDER";
			MessageDigest md = null;
			try {
				md = MessageDigest.getInstance("");
			} catch (NoSuchAlgorithmException e) {

				e.printStackTrace();
			}
			md.update((surl).getBytes());
			byte[] digestBytes = md.digest();
			url+= "?val=" + byteToHexString(digestBytes);
			return  byteToHexString(digestBytes);
		}
	}

}
