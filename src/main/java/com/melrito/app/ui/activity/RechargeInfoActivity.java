/*
 * Shows an order passed in through intent extras and pays for it with Alipay or WeChat. The pay
 * button posts the order number and a pay type to the server, and the returned pay_sign goes one
 * of two ways. For Alipay, PayTask runs on a worker thread and its result comes back through
 * mHandler on the main thread. For WeChat, a PayReq is sent through api, and the outcome arrives
 * as a PayResultData event in getWXResult, which is why setUp registers with EventBus and
 * onDestroy unregisters. Both success paths open PayResultActivity with the order number and then
 * finish.
 */
package com.melrito.app.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.melrito.app.Constants;
import com.melrito.app.R;
import com.melrito.app.alipay.AuthResult;
import com.melrito.app.alipay.PayResult;
import com.melrito.app.base.BaseActivity;
import com.melrito.app.entity.request.OrderSnRequest;
import com.melrito.app.entity.response.PayOrderResponse;
import com.melrito.app.entity.response.PayResultData;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeInfoActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_order_sn)
    TextView tvOrderSN;
    @BindView(R.id.iv_wx_check)
    ImageView ivWxCheck;
    @BindView(R.id.iv_ali_check)
    ImageView ivAliCheck;
    @BindView(R.id.tv_recharge)
    TextView tvRecharge;
    /**
     * Chosen method: the WeChat check sets 1 and the Alipay check sets 2. It starts at 2, the same
     * value an Alipay tap sets.
     */
    private int payFlag = 2;
    private String order_sn;
    private String order_type;
    private double actual_price;

    private IWXAPI api;
    /**
     * These are Message.what codes that mHandler switches on.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Filled from the pay response. For Alipay it is the whole order string handed to payV2, and
     * for WeChat it becomes the request signature.
     */
    private String pay_sign;

    @Override
    public int getLayout() {
        return R.layout.activity_recharge_info;
    }

    @Override
    protected void setUp() {
        tvTitle.setText("充值");
        order_sn = getIntent().getStringExtra("order_sn");
        order_type = getIntent().getStringExtra("order_type");
        // The caller must put actual_price as a numeric string. A missing extra throws, and so
        // does text that is not a number. The shown amount is the parsed double, so "10" is
        // displayed as "￥10.0".
        actual_price = Double.parseDouble(getIntent().getStringExtra("actual_price"));
        tvAmount.setText("￥" + actual_price);
        tvType.setText(order_type);
        tvOrderSN.setText(order_sn);

        // The response callback needs api already created and registered, because it calls
        // isWXAppInstalled and, through wechatPay, sendReq.
        api = WXAPIFactory.createWXAPI(this, Constants.WXAPPID);
        api.registerApp(Constants.WXAPPID);

        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // setUp from failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @OnClick({R.id.iv_ali_check, R.id.iv_wx_check, R.id.tv_recharge, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_wx_check:
                ivWxCheck.setImageResource(R.mipmap.checked);
                ivAliCheck.setImageResource(R.mipmap.checked_non);
                payFlag = 1;
                break;
            case R.id.iv_ali_check:
                ivWxCheck.setImageResource(R.mipmap.checked_non);
                ivAliCheck.setImageResource(R.mipmap.checked);
                payFlag = 2;
                break;
            case R.id.tv_recharge:
                // Pay type 11 is sent only when payFlag is 2 and order_sn is non-empty. Every
                // other case sends 31, which the response handler treats as WeChat.
                if (payFlag == 2 && ObjectUtils.isNotEmpty(order_sn)) {
                    payOrderApi(order_sn, 11);
                } else {
                    payOrderApi(order_sn, 31);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in setUp. Without it, EventBus would keep the finished
        // activity and could still deliver getWXResult to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posts an OrderSnRequest as JSON, with the user token in a header, while mDialog is shown.
     * Both callbacks dismiss the dialog. A network error is only logged. A non-zero errorCode does
     * nothing visible, and an unparsable body is caught and printed.
     */
    private void payOrderApi(String goods_sn, final int paytype) {
        mDialog.show();
        OkHttpUtils
                .postString()
                .url("https://api.example/pay/order")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android")
                .addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .content(new Gson()
                        .toJson(new OrderSnRequest(
                                goods_sn,
                                paytype)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Log.d("payOrderApi", "onError");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        Log.d("payOrderApi", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // If errorCode is missing, getInt throws a JSONException, which the
                            // catch below absorbs.
                            if (obj.getInt("errorCode") == 0) {
                                PayOrderResponse data = new Gson().fromJson(response, PayOrderResponse.class);
                                pay_sign = data.getData().getPay_sign();
                                // This branches on the paytype captured for this request, not on
                                // the current payFlag. A method tapped while the request is
                                // pending therefore does not change where the result goes.
                                if (paytype == 11) {
                                    alipay(pay_sign);
                                } else {
                                    if (!api.isWXAppInstalled()) {
                                        ToastUtils.showShort("请先安装微信");
                                    } else {
                                        wechatPay(data);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the WeChat request from the response fields, reusing pay_sign as the signature, with
     * a fixed package value. This method does not see the payment outcome; only getWXResult reacts
     * to it.
     */
    private void wechatPay(PayOrderResponse data) {
        PayReq request = new PayReq();
        request.appId = data.getData().getAppid();
        request.partnerId = data.getData().getPartnerid();
        request.prepayId = data.getData().getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = data.getData().getNoncestr();
        request.timeStamp = data.getData().getTimestamp();
        request.sign = data.getData().getPay_sign();
        api.sendReq(request);
    }

    /**
     * A Handler built with no Looper argument binds to the creating thread's looper. The field is
     * initialized as the activity is constructed on the main thread, so payThread's result is
     * handled where startActivity and toasts can run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent mIntent = new Intent(RechargeInfoActivity.this, PayResultActivity.class);
                        mIntent.putExtra(PayResultActivity.PAGEFLAG, order_sn);
                        startActivity(mIntent);
                        // Finishing removes the paid order screen, so going back does not return
                        // to it.
                        finish();
                    } else {
                        ToastUtils.showShort("支付失败");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // The toast text includes the AuthResult's string form.
                        ToastUtils.showShort("授权成功:" + authResult);
                    } else {
                        ToastUtils.showShort("授权失败:" + authResult);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * payV2 blocks until the payment flow ends, so it runs on a fresh thread and hands its result
     * to mHandler rather than touching views.
     */
    private void alipay(final String pay_sign) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeInfoActivity.this);
                Map<String, String> result = alipay.payV2(pay_sign, true);
                // Setting what to SDK_PAY_FLAG routes the result map into the pay branch of
                // mHandler.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Only a successful event acts; a failed one is ignored here, and the screen stays open for
     * another try.
     */
    @Subscribe
    public void getWXResult(PayResultData data) {
        if (data.isSuccess()) {
            Intent mIntent = new Intent(this, PayResultActivity.class);
            mIntent.putExtra(PayResultActivity.PAGEFLAG, order_sn);
            startActivity(mIntent);
            finish();
        }
    }
}
