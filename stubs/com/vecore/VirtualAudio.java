/*
 * Stand-in for the video engine SDK's audio project com.vecore.VirtualAudio (the engine can't be
 * had here). It holds the music added to it; exporting needs the engine, which is never
 * initialised without a licence key, so export ends at once through the listener with
 * VECore.ERROR_NOT_INITIALIZED.
 */
package com.vecore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vecore.exception.InvalidArgumentException;
import com.vecore.listener.ExportListener;
import com.vecore.models.AudioConfig;

import java.util.ArrayList;
import java.util.List;

public class VirtualAudio {
    private final List<Music> mMusics = new ArrayList<>();

    public VirtualAudio(Context context) {
    }

    /** @param replace true to replace the music added before */
    public void addMusic(Music music, boolean replace) throws InvalidArgumentException {
        if (music == null) {
            throw new InvalidArgumentException("no music");
        }
        if (replace) {
            mMusics.clear();
        }
        mMusics.add(music);
    }

    public void export(Context context, String outputPath, AudioConfig config, final ExportListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onExportEnd(VECore.ERROR_NOT_INITIALIZED, VECore.ERROR_NOT_INITIALIZED, VECore.NOT_INITIALIZED));
        }
    }

    /** Nothing runs without the engine, so there is nothing to cancel. */
    public void cancelExport() {
    }
}
