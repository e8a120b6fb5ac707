/*
 * Logs a member in with phone and password. The login button calls login, which checks both fields
 * and posts them to the member server's /login path. The answer is handled on the main thread. On
 * success it stores the response, marks the process logged in, keeps the extra value and closes
 * with RESULT_OK.
 */
package com.galvovex.product.memberCenter.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.util.HttpUtils;
import com.galvovex.product.util.ToastUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号加密码登录：会员服务器答复成功后保存账户，返回 RESULT_OK
 */
public class NewLoginActivity extends BaseActivity {
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.btn_login)
    Button btnLogin;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_login;
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "登录";
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    private void login() {
        // Only the phone is trimmed; spaces in the password count as part of it.
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (phone.length() == 0) {
            ToastUtils.show(this, "请输入手机号");
            return;
        }
        if (password.length() == 0) {
            ToastUtils.show(this, "请输入密码");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", password);
        HttpUtils.post(readerApp.memberServer + "/login", params, new HttpUtils.Callback() {
            @Override
            public void onResult(JSONObject result) {
                // A null result means the request, the read or the JSON parse failed; it does not
                // mean the login was rejected.
                if (result == null) {
                    ToastUtils.show(NewLoginActivity.this, "网络连接失败");
                } else if (!result.optBoolean("success")) {
                    // The server's msg is shown as it is; a missing msg shows an empty toast.
                    ToastUtils.show(NewLoginActivity.this, result.optString("msg"));
                } else {
                    // The whole response text is passed on, not only its data part.
                    saveAccount(result.toString());
                    // Sets the same static flag that ReaderApplication computes at startup, so the
                    // flag reflects this login without a restart.
                    ReaderApplication.isLogin = true;
                    // A missing extra becomes an empty string here.
                    readerApp.loginExtra = result.optString("extra");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
