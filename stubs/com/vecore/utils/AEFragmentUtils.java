/*
 * Stand-in for the video engine SDK's helper com.vecore.utils.AEFragmentUtils (the engine can't be
 * had here). Loading an animation template needs the engine, and without a licence key the SDK is
 * never initialised, so load reports onLoadFailed with VECore.ERROR_NOT_INITIALIZED on the main
 * thread.
 */
package com.vecore.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vecore.VECore;
import com.vecore.exception.InvalidArgumentException;
import com.vecore.models.AEFragmentInfo;

public class AEFragmentUtils {

    public interface AEFragmentListener {

        void onLoadComplete(AEFragmentInfo fragmentInfo);

        void onLoadFailed(int errorCode, String msg);
    }

    /** Loads the template folder at {@code path}. */
    public static void load(String path, final AEFragmentListener listener) throws InvalidArgumentException {
        if (TextUtils.isEmpty(path) || listener == null) {
            throw new InvalidArgumentException("no template path or listener");
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onLoadFailed(VECore.ERROR_NOT_INITIALIZED,
                "The engine is not initialised (no verified app key)"));
    }
}
