/*
 * Displays the referral code screen: setUp sets only the title, and the back arrow finishes the
 * activity, leaving the rest to the layout.
 */
package com.melrito.app.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrito.app.R;
import com.melrito.app.base.BaseActivity;

public class ReferralCodeActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    public int getLayout() {
        return R.layout.activity_referral_code;
    }

    @Override
    protected void setUp() {
        tvTitle.setText("我的推荐码");
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }
}
