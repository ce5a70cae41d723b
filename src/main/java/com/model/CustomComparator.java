package com.model;

import java.util.Comparator;

/**
 * Plain String order by UTF-16 code unit. A null str1 throws NullPointerException.
 */
class CustomComparator implements Comparator<String> {
	@Override
	public int compare(String str1, String str2) {
		return str1.compareTo(str2);
	}
}
