/*
 * Reports whether text is null or holds only whitespace.
 */
package com.galvovex.mobile.common;

public class StringUtils {
    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }
}
