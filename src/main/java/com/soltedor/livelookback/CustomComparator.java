/*
 * Orders strings by String.compareTo, their natural lexicographic order.
 */
package com.soltedor.livelookback;

import java.util.Comparator;

class CustomComparator implements Comparator<String>{   
	@Override  
	public int compare(String s1, String s2) {   
		return s1.compareTo(s2);   
	}
}
