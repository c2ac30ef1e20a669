/*
 * Shows recharge packages from the server in a two-column grid, lets the user pick one, and places
 * a recharge order for it. setUp creates mList, the adapter and the click handler, then calls
 * rechargeDaysApi, whose response replaces mList's contents. A tap marks one entry as the only
 * chosen one and stores its goods_id and actual_price in fields. The buy button checks goods_id
 * and calls rechargeOrderApi, which on success opens RechargeInfoActivity with the returned order
 * number, a fixed order-type label and the stored price.
 */
package com.melrito.app.ui.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.melrito.app.entity.response.RechargeGoldResponse;
import com.melrito.app.entity.response.RechargeOrderResponse;
import com.melrito.app.ui.activity.RechargeInfoActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeDaysFragment extends BaseFragment{
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Declared as LinearLayoutManager but given a GridLayoutManager, which extends it, so the list
     * lays out as a grid.
     */
    private LinearLayoutManager gridLayoutManager;
    private GeneralAdapter adapter;
    /**
     * The adapter holds this same list instance, so the fetch callback clears and refills it in
     * place and only has to notify the adapter rather than build a new one.
     */
    private List<RechargeGoldResponse.DataBean> mList;
    /**
     * Empty until an item is tapped; onClick reads the empty string as "nothing selected yet".
     */
    private String goods_id="";
    /**
     * Price of the last tapped item, forwarded unchanged as the actual_price extra once an order
     * succeeds.
     */
    private String actual_price="";

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_recharge_days;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * mList and the adapter must exist before rechargeDaysApi runs, because its response callback
     * clears mList and notifies adapter.
     */
    @Override
    protected void setUp(View view) {
        mList = new ArrayList<>();
        // A span count of 2 puts two packages on each row.
        gridLayoutManager =new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter=new GeneralAdapter(R.layout.item_recharge_days,mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clearing every flag first leaves exactly one entry chosen. For example, with
                // three items where position 0 was chosen, tapping position 2 sets all three to
                // false, then sets position 2 to true.
                for (RechargeGoldResponse.DataBean dataBean:mList){
                    dataBean.setChosen(false);
                }
                RechargeGoldResponse.DataBean dataBean=mList.get(position);
                dataBean.setChosen(true);
                mList.set(position,dataBean);
                // Rebinds every row, so convert repaints the previously chosen row with the normal
                // background as well as the newly chosen one.
                adapter.notifyDataSetChanged();
                // goods_id and actual_price come from the same tapped entry, so the id that gets
                // ordered and the price passed on afterwards belong together.
                goods_id=mList.get(position).getGoods_id();
                actual_price=mList.get(position).getActual_price();
            }
        });
        rechargeDaysApi();
    }

    /**
     * Binds each package bean to item_recharge_days; the bean's chosen flag alone decides which
     * background the row gets.
     */
    class GeneralAdapter  extends BaseQuickAdapter<RechargeGoldResponse.DataBean,GeneralAdapter.GeneralHolder>{


        public GeneralAdapter(int layoutResId, List<RechargeGoldResponse.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(GeneralHolder helper, RechargeGoldResponse.DataBean item) {
            if (item.isChosen()){
                helper.setBackgroundRes(R.id.rl_recharge_bg,R.drawable.recharge_gold_item_selected_bg);
            }else{
                helper.setBackgroundRes(R.id.rl_recharge_bg,R.drawable.recharge_gold_item_bg);
            }
            // The goods name is shown with a fixed suffix appended, and the price is shown with a
            // currency sign in front, e.g. an actual price of "30" is shown as "￥30".
            helper.setText(R.id.tv_gold,item.getGoods_name()+" 不限次");
            helper.setText(R.id.tv_actual_price,"￥"+item.getActual_price());
            helper.setText(R.id.tv_market_price,"原价："+item.getMarket_price());
            // The market price gets a label prefix and a strike-through so it stands apart from
            // the actual price above it.
            TextView tv_market_price=helper.getView(R.id.tv_market_price);
            tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        public class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * Only the buy button is bound here. While goods_id is empty, a prompt toast is shown in place
     * of a request, so no order is sent before a package has been tapped.
     */
    @OnClick({R.id.tv_buy_gold})
    public void onClick(View view){
      switch(view.getId()){
          case R.id.tv_buy_gold:
              if (goods_id.isEmpty()){
                  ToastUtils.showShort("请选择充值类型");
              }else{
                  rechargeOrderApi(goods_id);
              }
              break;
      }
    }

    /**
     * Loads the package list with a bodiless POST carrying the app's API headers, including
     * Constants.TOKEN as the key. mDialog is shown before the call and dismissed in both
     * callbacks. Only errorCode 0 changes the list; any other code leaves the current items and
     * shows nothing. A body that isn't JSON, or that lacks errorCode, throws JSONException, which
     * is only printed.
     */
    private void rechargeDaysApi(){
        mDialog.show();
        OkHttpUtils
                .post()
                .url("https://api.recharge.example/goods/recharge-days")
                .addHeader("Content-Type","application/json")
                .addHeader("xl-api-type","android")
                .addHeader("xl-api-end","user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Log.d("rechargeDaysApi","onError");
                        ToastUtils.showShort("接口请求失败,请稍后再试!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        Log.d("rechargeDaysApi",response);
                        try {
                            JSONObject json = new JSONObject(response);
                            int code=json.getInt("errorCode");
                            if (code==0){
                                // The body is parsed a second time with Gson into the typed
                                // response; the JSONObject above serves only to read errorCode.
                                RechargeGoldResponse rechargeGoldResponse=new Gson().fromJson(response, RechargeGoldResponse.class);
                                // Clearing before adding means a repeated fetch replaces the items
                                // instead of appending a second copy.
                                mList.clear();
                                mList.addAll(rechargeGoldResponse.getData());
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Posts the id wrapped in GoodsIdRequest and serialized by Gson as a JSON body. The parameter
     * shadows the goods_id field, and onClick passes the field's value.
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
                        // Returns while the fragment is detached, because the Intent below needs
                        // getActivity() as its Context.
                        if (getActivity() == null) return;
                        mDialog.dismiss();
                        Log.d("rechargeOrderApi",response);
                        try {
                            JSONObject json = new JSONObject(response);
                            int code=json.getInt("errorCode");
                            if (code==0){
                                RechargeOrderResponse rechargeOrderResponse=new Gson().fromJson(response, RechargeOrderResponse.class);
                                Intent intent=new Intent(getActivity(),RechargeInfoActivity.class);
                                // Only order_sn comes from the server. order_type is a fixed label
                                // for this fragment, and actual_price is the field set by the last
                                // tap.
                                intent.putExtra("order_sn",rechargeOrderResponse.getData().getOrder_sn());
                                intent.putExtra("order_type","月卡");
                                intent.putExtra("actual_price",actual_price);
                                startActivity(intent);
                            }else{
                                // Shows the server's message field; optString yields an empty
                                // string when it is missing.
                                ToastUtils.showShort(json.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
