package com.dalrivio.api.callback;

import android.content.Context;

/**
 * Asked by an editing screen before it exports. status: 1 or 3 confirm, 2 GIF watermark choice,
 * any other value the output size. The app answers with SdkEntry.onContinueExport.
 */
public interface IExportCallBack {
    void onExport(Context context, int status);
}
