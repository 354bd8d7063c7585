/*
 * Null-tolerant checks: non-empty, and equality where two nulls count as equal.
 */
package com.global.sdk.util;

public class StringUtils {
	public static boolean isNoEmpty(String s) {
		return s != null && s.length() > 0;
	}

	public static boolean isEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
