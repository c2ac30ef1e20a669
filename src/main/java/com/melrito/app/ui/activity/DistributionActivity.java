/*
 * Static screen that sets its title and closes when the back icon is tapped.
 */
package com.melrito.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrito.app.R;
import com.melrito.app.base.BaseActivity;

public class DistributionActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    public int getLayout() {
        return R.layout.activity_distribution;
    }

    @Override
    protected void setUp() {
        tvTitle.setText("我的分销");
    }

    /**
     * Only the back icon is bound, so the switch has a single case.
     */
    @OnClick({R.id.iv_back})
    public void onClickBtn(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
