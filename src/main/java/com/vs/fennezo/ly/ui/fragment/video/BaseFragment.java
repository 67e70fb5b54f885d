/*
 * Loads two native ads when the fragment is created, each from an ad unit id that CommonUtils
 * looks up, and keeps them in public fields that subclasses read. When an ad arrives it replaces
 * and destroys the one held before, then calls the matching abstract callback so the subclass can
 * show it. Both ads are destroyed in onDestroy. It also offers helpers that subclasses use: a long
 * toast, a connectivity check that can show a message, and dp-to-pixel conversion.
 */
package com.vs.fennezo.ly.ui.fragment.video;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.vs.fennezo.ly.R;

public abstract class BaseFragment extends Fragment {

    public abstract void onNativeAdsLoad();

    public abstract void onNativeAdsLoad_Category();

    /**
     * Home-list ad, set only by the load listener in createNativeAds and cleared in onDestroy;
     * null until the first load succeeds.
     */
    public NativeAd nativeAdsRecycler = null;
    public NativeAd nativeAdsRecycler_Category = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two ad unit ids are looked up under different keys, one for the home list and one
        // for the category list.
        String unitId_NativeHOME_VIDEO = CommonUtils.getAdsUnitId(requireContext(), 11);
        String unitId_NativeCATEGORY_VIDEO = CommonUtils.getAdsUnitId(requireContext(), 12);
        // A load starts only when the id string is not empty.
        if (!(unitId_NativeHOME_VIDEO+"").equalsIgnoreCase("")) {
            // Skips the request if an ad is already held, so an existing ad is not replaced here.
            if (nativeAdsRecycler == null)
                createNativeAds(getActivity(), unitId_NativeHOME_VIDEO);
        }
        if (!(unitId_NativeCATEGORY_VIDEO+"").equalsIgnoreCase("")) {
            if (nativeAdsRecycler_Category == null)
                createNativeAdsCategory(getActivity(), unitId_NativeCATEGORY_VIDEO);
        }
    }

    @Override
    public void onDestroy() {
        // Each ad is destroyed and its field nulled before super.onDestroy, so a late listener
        // call cannot reach an ad that is already destroyed.
        if (nativeAdsRecycler != null) {
            nativeAdsRecycler.destroy();
            nativeAdsRecycler = null;
        }
        if (nativeAdsRecycler_Category != null) {
            nativeAdsRecycler_Category.destroy();
            nativeAdsRecycler_Category = null;
        }
        super.onDestroy();
    }

    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    public void createNativeAds(Activity mContext, String adUnitNativeHOME) {
        Log.e("createNativeAds", "createNativeAds");
        AdLoader.Builder builder = new AdLoader.Builder(mContext, adUnitNativeHOME);
        // The listener runs each time this loader delivers an ad.
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The previous ad is destroyed before the field is overwritten, so only
                        // one home ad is held at a time.
                        if (nativeAdsRecycler != null) {
                            nativeAdsRecycler.destroy();
                        }
                        nativeAdsRecycler = nativeAd;
                        // Subclass hook; it runs after the field is set, so the subclass reads the
                        // new ad.
                        onNativeAdsLoad();
                    }

                });

        // Video in the native ad starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        // Failures are only logged; there is no retry, so the field stays as it was.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("loaddFAELD ", ":" + loadAdError.toString());
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        }).build();
        // The load is asynchronous; the result arrives only through the listeners above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Works the same way as createNativeAds but fills nativeAdsRecycler_Category and calls
     * onNativeAdsLoad_Category. Failures are not logged here.
     */
    public void createNativeAdsCategory(Activity mContext, String adUnitNativeCATEGORY) {
        AdLoader.Builder builder = new AdLoader.Builder(mContext, adUnitNativeCATEGORY);
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        if (nativeAdsRecycler_Category != null) {
                            nativeAdsRecycler_Category.destroy();
                        }
                        nativeAdsRecycler_Category = nativeAd;
                        onNativeAdsLoad_Category();
                    }

                });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The fragment must be attached, because getActivity() is called on without a null check.
     */
    public boolean isConnectedToInternet(boolean isShowToastMsg) {
        NetworkInfo networkInfo = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
            networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only Wi-Fi and mobile networks count as connected; any other active type returns false
        // without a toast.
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
            return false;
        } else if (isShowToastMsg) {
            showToast(getResources().getString(R.string.msg_no_internet));
            return false;
        }
        return false;
    }

    public int dpToPx(int dp) {
        // Rounds the scaled value, so 3 dp at density 1.5 gives 4.5, which rounds to 5 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

}
