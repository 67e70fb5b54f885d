/*
 * Chooses which ad type the app uses, stores a default JSON format string if none is saved, and
 * after a 2.5 second delay opens HomeActivity as the root of a fresh task and finishes itself.
 */
package com.vs.fennezo.ly.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.dalrivio.publik.statusbox.CommonUtils;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.utils.Config;
import com.vs.fennezo.ly.utils.Pref;

import java.util.Random;

public class SplashActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        setupAds();

        getUrlsDAta(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Seeds the preference only when it is empty or missing, so a saved value is kept.
        if (("" + Pref.getStringValue(SplashActivity.this, "type_json_str", "")).equalsIgnoreCase("")) {
            Pref.setStringValue(SplashActivity.this, "type_json_str", Config.JSON_FORMAT);
        }
        redirectNext();
    }

    private void setupAds() {
        try {

            // nextInt(11) + 1 gives 1 to 11: six odd and five even values, so type 1 is chosen 6
            // times in 11 and type 0 5 times in 11.
            int randomNum = new Random().nextInt(11) + 1; //1 to 11

            Log.e("randomNum", ":" + randomNum);
            // Only a stored "fb_ads" of "1" enables the random split; any other value forces type
            // 0.
            if (("" + Pref.getStringValue(SplashActivity.this, "fb_ads", "")).equalsIgnoreCase("1")) {

                // split between the two ad types by the parity of the random number
                if (randomNum % 2 == 0) {
                    CommonUtils.setAdsType(SplashActivity.this, 0);
                } else {
                    CommonUtils.setAdsType(SplashActivity.this, 1);
                }

            } else {
                CommonUtils.setAdsType(SplashActivity.this, 0);
            }
        } catch (Exception e) {

        }
        // Runs even if choosing the ad type threw, because it sits outside the try block.
        CommonUtils.setClickCounter(SplashActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void updateFcmTokn(String toknFcm) {
    }

    private void redirectNext() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                redirectToHome();
            }
        }, 2500);
    }

    private void redirectToHome() {
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        // Clearing the task means Back from HomeActivity does not return to the splash.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }
}
