/*
 * Shows whether the battery usage fee is paid, reusing the deposit status layout and its
 * tv_deposit_status view. A use_status of zero or below reads unpaid and any positive value reads
 * paid, the opposite of the test RechargeBatteryUseFragment uses to disable buying.
 */
package com.melrito.app.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.melrito.app.Constants;
import com.melrito.app.R;
import com.melrito.app.base.BaseFragment;

public class RechargeBatteryUseUpperFragment extends BaseFragment {

    @BindView(R.id.tv_deposit_status)
    TextView tvDepositStatus;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_recharge_battery_deposit_upper;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void setUp(View view) {
        if (Constants.use_status <= 0) {
            tvDepositStatus.setText("电池使用费未缴纳");
        } else {
            tvDepositStatus.setText("电池使用费已缴纳");
        }
    }
}
