/*
 * Replaces only the top padding, keeping the left, right and bottom values.
 */
package com.galvovex.product.util;

import android.view.View;

public class ViewPaddingUtils {
    public static void setPaddingTop(View view, int top) {
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }
}
