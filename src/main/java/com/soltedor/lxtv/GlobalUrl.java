/*
 * Gathers the account, message, fan, photo and activity endpoint addresses as static strings, each
 * formed by appending a page name to tvenjoy_prefix. The concatenation runs once when the class is
 * initialized, so reassigning tvenjoy_prefix later does not change the other fields.
 */
package com.soltedor.lxtv;

public class GlobalUrl {
	
	public static String tvenjoy_prefix="http://service.example/Transfer/";
	public static String LoginUrl=tvenjoy_prefix+"TransferUserLogin.aspx";
	public static String GetUserinfo=tvenjoy_prefix+"TransferUserInfo.aspx";
	public static String GetMyMsg=tvenjoy_prefix+"TransferGetMyMessageList.aspx";
	public static String SendMsg=tvenjoy_prefix+"TransferGetTheMessage.aspx";
	public static String MyDynamic=tvenjoy_prefix+"TransferGetMyMovingList.aspx";
	public static String GetMyFans=tvenjoy_prefix+"TransferGetFaceList.aspx";
	/**
	 * AddFans and DelFans fix the attention query value at 1 and 0, while AddFanss and DelFanss
	 * name the same page with no query string.
	 */
	public static String AddFans=tvenjoy_prefix+"TransferAttention.aspx?attention=1";
	public static String DelFans=tvenjoy_prefix+"TransferAttention.aspx?attention=0";
	public static String AddFanss=tvenjoy_prefix+"TransferAttention.aspx";
	public static String DelFanss=tvenjoy_prefix+"TransferAttention.aspx";
	public static String Register=tvenjoy_prefix+"TransferRegister.aspx";
	public static String UpdateMessage=tvenjoy_prefix+"TransferEdituser.aspx";
	public static String GetMyPhoto=tvenjoy_prefix+"TransferGetMyPhoto.aspx";
	public static String TransferChecknamess=tvenjoy_prefix+"TransferCheckname.aspx";
	public static String TransferGetPhotoGroup=tvenjoy_prefix+"TransferGetPhotoGroupList.aspx";
	public static String TransferGetTenPhotoList=tvenjoy_prefix+"TransferGetTenPhotoList.aspx";
	public static String TransferGetNearbyMovingList=tvenjoy_prefix+"TransferGetNearbyMovingList.aspx";
	public static String TransferSearchFriend=tvenjoy_prefix+"TransferSearchFriend.aspx";
	public static String TransferGetAllMovingList=tvenjoy_prefix+"TransferGetAllMovingList.aspx";
	public static String TransferGetFaceMovingList=tvenjoy_prefix+"TransferGetFaceMovingList.aspx";
	public static String TransferGetMyFriendGroup=tvenjoy_prefix+"TransferGetMyFriendGroup.aspx";
	public static String TransferGetAttentionList=tvenjoy_prefix+"TransferGetAttentionList.aspx";
	public static String checkPhone=tvenjoy_prefix+"TransferCheckPhone.aspx";
}
