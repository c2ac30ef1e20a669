/*
 * Shows the user's notices in a pull-to-refresh list. setUp wires the RecyclerView and adapter to
 * one shared ArrayList, shows the loading dialog and fetches once. Each swipe refresh fetches
 * again through the same noticeApi call. A reply with errorCode 0 replaces the whole list and
 * redraws the adapter, while every reply or error hides both the dialog and the refresh spinner.
 * Tapping a row opens a dialog with that notice's full content.
 */
package com.melrito.app.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.melrito.app.Constants;
import com.melrito.app.R;
import com.melrito.app.base.BaseActivity;
import com.melrito.app.entity.response.MessageResponse;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息通知
 */
public class MessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    private GeneralAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
     /**
      * This is the same list instance handed to the adapter in setUp. noticeApi fills it in place
      * and then calls notifyDataSetChanged, which is how new rows reach the screen, so it must not
      * be reassigned to a new list.
      */
     List<MessageResponse.DataBean> mList;

    @Override
    public int getLayout() {
        return R.layout.activity_message;
    }

    @Override
    protected void setUp() {
        tvTitle.setText("我的消息");
        swipeLayout.setOnRefreshListener(this);
        mList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // noticeApi mutates mList in place and then notifies this adapter, so it relies on the
        // adapter reading from the list passed here.
        adapter = new GeneralAdapter(R.layout.item_msg, mList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data, which is mList, so the tapped notice is
                // looked up by position. The dialog shows its content with a single action that
                // only dismisses it.
                MessageResponse.DataBean dataEntity = (MessageResponse.DataBean) adapter.getData().get(position);
                new QMUIDialog.MessageDialogBuilder(MessageActivity.this)
                        .setTitle("消息详情")
                        .setMessage(dataEntity.getContent())
                        .addAction("知道了", new QMUIDialogAction.ActionListener() {
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });

        recyclerView.setAdapter(adapter);
        // The blocking dialog is shown only for the first load, while pull-to-refresh shows the
        // swipe spinner instead. That is why both callbacks check and clear each indicator
        // separately.
        mDialog.show();
        noticeApi();
    }


    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // Refresh refetches the full list with no paging, since a successful reply replaces mList
        // entirely.
        noticeApi();
    }


    private void noticeApi() {

        // The post carries no body parameters, so the request is identified only by the headers,
        // including the xl-api-key header carrying Constants.TOKEN.
        OkHttpUtils.post().url("https://user.shop.example/notice/notices").addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android")
                .addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both indicators are cleared on error so a failed first load or refresh
                        // never leaves a spinner running. The list keeps whatever it showed
                        // before.
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        if (swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(false);
                        }
                        Log.d("noticeApi", "onError");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        if (swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(false);
                        }
                        Log.d("noticeApi", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws JSONException if errorCode is absent or not numeric,
                            // which lands in the catch below and leaves the list unchanged. Any
                            // non-zero code is also ignored without a message.
                            int errorCode = jsonObject.getInt("errorCode");
                            if (errorCode == 0) {
                                Gson gson = new Gson();
                                MessageResponse messageResponse = gson.fromJson(response, MessageResponse.class);
                                // Clearing before addAll replaces the contents rather than
                                // appending, so a refresh that returns three notices shows exactly
                                // those three.
                                mList.clear();
                                mList.addAll(messageResponse.getData());
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    class GeneralAdapter extends BaseQuickAdapter<MessageResponse.DataBean, GeneralAdapter.GeneralHolder> {

        public GeneralAdapter(int layoutResId, List<MessageResponse.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(GeneralHolder helper, MessageResponse.DataBean item) {
            // Binds each notice's title, content and created_at text to the row. The same content
            // is what the tap dialog shows in full.
            helper.setText(R.id.tv_msg_title, item.getTitle());
            helper.setText(R.id.tv_msg_content, item.getContent());
            helper.setText(R.id.tv_msg_time, item.getCreated_at());
        }

        public class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * This is an empty override of the Activity pointer-capture callback, so capture changes are
     * ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {


    }

}
