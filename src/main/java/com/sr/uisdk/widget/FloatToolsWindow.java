/*
 * Shows a small floating panel with a close button and two switches for the screenshot and paint
 * features. Every tap first hides the panel, and hide() always calls the listener's close(); a
 * switch tap then also reports its checked state through onShot or onPaint. The layout is inflated
 * with a language-adjusted context, and show() places the panel by its dimension resources and the
 * real display size.
 */
package com.sr.uisdk.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.sr.uisdk.R;
import com.sr.uisdk.api.ChangeLanguageHelper;
import com.sr.uisdk.utils.Global;

public class FloatToolsWindow extends LinearLayout implements IFloatWindow {
    private static final String TAG = "FloatToolsWindow";
    private WindowManager windowManager;
    private View view;
    private boolean isShowing = false;
    private Switch swShot, swPaint;
    private Context mContext;
    private FloatWindowListener mFloatWindowListener;

    public FloatToolsWindow(Context context, FloatWindowListener floatWindowListener) {
        super(context);
        Context newContext = ChangeLanguageHelper.attachBaseContext(context, ChangeLanguageHelper.getAppLanguage(context));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mContext = newContext;
        mFloatWindowListener = floatWindowListener;
        inflactLayout();
    }

    private void inflactLayout() {
        view = LayoutInflater.from(mContext).inflate(R.layout.float_tools_layout, null);
        view.findViewById(R.id.ivClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        swShot = view.findViewById(R.id.swShot);
        swShot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide() runs first, so the listener gets close() before onShot with the switch's
                // new state.
                hide();
                if (mFloatWindowListener != null) {
                    mFloatWindowListener.onShot(swShot.isChecked());
                }
            }
        });
        swPaint = view.findViewById(R.id.swPaint);
        swPaint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the shot switch: close() first, then onPaint.
                hide();
                if (mFloatWindowListener != null) {
                    mFloatWindowListener.onPaint(swPaint.isChecked());
                }
            }
        });
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(view, lp);
    }

    @Override
    public void show() {
        WindowManager.LayoutParams layoutParams = Global.createWindowParams();
        // Window size comes from dimension resources, not from measuring the inflated layout.
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.float_tools_w);
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.float_tools_h);
        DisplayMetrics display = new DisplayMetrics();  // 宽高
        windowManager.getDefaultDisplay().getRealMetrics(display);
        // Offsets are half the leftover space on the real display: a 1080-wide screen and a
        // 600-pixel panel give x = 240.
        layoutParams.x = (display.widthPixels - layoutParams.width) / 2;
        layoutParams.y = (display.heightPixels - layoutParams.height) / 2;
        windowManager.addView(this, layoutParams);
        isShowing = true;
    }

    @Override
    public void hide() {
        isShowing = false;
        // hide() must only follow show(), since removeView needs the view to be attached.
        windowManager.removeView(this);
        if (mFloatWindowListener != null) {
            mFloatWindowListener.close();
        }
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    public interface FloatWindowListener {
        /**
         * isOpen is the switch's checked state after the tap has toggled it.
         */
        void onShot(boolean isOpen);

        void onPaint(boolean isOpen);

        void close();
    }
}
