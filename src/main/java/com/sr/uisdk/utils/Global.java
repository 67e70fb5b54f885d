package com.sr.uisdk.utils;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Window parameters of the recorder's overlays.
 */
public class Global {
    /**
     * Shared by the floating button and the expanded menu.
     */
    public static final WindowManager.LayoutParams WIN_LAYOUT_PARAMS = new WindowManager.LayoutParams();

    /**
     * An overlay that takes no key focus, placed by absolute x/y from the top left.
     */
    public static void setDefaultParam(WindowManager.LayoutParams params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.gravity = Gravity.TOP | Gravity.START;
    }

    public static WindowManager.LayoutParams createWindowParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        setDefaultParam(params);
        return params;
    }
}
