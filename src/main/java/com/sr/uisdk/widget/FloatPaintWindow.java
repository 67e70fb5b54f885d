/*
 * Shows a full-screen drawing overlay over which the user paints, with a menu panel and a color
 * panel that replace each other. The constructor inflates the layout and wires the buttons: close
 * hides the window and notifies the listener, shot hands a path from PathUtils to
 * RecSdkManager.onShotPaint, back calls revoke on the PaintView, delete clears it, and the color
 * button swaps the menu for the color panel. The color picker and two seek bars drive the
 * PaintView's color, whole-view opacity and stroke width. show() and hide() add and remove the
 * view through the WindowManager.
 */
package com.sr.uisdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sr.core.RecSdkManager;
import com.sr.uisdk.R;
import com.sr.uisdk.ui.ColorDragScrollView;
import com.sr.uisdk.ui.PaintView;
import com.sr.uisdk.utils.Global;
import com.sr.uisdk.utils.PathUtils;

public class FloatPaintWindow extends LinearLayout implements IFloatWindow {
    private WindowManager windowManager;
    private PaintView mPaintView;
    private View view;
    private boolean isShowing = false;
    /**
     * Stroke width at seek bar progress 100; the stroke bar maps progress 0..100 linearly onto
     * 0..26.
     */
    public static final float MAX_STROKE_WIDTH = 26;
    private FloatWindowListener mFloatWindowListener;
    private View mColorView, mMenuView;
    private TextView mTvColorAlphaPercent;
    private ColorDragScrollView mColorDragScrollView;

    public FloatPaintWindow(Context context, FloatWindowListener floatWindowListener) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mFloatWindowListener = floatWindowListener;
        inflactLayout();
    }

    @Override
    public void show() {
        // Full size at offset 0,0, so the overlay covers the whole area the window params allow.
        WindowManager.LayoutParams layoutParams = Global.createWindowParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        windowManager.addView(this, layoutParams);
        isShowing = true;
    }

    @Override
    public void hide() {
        isShowing = false;
        // The listener's close() runs only after the view has been removed.
        windowManager.removeView(this);
        if (mFloatWindowListener != null) {
            mFloatWindowListener.close();
        }
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    public interface FloatWindowListener {
        void close();
    }

    private void inflactLayout() {
        // Inflated with getContext(), unlike the other float windows, so no language-adjusted
        // context is applied here.
        view = LayoutInflater.from(getContext()).inflate(R.layout.float_paint_layout, null);
        mPaintView = view.findViewById(R.id.vPaintView);
        mColorView = view.findViewById(R.id.sr_paint_color_layout);
        mMenuView = view.findViewById(R.id.sr_paint_menu_layout);
        view.findViewById(R.id.sr_paint_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        view.findViewById(R.id.sr_paint_shot).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture receives this view's context and a path from
                // PathUtils.getShotPath().
                RecSdkManager.onShotPaint(getContext(), PathUtils.getShotPath());
            }
        });
        view.findViewById(R.id.sr_paint_color).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onColor();
            }
        });
        view.findViewById(R.id.sr_paint_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPaintView.revoke();
            }
        });
        view.findViewById(R.id.sr_paint_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
        view.findViewById(R.id.ivColorSure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorSure();
            }
        });
        mColorDragScrollView = view.findViewById(R.id.scrollColorPicker);
        mColorDragScrollView.setColorChangedListener(new ColorDragScrollView.IColorListener() {
            @Override
            public void getColor(int color, int position) {
                // Only the color is used; the position argument is ignored.
                mPaintView.setPaintColor(color);
            }
        });
        SeekBar sbSubtitleColorAlpha = view.findViewById(R.id.sbSubtitleColorAlpha);
        sbSubtitleColorAlpha.setOnSeekBarChangeListener(mOnColorAlphaChangeListener);
        SeekBar sbPaintSize = view.findViewById(R.id.sbStrokeWdith);
        // Progress is width * 100 / 26, so a width of 13 maps to 50.
        sbPaintSize.setProgress((int) (mPaintView.getStrokeWidth() * 100 / FloatPaintWindow.MAX_STROKE_WIDTH));
        sbPaintSize.setOnSeekBarChangeListener(mOnStrokeWidthChangeListener);
        mTvColorAlphaPercent = view.findViewById(R.id.tvColorAlphaPercent);
        // Progress 10 shows "10%" and sets the PaintView alpha to 0.9.
        sbSubtitleColorAlpha.setProgress(ALPHA);
        // Called directly so the label and alpha are set even when setProgress fires no change
        // callback, which happens when progress already equals 10.
        setAlpha(ALPHA);
        mPaintView.setStrokeWidth(13);
        mColorDragScrollView.setChecked(Color.RED);
        // Starts each inflated layout with an empty canvas, red paint and drawing enabled.
        mPaintView.clear();
        mPaintView.setVisibility(View.VISIBLE);
        mPaintView.setCanDraw(true);
        mPaintView.setPaintColor(Color.RED);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(view, lp);
    }

    private SeekBar.OnSeekBarChangeListener mOnStrokeWidthChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user change the width; the programmatic setProgress during
            // inflation leaves it alone.
            if (mPaintView != null && fromUser) {
                // Integer truncation: progress 50 gives 13, while progress 3 gives 0.78 and so a
                // width of 0.
                mPaintView.setStrokeWidth((int) (progress * MAX_STROKE_WIDTH / 100));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    private SeekBar.OnSeekBarChangeListener mOnColorAlphaChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for programmatic changes as well as user drags.
            setAlpha(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private void setAlpha(int progress) {
        mTvColorAlphaPercent.setText(progress + "%");
        // The bar sets transparency of the whole PaintView, not of the paint color: progress 0 is
        // fully opaque, 100 fully transparent.
        mPaintView.setAlpha(1 - progress / 100f);
    }

    private void onColorSure() {
        // The two panels swap, so exactly one of them is visible after this or onColor().
        mMenuView.setVisibility(VISIBLE);
        mColorView.setVisibility(GONE);
    }

    private void clear() {
        mPaintView.clear();
    }

    private void onColor() {
        mMenuView.setVisibility(GONE);
        mColorView.setVisibility(VISIBLE);
    }

    /**
     * A constant variable, so its value is inlined and is already 10 when read during
     * constructor-time inflation, even though it is declared below.
     */
    private final int ALPHA = 10;
}
