/*
 * Drives a row of menu buttons that switches between a top level with three entries (crop, doodle,
 * adjust) and one sub-menu for each. It toggles button visibility and then spreads the visible
 * buttons with one shared left padding. A click on a top-level entry records it in mCheckedId,
 * rebuilds the row for that sub-menu and then tells the IMenuListener; clicks on cancel and on
 * sub-menu buttons are only forwarded to the listener. Nothing happens on a click until
 * setMenuListener() has been called, and resetMenu() with no argument returns to the top level and
 * clears the recorded entry.
 */
package com.dalrivio.lite.demo.editpicture;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vecore.base.lib.utils.CoreUtils;
import com.dalrivio.lite.R;
import com.dalrivio.publik.fragment.BaseFragment;

public class EditMenuFragment extends BaseFragment implements View.OnClickListener {
    public static EditMenuFragment newInstance() {
        return new EditMenuFragment();
    }

    private IMenuListener mMenuListener;
    /**
     * Width in pixels of one button, measured once from the crop entry and reused for every button
     * when spacing; 0 means not yet measured.
     */
    private int mRbWidth = 0;

    /**
     * Menu types accepted by resetMenu(int). Any other value changes no visibility and spaces the
     * row as if no buttons were shown.
     */
    public static final int DEFAULT = 0;
    public static final int CROP = 1;
    public static final int DOODLE = 2;
    public static final int ADJUEST = 3;
    public static final int VIDEO_EDIT = -1;

    /**
     * View id of the top-level entry whose sub-menu is open, or -1 at the top level; onClick
     * ignores a click whose id equals it.
     */
    private int mCheckedId = -1;

    /**
     * Click listeners are wired before resetMenu(DEFAULT), so the fragment opens at the top level
     * with its spacing already applied.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.veliteuisdk_fragment_edit_menu, container, false);
        initView();
        resetMenu(DEFAULT);
        return mRoot;
    }

    /**
     * Every button, top-level or sub-menu, is routed to onClick; which ones can actually be
     * clicked depends only on which are visible.
     */
    private void initView() {
        $(R.id.rb_cancel).setOnClickListener(this);

        $(R.id.rb_menu_crop).setOnClickListener(this);
        $(R.id.rb_menu_doodle).setOnClickListener(this);
        $(R.id.rb_menu_adjust).setOnClickListener(this);

        $(R.id.rb_crop).setOnClickListener(this);
        $(R.id.rb_reset).setOnClickListener(this);
        $(R.id.rb_mirror_h).setOnClickListener(this);
        $(R.id.rb_mirror_v).setOnClickListener(this);
        $(R.id.rb_rotate).setOnClickListener(this);
        $(R.id.rb_scale).setOnClickListener(this);
        $(R.id.rb_background).setOnClickListener(this);

        $(R.id.rb_doodle).setOnClickListener(this);
        $(R.id.rb_text).setOnClickListener(this);
        $(R.id.rb_sticker).setOnClickListener(this);
        $(R.id.rb_toning).setOnClickListener(this);
        $(R.id.rb_shadow).setOnClickListener(this);
        $(R.id.rb_tilt).setOnClickListener(this);
        $(R.id.rb_filter).setOnClickListener(this);
        $(R.id.rb_color_gamut).setOnClickListener(this);
    }

    /**
     * Shows only the three top-level entries and returns 3, the number of buttons resetMenu spaces
     * for.
     */
    private int onDefault() {
        setViewVisibility(R.id.rb_cancel, false);

        setViewVisibility(R.id.rb_menu_crop, true);
        setViewVisibility(R.id.rb_menu_doodle, true);
        setViewVisibility(R.id.rb_menu_adjust, true);

        setViewVisibility(R.id.rb_crop, false);
        setViewVisibility(R.id.rb_reset, false);
        setViewVisibility(R.id.rb_mirror_h, false);
        setViewVisibility(R.id.rb_mirror_v, false);
        setViewVisibility(R.id.rb_rotate, false);
        setViewVisibility(R.id.rb_scale, false);
        setViewVisibility(R.id.rb_background, false);

        setViewVisibility(R.id.rb_doodle, false);
        setViewVisibility(R.id.rb_text, false);
        setViewVisibility(R.id.rb_sticker, false);
        setViewVisibility(R.id.rb_toning, false);
        setViewVisibility(R.id.rb_shadow, false);
        setViewVisibility(R.id.rb_tilt, false);
        setViewVisibility(R.id.rb_filter, false);
        setViewVisibility(R.id.rb_color_gamut, false);
        return 3;
    }

    /**
     * Shows cancel plus the seven crop tools and returns 7. Cancel is left out of the count;
     * resetMenu instead subtracts a fixed 45 dp for every non-default type.
     */
    private int onCrop() {
        setViewVisibility(R.id.rb_cancel, true);
        setViewVisibility(R.id.rb_menu_crop, false);
        setViewVisibility(R.id.rb_menu_doodle, false);
        setViewVisibility(R.id.rb_menu_adjust, false);

        setViewVisibility(R.id.rb_crop, true);
        setViewVisibility(R.id.rb_reset, true);
        setViewVisibility(R.id.rb_mirror_h, true);
        setViewVisibility(R.id.rb_mirror_v, true);
        setViewVisibility(R.id.rb_rotate, true);
        setViewVisibility(R.id.rb_scale, true);
        setViewVisibility(R.id.rb_background, true);

        setViewVisibility(R.id.rb_doodle, false);
        setViewVisibility(R.id.rb_text, false);
        setViewVisibility(R.id.rb_sticker, false);
        setViewVisibility(R.id.rb_toning, false);
        setViewVisibility(R.id.rb_shadow, false);
        setViewVisibility(R.id.rb_tilt, false);
        setViewVisibility(R.id.rb_filter, false);
        setViewVisibility(R.id.rb_color_gamut, false);
        return 7;
    }

    /**
     * Shows cancel with the doodle, text and sticker buttons and returns 3, again without counting
     * cancel.
     */
    private int onDoodle() {
        setViewVisibility(R.id.rb_cancel, true);
        setViewVisibility(R.id.rb_menu_crop, false);
        setViewVisibility(R.id.rb_menu_doodle, false);
        setViewVisibility(R.id.rb_menu_adjust, false);

        setViewVisibility(R.id.rb_crop, false);
        setViewVisibility(R.id.rb_reset, false);
        setViewVisibility(R.id.rb_mirror_h, false);
        setViewVisibility(R.id.rb_mirror_v, false);
        setViewVisibility(R.id.rb_rotate, false);
        setViewVisibility(R.id.rb_scale, false);
        setViewVisibility(R.id.rb_background, false);

        setViewVisibility(R.id.rb_doodle, true);
        setViewVisibility(R.id.rb_text, true);
        setViewVisibility(R.id.rb_sticker, true);
        setViewVisibility(R.id.rb_toning, false);
        setViewVisibility(R.id.rb_shadow, false);
        setViewVisibility(R.id.rb_tilt, false);
        setViewVisibility(R.id.rb_filter, false);
        setViewVisibility(R.id.rb_color_gamut, false);
        return 3;
    }

    /**
     * Shows cancel with the five adjustment buttons and returns 5.
     */
    private int onAdjust() {
        setViewVisibility(R.id.rb_cancel, true);
        setViewVisibility(R.id.rb_menu_crop, false);
        setViewVisibility(R.id.rb_menu_doodle, false);
        setViewVisibility(R.id.rb_menu_adjust, false);

        setViewVisibility(R.id.rb_crop, false);
        setViewVisibility(R.id.rb_reset, false);
        setViewVisibility(R.id.rb_mirror_h, false);
        setViewVisibility(R.id.rb_mirror_v, false);
        setViewVisibility(R.id.rb_rotate, false);
        setViewVisibility(R.id.rb_scale, false);
        setViewVisibility(R.id.rb_background, false);

        setViewVisibility(R.id.rb_doodle, false);
        setViewVisibility(R.id.rb_text, false);
        setViewVisibility(R.id.rb_sticker, false);
        setViewVisibility(R.id.rb_toning, true);
        setViewVisibility(R.id.rb_shadow, true);
        setViewVisibility(R.id.rb_tilt, true);
        setViewVisibility(R.id.rb_filter, true);
        setViewVisibility(R.id.rb_color_gamut, true);
        return 5;
    }

    /**
     * Applies the visibility for type, then sets one left padding on all eighteen buttons other
     * than cancel, hidden ones included. A later switch therefore shows buttons that are already
     * spaced.
     */
    public void resetMenu(int type) {
        int menuCount = 0;
        if (type == CROP) {
            menuCount = onCrop();
        } else if (type == DOODLE) {
            menuCount = onDoodle();
        } else if (type == ADJUEST) {
            menuCount = onAdjust();
        } else if (type == DEFAULT) {
            menuCount = onDefault();
        }
        // measure(0, 0) passes an UNSPECIFIED spec in both directions, so the button reports its
        // natural width even before layout. The width is cached only once it is non-zero.
        $(R.id.rb_menu_crop).measure(0, 0);
        if (mRbWidth == 0) {
            mRbWidth = $(R.id.rb_menu_crop).getMeasuredWidth();
        }
        // spread the visible buttons evenly across the screen width
        DisplayMetrics metrics = CoreUtils.getMetrics();
        // Example with a 1080 px screen, 150 px buttons and 15 dp at 45 px: at the top level, 1080
        // - 3 * 150 = 630, minus 4 gaps of 45 leaves 450, and 450 / 4 gives 112 px after integer
        // division.
        int space = metrics.widthPixels - mRbWidth * menuCount;
        int length = menuCount + 1;
        space = space - CoreUtils.dpToPixel(15) * length;
        if (type != DEFAULT) {
            space = space - CoreUtils.dip2px(mContext, 45);
        }
        // When the buttons do not fit and space goes negative, the padding is floored to 0.
        int padding = Math.max(0, space / length);

        $(R.id.rb_menu_crop).setPadding(padding, 0, 0, 0);
        $(R.id.rb_menu_doodle).setPadding(padding, 0, 0, 0);
        $(R.id.rb_menu_adjust).setPadding(padding, 0, 0, 0);

        $(R.id.rb_crop).setPadding(padding, 0, 0, 0);
        $(R.id.rb_reset).setPadding(padding, 0, 0, 0);
        $(R.id.rb_mirror_h).setPadding(padding, 0, 0, 0);
        $(R.id.rb_mirror_v).setPadding(padding, 0, 0, 0);
        $(R.id.rb_rotate).setPadding(padding, 0, 0, 0);
        $(R.id.rb_scale).setPadding(padding, 0, 0, 0);
        $(R.id.rb_background).setPadding(padding, 0, 0, 0);

        $(R.id.rb_doodle).setPadding(padding, 0, 0, 0);
        $(R.id.rb_text).setPadding(padding, 0, 0, 0);
        $(R.id.rb_sticker).setPadding(padding, 0, 0, 0);
        $(R.id.rb_toning).setPadding(padding, 0, 0, 0);
        $(R.id.rb_filter).setPadding(padding, 0, 0, 0);
        $(R.id.rb_shadow).setPadding(padding, 0, 0, 0);
        $(R.id.rb_tilt).setPadding(padding, 0, 0, 0);
        $(R.id.rb_color_gamut).setPadding(padding, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Nothing happens without a listener, or when the clicked id equals the open top-level
        // entry.
        if (mMenuListener != null && mCheckedId != id) {
            if (id == R.id.rb_cancel) {
                // Cancel only notifies the listener. It leaves mCheckedId and the visible row as
                // they are; resetMenu() is what restores the top level.
                mMenuListener.onCancel();
            } else if (id == R.id.rb_menu_crop) {
                // The row is rebuilt before the listener is called, so inside the callback the
                // sub-menu is already shown and getCheckedId() returns the new entry.
                mCheckedId = id;
                resetMenu(CROP);
                mMenuListener.onMenuCrop();
            } else if (id == R.id.rb_menu_doodle) {
                mCheckedId = id;
                resetMenu(DOODLE);
                mMenuListener.onMenuDoodle();
            } else if (id == R.id.rb_menu_adjust) {
                mCheckedId = id;
                resetMenu(ADJUEST);
                mMenuListener.onMenuAdjust();
            } else if (id == R.id.rb_crop) {
                mMenuListener.onCrop();
            }

            // The first chain handles cancel, the three top-level entries and crop, and this one
            // the remaining tools; any id matches in at most one of the two.
            if (id == R.id.rb_reset) {
                mMenuListener.onReset();
            } else if (id == R.id.rb_mirror_h) {
                mMenuListener.onMirrorH();
            } else if (id == R.id.rb_mirror_v) {
                mMenuListener.onMirrorV();
            } else if (id == R.id.rb_rotate) {
                mMenuListener.onRotate();
            } else if (id == R.id.rb_scale) {
                mMenuListener.onScale();
            } else if (id == R.id.rb_background) {
                mMenuListener.onBackground();
            } else if (id == R.id.rb_doodle) {
                mMenuListener.onDoodle();
            } else if (id == R.id.rb_text) {
                mMenuListener.onText();
            } else if (id == R.id.rb_sticker) {
                mMenuListener.onSticker();
            } else if (id == R.id.rb_toning) {
                mMenuListener.onToning();
            } else if (id == R.id.rb_shadow) {
                mMenuListener.onShadow();
            } else if (id == R.id.rb_tilt) {
                mMenuListener.onTilt();
            } else if (id == R.id.rb_filter) {
                mMenuListener.onFilter();
            } else if (id == R.id.rb_color_gamut) {
                mMenuListener.onColorGamut();
            }

        }
    }

    /**
     * Returns -1 at the top level, otherwise the view id of the open top-level entry.
     */
    public int getCheckedId() {
        return mCheckedId;
    }

    public void resetMenu() {
        // Clearing the recorded entry first lets the next click on that same entry through the
        // check in onClick.
        mCheckedId = -1;
        resetMenu(DEFAULT);
    }

    /**
     * Until this is set, onClick ignores every click, so the row does not switch either.
     */
    public void setMenuListener(IMenuListener menuListener) {
        this.mMenuListener = menuListener;
    }

    /**
     * Callbacks sent by onClick, one per button. onMenuCrop, onMenuDoodle and onMenuAdjust come
     * after the row has switched; the others are sent directly on the click.
     */
    public interface IMenuListener {
        void onMenuCrop();

        void onMenuDoodle();

        void onMenuAdjust();

        void onCancel();

        void onCrop();

        void onReset();

        void onMirrorH();

        void onMirrorV();

        void onRotate();

        void onScale();

        void onBackground();

        void onDoodle();

        void onText();

        void onSticker();

        void onToning();

        void onShadow();

        void onTilt();

        void onFilter();

        void onColorGamut();
    }
}
