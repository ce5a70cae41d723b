/*
 * Holds two static right and wrong counters, both starting at zero.
 */
package com.soltedor.exam;

public class ExamRecord {
	public static int rightnum=0;
	public static int wrongnum=0;
}
