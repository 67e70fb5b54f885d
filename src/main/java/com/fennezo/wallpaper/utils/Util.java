/*
 * Static helpers that check the storage write permission and the presence of a network, format
 * counts compactly, and show a short snackbar with a custom background.
 */
package com.fennezo.wallpaper.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.fennezo.wallpaper.R;

import java.text.DecimalFormat;

public class Util {
    public static boolean CheckStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isInternetAvailable(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Checks only that an active network exists, not that it is connected or reaches the
        // internet.
        return networkInfo != null;
    }

    /**
     * Abbreviates by powers of a thousand. 12,345 gives lg 4 and div 1, so 12.345 becomes "12.3k".
     * 1,234,567 gives div 2 and "1.2M". Values below 1,000 are printed as a grouped whole number.
     */
    public static String format(Number n) {
        char[] c = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long l = n.longValue();
        // For 0, log10 is negative infinity, and for negative values it is NaN. The int cast then
        // yields Integer.MIN_VALUE or 0, both below 3, so these values take the plain format.
        int lg = (int) Math.floor(Math.log10((double) l));
        int div = lg / 3;
        if (lg < 3 || div >= c.length) {
            return new DecimalFormat("#,##0").format(l);
        }
        return new DecimalFormat("#0.0").format(l / Math.pow(10.0, div * 3.0)) + c[div];
    }

    public static void showSnackBar(View layout, String message) {
        Snackbar snackbar = Snackbar.make(layout, message, Snackbar.LENGTH_SHORT);
        // Replaces the default snackbar background with the toolbar drawable.
        snackbar.getView().setBackgroundResource(R.drawable.bg_toolbar);
        snackbar.show();
    }
}
