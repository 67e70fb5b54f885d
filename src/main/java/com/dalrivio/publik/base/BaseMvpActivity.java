/*
 * Activity base that ties a presenter to the activity's lifetime: initPersenter runs after
 * super.onCreate, a non-null result is attached to this activity, and it is detached before
 * super.onDestroy.
 */
package com.dalrivio.publik.base;

import android.os.Bundle;

import com.dalrivio.publik.mvp.persenter.BasePresenter;

public abstract class BaseMvpActivity<T extends BasePresenter> extends BaseActivity  {

    protected String TAG = BaseActivity.class.getName();

    protected T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = initPersenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * May return null, in which case attach and detach are skipped.
     */
    public abstract T initPersenter();
}
