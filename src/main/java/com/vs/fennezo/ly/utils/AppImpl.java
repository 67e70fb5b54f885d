/*
 * Runs process-wide startup for the app: it starts the mobile ads SDK and an app-open ad manager,
 * initializes the two editing SDKs with an output folder, sets up language handling, and registers
 * a local receiver for two recording actions. The export callback passed to SdkEntry picks one of
 * three prompts by status code. Two of these prompts only resume the export. The third offers 480,
 * 720 or a reward-gated 1080 size. The mRewardedAd and timerReward fields are shared between the
 * size dialog, the premium dialog and the asynchronous ad load, which fills mRewardedAd after
 * loadRewardAd is called.
 */
package com.vs.fennezo.ly.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.callback.IExportCallBack;
import com.dalrivio.api.manager.ChangeLanguageHelper;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.receiver.MySRReceiver;

import java.io.File;

/*
 * Application that initializes the ad and editing SDKs.
 */

public class AppImpl extends Application {

    /**
     * Holds the single manager built in initializeAdmob; its constructor registers it for activity
     * and process lifecycle events.
     */
    private static AppOpenManager appOpenManager;
    private static final String TAG = "AppImpl";
    /**
     * Output folder from getExternalFilesDirEx, set in initializeSdk; stays null until that runs.
     */
    private String mCustomPath;
    /**
     * Set asynchronously by loadRewardAd's callback and cleared once a reward is earned; the
     * premium dialog polls it to decide when the ad can be shown.
     */
    RewardedAd mRewardedAd;
    /**
     * Polling timer for the premium dialog; kept in a field so the cancel paths and a later watch
     * click can stop the previous one.
     */
    CountDownTimer timerReward;

    @Override
    public void onCreate() {
        super.onCreate();
        // The ads SDK starts first, which also creates the app-open manager before any activity
        // starts.
        initializeAdmob();
        initializeSdk();
        initializeFB();
        // Multi-language
        ChangeLanguageHelper.init(this);
        // Gives the second UI SDK the language the first helper just loaded, so both SDKs display
        // the same language; this relies on the init call above having run.
        com.sr.uisdk.api.ChangeLanguageHelper.init(this, ChangeLanguageHelper.getCurrentLanguage());
        IntentFilter intentFilter = new IntentFilter("action_sr_record_success");
        intentFilter.addAction("action_sr_shot_success");
        // LocalBroadcastManager delivers only broadcasts sent inside this process, so only in-app
        // senders reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(new MySRReceiver(), intentFilter);
    }

    /**
     * its a method for initialize FB
     */

    private void initializeFB() {
        CommonUtils.initializeFB(AppImpl.this);
    }

    /**
     * its a method for initialize Admob
     */
    private void initializeAdmob() {
        // The completion listener is empty, so nothing waits for initialization before ads are
        // requested.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        appOpenManager = new AppOpenManager(this);
    }


    @Override
    protected void attachBaseContext(Context oneContext) {
        // Wraps the base context in the stored app language before the application uses it, so
        // resources resolve in that language from the start.
        Context newContext = ChangeLanguageHelper.attachBaseContext(oneContext, ChangeLanguageHelper.getAppLanguage(oneContext));
        super.attachBaseContext(newContext);
        com.sr.uisdk.api.ChangeLanguageHelper.getAppLanguage(oneContext);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load on older Android versions.
        MultiDex.install(this);
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden, Glide's whole memory cache is dropped; trimMemory below then
        // applies level-based trimming for every level.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    public void initializeSdk() {
        SdkEntry.enableDebugLog(false);
        // On a device whose external storage is not mounted this falls back to internal storage,
        // e.g. filesDir/FenneZo.
        mCustomPath = getExternalFilesDirEx(AppImpl.this, "FenneZo").getAbsolutePath();
        String diskPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "FenneZo").getAbsolutePath();
        // On Android 10 and later, output goes to the app-specific folder. Older versions use the
        // public DCIM/FenneZo folder.
        com.sr.uisdk.api.SdkEntry.initilize(this, "YOUR_APP_KEY", "YOUR_APP_SECRET", "", Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? mCustomPath : diskPath, Environment.DIRECTORY_DCIM + "/FenneZo", false);
        // The callback decides how each export continues: status 1 or 3 asks a plain yes/no, 2
        // asks about a watermark, and any other value opens the size picker, with the watermark
        // flag true when the export config has a non-empty watermark path.
        SdkEntry.initialize(this, mCustomPath, "YOUR_APP_KEY", "YOUR_APP_SECRET", new IExportCallBack() {
            @Override
            public void onExport(Context context, int status) {
                if (status == 1 || status == 3) {
                    AppImpl.this.onExport(context);
                } else if (status == 2) {
                    onGifExport(context);
                } else {
                    boolean isWatermark = !TextUtils.isEmpty(BaseSdkEntry.getSdkService().getExportConfig().getWatermarkPath());
                    doSizeDialog(context, isWatermark);
                }
            }
        });
        // Set credential for baidu
        SdkEntry.setBaiduKey("YOUR_BAIDU_API_KEY", "YOUR_BAIDU_SECRET_KEY");

        // Set credential for tencent
        SdkEntry.setTencentKey("YOUR_TENCENT_SECRET_ID", "YOUR_TENCENT_SECRET_KEY");

        // The same key pair is also set on BaseSdkEntry, the base entry point queried in the
        // export callback.
        BaseSdkEntry.setTencentKey("YOUR_TENCENT_SECRET_ID", "YOUR_TENCENT_SECRET_KEY");
    }

    public String getCustomPath() {
        return mCustomPath;
    }

    /**
     * Returns the app-specific external folder for type only when storage is mounted and that
     * folder exists as a directory. Otherwise it returns a File under internal storage that this
     * method does not create.
     */
    public static File getExternalFilesDirEx(Context context, String type) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalFilesDir = context.getExternalFilesDir(type);
            if (externalFilesDir != null && externalFilesDir.isDirectory()) {
                return externalFilesDir;
            }
        }
        return new File(context.getFilesDir(), type);
    }

    /**
     * Choose video size to export
     *
     * @param context     reference
     * @param isWatermark watermark or not
     */
    private void doSizeDialog(final Context context, final boolean isWatermark) {
        // The chosen size is passed on to SdkEntry together with the watermark flag computed by
        // the export callback.
        showExportVideoSizeDialog(context, new ExportVideoSizeListener() {
            @Override
            public void onSure(int size) {
                SdkEntry.onContinueExport(context, isWatermark, size);
            }
        });
    }

    /**
     * mContext must be an Activity; both the interstitial call and any later reward ad cast it,
     * and a non-Activity context would throw ClassCastException.
     */
    private void showExportVideoSizeDialog(Context mContext, ExportVideoSizeListener listener) {

        CommonUtils.loadInterStitialAdsByType((Activity) mContext, 4);

        Dialog customizeDialog = new Dialog(mContext, R.style.dialog);

        View view = LayoutInflater.from(mContext).inflate(R.layout.export_size_dialog, null);
        customizeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content is added.
        customizeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        customizeDialog.setContentView(view);
        customizeDialog.show();

        RadioButton r1 = view.findViewById(R.id.r1);
        RadioButton r2 = view.findViewById(R.id.r2);
        RadioButton r3 = view.findViewById(R.id.r3);
        FrameLayout fl_adplaceholder = view.findViewById(R.id.fl_adplaceholder);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = view.getId();
                // Resolution by choice: r1 gives 480, r2 gives 720, r3 opens the reward flow, and
                // no selection also gives 720.
                if (i == R.id.btnSubmitD) {
                    if (r1.isChecked()) {
                        customizeDialog.dismiss();
                        listener.onSure(480);


                    } else if (r2.isChecked()) {
                        customizeDialog.dismiss();
                        listener.onSure(720);


                    } else if (r3.isChecked()) {
                        // Full HD needs a watched reward ad
                        String adUnitID = CommonUtils.getAdsUnitId(mContext, 10);
                        // The empty-string concatenation keeps a null id from throwing on
                        // equalsIgnoreCase. The load is started before the premium dialog appears,
                        // so the ad has time to arrive.
                        if (!("" + adUnitID).equalsIgnoreCase("")) {
                            loadRewardAd(mContext, adUnitID);
                        }
                        // The size dialog is left open here; it is dismissed later by the reward
                        // or by the timeout path.
                        openPremiumDialog(mContext, listener, customizeDialog);


                    } else {
                        customizeDialog.dismiss();
                        listener.onSure(720);
                    }

                } else if (i == R.id.btnCancelD) {
                    customizeDialog.dismiss();

                }
            }
        };

        view.findViewById(R.id.btnCancelD).setOnClickListener(onClickListener);
        view.findViewById(R.id.btnSubmitD).setOnClickListener(onClickListener);
    }


    /**
     * Shows an unlock prompt on top of the still-open size dialog. Watching a rewarded ad, or
     * waiting out the timeout, ends in onSure(1080) and closes both dialogs.
     */
    private void openPremiumDialog(Context mContext, ExportVideoSizeListener listener, Dialog customizeDialog) {
        Dialog customizeDialog2 = new Dialog(mContext, R.style.dialog);

        View view2 = LayoutInflater.from(mContext).inflate(R.layout.dialog_premium_video, null);
        customizeDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        customizeDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);

        customizeDialog2.setContentView(view2);
        customizeDialog2.show();

        TextView tvHeadingD = view2.findViewById(R.id.tvHeadingD);
        TextView tvDescD = view2.findViewById(R.id.tvDescD);
        TextView tvCancelD = view2.findViewById(R.id.tvCancelD);
        TextView tvWatch = view2.findViewById(R.id.tvWatch);

        LinearLayout llPreviewD = view2.findViewById(R.id.llPreviewD);
        LinearLayout llWatchD = view2.findViewById(R.id.llWatchD);
        LinearLayout llLoadingD = view2.findViewById(R.id.llLoadingD);
        TextView tvNotReady = view2.findViewById(R.id.tvNotReady);
        ProgressBar progressD = view2.findViewById(R.id.progressD);
        LinearLayout llMainD = view2.findViewById(R.id.llMainD);

        llMainD.setVisibility(View.INVISIBLE);
        progressD.setVisibility(View.VISIBLE);

        // The main content stays invisible for 1.5 seconds behind a spinner before the buttons can
        // be used.
        CountDownTimer timerIntro = new CountDownTimer(1500, 500) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                llMainD.setVisibility(View.VISIBLE);
                progressD.setVisibility(View.GONE);
            }
        };
        timerIntro.start();


        tvCancelD.setText("Cancel");
        tvHeadingD.setText("Premium Full HD");
        tvDescD.setText("Click on Unlock button and watch full ads\nto export video in Full HD Resolution");

        // Closing the prompt stops any pending poll, so a late ad cannot start an export; the size
        // dialog stays up so another size can be picked.
        llPreviewD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (timerReward != null) {
                        timerReward.cancel();
                    }
                } catch (Exception e) {
                }
                customizeDialog2.dismiss();


            }
        });

        customizeDialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (timerReward != null) {
                    timerReward.cancel();
                }
            }
        });

        llWatchD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the prompt to its loading state while the ad is awaited.
                llWatchD.setVisibility(View.GONE);
                llLoadingD.setVisibility(View.VISIBLE);
                tvNotReady.setVisibility(View.GONE);
                try {
                    if (timerReward != null) {
                        timerReward.cancel();
                    }
                } catch (Exception e) {
                }

                // If the ad is already loaded, it is shown at once. The export then waits for
                // onUserEarnedReward in showRewardAds.
                if (mRewardedAd != null) {
                    showRewardAds(mContext, listener, customizeDialog);
                    customizeDialog2.dismiss();
                } else {

                    // Wait up to 5 seconds for the ad; export in Full HD anyway if it never loads
                    timerReward = new CountDownTimer(5000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            if (mRewardedAd != null) {
                                showRewardAds(mContext, listener, customizeDialog);
                                timerReward.cancel();
                                customizeDialog2.dismiss();
                            }
                        }

                        public void onFinish() {
                            llWatchD.setVisibility(View.VISIBLE);
                            llLoadingD.setVisibility(View.GONE);
                            tvNotReady.setVisibility(View.VISIBLE);
                            Log.d(TAG, "The rewarded ad wasn't ready yet.");
                            customizeDialog2.dismiss();
                            customizeDialog.dismiss();
                            listener.onSure(1080);
                        }
                    };
                    timerReward.start();
                }
            }
        });

    }


    /**
     * Asynchronous: the result lands in mRewardedAd on success. On failure the field is cleared,
     * so the polling timer keeps waiting until its timeout.
     */
    private void loadRewardAd(Context context, String adUnitIdReqrd) {
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(context, adUnitIdReqrd,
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
     * Requires mRewardedAd to be non-null and mContext to be an Activity. Only an earned reward
     * triggers the 1080 export; closing the ad early leaves the size dialog open.
     */
    private void showRewardAds(Context mContext, ExportVideoSizeListener listener, Dialog customizeDialog) {

        mRewardedAd.show((Activity) mContext, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                Log.d(TAG, "The user earned the reward.");

                int rewardAmount = rewardItem.getAmount();
                String rewardType = rewardItem.getType();

                // Clearing the field makes each loaded ad single-use; a later Full HD choice must
                // load a new one.
                mRewardedAd = null;

                customizeDialog.dismiss();

                listener.onSure(1080);

            }
        });

    }
    /**
     * Yes continues the export with the watermark flag true, No continues with false. The dialog
     * cannot be cancelled, so the user must choose one.
     */
    private void onGifExport(final Context context) {
        Dialog alertDialog = SysAlertDialog.showAlertDialog(context, R.string.export_with_watermark, R.string.dialog_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SdkEntry.onContinueExport(context, true);
            }
        }, R.string.dialog_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SdkEntry.onContinueExport(context, false);
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
    }

    /**
     * Only Yes resumes the export; No closes the dialog without calling onContinueExport. Back and
     * outside taps are disabled.
     */
    private void onExport(final Context context) {
        Dialog alertDialog = SysAlertDialog.showAlertDialog(context, R.string.export_alert, R.string.dialog_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SdkEntry.onContinueExport(context);
            }
        }, R.string.dialog_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
    }

    /**
     * Receives the size value (480, 720 or 1080) chosen in the export dialogs.
     */
    public interface ExportVideoSizeListener {
        void onSure(int size);
    }

}
