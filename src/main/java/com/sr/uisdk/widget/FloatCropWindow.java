/*
 * Shows a full-screen overlay in which the user sizes a crop frame, then reports the chosen region
 * as fractions of the real screen size. The constructor inflates the layout, and a posted runnable
 * then fits the crop frame to the view's visible bounds. show() adds the view to the WindowManager
 * and registers a configuration-change receiver that rebuilds the layout while the window is
 * showing; hide() unregisters it and removes the view. On confirm, fixClipRectF shifts the
 * view-relative crop into screen coordinates and divides it by the real display size before
 * calling the listener.
 */
package com.sr.uisdk.widget;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sr.uisdk.R;
import com.sr.uisdk.api.ChangeLanguageHelper;
import com.sr.uisdk.ui.crop.CropView;
import com.sr.uisdk.utils.ConfigReceiver;
import com.sr.uisdk.utils.Global;
import com.vecore.base.lib.utils.CoreUtils;
import com.vecore.base.lib.utils.LogUtil;

/**
 * 描述：视频录制支持截图的悬浮窗
 */

public class FloatCropWindow extends LinearLayout implements IFloatWindow {

    private final String TAG = "FloatCropWindow";
    private WindowManager windowManager;
    private View view;
    private CropView mCropView;
    private FloatWindowListener mFloatWindowListener;
    private boolean isShowing = false;
    private Context mContext;
    private ConfigReceiver mConfigReceiver;

    public FloatCropWindow(Context context, FloatWindowListener floatWindowListener) {
        super(context);
        // The language-adjusted context is used only for inflating; the WindowManager comes from
        // the passed context, and getContext() still returns that passed context.
        Context newContext = ChangeLanguageHelper.attachBaseContext(context, ChangeLanguageHelper.getAppLanguage(context));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mContext = newContext;
        mFloatWindowListener = floatWindowListener;
        inflactLayout();
    }

    private void inflactLayout() {
        // Inflated with a null root, so the layout's own root params are dropped and the params
        // built below apply.
        view = LayoutInflater.from(mContext).inflate(R.layout.sr_float_crop_layout, null);
        view.findViewById(R.id.ivCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        view.findViewById(R.id.ivSure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFloatWindowListener != null) {
                    // getCropF is only logged; the view-relative getCrop rect is the one that gets
                    // converted and reported.
                    RectF rectF = mCropView.getCropF();
                    RectF rect = mCropView.getCrop();
                    LogUtil.i(TAG, "onClick: " + rectF + " >" + rect);
                    // fixClipRectF calls the listener directly, so the null check above is what
                    // guards it; hide() runs whether or not a listener is set.
                    fixClipRectF(rect);
                }
                hide();
            }
        });
        mCropView = view.findViewById(R.id.cropView);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(view, lp);
        // Posted so it runs after layout; before that the visible rect would be empty and the crop
        // frame would get zero size.
        view.post(new Runnable() {
            @Override
            public void run() {
                Rect r = new Rect();
                view.getGlobalVisibleRect(r);
                DisplayMetrics metrics = CoreUtils.getMetrics();
                DisplayMetrics realMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
                LogUtil.i(TAG, "inflactLayout: " + metrics + " realMetrics: " + realMetrics + " >" + r);
                int w = r.width();
                int h = r.height();
                // The initial frame is the largest centered square: for a 1080x2200 area, l =
                // 1080, left = 0, top = 560, giving (0, 560, 1080, 1640).
                int l = Math.min(w, h);
                int left = (w - l) / 2;
                int top = (h - l) / 2;
                RectF rectf = new RectF(left, top, left + l, top + l);
                mCropView.initialize(rectf, new RectF(0, 0, w, h), 0);
                // Shown only after initialize, so the crop view never draws with unset bounds.
                mCropView.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * @param clipRectF 相对于view 也就是屏幕可用大小
     */
    private void fixClipRectF(RectF clipRectF) {
        Display defaultDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(metrics);
        Rect rect = new Rect();
        // The visible display frame's left and top give where this window's content starts on
        // screen, so adding them moves the crop from view coordinates to screen coordinates.
        getWindowVisibleDisplayFrame(rect);
        LogUtil.i(TAG, "fixClipRectF: " + rect);
        RectF rectF = new RectF(clipRectF);
        rectF.offset(rect.left, rect.top);
        LogUtil.i(TAG, "fixClipRectF:  in Screen ：" + rectF);
        // Normalizes against the real display size, system bars included: on a 1080-wide screen a
        // right edge of 540 becomes 0.5, so all four values fall in the 0..1 range.
        rectF.left /= metrics.widthPixels;
        rectF.right /= metrics.widthPixels;
        rectF.top /= metrics.heightPixels;
        rectF.bottom /= metrics.heightPixels;
        mFloatWindowListener.onCrop(getContext(), rectF);
    }

    @Override
    public void show() {
        WindowManager.LayoutParams layoutParams = Global.createWindowParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowManager.addView(this, layoutParams);
        isShowing = true;
        // Drops any receiver left from an earlier show() so only one is ever registered.
        unRegister();
        mConfigReceiver = new ConfigReceiver() {
            @Override
            public void onChanged() {
                // Rebuilding reruns inflactLayout, which posts a new crop initialization sized to
                // the new screen dimensions.
                if (isShowing) {
                    removeAllViews();
                    inflactLayout();
                }
            }
        };
        // Registered on the application context, the same context unRegister uses, so the pair
        // stays matched.
        getContext().getApplicationContext().registerReceiver(mConfigReceiver, new IntentFilter("android.intent.action.CONFIGURATION_CHANGED"));
    }

    private void unRegister() {
        if (mConfigReceiver != null) {
            getContext().getApplicationContext().unregisterReceiver(mConfigReceiver);
            mConfigReceiver = null;
        }
    }

    @Override
    public void hide() {
        // Unregisters first so a configuration change cannot rebuild a view that is being removed.
        unRegister();
        isShowing = false;
        windowManager.removeView(this);
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    public interface FloatWindowListener {
        /**
         * rect holds screen-relative fractions, not pixels.
         */
        void onCrop(Context context, RectF rect);
    }
}
