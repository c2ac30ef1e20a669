/*
 * Lists recharge packages from rechargeTimesApi in a single-column list and orders the one the
 * user taps. setUp builds mList, the adapter and the tap listener before starting the fetch, whose
 * callback refills mList in place. A tap leaves exactly one entry chosen and records its goods_id
 * and actual_price. The buy button hands goods_id to rechargeOrderApi, which on success opens
 * RechargeInfoActivity with the server's order number, a fixed order-type label and the recorded
 * price.
 */
package com.melrito.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.melrito.app.Constants;
import com.melrito.app.R;
import com.melrito.app.base.BaseFragment;
import com.melrito.app.entity.request.GoodsIdRequest;
import com.melrito.app.entity.response.RechargeOrderResponse;
import com.melrito.app.entity.response.RechargeTimesResponse;
import com.melrito.app.ui.activity.RechargeInfoActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeTimesFragment extends BaseFragment{
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GeneralAdapter adapter;
    /**
     * The same instance backs the adapter; the fetch callback clears and refills it, then notifies
     * the adapter.
     */
    private List<RechargeTimesResponse.DataBean> mList;
    /**
     * Stays empty until a tap; onClick refuses to order while it is empty.
     */
    private String goods_id="";
    /**
     * Recorded from the tapped entry and forwarded as the actual_price extra after a successful
     * order.
     */
    private String actual_price="";

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_recharge_times;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * mList and the adapter have to exist before rechargeTimesApi, because its callback fills
     * mList and notifies adapter.
     */
    @Override
    protected void setUp(View view) {
        mList = new ArrayList<>();
        // A plain LinearLayoutManager gives one package per row.
        linearLayoutManager =new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter=new GeneralAdapter(R.layout.item_recharge_times,mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            // Every flag is cleared before the tapped one is set. Tapping position 0 after
            // position 2 was chosen leaves only position 0 true.
            for (RechargeTimesResponse.DataBean dataBean:mList){
                dataBean.setChosen(false);
            }
            RechargeTimesResponse.DataBean dataBean=mList.get(position);
            dataBean.setChosen(true);
            mList.set(position,dataBean);
            // Rebinds all rows so the old selection loses its highlighted background.
            adapter.notifyDataSetChanged();
            // Id and price come from the same entry, keeping the order and the displayed price
            // consistent.
            goods_id=mList.get(position).getGoods_id();
            actual_price=mList.get(position).getActual_price();
        });
        rechargeTimesApi();
    }

    /**
     * Binds each bean to item_recharge_times. Unlike the grid layouts, no market price is shown;
     * the chosen flag picks the background.
     */
    class GeneralAdapter  extends BaseQuickAdapter<RechargeTimesResponse.DataBean,GeneralAdapter.GeneralHolder>{


        public GeneralAdapter(int layoutResId, List<RechargeTimesResponse.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(GeneralHolder helper, RechargeTimesResponse.DataBean item) {
            if (item.isChosen()){
                helper.setBackgroundRes(R.id.rl_recharge_bg,R.drawable.recharge_gold_item_selected_bg);
            }else{
                helper.setBackgroundRes(R.id.rl_recharge_bg,R.drawable.recharge_gold_item_bg);
            }
            // The goods name gets a fixed suffix, and the price a currency sign, e.g. an actual
            // price of "5" is shown as "￥5".
            helper.setText(R.id.tv_times,item.getGoods_name()+" 不限时");
            helper.setText(R.id.tv_actual_price,"￥"+item.getActual_price());
        }

        public class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * Only the buy button is handled. An empty goods_id shows a prompt toast, so nothing is
     * ordered before a package is tapped.
     */
    @OnClick({R.id.tv_buy_gold})
    public void onClick(View view){
      switch(view.getId()){
          case R.id.tv_buy_gold:
              if (goods_id.equals("")){
                  ToastUtils.showShort("请选择充值类型");
              }else{
                  rechargeOrderApi(goods_id);
              }
              break;
      }
    }

    /**
     * Sends a bodiless POST with the app's API headers, including Constants.TOKEN as the key, and
     * keeps mDialog up until a callback runs. Only errorCode 0 refreshes the list; other codes
     * leave it as it is with no message. JSONException from a malformed body, or from a missing
     * errorCode, is only printed.
     */
    private void rechargeTimesApi(){
        mDialog.show();
        OkHttpUtils
                .post()
                .url("https://api.recharge.example/goods/recharge-times")
                .addHeader("Content-Type","application/json")
                .addHeader("xl-api-type","android")
                .addHeader("xl-api-end","user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Log.d("rechargeTimesApi","onError");
                        ToastUtils.showShort("接口请求失败,请稍后再试!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        Log.d("rechargeTimesApi",response);
                        try {
                            JSONObject json = new JSONObject(response);
                            int code=json.getInt("errorCode");
                            if (code==0){
                                // Gson reparses the body into the typed response; the JSONObject
                                // was needed only for errorCode.
                                RechargeTimesResponse rechargeTimesResponse=new Gson().fromJson(response, RechargeTimesResponse.class);
                                // Clearing first keeps a repeat fetch from appending duplicates.
                                mList.clear();
                                mList.addAll(rechargeTimesResponse.getData());
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Posts GoodsIdRequest as a Gson-serialized JSON body. The parameter shadows the field and
     * carries its value from onClick.
     */
    private void rechargeOrderApi(String goods_id){
        mDialog.show();
        OkHttpUtils
                .postString()
                .url("https://api.recharge.example/order/recharge")
                .addHeader("Content-Type","application/json")
                .addHeader("xl-api-type","android")
                .addHeader("xl-api-end","user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .content(new Gson().toJson(new GoodsIdRequest(goods_id)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Log.d("rechargeOrderApi","onError");
                        ToastUtils.showShort("接口请求失败,请稍后再试!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Skips everything while the fragment is detached, because the Intent
                        // needs getActivity() as its Context.
                        if (getActivity() == null) return;
                        mDialog.dismiss();
                        Log.d("rechargeOrderApi",response);
                        try {
                            JSONObject json = new JSONObject(response);
                            int code=json.getInt("errorCode");
                            if (code==0){
                                RechargeOrderResponse rechargeOrderResponse=new Gson().fromJson(response, RechargeOrderResponse.class);
                                Intent intent=new Intent(getActivity(),RechargeInfoActivity.class);
                                // order_sn comes from the server. order_type is this fragment's
                                // fixed label, and actual_price is the field set by the last tap.
                                intent.putExtra("order_sn",rechargeOrderResponse.getData().getOrder_sn());
                                intent.putExtra("order_type","次卡");
                                intent.putExtra("actual_price",actual_price);
                                startActivity(intent);
                            }else{
                                // Shows the server's message field; optString gives an empty
                                // string when it is absent.
                                ToastUtils.showShort(json.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
