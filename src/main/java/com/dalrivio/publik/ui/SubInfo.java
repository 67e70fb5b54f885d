package com.dalrivio.publik.ui;

import android.graphics.Rect;

import com.dalrivio.publik.model.ICommon;

/**
 * One item on a thumbnail timeline: its pixel rect on the strip (left = start, right = end),
 * its id and text, and its timeline range in milliseconds.
 */
public class SubInfo {
    private final Rect mRect = new Rect();
    private int mId;
    private String mStr;
    private int mTimelineFrom;
    private int mTimelineTo;

    /**
     * Timeline range only; the owner computes the rect from it.
     */
    public SubInfo(int timelineFrom, int timelineTo, int id) {
        mTimelineFrom = timelineFrom;
        mTimelineTo = timelineTo;
        mId = id;
    }

    public SubInfo(int left, int right, int height, String str, int id) {
        mRect.set(left, 0, right, height);
        mStr = str;
        mId = id;
    }

    public SubInfo(SubInfo info, int height) {
        mRect.set(info.getStart(), 0, info.getEnd(), height);
        mStr = info.getStr();
        mId = info.getId();
        mTimelineFrom = info.getTimelinefrom();
        mTimelineTo = info.getTimelineTo();
    }

    public SubInfo(ICommon common) {
        this((int) common.getStart(), (int) common.getEnd(), common.getId());
    }

    public Rect getRect() {
        return mRect;
    }

    public int getStart() {
        return mRect.left;
    }

    public void setStart(int start) {
        mRect.left = start;
    }

    public int getEnd() {
        return mRect.right;
    }

    public void setEnd(int end) {
        mRect.right = end;
    }

    /**
     * Moves the rect horizontally by dx pixels, keeping its width.
     */
    public void offset(float dx) {
        mRect.offset((int) dx, 0);
    }

    public int getId() {
        return mId;
    }

    public String getStr() {
        return mStr;
    }

    public void setStr(String str) {
        mStr = str;
    }

    public void setTimeLine(int from, int to) {
        mTimelineFrom = from;
        mTimelineTo = to;
    }

    public int getTimelinefrom() {
        return mTimelineFrom;
    }

    public void setTimelinefrom(int from) {
        mTimelineFrom = from;
    }

    public int getTimelineTo() {
        return mTimelineTo;
    }

    public void setTimelineTo(int to) {
        mTimelineTo = to;
    }

    @Override
    public String toString() {
        return "SubInfo{id=" + mId + ", rect=" + mRect + ", timeline=" + mTimelineFrom + "-" + mTimelineTo + "}";
    }
}
