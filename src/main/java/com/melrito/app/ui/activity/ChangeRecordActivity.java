/*
 * Shows a refreshable, pageable list whose rows are placeholder User objects built locally; no
 * request is made. setUp wires one shared list into the adapter and hooks up swipe-to-refresh and
 * load-more. onRefresh and onLoadMoreRequested then change that list in place and tell the
 * adapter. Load-more turns itself off once the list grows past 50 entries.
 */
package com.melrito.app.ui.activity;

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
import com.melrito.app.R;
import com.melrito.app.base.BaseActivity;
import com.melrito.app.entity.bean.User;

import java.util.ArrayList;
import java.util.List;

public class ChangeRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Not bound by annotation; setUp looks it up itself, so it stays null until setUp has run.
     */
    private SwipeRefreshLayout swipeLayout;

    /**
     * The same list object the adapter holds, so changing it here changes what the RecyclerView
     * shows once the adapter is notified.
     */
    List<User> mList;

    private LinearLayoutManager linearLayoutManager;
    private GeneralAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.activity_change_record;
    }

    @Override
    protected void setUp() {
        tvTitle.setText("换电记录");
        // Starts with four entries, so a load-more stops after ten rounds: 4 + 5×10 = 54, the
        // first size above 50.
        mList = new ArrayList<>();
        User user = new User();
        mList.add(user);
        mList.add(user);
        mList.add(user);
        mList.add(user);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GeneralAdapter(R.layout.item_change_record, mList);
        recyclerView.setAdapter(adapter);
        adapter.setEnableLoadMore(true);
        // Passing the RecyclerView lets the adapter fire onLoadMoreRequested when the user scrolls
        // near the last row.
        adapter.setOnLoadMoreListener(this,recyclerView);
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
    }

    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }

    }

    class GeneralAdapter extends BaseQuickAdapter<User,GeneralAdapter.GeneralHolder>{

        public GeneralAdapter(int layoutResId, List<User> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(GeneralHolder helper, User item) {

        }

        public class GeneralHolder extends BaseViewHolder {
            public GeneralHolder(View view) {
                super(view);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Clears in place rather than making a new list, because the adapter keeps a reference to
        // this list.
        mList.clear();
        User user = new User();
        mList.add(user);
        mList.add(user);
        mList.add(user);
        mList.add(user);
        mList.add(user);
        adapter.notifyDataSetChanged();
        // Turns load-more back on, since an earlier load-more may have turned it off past 50
        // entries; after a refresh it stops at 55 (5 + 5×10).
        adapter.setEnableLoadMore(true);
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onLoadMoreRequested() {
        User user = new User();
        mList.add(user);
        mList.add(user);
        mList.add(user);
        mList.add(user);
        mList.add(user);
        // Checked after appending, so the last batch that crosses 50 is still shown.
        if (mList.size() > 50) {
            adapter.setEnableLoadMore(false);
        }
        // Ends the adapter's loading state so another load-more can fire on the next scroll.
        adapter.loadMoreComplete();
    }

}
