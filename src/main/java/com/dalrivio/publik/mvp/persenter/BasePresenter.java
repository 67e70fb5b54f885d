package com.dalrivio.publik.mvp.persenter;

/**
 * Presenter bound to a view (an activity or fragment) between attachView and detachView.
 */
public abstract class BasePresenter<V> {

    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
