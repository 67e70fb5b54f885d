/*
 * Stand-in for the video engine SDK's base utility com.vecore.base.lib.utils.CoreUtils (the SDK
 * can't be had here). Not behind the licence: plain working helpers for display metrics, dp
 * conversion, API level checks, the network state and copying an asset to a file.
 */
package com.vecore.base.lib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CoreUtils {
    /** checkNetworkInfo: no usable network. */
    public static final int UNCONNECTED = 0;
    /** checkNetworkInfo: connected through Wi-Fi (or Ethernet). */
    public static final int WIFI = 1;
    /** checkNetworkInfo: connected through another (mobile) network. */
    public static final int MOBILE = 2;

    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private static Resources resources() {
        return sContext != null ? sContext.getResources() : Resources.getSystem();
    }

    public static DisplayMetrics getMetrics() {
        return resources().getDisplayMetrics();
    }

    public static int dpToPixel(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getMetrics()));
    }

    public static int dip2px(Context context, float dp) {
        float density = (context != null ? context.getResources().getDisplayMetrics() : getMetrics()).density;
        return (int) (dp * density + 0.5f);
    }

    public static boolean hasIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean hasL() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * @return {@link #UNCONNECTED} (0) when there is no connected network, else {@link #WIFI} or
     * {@link #MOBILE}
     */
    public static int checkNetworkInfo(Context context) {
        if (context == null) {
            return UNCONNECTED;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return UNCONNECTED;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return UNCONNECTED;
        }
        int type = info.getType();
        return (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) ? WIFI : MOBILE;
    }

    /**
     * Whether the device shows a navigation bar: the real screen is taller (or wider) than the
     * area given to the app.
     */
    public static boolean checkDeviceVirtualBar(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return false;
        }
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics shown = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(real);
        wm.getDefaultDisplay().getMetrics(shown);
        return real.heightPixels > shown.heightPixels || real.widthPixels > shown.widthPixels;
    }

    /**
     * Copies the asset {@code assetName} to {@code dstPath}.
     *
     * @return the destination path, or null if the copy failed
     */
    public static String assetRes2File(AssetManager assets, String assetName, String dstPath) {
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = assets.open(assetName); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return dstPath;
        } catch (Exception e) {
            dst.delete();
            return null;
        }
    }
}
