/*
 * Sends a member task, together with the cached account's uid, to the member server's /task path
 * and shows the reply.
 */
package com.galvovex.product.util;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.memberCenter.beans.Account;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 把会员任务连同登录账户提交给会员服务器，并提示服务器的答复
 */
public class TaskSubmitUtil {
    public enum TaskType {
        BROWSE_NEWS_TIME
    }

    public void submitTask(final Context context, TaskType taskType) {
        // The Application must already have run onCreate, because the account and the server
        // address come from it.
        ReaderApplication app = ReaderApplication.getInstance();
        Account account = app.getAccountInfo();
        // Without a login or account data, nothing is sent and no toast appears.
        if (account == null || account.getData() == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", account.getData().getUid());
        // The server receives the constant's name, for example "BROWSE_NEWS_TIME".
        params.put("task", taskType.name());
        HttpUtils.post(app.memberServer + "/task", params, new HttpUtils.Callback() {
            @Override
            public void onResult(JSONObject result) {
                // Runs on the main thread; null means the request failed.
                ToastUtils.show(context, result == null ? "任务提交失败" : result.optString("msg"));
            }
        });
    }
}
