package com.dalrivio.publik;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalrivio.publik.database.FilterData;
import com.dalrivio.publik.utils.AppConfiguration;
import com.dalrivio.publik.utils.DateTimeUtils;

import java.util.Locale;

/**
 * Base of the editing screens: view lookup, toasts, time labels and fragment switching.
 */
public class BaseActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();
    /** True between onCreate and onDestroy; callbacks check it before touching the views. */
    protected boolean isRunning = false;
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfiguration.init(this);
        // opens the shared store of downloaded resources (effects, filters, stickers)
        FilterData.getInstance().initilize(this);
        isRunning = true;
    }

    @Override
    protected void onDestroy() {
        isRunning = false;
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        super.onDestroy();
    }

    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "zh".equalsIgnoreCase(locale.getLanguage());
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    public void onToast(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void onToast(int resId) {
        onToast(getString(resId));
    }

    /**
     * Milliseconds as a label such as 00:05.2.
     */
    public String getTime(int ms) {
        return DateTimeUtils.stringForMillisecondTime(ms, true, true);
    }

    public void setViewVisibility(int id, boolean visible) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setText(int id, String text) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * Shows the fragment in the container, replacing what was there.
     */
    public void changeFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss();
    }
}
