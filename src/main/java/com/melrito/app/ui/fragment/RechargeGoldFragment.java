/*
 * Lists recharge packages from rechargeGoldApi in a two-column grid and orders the one the user
 * picks. setUp wires mList, the adapter and the tap listener before starting the fetch; the fetch
 * callback refills mList in place. A tap makes one entry the only chosen one and records its
 * goods_id and actual_price. The buy button sends that goods_id to rechargeOrderApi, which on
 * success opens RechargeInfoActivity with the server's order number, a fixed order-type label and
 * the recorded price.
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

public class RechargeGoldFragment extends BaseFragment{
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_buy_gold)
    TextView tvBuyGold;
    /**
     * Holds a GridLayoutManager, a subclass of the declared type, so items are placed in a grid.
     */
    private LinearLayoutManager gridLayoutManager;
    private GeneralAdapter adapter;
    /**
     * One list instance is shared with the adapter; the response callback mutates it in place and
     * notifies the adapter.
     */
    private List<RechargeGoldResponse.DataBean> mList;
    /**
     * Empty string means no package has been tapped; onClick compares against it before ordering.
     */
    private String goods_id="";
    /**
     * Price of the tapped entry, passed on unchanged as an Intent extra after a successful order.
     */
    private String actual_price="";

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_recharge_gold;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The list and adapter are created before rechargeGoldApi is called, because its callback
     * writes into mList and calls adapter.
     */
    @Override
    protected void setUp(View view) {
        mList = new ArrayList<>();
        // Two spans give two packages per row.
        gridLayoutManager =new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter=new GeneralAdapter(R.layout.item_recharge_gold,mList);
        recyclerView.setAdapter(adapter);
        // The second parameter is named view1 because a lambda parameter may not reuse the name of
        // setUp's own view parameter.
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            // Resetting every entry first keeps the selection single. For example, if position 1
            // was chosen and position 3 is tapped, all flags become false, then only position 3 is
            // set true.
            for (RechargeGoldResponse.DataBean dataBean:mList){
                dataBean.setChosen(false);
            }
            RechargeGoldResponse.DataBean dataBean=mList.get(position);
            dataBean.setChosen(true);
            mList.set(position,dataBean);
            // A full rebind lets convert restore the normal background on the old row and apply
            // the selected one on the new row.
            adapter.notifyDataSetChanged();
            // Both fields are read from the tapped entry, so the ordered id and the price shown
            // later match.
            goods_id=mList.get(position).getGoods_id();
            actual_price=mList.get(position).getActual_price();
        });
        rechargeGoldApi();
    }

    /**
     * Binds each bean to item_recharge_gold; only the chosen flag decides the row background.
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
            // The goods name gets a fixed suffix, and the price is prefixed with a currency sign,
            // so an actual price of "12" is shown as "￥12".
            helper.setText(R.id.tv_gold,item.getGoods_name()+"金币");
            helper.setText(R.id.tv_actual_price,"￥"+item.getActual_price());
            helper.setText(R.id.tv_market_price,"原价："+item.getMarket_price());
            // A label prefix and a strike-through set the market price apart from the actual
            // price.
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
     * Bound to the buy button only. An empty goods_id triggers a prompt toast, so no order request
     * leaves before a package is chosen.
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
     * Sends a bodiless POST with the app's API headers, including Constants.TOKEN as the key.
     * mDialog stays visible until either callback runs. errorCode 0 replaces the list; any other
     * code changes nothing and shows nothing. A non-JSON body, or a body without errorCode, throws
     * JSONException, which is only printed.
     */
    private void rechargeGoldApi(){
        mDialog.show();
        OkHttpUtils
                .post()
                .url("https://api.recharge.example/goods/recharge-gold")
                .addHeader("Content-Type","application/json")
                .addHeader("xl-api-type","android")
                .addHeader("xl-api-end","user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Log.d("rechargeGoldApi","onError");
                        ToastUtils.showShort("接口请求失败,请稍后再试!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        Log.d("rechargeGoldApi",response);
                        try {
                            JSONObject json = new JSONObject(response);
                            int code=json.getInt("errorCode");
                            if (code==0){
                                // Gson reparses the whole body into the typed response; the
                                // JSONObject is used only for the errorCode check.
                                RechargeGoldResponse rechargeGoldResponse=new Gson().fromJson(response, RechargeGoldResponse.class);
                                // Clearing first turns a repeated fetch into a replacement rather
                                // than an append.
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
     * The JSON body is GoodsIdRequest serialized by Gson. The parameter shadows the field of the
     * same name and receives that field's value from onClick.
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
                        // Stops when the fragment is no longer attached, because the Intent needs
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
                                // order_sn comes from the response. order_type is this fragment's
                                // fixed label, and actual_price is the field recorded at tap time.
                                intent.putExtra("order_sn",rechargeOrderResponse.getData().getOrder_sn());
                                intent.putExtra("order_type","金币");
                                intent.putExtra("actual_price",actual_price);
                                startActivity(intent);
                            }else{
                                // Shows the server's message field, or an empty string if it is
                                // absent.
                                ToastUtils.showShort(json.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
