package com.dalrivio.publik.model;

/**
 * An item placed on the timeline: id and range in ms.
 */
public interface ICommon {
    int getId();

    long getStart();

    long getEnd();
}
