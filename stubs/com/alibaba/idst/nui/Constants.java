/*
 * Stand-in for the Alibaba NUI speech SDK's com.alibaba.idst.nui.Constants (a vendor AAR with
 * native code, not served): its log levels.
 */
package com.alibaba.idst.nui;

public class Constants {
    public enum LogLevel {
        LOG_LEVEL_VERBOSE,
        LOG_LEVEL_DEBUG,
        LOG_LEVEL_INFO,
        LOG_LEVEL_WARNING,
        LOG_LEVEL_ERROR,
        LOG_LEVEL_NONE
    }
}
