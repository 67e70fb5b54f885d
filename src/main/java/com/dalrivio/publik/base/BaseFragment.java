/*
 * Template fragment: onCreateView inflates getLayoutId without attaching it, keeps the root in
 * mRoot and calls initView, after which $ finds child views under that root.
 */
package com.dalrivio.publik.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 自定义的基础Fragment类， 为了方便找到控件
 */
public abstract class BaseFragment extends Fragment {

    protected String TAG = BaseFragment.class.getName();

    protected View mRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(getLayoutId(), container, false);
        initView(mRoot);
        return mRoot;
    }

    /**
     * Throws NullPointerException if called before onCreateView, because mRoot is still null then.
     */
    public <T extends View> T $(int id) {
        return mRoot.findViewById(id);
    }

    public abstract int getLayoutId();

    public abstract void initView(View rootView);

}
