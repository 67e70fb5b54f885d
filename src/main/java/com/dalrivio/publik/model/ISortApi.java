package com.dalrivio.publik.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A resource category from the server (filters, effects, captions, ...). The icons are urls, or
 * drawable ids as text for local entries (id "0" is the "none" entry).
 */
public class ISortApi {
    private String mId;
    private String mName;
    private String mIconChecked;
    private String mIconUnchecked;
    private List mDataList = new ArrayList();

    public ISortApi() {
    }

    public ISortApi(String id, String iconChecked, String iconUnchecked) {
        mId = id;
        mIconChecked = iconChecked;
        mIconUnchecked = iconUnchecked;
    }

    public ISortApi(String id, String name, String iconChecked, String iconUnchecked) {
        this(id, iconChecked, iconUnchecked);
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getIconChecked() {
        return mIconChecked;
    }

    public String getIconUnchecked() {
        return mIconUnchecked;
    }

    /** The items of the category once loaded. */
    public List getDataList() {
        return mDataList;
    }

    public void setDataList(List dataList) {
        mDataList = dataList;
    }
}
