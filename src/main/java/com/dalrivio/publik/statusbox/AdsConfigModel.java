/*
 * Holds sixteen integer settings, one per ad placement, each starting at 14 and read through plain
 * getters. Every field except interstitial_ads_export also has a setter. Nothing is shared between
 * fields, and no method checks or derives a value, so each getter returns exactly what its own
 * field holds.
 */
package com.dalrivio.publik.statusbox;

public class AdsConfigModel {
    /**
     * Every field starts at 14, so any placement a caller never sets reads back as 14. The
     * prefixes group the placements into interstitial, app-open, native, reward and banner values.
     */
    private int interstitial_ads_home_icn = 14;
    private int interstitial_ads_explore = 14;
    private int interstitial_ads_no = 14;
    private int appopen_ads = 14;
    private int interstitial_ads_export = 14;
    private int native_ads_home = 14;
    private int native_ads_fb = 14;
    private int native_ads_category = 14;
    private int native_ads_dialog = 14;
    private int reward_ads_watermark = 14;
    private int reward_ads_watermark_c = 14;
    private int reward_ads_listing = 14;
    private int reward_ads_listing_c = 14;
    private int banner_ads_no = 14;
    private int banner_ads_category = 14;
    private int banner_ads_listing = 14;

    /**
     * No setter exists for this field in this class, so code using only the methods shown always
     * reads 14 here.
     */
    public int getInterstitial_ads_export() {
        return this.interstitial_ads_export;
    }

    public int getAppopen_ads() {
        return this.appopen_ads;
    }

    /**
     * Setters store the given int unchecked: zero, negatives or very large values are kept and
     * returned as-is by the matching getter.
     */
    public void setAppopen_ads(int appopen_ads) {
        this.appopen_ads = appopen_ads;
    }

    /**
     * The native values for home, category, dialog and fb are independent fields; setting one
     * never changes another.
     */
    public int getNative_ads_home() {
        return this.native_ads_home;
    }

    public void setNative_ads_home(int native_ads_home) {
        this.native_ads_home = native_ads_home;
    }

    public int getNative_ads_category() {
        return this.native_ads_category;
    }

    public void setNative_ads_category(int native_ads_category) {
        this.native_ads_category = native_ads_category;
    }

    public int getNative_ads_dialog() {
        return this.native_ads_dialog;
    }

    public void setNative_ads_dialog(int native_ads_dialog) {
        this.native_ads_dialog = native_ads_dialog;
    }

    /**
     * The watermark and listing reward values each come as a plain field and a _c field, stored
     * separately, so updating the plain one leaves the _c one at its own value.
     */
    public int getReward_ads_watermark() {
        return this.reward_ads_watermark;
    }

    public void setReward_ads_watermark(int reward_ads_watermark) {
        this.reward_ads_watermark = reward_ads_watermark;
    }

    public int getReward_ads_watermark_c() {
        return this.reward_ads_watermark_c;
    }

    public void setReward_ads_watermark_c(int reward_ads_watermark_c) {
        this.reward_ads_watermark_c = reward_ads_watermark_c;
    }

    public int getReward_ads_listing() {
        return this.reward_ads_listing;
    }

    public void setReward_ads_listing(int reward_ads_listing) {
        this.reward_ads_listing = reward_ads_listing;
    }

    public int getReward_ads_listing_c() {
        return this.reward_ads_listing_c;
    }

    public void setReward_ads_listing_c(int reward_ads_listing_c) {
        this.reward_ads_listing_c = reward_ads_listing_c;
    }

    /**
     * The banner getters and setters follow the same one-field-per-pair pattern with no fallback
     * between placements.
     */
    public int getBanner_ads_no() {
        return this.banner_ads_no;
    }

    public void setBanner_ads_no(int banner_ads_no) {
        this.banner_ads_no = banner_ads_no;
    }

    public int getBanner_ads_category() {
        return this.banner_ads_category;
    }

    public void setBanner_ads_category(int banner_ads_category) {
        this.banner_ads_category = banner_ads_category;
    }

    public int getBanner_ads_listing() {
        return this.banner_ads_listing;
    }

    public void setBanner_ads_listing(int banner_ads_listing) {
        this.banner_ads_listing = banner_ads_listing;
    }

    /**
     * Accessors from here on are listed in a different order from the fields, but each one still
     * reads or writes only the field of the same name.
     */
    public int getInterstitial_ads_no() {
        return this.interstitial_ads_no;
    }

    public void setInterstitial_ads_no(int interstitial_ads_no) {
        this.interstitial_ads_no = interstitial_ads_no;
    }

    public int getInterstitial_ads_explore() {
        return this.interstitial_ads_explore;
    }

    public void setInterstitial_ads_explore(int interstitial_ads_explore) {
        this.interstitial_ads_explore = interstitial_ads_explore;
    }

    public int getInterstitial_ads_home_icn() {
        return this.interstitial_ads_home_icn;
    }

    public void setInterstitial_ads_home_icn(int interstitial_ads_home_icn) {
        this.interstitial_ads_home_icn = interstitial_ads_home_icn;
    }

    /**
     * Like the others, this pair has no link to native_ads_home or any other native value.
     */
    public int getNative_ads_fb() {
        return this.native_ads_fb;
    }

    public void setNative_ads_fb(int native_ads_fb) {
        this.native_ads_fb = native_ads_fb;
    }
}
