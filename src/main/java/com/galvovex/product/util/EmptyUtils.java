package com.galvovex.product.util;

/**
 * Counts only null or zero-length text as empty; whitespace counts as content.
 */
public class EmptyUtils {
    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }
}
