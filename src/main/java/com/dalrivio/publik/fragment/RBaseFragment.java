package com.dalrivio.publik.fragment;

import android.view.View;
import android.widget.TextView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.model.MOInfo;
import com.dalrivio.publik.ui.edit.OSDThumbNailLines;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;

/**
 * Fragment with a title bar: its btnLeft / btnRight buttons call {@link #onLeftClick()} and
 * {@link #onRightClick()}.
 */
public abstract class RBaseFragment extends BaseFragment {

    protected TextView tvTitle;

    public abstract void onLeftClick();

    public abstract void onRightClick();

    @Override
    public void onStart() {
        super.onStart();
        if (mRoot == null) {
            return;
        }
        View left = mRoot.findViewById(R.id.btnLeft);
        if (left != null) {
            left.setOnClickListener(v -> onLeftClick());
        }
        View right = mRoot.findViewById(R.id.btnRight);
        if (right != null) {
            right.setOnClickListener(v -> onRightClick());
        }
    }

    /**
     * Whether an item's range covers the position (ms).
     */
    protected boolean containsItem(ArrayList<MOInfo> list, int position) {
        if (list == null) {
            return false;
        }
        for (MOInfo info : list) {
            if (info.getStart() <= position && position <= info.getEnd()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Where to play from when the item is picked: the position if the item covers it, otherwise
     * the item's start (ms).
     */
    protected int getFixBeginTime(int progress, MOInfo item) {
        if (item.getStart() <= progress && progress <= item.getEnd()) {
            return progress;
        }
        return (int) item.getStart();
    }

    protected void OSDfixThumbNail(int halfWidth, OSDThumbNailLines line, int duration, TimelineHorizontalScrollView scroll) {
        scroll.setHalfParentWidth(halfWidth);
        int[] size = line.setDuration(duration, halfWidth);
        int padding = line.getpadding();
        scroll.setLineWidth(size[0]);
        scroll.setDuration(duration);
        setStripParams(line, size[0] + 2 * padding, size[1], halfWidth - padding);
    }
}
