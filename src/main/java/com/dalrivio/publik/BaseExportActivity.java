package com.dalrivio.publik;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.callback.IExportCallBack;
import com.dalrivio.api.manager.ExportConfiguration;

/**
 * Base of the screens that export. An export starts with {@link #prepareExport(int)}, which asks
 * the app through its IExportCallBack (registered with the SDK entry) how to go on; the entry then
 * calls {@link #onContinueExport(boolean)} and the screen's {@link #onExportVideo()} runs.
 */
public abstract class BaseExportActivity extends BaseActivity {

    /** Whether the export carries the watermark; set when the app continues the export. */
    public boolean withWatermark = true;
    private ImageView mWatermark;
    private ViewGroup mWatermarkParent;
    private static final int BAR_HIDE_DELAY = 3000;

    public abstract ExportConfiguration getExportConfig();

    public abstract void onExportVideo();

    public void prepareExport() {
        prepareExport(0);
    }

    /**
     * @param status 1 or 3 ask for a confirmation, 2 is a GIF (watermark choice), other values
     *               ask for the output size.
     */
    public void prepareExport(int status) {
        IExportCallBack callBack = BaseSdkEntry.getExportCallBack();
        if (callBack != null) {
            callBack.onExport(this, status);
        } else {
            onContinueExport(withWatermark);
        }
    }

    /**
     * The app has chosen how to export: record the watermark choice and run the export.
     */
    public void onContinueExport(boolean watermark) {
        withWatermark = watermark;
        onExportVideo();
    }

    /**
     * Shows the export watermark (if the export configuration has one) over the preview.
     */
    public void showWatermark(ViewGroup container) {
        if (container == null) {
            return;
        }
        ExportConfiguration config = getExportConfig();
        String path = config != null ? config.getWatermarkPath() : null;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        if (mWatermark != null && mWatermarkParent != null) {
            mWatermarkParent.removeView(mWatermark);
        }
        mWatermark = new ImageView(this);
        mWatermark.setImageBitmap(bitmap);
        mWatermark.setScaleType(ImageView.ScaleType.FIT_END);
        mWatermarkParent = container;
        container.addView(mWatermark, watermarkParams(container));
        fixWatermarkRect();
    }

    private ViewGroup.LayoutParams watermarkParams(ViewGroup container) {
        int w = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, w);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            return lp;
        } else if (container instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(w, w, Gravity.RIGHT | Gravity.BOTTOM);
        }
        return new ViewGroup.LayoutParams(w, w);
    }

    public void fixWatermarkRect() {
        fixWatermarkRect(View.VISIBLE);
    }

    /**
     * Sizes the watermark to a quarter of the preview width and applies the visibility.
     */
    public void fixWatermarkRect(int visibility) {
        if (mWatermark == null || mWatermarkParent == null) {
            return;
        }
        int width = mWatermarkParent.getWidth();
        if (width > 0) {
            ViewGroup.LayoutParams lp = mWatermark.getLayoutParams();
            lp.width = width / 4;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mWatermark.setAdjustViewBounds(true);
            mWatermark.setLayoutParams(lp);
        }
        mWatermark.setVisibility(visibility);
    }

    /**
     * Paused: the bar stays shown.
     */
    public void pauseWatermark(View bar) {
        clearAnimDelayControl(bar);
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Playing: the bar hides a few seconds after the last touch.
     */
    public void startAnimDelayControl(final View bar) {
        if (bar == null) {
            return;
        }
        clearAnimDelayControl(bar);
        bar.setVisibility(View.VISIBLE);
        bar.postDelayed(mHideBar, BAR_HIDE_DELAY);
        mBar = bar;
    }

    public void clearAnimDelayControl(View bar) {
        if (bar != null) {
            bar.removeCallbacks(mHideBar);
        }
    }

    private View mBar;
    private final Runnable mHideBar = new Runnable() {
        @Override
        public void run() {
            if (mBar != null && isRunning) {
                mBar.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (mBar != null) {
            mBar.removeCallbacks(mHideBar);
            mBar = null;
        }
        super.onDestroy();
    }
}
