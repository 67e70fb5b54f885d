package com.dalrivio.lite;

/**
 * End of a quick merge export: code &gt;= VirtualVideo.RESULT_SUCCESS on success, an error code
 * otherwise.
 */
public interface ExportEndListener {
    void onEnd(int code);
}
