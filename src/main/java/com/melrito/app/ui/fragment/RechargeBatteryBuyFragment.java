/*
 * Lets the user buy a battery. It fetches the purchasable goods, shows the first entry's price,
 * sends an order request whose result sets the buy button's state, and on a click places the order
 * and opens RechargeInfoActivity with its details. setUp first greys the button when
 * Constants.buy_status is not "0", then calls rechargeBatteryBuyApi. Its success stores goods_id
 * and actual_price and calls rechargeOrder. onClick needs that goods_id and calls
 * rechargeOrderApi, which reads actual_price for the next page. Every request sends the same
 * headers with Constants.TOKEN and shows mDialog before sending.
 */
package com.melrito.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.melrito.app.entity.response.RechargeBatteryBuyResponse;
import com.melrito.app.entity.response.RechargeOrderResponse;
import com.melrito.app.ui.activity.RechargeInfoActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeBatteryBuyFragment extends BaseFragment {
    @BindView(R.id.tv_buy_text)
    TextView tvBuy_text;
    @BindView(R.id.tv_actual_price)
    TextView tvActualPrice;
    @BindView(R.id.tv_buy)
    TextView tvBuy;

    /**
     * Stays empty until the goods response succeeds with at least one entry; onClick treats empty
     * as nothing chosen and refuses to order.
     */
    private String goods_id = "";
    /**
     * Price of the first goods entry. It is shown with a ￥ prefix and later passed to
     * RechargeInfoActivity as the actual_price extra.
     */
    private String actual_price = "";

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_recharge_battery_buy;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected void setUp(View view) {
        // Any buy_status other than exactly "0" counts as bought, and the button is greyed and
        // made not clickable. Calling equals on buy_status means it must not be null here.
        if (!Constants.buy_status.equals("0")) {
            ToastUtils.showShort("电池已购买");
            tvBuy.setClickable(false);
            tvBuy.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            tvBuy.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bind_btn_gray));
        }
        // The goods request runs even when the battery is already bought. If its follow-up
        // rechargeOrder gets errorCode 0, the button turns clickable again and replaces the grey
        // state set above.
        rechargeBatteryBuyApi();
    }

    @OnClick({R.id.tv_buy})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_buy) {
            // goods_id is only set by a successful goods response. A click before that response,
            // or after an empty or failed one, shows a toast instead of ordering.
            if (goods_id.equals("")) {
                ToastUtils.showShort("请选择充值类型");
                return;
            }
            rechargeOrderApi(goods_id);
        }
    }

    private void rechargeBatteryBuyApi() {
        mDialog.show();
        // Posts with no body; the server's answer decides which goods and price are offered.
        OkHttpUtils.post()
                .url("https://api.backend.example/goods/recharge-battery-buy")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android").addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Log.d("rechargeBatteryBuyApi", "onError");
                        ToastUtils.showShort("接口请求失败,请稍后再试!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A detached fragment has no activity, and the ContextCompat and view
                        // calls below need one, so the response is dropped.
                        if (getActivity() == null) return;
                        mDialog.dismiss();
                        Log.d("rechargeBatteryBuyApi", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws JSONException when errorCode is missing or not a
                            // number. The catch only prints it, so goods_id and the price keep
                            // their previous values.
                            int errorCode = jsonObject.getInt("errorCode");
                            // A non-zero errorCode shows the server's message and leaves goods_id
                            // empty and the price unset.
                            switch (errorCode) {
                                case 0:
                                    RechargeBatteryBuyResponse resp = new Gson().fromJson(response, RechargeBatteryBuyResponse.class);
                                    // Only the first goods entry is used; an empty or null data
                                    // array leaves goods_id empty.
                                    if (resp.getData() == null || resp.getData().isEmpty()) break;
                                    goods_id = resp.getData().get(0).getGoods_id();
                                    actual_price = resp.getData().get(0).getActual_price();
                                    tvActualPrice.setText("￥" + actual_price);
                                    // As soon as the price is known, an order request for the same
                                    // goods is sent without opening any page, only to set the
                                    // button state. A later click sends another order through
                                    // rechargeOrderApi.
                                    rechargeOrder(goods_id);
                                    break;
                                default:
                                    ToastUtils.showShort(jsonObject.optString("message"));
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // Places the order and opens the payment info page on success
    private void rechargeOrderApi(String goods_id) {
        mDialog.show();
        // The body is GoodsIdRequest serialized by Gson and sent as UTF-8 JSON. rechargeOrder
        // builds the same request.
        OkHttpUtils.postString()
                .url("https://api.backend.example/order/recharge")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android").addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .content(new Gson().toJson(new GoodsIdRequest(goods_id)))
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
                            JSONObject jsonObject = new JSONObject(response);
                            int errorCode = jsonObject.getInt("errorCode");
                            switch (errorCode) {
                                // On success the button is re-enabled and the message cleared
                                // before leaving. RechargeInfoActivity receives three extras: the
                                // response's order_sn, a fixed order type and the stored
                                // actual_price.
                                case 0:
                                    tvBuy.setClickable(true);
                                    tvBuy.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                    tvBuy.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bind_btn));
                                    tvBuy_text.setText("");
                                    RechargeOrderResponse resp = new Gson().fromJson(response, RechargeOrderResponse.class);
                                    Intent intent = new Intent(getActivity(), RechargeInfoActivity.class);
                                    intent.putExtra("order_sn", resp.getData().getOrder_sn());
                                    intent.putExtra("order_type", "购买电池");
                                    intent.putExtra("actual_price", actual_price);
                                    startActivity(intent);
                                    break;
                                default:
                                    ToastUtils.showShort(jsonObject.optString("message"));
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    // Sends the same order request and only updates the buy button state from the result
    private void rechargeOrder(String goods_id) {
        mDialog.show();
        OkHttpUtils.postString()
                .url("https://api.backend.example/order/recharge")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android").addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .content(new Gson().toJson(new GoodsIdRequest(goods_id)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure here shows no toast and leaves the button as it was.
                        // The log tag is the same as in rechargeOrderApi.
                        mDialog.dismiss();
                        Log.d("rechargeOrderApi", "onError");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) return;
                        mDialog.dismiss();
                        Log.d("rechargeOrderApi", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int errorCode = jsonObject.getInt("errorCode");
                            // errorCode 0 enables the button with the bind_btn background and
                            // clears tvBuy_text. Any other code greys the button, makes it not
                            // clickable and shows the server message in tvBuy_text rather than as
                            // a toast.
                            switch (errorCode) {
                                case 0:
                                    tvBuy.setClickable(true);
                                    tvBuy.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                    tvBuy.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bind_btn));
                                    tvBuy_text.setText("");
                                    break;
                                default:
                                    tvBuy.setClickable(false);
                                    tvBuy.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                    tvBuy.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bind_btn_gray));
                                    tvBuy_text.setText(jsonObject.optString("message"));
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
}
