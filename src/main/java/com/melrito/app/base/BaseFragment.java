/*
 * Base fragment that inflates the subclass layout, binds its views with ButterKnife, builds a
 * loading tip dialog and then hands the view to the subclass's setUp. When attached to a
 * BaseActivity it keeps that activity and forwards MvpView calls for errors, messages, keyboard,
 * network checks and token expiry to it. After detach, or under any other host, those calls do
 * nothing. Subclasses supply getFragmentLayout and setUp, which runs after views are bound.
 */
package com.melrito.app.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SPUtils;
import com.melrito.app.ui.activity.LoginActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Base class that implements the Fragment and hold methods that need to be
 * overridden in Fragment.
 *
 */
public abstract class BaseFragment extends Fragment implements MvpView {

    /**
     * Bundle key under which onSaveInstanceState stores the hidden flag.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    private View rootView;
    private BaseActivity mActivity;
    private Unbinder mUnBinder;
    private ProgressDialog mProgressDialog;
    protected QMUITipDialog mDialog;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes only whether the fragment is currently hidden into the saved state.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the container's context, so container must be non-null; attachToRoot is
        // false because the fragment manager adds the returned view itself.
        rootView = LayoutInflater.from(container.getContext()).inflate(getFragmentLayout(), container, false);
        // The Unbinder returned here is not kept; mUnBinder is set only through setUnBinder.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built for each new view but not shown here; subclasses show and dismiss mDialog
        // themselves.
        mDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中...")
                .create();
        // Runs last so bound views and mDialog are ready when the subclass sets up.
        setUp(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a BaseActivity host is stored and notified; any other host leaves mActivity null,
        // so every forwarding method below becomes a no-op.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            this.mActivity = activity;
            activity.onFragmentAttached();
        }
    }

    @Override
    public void showLoading() {
        hideLoading();
    }

    @Override
    public void hideLoading() {
        // Cancels only an existing dialog that is showing, so repeated calls are harmless.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

    @Override
    public void onError(final String message) {
        if (mActivity != null) {
            mActivity.onError(message);
        }
    }

    @Override
    public void onError(int resId) {
        if (mActivity != null) {
            mActivity.onError(resId);
        }
    }

    @Override
    public void showMessage(final String message) {
        if (mActivity != null) {
            mActivity.showMessage(message);
        }
    }

    @Override
    public void showMessage(int resId) {
        if (mActivity != null) {
            mActivity.showMessage(resId);
        }
    }

    @Override
    public boolean isNetworkConnected() {
        // Reports no connection whenever no BaseActivity is attached.
        return mActivity != null && mActivity.isNetworkConnected();
    }

    @Override
    public void onDetach() {
        // Cleared before detaching so later forwarding calls find no activity.
        mActivity = null;
        super.onDetach();
    }

    @Override
    public void hideKeyboard() {
        if (mActivity != null) {
            mActivity.hideKeyboard();
        }
    }

    @Override
    public void openActivityOnTokenExpire() {
        if (mActivity != null) {
            mActivity.openActivityOnTokenExpire();
        }
    }

    public BaseActivity getBaseActivity() {
        return mActivity;
    }

    /**
     * The unbinder stored here is released in onDestroy, not onDestroyView.
     */
    public void setUnBinder(Unbinder unBinder) {
        mUnBinder = unBinder;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Only an unbinder passed to setUnBinder is released; with none set this step is skipped.
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
        super.onDestroy();
    }

    /**
     * Layout resource id inflated in onCreateView.
     */
    protected abstract int getFragmentLayout();

    /**
     * Called from onViewCreated with the inflated root view once binding and the tip dialog are
     * ready.
     */
    protected abstract void setUp(View view);

    /**
     * Host-side hooks; onAttach calls onFragmentAttached on a BaseActivity host.
     */
    public interface Callback {
        void onFragmentAttached();

        void onFragmentDetached(String tag);
    }

    /**
     * Shows a confirm dialog; confirm clears the stored token and opens LoginActivity, cancel just
     * dismisses. Uses getActivity, so the fragment must be attached when called.
     */
    protected void tokenInvalidDialog() {

        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("token失效，请重新登录")
                .setPositiveButton("确定", (dialog, id) -> {
                    // The token is cleared before login starts, so the login screen begins with no
                    // stored token.
                    SPUtils.getInstance().put("token","");
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                })
                .setNegativeButton("取消", (dialog, id) -> dialog.dismiss())
                .create()
                .show();
    }
}
