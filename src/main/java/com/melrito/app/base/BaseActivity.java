/*
 * Base class for screens. onCreate sets the layout from getLayout, binds views with ButterKnife
 * and builds the loading dialog, and only then calls setUp, so subclasses can use bound views and
 * mDialog there. The MvpView methods map to that dialog, to short toasts, and to the network and
 * keyboard utilities. An expired token opens login and closes this screen. The fragment callbacks
 * do nothing.
 */
package com.melrito.app.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.melrito.app.ui.activity.LoginActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Base class of the app's screens: inflates getLayout(), binds its views and builds the loading
 * dialog before setUp() runs.
 */
public abstract class BaseActivity extends AppCompatActivity implements MvpView, BaseFragment.Callback {

    /**
     * Built in onCreate before setUp; calling showLoading or hideLoading before then would throw a
     * NullPointerException.
     */
    protected QMUITipDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        // Must follow setContentView, because binding looks up views in the inflated layout.
        ButterKnife.bind(this);
        mDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中...")
                .create();
        // Called last so that subclass setup finds the views and the dialog ready.
        setUp();
    }

    public abstract int getLayout();

    protected abstract void setUp();

    @Override
    public void showLoading() {
        mDialog.show();
    }

    @Override
    public void hideLoading() {
        mDialog.dismiss();
    }

    @Override
    public void onError(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public void onError(int resId) {
        ToastUtils.showShort(resId);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public void showMessage(int resId) {
        ToastUtils.showShort(resId);
    }

    @Override
    public boolean isNetworkConnected() {
        return NetworkUtils.isConnected();
    }

    @Override
    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public void openActivityOnTokenExpire() {
        startActivity(new Intent(this, LoginActivity.class));
        // Closing this screen keeps back from login from returning to a page that needs a valid
        // token.
        finish();
    }

    @Override
    public void onFragmentAttached() {
    }

    @Override
    public void onFragmentDetached(String tag) {
    }
}
