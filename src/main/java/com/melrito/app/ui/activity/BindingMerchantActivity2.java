/*
 * Scans a merchant QR code and binds it to the user. setUp registers with EventBus and immediately
 * opens MyScannerActivity. A code arrives either as a ResultMessage event or as a scan bundle in
 * onActivityResult, and each non-empty code goes to merchantBindApi, which posts it as JSON. On
 * errorCode 0 it asks for confirmation before storing ISBIND as true and opening MainActivity; a
 * rejected code stores false and opens MainActivity as well. A scan that returns no data, or a
 * failed request, shows tvInfo, and tapping it reopens a scanner; the EventBus registration is
 * dropped in onDestroy.
 */
package com.melrito.app.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.melrito.app.Constants;
import com.melrito.app.MainActivity;
import com.melrito.app.R;
import com.melrito.app.base.BaseActivity;
import com.melrito.app.entity.event.ResultMessage;
import com.melrito.app.entity.request.MerchantCodeRequest;
import com.melrito.app.entity.response.MerchantBindResponse;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定商家(2)
 */

public class BindingMerchantActivity2 extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Used by both scanner launches and checked in onActivityResult; results with any other
     * request code fall into its final else.
     */
    public static final int REQUEST_CODE = 0;
    @BindView(R.id.tvInfo)
    TextView tvInfo;

    @Override
    public int getLayout() {
        return R.layout.activity_binding_merchant2;
    }

    @Override
    protected void setUp() {
        // EventBus throws when an already-registered subscriber registers again, so registration
        // is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        tvTitle.setText("绑定商家");
        // tvInfo stays hidden until a scan returns no data or the request fails.
        tvInfo.setVisibility(View.GONE);

        // ZXingLibrary初始化，必须在跳转到二维码扫描界面之前调用
        ZXingLibrary.initDisplayOpinion(this);

        // The first scan uses MyScannerActivity, while the retry from tvInfo uses CaptureActivity.
        Intent intent = new Intent(this, MyScannerActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /*
    * EventBus订阅事件
    * 扫描框中返回的数据msg
    * */
    @Subscribe
    public void scanner(ResultMessage msg) {
        // TextUtils.isEmpty is also true for null, so both null and empty results are dropped.
        if (!TextUtils.isEmpty(msg.getResult())) {
            merchantBindApi(msg.getResult());
        }
    }


    /*
    * 商家绑定-接口
    * */
    private void merchantBindApi(String merchantCode) {
        // 加载框
        QMUITipDialog mDialog = new QMUITipDialog.Builder(BindingMerchantActivity2.this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中...")
                .create();
        // Shown before the request is sent. Both callbacks dismiss it first, before any dialog,
        // toast or navigation.
        mDialog.show();

        // Sends {"merchant_code": code} as the JSON body, which Gson builds from
        // MerchantCodeRequest.
        OkHttpUtils
                .postString()
                .url("https://user.api.example/user/merchant-bind")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android")
                .addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .content(new Gson().toJson(new MerchantCodeRequest(merchantCode)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure says so and shows tvInfo, so the user can scan again.
                        mDialog.dismiss();
                        Log.d("merchantBindApi", "onError");
                        ToastUtils.showShort("接口请求失败,请稍后再试!");
                        tvInfo.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        Log.d("merchantBindApi", response);

                        try {
                            // errorCode is read with JSONObject before Gson runs, so
                            // MerchantBindResponse is built only on success. A missing or
                            // non-integer errorCode throws JSONException, which is caught below.
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("errorCode") == 0) {
                                MerchantBindResponse resp = new Gson().fromJson(response, MerchantBindResponse.class);
                                // Cancel only closes the dialog, leaving ISBIND unchanged and the
                                // user on this screen. OK stores true, opens MainActivity and
                                // finishes this screen.
                                new AlertDialog.Builder(BindingMerchantActivity2.this).setTitle("提示")
                                        .setMessage(resp.getMessage())
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("确定", (dialogInterface, which) -> {
                                            SPUtils.getInstance().put(Constants.ISBIND, true);
                                            startActivity(new Intent(BindingMerchantActivity2.this, MainActivity.class));
                                            finish();
                                        }).show();

                            } else {
                                // A rejected code still leaves the flow: ISBIND is stored as false
                                // and the server message is shown in a toast before MainActivity
                                // opens.
                                SPUtils.getInstance().put(Constants.ISBIND, false);
                                ToastUtils.showShort(jsonObject.getString("message"));
                                startActivity(new Intent(BindingMerchantActivity2.this, MainActivity.class));
                                finish();
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON is only logged. The loading dialog is
                            // already gone, and no prompt or retry link appears.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @OnClick({R.id.iv_back, R.id.tvInfo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Back counts as skipping the binding: it stores false and opens MainActivity
                // instead of returning to the previous screen.
                SPUtils.getInstance().put(Constants.ISBIND, false); //标记为未绑定商家
                startActivity(new Intent(BindingMerchantActivity2.this, MainActivity.class));
                finish();
                break;
            case R.id.tvInfo:
                // Hidden again so that it reappears only if this retry also fails or returns no
                // data.
                tvInfo.setVisibility(View.GONE);
                // ZXingLibrary初始化，必须在跳转到二维码扫描界面之前调用
                ZXingLibrary.initDisplayOpinion(this);

                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }

    /**
     * 二维码返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 处理二维码扫描结果
         */
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                // A result with no extras returns without showing tvInfo.
                if (bundle == null) {
                    return;
                }
                // A decoded string is bound and a failed decode is reported; any other result type
                // is ignored.
                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                    // The code is bound the same way as one that arrives through the EventBus
                    // path.
                    String result = bundle.getString(CodeUtils.RESULT_STRING);
                    merchantBindApi(result);
                } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                    // The result type is read a second time for the failure check. On failure the
                    // toast is the only feedback, and tvInfo stays hidden.
                    Toast.makeText(BindingMerchantActivity2.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            } else {
                // No result intent came back, so the retry link is shown.
                tvInfo.setVisibility(View.VISIBLE);
            }
        } else {
            // Results for any other request code also show the retry link.
            tvInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setUp, so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
