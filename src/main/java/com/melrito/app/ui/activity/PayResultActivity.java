/*
 * Polls the server for an order's payment outcome and shows it. setUp reads the order number from
 * the intent extra under PAGEFLAG, shows the dialog and starts a Timer. The Timer calls
 * getResultPay at once and then every 500 ms. Each reply's result value is forwarded to mHandler.
 * Result 1 shows the success state and cancels the timer, result 2 shows a toast and closes the
 * page, and result 0 changes nothing, so polling continues. A network error also closes the page,
 * and onDestroy cancels the timer and task.
 */
package com.melrito.app.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.melrito.app.Constants;
import com.melrito.app.R;
import com.melrito.app.base.BaseActivity;
import com.melrito.app.entity.request.PayResultRequest;
import com.melrito.app.entity.response.PayResultResponse;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 支付结果页面
 */
public class PayResultActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ivStatus)
    ImageView ivStatus;
    @BindView(R.id.tvInfo)
    TextView tvInfo;
    private String orderSn = "";

    /**
     * Intent extra key that callers must use to pass the order number this page polls for.
     */
    public final static String PAGEFLAG = "orderSn";
    /**
     * The network callback hands results to this Handler so the UI methods run on the looper of
     * the thread that created the activity. A what value of 1 means success, 2 means failure, and
     * 0 changes nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    success();
                    break;
                case 2:
                    fail();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * The timer is not cancelled here. onDestroy, which runs after finish, stops it.
     */
    private void fail() {
        mDialog.dismiss();
        ToastUtils.showShort("支付失败,请稍后再试");
        finish();
    }

    private void success() {
        // Success stops the polling: the order is paid and nothing more is to be asked.
        if (null != mTimer) {
            mTimer.cancel();
        }
        mDialog.dismiss();
        ivStatus.setVisibility(View.VISIBLE);
        tvInfo.setText("支付成功");
    }

    private Timer mTimer;
    /**
     * Runs on the Timer's background thread, so it only starts a request and leaves all UI work to
     * mHandler.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            getResultPay(orderSn);

        }
    };

    @Override
    public int getLayout() {
        return R.layout.activity_payresult;
    }

    @Override
    protected void setUp() {
        tvTitle.setText("支付结果");

        orderSn = getIntent().getStringExtra(PAGEFLAG);

        mDialog.show();

        mTimer = new Timer();
        // A delay of 0 fires the first check at once. A period of 500 ms issues a new request
        // every half second whether or not earlier ones have answered, so several replies can be
        // in flight.
        mTimer.schedule(mTimerTask, 0, 500);

    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // The timer and its task are cancelled here too, so polling never outlasts the activity.
        super.onDestroy();
        // 关闭定时器
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        // 关闭定时器处理的任务
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }


    public void getResultPay(String orderSn) {

        // Sends the order number as a JSON PayResultRequest body with an explicit UTF-8 JSON media
        // type, together with the token headers.
        OkHttpUtils.postString().url("https://user.shop.example/order/get-pay-result").addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android")
                .addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .content(new Gson().toJson(new PayResultRequest(orderSn)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any failed poll ends the whole page at once instead of waiting for the
                        // next tick.
                        ToastUtils.showShort("网络失败,请稍后再试");
                        mDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        PayResultResponse data = new Gson().fromJson(response, PayResultResponse.class);
                        // A result other than 0, 1 or 2 sends no message, and the order is checked
                        // again on the next tick.
                        if (data.getData().getResult() == 1) {
                            mHandler.sendEmptyMessage(1);
                        } else if (data.getData().getResult() == 2) {
                            mHandler.sendEmptyMessage(2);
                        } else if (data.getData().getResult() == 0) {
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                });


    }
}
