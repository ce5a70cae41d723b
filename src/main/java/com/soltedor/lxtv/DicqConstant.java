/*
 * Holds compile-time defaults: an IP address, a MAC address, two ports, a local user name and the
 * int prortait.
 */
package com.soltedor.lxtv;

public class DicqConstant {
	public static final String DEFAULTIP="192.168.3.40";
	public static final String DEFAULTMAC="02:00:00:00:00:01";
	public static final int DEFAULTPORT=3888;
	public static final int DEFAULTTCPPORT=3889;
	public static final String LOCALNAME="demouser";
	public static final int prortait=1;
}
