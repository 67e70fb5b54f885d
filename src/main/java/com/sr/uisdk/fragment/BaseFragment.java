/*
 * Base fragment that gives subclasses a short view lookup on mRoot and two toast helpers, and
 * clears mRoot in onDestroy.
 */
package com.sr.uisdk.fragment;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";
    protected View mRoot;

    /**
     * Subclasses must assign mRoot before calling this, and it is null again after onDestroy.
     */
    protected <T extends View> T $(int id) {
        return mRoot.findViewById(id);
    }

    public void onToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void onToast(int res) {
        Toast.makeText(getContext(), getString(res), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRoot = null;
    }
}
