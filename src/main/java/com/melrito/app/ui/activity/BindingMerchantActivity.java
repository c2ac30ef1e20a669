/*
 * First merchant-binding screen, offering back, skip and bind actions. Skip opens MainActivity.
 * Bind first requests camera and fine-location permissions through RxPermissions and opens
 * BindingMerchantActivity2 only when they are granted.
 */
package com.melrito.app.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.melrito.app.MainActivity;
import com.melrito.app.R;
import com.melrito.app.base.BaseActivity;
import com.tbruyelle.rxpermissions.RxPermissions;

/**
 * 绑定商家(1)
 */

public class BindingMerchantActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.tv_bind_merchant)
    TextView tvBindMerchant;

    @Override
    public int getLayout() {
        return R.layout.activity_binding_merchant;
    }

    @Override
    protected void setUp() {
        tvTitle.setText("绑定商家");
    }

    @OnClick({R.id.iv_back, R.id.tv_skip, R.id.tv_bind_merchant})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: //返回
                finish();
                break;
            case R.id.tv_skip: //跳过
                // finish() is not called, so this screen stays on the back stack beneath
                // MainActivity.
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.tv_bind_merchant: //绑定商家
                //先申请摄像头和定位权限
                RxPermissions.getInstance(this).request(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(granted -> {
                            if (granted) {
                                startActivity(new Intent(this, BindingMerchantActivity2.class));
                            } else {
                                // After a denial the user stays on this screen and can tap bind to
                                // request the permissions again.
                                ToastUtils.showShort("未开通权限,部分功能使用将受限制");
                            }
                        });
                break;
        }
    }

}
