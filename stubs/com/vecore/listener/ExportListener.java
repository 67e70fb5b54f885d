/*
 * Stand-in for the video engine SDK's com.vecore.listener.ExportListener (the engine can't be had
 * here): the progress and end of an export.
 */
package com.vecore.listener;

public interface ExportListener {

    void onExportStart();

    /** @return false to cancel the export */
    boolean onExporting(int progress, int max);

    /**
     * @param result    {@code VirtualVideo.RESULT_SUCCESS} or more on success, else an error code
     * @param extra     more about an error
     * @param info      the output on success, else a message
     */
    void onExportEnd(int result, int extra, String info);
}
