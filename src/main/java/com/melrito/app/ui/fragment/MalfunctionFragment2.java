/*
 * Shows a vertical list in the fragment_malfunction screen with one row per list entry, each drawn
 * from the item_malfunction layout. setUp fills the list, attaches a LinearLayoutManager and then
 * the adapter. No network request is made, and convert binds nothing from the User, so every row
 * stays as inflated.
 */
package com.melrito.app.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrito.app.R;
import com.melrito.app.base.BaseFragment;
import com.melrito.app.entity.bean.User;

import java.util.ArrayList;
import java.util.List;

public class MalfunctionFragment2 extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private LinearLayoutManager linearLayoutManager;
    List<User> mList;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_malfunction;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected void setUp(View view) {

        mList = new ArrayList<>();
        User user = new User();
        // The same User instance is added four times, so the list has four entries and four rows
        // appear.
        mList.add(user);
        mList.add(user);
        mList.add(user);
        mList.add(user);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        GeneralAdapter generalAdapter = new GeneralAdapter(R.layout.item_malfunction, mList);
        recyclerView.setAdapter(generalAdapter);

    }

    /**
     * Uses the nested GeneralHolder as its holder type; that holder adds nothing to
     * BaseViewHolder.
     */
    class GeneralAdapter extends BaseQuickAdapter<User, GeneralAdapter.GeneralHolder> {
        public GeneralAdapter(int layoutResId, List<User> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(GeneralHolder holder, User item) {

        }

        public class GeneralHolder extends BaseViewHolder {

            public GeneralHolder(View itemView) {
                super(itemView);
            }

        }


    }
}
