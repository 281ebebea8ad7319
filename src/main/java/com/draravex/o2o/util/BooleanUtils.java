/*
 * Offers not as a method form of the ! operator.
 */
package com.draravex.o2o.util;

public class BooleanUtils {
	public static boolean not(boolean bool){
		return !bool;		
	}
}
