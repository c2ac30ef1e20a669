package com.melrito.app.base;

/**
 * Base interface that every view in the app implements.
 *
 */
public interface MvpView {

    /**
     * Each view chooses how loading is shown; the base fragment only hides it.
     */
    void showLoading();

    void hideLoading();

    void onError(String message);

    void onError(int resId);

    void showMessage(String message);

    void showMessage(int resId);

    /**
     * Views should check this before starting requests and report offline without them.
     */
    boolean isNetworkConnected();

    void hideKeyboard();

    /**
     * Called on an expired token so the view can send the user back to login.
     */
    void openActivityOnTokenExpire();
}
