/*
 * Lists the user's orders ten at a time with endless scrolling. setUp attaches the adapter with
 * load-more enabled and requests page 1. Each time the adapter asks for more, onLoadMoreRequested
 * advances page and requests that page. A successful page is appended to the shared list, and a
 * page of fewer than ten items switches load-more off. A failed request or a non-zero errorCode
 * rolls page back, so the same page is asked for again. Each row shows the pay status, the first
 * goods entry's name and price, the order number and the creation time.
 */
package com.melrito.app.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.melrito.app.base.BaseActivity;
import com.melrito.app.entity.request.PageRequest;
import com.melrito.app.entity.response.OrderPickResponse;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的订单
 */
public class OrdersActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private GeneralAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private List<OrderPickResponse.DataBean> mList;
    /**
     * Number of the last page requested, starting at 1. It is advanced before each request and
     * reset to mPage - 1 when that request fails. For example, after page 3 fails it reads 2, and
     * the next load-more asks for 3 again.
     */
    private int page = 1;

    @Override
    public int getLayout() {
        return R.layout.activity_orders;
    }

    @Override
    protected void setUp() {
        tvTitle.setText("我的订单");
        mList = new ArrayList<>();

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GeneralAdapter(R.layout.item_orders, mList);

        // Load-more is bound to recyclerView so the adapter calls onLoadMoreRequested when the
        // list end is reached. It stays enabled until a short page arrives.
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this, recyclerView);

        recyclerView.setAdapter(adapter);

        orderPickApi(page);
    }


    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void orderPickApi(int mPage) {
        // The blocking dialog is shown for every page, including load-more pages, and both
        // callbacks dismiss it.
        mDialog.show();
        // The body is JSON of a PageRequest built from 10 and mPage. The same 10 is the threshold
        // checked in onResponse, so changing one without the other breaks end-of-list detection.
        OkHttpUtils.postString().url("https://user.shop.example/order/pick")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android")
                .addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .content(new Gson().toJson(new PageRequest(10, mPage)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        adapter.loadMoreComplete();
                        // The rollback is computed from this request's own mPage rather than by
                        // decrementing page. So a failed request for page 4 sets page to 3
                        // whatever page currently holds.
                        page = mPage - 1;
                        Log.d("orderPickApi", "onError");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // loadMoreComplete runs on error too, so the adapter can ask for the same
                        // page again. page has already been incremented, so a failed page rolls
                        // it back and the next scroll asks for that page again.
                        adapter.loadMoreComplete();
                        mDialog.dismiss();
                        Log.d("orderPickApi", response);
                        // The reply is parsed with Gson straight into OrderPickResponse, and
                        // errorCode is read from that object.
                        OrderPickResponse orderPickResponse = new Gson().fromJson(response, OrderPickResponse.class);
                        // Non-zero errorCode shows the server message as a toast, adds nothing to
                        // the list and rolls page back.
                        if (orderPickResponse.getErrorCode() == 0) {
                            mList.addAll(orderPickResponse.getData());
                            adapter.notifyDataSetChanged();
                            // A page of exactly 10 keeps load-more on. So when the total is a
                            // multiple of 10, one more request is made, and an empty page in reply
                            // then disables it.
                            if (orderPickResponse.getData().size() < 10) {
                                adapter.setEnableLoadMore(false);
                            }
                        } else {
                            page = mPage - 1;
                            ToastUtils.showShort(orderPickResponse.getMessage());
                        }

                    }
                });

    }

    //分页加载更多接口
    @Override
    public void onLoadMoreRequested() {
        // page is incremented before the call so orderPickApi receives the next page number. The
        // callbacks undo this increment on failure.
        page++;
        orderPickApi(page);
    }



    class GeneralAdapter extends BaseQuickAdapter<OrderPickResponse.DataBean, GeneralAdapter.GeneralHolder> {

        public GeneralAdapter(int layoutResId, List<OrderPickResponse.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(GeneralHolder helper, OrderPickResponse.DataBean item) {
            // pay_status is compared as a string. "11" and "12" each get their own label, and any
            // other value falls to the unpaid label. Only "11" uses the gray background.
            if (item.getPay_status().equals("11")) {
                helper.setText(R.id.tv_status, "已支付");
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_gray_5);
            } else if (item.getPay_status().equals("12")) {
                helper.setText(R.id.tv_status, "支付失败");
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_red_5);
            } else {
                helper.setText(R.id.tv_status, "未支付");
                helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_red_5);
            }

            // hasGoods guards against both an empty goods list and a null first entry. Only the
            // first goods entry is ever shown, so an order with several items displays that
            // entry's name and price.
            boolean hasGoods = item.getGoods().size()>0&&item.getGoods().get(0)!=null;
            if (hasGoods) {
                helper.setText(R.id.tv_goods_name, item.getGoods().get(0).getGoods_name());
            }else {
                // Rows are recycled, so the name is cleared explicitly. Skipping this would leave
                // the previous row's goods name in place.
                helper.setText(R.id.tv_goods_name, "");
            }


            // Prefixing "" turns order_sn into a String whatever its declared type.
            helper.setText(R.id.tv_order_sn, "" + item.getOrder_sn());
            helper.setText(R.id.tv_time, item.getCreated_at());
            // orders without goods show an empty amount
            helper.setText(R.id.tv_goods_amount, hasGoods ? "" + item.getGoods().get(0).getActual_price() : "");
        }

        public class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View view) {
                super(view);
            }
        }
    }


}
