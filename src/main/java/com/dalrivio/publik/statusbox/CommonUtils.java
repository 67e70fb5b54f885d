/*
 * Holds app-wide static state and helpers that screens call directly: server URLs that setAllUrl
 * rewrites from remote settings, storage folder names, one private preference file, and ad
 * helpers. Ad unit ids come from the "ads_json" preference or a built-in JSON fallback, keyed by
 * placement type. Interstitials are loaded per type into a shared cache; showInterStitialAdsByType
 * takes one out and shows it once a saved click counter reaches the "interstitial_ads_no" setting,
 * then resets the counter and reloads that type after dismissal. Sharing and cache cleanup work on
 * plain files, through a FileProvider and recursive deletion.
 */
package com.dalrivio.publik.statusbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared settings of the status app: content server URLs, storage folders, its own preferences
 * and the ad helpers.
 */
public class CommonUtils {
    private static final String TAG = "CommonUtils";
    /**
     * Name of the one preference file that every get and set here reads and writes, opened in
     * private mode.
     */
    private static final String PREF_NAME = "statusbox_pref";

    // Content server. The defaults are placeholders; setAllUrl replaces them with the
    // "server_url" / "vid_url" settings.
    public static volatile String URL_STATUSBOX_MAIN = "https://statusbox.example.com/api/";
    /**
     * Each URL field is volatile, so a value that setAllUrl writes on one thread is seen by
     * readers on other threads.
     */
    public static volatile String URL_video_statusbox = "https://statusbox.example.com/files/";
    /**
     * Evaluated once at class load from the initial video URL; a later change to
     * URL_video_statusbox does not update these four, which is why setAllUrl reassigns each of
     * them.
     */
    public static volatile String URL_thumbnail_video_statusbox = URL_video_statusbox + "thumbnail/";
    public static volatile String URL_video_statusbox_for_download = URL_video_statusbox + "video/";
    public static volatile String URL_zip_statusbox = URL_video_statusbox + "zip/";
    public static volatile String URL_IMAGE_WALL = URL_video_statusbox + "category/";

    public static final String URL_PRIVACY_POLICY = "https://www.example.com/fennezo/privacy-policy";
    public static final String URL_TERMS_CONDITION = "https://www.example.com/fennezo/terms-and-conditions";
    public static final String EMAIL_SUPPORT = "support@mail.example";

    // Folders under external storage; each ends with "/" so a file name can follow directly.
    public static final String SUB_SPACE__WHATSAPP_STATUS = "Fennezo Status";
    /**
     * Relative paths built from the DCIM directory name, not absolute paths on the device.
     */
    public static final String FOLDER_WHATSAPP_STATUS = Environment.DIRECTORY_DCIM + "/FenneZo/" + SUB_SPACE__WHATSAPP_STATUS + "/";
    public static final String FOLDER_DOWNLOAD = Environment.DIRECTORY_DCIM + "/FenneZo/Fennezo Download/";
    public static final String FOLDER_CREATION = Environment.DIRECTORY_DCIM + "/FenneZo/Fennezo Creation/";

    /** Watermark image for editor exports; null while the user has removed it. */
    private static final String WATERMARK_ASSET = "asset:///watermark.png";
    /**
     * Not final: setWaterMarkPath swaps it between the asset path and null.
     */
    public static String EDIT_WATERMARK_PATH = WATERMARK_ASSET;

    /** fromTag of the list that last opened the template detail screen. */
    public static int VIDEO_CAME_FROM = 0;
    /** Ids of premium templates unlocked (by a rewarded ad) in this session. */
    public static final List<String> LIST_PREMIUM = new ArrayList<>();

    /**
     * At most one loaded interstitial per placement type, keyed by type; an entry is added when a
     * load succeeds and removed when the ad is taken for showing or a load fails.
     */
    private static final SparseArray<InterstitialAd> INTERSTITIALS = new SparseArray<>();

    /**
     * Empty values are ignored, so a fresh install keeps the defaults. File URLs are derived from
     * the video URL.
     */
    public static void setAllUrl(String serverUrl, String videoUrl) {
        // TextUtils.isEmpty also treats null as empty, so null arguments leave the current values
        // too.
        if (!TextUtils.isEmpty(serverUrl)) {
            URL_STATUSBOX_MAIN = withSlash(serverUrl);
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            // Example: setAllUrl("", "v") keeps the server URL and sets the video base to "v/",
            // thumbnails to "v/thumbnail/" and downloads to "v/video/".
            String base = withSlash(videoUrl);
            URL_video_statusbox = base;
            URL_thumbnail_video_statusbox = base + "thumbnail/";
            URL_video_statusbox_for_download = base + "video/";
            URL_zip_statusbox = base + "zip/";
            URL_IMAGE_WALL = base + "category/";
        }
    }

    private static String withSlash(String url) {
        // Adds a slash only when it is missing, so "v" and "v/" both become "v/" and a suffix
        // never ends up joined without a separator or with a doubled one.
        return url.endsWith("/") ? url : url + "/";
    }

    public static String getPrefStringValue(Context context, String key, String defaultValue) {
        // Returns defaultValue when the key was never stored.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void setPrefStringValue(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    // ---------------------------------------------------------------- ads

    /**
     * Ad unit per placement type: 1-3 banners, 4-6 interstitials, 9-10 rewarded, 11-12 native,
     * 14 app open. The unit ids are placeholders.
     */
    public static String getAdsJsonDefaultData() {
        // The shape getAdsUnitId expects: an "admob" object that maps placement type numbers,
        // written as strings, to unit ids.
        return "{\"admob\":{"
                + "\"1\":\"ca-app-pub-0000000000000000/0000000001\","
                + "\"2\":\"ca-app-pub-0000000000000000/0000000002\","
                + "\"3\":\"ca-app-pub-0000000000000000/0000000003\","
                + "\"4\":\"ca-app-pub-0000000000000000/0000000004\","
                + "\"5\":\"ca-app-pub-0000000000000000/0000000005\","
                + "\"6\":\"ca-app-pub-0000000000000000/0000000006\","
                + "\"9\":\"ca-app-pub-0000000000000000/0000000009\","
                + "\"10\":\"ca-app-pub-0000000000000000/0000000010\","
                + "\"11\":\"ca-app-pub-0000000000000000/0000000011\","
                + "\"12\":\"ca-app-pub-0000000000000000/0000000012\","
                + "\"14\":\"ca-app-pub-0000000000000000/0000000014\""
                + "}}";
    }

    /** 0 = AdMob, 1 = Facebook Audience Network. */
    public static void setAdsType(Context context, int type) {
        // Stored as a string because every preference in this class is kept as a string.
        setPrefStringValue(context, "ads_type", String.valueOf(type));
    }

    /** Starts the interstitial click count of this session from zero. */
    public static void setClickCounter(Context context) {
        // Written as "0" so that showInterStitialAdsByType, which adds one before comparing,
        // counts the next click as 1.
        setPrefStringValue(context, "click_counter", "0");
    }

    /** The unit for a placement type from the "ads_json" setting, or "" when there is none. */
    public static String getAdsUnitId(Context context, int type) {
        try {
            String json = getPrefStringValue(context, "ads_json", "");
            // An unset or empty setting falls back to the built-in JSON.
            if (TextUtils.isEmpty(json)) {
                json = getAdsJsonDefaultData();
            }
            // A missing "admob" object or a type with no entry gives "", and a malformed setting
            // throws into the catch below and also gives "", so callers only need an emptiness
            // check.
            JSONObject units = new JSONObject(json).optJSONObject("admob");
            return units == null ? "" : units.optString(String.valueOf(type), "");
        } catch (Exception e) {
            return "";
        }
    }

    /** Puts a banner of the placement type into the container; returns its unit id ("" for none). */
    public static String loadBannerAds(Activity activity, final FrameLayout adContainerView, int type) {
        String unitId = getAdsUnitId(activity, type);
        // With no unit or no container, nothing is created, and the "" tells the caller that no
        // banner was set up.
        if (TextUtils.isEmpty(unitId) || adContainerView == null) {
            return "";
        }
        AdView adView = new AdView(activity);
        adView.setAdUnitId(unitId);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e(TAG, "banner: " + loadAdError.getMessage());
                // Hides the container so an empty slot does not keep its space on screen.
                adContainerView.setVisibility(View.GONE);
            }
        });
        // Clears any earlier banner so that repeated calls leave exactly one ad view in the
        // container.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        return unitId;
    }

    public static void loadInterStitialAdsByType(Activity activity, final int type) {
        String unitId = getAdsUnitId(activity, type);
        // Skips the request when an ad of this type is already loaded and waiting, so the cache
        // never holds two for one type.
        if (TextUtils.isEmpty(unitId) || INTERSTITIALS.get(type) != null) {
            return;
        }
        InterstitialAd.load(activity, unitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // This callback runs later; until it does, get(type) is null and
                // showInterStitialAdsByType only counts clicks for this type.
                INTERSTITIALS.put(type, interstitialAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e(TAG, "interstitial " + type + ": " + loadAdError.getMessage());
                // Leaves the slot empty so that a later call can try the load again; remove on a
                // missing key has no effect.
                INTERSTITIALS.remove(type);
            }
        });
    }

    /**
     * Counts the click; when a loaded ad of the type is there and the count reaches the
     * "interstitial_ads_no" setting (0 = every click), shows it and loads the next one.
     */
    public static void showInterStitialAdsByType(final Activity activity, final int type) {
        // The click is counted and saved before any check, so clicks made while no ad is loaded
        // still add up.
        int clicks = parseInt(getPrefStringValue(activity, "click_counter", "0")) + 1;
        setPrefStringValue(activity, "click_counter", String.valueOf(clicks));
        InterstitialAd ad = INTERSTITIALS.get(type);
        // Example with "interstitial_ads_no" set to 3: clicks 1 and 2 return here and click 3
        // shows a loaded ad; if none is loaded, the count keeps growing and the first later click
        // that finds a loaded ad shows it. With 0, or an unparsable setting, any click that finds
        // a loaded ad passes.
        if (ad == null || clicks < parseInt(getPrefStringValue(activity, "interstitial_ads_no", "0"))) {
            return;
        }
        // The counter is reset before showing, so the next ad needs the full number of clicks
        // again.
        setClickCounter(activity);
        // Taken out of the cache before showing because an interstitial object can be shown only
        // once; the dismissal callback then loads a fresh one for the same type.
        INTERSTITIALS.remove(type);
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                loadInterStitialAdsByType(activity, type);
            }
        });
        ad.show(activity);
    }

    /**
     * Null, blank or non-numeric values give 0; surrounding spaces are trimmed first, so " 3 "
     * gives 3.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Fills an AdMob native ad view with the ad's headline, body (withBody) and action. */
    public static void populateUnifiedNativeAdsView(NativeAd nativeAd, NativeAdView adView, boolean withBody) {
        if (nativeAd == null || adView == null) {
            return;
        }
        Context context = adView.getContext();
        // The ad view is filled with a plain vertical layout built in code rather than inflated
        // from a resource.
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView headline = new TextView(context);
        headline.setText(nativeAd.getHeadline());
        content.addView(headline);
        // Each asset view is registered with the NativeAdView before setNativeAd is called at the
        // end, which lets the SDK tie clicks on those views to the ad.
        adView.setHeadlineView(headline);
        // Body and call to action are optional in an ad, so their views are only added when the ad
        // supplies them.
        if (withBody && nativeAd.getBody() != null) {
            TextView body = new TextView(context);
            body.setText(nativeAd.getBody());
            content.addView(body);
            adView.setBodyView(body);
        }
        if (nativeAd.getCallToAction() != null) {
            Button action = new Button(context);
            action.setText(nativeAd.getCallToAction());
            content.addView(action);
            adView.setCallToActionView(action);
        }
        // Replaces whatever the view held before, so reusing it for a new ad does not stack
        // layouts.
        adView.removeAllViews();
        adView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.setNativeAd(nativeAd);
        adView.setVisibility(View.VISIBLE);
    }

    /** Fills an Audience Network native ad layout with the advertiser, body (withBody) and action. */
    public static void populateNativeAds_FB(Context context, com.facebook.ads.NativeAd nativeAd,
                                            NativeAdLayout adLayout, boolean withBody) {
        if (nativeAd == null || adLayout == null) {
            return;
        }
        // Builds the same plain layout as populateUnifiedNativeAdsView, with the advertiser name
        // as the title.
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(nativeAd.getAdvertiserName());
        content.addView(title);
        if (withBody && nativeAd.getAdBodyText() != null) {
            TextView body = new TextView(context);
            body.setText(nativeAd.getAdBodyText());
            content.addView(body);
        }
        if (nativeAd.getAdCallToAction() != null) {
            Button action = new Button(context);
            action.setText(nativeAd.getAdCallToAction());
            content.addView(action);
        }
        // Replaces the earlier content, so the layout can be refilled for another ad.
        adLayout.removeAllViews();
        adLayout.addView(content);
        adLayout.setVisibility(View.VISIBLE);
    }

    public static void initializeFB(Context context) {
        // Initializes the Audience Network SDK, which has to happen before its ads are loaded.
        AudienceNetworkAds.initialize(context);
    }

    // ---------------------------------------------------------------- files and sharing

    public static String getShareText(Context context) {
        // The app label and package name come from the running app, so the store link points at
        // whichever build is installed.
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return "Make your own video status with " + appName + ": https://play.google.com/store/apps/details?id="
                + context.getPackageName();
    }

    /** Shares a file with its content URI from the app's "&lt;package&gt;.provider" FileProvider. */
    public static void shareFile(Context context, File file) {
        try {
            // getUriForFile throws IllegalArgumentException for a file outside the paths the
            // provider declares; the catch below then only prints the trace and nothing is shared.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            Intent share = new Intent(Intent.ACTION_SEND);
            // Decided by the file name alone; any name outside isVideoFile's list is sent as an
            // image.
            share.setType(isVideoFile(file) ? "video/*" : "image/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_TEXT, getShareText(context));
            // Lets the receiving app read the content URI without holding a storage permission of
            // its own.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(share, "Share to: ");
            // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK
            // throws, so the flag is added for application or service contexts.
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Empties the app's cache folder, and with withExternal also its external cache folder. */
    public static void deleteFolderData(Context context, boolean withExternal) {
        // The cache folders themselves are kept; only what they contain is deleted.
        deleteContents(context.getCacheDir());
        if (withExternal) {
            // getExternalCacheDir can return null when external storage is unavailable;
            // deleteContents ignores a null folder.
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // listFiles returns null for a non-directory or an unreadable one, which also ends the
        // call here.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Contents go first because File.delete fails on a non-empty directory; a failed
                // delete is ignored and the loop continues.
                deleteContents(child);
            }
            child.delete();
        }
    }

    public static void setWaterMarkPath(boolean needWaterMark) {
        // Passing false sets the path to null, which turns the watermark off; passing true
        // restores the asset path.
        EDIT_WATERMARK_PATH = needWaterMark ? WATERMARK_ASSET : null;
    }

    /** By the file name only. */
    public static boolean isVideoFile(File file) {
        // Lower-cased so ".MP4" matches as well; only the final extension counts, so
        // "clip.mp4.txt" is not a video.
        String name = file.getName().toLowerCase();
        return name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mkv")
                || name.endsWith(".webm") || name.endsWith(".mov") || name.endsWith(".m4v")
                || name.endsWith(".avi");
    }
}
