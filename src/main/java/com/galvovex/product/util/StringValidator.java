package com.galvovex.product.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户字符串是否可用：非空且是 JSON 对象
 */
public class StringValidator {
    /**
     * Parses only as a test. An array such as "[]" or plain text returns false, and any JSON
     * object returns true.
     */
    public static boolean isValid(String value) {
        if (value == null || value.trim().length() == 0) {
            return false;
        }
        try {
            new JSONObject(value);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
