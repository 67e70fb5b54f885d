/*
 * Base receiver that turns the recorder service's message broadcasts into typed callbacks for a
 * subclass to implement. Only the extras named here are read, and message types other than the
 * four listed are ignored.
 */
package com.sr.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Decodes the "com.srsdk.ACTION_MSG" broadcasts of RecSdkService: 9 begin, 11 duration, 6 end
 * (result 0 is success, any other value an error code) and 12 screenshot.
 */
public abstract class RecSdkMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("com.srsdk.messageType", 0);
        // A missing result extra counts as RESULT_ERROR, so an incomplete end or screenshot
        // message is reported as a failure.
        int result = intent.getIntExtra("result", RecSdkManager.RESULT_ERROR);
        if (type == 9) {
            onRecordBegin();
        } else if (type == 11) {
            onGetRecordStatus(intent.getIntExtra("intent_extra_record_duration", 0));
        } else if (type == 6) {
            if (result == RecSdkManager.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("intent_extra_rec_save_file_list");
                // A missing file list becomes an empty list, so onRecordSuccess never receives
                // null.
                onRecordSuccess(list != null ? list : new ArrayList<String>());
            } else {
                onRecordFailed(result, intent.getStringExtra("result_msg"));
            }
        } else if (type == 12) {
            if (result == RecSdkManager.RESULT_OK) {
                // The shot type comes back as a String.
                int shotType = RecSdkManager.SHOT_TYPE_NOMAL;
                try {
                    // Integer.parseInt throws NumberFormatException on null as well as on
                    // non-numeric text, so a missing or bad value leaves SHOT_TYPE_NOMAL in place.
                    shotType = Integer.parseInt(intent.getStringExtra("intent_action"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // For a screenshot, the file-list key holds a single path String rather than a
                // list.
                onShotSuccess(intent.getStringExtra("intent_extra_rec_save_file_list"), shotType);
            } else {
                onShotFailed(intent.getStringExtra("result_msg"));
            }
        }
    }

    protected abstract void onRecordFailed(int errNum, String errMessage);

    protected abstract void onRecordSuccess(ArrayList<String> dstFile);

    protected abstract void onRecordBegin();

    protected abstract void onGetRecordStatus(int time);

    protected abstract void onShotSuccess(String imagePath, int type);

    protected abstract void onShotFailed(String errMessage);
}
