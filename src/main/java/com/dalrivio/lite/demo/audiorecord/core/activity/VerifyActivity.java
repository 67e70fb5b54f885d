/*
 * Acts as a short step with no UI of its own. onCreate launches the consent intent once, and
 * onActivityResult turns the answer into a Bundle or null. onResult then starts RecSdkService with
 * that answer and finishes.
 */
package com.dalrivio.lite.demo.audiorecord.core.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import com.dalrivio.lite.demo.audiorecord.core.RecSdkService;

/**
 * Asks for screen-capture consent (needed to record app audio) and hands the answer to
 * RecSdkService: the result's extras as "ar_auth_bundle", or "ar_auth_result" = -1 when refused.
 */
public class VerifyActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation, so recreation after a configuration change does not open a
        // second consent dialog while the first result is pending.
        if (savedInstanceState == null) {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            try {
                startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // When no consent screen can be launched, the case is reported as a refusal and
                // the activity still finishes.
                onResult(null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            Bundle extras = null;
            if (resultCode == RESULT_OK && data != null) {
                // An approval without extras still sends an empty Bundle, so the service gets the
                // approved branch rather than -1.
                extras = data.getExtras() != null ? data.getExtras() : new Bundle();
            }
            onResult(extras);
        }
    }

    private void onResult(Bundle extras) {
        Intent intent = new Intent(this, RecSdkService.class);
        if (extras != null) {
            intent.putExtra("ar_auth_bundle", extras);
        } else {
            intent.putExtra("ar_auth_result", -1);
        }
        startService(intent);
        finish();
    }
}
