/*
 * Drives the caption animation picker: two tab buttons switch between the in and out lists, a
 * horizontal list shows eight choices, and the chosen index for each tab is kept in nInPosition
 * and nOutPosition. Selecting an item records the index for the active tab and asks the
 * IPreviewCaptionAnim callback to preview it. getAnimation later turns the two indexes into a
 * CaptionAnimation, so the list order built in getData must stay in step with the index branches
 * there. resetCheckAnim loads saved indexes and snapshots them so isAnimChanged can report edits,
 * and setPreview toggles every leaf control under the panel.
 */
package com.dalrivio.publik.fragment.helper;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vecore.base.lib.ui.ExtTextView;
import com.vecore.models.caption.CaptionAnimation;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.ImageTextAdapter;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.model.CoverInfo;

import java.util.ArrayList;

public class CaptionAnimHandler {
    private static final String TAG = "CaptionAnimHandler";

    /**
     * Passed as the duration to every in and out setter in getAnimation; public so other code can
     * read the same length.
     */
    public static final int CAPTION_ANIM_MAX_DURATION = 2;
    private static final int ANIM_IN = 1;
    private static final int ANIM_OUT = 2;
    /**
     * Which tab is active; decides which of the two index fields an item click writes and which
     * index getData marks checked.
     */
    private int mAnimType = ANIM_IN;
    private int nInPosition;
    private int nOutPosition;
    private ExtTextView mBtnAnimIn;
    private ExtTextView mBtnAnimOut;
    private RecyclerView mRvAnim;
    private ImageTextAdapter mImageAdapter;
    private ArrayList<CoverInfo> mArrayList = new ArrayList<>();
    private Context mContext;
    private View parent;
    private IPreviewCaptionAnim mIPreviewCaptionAnim;
    /**
     * Snapshot of both indexes in the form built by getInAndOutPositionTag; stays null until
     * resetCheckAnim runs.
     */
    private String nInAndOutPositionTag;

    /**
     * text_anim must be a ViewGroup holding btn_anim_in, btn_anim_out and rv_anim, since
     * setPreview casts it and these lookups are used without null checks.
     */
    public CaptionAnimHandler(Context context, View text_anim, IPreviewCaptionAnim iPreviewCaptionAnim) {
        mContext = context;
        parent = text_anim;
        mIPreviewCaptionAnim = iPreviewCaptionAnim;
        // One drawable is shared by both tabs and moved under whichever is selected; setBounds
        // gives it its natural size because setCompoundDrawables draws with the bounds already set
        // on the drawable.
        final Drawable drawable = context.getResources()
                .getDrawable(R.drawable.vepub_prompt_point_white);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mBtnAnimIn = text_anim.findViewById(R.id.btn_anim_in);
        mBtnAnimOut = text_anim.findViewById(R.id.btn_anim_out);
        mBtnAnimIn.setSelected(true);
        // The tab listeners use mRvAnim and mImageAdapter, which are only assigned further down;
        // this works because clicks arrive after the constructor returns. Each tab rebuilds the
        // list with its own labels, then scrolls to and checks that tab's stored index.
        mBtnAnimIn.setOnClickListener(view -> {
            mBtnAnimIn.setSelected(true);
            mBtnAnimOut.setSelected(false);
            mAnimType = ANIM_IN;
            mBtnAnimIn.setCompoundDrawables(null, null, null, drawable);
            mBtnAnimOut.setCompoundDrawables(null, null, null, null);
            getData(true);
            mRvAnim.scrollToPosition(nInPosition);
            mImageAdapter.setChecked(nInPosition);
        });

        mBtnAnimOut.setOnClickListener(view -> {
            mBtnAnimIn.setSelected(false);
            mBtnAnimOut.setSelected(true);
            mAnimType = ANIM_OUT;
            mBtnAnimIn.setCompoundDrawables(null, null, null, null);
            mBtnAnimOut.setCompoundDrawables(null, null, null, drawable);
            getData(false);
            mRvAnim.scrollToPosition(nOutPosition);
            mImageAdapter.setChecked(nOutPosition);
        });

        mRvAnim = text_anim.findViewById(R.id.rv_anim);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        mRvAnim.setLayoutManager(linearLayoutManager);
        mImageAdapter = new ImageTextAdapter();
        mRvAnim.setAdapter(mImageAdapter);
        mImageAdapter.setCircle(true);
        // Item clicks only store the index for the active tab and ask for a preview; the
        // CaptionAnimation itself is built later by getAnimation.
        mImageAdapter.setOnItemClickListener((position, obj) -> {
            if (mAnimType == ANIM_IN) {
                nInPosition = position;
                mIPreviewCaptionAnim.previewAnim(true);
            } else {
                nOutPosition = position;
                mIPreviewCaptionAnim.previewAnim(false);
            }
        });

        // Fills the list for the in tab at start, matching the initial mAnimType and the in button
        // selected above.
        getData(true);
    }

    /**
     * Builds the caption animation for the given in and out list positions.
     */
    public CaptionAnimation getAnimation(RectF previewRect, final int in_position, final int out_position) {
        // Each index picks one branch for the in side and one for the out side, in the order
        // getData lists the items; indexes outside 0 to 7 match no branch and leave that side as
        // the constructor set it.
        CaptionAnimation capAnimation = new CaptionAnimation(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
        if (in_position == 0) {//none
            capAnimation.setAnimationTypeIn(null);
        } else if (in_position == 1) {//move left
            capAnimation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            // Example: for a rect of width 1 and centerY 0.5, in index 1 passes the point (1.5,
            // 0.5) and in index 2 passes (-0.5, 0.5); the out branches reuse the same two points
            // with indexes 1 and 2 swapped.
            capAnimation.setMoveIn(new PointF(previewRect.width() / 2 + 1, previewRect.centerY()), CAPTION_ANIM_MAX_DURATION);
        } else if (in_position == 2) {//move right
            capAnimation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            capAnimation.setMoveIn(new PointF(-previewRect.width() / 2, previewRect.centerY()), CAPTION_ANIM_MAX_DURATION);
        } else if (in_position == 3) {//move top
            capAnimation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            // The vertical moves follow the same pattern on height: in 3 and out 4 share height /
            // 2 + 1, in 4 and out 3 share -height / 2, with x held at centerX.
            capAnimation.setMoveIn(new PointF(previewRect.centerX(), previewRect.height() / 2 + 1), CAPTION_ANIM_MAX_DURATION);
        } else if (in_position == 4) {//move bottom
            capAnimation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            capAnimation.setMoveIn(new PointF(previewRect.centerX(), -previewRect.height() / 2), CAPTION_ANIM_MAX_DURATION);
        } else if (in_position == 5) {
            capAnimation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_ZOOM);
            capAnimation.setZoomIn(0, CAPTION_ANIM_MAX_DURATION);
        } else if (in_position == 6) {
            capAnimation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_EXPAND);
            // Index 6 calls the expand setter with false on the in side and true on the out side.
            capAnimation.setExpandIn(CAPTION_ANIM_MAX_DURATION, false);
        } else if (in_position == 7) {
            // The fade branch is the only one that also passes the duration to the type setter.
            capAnimation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_FADE, CAPTION_ANIM_MAX_DURATION);
            capAnimation.setFadeIn(CAPTION_ANIM_MAX_DURATION);
        }

        if (out_position == 0) {//none
            capAnimation.setAnimationTypeOut(null);
        } else if (out_position == 1) {//move left
            capAnimation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            capAnimation.setMoveOut(new PointF(-previewRect.width() / 2, previewRect.centerY()), CAPTION_ANIM_MAX_DURATION);
        } else if (out_position == 2) {//move right
            capAnimation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            capAnimation.setMoveOut(new PointF(previewRect.width() / 2 + 1, previewRect.centerY()), CAPTION_ANIM_MAX_DURATION);
        } else if (out_position == 3) {//move top
            capAnimation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            capAnimation.setMoveOut(new PointF(previewRect.centerX(), -previewRect.height() / 2), CAPTION_ANIM_MAX_DURATION);
        } else if (out_position == 4) {//move bottom
            capAnimation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            capAnimation.setMoveOut(new PointF(previewRect.centerX(), previewRect.height() / 2 + 1), CAPTION_ANIM_MAX_DURATION);
        } else if (out_position == 5) {
            capAnimation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_ZOOM);
            capAnimation.setZoomOut(0, CAPTION_ANIM_MAX_DURATION);
        } else if (out_position == 6) {
            capAnimation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_EXPAND);
            capAnimation.setExpandOut(CAPTION_ANIM_MAX_DURATION, true);
        } else if (out_position == 7) {
            capAnimation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_FADE, CAPTION_ANIM_MAX_DURATION);
            capAnimation.setFadeOut(CAPTION_ANIM_MAX_DURATION);
        }
        return capAnimation;
    }

    /**
     * Builds the animation from the indexes currently stored for both tabs.
     */
    public CaptionAnimation getAnimation(RectF cameaRectF) {
        return getAnimation(cameaRectF, nInPosition, nOutPosition);
    }

    /**
     * Fills the animation list for the in or out tab.
     */
    private void getData(boolean isIn) {
        // Clears and refills the shared list each call, so the adapter gets exactly eight entries;
        // only the label and icon at index 5 and the label at index 7 depend on isIn.
        mArrayList.clear();
        mArrayList.add(new CoverInfo(mContext.getString(R.string.none), R.drawable.vepub_subtitle_anim_none));
        mArrayList.add(new CoverInfo(mContext.getString(R.string.caption_anim_push_left), R.drawable.vepub_subtitle_anim_left));
        mArrayList.add(new CoverInfo(mContext.getString(R.string.caption_anim_push_right), R.drawable.vepub_subtitle_anim_right));
        mArrayList.add(new CoverInfo(mContext.getString(R.string.caption_anim_push_top), R.drawable.vepub_subtitle_anim_top));
        mArrayList.add(new CoverInfo(mContext.getString(R.string.caption_anim_push_bottom), R.drawable.vepub_subtitle_anim_bottom));
        if (isIn)
            mArrayList.add(new CoverInfo(mContext.getString(R.string.caption_anim_zoom), R.drawable.vepub_subtitle_anim_zoom));
        else
            mArrayList.add(new CoverInfo(mContext.getString(R.string.caption_anim_narrow), R.drawable.vepub_subtitle_anim_narrow));
        mArrayList.add(new CoverInfo(mContext.getString(R.string.caption_anim_scroll), R.drawable.vepub_subtitle_anim_scroll));
        mArrayList.add(new CoverInfo(mContext.getString(isIn ? R.string.caption_anim_fade_in : R.string.caption_anim_fade_out), R.drawable.vepub_subtitle_anim_fade_in));

        // The checked index comes from mAnimType, not isIn, so callers set mAnimType before
        // calling this, as both tab listeners do.
        mImageAdapter.addCoverData(mArrayList, mAnimType == ANIM_IN ? nInPosition : nOutPosition);
    }

    /**
     * Both indexes are stored and snapshotted together, so the next isAnimChanged compares against
     * these values; only the index of the currently selected tab is shown checked.
     */
    public void resetCheckAnim(int in, int out) {
        nInPosition = in;
        nOutPosition = out;
        nInAndOutPositionTag = getInAndOutPositionTag();

        mImageAdapter.setChecked(mBtnAnimIn.isSelected() ? in : out);
    }

    /**
     * Precondition: resetCheckAnim must have set the snapshot. Example: after resetCheckAnim(2, 0)
     * the tag is "2-0"; picking out index 7 makes the current tag "2-7", so this returns true.
     */
    public boolean isAnimChanged() {
        return !nInAndOutPositionTag.equals(getInAndOutPositionTag());
    }

    /**
     * Only walks the panel's direct children here; setChildEnable does the recursion.
     */
    public void setPreview(boolean enable) {
        ViewGroup viewGroup = ((ViewGroup) parent);
        int size = viewGroup.getChildCount();
        for (int index = 0; index < size; index++) {
            View view = viewGroup.getChildAt(index);
            setChildEnable(view, enable);
        }
    }

    // Recursively enables or disables all leaf views
    private void setChildEnable(View view, boolean enable) {
        // Containers are descended into but not themselves changed; only leaf views get clickable
        // and enabled set, and null children are skipped.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int size = viewGroup.getChildCount();
            for (int index = 0; index < size; index++) {
                View child = viewGroup.getChildAt(index);
                setChildEnable(child, enable);
            }
        } else if (view != null) {
            view.setClickable(enable);
            view.setEnabled(enable);
        }
    }

    public int getAnimInPosition() {
        return nInPosition;
    }

    public int getAnimOutPosition() {
        return nOutPosition;
    }

    /**
     * Joins the two indexes with a dash, e.g. in 3 and out 0 give "3-0", so isAnimChanged has one
     * string to compare.
     */
    private String getInAndOutPositionTag() {
        return String.format("%d-%d", nInPosition, nOutPosition);
    }

    /**
     * Called with true or false to say which side's newly picked animation to preview.
     */
    public interface IPreviewCaptionAnim {
        void previewAnim(boolean isIn);
    }
}
