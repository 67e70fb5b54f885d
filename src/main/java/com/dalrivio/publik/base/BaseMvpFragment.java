/*
 * Fragment base that ties a presenter to the view's lifetime. The presenter is created and
 * attached only after super.onCreateView has inflated the layout and run initView, so initView
 * cannot use mPresenter. It is detached after super.onDestroyView.
 */
package com.dalrivio.publik.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrivio.publik.mvp.persenter.BasePresenter;

public abstract class BaseMvpFragment<T extends BasePresenter> extends BaseFragment  {

    protected T mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mPresenter = initPersenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        return mRoot;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * Returning null skips both attach and detach.
     */
    public abstract T initPersenter();
}
