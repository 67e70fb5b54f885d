package com.dalrivio.publik.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog of the download and export waits: a horizontal bar with a percentage unless set
 * indeterminate.
 */
public class ExtProgressDialog extends ProgressDialog {

    public ExtProgressDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_HORIZONTAL);
        setMax(100);
    }
}
