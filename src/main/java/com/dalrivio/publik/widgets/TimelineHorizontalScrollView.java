package com.dalrivio.publik.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

/**
 * Horizontal scroll view of a timeline. Its scroll offset maps to a time: scrollX 0 is time 0 and
 * scrollX == line width is the duration (the content is padded by half the parent width on each
 * side, so the time under the screen centre is the progress).
 */
public class TimelineHorizontalScrollView extends HorizontalScrollView {
    private static final int SCROLL_END_DELAY = 80;

    private final ArrayList<ScrollViewListener> mListeners = new ArrayList<>();
    private IViewTouchListener mViewTouchListener;
    private String mCaller = "";
    private int mHalfParentWidth;
    private int mLineWidth;
    private int mDuration;
    private boolean mEnableUserScrolling = true;
    private boolean mIsTouching = false;
    private boolean mIsScrolling = false;
    private boolean mAppScroll = false;
    /**
     * Scroll position asked for before layout; -1 when none is pending.
     */
    private int mPreScrollX = -1;
    private int mLastScrollX;

    public TimelineHorizontalScrollView(Context context) {
        this(context, null);
    }

    public TimelineHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setCaller(String caller) {
        mCaller = caller == null ? "" : caller;
    }

    public void enableUserScrolling(boolean enable) {
        mEnableUserScrolling = enable;
    }

    public void setHalfParentWidth(int halfParentWidth) {
        mHalfParentWidth = halfParentWidth;
    }

    public int getHalfParentWidth() {
        return mHalfParentWidth;
    }

    public void setLineWidth(int lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void addScrollListener(ScrollViewListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeScrollListener(ScrollViewListener listener) {
        mListeners.remove(listener);
    }

    public void setViewTouchListener(IViewTouchListener listener) {
        mViewTouchListener = listener;
    }

    /**
     * Sets the scroll position to take once the view is laid out; until then getProgress reads it.
     */
    public void setPreScrollX(int scrollX) {
        mPreScrollX = Math.max(0, scrollX);
        if (isLaidOut()) {
            applyPreScroll();
        }
    }

    /**
     * Drops a pending pre-layout position, so the progress comes from the real scroll offset.
     */
    public void resetForce() {
        mPreScrollX = -1;
    }

    /**
     * The time under the centre, in ms, clamped to 0..duration.
     */
    public int getProgress() {
        int x = mPreScrollX >= 0 ? mPreScrollX : getScrollX();
        if (mLineWidth <= 0) {
            return 0;
        }
        int progress = (int) ((long) x * mDuration / mLineWidth);
        return Math.max(0, Math.min(mDuration, progress));
    }

    /**
     * Scrolls on the app's behalf; listeners are told appScroll = true.
     *
     * @param smooth animate the scroll instead of jumping
     */
    public void appScrollTo(int x, boolean smooth) {
        mPreScrollX = -1;
        mAppScroll = true;
        if (smooth) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
    }

    public void appScrollBy(int dx, boolean smooth) {
        appScrollTo(getScrollX() + dx, smooth);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPreScrollX >= 0) {
            applyPreScroll();
        }
    }

    private void applyPreScroll() {
        int x = mPreScrollX;
        mAppScroll = true;
        scrollTo(x, 0);
        // Keep the asked position until the content is wide enough to take it.
        if (getScrollX() == x) {
            mPreScrollX = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mEnableUserScrolling && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mEnableUserScrolling) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mIsTouching = true;
                    mAppScroll = false;
                    mPreScrollX = -1;
                    if (mViewTouchListener != null) {
                        mViewTouchListener.onActionDown();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mViewTouchListener != null) {
                        mViewTouchListener.onActionMove();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mIsTouching = false;
                    if (mViewTouchListener != null) {
                        mViewTouchListener.onActionUp();
                    }
                    checkScrollEnd();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mEnableUserScrolling && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!mIsScrolling) {
            mIsScrolling = true;
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onScrollBegin(this, l, t, mAppScroll);
            }
        }
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onScrollProgress(this, l, t, mAppScroll);
        }
        checkScrollEnd();
    }

    private void checkScrollEnd() {
        removeCallbacks(mScrollEndCheck);
        mLastScrollX = getScrollX();
        postDelayed(mScrollEndCheck, SCROLL_END_DELAY);
    }

    /**
     * The scroll has ended once the finger is up and the offset stopped changing.
     */
    private final Runnable mScrollEndCheck = new Runnable() {
        @Override
        public void run() {
            if (mIsTouching || getScrollX() != mLastScrollX) {
                checkScrollEnd();
                return;
            }
            if (mIsScrolling) {
                mIsScrolling = false;
                boolean appScroll = mAppScroll;
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onScrollEnd(TimelineHorizontalScrollView.this, getScrollX(), getScrollY(), appScroll);
                }
            } else if (!mIsTouching && !mAppScroll) {
                // A tap without any scroll still ends a gesture.
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onScrollEnd(TimelineHorizontalScrollView.this, getScrollX(), getScrollY(), false);
                }
            }
            mAppScroll = false;
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScrollEndCheck);
        super.onDetachedFromWindow();
    }

    @Override
    public String toString() {
        return "TimelineHorizontalScrollView{" + mCaller + ", progress=" + getProgress() + "}";
    }
}
