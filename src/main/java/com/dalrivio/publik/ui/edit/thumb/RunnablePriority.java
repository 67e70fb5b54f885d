/*
 * Wraps a thumbnail job so a sorted queue can run the jobs closest to the current playback
 * position first. A shared static progress value is set by setPlayerProgress. Each compareTo
 * recomputes both items' priorities from their distance to that value, then breaks ties by earlier
 * time in the virtual video.
 */
package com.dalrivio.publik.ui.edit.thumb;

/**
 * 内部使用类，缩略图队列返回的runnable封装类
 */
public class RunnablePriority implements Runnable, Comparable<RunnablePriority> {
    private static final String TAG = "RunnablePriority";
    private PriorityRun mPriorityRun;
    private int mTimeInVirtualThumbVideo;//所属虚拟视频中的时间
    private int nTimeInVideoSelf;//所属视频里的时间
    private int nTimeInPlayer;//相对于总时长的时间
    /**
     * Static, so one value drives the ordering of every instance; it is not synchronized or
     * volatile.
     */
    private static int mPlayerProgress;

    public static void setPlayerProgress(int timeInPlayer) {
        RunnablePriority.mPlayerProgress = timeInPlayer;
    }

    public RunnablePriority(int virtualVideoTime, int playTime,
                            PriorityRun priorityRun, int timeInPlayer) {
        this.mPriorityRun = priorityRun;
        this.mTimeInVirtualThumbVideo = virtualVideoTime;
        this.nTimeInVideoSelf = playTime;
        this.nTimeInPlayer = timeInPlayer;
    }

    private final float nPriority1 = 20 * 1000f;
    private final float nPriority2 = 60 * 1000f;
    private final int PRE_PRIORITY = 2;
    private final int PRIORITY_NUM = 8;
    /**
     * 权重定义：
     * [0->20)秒 ,优先级[PRIORITY_NUM+PRE_PRIORITY->PRE_PRIORITY),
     *          三个值用来计算一个随时间递减的值
     * [20->60)秒,优先级2,这个权重的时间相关度比较小,
     * [60->   ]秒,优先级1,这个权重的时间相关度比较小,
     */
    private int mPriority;// 倾向权重
    private int getPriority() {
        // Cached only for toString; ordering always uses a freshly computed value.
        mPriority = getPriorityImp();
        return mPriority;
    }


    private int getPriorityImp() {
        // A time of 0 gets the lowest priority (1), the same as a far-away item.
        if (nTimeInPlayer == 0) {
            return PRE_PRIORITY - 1;
        }

        // 预优先的权重递减策略
        float abs = Math.abs(mPlayerProgress - nTimeInPlayer);
        if (abs >= nPriority2) {
            return PRE_PRIORITY - 1;
        }
        if (abs < nPriority1) {
            // Falls linearly from 10 toward 2. For a distance of 5000: 10 - 5000/20000*8 = 8. A
            // distance just under 20000 truncates to 2.
            return (int) (PRIORITY_NUM + PRE_PRIORITY - abs / nPriority1 * PRIORITY_NUM);
        }
        return PRE_PRIORITY;
    }

    @Override
    public int compareTo(RunnablePriority another) {
        int priority1 = this.getPriority();
        int priority2 = another.getPriority();
        // Higher priority sorts first, and equal priorities fall back to smaller
        // mTimeInVirtualThumbVideo first.
        if (priority1 < priority2) {
            return 1;
        } else if (priority1 > priority2) {
            return -1;
        }
        if (mTimeInVirtualThumbVideo > another.mTimeInVirtualThumbVideo) {
            return 1;
        } else if (mTimeInVirtualThumbVideo < another.mTimeInVirtualThumbVideo) {
            return -1;
        }
        return 0;
    }

    @Override
    public void run() {
        if (mPriorityRun != null) {
            mPriorityRun.run();
        }
    }


    @Override
    public String toString() {
        return "RunnablePriority{" +
                "mPriority=" + mPriority +
                ", mTimeInVirtualThumbVideo=" + mTimeInVirtualThumbVideo +
                ", nTimeInPlayer=" + nTimeInPlayer +
                ", mPlayerProgress=" + mPlayerProgress +
                '}';
    }
}
