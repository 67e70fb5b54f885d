/*
 * Shows a dropdown popup under an anchor view with three orientation choices. Tapping a choice
 * stores it through SRConfig and dismisses the popup. The popup's appearance and dismissal each
 * call toggleBright, which animates the activity window's alpha. The bright flag persists across
 * shows and flips when each animation ends, so the dim and restore animations alternate. After
 * dimming is reversed on dismissal, the PopListener's onChanged is called.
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

public class PopOrientationHandler {

    /**
     * START_ALPHA and END_ALPHA are the dim and full window-alpha bounds for the 500 ms animation.
     */
    private static final float START_ALPHA = 0.8f;
    private static final float END_ALPHA = 1.0f;
    private static final long DURATION = 500;
    private Activity mActivity;
    private AnimUtil animUtil;
    private float bgAlpha = 1.0f;
    /**
     * False means the next toggleBright dims the window, and true means it restores it.
     */
    private boolean bright = false;
    private PopListener mCallback;

    public PopOrientationHandler(Activity mActivity, PopListener mCallback) {
        this.mActivity = mActivity;
        this.mCallback = mCallback;
    }

    public void showPopupWindow(View anchor) {
        // A fresh AnimUtil is made for each show, so listeners from an earlier popup are not
        // reused.
        animUtil = new AnimUtil();
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.sr_pop_orientation_layout, null);
        // The last argument makes the popup focusable.
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        contentView.findViewById(R.id.autoLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Auto layout stores 0, landscape stores 1 and portrait stores 2.
                SRConfig.setOrientation(0);
                // The dismiss listener notifies onChanged, once per selection.
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.landscapeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SRConfig.setOrientation(1);
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.portraitLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SRConfig.setOrientation(2);
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);

        popupWindow.setOutsideTouchable(true);

        // Outside touches dismiss the popup. The background drawable is also set, which older
        // platform versions need for outside touches to work.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Shifted 35 dp to the left and 10 px below the anchor.
        popupWindow.showAsDropDown(anchor, -CoreUtils.dpToPixel(35), 10);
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
                // Assuming progress runs from START_ALPHA to END_ALPHA, the dimming pass maps it
                // to 1.8 minus progress, going from 1.0 down to 0.8. The restoring pass follows
                // progress directly, from 0.8 up to 1.0.
                bgAlpha = bright ? progress : (START_ALPHA + END_ALPHA - progress);
                backgroundAlpha(bgAlpha);
            }
        });
        animUtil.addEndListner(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                // The flag flips only when an animation ends, which keeps show and dismiss in
                // alternation.
                bright = !bright;
            }
        });
        animUtil.startAnimator();
    }

    private void backgroundAlpha(float bgAlpha) {
        // The alpha is applied to the whole activity window. On API 23 and later FLAG_DIM_BEHIND
        // is added as well.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
        if (Build.VERSION.SDK_INT >= 23) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
