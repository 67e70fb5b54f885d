/*
 * Loads a template's engine layers from its unpacked folder and reports to one listener at a time.
 * Each load stores its listener in sListener and takes a new number from sLoadId. A result reaches
 * its listener only while both still match, so a later load or recycle() silences earlier ones.
 */
package com.dalrivio.lite.ae;

import android.text.TextUtils;

import com.vecore.exception.InvalidArgumentException;
import com.vecore.models.AEFragmentInfo;
import com.vecore.utils.AEFragmentUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;

/**
 * Loads the AE layers of a parsed template for the recording screen. Only the latest load
 * reports back; recycle() drops it.
 */
public class RecorderAETemplateUtils {

    public interface LoadListener {
        void onLoadComplete(AETemplateInfo aeTemplateInfo);

        void onLoadFailed(String reason);
    }

    private static LoadListener sListener;
    private static int sLoadId;

    /**
     * @param info null (with a null listener) only drops the pending load
     */
    public static void load(final AETemplateInfo info, LoadListener listener) {
        sListener = listener;
        // The number advances even for a null info, so load(null, null) makes any pending result
        // stale.
        final int loadId = ++sLoadId;
        if (info == null) {
            return;
        }
        // Already loaded layers are reported at once, on the caller's thread, without reloading.
        if (info.getAEFragmentInfo() != null) {
            listener.onLoadComplete(info);
            return;
        }
        if (TextUtils.isEmpty(info.getDataPath())) {
            listener.onLoadFailed("The template is not downloaded");
            return;
        }
        final LoadListener current = listener;
        try {
            AEFragmentUtils.load(info.getDataPath(), new AEFragmentUtils.AEFragmentListener() {
                @Override
                public void onLoadComplete(AEFragmentInfo fragmentInfo) {
                    // Stale result: a newer load or recycle() has changed the state, and the
                    // fragment is not stored.
                    if (sListener != current || sLoadId != loadId) {
                        return;
                    }
                    // Stored as given, not copied.
                    info.setAEFragmentInfo(false, fragmentInfo);
                    current.onLoadComplete(info);
                }

                @Override
                public void onLoadFailed(int errorCode, String msg) {
                    if (sListener == current && sLoadId == loadId) {
                        current.onLoadFailed(msg + " (" + errorCode + ")");
                    }
                }
            });
        } catch (InvalidArgumentException e) {
            // Thrown by the engine call itself, so this failure is reported before load returns.
            listener.onLoadFailed(e.getMessage());
        }
    }

    public static void recycle() {
        sListener = null;
    }
}
