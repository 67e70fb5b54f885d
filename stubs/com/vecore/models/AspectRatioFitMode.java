/*
 * Stand-in for the video engine SDK's enum com.vecore.models.AspectRatioFitMode (the engine can't
 * be had here): how a media is fitted into its frame.
 */
package com.vecore.models;

public enum AspectRatioFitMode {
    KEEP_ASPECTRATIO,
    KEEP_ASPECTRATIO_EXPANDING,
    IGNORE_ASPECTRATIO
}
