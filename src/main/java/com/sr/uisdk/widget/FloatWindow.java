/*
 * Shows a draggable floating button that displays a cover image while idle and the elapsed
 * recording time while recording. The caller supplies the WindowManager layout params, and every
 * move writes new coordinates into that same object before calling updateViewLayout, so the view
 * must already be added with those params. Dragging follows the finger; on release the button
 * snaps to the right screen edge, and a release within MIN_OFF pixels of the press counts as a
 * click and goes to the listener. onScreenChanged parks the button at the right edge after a
 * display change.
 */
package com.sr.uisdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sr.core.DateTimeUtils;
import com.sr.uisdk.R;

public class FloatWindow extends LinearLayout implements IRecordWindow{
    private static final String TAG = "FloatWindow";
    /**
     * 通过windowManager添加悬浮窗口
     **/
    private WindowManager windowManager;
    /**
     * Press position inside the view and on screen, and the latest screen position; the press
     * values stay fixed for the whole gesture.
     */
    private float startXInView, startYInView, startXInScreen,
            startYInScreen, currentXInScreen, currentYInScreen;
    private WindowManager.LayoutParams layoutParams;
    private FloatWindowListener mFloatWindowListener;
    private Context context;
    private ImageView ivCover;
    private TextView mTextView;
    private boolean mIsRecording = false;
    private boolean mPaused = false;
    /**
     * Pixels of movement per axis below which a release counts as a click rather than a drag.
     */
    private final int MIN_OFF = 10;


    public FloatWindow(Context context, FloatWindowListener floatWindowListener, WindowManager.LayoutParams layoutParams) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Kept by reference; all position changes modify this caller-owned object.
        this.layoutParams = layoutParams;
        this.context = context;
        mFloatWindowListener = floatWindowListener;
        inflactLayout();
    }

    private void inflactLayout() {
        View view = LayoutInflater.from(context).inflate(R.layout.float_main_button_layout, null);
        mTextView = view.findViewById(R.id.tvFloatDuration);
        ivCover = view.findViewById(R.id.flCover);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(view, lp);
    }

    @Override
    public void setProgress(int progress) {
        if (mTextView != null) {
            // Re-shows the time text on the first tick if recording is on but the text is still
            // hidden.
            if (mIsRecording){
                if (mTextView.getVisibility() != VISIBLE){
                    mTextView.setVisibility(VISIBLE);
                    ivCover.setVisibility(GONE);
                }
            }
            // The text updates even when not recording, while it stays hidden behind the cover.
            mTextView.setText(DateTimeUtils.stringForTime(progress, false, true, false, true));
        }
    }

    @Override
    public void setRecording(boolean isRecord) {
        mIsRecording = isRecord;
        // Any change of recording state clears the pause flag.
        mPaused = false;
        updateUI();
    }

    @Override
    public void setPaused(boolean isPaused) {
        this.mPaused = isPaused;
        updateUI();
    }

    private void updateUI() {
        // Visibility depends only on the recording flag: text while recording, cover otherwise.
        if (mIsRecording){
            mTextView.setVisibility(VISIBLE);
            ivCover.setVisibility(GONE);
        }else {
            mTextView.setVisibility(GONE);
            ivCover.setVisibility(VISIBLE);
        }
    }

    private void onFloatButtonClick() {
        mFloatWindowListener.onClick();
    }

    public interface FloatWindowListener {
        void onClick();
    }

    public void onScreenChanged() {
        if (null != windowManager) {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            // Uses layoutParams.width rather than the measured width; y puts the button's bottom
            // at mid-screen, e.g. height 2400 and button 150 give y = 1050.
            layoutParams.x = metrics.widthPixels - layoutParams.width;
            layoutParams.y = metrics.heightPixels / 2 - layoutParams.height;
            try {
                // updateViewLayout throws if the view is not attached to the WindowManager, so the
                // failure is caught and only printed.
                windowManager.updateViewLayout(this, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        // The top of the visible frame stands in for the status bar height, so the screen Y
        // matches the window's coordinate space.
        final int statusBarHeight = r.top;
        currentXInScreen = event.getRawX();
        currentYInScreen = event.getRawY() - statusBarHeight;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获取相对View的坐标，即以此View左上角为原点
                startXInView = event.getX();
                startYInView = event.getY();
                startXInScreen = currentXInScreen;
                startYInScreen = currentYInScreen;
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setViewPosition();
                // Click test after snapping: moves of 4 and 6 pixels count as a click, while 12 on
                // either axis does not.
                if (Math.abs(currentXInScreen - startXInScreen) < MIN_OFF && Math.abs(currentYInScreen - startYInScreen) < MIN_OFF) {
                    onFloatButtonClick();
                }
                break;
            default:
                break;
        }
        // Consuming every event is what makes the MOVE and UP events for the gesture reach this
        // view.
        return true;
    }


    private void updateViewPosition() {
        // Raw X 500 with the finger 40 pixels inside the view gives x = 460.
        layoutParams.x = (int) (currentXInScreen - startXInView);
        layoutParams.y = (int) (currentYInScreen - startYInView);
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void setViewPosition() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        // Snaps to the right edge using the measured width, while y keeps the last dragged
        // position.
        layoutParams.x = metrics.widthPixels - getWidth();
        layoutParams.y = (int) (currentYInScreen - startYInView);
        windowManager.updateViewLayout(this, layoutParams);
    }
}
