package com.dalrivio.publik.listener;

public interface IThumbNailListener {
    /** The thumbnail source is ready. */
    void prepared();
}
