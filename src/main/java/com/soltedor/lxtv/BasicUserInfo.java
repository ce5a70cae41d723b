package com.soltedor.lxtv;

/**
 * Static fields holding the current user's details and a code, shared by the whole process; each
 * write replaces the single value everyone sees.
 */
public class BasicUserInfo {
	public static String u_id;
	public static String u_password;

	public static String u_gender;		   
	public static String u_name=null;          
	public static String u_tel ;          
	public static String u_email =null;
	public static String u_username =null;
	public static String address=null;
	public static String is_you=null;
	public static String ip_from=null;
	public static String id=null;
	public static int code;
 
}
