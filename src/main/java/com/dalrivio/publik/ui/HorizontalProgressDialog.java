/*
 * Builds its layout in code in onCreate: a message, a horizontal bar, a percentage text and an
 * optional cancel button in a 300dp-wide window. Setters only store values and call refresh, which
 * copies them into the views once those exist, so values set before the dialog is shown apply when
 * onCreate runs its own refresh. Pressing cancel calls the registered listener and leaves the
 * dialog open, or cancels the dialog when no listener is set.
 */
package com.dalrivio.publik.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalrivio.publik.R;

/**
 * Progress dialog for exports: a message, a horizontal bar with its percentage and a cancel
 * button that asks the owner (onCancelClickListener) instead of closing by itself.
 */
public class HorizontalProgressDialog extends Dialog {
    private TextView mTvMessage;
    private TextView mTvPercent;
    private ProgressBar mProgressBar;
    private Button mBtnCancel;
    private CharSequence mMessage;
    /**
     * Kept at least 1 by setMax, so the percentage division in refresh never divides by zero.
     */
    private int mMax = 100;
    private int mProgress = 0;
    private boolean mShowCancel = true;
    private onCancelClickListener mCancelClickListener;

    public HorizontalProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        root.setBackgroundColor(ContextCompat.getColor(context, R.color.vepub_fragment_titlebar_bg));

        mTvMessage = new TextView(context);
        mTvMessage.setTextColor(Color.WHITE);
        mTvMessage.setTextSize(16);
        root.addView(mTvMessage);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams barLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        barLp.topMargin = pad / 2;
        root.addView(mProgressBar, barLp);

        mTvPercent = new TextView(context);
        mTvPercent.setTextColor(Color.WHITE);
        mTvPercent.setGravity(Gravity.END);
        root.addView(mTvPercent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mBtnCancel = new Button(context);
        mBtnCancel.setText(R.string.cancel);
        mBtnCancel.setOnClickListener(v -> {
            if (mCancelClickListener != null) {
                mCancelClickListener.onCancel();
            } else {
                // Without a listener the button acts like the dialog's own cancel.
                cancel();
            }
        });
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLp.gravity = Gravity.END;
        root.addView(mBtnCancel, btnLp);

        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background lets only the root's colour show; the window is
            // 300dp wide and as tall as its content.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout((int) (300 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Applies any values set before the views were built.
        refresh();
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        refresh();
    }

    /**
     * Shows or hides the cancel button.
     */
    public void setCancelButtonVisible(boolean visible) {
        mShowCancel = visible;
        refresh();
    }

    public void setMax(int max) {
        // A max of 0 or below becomes 1.
        mMax = Math.max(1, max);
        refresh();
    }

    public int getMax() {
        return mMax;
    }

    public void setProgress(int progress) {
        // Negative progress is stored as 0; values above max are kept and capped only where shown.
        mProgress = Math.max(0, progress);
        refresh();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setOnCancelClickListener(onCancelClickListener listener) {
        mCancelClickListener = listener;
    }

    private void refresh() {
        // The views exist only after onCreate; until then values are just stored.
        if (mProgressBar == null) {
            return;
        }
        mTvMessage.setText(mMessage);
        mProgressBar.setMax(mMax);
        // Clamped so the bar is never over-full.
        mProgressBar.setProgress(Math.min(mProgress, mMax));
        // Long arithmetic keeps progress * 100 from overflowing an int. Example: progress 250 of
        // 1000 shows 25%; progress 1500 of 1000 shows 100%.
        mTvPercent.setText(Math.min(100L, mProgress * 100L / mMax) + "%");
        mBtnCancel.setVisibility(mShowCancel ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    public interface onCancelClickListener {
        void onCancel();
    }
}
