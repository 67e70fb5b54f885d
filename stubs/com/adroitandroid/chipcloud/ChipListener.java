/*
 * Stands in for com.adroitandroid.chipcloud.ChipListener of the ChipCloud library (not served):
 * the callback a ChipCloud reports chip selection through.
 */
package com.adroitandroid.chipcloud;

public interface ChipListener {
    void chipSelected(int index);

    void chipDeselected(int index);
}
