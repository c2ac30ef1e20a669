package com.melrito.app.base;

/**
 * Presenter contract that attaches to and detaches from an MvpView.
 *
 */
public interface MvpPresenter<V extends MvpView> {

    /**
     * Binds the presenter to its view; call onDetach to release it before the view is destroyed.
     */
    void onAttach(V mvpView);

    void onDetach();

    void handleApiError();

    void setUserAsLoggedOut();
}
