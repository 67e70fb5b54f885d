package com.dalrivio.publik.listener;

/**
 * Told when a tool screen is left; the argument says how (1: changes discarded).
 */
public interface ExitListener {
    void exit(int type);
}
