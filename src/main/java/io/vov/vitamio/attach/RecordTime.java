/*
 * Two shared static long values, both starting at zero, that any code can read or set.
 */
package io.vov.vitamio.attach;

public class RecordTime {

	public static long firstTime =0;
	public static long endTime =0;

}
