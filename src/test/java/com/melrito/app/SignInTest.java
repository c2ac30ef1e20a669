/*
 * Covers the login and register screens against the test server. A code is requested for a phone
 * number, read back through api.lastCode and typed in. A right code stores the token in
 * Constants.TOKEN and in SPUtils. The next screen depends on whether the account has a merchant
 * bound. Each check before sending shows its own toast: phone format, empty code and wrong code.
 */
package com.melrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.melrito.app.ui.activity.BindingMerchantActivity;
import com.melrito.app.ui.activity.LoginActivity;
import com.melrito.app.ui.activity.RegisterActivity;

import org.junit.Test;

import java.time.Duration;

public class SignInTest extends AppTest {

    @Test
    public void rightCodeSavesTokenAndOpensHomeForBoundUser() throws Exception {
        String phone = "13900010011";
        // The account is bound to a merchant under its own token, then TOKEN is cleared so the
        // login screen starts signed out.
        Constants.TOKEN = api.signIn(phone);
        post("user/merchant-bind", "{\"merchant_code\":\"M1001\"}");
        Constants.TOKEN = "";
        LoginActivity login = launch(LoginActivity.class);
        TextView getCode = login.findViewById(R.id.tv_get_code);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        click(getCode);
        // The resend countdown starts on the click; idling the main looper 60 s runs it out and
        // restores the label.
        assertEquals("60s后重发", getCode.getText().toString());
        waitForToast("验证码已发送");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", getCode.getText().toString());

        ((EditText) login.findViewById(R.id.et_code)).setText(api.lastCode(phone));
        click(login.findViewById(R.id.tv_login));
        assertEquals(MainActivity.class, next(login).getClass());
        assertFalse(Constants.TOKEN.isEmpty());
        assertEquals(Constants.TOKEN, SPUtils.getInstance().getString("token"));
        assertTrue(SPUtils.getInstance().getBoolean("isbind_merchant"));
    }

    @Test
    public void badPhoneEmptyCodeWrongCodeAndUnboundUser() {
        String phone = "13900010012";
        LoginActivity login = launch(LoginActivity.class);
        EditText etPhone = login.findViewById(R.id.et_phone), etCode = login.findViewById(R.id.et_code);
        TextView getCode = login.findViewById(R.id.tv_get_code);
        etPhone.setText("12345678901");
        click(getCode);
        // The toast is read without waiting, and the label never starts counting, so the malformed
        // number is stopped before any request.
        assertEquals("请输入正确的手机号", toast());
        assertEquals("获取验证码", getCode.getText().toString());

        etPhone.setText(phone);
        click(login.findViewById(R.id.tv_login));
        // A right phone with an empty code field is stopped on the spot.
        assertEquals("请输入验证码", toast());

        click(getCode);
        waitForToast("验证码已发送");
        // A code the server did not issue brings the wrong-code answer.
        etCode.setText("12345");
        click(login.findViewById(R.id.tv_login));
        waitForToast("验证码错误");

        etCode.setText(api.lastCode(phone));
        click(login.findViewById(R.id.tv_login));
        assertEquals(BindingMerchantActivity.class, next(login).getClass());
        // This account was never bound, so login opens the binding screen; the default true makes
        // the check fail unless false was really stored.
        assertFalse(SPUtils.getInstance().getBoolean("isbind_merchant", true));
    }

    @Test
    public void registerPostsPhoneForCodeAndOpensLogin() {
        RegisterActivity register = launch(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.et_phone)).setText("13900010013");
        click(register.findViewById(R.id.tv_get_code));
        // Waiting until the server holds a code for this number shows the phone was posted before
        // register is tapped.
        waitFor(() -> api.lastCode("13900010013") != null);
        click(register.findViewById(R.id.tv_register));
        assertEquals(LoginActivity.class, next(register).getClass());
    }

    /** Waits for the screen that the answers from the server make the activity start. */
}
