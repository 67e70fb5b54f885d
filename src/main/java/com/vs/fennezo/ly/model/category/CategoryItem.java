/*
 * Category record that Gson fills from server JSON keys such as C_name and C_id. Code can also
 * build an entry locally through the five-argument constructor, which flags it isStatic and gives
 * it a drawable resource id. Both kinds are read through the same getters, so callers handle
 * server and local categories alike. Numeric fields default to 0 and strings to null when the JSON
 * omits a key.
 */
package com.vs.fennezo.ly.model.category;

import com.google.gson.annotations.SerializedName;

public class CategoryItem {

    @SerializedName("C_date")
    private String cDate;
    @SerializedName("C_name")
    private String cName;
    @SerializedName("C_icon")
    private String cIcon;
    @SerializedName("C_backgroundbanner")
    private String C_backgroundbanner;

    @SerializedName("C_banner")
    private String C_banner;
    /**
     * banner is a JSON boolean, separate from the C_banner string.
     */
    @SerializedName("banner")
    private boolean banner;

    @SerializedName("C_id")
    private int cId;
    @SerializedName("C_delete")
    private int cDelete;

    @SerializedName("C_order")
    private int cOrder;

    boolean isStatic;
    int iconDrawable;
    int colorBackground;

    /**
     * Empty constructor, for instances whose fields are filled afterwards by Gson or by setters.
     */
    public CategoryItem(){

    }

    /**
     * Builds a local entry in which only name, id, order, the static flag and the icon are set.
     * Date, icon URL, banners, banner flag and delete flag stay null, false or 0.
     */
    public CategoryItem(boolean isStatic,int iconDrawable,String cName, int cId, int cOrder){
        this.cName = cName;
        this.cId = cId;
        this.cOrder = cOrder;
        this.isStatic = isStatic;
        this.iconDrawable = iconDrawable;
    }

    public int getcDelete() {
        return cDelete;
    }

    public void setcDelete(int cDelete) {
        this.cDelete = cDelete;
    }

    public String getcDate() {
        return cDate;
    }

    public void setcDate(String cDate) {
        this.cDate = cDate;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getcIcon() {
        return cIcon;
    }

    public void setcIcon(String cIcon) {
        this.cIcon = cIcon;
    }

    public String getC_backgroundbanner() {
        return C_backgroundbanner;
    }

    public void setC_backgroundbanner(String c_backgroundbanner) {
        C_backgroundbanner = c_backgroundbanner;
    }

    public String getC_banner() {
        return C_banner;
    }

    public void setC_banner(String c_banner) {
        C_banner = c_banner;
    }

    public int getcId() {
        return cId;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }

    public int getcOrder() {
        return cOrder;
    }

    public void setcOrder(int cOrder) {
        this.cOrder = cOrder;
    }

    public boolean isBanner() {
        return banner;
    }

    public void setBanner(boolean banner) {
        this.banner = banner;
    }

    public boolean isStatic() {
        return isStatic;
    }

    public void setStatic(boolean aStatic) {
        isStatic = aStatic;
    }

    public int getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(int iconDrawable) {
        this.iconDrawable = iconDrawable;
    }
}
