/*
 * Turns the system configuration-changed broadcast into an onChanged call for subclasses; any
 * other action reaching this receiver is ignored.
 */
package com.sr.uisdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reports configuration changes (rotation, screen size) to the overlays.
 */
public abstract class ConfigReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
            onChanged();
        }
    }

    public abstract void onChanged();
}
