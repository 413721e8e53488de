/*
 * Integer keys for first and second clockwise and inverse cases: 1 and 3 are inverse, 2 and 4 are
 * clockwise.
 */
package com.bridalin.streetsnap.ui.utils;

public class Constants {

	public static final int KEY_FIRST_CLOCKWISE = 2;
	public static final int KEY_FIRST_INVERSE = 1;
	public static final int KEY_SECOND_CLOCKWISE = 4;
	public static final int KEY_SECOND_INVERSE = 3;
}
