/*
 * Lists the user's feedback ten entries per page from a paged POST, appending each page to one
 * list shared with the adapter. onResume clears the list and loads page 1 again, so returning from
 * the submit screen shows new entries. Scrolling to the end calls onLoadMoreRequested. That
 * advances the page field, and loadData rolls it back when the request fails. Load-more switches
 * off when a page comes back with fewer than ten items.
 */
package com.melrito.app.ui.activity;

import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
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
import com.melrito.app.entity.response.FeedbackListResponse;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FeedbackListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tvPage)
    TextView tvPage;
    @BindView(R.id.rvFeedBackList)
    RecyclerView mRvList;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Shared with the adapter by reference; loadData appends to it and notifies the adapter rather
     * than replacing it.
     */
    private List<FeedbackListResponse.DataEntity> mData;
    /**
     * The last page number asked for; onLoadMoreRequested bumps it and loadData's error path rolls
     * it back.
     */
    private int page = 1;
    private GeneralAdapter mAdapter;

    @Override
    public int getLayout() {
        return R.layout.activity_feedback_list;
    }

    @Override
    protected void setUp() {
        tvTitle.setText("意见列表");
        mData = new ArrayList<>();

        mAdapter = new GeneralAdapter(R.layout.item_feedback_list, mData);
        // Enabled before any data arrives; onResume enables it again after each clear.
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this,mRvList);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvList.setLayoutManager(linearLayoutManager);
        mRvList.setAdapter(mAdapter);


    }

    @Override
    protected void onResume() {
        super.onResume();
        mData.clear();
        mAdapter.notifyDataSetChanged();
        // The page counter and load-more must be reset together with the clear. Otherwise the
        // next load-more would ask for a page past the first, or never come after a last page.
        page = 1;
        mAdapter.setEnableLoadMore(true);
        loadData(1);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request and rolled back when it fails, so the next
        // scroll asks for the failed page again.
        page++;
        loadData(page);
    }

    /**
     * The parameter shadows the field. Callbacks use the parameter, so a failure restores the
     * field to one below the page that failed. A failed first load from onResume leaves it at 0,
     * and the next scroll asks for page 1 again.
     */
    private void loadData(int page) {

        OkHttpUtils
                .postString()
                .url("https://api.app.example/feedback/feedback-list")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android")
                .addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .content(new Gson().toJson(new PageRequest(10, page)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Called first in both callbacks, so the loading footer clears whatever
                        // the outcome.
                        mAdapter.loadMoreComplete();
                        FeedbackListActivity.this.page = page - 1;
                        Log.d("loadData", "onError");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        mAdapter.loadMoreComplete();
                        Log.d("loadData", response);
                        FeedbackListResponse feedbackListResponse = new Gson().fromJson(response, FeedbackListResponse.class);
                        if (feedbackListResponse.getErrorCode() == 0) {
                            // Appends rather than replaces, so page 2 rows follow page 1 rows.
                            mData.addAll(feedbackListResponse.getData());
                            mAdapter.notifyDataSetChanged();
                            // Fewer than ten means the last page. With 23 items, pages return 10,
                            // 10, 3 and the third turns load-more off. With exactly 20, a third
                            // request returns 0 and turns it off.
                            if (feedbackListResponse.getData().size()<10)
                                mAdapter.setEnableLoadMore(false);
                        } else {
                            // A server-side error shows the message but leaves page advanced,
                            // unlike the network error path.
                            ToastUtils.showShort(feedbackListResponse.getMessage());
                        }
                    }
                });
    }

    @OnClick({R.id.iv_back,R.id.tvPage})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvPage:
                // Opens the submit screen; onResume reloads this list when the user comes back.
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
        }
    }

    class GeneralAdapter extends BaseQuickAdapter<FeedbackListResponse.DataEntity, GeneralAdapter.GeneralHolder> {

        public GeneralAdapter(int layoutResId, List<FeedbackListResponse.DataEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(GeneralHolder helper, FeedbackListResponse.DataEntity item) {
            helper.setText(R.id.tvDate, item.getCreated_at());
            helper.setText(R.id.tvContent, item.getContent());
        }

        public class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View view) {
                super(view);
                // Makes long content scroll inside its TextView row instead of being cut off.
                TextView tvContent = view.findViewById(R.id.tvContent);
                tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
        }
    }
}
