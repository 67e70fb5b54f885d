package com.dalrivio.publik.model;

import android.graphics.RectF;

import com.vecore.exception.InvalidArgumentException;
import com.vecore.models.DewatermarkObject;
import com.vecore.utils.MiscUtils;

/**
 * A mosaic / blur / watermark-removal box: its engine object, range on the timeline (ms), style
 * (ordinal of DewatermarkObject.Type), strength (0-1) and box on the preview (0-1).
 */
public class MOInfo implements ICommon, Comparable<MOInfo> {
    private int mId;
    private long mStart;
    private long mEnd;
    private int mStyleId;
    private float mValue = 0.5f;
    private RectF mShowRectF = new RectF();
    private final DewatermarkObject mObject;
    private boolean mChanged = false;

    public MOInfo() {
        mObject = new DewatermarkObject();
    }

    public DewatermarkObject getObject() {
        return mObject;
    }

    @Override
    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    @Override
    public long getStart() {
        return mStart;
    }

    @Override
    public long getEnd() {
        return mEnd;
    }

    /**
     * @param changed whether this counts as an edit of the box
     */
    public void setTimelineRange(int start, int end, boolean changed) {
        mStart = start;
        mEnd = end;
        mObject.setTimelineRange(MiscUtils.ms2s(start), MiscUtils.ms2s(end));
        mChanged |= changed;
    }

    public void setEnd(int end) {
        setEnd(end, true);
    }

    public void setEnd(int end, boolean changed) {
        setTimelineRange((int) mStart, end, changed);
    }

    public int getStyleId() {
        return mStyleId;
    }

    public void setStyleId(int styleId) {
        mStyleId = styleId;
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        mValue = value;
        mChanged = true;
    }

    public RectF getShowRectF() {
        return mShowRectF;
    }

    /**
     * The box on the preview, applied to the engine object with the box's style.
     */
    public void setShowRectF(RectF rectF) {
        mShowRectF = new RectF(rectF);
        mChanged = true;
        DewatermarkObject.Type[] types = DewatermarkObject.Type.values();
        if (mStyleId >= 0 && mStyleId < types.length && !mShowRectF.isEmpty()) {
            try {
                mObject.setMORectF(types[mStyleId], mShowRectF);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isChanged() {
        return mChanged;
    }

    public void resetChanged() {
        mChanged = false;
    }

    /**
     * Takes the other box's values (undoing edits) and applies them to this box's object.
     */
    public void set(MOInfo info) {
        mId = info.mId;
        mStyleId = info.mStyleId;
        mValue = info.mValue;
        setTimelineRange((int) info.mStart, (int) info.mEnd, false);
        setShowRectF(info.mShowRectF);
        mChanged = info.mChanged;
    }

    public MOInfo copy() {
        MOInfo copy = new MOInfo();
        copy.set(this);
        return copy;
    }

    @Override
    public int compareTo(MOInfo o) {
        return Long.compare(mStart, o.mStart);
    }
}
