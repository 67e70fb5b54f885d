/*
 * Callback for a tapped row: its adapter position and item.
 */
package com.dalrivio.publik.listener;

public interface OnItemClickListener<T> {
    void onItemClick(int position, T item);
}
