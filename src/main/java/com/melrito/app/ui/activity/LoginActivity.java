/*
 * Phone-number login in three async steps. An SMS code is requested, with a countdown on the
 * button. Phone and code are posted to get a session token. The token is then used to ask whether
 * a merchant is bound. The token goes into Constants.TOKEN and SharedPreferences before the bind
 * check, because that request sends it in its header. The bind check opens MainActivity or
 * BindingMerchantActivity and saves the result under Constants.ISBIND. Login stays blocked while
 * an SMS or login request is running.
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

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.melrito.app.Constants;
import com.melrito.app.MainActivity;
import com.melrito.app.R;
import com.melrito.app.base.BaseActivity;
import com.melrito.app.entity.request.LoginRequest;
import com.melrito.app.entity.request.PhoneNumber;
import com.melrito.app.entity.response.LoginResponse;
import com.melrito.app.entity.response.MerchantIsBindResponse;
import com.melrito.app.utils.CountDownTimerUtils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    /**
     * Created on the first code request and reused after that, so repeated taps restart one timer
     * rather than stacking several.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    @Override
    public int getLayout() {
        return R.layout.activity_login_;
    }

    @Override
    protected void setUp() {

    }

    @OnClick({R.id.tv_get_code, R.id.tv_login})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                // The code request checks the number with RegexUtils.isMobileExact, while login
                // checks it with isMobileNO below. The two checks are separate and need not accept
                // the same numbers.
                if (RegexUtils.isMobileExact(etPhone.getText().toString().trim())) {
                    if (mCountDownTimerUtils == null) {
                        // Counts down for 60 seconds, updating every 1000 ms. The timer starts
                        // before the request goes out and is reset if sending fails.
                        mCountDownTimerUtils = new CountDownTimerUtils(tvGetCode, 60000, 1000);
                    }
                    //开始计时
                    mCountDownTimerUtils.start();

                    sendSmsApi(etPhone.getText().toString().trim());
                } else {
                    ToastUtils.showShort("请输入正确的手机号");
                }
                break;
            case R.id.tv_login:
                // Checks are in order: phone first, then code, and each failure returns before
                // loginApi so no request goes out.
                if (!isMobileNO(etPhone.getText().toString().trim())) {
                    ToastUtils.showShort("请输入正确的手机号");
                    return;
                }
                if (!ObjectUtils.isNotEmpty(etCode.getText().toString().trim())) {
                    ToastUtils.showShort("请输入验证码");
                    return;
                }

                loginApi(etPhone.getText().toString().trim(), etCode.getText().toString().trim());

                break;
        }
    }

    /**
     * Builds the loading dialog into mDialog, which loginApi later shows again as is. loginApi
     * therefore relies on mDialog having been set before a login tap. Login clicks are blocked
     * until either callback runs.
     */
    private void sendSmsApi(String phone) {

        mDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("验证码已发送")
                .create();
        mDialog.show();
        tvLogin.setClickable(false);

        OkHttpUtils
                .postString()
                .url("https://api.app.example/login/send-sms")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android")
                .addHeader("xl-api-end", "user")
                .content(new Gson().toJson(new PhoneNumber(phone)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Log.d("response_sendSmsApi", "onError");
                        tvLogin.setClickable(true);
                        // Cancelling stops the ticks; calling onFinish directly then runs the
                        // timer's end handling now instead of after the full 60 seconds.
                        mCountDownTimerUtils.cancel();
                        mCountDownTimerUtils.onFinish();
                        ToastUtils.showShort("接口请求失败,请稍后再试!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        Log.d("response_sendSmsApi", response);
                        tvLogin.setClickable(true);
                        // Whatever message the server returns is shown, on success or on a failure
                        // code; unparsable bodies are only printed.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            ToastUtils.showShort(jsonObject.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void loginApi(String phone, String code) {
        // Reuses the dialog built in sendSmsApi, so a code request must have come first in this
        // activity.
        mDialog.show();
        tvLogin.setClickable(false);
        OkHttpUtils
                .postString()
                .url("https://api.app.example/login")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android")
                .addHeader("xl-api-end", "user")
                .content(new Gson().toJson(new LoginRequest(phone, code)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only clears the dialog and re-enables login; no
                        // message is shown.
                        mDialog.dismiss();
                        tvLogin.setClickable(true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        tvLogin.setClickable(true);
                        // the response carries the session token, so it is not logged
                        Log.d("response_loginApi", "response received");
                        LoginResponse loginResp = new Gson().fromJson(response, LoginResponse.class);
                        if (loginResp.getErrorCode() == 0) {
                            // Saved both in memory for the requests that follow in this run and in
                            // SharedPreferences under "token" so it lasts past a restart.
                            String token = loginResp.getData().getToken();
                            Constants.TOKEN = token;
                            SPUtils.getInstance().put("token", Constants.TOKEN);
                            // Called only after Constants.TOKEN is set, since goPage sends it as
                            // its xl-api-key header.
                            goPage();
                        } else {
                            ToastUtils.showShort(loginResp.getMessage());
                        }
                    }
                });
    }

    /**
     * A POST with no body that only carries headers. isbind equal to 1 goes to MainActivity; any
     * other value goes to BindingMerchantActivity. The flag is saved under Constants.ISBIND either
     * way. LoginActivity is not finished here, so it stays on the back stack.
     */
    private void goPage() {

        OkHttpUtils
                .post()
                .url("https://api.app.example/user/merchant-isbind")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android")
                .addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort("接口请求失败,请稍后再试!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MerchantIsBindResponse data = new Gson().fromJson(response, MerchantIsBindResponse.class);
                        if (data.getData().getIsbind() == 1) {
                            SPUtils.getInstance().put(Constants.ISBIND, true);
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        } else {
                            //未绑定
                            SPUtils.getInstance().put(Constants.ISBIND, false);
                            startActivity(new Intent(LoginActivity.this, BindingMerchantActivity.class));
                        }
                    }
                });

    }

    /**
     * The pattern needs a leading 1, one character from the bracketed class, one digit, then 4 to
     * 8 more digits. That gives lengths 7 to 11, so "13812345678" (11 digits) matches while a
     * 12-digit number does not.
     */
    public boolean isMobileNO(String mobiles) {
        //正则表达式
        Pattern p = Pattern.compile("^1[3|4|5|6|7|8][0-9]\\d{4,8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so it stops updating tvGetCode once the activity is
        // destroyed; the null check covers users who never asked for a code.
        if (mCountDownTimerUtils!=null)
        mCountDownTimerUtils.cancel();
    }

}
