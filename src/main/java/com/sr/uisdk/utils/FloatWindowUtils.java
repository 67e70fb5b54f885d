/*
 * Manages the recording overlays: a small button docked at the right edge, an expanded square
 * panel with a full-screen shadow behind it, and tools and paint windows opened from the panel.
 * The button and the panel share one LayoutParams object and take turns as the single view tracked
 * in attachedWindowView. Recording, pause and progress values are cached here, pushed to whichever
 * windows exist, and replayed when windows are built. showFloatWindow must run first, since it
 * sets the context and the WindowManager that every other path uses.
 */
package com.sr.uisdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.sr.core.RecSdkManager;
import com.sr.uisdk.R;
import com.sr.uisdk.api.SdkEntry;
import com.sr.uisdk.widget.FloatPaintWindow;
import com.sr.uisdk.widget.FloatToolsWindow;
import com.sr.uisdk.widget.FloatWindow;
import com.sr.uisdk.widget.MainSRFloatWindow;
import com.sr.uisdk.widget.ShadowSRFloatWindow;

public class FloatWindowUtils {
    private static final String TAG = "FloatWindowUtils";

    /**
     * Created lazily on the first getInstance call, without locking.
     */
    private static FloatWindowUtils instance = null;

    private FloatWindowUtils() {
    }

    public static FloatWindowUtils getInstance() {
        if (instance == null) {
            instance = new FloatWindowUtils();
        }
        return instance;
    }

    private FloatWindow mFloatBtnWindow;

    private MainSRFloatWindow mMainSRFloatWindow;

    private ShadowSRFloatWindow mShadowSRFloatWindow;

    private ConfigReceiver mConfigReceiver;

    /**
     * Set by showFloatWindow and cleared by hideFloatWindow; swtichButtonWindow and the
     * configuration receiver act only while it is true.
     */
    private boolean bCaptureFloatWindowShowing = false;

    private boolean isRecording;
    private boolean isPausing = false;

    public boolean isFloatWindowShowing() {
        return bCaptureFloatWindowShowing;
    }

    /**
     * The value is cached so that windows built later by showMainScreenCaptureWindow receive it
     * through setRecordingImp; setPausing and setProgress follow the same pattern.
     */
    public void setRecording(boolean isRecording) {
        this.isRecording = isRecording;
        setRecordingImp();
    }

    private void setRecordingImp() {
        if (mMainSRFloatWindow != null) {
            mMainSRFloatWindow.setRecording(isRecording);
        }

        if (mFloatBtnWindow != null) {
            mFloatBtnWindow.setRecording(isRecording);
        }
    }

    public void setPausing(boolean isPausing) {
        this.isPausing = isPausing;
        setPausingImp();
    }

    private void setPausingImp() {
        if (mMainSRFloatWindow != null) {
            mMainSRFloatWindow.setPaused(isPausing);
        }

        if (mFloatBtnWindow != null) {
            mFloatBtnWindow.setPaused(isPausing);
        }
    }

    private Context mContext;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowManagerParams;

    private View attachedWindowView; //当前显示的view

    /**
     * Initial values only; showFloatWindow replaces both from dimension resources before any
     * window is placed.
     */
    private int mCenterHeight = 70;
    private int mCenterWidth = 50;

    public void showFloatWindow(Context context) {
        mCenterHeight = context.getResources().getDimensionPixelSize(R.dimen.float_button_height);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.sr_float_padding_right);
        int width = context.getResources().getDimensionPixelSize(R.dimen.float_button_width);
        // The button window is as wide as the button plus its right padding; for example, a 40 px
        // button with 10 px padding gives a 50 px window.
        mCenterWidth = width + padding;
        initWindowParams(context);

        showMainScreenCaptureWindow();
        bCaptureFloatWindowShowing = true;

        // A new receiver is registered on every call, and hideFloatWindow unregisters the current
        // one. On a configuration change, only the docked button is told to reposition, and only
        // when it is the attached view.
        mConfigReceiver = new ConfigReceiver() {
            @Override
            public void onChanged() {
                if (mFloatBtnWindow != null && FloatWindowUtils.this.isFloatWindowShowing()) {
                    if (attachedWindowView == mFloatBtnWindow) {
                        mFloatBtnWindow.onScreenChanged();
                    }
                }
            }
        };
        context.getApplicationContext().registerReceiver(mConfigReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
    }

    public void hideFloatWindow() {
        bCaptureFloatWindowShowing = false;
        if (null != windowManager && attachedWindowView != null) {
            // While the panel is attached, its shadow was added alongside it, so both are removed.
            if (attachedWindowView == mMainSRFloatWindow && mShadowSRFloatWindow != null) {
                windowManager.removeViewImmediate(mShadowSRFloatWindow);
            }
            windowManager.removeViewImmediate(attachedWindowView);
            attachedWindowView = null;
        }

        // Clearing these makes showMainScreenCaptureWindow build a fresh button and panel next
        // time; the shadow, tools and paint windows are kept.
        mFloatBtnWindow = null;
        mMainSRFloatWindow = null;

        if (mConfigReceiver != null) {
            // Any failure to unregister is printed and swallowed, so the receiver field is still
            // cleared.
            try {
                mContext.getApplicationContext().unregisterReceiver(mConfigReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mConfigReceiver = null;
        }
    }

    private void initWindowParams(Context context) {
        mContext = context.getApplicationContext();
        if (windowManager == null) {
            windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }

        // Built once. The field refers to the shared Global.WIN_LAYOUT_PARAMS object itself, and
        // that same object is handed to the window constructors and rewritten by every later
        // resize and move.
        if (windowManagerParams == null) {
            windowManagerParams = Global.WIN_LAYOUT_PARAMS;
            Global.setDefaultParam(windowManagerParams);
            windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
    }

    private int mProgres = 0;

    public void setProgress(int progress) {
        mProgres = progress;
        setProgressImp();
    }

    private void setProgressImp() {
        if (mMainSRFloatWindow != null) {
            mMainSRFloatWindow.setProgress(mProgres);
        }

        if (mFloatBtnWindow != null) {
            mFloatBtnWindow.setProgress(mProgres);
        }
    }

    /**
     * Collapses the panel into the button. y moves down by half the height difference so the
     * button is centered where the panel was: a 432 px panel and a 70 px button give y += 181,
     * which undoes the shift made when expanding.
     */
    private void showButtonWindow() {
        if (mShadowSRFloatWindow != null) {
            windowManager.removeViewImmediate(mShadowSRFloatWindow);
        }
        windowManagerParams.width = mCenterWidth;
        windowManagerParams.height = mCenterHeight;
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        windowManagerParams.x = dm.widthPixels - windowManagerParams.width;
        windowManagerParams.y += (mMainSRFloatWindow.getHeight() - windowManagerParams.height) / 2;

        windowManager.removeViewImmediate(mMainSRFloatWindow);
        attachedWindowView = null;
        addView(mFloatBtnWindow);
    }

    /**
     * Does nothing when the overlays are hidden, when nothing is attached, or when the button is
     * already the attached view.
     */
    public void swtichButtonWindow() {
        if (bCaptureFloatWindowShowing && windowManager != null && attachedWindowView != null) {
            if (mFloatBtnWindow != attachedWindowView) {
                showButtonWindow();
            }
        }
    }

    private void startRecord() {
        // Starts recording through SdkEntry with the stored application context, then resets the
        // shown progress to 0 on every window.
        SdkEntry.startRecord(mContext);
        setProgress(0);
    }


    /**
     * Windows are built lazily and reused across calls, except that hideFloatWindow discards the
     * button and the panel.
     */
    private void showMainScreenCaptureWindow() {
        if (mShadowSRFloatWindow == null) {
            mShadowSRFloatWindow = new ShadowSRFloatWindow(mContext.getApplicationContext(), new ShadowSRFloatWindow.ICallBack() {
                @Override
                public void onClick() {
                    showButtonWindow();
                }
            });
        }

        if (mMainSRFloatWindow == null) {
            mMainSRFloatWindow = new MainSRFloatWindow(mContext.getApplicationContext(), new MainSRFloatWindow.MainWindowListener() {
                @Override
                public void onVideoCapture() {
                    // While RecordHelper reports that a recording is being prepared, a second
                    // start is refused with a toast.
                    if (RecordHelper.getInstance().isPrepareRecording()) {
                        Toast.makeText(mContext, mContext.getString(R.string.sr_record_prepareing), Toast.LENGTH_SHORT).show();
                    } else {
                        startRecord();
                    }
                }

                @Override
                public void onCenterClick() {
                    showButtonWindow();
                }

                @Override
                public void onTools() {
                    // The panel is collapsed to the button before the tools window is toggled.
                    showButtonWindow();
                    onToolsWindow();
                }
            }, windowManagerParams);
        }

        if (mFloatBtnWindow == null) {
            mFloatBtnWindow = new FloatWindow(mContext.getApplicationContext(), new FloatWindow.FloatWindowListener() {
                @Override
                public void onClick() {
                    // Expands the button into the square panel. The side is 40% of the real screen
                    // width, capped at 480 px: 1080 px gives 432 and 1440 px gives 480. The panel
                    // is right-aligned, and y moves up by half of (side minus mCenterHeight), 181
                    // px for 432 and 70, so the panel is centered on the button.
                    windowManager.removeViewImmediate(mFloatBtnWindow);
                    attachedWindowView = null;
                    DisplayMetrics dm = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getRealMetrics(dm);
                    int screenWidth = dm.widthPixels;
                    int w = (int) (screenWidth * 0.4f);
                    w = Math.min(w, 480);
                    windowManagerParams.width = w;
                    windowManagerParams.height = w;
                    windowManagerParams.x = screenWidth - w;
                    windowManagerParams.y = windowManagerParams.y - (windowManagerParams.height - mCenterHeight) / 2;
                    // The shadow gets its own full-screen params rather than the shared ones, and
                    // it is added before the panel so the panel, added after it, sits above.
                    // Clicking the shadow collapses the panel.
                    WindowManager.LayoutParams tmp = Global.createWindowParams();
                    tmp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    tmp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    windowManager.addView(mShadowSRFloatWindow, tmp);
                    addView(mMainSRFloatWindow);
                }
            }, windowManagerParams);
        }

        windowManagerParams.width = mCenterWidth;
        windowManagerParams.height = mCenterHeight;
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        windowManagerParams.x = dm.widthPixels - windowManagerParams.width;
        // Docks the button at the right edge just above mid-screen: with a 2340 px real height and
        // a 70 px button, y = 1170 - 70 = 1100.
        windowManagerParams.y = dm.heightPixels / 2 - windowManagerParams.height;
        addView(mFloatBtnWindow);

        bCaptureFloatWindowShowing = true;

        // Replays the cached recording, pause and progress state onto the windows just shown.
        setRecordingImp();
        setPausingImp();
        setProgressImp();
    }

    private FloatToolsWindow mFloatToolsWindow;

    /**
     * Toggles the tools window, whose close callback clears the field so the next call builds a
     * new one. onShot captures only when opened is true, writing to PathUtils.getShotPath().
     */
    private void onToolsWindow() {
        if (mFloatToolsWindow == null) {
            mFloatToolsWindow = new FloatToolsWindow(mContext, new FloatToolsWindow.FloatWindowListener() {
                @Override
                public void onShot(boolean opened) {
                    if (opened) {
                        RecSdkManager.onShot(mContext, PathUtils.getShotPath());
                    }
                }

                @Override
                public void onPaint(boolean opened) {
                    if (opened) {
                        onPaintImp();
                    }
                }

                @Override
                public void close() {
                    mFloatToolsWindow = null;
                }
            });
        }

        if (mFloatToolsWindow.isShowing()) {
            mFloatToolsWindow.hide();
        } else {
            mFloatToolsWindow.show();
        }
    }

    private FloatPaintWindow paintWindow;

    /**
     * Toggles the paint window in the same way; its close callback discards it, so a later call
     * creates a fresh one.
     */
    private void onPaintImp() {
        if (paintWindow == null) {
            paintWindow = new FloatPaintWindow(mContext, new FloatPaintWindow.FloatWindowListener() {
                @Override
                public void close() {
                    paintWindow = null;
                }
            });
        }
        if (paintWindow.isShowing()) {
            paintWindow.hide();
        } else {
            paintWindow.show();
        }
    }

    /**
     * Hides the paint window after a successful shot but keeps the instance, so the next onPaint
     * shows it again.
     */
    public void onPaintShotSuccess() {
        if (null != paintWindow) {
            if (paintWindow.isShowing()) {
                paintWindow.hide();
            }
        }
    }

    /**
     * Keeps at most one tracked window attached: the previous one is removed before the new one is
     * added with the shared windowManagerParams. attachedWindowView is updated even when
     * windowManager is null.
     */
    private void addView(View v) {
        if (attachedWindowView != null && windowManager != null) {
            windowManager.removeViewImmediate(attachedWindowView);
            attachedWindowView = null;
        }
        attachedWindowView = v;
        if (null != windowManager) {
            windowManager.addView(attachedWindowView, windowManagerParams);
        }
    }
}
