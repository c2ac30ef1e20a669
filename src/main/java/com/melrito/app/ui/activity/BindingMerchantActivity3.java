/*
 * Third merchant-binding screen, with skip, online-pay and offline-pay buttons next to the back
 * arrow. Only the back arrow acts, and it finishes the screen. Taps on the other three reach the
 * default branch, which takes no action.
 */
package com.melrito.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrito.app.R;
import com.melrito.app.base.BaseActivity;

/**
 * 绑定商家(3)
 */

public class BindingMerchantActivity3 extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.tv_pay_online)
    TextView tvPayOnline;
    @BindView(R.id.tv_pay_offline)
    TextView tvPayOffline;

    @Override
    public int getLayout() {
        return R.layout.activity_binding_merchant3;
    }

    @Override
    protected void setUp() {
        tvTitle.setText("绑定商家");
    }

    @OnClick({R.id.iv_back, R.id.tv_skip, R.id.tv_pay_online, R.id.tv_pay_offline})
    public void onClick(View view) {
        // The @OnClick annotation routes all four ids here, but only iv_back has its own case.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

}
