/*
 * Shows a full-screen overlay that counts down from three and then calls back. init must run
 * first, because it builds the language-aware context, the WindowManager, the layout params and
 * the main-looper Handler that showFloatingWindow and the tick handler use. Each
 * showFloatingWindow call removes any earlier overlay, adds a new one only when overlay permission
 * is granted, and starts a chain of one-second MSG_DELAY messages. The countdown and the final
 * onSuccess run whether or not the overlay was added.
 */
package com.sr.uisdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sr.uisdk.R;
import com.sr.uisdk.api.ChangeLanguageHelper;

@Deprecated
public class FloatDelayHelper  {
    private static final String TAG = "FloatDelayHelper";

    /**
     * Created on the first getInstance call, without locking.
     */
    private static FloatDelayHelper mHelper = null;

    public static boolean isStarted = false;

    public static FloatDelayHelper getInstance() {
        if (mHelper == null) {
            mHelper = new FloatDelayHelper();
        }
        return mHelper;
    }

    private Context mContext = null;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private View displayView;

    private final int MAX_DELAY = 3;
    private int mDelay = 0;
    private TextView tvTitle;
    private TextView ivSrc;

    private final static int MSG_DELAY = 101;
    private Handler mHandler;

    public interface IDelayCallBack {
        void onSuccess();
    }

    private IDelayCallBack mDelayCallBack;

    /**
     * Each MSG_DELAY tick decrements mDelay. Starting from MAX_DELAY = 3, the text reads 3, then 2
     * after one second and 1 after two; after three seconds the overlay is removed and onSuccess
     * fires once. Messages with other codes are ignored.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_DELAY) {
                mDelay--;
                if (mDelay <= 0) {
                    dismiss();
                    if (mDelayCallBack != null) {
                        mDelayCallBack.onSuccess();
                    }
                } else {
                    setDelay(mDelay);
                    mHandler.sendEmptyMessageDelayed(MSG_DELAY, 1000);
                }
            }
            return false;
        }
    };

    private FloatDelayHelper() {

    }

    public void init(Context context) {
        isStarted = true;
        Context context1 = context.getApplicationContext();
        // Strings and the inflated layout come from this wrapped context so they follow the app's
        // chosen language; the WindowManager is taken from the plain application context.
        mContext = ChangeLanguageHelper.attachBaseContext(context1, ChangeLanguageHelper.getAppLanguage(context1));
        windowManager = (WindowManager) context1.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = Global.createWindowParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Ticks are handled on the main looper, so text updates and view removal happen on the UI
        // thread.
        mHandler = new Handler(context1.getMainLooper(), mCallback);
    }

    private void setDelay(int delay) {
        if (tvTitle != null) {
            tvTitle.setText(mContext.getString(R.string.delay_sr_record, delay));
            ivSrc.setText(Integer.toString(delay));
        }
    }

    private void dismiss() {
        // Cancelling pending ticks first means a dismissed countdown can no longer reach
        // onSuccess.
        mHandler.removeMessages(MSG_DELAY);
        if (windowManager != null && displayView != null) {
            windowManager.removeView(displayView);
            displayView = null;
        }
    }

    public void showFloatingWindow(IDelayCallBack callBack) {
        boolean hasPermission = FloatPermissionHelper.getInstance().checkPermission(mContext);
        // Removes any overlay still shown from an earlier call, so two views are never stacked,
        // and stops its countdown.
        dismiss();
        if(hasPermission){
            displayView = LayoutInflater.from(mContext).inflate(R.layout.float_delay_layout, null);
            tvTitle = displayView.findViewById(R.id.tvTitle);
            ivSrc = displayView.findViewById(R.id.ivDelaySrc);
            windowManager.addView(displayView, layoutParams);
        }

        mDelayCallBack = callBack;

        // The counter restarts at three on every call, so calling again mid-countdown starts the
        // count over with the new callback.
        mDelay = MAX_DELAY;
        setDelay(MAX_DELAY);

        mHandler.removeMessages(MSG_DELAY);
        mHandler.sendEmptyMessageDelayed(MSG_DELAY, 1000);
    }
}
