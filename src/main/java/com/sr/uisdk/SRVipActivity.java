package com.sr.uisdk;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The recorder's membership page. No purchase can be made here, so it only describes the
 * membership and goes back.
 */
public class SRVipActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sr_activity_vip_layout);
        findViewById(R.id.btnLeft).setOnClickListener(v -> onBackPressed());
    }
}
