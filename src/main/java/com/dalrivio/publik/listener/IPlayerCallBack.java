package com.dalrivio.publik.listener;

public interface IPlayerCallBack {
    /** Play position in ms. */
    int getPlayerProgress();
}
