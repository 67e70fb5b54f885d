/*
 * Checks runtime permissions for an activity and requests only the ones not yet granted. The
 * listener is called only when nothing needs requesting, which includes the case where no
 * permissions are passed. Otherwise the result comes back through the activity's permission-result
 * callback with the given request code.
 */
package com.sr.uisdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class PermissionUtils {

    public static void checkPermission(final Activity activity, int requestCode, final IPermissionListener listener, String... permissions) {
        ArrayList<String> needRequested = new ArrayList<>();
        if (permissions != null && permissions.length > 0) {
            for (int i = 0; i < permissions.length; ++i) {
                if (activity.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    needRequested.add(permissions[i]);
                }
            }
        }
        if (needRequested.size() > 0) {
            activity.requestPermissions(needRequested.toArray(new String[needRequested.size()]), requestCode);
        } else {
            if (listener != null) {
                listener.onPermission(PackageManager.PERMISSION_GRANTED);
            }
        }
    }

    public interface IPermissionListener {
        void onPermission(int result);
    }
}
