/*
 * Shows a fixed layout whose single text view is filled, when set-up runs, with the shared
 * Constants.times value; view creation adds nothing beyond the base class.
 */
package com.melrito.app.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.melrito.app.Constants;
import com.melrito.app.R;
import com.melrito.app.base.BaseFragment;

public class RechargeTimesUpperFragment extends BaseFragment {

    @BindView(R.id.tv_text)
    TextView tvText;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_recharge_times_upper;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void setUp(View view) {
        tvText.setText(Constants.times);
    }
}
