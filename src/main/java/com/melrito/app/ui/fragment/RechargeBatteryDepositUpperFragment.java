/*
 * Shows a one-line deposit status. The text reads unpaid only when Constants.deposit_status is
 * exactly the string "0" and paid for any other value, the same test
 * RechargeBatteryDepositFragment uses to grey out its buy button.
 */
package com.melrito.app.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.melrito.app.Constants;
import com.melrito.app.R;
import com.melrito.app.base.BaseFragment;

public class RechargeBatteryDepositUpperFragment extends BaseFragment {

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
        if (Constants.deposit_status.equals("0")) {
            tvDepositStatus.setText("押金未缴纳");
        } else {
            tvDepositStatus.setText("押金已缴纳");
        }
    }
}
