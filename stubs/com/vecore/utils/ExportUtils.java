/*
 * Stand-in for the video engine SDK's helper com.vecore.utils.ExportUtils (the engine can't be had
 * here). Exporting a reversed video needs the engine, and without a licence key the SDK is never
 * initialised, so reverseExport ends at once through its listener with
 * VECore.ERROR_NOT_INITIALIZED.
 */
package com.vecore.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vecore.VECore;
import com.vecore.listener.ExportListener;
import com.vecore.models.VideoConfig;

public class ExportUtils {

    /**
     * Writes {@code srcPath} played backwards to {@code dstPath}.
     *
     * @param audioType how the sound is handled
     */
    public static void reverseExport(Context context, String srcPath, String dstPath, VideoConfig config, int audioType,
                                     final ExportListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onExportEnd(VECore.ERROR_NOT_INITIALIZED,
                    VECore.ERROR_NOT_INITIALIZED, "The engine is not initialised (no verified app key)"));
        }
    }
}
