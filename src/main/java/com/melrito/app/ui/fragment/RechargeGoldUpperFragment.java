/*
 * Shows the text held in Constants.gold in one bound TextView; it keeps no other state and makes
 * no requests.
 */
package com.melrito.app.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.melrito.app.Constants;
import com.melrito.app.R;
import com.melrito.app.base.BaseFragment;

public class RechargeGoldUpperFragment extends BaseFragment{
    @BindView(R.id.tv_text)
    TextView tvText;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_recharge_gold_upper;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void setUp(View view) {
        // Set once in setUp, after tvText has been bound.
        tvText.setText(Constants.gold);
    }
}
