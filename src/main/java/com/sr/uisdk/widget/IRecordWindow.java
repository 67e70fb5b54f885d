package com.sr.uisdk.widget;

public interface IRecordWindow {
    /**
     * @param progress recorded time in milliseconds
     */
    void setProgress(int progress);

    void setRecording(boolean isRecording);

    void setPaused(boolean isPaused);
}
