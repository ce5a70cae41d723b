/*
 * Orders strings by plain String.compareTo, which compares UTF-16 code units and is
 * case-sensitive.
 */
package io.vov.vitamio.activity;

import java.util.Comparator;

class CustomComparator implements Comparator<String> {
	public int compare(String str1, String str2){
		return str1.compareTo(str2);
	}
}
