package com.dalrivio.publik.ui.edit.thumb;

/**
 * The work of one thumbnail task, wrapped by {@link RunnablePriority}.
 */
public interface PriorityRun {
    void run();
}
