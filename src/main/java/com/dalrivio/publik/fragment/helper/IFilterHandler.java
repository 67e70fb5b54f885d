package com.dalrivio.publik.fragment.helper;

import com.vecore.models.VisualFilterConfig;

/**
 * Applies the filter chosen in a filter picker.
 */
public interface IFilterHandler {

    /**
     * @param config  the lookup filter, id 0 for none
     * @param index   position of the filter in the picker
     * @param groupId its group
     */
    void changeFilterLookup(VisualFilterConfig config, int index, String groupId);

    int getCurrentLookupIndex();
}
