package com.vs.fennezo.ly.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.dalrivio.publik.statusbox.CommonUtils;
import com.vs.fennezo.ly.R;

/**
 * Feedback form: the text is handed to the user's mail app, addressed to the support address.
 */
public class FeedbackActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_core_activity_feedback);
        Toolbar toolbar = findViewById(R.id.toolbarFeedback);
        setToolbar(toolbar, getString(R.string.app_core_feedback), true);
        final EditText etFeedback = findViewById(R.id.etFeedback);
        findViewById(R.id.btnSendFeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etFeedback.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    showToast(getString(R.string.app_core_feedback_empty));
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + CommonUtils.EMAIL_SUPPORT));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.app_core_feedback));
                intent.putExtra(Intent.EXTRA_TEXT, text);
                try {
                    startActivity(Intent.createChooser(intent, getString(R.string.app_core_feedback_send)));
                    finish();
                } catch (Exception e) {
                    showToast(getString(R.string.app_core_feedback_no_mail));
                }
            }
        });
    }
}
