/*
 * Collects a phone number and requests an SMS code for it. A tap on the get-code button checks the
 * number with RegexUtils.isMobileExact, starts a 60-second countdown on that button, then posts
 * the number. A network failure stops the countdown and restores the button. The register button
 * opens LoginActivity.
 */
package com.melrito.app.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.melrito.app.R;
import com.melrito.app.base.BaseActivity;
import com.melrito.app.utils.CountDownTimerUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_get_code)
    TextView tv_get_code;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private boolean isShowPwd = false;
    /**
     * Created lazily on the first valid tap and reused after that: 60000 ms in total with a 1000
     * ms tick, so 60 ticks. getCode's error callback calls into it, so it must exist before
     * getCode runs, which onClick ensures.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    @Override
    public int getLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void setUp() {
        tvTitle.setText("注册");
    }

    @OnClick({R.id.tv_get_code, R.id.tv_register, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_code:
                // An invalid number only shows a toast; no countdown starts and no request is
                // sent.
                if (RegexUtils.isMobileExact(etPhone.getText().toString().trim())) {
                    if (mCountDownTimerUtils == null) {
                        mCountDownTimerUtils = new CountDownTimerUtils(tv_get_code, 60000, 1000);
                    }
                    // The countdown starts before the request is sent, and it is reset if
                    // sending fails.
                    mCountDownTimerUtils.start();
                    getCode(etPhone.getText().toString().trim());
                } else {
                    ToastUtils.showShort("请输入正确的手机号");
                }
                break;
            case R.id.tv_register:
                // LoginActivity is started on top, and this screen stays on the back stack.
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }

    /**
     * Sends the phone number as a form parameter. The response is only logged; a request that
     * fails on the network says so and resets the countdown.
     */
    private void getCode(String phone) {
        mDialog.show();
        OkHttpUtils
                .post()
                .url("https://api.example/login/send-sms")
                .addHeader("Accept", "application/json;q=1.0,*/*;q=0.1")
                .addHeader("xl-api-type", "android")
                .addParams("phonenumber", phone)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        // CountDownTimer.cancel does not call onFinish. The explicit onFinish call
                        // that follows restores the button right away instead of leaving it
                        // mid-countdown.
                        mCountDownTimerUtils.cancel();
                        mCountDownTimerUtils.onFinish();
                        ToastUtils.showShort("接口请求失败,请稍后再试!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        // A response the server rejects still lands here, so the countdown keeps
                        // running.
                        Log.d("getCode", response);
                    }
                });
    }
}
