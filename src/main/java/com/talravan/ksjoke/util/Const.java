package com.talravan.ksjoke.util;

/**
 * Screen density, filled by KCommand.Init.
 */
public class Const {
	public static float density = 1;
	public static int densityDpi = 160;
}
