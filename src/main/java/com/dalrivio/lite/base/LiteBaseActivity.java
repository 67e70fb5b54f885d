package com.dalrivio.lite.base;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrivio.lite.R;
import com.dalrivio.publik.BaseExportActivity;
import com.dalrivio.publik.utils.SysAlertDialog;

/**
 * Base of the lite editing screens: the title bar (back, title, next) and leaving without saving.
 */
public abstract class LiteBaseActivity extends BaseExportActivity {

    /** The title bar's right button (next / export). */
    protected abstract void onNextClick();

    /**
     * Click handler named by android:onClick in the lite layouts.
     */
    public void clickView(View v) {
    }

    /**
     * Sets the title and wires the bar's left button to back and its right button to
     * {@link #onNextClick()}.
     */
    protected void initDemoTitleBar(int titleResId) {
        TextView title = $(R.id.tvTitle);
        if (title != null && titleResId != 0) {
            title.setText(titleResId);
        }
        View left = $(R.id.btnLeft);
        if (left != null) {
            left.setOnClickListener(v -> onBackPressed());
        }
        View right = $(R.id.btnRight);
        if (right != null) {
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(v -> onNextClick());
        }
    }

    public void removeFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Asks whether to drop all changes; yes closes the screen.
     */
    protected void showCancelEditDialog() {
        SysAlertDialog.createAlertDialog(this,
                getString(R.string.veliteuisdk_dialog_tips),
                getString(R.string.veliteuisdk_cancel_all_changed),
                getString(R.string.veliteuisdk_cancel),
                (dialog, which) -> {
                },
                getString(R.string.veliteuisdk_sure),
                (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                }, false, null).show();
    }
}
