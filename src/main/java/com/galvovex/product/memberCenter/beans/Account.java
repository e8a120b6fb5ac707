/*
 * Parses a login response JSON into an Account whose nested Data keeps the user fields. Text that
 * is not a JSON object gives null. A valid object without a data object gives an Account whose
 * getData is null, so callers must check both.
 */
package com.galvovex.product.memberCenter.beans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员账户：会员服务器登录应答的 JSON，用户信息在 data 里
 */
public class Account {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * @return 解析出的账户，不是 JSON 对象时为 null
     */
    public static Account objectFromData(String str) {
        try {
            JSONObject json = new JSONObject(str);
            Account account = new Account();
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                account.data = new Data();
                // optString yields an empty string for absent keys. For example,
                // {"data":{"uid":"7"}} gives uid "7" and "" for every other field.
                account.data.uid = data.optString("uid");
                account.data.id = data.optString("id");
                account.data.userid = data.optString("userid");
                account.data.nickname = data.optString("nickname");
                account.data.phone = data.optString("phone");
                account.data.head = data.optString("head");
            }
            return account;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Filled only by objectFromData; there are no setters.
     */
    public static class Data {
        private String uid;
        private String id;
        private String userid;
        private String nickname;
        private String phone;
        private String head;

        public String getUid() {
            return uid;
        }

        public String getId() {
            return id;
        }

        public String getUserid() {
            return userid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public String getHead() {
            return head;
        }
    }
}
