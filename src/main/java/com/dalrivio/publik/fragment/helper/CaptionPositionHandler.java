/*
 * Wires the caption position panel's buttons to an IPositionChangeListener and computes where to
 * place a caption for a chosen alignment. Nine alignment buttons forward their own view id through
 * onChangePosition, and four arrow buttons send a fixed nudge through onMove. getFixCenter then
 * maps such an id and the caption's current rect to a new center point, treating the frame as
 * running from 0 to 1.
 */
package com.dalrivio.publik.fragment.helper;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.dalrivio.publik.R;

public class CaptionPositionHandler {

    private IPositionChangeListener mListener;

    /**
     * caption_position may be null, in which case only the listener is stored and no button is
     * wired. Both click listeners are instance fields set at construction, so they already exist
     * here.
     */
    public void init(View caption_position, IPositionChangeListener listener) {
        mListener = listener;
        if (caption_position != null) {

            caption_position.findViewById(R.id.btn_left_top).setOnClickListener(mAlignedListener);
            caption_position.findViewById(R.id.btn_right_top)
                    .setOnClickListener(mAlignedListener);
            caption_position.findViewById(R.id.btn_left_bottom)
                    .setOnClickListener(mAlignedListener);
            caption_position.findViewById(R.id.btn_right_bottom)
                    .setOnClickListener(mAlignedListener);
            caption_position.findViewById(R.id.btn_center_top).setOnClickListener(mAlignedListener);
            caption_position.findViewById(R.id.btn_center_bottom)
                    .setOnClickListener(mAlignedListener);
            caption_position.findViewById(R.id.btn_left_center)
                    .setOnClickListener(mAlignedListener);
            caption_position.findViewById(R.id.btn_right_center)
                    .setOnClickListener(mAlignedListener);
            caption_position.findViewById(R.id.btn_center).setOnClickListener(mAlignedListener);

            caption_position.findViewById(R.id.btn_move_top).setOnClickListener(mMoveListener);
            caption_position.findViewById(R.id.btn_move_bottom).setOnClickListener(mMoveListener);
            caption_position.findViewById(R.id.btn_move_left).setOnClickListener(mMoveListener);
            caption_position.findViewById(R.id.btn_move_right).setOnClickListener(mMoveListener);
        }
    }

    /**
     * Sends the clicked view's id unchanged; that id is what getFixCenter later expects as
     * lastCheckId.
     */
    private View.OnClickListener mAlignedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onChangePosition(v.getId());
            }
        }
    };

    /**
     * Each arrow sends 0.01 in exactly one of the four slots, negative for left and up, positive
     * for right and down; other ids send nothing.
     */
    private View.OnClickListener mMoveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                if (v.getId() == R.id.btn_move_left) {
                    mListener.onMove(-0.01f, 0, 0, 0);
                } else if (v.getId() == R.id.btn_move_right) {
                    mListener.onMove(0, 0.01f, 0, 0);
                } else if (v.getId() == R.id.btn_move_top) {
                    mListener.onMove(0, 0, -0.01f, 0);
                } else if (v.getId() == R.id.btn_move_bottom) {
                    mListener.onMove(0, 0, 0, 0.01f);
                }
            }
        }
    };

    public interface IPositionChangeListener {
        void onChangePosition(int position);

        void onMove(float moveLeft, float moveRight, float moveTop, float moveBottom);
    }

    /**
     * Returns the center that puts the rect's edge on the chosen side of the 0 to 1 frame while
     * keeping its size. Example: rect left 0.2, right 0.6, centerX 0.4; left_top gives x = 0.4 -
     * 0.2 = 0.2, moving the left edge to 0, and right_top gives x = 0.4 + 1 - 0.6 = 0.8, moving
     * the right edge to 1. The y value uses top and bottom the same way.
     */
    public PointF getFixCenter(RectF rectF, int lastCheckId) {
        PointF pointF = new PointF();
        if (lastCheckId == R.id.btn_left_top) {
            pointF.set(rectF.centerX() - rectF.left, rectF.centerY() - rectF.top);
        } else if (lastCheckId == R.id.btn_right_top) {
            pointF.set(rectF.centerX() + (1 - rectF.right), rectF.centerY() - rectF.top);
        } else if (lastCheckId == R.id.btn_left_bottom) {
            pointF.set(rectF.centerX() - rectF.left, rectF.centerY() + 1 - rectF.bottom);
        } else if (lastCheckId == R.id.btn_right_bottom) {
            pointF.set(rectF.centerX() + 1 - rectF.right, rectF.centerY() + (1 - rectF.bottom));
        } else if (lastCheckId == R.id.btn_center_bottom) {
            pointF.set(0.5f, rectF.centerY() + (1 - rectF.bottom));
        } else if (lastCheckId == R.id.btn_center_top) {
            pointF.set(0.5f, rectF.centerY() - rectF.top);
        } else if (lastCheckId == R.id.btn_center) {
            pointF.set(0.5f, 0.5f);
        } else if (lastCheckId == R.id.btn_left_center) {
            pointF.set(rectF.centerX() - rectF.left, 0.5f);
        } else if (lastCheckId == R.id.btn_right_center) {
            pointF.set(rectF.centerX() + 1 - rectF.right, 0.5f);
        } else {
            pointF.set(0.5f, 0.5f);
        }
        return pointF;
    }
}
