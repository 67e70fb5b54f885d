/*
 * Shows a vertically paged feed of template preview videos passed in by Intent, plays the page in
 * view, and lets the user pick a template to edit, save or share its video, report it, and see
 * ads. gotoAEDetail packs the list and start position; onCreate reads them, starts the ad loads,
 * and calls setupFavouriteList, whose database callback builds the layout manager and adapter that
 * drive playback and item actions. Picking a template runs onSelectedImp, which downloads and
 * parses the template zip when needed and then opens editing or media selection; onActivityResult
 * passes the results back to the caller. Premium templates go through a rewarded-ad dialog first.
 * The list, adapter, the playing mExoPlayerView and the static interstitial are shared across
 * these paths.
 */
package com.dalrivio.lite.demo.ae;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.vecore.base.cache.AsyncTask;
import com.vecore.base.downfile.utils.DownLoadUtils;
import com.vecore.base.downfile.utils.IDownListener;
import com.vecore.base.http.MD5;
import com.vecore.base.lib.ui.ExtButton;
import com.vecore.base.lib.utils.CoreUtils;
import com.vecore.exception.InvalidArgumentException;
import com.vecore.models.MediaObject;
import com.vecore.models.MediaType;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.AEPreviewAdapter;
import com.dalrivio.lite.ae.AETemplateUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.ui.exoplayer.ExtExoPlayerView;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.layoutmanager.LinearManager;
import com.dalrivio.publik.listener.OnViewPagerListener;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.dalrivio.publik.statusbox.data.room.DatabaseRoomUtils;
import com.dalrivio.publik.statusbox.data.room.FavouriteAsyncTaskListener;
import com.dalrivio.publik.statusbox.data.room.StatusBoxFavouriteData;
import com.dalrivio.publik.ui.ExtProgressDialog;
import com.dalrivio.publik.utils.FileUtils;
import com.dalrivio.publik.utils.ModeDataUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;

/**
 * AE 模板编辑页面
 */
public class AEDetailActivity extends BaseActivity {
    /**
     * Log tag for the error and reward messages in this activity.
     */
    private static final String TAG = "AEDetailActivity";
    /**
     * Intent extra keys written by gotoAEDetail and read in onCreate and setupFavouriteList; both
     * sides must use the same constants.
     */
    private static final String PARAM_POSITION = "param_ae_position";
    private static final String PARAM_SAME_STYLE = "param_same_style";
    private static final String PARAM_DATA = "param_data";
    private ExtButton mBtnNext;
    private TextView tvTitle, tvAuther;
    /**
     * Template chosen last in the edit branch of onSelectedImp, kept so the
     * REQUEST_FOR_SELECT_MEDIA result can open the editor with it.
     */
    private AETemplateInfo mAETemplateInfo;
    private AEPreviewAdapter adapter;
    /**
     * Read from PARAM_SAME_STYLE; picks recordAE over editAE for templates with nothing to
     * replace, and is handed to the adapter.
     */
    private boolean isRecordAE = false;
    private RecyclerView recyclerView;
    /**
     * Non-null only while a template zip download is running; the progress dialog's cancel
     * listener and onDestroy cancel it through this reference.
     */
    private DownLoadUtils downLoadUtils;
    private ExtProgressDialog mProgressDialog;
    /**
     * Set when the user cancels the progress dialog, so the onFailed and Canceled callbacks skip
     * the download-failed toast.
     */
    private boolean bCancelByUser = false;
    /**
     * Replaced each time openReportDialog runs; sendMail dismisses it after a successful send.
     */
    BottomSheetDialog dialogReport;
    /**
     * Progress overlay inside the report sheet; stays null until openReportDialog has run once,
     * and sendMail relies on it being set.
     */
    FrameLayout flProgressD;
    /**
     * Banner container filled by CommonUtils.loadBannerAds; llAds wraps it and is hidden when no
     * banner unit is configured.
     */
    private FrameLayout adContainerView;
    private LinearLayout llAds;

    /**
     * The cast means the context must be an Activity, and the result comes back to it under
     * requestCode. The list travels as a Parcelable extra, and fromTag goes into a static in
     * CommonUtils, not into the Intent.
     */
    public static void gotoAEDetail(Context activity, ArrayList<AETemplateInfo> dataList, int position, boolean isRecordAE, int requestCode,int fromTag) {
        Intent intent = new Intent(activity, AEDetailActivity.class);
        intent.putExtra(PARAM_POSITION, position);
        intent.putExtra(PARAM_SAME_STYLE, isRecordAE);
        intent.putExtra(PARAM_DATA, dataList);
        // Static global set before the launch; adding 0 leaves fromTag unchanged.
        CommonUtils.VIDEO_CAME_FROM=0+fromTag;
        ((Activity) activity).startActivityForResult(intent, requestCode);
    }


    /**
     * Player of the page last passed to playVideo. It is set to null when a non-video page is
     * selected, and onPause, onResume and onDestroy act only on this player.
     */
    private ExtExoPlayerView mExoPlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width over height, with 0.0f forcing float division. For example, 1080x1920 gives 0.5625
        // and equals 9/16, so the window goes fullscreen when a virtual bar is present; 1080x2340
        // gives about 0.46 and keeps the normal window.
        DisplayMetrics m = CoreUtils.getMetrics();
        float fLen = m.widthPixels / (m.heightPixels + 0.0f);
        if (fLen >= (9 / 16f) && CoreUtils.checkDeviceVirtualBar(this))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.veliteuisdk_activity_aedetail_layout);
        // Makes the title bar transparent so it sits over the video pages.
        $(R.id.titlebar_layout).setBackgroundColor(getResources().getColor(com.dalrivio.publik.R.color.transparent));
        isRecordAE = getIntent().getBooleanExtra(PARAM_SAME_STYLE, false);
        // The field list is filled from the Intent on each create, so it is cleared first to avoid
        // duplicated pages.
        list.clear();
        List<AETemplateInfo> dataList = new ArrayList<>();
        dataList = getIntent().getParcelableArrayListExtra(PARAM_DATA);
        int pos = getIntent().getIntExtra(PARAM_POSITION, 0);
        list.addAll(dataList);
        // With no templates there is nothing to page through, so the activity closes at once.
        if (list == null || list.size() == 0) {
            finish();
            return;
        }


        // Must run before the banner setup below, because it assigns llAds and adContainerView.
        initView();
        recyclerView = $(R.id.rvAEList);
        // The native ad is requested only when a unit id is configured. The loaded ad reaches the
        // adapter through onNativeAdsLoad or setupFavouriteList, whichever runs later.
        String adUnitIDNative=CommonUtils.getAdsUnitId(this, 12);
        if(!(""+adUnitIDNative).equalsIgnoreCase("")){
            createNativeAds(this,adUnitIDNative);
        }




        // The adapter and layout manager are built only when the favourites query returns, so
        // adapter stays null until then.
        setupFavouriteList();

        // Preloads the interstitial into the static field, where onSelectedImp can show it later.
        String adUnitIdReqrd=CommonUtils.getAdsUnitId(this, 4);
        if(!adUnitIdReqrd.equalsIgnoreCase("")){
            loadInterStitalCommon(this,adUnitIdReqrd);
        }
        // loadBannerAds returns the unit id it used; an empty result hides the ad row.
        String adUnitIdBanner=""+ CommonUtils.loadBannerAds(this,adContainerView, 3);
        if(adUnitIdBanner.equalsIgnoreCase("")){
            llAds.setVisibility(View.GONE);
        }else {
            llAds.setVisibility(View.VISIBLE);
        }



    }




    /**
     * Static, so one loaded interstitial is shared by every instance of this activity. It is
     * cleared by the load failure and by the show callbacks in onSelectedImp.
     */
    private static  InterstitialAd mInterstitialAd;
    private static void loadInterStitalCommon(Activity view, String adUnitIdReqrd){
        // Skips the request while an interstitial is already held, so repeated onCreate calls do
        // not load a second one.
        if(mInterstitialAd==null) {
            AdRequest adRequest2 = new AdRequest.Builder().build();

            InterstitialAd.load(view, adUnitIdReqrd, adRequest2,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                            Log.i("TAG", "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            Log.i("TAG", loadAdError.getMessage());
                            // A failed load leaves the field empty, so the next onCreate tries
                            // again.
                            mInterstitialAd = null;
                        }
                    });
        }
    }


    /**
     * Vid strings of the stored favourites, rebuilt each time the query returns.
     */
    List<String> listFavourite=new ArrayList<>();
    /**
     * Loads the favourites, flags the matching templates, then creates the pager, adapter and item
     * callbacks. Everything that needs adapter runs inside this callback.
     */
    private void setupFavouriteList() {
        DatabaseRoomUtils.getFavouriteVideoData(this, new FavouriteAsyncTaskListener() {
            @Override
            public void onPreExecuteConcluded() {

            }

            @Override
            public void onPostExecuteConcluded(List<StatusBoxFavouriteData> liveFav) {

                // Clears first so a repeated query does not duplicate entries.
                listFavourite.clear();
                for (int i = 0; i < liveFav.size(); i++) {
                    listFavourite.add(liveFav.get(i).getVid());
                }

                // Matches by vid as a string. A template is only ever set to 1 here, never reset,
                // so flags taken from the Intent are kept.
                for (int j = 0; j < list.size(); j++) {
                    if (listFavourite.contains("" + list.get(j).getVid())) {

                        list.get(j).setFavourite(1);
                    }

                }


                // Vertical layout manager that pages one item at a time and reports page release
                // and selection.
                LinearManager linearManager = new LinearManager(AEDetailActivity.this, OrientationHelper.VERTICAL, false);
                linearManager.setOnViewPagerListener(new OnViewPagerListener() {
                    @Override
                    public void onPageRelease(boolean isNext, int position) {
                        Log.e("onPageRelease", "onPageRelease ::" + isNext + " :" + position);

                        // Picks which attached child to stop. Moving forward, the page being left
                        // is child 0; moving back, it is child 1.
                        int index;
                        if (isNext) {
                            index = 0;
                        } else {
                            index = 1;
                        }
                        releaseVideo(index);

                    }

                    @Override
                    public void onPageSelected(int position, boolean isBottom) {
                        Log.e("onPageSelected", "onPageSelected:" + position);
                        try {
                            // Type 0 is a video page and gets title, author and playback. Any
                            // other type clears the texts and drops the player reference, so
                            // lifecycle calls no longer touch an old player.
                            if (adapter.getItem(position).getTypeOfView() == 0) {

                                try {
                                    tvAuther.setText(list.get(position).getV_auther());
                                } catch (Exception ignored) {
                                }
                                try {
                                    // Once a page settles, the page in view is the first attached
                                    // child, so index 0 is used with the adapter position.
                                    playVideo(0, position);
                                    // Reports a view each time a video page is selected, including
                                    // when the user returns to it.
                                    ModeDataUtils.addViewCountApi(AEDetailActivity.this, "" + list.get(position).getVid());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            } else {
                                mExoPlayerView = null;
                                tvAuther.setText("");
                                tvTitle.setText("");

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                // The adapter shares the field list, so the favourite flags set above show on
                // first bind.
                adapter = new AEPreviewAdapter(list, AEDetailActivity.this);
                // nativeAds may still be null here; onNativeAdsLoad hands it over again when it
                // arrives.
                adapter.setNativeAds(nativeAds);
                adapter.setOnItemValueSelectListener(new AEPreviewAdapter.OnItemValueSelectListener() {
                    @Override
                    public void onItemClick(final int postion, AETemplateInfo info) {

                        // Pauses playback before the dialogs or screens this pick can open.
                        if (mExoPlayerView != null) mExoPlayerView.onPause();

                        // Cleared on each pick, so the interstitial in onSelectedImp is skipped
                        // only after a reward shown during this pick.
                        adUnloackSeen=false;

                        // When the zip is already on disk it is parsed now. A good parse replaces
                        // the item in the adapter; a failed one clears dataPath so onSelectedImp
                        // downloads it again.
                        String path = getAEFilePath(info);
                        if (FileUtils.isExist(path)) {
                            AETemplateInfo templateInfo = initNextAETemplate(path, info);
                            if (templateInfo == null) {
                                info.setDataPath(null);

                            } else {
                                info = templateInfo;
                            }
                            adapter.updateItem(postion, info);
                        }
                        if (info == null) {
                            onToast(R.string.veliteuisdk_ae_template_error);
                            return;
                        }




                        // A template is premium when v_feature is 1 and its vid has not been
                        // unlocked in the static LIST_PREMIUM. The rewarded ad starts loading now
                        // so it may be ready by the time Watch is tapped; the dialog opens either
                        // way.
                        if (info.getV_feature()==1 && !CommonUtils.LIST_PREMIUM.contains(""+info.getVid())){
                            String adUnitIdReqrd=CommonUtils.getAdsUnitId(AEDetailActivity.this, 9);
                            if(!(""+adUnitIdReqrd).equalsIgnoreCase("")){
                                loadRewardAd(adUnitIdReqrd);
                            }


                           openPremiumDialog(postion,info);

                        } else {
                            onSelectedImp(postion, info);
                        }



                    }

                    @Override
                    public void onShareClick(int postion, AETemplateInfo info) {

                        if (mExoPlayerView != null) mExoPlayerView.onPause();
                        try {
                            // Builds the local name from the last URL path segment with .webm
                            // turned into .mp4, so a path ending in clip.webm looks for clip.mp4.
                            // The file is shared directly if found; otherwise, or when the URL
                            // cannot be parsed, it is downloaded in share mode.
                            String path = new URL(info.getVideoUrl()).getPath();
                            String originalvideofileName = path.substring(path.lastIndexOf('/') + 1).replace(".webm", ".mp4");
                            File sharefile = new File(Environment.getExternalStorageDirectory() + "/" + CommonUtils.FOLDER_DOWNLOAD+ originalvideofileName);
                            if (sharefile.exists()) {
                                CommonUtils.shareFile(AEDetailActivity.this, sharefile);

                            } else
                                savaShareVideo(postion,info.getVideoUrl(),1,info.getVid());
                        } catch (Exception e) {
                            savaShareVideo(postion,info.getVideoUrl(),1,info.getVid());
                        }

                    }

                    @Override
                    public void onSaveClick(int postion, AETemplateInfo info) {

                        if (mExoPlayerView != null) mExoPlayerView.onPause();
                        // Passes position 0 in save mode, so updateSaveButton later changes the
                        // first attached child.
                        savaShareVideo(0,info.getVideoUrl(),0,info.getVid());

                    }

                    @Override
                    public void onPauseVideo() {
                        if (mExoPlayerView != null) mExoPlayerView.onPause();

                    }

                    @Override
                    public void onResumeVideo() {
                    }

                    @Override
                    public void onReport(String id, String titleTemp) {
                        if (mExoPlayerView != null) mExoPlayerView.onPause();
                        openReportDialog(id, titleTemp);

                    }
                });
                // The start position is read again from the Intent and applied only after the
                // adapter is attached.
                adapter.setRecordAE(isRecordAE);
                recyclerView.setLayoutManager(linearManager);
                recyclerView.setAdapter(adapter);
                recyclerView.scrollToPosition(getIntent().getIntExtra(PARAM_POSITION, 0));



                // Plays the swipe-up hint animation once the feed is shown.
                ImageView ivUpPage=$(R.id.ivUpPage);
                Animation animation= AnimationUtils.loadAnimation(AEDetailActivity.this, R.anim.velite_ae_up_page);
                ivUpPage.startAnimation(animation);




            }
        });

    }

    /**
     * Set by loadRewardAd when a load succeeds and cleared by showRewardAds, so non-null means an
     * unused ad is ready.
     */
    RewardedAd mRewardedAd;
    /**
     * Polling timer started from the premium dialog; cancelled when the dialog is dismissed and in
     * onDestroy.
     */
    CountDownTimer timerReward;

    /**
     * Set once a reward ad is shown during the current pick. It stops the poll from showing a
     * second ad and stops onSelectedImp from showing the interstitial.
     */
    boolean adUnloackSeen=false;
    /**
     * Shows the premium choice. Preview only closes the dialog. Watch shows the rewarded ad, or
     * waits up to five seconds for one to load and falls back to the unlock dialog.
     */
    private void openPremiumDialog(int postion, AETemplateInfo modesData) {
        final Dialog dialogforResult = new Dialog(this);
        dialogforResult.setContentView(com.dalrivio.publik.R.layout.dialog_premium_video);
        dialogforResult.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LinearLayout llPreviewD = dialogforResult.findViewById(com.dalrivio.publik.R.id.llPreviewD);
        LinearLayout llWatchD = dialogforResult.findViewById(com.dalrivio.publik.R.id.llWatchD);
        LinearLayout llLoadingD = dialogforResult.findViewById(com.dalrivio.publik.R.id.llLoadingD);
        TextView tvNotReady = dialogforResult.findViewById(com.dalrivio.publik.R.id.tvNotReady);
        ProgressBar progressD = dialogforResult.findViewById(com.dalrivio.publik.R.id.progressD);

        LinearLayout llMainD = dialogforResult.findViewById(com.dalrivio.publik.R.id.llMainD);
        llMainD.setVisibility(View.INVISIBLE);
        progressD.setVisibility(View.VISIBLE);

        // Hides the dialog content behind a spinner for 1.5 seconds; onTick does nothing, and
        // onFinish reveals the buttons.
        CountDownTimer counterView= new CountDownTimer(1500, 500) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                llMainD.setVisibility(View.VISIBLE);

                progressD.setVisibility(View.GONE);
            }
        };
        counterView.start();



        // Only closes the dialog; the template is not opened from here.
        llPreviewD.setOnClickListener(v -> {


            dialogforResult.dismiss();

        });
        // Cancels a pending poll so it cannot show an ad after the dialog has closed.
        dialogforResult.setOnDismissListener(d -> {
            if (timerReward != null) timerReward.cancel();
        });

        // Switches to the loading state, and cancels any poll left from an earlier tap before
        // starting a new one.
        llWatchD.setOnClickListener(vX -> {

            llWatchD.setVisibility(View.GONE);
            llLoadingD.setVisibility(View.VISIBLE);
            tvNotReady.setVisibility(View.GONE);

            try {
                if(timerReward!=null)
                timerReward.cancel();
            }catch (Exception ignore){

            }

            // If the ad is already loaded it is shown at once and the dialog closes.
            if (mRewardedAd != null) {

                showRewardAds(postion,modesData);
                dialogforResult.dismiss();

            } else {
                adUnloackSeen=false;
                // Checks about once a second for five seconds whether the ad has loaded. The first
                // check that finds it shows the ad, stops the timer and sets adUnloackSeen so no
                // later tick repeats it.
                timerReward = new CountDownTimer(5000, 1000) {

                    public void onTick(long millisUntilFinished) {

                        if (mRewardedAd != null && !adUnloackSeen) {

                            showRewardAds(postion,modesData);
                            timerReward.cancel();
                            adUnloackSeen=true;
                            dialogforResult.dismiss();
                        }

                    }

                    // No ad arrived in time. The buttons are restored, the dialog closes, and the
                    // unlock dialog opens anyway, so the template stays usable. Its vid is not
                    // added to LIST_PREMIUM on this path, so a later pick asks again.
                    public void onFinish() {

                        llWatchD.setVisibility(View.VISIBLE);
                        llLoadingD.setVisibility(View.GONE);
                        tvNotReady.setVisibility(View.VISIBLE);

                        Log.d(TAG, "The rewarded ad wasn't ready yet.");
                        dialogforResult.dismiss();

                        openOnAdsError(postion, modesData);
                    }
                };

                timerReward.start();

            }


        });

        dialogforResult.show();


    }



    /**
     * Fallback when no rewarded ad could be shown; it leads to the same unlock dialog as a reward.
     */
    private void openOnAdsError(int postion, AETemplateInfo modesData) {

        openUnloackSuccessDialog(postion,modesData);

    }

    /**
     * Confirms the unlock. Its button runs onSelectedImp with the template, which then downloads
     * or opens it.
     */
    private void openUnloackSuccessDialog(int postion, AETemplateInfo modesData) {

        final Dialog dialogforResult = new Dialog(this);
        dialogforResult.setContentView(com.dalrivio.publik.R.layout.dialog_unlock_premium_sucess);
        dialogforResult.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        LinearLayout llPreviewD = dialogforResult.findViewById(com.dalrivio.publik.R.id.llPreviewD);

        llPreviewD.setOnClickListener(v -> {

            onSelectedImp(postion,modesData);

            dialogforResult.dismiss();

        });


        dialogforResult.show();

    }

    /**
     * Needs mRewardedAd to be non-null. The reference is cleared right after show, so each loaded
     * ad is shown at most once. The reward callback adds the vid to LIST_PREMIUM, so later picks
     * of the same template skip the premium dialog while that static list holds it.
     */
    private void showRewardAds(int postion, AETemplateInfo modesData) {

        mRewardedAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                adUnloackSeen=true;
                // Handle the reward.
                Log.d(TAG, "The user earned the reward.");
                int rewardAmount = rewardItem.getAmount();
                String rewardType = rewardItem.getType();

                Log.e("rewardAmount", rewardType+": "+rewardAmount);

                CommonUtils.LIST_PREMIUM.add(""+modesData.getVid());
                openUnloackSuccessDialog(postion,modesData);

                mRewardedAd=null;


            }
        });
        mRewardedAd = null;


    }

    /**
     * Called on each premium pick; a later successful load overwrites mRewardedAd, and a failed
     * one clears it.
     */
    private void loadRewardAd(String adUnitIdReqrd) {

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(AEDetailActivity.this, adUnitIdReqrd,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e(TAG, loadAdError.getMessage());
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        Log.e(TAG, "REaward Ad was loaded.");
                    }
                });
    }



    /**
     * Latest loaded native ad, shared with the adapter and destroyed in onDestroy.
     */
    NativeAd nativeAds = null;
    /**
     * Requests a native ad with its video muted at start. When a new ad arrives, the previous one
     * is destroyed before it is replaced and handed to the adapter.
     */
    public void createNativeAds(final Activity view, String adUnitStr) {
        AdLoader.Builder builder = new AdLoader.Builder(view, adUnitStr);

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {


                if (nativeAds != null) {
                    nativeAds.destroy();
                }
                nativeAds = unifiedNativeAd;

                onNativeAdsLoad();


            }
        });


        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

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

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * The adapter does not exist until the favourites query returns; the exception is ignored
     * because setupFavouriteList passes nativeAds to the adapter it creates.
     */
    private void onNativeAdsLoad() {
        try {
            adapter.setNativeAds(nativeAds);
        } catch (Exception e) {
        }


    }

    /**
     * Builds the report bottom sheet. Submit requires an email that matches the platform email
     * pattern, then opens an email chooser to CommonUtils.EMAIL_SUPPORT with the video id, title,
     * chosen report type and extra detail. flProgressD and dialogReport are stored for sendMail.
     */
    private void openReportDialog(String id, String titleTemp) {
        View view = getLayoutInflater().inflate(R.layout.dialog_report_video, null);
        dialogReport = new BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme);
        dialogReport.setContentView(view);
        flProgressD = view.findViewById(R.id.flProgressD);
        ImageView ivCloseFilter = view.findViewById(R.id.ivCloseFilter);
        RadioGroup rgReportD = view.findViewById(R.id.rgReportD);
        Button btnCancelD = view.findViewById(R.id.btnCancelD);
        Button btnSubmitD = view.findViewById(R.id.btnSubmitD);
        EditText etMoreInfo = view.findViewById(R.id.etMoreInfo);
        EditText etEmail = view.findViewById(R.id.etEmail);
        ivCloseFilter.setOnClickListener(v -> dialogReport.dismiss());
        btnCancelD.setOnClickListener(v -> dialogReport.dismiss());
        btnSubmitD.setOnClickListener(v -> {

            etEmail.setError(null);
            // The label of the checked radio button becomes the Type line of the report.
            RadioButton catModel = view.findViewById(rgReportD.getCheckedRadioButtonId());
            String checkedID = catModel.getText().toString();

            // The empty check comes first, so a blank field shows Required rather than Invalid.
            if (etEmail.getText().toString().isEmpty()) {
                etEmail.setError("Required");
            } else if (!validEmail(etEmail.getText().toString())) {
                etEmail.setError("Invalid");
            } else {

                String message = "Email : " + etEmail.getText().toString() + "\n" + "Video** : " + id + " - " + titleTemp + " (*) " + "\n" + "Type : " + checkedID + "\n" + "Detail : " + etMoreInfo.getText().toString();
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{CommonUtils.EMAIL_SUPPORT});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Report by Android app - " + titleTemp + ":" + id);
                emailIntent.putExtra(Intent.EXTRA_TEXT, message);

                startActivity(Intent.createChooser(emailIntent, "Email via..."));
                dialogReport.dismiss();

            }

        });
        dialogReport.show();

    }

    /**
     * Returns false for null or empty input before the pattern match.
     */
    public static boolean validEmail(String eml) {
        if (TextUtils.isEmpty(eml))
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(eml).matches();
    }


    /**
     * Sends a report by SMTP with authentication and STARTTLS on port 587. Transport.send does
     * network I/O, so it runs on a new thread, and every UI change is posted back with
     * runOnUiThread. Needs flProgressD from openReportDialog.
     */
    public void sendMail(String vid, String title, String email, String reportType, String message) {
        flProgressD.setVisibility(View.VISIBLE);
        Properties properties = new Properties();
        properties.put("mail.smtp.auth", "true");
        properties.put("mail.smtp.ssl.enable", "false");
        properties.put("mail.smtp.starttls.enable", "true");
        properties.put("mail.smtp.host", "smtp.gmail.com");
        properties.put("mail.smtp.port", "587");
        Session session = Session.getInstance(properties, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication("feedback@mail.example", getResources().getString(R.string.FEEDBACK));
            }
        });
        try {
            // The Other Info section is added only when message is not empty; a null message turns
            // into the text null and is still added.
            String msgTemp = "\nEmail : " + email + "\n\nVideo : Id =" + vid + ", Title =" + title + "\n\nReport Type : " + reportType + ((!(""+message).equalsIgnoreCase(""))?("\n\nOther Info : " + message):"");
            MimeMessage message1 = new MimeMessage(session);
            message1.setFrom(new InternetAddress(email));
            message1.setSender(new InternetAddress(email));
            message1.setRecipients(Message.RecipientType.TO,
                    InternetAddress.parse("feedback@mail.example"));
            message1.setSubject("Report from fennezo android");
            message1.setText(msgTemp);
            MimeBodyPart messageBodyPart = new MimeBodyPart();

            // Success shows a toast and hides the overlay; failure hides it and shows an error
            // toast, leaving the sheet open.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Transport.send(message1);
                        Log.e("emailSend", "mailSend");

                       runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(AEDetailActivity.this, "Reported successfully.", Toast.LENGTH_SHORT).show();

                                try {
                                    if (dialogReport != null) {
                                        flProgressD.setVisibility(View.GONE);
                                        dialogReport.dismiss();
                                    }
                                } catch (Exception es) {
                                    es.printStackTrace();
                                    flProgressD.setVisibility(View.GONE);
                                }

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(() -> {
                            flProgressD.setVisibility(View.GONE);
                            Toast.makeText(AEDetailActivity.this, "Report could not be sent.", Toast.LENGTH_SHORT).show();
                        });

                    }
                }
            }).start();
        } catch (Exception e) {
            Log.e("email", "" + e.toString());
            // An error while building the message is logged and rethrown unchecked, with the
            // overlay left visible.
            throw new RuntimeException(e);
        }
    }


    /**
     * Page data shared with the adapter, which is built on this same list; updateItem changes
     * entries in place by position.
     */
    List<AETemplateInfo> list = new ArrayList<>();

    /**
     * Wraps the attached child in a fresh ViewHolder to reach its player, and stops only video
     * pages, showing the cover again. A missing child or a non-video page is logged or skipped,
     * not thrown.
     */
    private void releaseVideo(int index) {
        View itemView = recyclerView.getChildAt(index);

        try {
            if (adapter.getItem(recyclerView.getChildAdapterPosition(itemView)).getTypeOfView() == 0) {


                final AEPreviewAdapter.ViewHolder viewHolder = new AEPreviewAdapter.ViewHolder(itemView);
                Log.e(">>", (itemView.getId()) + " : " + R.layout.veliteuisdk_item_ae_holder_layout);

                viewHolder.mExoPlayerView.releasePlayers();
                viewHolder.mImageView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * index is the attached child, position is the adapter position. The cover and loader stay
     * visible until the first frame renders. The player becomes mExoPlayerView, and with no
     * attached children nothing changes.
     */
    private void playVideo(int index, int position) {
        if (recyclerView.getChildCount() > 0) {

            View itemView = recyclerView.getChildAt(index);
            final AEPreviewAdapter.ViewHolder viewHolder = new AEPreviewAdapter.ViewHolder(itemView);


            viewHolder.mImageView.setVisibility(View.VISIBLE);
            viewHolder.flLoading.setVisibility(View.VISIBLE);

            AETemplateInfo info = adapter.getItem(position);

            if (info != null) {
                tvTitle.setText(info.getName());
                tvAuther.setText("" + info.getV_auther());

                Log.i("V", ":" + info.getVideoUrl());
                viewHolder.mExoPlayerView.setUrl(info.getVideoUrl());
                viewHolder.mExoPlayerView.setListener(new ExtExoPlayerView.IPlayerListener() {
                    @Override
                    public void renderFirstFrame() {

                        viewHolder.mImageView.setVisibility(View.GONE);
                        viewHolder.flLoading.setVisibility(View.GONE);

                    }
                });
                viewHolder.mExoPlayerView.startPlayer();

            }


            mExoPlayerView = viewHolder.mExoPlayerView;


        }
    }

    /**
     * 加载本地 AE 模板资源
     */
    private AETemplateInfo initNextAETemplate(String aeTemplateDirPath, AETemplateInfo refAETemplateInfo) {
        // Parses the unpacked template and copies the listing metadata onto the result, so the
        // adapter item keeps its name, urls, counts, vid, flags and view type. Returns null when
        // parsing gives nothing or throws JSONException or IOException.
        try {
            AETemplateInfo aeTemplateInfo = AETemplateUtils.parseAE(this, aeTemplateDirPath);
            if (aeTemplateInfo != null) {
                aeTemplateInfo.setEnableRepeat(refAETemplateInfo.isEnableRepeat());
                aeTemplateInfo.setName(refAETemplateInfo.getName());
                aeTemplateInfo.setIconPath(refAETemplateInfo.getIconPath());
                // Records the zip path, the same one getAEFilePath builds for this template.
                aeTemplateInfo.setZipFile(aeTemplateDirPath);
                // Passes 0 for width and height because only the cover aspect is needed.
                aeTemplateInfo.setCoverAsp(refAETemplateInfo.getCoverAsp(), 0, 0);// 封面宽和高不需要。
                aeTemplateInfo.setMediaNum(refAETemplateInfo.getPicNum(),
                        refAETemplateInfo.getTextNum(), refAETemplateInfo.getVideoNum());

                aeTemplateInfo.setVideoUrl(refAETemplateInfo.getVideoUrl());
                aeTemplateInfo.setUrl(refAETemplateInfo.getUrl());
                aeTemplateInfo.setUpdatetime(refAETemplateInfo.getUpdatetime());
                aeTemplateInfo.setAeCategory(refAETemplateInfo.getAeCategory());
                aeTemplateInfo.setV_duration(refAETemplateInfo.getV_duration());
                aeTemplateInfo.setV_Views(refAETemplateInfo.getV_Views());
                aeTemplateInfo.setV_creations(refAETemplateInfo.getV_creations());
                aeTemplateInfo.setVid(refAETemplateInfo.getVid());
                aeTemplateInfo.setTypeSize(refAETemplateInfo.getTypeSize());
                aeTemplateInfo.setFavourite(refAETemplateInfo.getFavourite());
                aeTemplateInfo.setV_feature(refAETemplateInfo.getV_feature());
                aeTemplateInfo.setTypeOfView(refAETemplateInfo.getTypeOfView());
                aeTemplateInfo.setV_auther(refAETemplateInfo.getV_auther());

                return aeTemplateInfo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The file name is the MD5 of the template url with the update time appended. For example, a
     * hash abc and update time 5 give abc5.zip under the template folder, so a changed update time
     * means a new file and a fresh download.
     */
    static String getAEFilePath(AETemplateInfo tmp) {
        return PathUtils.getAEPath() + "/" + MD5.getMD5(tmp.getUrl()) + tmp.getUpdatetime() + ".zip";
    }

    /**
     * Also clears keep-screen-on, which was set when the download started.
     */
    private void dismissDialog() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Request codes matched in onActivityResult; each start call must use one of these.
     */
    private final int REQUEST_FOR_PREVIEW_CODE = 600;
    private final int REQUEST_FOR_SELECT_MEDIA = 601;
    private final int REQUEST_FOR_SAME_PREVIEW_CODE = 602;
    private final int RC_ALBUM = 603;

    /**
     * If the template is not parsed yet or its zip is gone, it is downloaded with a progress
     * dialog and this method is called again with the parsed result. Otherwise it opens record,
     * edit or media selection directly.
     */
    private void onSelectedImp(final int position, final AETemplateInfo info) {
        if (info == null) {
            onToast(R.string.veliteuisdk_ae_template_error);
            return;
        }
        File filePath = new File(getAEFilePath(info));
        // An empty dataPath means the template has not been parsed from a local zip yet.
        if (TextUtils.isEmpty(info.getDataPath()) || !filePath.exists()) {

            // A network status of 0 stops the download before it starts.
            if (CoreUtils.checkNetworkInfo(this) == 0) {
                onToast(getString(R.string.veliteuisdk_please_check_network));
                return;
            }

            final String savePath = getAEFilePath(info);

            // Keeps the screen on for the length of the download; each end path clears it.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            bCancelByUser = false;
            // The url's hashCode serves as the download task id.
            downLoadUtils = new DownLoadUtils(this, info.getUrl().hashCode(), info.getUrl(), savePath);
            // Cancelling the dialog marks the cancel as the user's, so the callbacks stay silent,
            // then stops the download.
            mProgressDialog = SysAlertDialog.showProgressDialog(this, "Video Preparing...",
                    false, false, null, false, (dialogInterface -> {
                        bCancelByUser = true;
                        if (null != downLoadUtils) {
                            downLoadUtils.setCancel();
                            downLoadUtils = null;
                        }
                        dismissDialog();
                    })

            );
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(1);
            downLoadUtils.DownFile(new IDownListener() {
                @Override
                public void onFailed(long taskID, int errCode) {
                    Log.e(TAG, "onFailed: " + taskID + " >" + errCode);
                    dismissDialog();
                    downLoadUtils = null;
                    // Error code -1 always shows the network message. Other failures show a toast
                    // only when isRunning is true and the user did not cancel.
                    if (errCode == -1)
                        onToast(getString(R.string.veliteuisdk_please_check_network));
                    else if (isRunning && !bCancelByUser) {

                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        onToast(getString(R.string.veliteuisdk_download_failed));
                    }
                }

                @Override
                public void Canceled(long taskID) {
                    Log.e(TAG, "Canceled: " + taskID);
                    dismissDialog();
                    downLoadUtils = null;
                    if (isRunning && !bCancelByUser) {

                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        onToast(getString(R.string.veliteuisdk_download_failed));
                    }
                }

                @Override
                public void onProgress(long taskID, int percent) {
                    if (mProgressDialog != null && isRunning) {
                        mProgressDialog.setProgress(percent);

                    }
                }

                @Override
                public void Finished(long taskID, String path) {
                    // After the download the zip is parsed. On success the adapter item is
                    // replaced and this method runs again with the parsed info, which can now
                    // reach the edit branch; a failed parse shows the unzip error.
                    downLoadUtils = null;
                    if (isRunning) {
                        AETemplateInfo currentInfo = null;
                        File savefile = new File(getAEFilePath(info));
                        if (savefile.exists()) {
                            currentInfo = initNextAETemplate(savefile.getAbsolutePath(), info);
                        }

                        if (mProgressDialog != null) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            mProgressDialog.setProgress(100);
                            dismissDialog();
                        }
                        if (currentInfo != null) {

                            adapter.updateItem(position, currentInfo);

                            onSelectedImp(position, currentInfo);

                        } else {

                            onToast(R.string.veliteuisdk_unzip_failed);
                            Log.e(TAG, "Finished: " + currentInfo);
                        }

                    }
                }
            });

        } else {
            // Kept for the REQUEST_FOR_SELECT_MEDIA result, which needs the template to open the
            // editor.
            mAETemplateInfo = info;
            // With no pictures or videos to replace, the template goes straight to recording or
            // editing.
            if (info.getPicNum() == 0 && info.getVideoNum() == 0) { //没有可替换的视频和图片
                if (isRecordAE)
                    SdkEntry.recordAE(this, info, REQUEST_FOR_SAME_PREVIEW_CODE);
                else
                    SdkEntry.editAE(this, info, null, info.isEnableRepeat(), REQUEST_FOR_PREVIEW_CODE);
            } else {
                // 需要选择图片/视频进行替换
                SelectMediaActivity.onAEMedia(this, info.getPicNum(), info.getVideoNum(), REQUEST_FOR_SELECT_MEDIA, info.isEnableRepeat());


                // Shows the interstitial over the media picker unless a reward ad was shown during
                // this pick. Both callbacks clear the static ad, so a new one is loaded only by a
                // later onCreate.
                if(!adUnloackSeen) {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;
                            }
                        });
                        mInterstitialAd.show(this);

                    }
                }

            }

        }
    }

    /**
     * Binds the title bar and ad row and hides the right button. onCreate must call it before the
     * banner setup.
     */
    private void initView() {
        llAds=$(R.id.llAds);
        adContainerView=$(R.id.adContainerView);

        tvTitle = $(R.id.tvTitle);
        tvAuther = $(R.id.tvAuther);
        tvTitle.setText(R.string.veliteuisdk_mode_detail);
        mBtnNext = (ExtButton) $(R.id.btnRight);
        $(R.id.btnLeft).setOnClickListener(v -> onBackPressed());
        mBtnNext.setVisibility(View.GONE);
    }


    /**
     * Passes results from the editor, recorder and album back to the caller and finishes; the
     * media selection result instead opens the editor.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FOR_PREVIEW_CODE://编辑AE
                if (resultCode == RESULT_OK) {
                    // The edited file path is passed back under the same edit_result key.
                    String path = data.getStringExtra("edit_result");
                    Intent it = new Intent();
                    it.putExtra("edit_result", path);
                    setResult(RESULT_OK, it);
                    this.finish();
                }
                break;
            case REQUEST_FOR_SAME_PREVIEW_CODE: {
                if (resultCode == RESULT_OK) {
                    String videoPath = data.getStringExtra("intent_key_video_path");
                    String picPath = data.getStringExtra("intent_key_picture_path");
                    Intent it = new Intent();
                    it.putExtra("intent_key_picture_path", picPath);
                    it.putExtra("intent_key_video_path", videoPath);
                    // Copies the action extra, defaulting to -1 when it is absent.
                    it.putExtra("intent_key_action",data.getIntExtra("intent_key_action", -1));

                    setResult(RESULT_OK, it);
                    this.finish();
                }else if(resultCode==10){
                    UIConfiguration.Builder builder = new UIConfiguration.Builder();
                    builder.setMediaCountLimit(1);
                    SdkEntry.getSdkService().initConfiguration(null, builder.get());

                    SdkEntry.openAlbum(this, 1, RC_ALBUM);

                }
            }
            break;
            case REQUEST_FOR_SELECT_MEDIA://选择待替换的素材
                if (resultCode == RESULT_OK) {
                    // This local list hides the field list and holds only the chosen media.
                    ArrayList<MediaObject> list = data.getParcelableArrayListExtra("extra_media_list");
                    if (mAETemplateInfo != null) {
                        SdkEntry.editAE(this, mAETemplateInfo, list, mAETemplateInfo.isEnableRepeat(), REQUEST_FOR_PREVIEW_CODE);
                    }
                }
                break;
            case RC_ALBUM:
                if (resultCode == RESULT_OK) {

                    ArrayList<String> paths = data
                            .getStringArrayListExtra("album_result");


                    // Each path is typed by MediaObject. A later image or video replaces an
                    // earlier one under the same key, and edit_result gets the first path. With no
                    // paths no result is set, but the activity still finishes.
                    if(paths!=null&&paths.size()>=1){


                        Intent it = new Intent();

                        String tempPath="";

                        for (int i=0;i<paths.size();i++) {
                            tempPath =paths.get(i);
                            try {
                                MediaObject object = new MediaObject(this, tempPath);
                                if (object.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                                    it.putExtra("intent_key_picture_path",tempPath);

                                } else {
                                    it.putExtra("intent_key_video_path", tempPath);
                                }

                            } catch (InvalidArgumentException e) {
                                e.printStackTrace();
                            }
                        }

                        it.putExtra("edit_result", paths.get(0));
                        setResult(RESULT_OK, it);
                    }

                    this.finish();

                }

                break;
        }
    }

    /**
     * Resumes only the current page's player; the others were released on page change.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mExoPlayerView != null)
            mExoPlayerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mExoPlayerView != null)
            mExoPlayerView.onPause();
    }

    /**
     * Stops the download, player, reward poll and native ad before super, so no callback runs
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (downLoadUtils != null) {
            downLoadUtils.setCancel();
            downLoadUtils = null;
        }
        if (mExoPlayerView != null) {
            mExoPlayerView.releasePlayers();
            mExoPlayerView = null;
        }
        if (timerReward != null) {
            timerReward.cancel();
            timerReward = null;
        }
        if (nativeAds != null) {
            nativeAds.destroy();
            nativeAds = null;
        }
        super.onDestroy();
    }


    /**
     * Checks the network, then creates the save folder and its download subfolder in two steps,
     * because mkdir makes only one level. The SaveTask then downloads into that folder.
     */
    public void savaShareVideo(int postion, String videoUrl, int saveType, String vid) {

        if (CoreUtils.checkNetworkInfo(this) == 0) {
            onToast(getString(R.string.veliteuisdk_please_check_network));
        } else {

            File directory = new File(Environment.getExternalStorageDirectory() + "/" +Environment.DIRECTORY_DCIM+ "/" + "FenneZo");
            if (!directory.exists()) {
                if (directory.mkdir())
                    Log.e("11", "dir make");
            }
            File downloadDIR = new File(directory, "Fennezo Download");
            if (!downloadDIR.exists()) {
                downloadDIR.mkdir();
            }
            final String folderPath = downloadDIR.getAbsolutePath();
            new SaveTask(postion,saveType,folderPath,vid).execute(videoUrl);

        }
    }



    /**
     * Downloads a video into destinationFolder, showing a progress dialog. It either leaves it in
     * the gallery (SAVE) or opens a share (SHARE). The download step returns 1 when it downloaded,
     * 2 when the file was already there, 0 on error, and null on cancel.
     */
    public class SaveTask extends AsyncTask<String, String, String> {


        /**
         * optionType holds a DOWNLOAD_TYPE value; position is the child index later passed to
         * updateSaveButton.
         */
        int optionType,position;
        Dialog dialogDownload;
        ProgressBar progressDownload;
        TextView tvMessage;
        Button btnCancelD, btnDoneD;
        ImageView ivTopD;
        File file;
        URL myFileUrl;

        String vid;
        String destinationFolder;

        /**
         * Argument order is position, then optionType, matching the call in savaShareVideo.
         */
        public SaveTask(int position,int optionType, String destinationFolder,String vid) {
            this.optionType = optionType;
            this.position=position;
            this.vid=vid;
            this.destinationFolder = destinationFolder;

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Keeps the screen on until onCancelled or onPostExecute clears it.
            AEDetailActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            dialogDownload = new Dialog(AEDetailActivity.this);
            dialogDownload.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogDownload.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogDownload.setContentView(com.dalrivio.publik.R.layout.vepub_ve_progress_dialog);
            dialogDownload.setCancelable(false);

            progressDownload = dialogDownload.findViewById(com.dalrivio.publik.R.id.pbProgress);
            tvMessage = dialogDownload.findViewById(com.dalrivio.publik.R.id.tvMessage);
            btnCancelD = dialogDownload.findViewById(R.id.btnCancelD);
            btnDoneD = (Button) dialogDownload.findViewById(com.dalrivio.publik.R.id.btnDoneD);
            ivTopD = dialogDownload.findViewById(com.dalrivio.publik.R.id.ivTopD);
            tvMessage.setText("Video Downloading...");
            ivTopD.setImageResource(com.dalrivio.publik.R.drawable.ic_downloading_circle_);
            FrameLayout flAdsPlaceHolderD = dialogDownload.findViewById(com.dalrivio.publik.R.id.fl_adplaceholder);

            progressDownload.setMax(100);
            progressDownload.setProgress(0);

            btnCancelD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requests cancellation; the copy loop checks isCancelled, deletes the partial
                    // file and stops.
                    SaveTask.this.cancel(true);

                    if (dialogDownload.isShowing())
                        dialogDownload.dismiss();

                }

            });

            btnDoneD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (dialogDownload.isShowing())
                        dialogDownload.dismiss();

                }

            });

            // Save shows the downloading text; share shows a wait message.
            if (optionType == DOWNLOAD_TYPE.SAVE)
                tvMessage.setText("Video Downloading...");
            else {


                tvMessage.setText("Please Wait...");
            }


            dialogDownload.show();


        }

        @Override
        public String doInBackground(String... args) {
            try {

                // Keeps only the last segment of the given URL and appends it to the CommonUtils
                // download base. For example, a URL ending in clip.webm is fetched from base plus
                // clip.webm and saved as clip.mp4.
                String urlTemp=args[0];
                URL urlTemp2=new URL(urlTemp);
                Log.e("urlTemp", urlTemp2 + "<\n" + urlTemp.substring(urlTemp.lastIndexOf('/') + 1));
                String videoUrl = CommonUtils.URL_video_statusbox_for_download + urlTemp.substring(urlTemp.lastIndexOf('/') + 1);
                myFileUrl = new URL(videoUrl);
                String path = myFileUrl.getPath();
                String videofileName = path.substring(path.lastIndexOf('/') + 1).replace(".webm", ".mp4");
                Log.e("myFileUrl",myFileUrl+"<");


                String file_path = destinationFolder;

                File dir = new File(file_path);
                if (!dir.exists())
                    dir.mkdir();
                file = new File(dir, videofileName);

                // An existing file skips the network and returns 2.
                if (!file.exists()) {

                    InputStream inputStream;
                    int fileLength;
                    HttpURLConnection connection;

                    // Chooses the connection type by whether the URL text contains https; both
                    // branches read the length and stream the same way.
                    if((""+myFileUrl).contains("https://")){
                        HttpsURLConnection conn = (HttpsURLConnection) myFileUrl.openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        // getContentLength is -1 when the length is unknown, and then no progress
                        // is published.
                        fileLength = conn.getContentLength();
                        inputStream=conn.getInputStream();
                        connection = conn;
                    }else {
                        HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        fileLength = conn.getContentLength();
                        inputStream=conn.getInputStream();
                        connection = conn;
                    }


                    FileOutputStream outputStream = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[4096];
                        long count = 0;
                        int bytesRead = -1;

                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            // On cancel the partial file is deleted and null is returned before
                            // any more bytes are written.
                            if (isCancelled()) {

                                try {
                                    if (file.exists())
                                        file.delete();

                                } catch (Exception ignore) {


                                }

                                inputStream.close();
                                return null;
                            }
                            count += bytesRead;

                            // The percentage uses the long count, so count*100 cannot overflow an
                            // int. For example, 2048 of 8192 bytes gives 25.
                            if (fileLength > 0)
                                publishProgress("" + (int) ((count * 100) / fileLength));

                            outputStream.write(buffer, 0, bytesRead);
                        }
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                        inputStream.close();
                        connection.disconnect();
                    }

                    // Save mode registers the file with the media scanner so it shows in gallery
                    // apps; share mode skips this.
                    if (optionType == DOWNLOAD_TYPE.SAVE) {
                        MediaScannerConnection.scanFile(AEDetailActivity.this, new String[]
                                        {file.getAbsolutePath()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
                    }


                    return "1";

                } else {

                    return "2";//already exist
                }

            } catch (Exception e) {
                // Any error deletes whatever was written, so a later run does not treat a partial
                // file as already downloaded.
                e.printStackTrace();
                if (file != null && file.exists())
                    file.delete();

                return "0";
            }
        }


        @Override
        protected void onCancelled() {
            AEDetailActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            try {
                // Progress arrives as text and is parsed back; a bad value is ignored.
                progressDownload.setProgress(Integer.parseInt(progress[0]));
            } catch (Exception e) {

            }

        }

        @Override
        public void onPostExecute(String result) {

            AEDetailActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (result.equals("1") || result.equals("2")) { //File Exits.

                if (optionType == DOWNLOAD_TYPE.SAVE) {

                    if(result.equals("2")) {
                        onToast(getResources().getString(com.dalrivio.publik.R.string.msg_file_already_download));
                        updateSaveButton(position,true);

                    }else {
                        updateSaveButton(position,true);

                    }


                } else if (optionType == DOWNLOAD_TYPE.SHARE) {
                    if(result.equals("2")) {
                         CommonUtils.shareFile(AEDetailActivity.this, file);

                    }else {

                        CommonUtils.shareFile(AEDetailActivity.this, file);


                    }

                } else {
                    if(result.equals("2")){
                        updateSaveButton(position, true);
                        onToast(getResources().getString(com.dalrivio.publik.R.string.msg_file_already_download));
                    }else {
                        updateSaveButton(position,true);
                    }

                }


            } else {
                onToast(getResources().getString(com.dalrivio.publik.R.string.somthing_went_wrong));
            }

            try {
                if(dialogDownload.isShowing()) {

                    if (optionType == DOWNLOAD_TYPE.SAVE && !result.equals("2")) {

                        ivTopD.setImageResource(com.dalrivio.publik.R.drawable.ic_sucess_true_);
                        tvMessage.setText("Download Successfully");
                        btnDoneD.setVisibility(View.VISIBLE);
                        btnCancelD.setVisibility(View.GONE);
                        ModeDataUtils.addDownloadCountApi(AEDetailActivity.this,""+vid);

                    }else {
                        dialogDownload.dismiss();

                    }
                }

            } catch (Exception e) {

            }

        }

    }


    /**
     * Values match the saveType passed by onSaveClick (0) and onShareClick (1).
     */
    public interface DOWNLOAD_TYPE {
        int SAVE = 0, SHARE = 1;
    }
    /**
     * The FileProvider authority is the package name plus .provider and must match a provider
     * declared for the app. The file is sent as image/jpeg with a store link in the text.
     */
    private void shareData(File file) {


        Uri fileUrl;
        Intent intent;

        fileUrl = FileProvider.getUriForFile(this, getPackageName()+".provider", file);
        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, fileUrl);
        intent.putExtra(Intent.EXTRA_TEXT, " Statusbox " + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, "Share"));

    }

    /**
     * postion is an index among attached children, not an adapter position. The child is wrapped
     * in a new ViewHolder, and the saved and download labels are swapped to match isSaved.
     */
    private void updateSaveButton(int postion,boolean isSaved) {
        Log.e("[poss", postion + "<<<");
        View itemView = recyclerView.getChildAt(postion);
        final AEPreviewAdapter.ViewHolder viewHolder = new AEPreviewAdapter.ViewHolder(itemView);

        if (isSaved) {
            viewHolder.tvSaved.setVisibility(View.VISIBLE);
            viewHolder.tvDownload.setVisibility(View.GONE);
        } else {
            viewHolder.tvSaved.setVisibility(View.GONE);
            viewHolder.tvDownload.setVisibility(View.VISIBLE);
        }


    }



}
