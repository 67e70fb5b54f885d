package com.sr.uisdk;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sr.uisdk.api.SdkEntry;
import com.sr.uisdk.fragment.RecordFragment;

/**
 * Hosts the recorder screen. Permission requests and overlay settings are started on this
 * activity, so their results are handed on to the fragment here.
 */
public class ScreenRecordActivity extends AppCompatActivity {
    /**
     * RecordFragment's request code for RECORD_AUDIO, asked for when starting a recording.
     */
    private static final int RC_AUDIO_PERMISSION = 101;
    private RecordFragment mRecordFragment;
    private int mPermissionRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_record_layout);
        if (savedInstanceState != null) {
            mRecordFragment = (RecordFragment) getSupportFragmentManager().findFragmentById(R.id.contentLayout);
        }
        if (mRecordFragment == null) {
            mRecordFragment = RecordFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, mRecordFragment).commit();
        }
        mRecordFragment.setIPermissionCallBack(() -> {
            // The recording waited only for the microphone.
            if (mPermissionRequest == RC_AUDIO_PERMISSION) {
                SdkEntry.startRecord(this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mRecordFragment != null && mRecordFragment.isSR(requestCode)) {
            mRecordFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mRecordFragment != null && mRecordFragment.isSR(requestCode)) {
            mPermissionRequest = requestCode;
            mRecordFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
