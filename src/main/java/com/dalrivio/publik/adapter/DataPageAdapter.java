/*
 * Pager of DataSelectionFragment pages, one per ISortApi, each built with the same prefix, local
 * path and listener plus its own api and page index. Most methods forward to the page at a given
 * index after a bounds check, doing nothing or returning null or -1 when the index is out of
 * range. setChecked handles a page switch by pausing the old page, resuming the new one and
 * scrolling its neighbours so they show their nearest content.
 */
package com.dalrivio.publik.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalrivio.publik.fragment.DataSelectionFragment;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.model.StyleInfo;

import java.util.ArrayList;

public class DataPageAdapter extends FragmentPagerAdapter {

    /**
     * 已有的Fragment
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public DataPageAdapter(FragmentManager paramFragmentManager, ArrayList<ISortApi> sortApis, String localPath,
                           String prefix, DataSelectionFragment.OnSelectionListener listener) {
        super(paramFragmentManager);
        for (int i = 0; i < sortApis.size(); i++) {
            DataSelectionFragment fragment = DataSelectionFragment.newInstance();
            fragment.setInit(prefix, localPath, sortApis.get(i), i);
            fragment.setListener(listener);
            fragments.add(fragment);
        }
    }

    /**
     * Calls onPause and onResume on the fragments directly. Switching to page 2 scrolls page 1 to
     * its end and page 3 to its start; on page 0 the neighbour index -1 is ignored by the bounds
     * check.
     */
    public void setChecked(int popStyleFrag, int styleFrag) {
        if (popStyleFrag >= 0 && styleFrag >= 0) {
            Fragment fragmentTemp = fragments.get(popStyleFrag);
            if (fragmentTemp != null)
                fragmentTemp.onPause();
            fragmentTemp = fragments.get(styleFrag);
            if (fragmentTemp != null)
                fragmentTemp.onResume();
            scrollToPositionLast(styleFrag - 1);
            scrollToPositionBegin(styleFrag + 1);
        }
    }

    /**
     * Passes the same prefix and index to every page, not just the current one.
     */
    public void setPosition(String preFix, int index) {
        //对所有分页设置选中项
        for (Fragment fragment : fragments) {
            ((DataSelectionFragment) fragment).setCheckItem(preFix, index);
        }
    }

    public void setPosition(int current, int position) {
        if (current >= 0 && current < fragments.size()) {
            ((DataSelectionFragment) fragments.get(current)).setCheckItem(position);
        }
    }

    public StyleInfo getObject(int current, int position) {
        if (current >= 0 && current < fragments.size()) {
            return ((DataSelectionFragment) fragments.get(current)).getCurrent(position);
        }
        return null;
    }

    public int getPosition(int current, int pid) {
        if (current >= 0 && current < fragments.size()) {
            return ((DataSelectionFragment) fragments.get(current)).getPosition(pid);
        }
        return -1;
    }

    public void scrollToPositionLast(int current) {
        if (current >= 0 && current < fragments.size()) {
            ((DataSelectionFragment) fragments.get(current)).scrollToPositionLast();
        }
    }

    public void scrollToPositionBegin(int current) {
        // Scrolls the given page back to its first item.
        scrollToPosition(current, 0);
    }

    public void scrollToPosition(int current, int position) {
        if (current >= 0 && current < fragments.size()) {
            ((DataSelectionFragment) fragments.get(current)).scrollToPosition(position);
        }
    }

    public void onDown(int current, int position) {
        if (current >= 0 && current < fragments.size()) {
            ((DataSelectionFragment) fragments.get(current)).onDown(position);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int paramInt) {
        // No bounds check here; the pager asks only for indices below getCount.
        return fragments.get(paramInt);
    }
}
