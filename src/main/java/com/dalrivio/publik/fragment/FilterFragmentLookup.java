package com.dalrivio.publik.fragment;

import android.os.Bundle;

/**
 * The lookup filter page (AbstractFilterFragmentLookup) of the editors and the camera.
 */
public class FilterFragmentLookup extends AbstractFilterFragmentLookup {

    /**
     * @param url      the filter data url
     * @param goneMenu the host has its own cancel / sure buttons
     */
    public static FilterFragmentLookup newInstance(String url, boolean goneMenu) {
        FilterFragmentLookup fragment = new FilterFragmentLookup();
        Bundle args = new Bundle();
        args.putString(PARAM_URL, url);
        args.putBoolean(PARAM_GONE_BOTTOM_MENU, goneMenu);
        fragment.setArguments(args);
        return fragment;
    }
}
