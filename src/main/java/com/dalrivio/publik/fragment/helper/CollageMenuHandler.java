/*
 * Controls the clip edit menu of a collage screen: it routes clicks on twenty menu items to a
 * BaseMenuListener, remembers the last clicked item id, and adjusts the first item's left margin
 * so the menu row ends on a partly visible item. mCheckedId starts at VIDEO_EDIT, is set on every
 * dispatched click, and goes back to VIDEO_EDIT after one-shot actions or reset; onBackPressed
 * reports from it. setType and onViewCreated switch a group of five items between enabled and
 * disabled for image and video clips, and onViewCreated also runs the margin fix once the views
 * exist.
 */
package com.dalrivio.publik.fragment.helper;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vecore.base.lib.utils.CoreUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.listener.collage.BaseMenuListener;

public class CollageMenuHandler implements View.OnClickListener {

    private static final String TAG = "CollageMenuHandler";
    /**
     * Marker meaning no menu item is open; onBackPressed returns -1 when mCheckedId equals it.
     */
    private static final int VIDEO_EDIT = -1;
    /**
     * Fractions of one menu item's width that bound how much of the last partial item
     * fixMarginLeft leaves visible.
     */
    private static final float MAX_LEFT = 0.68F;
    private static final float MIN_LEFT = 0.32F;
    private int nItemLRMargin;
    /**
     * Width of one menu item, measured from preview_replace on the first fixMarginLeft and reused
     * for every item slot.
     */
    private int mRbWidth = 0;
    private ViewGroup mMenuGroup;
    private boolean mIsImage = false;
    private int mCheckedId = VIDEO_EDIT;
    private Context mContext;
    private BaseMenuListener mListener;
    private View mRoot;

    /**
     * root must contain mMenuGroup and every id wired in initView, since initView calls
     * setOnClickListener on each lookup without null checks.
     */
    public CollageMenuHandler(Context context, View root) {
        mContext = context;
        mRoot = root;
        nItemLRMargin = getResources().getDimensionPixelSize(R.dimen.menu_item_lr_margin);
        mMenuGroup = $(R.id.mMenuGroup);
        initView();
    }

    /**
     * Returns null when no root was given; the generic return lets callers assign the result to
     * any View subtype without a cast.
     */
    public <T extends View> T $(int id) {
        if (mRoot != null) {
            return mRoot.findViewById(id);
        }
        return null;
    }

    private Resources getResources() {
        return mContext.getResources();
    }

    private void initView() {
        $(R.id.preview_split).setOnClickListener(this);
        $(R.id.preview_copy).setOnClickListener(this);
        $(R.id.preview_toning).setOnClickListener(this);
        $(R.id.preview_filter).setOnClickListener(this);
        $(R.id.preview_effect).setOnClickListener(this);
        $(R.id.preview_edit).setOnClickListener(this);
        $(R.id.preview_speed).setOnClickListener(this);
        $(R.id.preview_reverse).setOnClickListener(this);
        $(R.id.preview_trim).setOnClickListener(this);
        $(R.id.preview_volume).setOnClickListener(this);
        $(R.id.preview_rotate).setOnClickListener(this);
        $(R.id.preview_flip_vertical).setOnClickListener(this);
        $(R.id.preview_flip_horizontal).setOnClickListener(this);
        $(R.id.preview_alpha).setOnClickListener(this);
        $(R.id.preview_replace).setOnClickListener(this);
        $(R.id.preview_anim).setOnClickListener(this);
        $(R.id.preview_beauty).setOnClickListener(this);
        $(R.id.preview_mixed_mode).setOnClickListener(this);
        $(R.id.preview_cutout).setOnClickListener(this);
        $(R.id.mask).setOnClickListener(this);
    }

    public int getCheckedId() {
        return mCheckedId;
    }

    public void reset() {
        mCheckedId = VIDEO_EDIT;
    }

    /**
     * Gives 1 while a menu item is still recorded as open and -1 when not, so a caller can tell
     * whether back was handled here.
     */
    public int onBackPressed() {
        if (mCheckedId != VIDEO_EDIT) {
            return 1;
        } else
            return -1;
    }

    public void onViewCreated() {
        if (mIsImage) {
            setUIPhoto();
        } else {
            setUIVideo();
        }
        fixMarginLeft();
    }

    /**
     * Stores the type for onViewCreated and applies it at once only when a root exists.
     */
    public void setType(boolean isImage) {
        mIsImage = isImage;
        if (mRoot != null) {
            if (isImage) {
                setUIPhoto();
            } else {
                setUIVideo();
            }
        }
    }

    // Shifts the first menu item so the last visible item is cut between MIN_LEFT and MAX_LEFT of its width
    private void fixMarginLeft() {
        // measure(0, 0) measures with an unspecified spec, giving each view its natural width
        // before layout has happened.
        $(R.id.preview_replace).measure(0, 0);
        if (mRbWidth == 0) {
            mRbWidth = $(R.id.preview_replace).getMeasuredWidth();
        }
        DisplayMetrics metrics = CoreUtils.getMetrics();
        mMenuGroup.getChildCount();
        View view = $(R.id.btn_add_item);
        view.measure(0, 0);
        int w = view.getMeasuredWidth();
        $(R.id.backView).measure(0, 0);
        int backView_w = $(R.id.backView).getMeasuredWidth();
        $(R.id.preview_mixed_mode).measure(0, 0);
        int mixed_mode_w = $(R.id.preview_mixed_mode).getMeasuredWidth();

        // remain is the screen width left for item slots after the add button with its margins and
        // 3 dp, the back view, and the mixed-mode item with its margins.
        int remain = metrics.widthPixels - (w + nItemLRMargin * 2 + CoreUtils.dpToPixel(3.0F))
                - backView_w - (mixed_mode_w + nItemLRMargin * 2);
        // Drops every full item slot, leaving only the width of the partly shown item. Example:
        // item 130 px and margin 10 px make a slot of 150; remain 640 becomes 640 - 150 * 4 = 40.
        remain = remain - (mRbWidth + nItemLRMargin * 2) * (remain / (mRbWidth + nItemLRMargin * 2));
        float left = mRbWidth * MAX_LEFT;
        float right = mRbWidth * MIN_LEFT;
        int margin = 0;
        // Continuing the example: left is 88.4 and right 41.6; 40 is below 10 + 41.6, so margin
        // becomes (int)(40 - 51.6) = -11. A remain between 51.6 and 98.4 leaves margin at 0.
        if (remain > left + nItemLRMargin) {
            margin = (int) (remain - (nItemLRMargin + left));
        } else if (remain < nItemLRMargin + right) {
            margin = (int) (remain - (nItemLRMargin + right));
        }
        View childAt = mMenuGroup.getChildAt(0);
        // The cast requires mMenuGroup to lay out its children as a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childAt.getLayoutParams();
        // Java's % keeps the sign, so a large negative margin stays negative after it is reduced
        // below one item width.
        margin = Math.abs(margin) > mRbWidth ? margin % mRbWidth : margin;
        // Adds back the item's own margin and never goes below minus that margin; the example
        // gives max(-10, -11 + 10) = -1.
        params.leftMargin = Math.max(-nItemLRMargin, margin + nItemLRMargin);
        childAt.setLayoutParams(params);

    }

    /**
     * Disables the same five items that setUIVideo enables again.
     */
    private void setUIPhoto() {
        $(R.id.preview_split).setEnabled(false);
        $(R.id.preview_reverse).setEnabled(false);
        $(R.id.preview_trim).setEnabled(false);
        $(R.id.preview_volume).setEnabled(false);
        $(R.id.preview_speed).setEnabled(false);
    }

    private void setUIVideo() {
        $(R.id.preview_split).setEnabled(true);
        $(R.id.preview_reverse).setEnabled(true);
        $(R.id.preview_trim).setEnabled(true);
        $(R.id.preview_volume).setEnabled(true);
        $(R.id.preview_speed).setEnabled(true);
    }

    /**
     * Ignores clicks while no listener is set, leaving mCheckedId as it was. The id is recorded
     * before dispatch; effect, reverse and anim record it but call nothing.
     */
    @Override
    public void onClick(View view) {
        if (mListener == null) {
            return;
        }
        final int id = view.getId();
        mCheckedId = id;
        if (id == R.id.preview_toning) {
            mListener.onToning();
        } else if (id == R.id.preview_filter) {
            mListener.onFilter();
        } else if (id == R.id.preview_effect) {
            // no action
        } else if (id == R.id.preview_edit) {
            mListener.onEdit();
            // Edit, trim, rotate, both flips and replace act at once, so they clear the recorded
            // id and onBackPressed then returns -1.
            clearMenuId();
        } else if (id == R.id.preview_speed) {
            mListener.onSpeed();
        } else if (id == R.id.preview_reverse) {
            // no action
        } else if (id == R.id.preview_trim) {
            mListener.onTrim();
            clearMenuId();
        } else if (id == R.id.preview_volume) {
            mListener.onVolume();
        } else if (id == R.id.preview_rotate) {
            mListener.onRotate();
            clearMenuId();
        } else if (id == R.id.preview_flip_vertical) {
            mListener.onFlipVertical();
            clearMenuId();
        } else if (id == R.id.preview_flip_horizontal) {
            mListener.onFlipHorizontal();
            clearMenuId();
        } else if (id == R.id.preview_alpha) {
            mListener.onAlpha();
        } else if (id == R.id.preview_replace) {
            mListener.onReplace();
            clearMenuId();
        } else if (id == R.id.preview_anim) {
            // no action
        } else if (id == R.id.preview_beauty) {
            mListener.onBeauty();
        } else if (id == R.id.preview_mixed_mode) {
            mListener.onMixedMode();
        } else if (id == R.id.preview_cutout) {
            mListener.onCutout();
        } else if (id == R.id.mask) {
            mListener.onMask();
        } else if (id == R.id.preview_split) {
            mListener.onSplit();
        } else if (id == R.id.preview_copy) {
            mListener.onCopy();
        }
    }

    private void clearMenuId() {
        reset();
    }

    public void setListener(BaseMenuListener listener) {
        mListener = listener;
    }
}
