/*
 * Receives the response WeChat delivers to this activity through IWXAPI. For a pay response it
 * posts a PayResultData on the default EventBus, holding whether errCode was ERR_OK. It then
 * closes.
 */
package com.melrito.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.melrito.app.Constants;
import com.melrito.app.entity.response.PayResultData;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat opens this screen with the payment result; it is passed on as PayResultData.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is built with the app id from Constants and given the launching intent, which it
        // turns into a call to onReq or onResp on this object.
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.WXAPPID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Any errCode other than ERR_OK, such as a user cancel, is posted as false.
            EventBus.getDefault().post(new PayResultData(resp.errCode == BaseResp.ErrCode.ERR_OK));
        }
        // Runs for every response, pay or not, so the screen closes once the callback is done.
        finish();
    }
}
