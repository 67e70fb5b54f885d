/*
 * Fades a view out and then hides it, for controls that should vanish soon after appearing.
 */
package com.dalrivio.publik.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * View animations.
 */
public class ViewUtils {

    /**
     * Fades the view out after a moment (e.g. the play button once playback starts).
     */
    public static void fadeOut(Context context, final View view) {
        // Cancels any fade still running, so a repeated call starts again from full opacity.
        view.clearAnimation();
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        // Waits 500 ms, then fades for 500 ms, so the view is gone about one second after the
        // call.
        animation.setStartOffset(500);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // An alpha animation does not keep its end state, so without this the view would
                // draw fully opaque again once the fade ends.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }
}
