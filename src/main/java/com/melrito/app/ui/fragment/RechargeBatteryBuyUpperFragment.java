/*
 * Shows whether the battery has been bought, as text chosen from Constants.buy_status when the
 * view is set up.
 */
package com.melrito.app.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.melrito.app.Constants;
import com.melrito.app.R;
import com.melrito.app.base.BaseFragment;

public class RechargeBatteryBuyUpperFragment extends BaseFragment {
    @BindView(R.id.iv_battery_colorful)
    ImageView ivBatteryColorful;
    @BindView(R.id.tv_text)
    TextView tvText;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_recharge_battery_buy_upper;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected void setUp(View view) {
        // Only the exact value "0" counts as not bought, and any other value shows bought. A null
        // buy_status would throw here.
        if (Constants.buy_status.equals("0")) {
            tvText.setText("电池未购买");
        } else {
            tvText.setText("电池已购买");
        }
    }
}
