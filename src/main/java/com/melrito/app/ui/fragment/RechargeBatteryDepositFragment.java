/*
 * Lets the user pay the battery deposit. On setup it loads the deposit product list, shows the
 * first item's price in both the online and offline rows, and right away sends a recharge order
 * for that item; the result of that order enables or greys out the buy button. Tapping a row
 * records the payment type and swaps the two rows' backgrounds. Tapping buy sends the same order
 * request again and, on success, opens RechargeInfoActivity with the returned order number and the
 * loaded price. The goods_id, actual_price and type fields carry state from the list response and
 * from clicks into both order requests.
 */
package com.melrito.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.melrito.app.Constants;
import com.melrito.app.R;
import com.melrito.app.base.BaseFragment;
import com.melrito.app.entity.request.GoodsIdRequest;
import com.melrito.app.entity.response.RechargeDepositResponse;
import com.melrito.app.entity.response.RechargeOrderResponse;
import com.melrito.app.ui.activity.RechargeInfoActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeBatteryDepositFragment extends BaseFragment {

    @BindView(R.id.rl_online)
    RelativeLayout mRlOnline;
    @BindView(R.id.rl_offline)
    RelativeLayout mRlOffline;
    @BindView(R.id.tv_offline_actual_price)
    TextView tvOffActualPrice;
    @BindView(R.id.tv_actual_price)
    TextView tvActualPrice;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    @BindView(R.id.tv_buy_text)
    TextView tvBuy_text;
    /**
     * Stays empty until the product list response fills it. The buy click refuses to order while
     * it is empty, for example when the list request failed or returned no items.
     */
    private String goods_id = "";
    /**
     * Price string from the same list item. It is shown with a ￥ prefix and later passed unchanged
     * as the actual_price extra.
     */
    private String actual_price = "";
    /**
     * Payment type sent in GoodsIdRequest: 0 after tapping rl_online, which is also the default,
     * and 1 after tapping rl_offline.
     */
    private int type = 0;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_recharge_battery_deposit;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void setUp(View view) {
        // Any deposit_status other than the string "0" counts as paid and greys out the button
        // here. The later rechargeOrder response sets the button state again, so the final state
        // follows that response.
        if (!Constants.deposit_status.equals("0")) {
            ToastUtils.showShort("押金已缴纳");
            tvBuy.setClickable(false);
            tvBuy.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            tvBuy.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bind_btn_gray));
        }

        // Runs on every setUp, whatever the deposit status.
        rechargeBatteryDepositApi();
    }

    @OnClick({R.id.rl_online, R.id.rl_offline, R.id.tv_buy})
    public void onClick(View view) {
        // The two row cases only change the selection; nothing is sent until tv_buy is tapped.
        switch (view.getId()) {
            case R.id.rl_online:
                type = 0;
                // The other row is reset to the plain background before this one is highlighted,
                // so only one row looks selected.
                mRlOffline.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.recharge_gold_item_bg));
                mRlOnline.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.recharge_gold_item_selected_bg));
                break;
            case R.id.rl_offline:
                type = 1;
                mRlOnline.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.recharge_gold_item_bg));
                mRlOffline.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.recharge_gold_item_selected_bg));
                break;
            case R.id.tv_buy:
                if (goods_id.equals("")) {
                    ToastUtils.showShort("请选择充值类型");
                    return;
                }
                // Uses the type selected last; if no row was tapped it is 0.
                rechargeOrderApi(goods_id, type);
                break;
        }
    }

    /**
     * Loads the deposit goods with no request body. On success it fills goods_id and actual_price
     * and calls rechargeOrder directly, so the two requests run one after the other with the
     * dialog shown for each.
     */
    private void rechargeBatteryDepositApi() {
        mDialog.show();
        OkHttpUtils.post()
                .url("https://api.battery-app.example/goods/recharge-battery-deposit")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android")
                .addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the fields stay empty, so a later buy tap only
                        // shows the choose-type toast.
                        mDialog.dismiss();
                        Log.d("batteryDepositApi", "onError");
                        ToastUtils.showShort("接口请求失败,请稍后再试!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Returns before dismissing the dialog or touching views when the fragment
                        // is detached.
                        if (getActivity() == null) return;
                        mDialog.dismiss();
                        Log.d("batteryDepositApi", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // getInt throws JSONException when errorCode is missing or not
                            // numeric. The catch below only prints the trace, so nothing on screen
                            // changes.
                            int code = obj.getInt("errorCode");
                            // A non-zero code is ignored here without a message, and goods_id
                            // stays empty.
                            if (code == 0) {
                                RechargeDepositResponse rechargeDepositResponse = new Gson().fromJson(response, RechargeDepositResponse.class);
                                // Only the first product is used; an empty data list leaves
                                // goods_id empty.
                                if (rechargeDepositResponse.getData() == null || rechargeDepositResponse.getData().isEmpty()) return;
                                goods_id = rechargeDepositResponse.getData().get(0).getGoods_id();
                                actual_price = rechargeDepositResponse.getData().get(0).getActual_price();
                                tvActualPrice.setText("￥" + actual_price);
                                tvOffActualPrice.setText("￥" + actual_price);
                                // Passes the type selected at the moment the response arrives,
                                // which is 0 unless a row was tapped first.
                                rechargeOrder(goods_id, type);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Posts a JSON body built from GoodsIdRequest(goods_id, type). On errorCode 0 it hands the
     * returned order_sn to RechargeInfoActivity, with the fixed deposit label as order_type.
     */
    private void rechargeOrderApi(String goods_id, int type) {
        mDialog.show();
        OkHttpUtils.postString()
                .url("https://api.battery-app.example/order/recharge")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android")
                .addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .content(new Gson().toJson(new GoodsIdRequest(goods_id, type)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Log.d("rechargeOrderApi", "onError");
                        ToastUtils.showShort("接口请求失败,请稍后再试!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) return;
                        mDialog.dismiss();
                        Log.d("rechargeOrderApi", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("errorCode");
                            if (code == 0) {
                                RechargeOrderResponse rechargeOrderResponse = new Gson().fromJson(response, RechargeOrderResponse.class);
                                Intent intent = new Intent(getActivity(), RechargeInfoActivity.class);
                                // The price extra comes from the earlier list response, not from
                                // this order response.
                                intent.putExtra("order_sn", rechargeOrderResponse.getData().getOrder_sn());
                                intent.putExtra("order_type", "押金");
                                intent.putExtra("actual_price", actual_price);
                                startActivity(intent);
                            } else {
                                // optString returns an empty string when message is absent, so the
                                // toast can be blank.
                                ToastUtils.showShort(obj.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // Places the order in advance to decide whether the buy button is enabled
    private void rechargeOrder(String goods_id, int type) {
        // Uses the same endpoint and body as rechargeOrderApi, but only the button state depends
        // on the result and no activity is opened.
        mDialog.show();
        OkHttpUtils.postString()
                .url("https://api.battery-app.example/order/recharge")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android")
                .addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .content(new Gson().toJson(new GoodsIdRequest(goods_id, type)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        // A failure leaves the button in the state setUp gave it and shows no
                        // toast.
                        Log.d("rechargeOrderApi", "onError");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) return;
                        mDialog.dismiss();
                        Log.d("rechargeOrderApi", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("errorCode");
                            if (code == 0) {
                                // Success enables the button even when setUp greyed it out for a
                                // deposit already paid.
                                tvBuy.setClickable(true);
                                tvBuy.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                tvBuy.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bind_btn));
                            } else {
                                tvBuy.setClickable(false);
                                tvBuy.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                tvBuy.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bind_btn_gray));
                                // The server message is shown in tvBuy_text to say why the button
                                // is disabled.
                                tvBuy_text.setText(obj.optString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
