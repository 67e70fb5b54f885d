/*
 * Shows a dropdown popup under an anchor view offering three quality levels. Tapping a level saves
 * it through SRConfig and dismisses the popup. Showing the popup calls toggleBright to dim the
 * activity window, and dismissing it calls toggleBright again, restoring the window before the
 * PopListener's onChanged runs. The bright flag carries between calls and flips at the end of each
 * animation, so every show is paired with exactly one restore.
 */
package com.sr.uisdk.utils.pop;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sr.uisdk.R;
import com.sr.uisdk.utils.AnimUtil;
import com.sr.uisdk.utils.SRConfig;
import com.vecore.base.lib.utils.CoreUtils;

public class PopQualityHandler {

    /**
     * These are the lower and upper window-alpha bounds animated over DURATION milliseconds.
     */
    private static final float START_ALPHA = 0.8f;
    private static final float END_ALPHA = 1.0f;
    private static final long DURATION = 500;
    private Activity mActivity;
    private AnimUtil animUtil;
    private float bgAlpha = 1.0f;
    /**
     * While false, toggleBright fades the window down. After the first animation ends it is true,
     * and the next call fades the window back up.
     */
    private boolean bright = false;
    private PopListener mCallback;

    public PopQualityHandler(Activity mActivity, PopListener mCallback) {
        this.mActivity = mActivity;
        this.mCallback = mCallback;
    }

    public void showPopupWindow(View anchor) {
        // A new AnimUtil is created for every show.
        animUtil = new AnimUtil();
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.sr_pop_size_layout, null);
        // Focusable is true, so the popup takes key focus while it is open.
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View fhdLayout = contentView.findViewById(R.id.fhdLayout);
        View hdLayout = contentView.findViewById(R.id.hdLayout);
        View sdLayout = contentView.findViewById(R.id.sdLayout);

        fhdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FHD stores 2, HD stores 1 and SD stores 0.
                SRConfig.setQuality(2);
                // The dismiss listener notifies onChanged, once per selection.
                popupWindow.dismiss();
            }
        });
        hdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SRConfig.setQuality(1);
                popupWindow.dismiss();
            }
        });
        sdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SRConfig.setQuality(0);
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);

        // Together with the transparent background, this lets a touch outside the popup dismiss
        // it.
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Shifted 25 dp to the left and 10 px below the anchor.
        popupWindow.showAsDropDown(anchor, -CoreUtils.dpToPixel(25), 10);
        toggleBright();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                toggleBright();
                mCallback.onChanged();
            }
        });
    }

    public void toggleBright() {
        animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                // If progress goes from 0.8 to 1.0, the dimming pass yields 1.0 falling to 0.8 and
                // the restoring pass yields 0.8 rising to 1.0.
                bgAlpha = bright ? progress : (START_ALPHA + END_ALPHA - progress);
                backgroundAlpha(bgAlpha);
            }
        });
        animUtil.addEndListner(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                // Flipping at the end of the animation, not at its start, makes the next call run
                // in the opposite direction.
                bright = !bright;
            }
        });
        animUtil.startAnimator();
    }

    private void backgroundAlpha(float bgAlpha) {
        // The attributes are read, changed and written back, because the alpha change takes effect
        // only through setAttributes.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
        if (Build.VERSION.SDK_INT >= 23) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
