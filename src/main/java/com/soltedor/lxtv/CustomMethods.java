/*
 * Declares an empty public class with no fields or methods.
 */
package com.soltedor.lxtv;

public class CustomMethods {
	
}
