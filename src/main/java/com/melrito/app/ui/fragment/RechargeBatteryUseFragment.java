/*
 * Lets the user pay the battery usage fee. On setup it loads the usage-fee product list and shows
 * the first item's price. Tapping a row records online (0) or offline (1) as the payment type, and
 * tapping buy sends a recharge order and opens RechargeInfoActivity with the order number. Unlike
 * the deposit screen, loading sends no advance order, so the buy button keeps the state setUp gave
 * it. goods_id, actual_price and type carry data from the list response and from clicks into the
 * order request.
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

public class RechargeBatteryUseFragment extends BaseFragment {

    @BindView(R.id.rl_online)
    RelativeLayout mRlOnline;
    @BindView(R.id.rl_offline)
    RelativeLayout mRlOffline;
    @BindView(R.id.tv_actual_price)
    TextView tvActualPrice;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    /**
     * Stays empty until the list response supplies a first item, and while empty it blocks the buy
     * tap.
     */
    private String goods_id = "";
    private String actual_price = "";
    /**
     * Defaults to 0, the same value a tap on rl_online sets.
     */
    private int type = 0;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_recharge_battery_use;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void setUp(View view) {
        // A positive use_status greys out and disables the buy button. Zero or a negative value
        // leaves the button as the layout defines it.
        if (Constants.use_status > 0) {
            ToastUtils.showShort("使用费已缴纳");
            tvBuy.setClickable(false);
            tvBuy.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            tvBuy.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bind_btn_gray));
        }

        // The price list loads even when the fee is already paid, so the price is shown either
        // way.
        rechargeBatteryUseApi();
    }

    @OnClick({R.id.rl_online, R.id.rl_offline, R.id.tv_buy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_online:
                type = 0;
                mRlOffline.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.recharge_gold_item_bg));
                mRlOnline.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.recharge_gold_item_selected_bg));
                break;
            case R.id.rl_offline:
                type = 1;
                mRlOnline.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.recharge_gold_item_bg));
                mRlOffline.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.recharge_gold_item_selected_bg));
                break;
            case R.id.tv_buy:
                // Also reached when the list request failed or returned no items, not only before
                // a type is chosen.
                if (goods_id.equals("")) {
                    ToastUtils.showShort("请选择充值类型");
                    return;
                }
                rechargeOrderApi(goods_id, type);
                break;
        }
    }

    /**
     * Fetches the usage-fee goods and stores the first item's id and price. It parses the response
     * with RechargeDepositResponse, the same class the deposit list uses.
     */
    private void rechargeBatteryUseApi() {
        mDialog.show();
        OkHttpUtils.post()
                .url("https://api.battery-app.example/goods/recharge-use-battery")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android")
                .addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Log.d("batteryUseApi", "onError");
                        ToastUtils.showShort("接口请求失败,请稍后再试!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) return;
                        mDialog.dismiss();
                        Log.d("batteryUseApi", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // optInt returns 0 when errorCode is missing or not a number, so such
                            // a response is handled as success and parsed by Gson.
                            int code = obj.optInt("errorCode");
                            if (code == 0) {
                                RechargeDepositResponse rechargeDepositResponse = new Gson().fromJson(response, RechargeDepositResponse.class);
                                // An empty data list leaves goods_id empty.
                                if (rechargeDepositResponse.getData() == null || rechargeDepositResponse.getData().isEmpty()) return;
                                goods_id = rechargeDepositResponse.getData().get(0).getGoods_id();
                                actual_price = rechargeDepositResponse.getData().get(0).getActual_price();
                                // This screen has a single price view, unlike the deposit screen's
                                // online and offline pair.
                                tvActualPrice.setText("￥" + actual_price);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the selected goods_id and type as JSON. On errorCode 0 it opens RechargeInfoActivity
     * with the returned order_sn, the fixed usage-fee label as order_type and the price from the
     * list response.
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
                        // Skips all view work when the fragment is detached, without dismissing
                        // the dialog.
                        if (getActivity() == null) return;
                        mDialog.dismiss();
                        Log.d("rechargeOrderApi", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // getInt throws JSONException for a missing errorCode. The catch only
                            // prints the stack trace, so no toast appears.
                            int code = obj.getInt("errorCode");
                            if (code == 0) {
                                RechargeOrderResponse rechargeOrderResponse = new Gson().fromJson(response, RechargeOrderResponse.class);
                                Intent intent = new Intent(getActivity(), RechargeInfoActivity.class);
                                intent.putExtra("order_sn", rechargeOrderResponse.getData().getOrder_sn());
                                intent.putExtra("order_type", "电池使用费");
                                intent.putExtra("actual_price", actual_price);
                                startActivity(intent);
                            } else {
                                // A failed order shows the server's message, or an empty toast if
                                // message is absent.
                                ToastUtils.showShort(obj.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
