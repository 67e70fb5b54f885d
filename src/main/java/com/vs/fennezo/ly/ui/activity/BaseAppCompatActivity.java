/*
 * Base activity for the app's screens, providing startup setup and shared helpers. onCreate
 * registers ad test devices. getUrlsDAta copies Firebase Remote Config values into preferences and
 * hands the server and video URLs to CommonUtils. checkForUpdate reads the stored minimum_version,
 * so it only reacts after a fetch has succeeded. Other helpers cover toolbar and full-screen
 * layout, the soft keyboard, alert dialogs that report through one shared listener field, sharing,
 * file copy and delete with gallery rescans, and building export and UI configurations for the
 * video editor library.
 */
package com.vs.fennezo.ly.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.vecore.base.lib.utils.FileUtils;
import com.vecore.exception.InvalidArgumentException;
import com.vecore.models.MediaObject;
import com.vecore.models.MediaType;
import com.vecore.models.Watermark;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.dialog.ConfigData;
import com.vs.fennezo.ly.utils.Pref;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseAppCompatActivity extends AppCompatActivity {
    /**
     * These shared typefaces are never assigned in this class, so they stay null until a subclass
     * sets them.
     */
    public Typeface fontMedium;
    public Typeface fontBold;
    public Typeface fontUltraBold;
    public Typeface fontItalic;
    private final int minWH = 540;//小于当前宽度的素材将被过滤
    /**
     * Set only on the compulsory path of getUrlsDAta; the asynchronous completion callback reads
     * values back through this field.
     */
    FirebaseRemoteConfig fc;
    /**
     * Overwritten on every createExport call with either the CommonUtils watermark path or null.
     */
    private String EDIT_WATERMARK_PATH = null;
    private static final int REQUEST_CHECK_SETTINGS = 4;
    private String TAG = BaseAppCompatActivity.class.getName();
    /**
     * Assigned in onCreate, so it is null for any code that runs before super.onCreate.
     */
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gives subclasses and inner classes a Context reference without needing the qualified
        // BaseAppCompatActivity.this.
        mContext = this;
        // Ad requests from devices with these hashed IDs are served test ads instead of live ones.
        List<String> testDeviceIds = Arrays.asList("4FB0A15ED566B618A6F09CEB6AEB8717",
                "3AD9A69270F31F76B3ECF3DBD953258E", "62D2A42788563A23C0B3772B448277F4", "DCA8528D18060FA045C6B860C40A9AE1",
                "2B3ABF8D33429F11E4D828142C39535B");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        // This setting is global to the Mobile Ads SDK, so each subclass's onCreate re-applies the
        // same configuration process-wide.
        MobileAds.setRequestConfiguration(configuration);
        // Registers a test device hash with the Audience Network SDK so that device receives test
        // ads.
        AdSettings.addTestDevice("5127a3ba-4d08-460b-9d58-2791ff4b741b");
    }

    /**
     * Callback contract for showOKAlert and showPositiveNegativeAlert; the single-button alert
     * only ever calls onPositive.
     */
    public interface onDialogClickListener{

        public void onPositive();
        public void onNegative();
    }

    /**
     * With isCompulsory true, a remote fetch is started. With false, only the cached URLs are
     * re-applied. Either way CommonUtils.setAllUrl receives stored URLs before any network result,
     * so callers can use them at once. The fetch callback applies fresh URLs later.
     */
    public void getUrlsDAta(final boolean isCompulsory) {


        try {
            if (isCompulsory) {

                fc = FirebaseRemoteConfig.getInstance();
                // Defaults come from previously saved preferences, so a key missing on the remote
                // side resolves to the last saved value rather than a blank.
                final Map<String, Object> defaults = new HashMap<>();
                defaults.put("minimum_version", Pref.getintValue(BaseAppCompatActivity.this, "minimum_version", 0));
                defaults.put("vid_url", Pref.getStringValue(BaseAppCompatActivity.this, "vid_url", CommonUtils.URL_video_statusbox));
                defaults.put("server_url", Pref.getStringValue(BaseAppCompatActivity.this, "server_url", CommonUtils.URL_STATUSBOX_MAIN));
                defaults.put("fb_ads", Pref.getStringValue(BaseAppCompatActivity.this, "fb_ads", ""));
                defaults.put("first_native_ads", Pref.getStringValue(BaseAppCompatActivity.this, "first_native_ads", ""));

                // The ad count keys live in the CommonUtils preference store, not in Pref, and are
                // kept as strings with "0" as the fallback.
                defaults.put("interstitial_ads_no", CommonUtils.getPrefStringValue(BaseAppCompatActivity.this, "interstitial_ads_no", "0"));
                defaults.put("native_ads_no", CommonUtils.getPrefStringValue(BaseAppCompatActivity.this, "native_ads_no", "0"));
                defaults.put("native_dialog_ads_no", CommonUtils.getPrefStringValue(BaseAppCompatActivity.this, "native_dialog_ads_no", "0"));
                defaults.put("banner_ads_no", CommonUtils.getPrefStringValue(BaseAppCompatActivity.this, "banner_ads_no", "0"));
                defaults.put("reward_ads_no", CommonUtils.getPrefStringValue(BaseAppCompatActivity.this, "reward_ads_no", "0"));
                // The remote key is ads_config_json but its preference key is ads_json; the
                // callback writes it back under ads_json.
                defaults.put("ads_config_json", CommonUtils.getPrefStringValue(BaseAppCompatActivity.this, "ads_json", CommonUtils.getAdsJsonDefaultData()));


                // On a first run nothing is stored yet, so empty strings are passed here; what
                // setAllUrl does with them is decided inside CommonUtils.
                String server_defult_url = Pref.getStringValue(BaseAppCompatActivity.this, "server_url", "");
                String video_defult_url = Pref.getStringValue(BaseAppCompatActivity.this, "vid_url", "");
                CommonUtils.setAllUrl(server_defult_url, video_defult_url);

                // The defaults task is not awaited before the fetch is started.
                fc.setDefaultsAsync(defaults);
                // Passing the activity scopes the listener to it: the Task API removes it when the
                // activity stops, so a fetch that completes after onStop stores nothing.
                fc.fetchAndActivate()
                        .addOnCompleteListener(BaseAppCompatActivity.this, new OnCompleteListener<Boolean>() {
                            @Override
                            public void onComplete(Task<Boolean> task) {
                                // On failure nothing is written, so earlier preferences and the
                                // URLs applied above stay in effect.
                                if (task.isSuccessful()) {
                                    boolean updated = task.getResult();
                                    String server_url = fc.getString("server_url");
                                    String vid_url = fc.getString("vid_url");
                                    String fb_ads = fc.getString("fb_ads");
                                    String first_native_ads = fc.getString("first_native_ads");
                                    // Read as a long but stored as an int below; the cast keeps
                                    // only the low 32 bits.
                                    long minimum_version = fc.getLong("minimum_version");
                                    String interstitial_ads_no = fc.getString("interstitial_ads_no");
                                    String native_ads_no = fc.getString("native_ads_no");
                                    String native_dialog_ads_no = fc.getString("native_dialog_ads_no");
                                    String reward_ads_no = fc.getString("reward_ads_no");
                                    String banner_ads_no = fc.getString("banner_ads_no");
                                    String ads_json = fc.getString("ads_config_json");


                                    // Every fetched value is persisted so the next launch can use
                                    // it as a default and checkForUpdate can read minimum_version.
                                    Pref.setStringValue(BaseAppCompatActivity.this, "server_url", server_url);
                                    Pref.setStringValue(BaseAppCompatActivity.this, "vid_url", vid_url);
                                    Pref.setStringValue(BaseAppCompatActivity.this, "fb_ads", fb_ads);
                                    Pref.setStringValue(BaseAppCompatActivity.this, "first_native_ads", first_native_ads);
                                    Pref.setIntValue(BaseAppCompatActivity.this, "minimum_version", (int) minimum_version);

                                    CommonUtils.setPrefStringValue(BaseAppCompatActivity.this, "interstitial_ads_no", interstitial_ads_no);
                                    CommonUtils.setPrefStringValue(BaseAppCompatActivity.this, "native_ads_no", native_ads_no);
                                    CommonUtils.setPrefStringValue(BaseAppCompatActivity.this, "native_dialog_ads_no", native_dialog_ads_no);
                                    CommonUtils.setPrefStringValue(BaseAppCompatActivity.this, "reward_ads_no", reward_ads_no);
                                    CommonUtils.setPrefStringValue(BaseAppCompatActivity.this, "banner_ads_no", banner_ads_no);
                                    CommonUtils.setPrefStringValue(BaseAppCompatActivity.this, "ads_json", ads_json);


                                    // The URLs are re-read from preferences after being written,
                                    // so setAllUrl receives the values just fetched.
                                    String server_defult_url1 = Pref.getStringValue(BaseAppCompatActivity.this, "server_url", "");
                                    String video_defult_url1 = Pref.getStringValue(BaseAppCompatActivity.this, "vid_url", "");
                                    CommonUtils.setAllUrl(server_defult_url1, video_defult_url1);
                                }
                            }
                        });
            } else {


                // The non-compulsory path makes no network call and only re-applies the cached
                // URLs.
                String server_defult_url = Pref.getStringValue(BaseAppCompatActivity.this, "server_url", "");
                String video_defult_url = Pref.getStringValue(BaseAppCompatActivity.this, "vid_url", "");
                CommonUtils.setAllUrl(server_defult_url, video_defult_url);


            }
        } catch (Exception e) {

            // Catches only exceptions thrown while setting up the fetch; exceptions inside the
            // later callback are not caught here. It falls back to the cached URLs, as the
            // non-compulsory path does.
            String server_defult_url = Pref.getStringValue(BaseAppCompatActivity.this, "server_url", "");
            String video_defult_url = Pref.getStringValue(BaseAppCompatActivity.this, "vid_url", "");
            CommonUtils.setAllUrl(server_defult_url, video_defult_url);
        }


    }

    //---------------------------------- For checkUpdate --------------------------------

    protected void checkForUpdate() {
        // Only a stored minimum_version above 19 triggers the forced dialog. For example, stored
        // 20 gives 19 < 20 and the dialog shows; the default 0, meaning never fetched, shows
        // nothing.
        int currentMinimumVersion = 19;//current
        int minimumVersion = Pref.getintValue(BaseAppCompatActivity.this, "minimum_version", 0);
        if (currentMinimumVersion < minimumVersion) {
            //force
            new android.os.
                    Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUpdateDialog(true);
                }
            }, 300);
        }
    }

    /**
     * The dialog is not cancelable. In forced mode the No button is hidden and Update leaves the
     * dialog open, so the user cannot continue past it.
     */
    protected void showUpdateDialog(final boolean isForceUpdate) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_update_app);
        dialog.setCancelable(false);
        Button btnNo = dialog.findViewById(R.id.btnNo);
        Button btnUpdate = dialog.findViewById(R.id.btnUpdate);
        TextView tvDesc = dialog.findViewById(R.id.tvDesc);
        if (isForceUpdate) {
            btnNo.setVisibility(View.GONE);
            tvDesc.setText(getResources().getString(R.string.lbl_update_compulsory));
        } else {
            btnNo.setVisibility(View.VISIBLE);
            tvDesc.setText(getResources().getString(R.string.lbl_update_optional));
        }
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long millis = System.currentTimeMillis();
                try {
                    // The market: URI opens the store app. If no activity handles it, the
                    // exception is caught and the store's web page is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (Exception anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW 
                            , Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                if (!isForceUpdate) {
                    dialog.dismiss();
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long millis = System.currentTimeMillis();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    //----------------------------- For Change Screeen Size -----------------------------------

    public void setToolbar(Toolbar toolbar, String title, boolean isbackenable) {
        // The title is set before setSupportActionBar so the action bar picks it up. The back icon
        // calls finish directly rather than going through back-press handling.
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        if (isbackenable) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * FLAG_LAYOUT_NO_LIMITS lets the layout extend under the system bars. Bottom padding equal to
     * the navigation bar height is then added only when soft keys are detected, so content is not
     * hidden behind them.
     */
    public void setFullScrenView(View mainView) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }

        if (hasSoftKeys()) {
            Rect r = resolveNavigationBarDimenIssueAboveLollipop();
            // setPadding replaces all four paddings, so any left, top or right padding mainView
            // had is reset to 0.
            mainView.setPadding(0, 0, 0, r.bottom);
        }
    }

    /**
     * Only the bottom inset is filled in. It stays 0 before Lollipop or when the system dimension
     * is not found.
     */
    private Rect resolveNavigationBarDimenIssueAboveLollipop() {
        Rect r = new Rect(0, 0, 0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            w.getDefaultDisplay().getRotation();

            // Nav bar height is added as bottom inset
            int res = getNavBarDimen("navigation_bar_height");
            r.bottom += res;
        }
        return r;
    }

    /**
     * Obtain the system defined dimension based on the resource string.
     */
    private int getNavBarDimen(String resString) {
        final Resources resources = getResources();
        // Looks up a framework dimension by name. getIdentifier returns 0 when the name is
        // unknown, and the method then returns 0 pixels.
        int resourceId = resources.getIdentifier(resString, "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Function for determining if the device has software or hardware navigation keys.
     */
    private boolean hasSoftKeys() {
        // From Lollipop on, real screen metrics are compared with the app's usable metrics; any
        // shortfall means system decorations take space. For example, real 1080x2340 against
        // usable 1080x2214 leaves 126 px, so it returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Display d = getWindowManager().getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            d.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
        } else {
            // Before Lollipop, soft keys are assumed only when there is neither a hardware menu
            // key nor a hardware back key.
            boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !hasMenuKey && !hasBackKey;
        }
    }

    //----------------------------------helper function--------------------------------------

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


    protected void hideKeyboard() {
        // Uses the content view's window token, so the keyboard is hidden no matter which view
        // holds focus.
        ViewGroup contentViewGroup = findViewById(android.R.id.content);
        InputMethodManager keyboard;
        keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            keyboard.hideSoftInputFromWindow(contentViewGroup.getWindowToken(), 0);
        }
    }

    public void showKeyboard() {
        ViewGroup contentViewGroup = findViewById(android.R.id.content);
        InputMethodManager keyboard;
        keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            // Toggle semantics apply: if the keyboard is already visible, this call hides it.
            keyboard.toggleSoftInputFromWindow(contentViewGroup.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }
    }


    public void clearBackStack() {

        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {

            FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(0);
            // Popping inclusively up to the first entry's id removes every entry, emptying the
            // back stack synchronously.
            fm.popBackStackImmediate(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * The dialog buttons read this field when clicked, not when built. Each alert call overwrites
     * it, so an open dialog invokes whichever listener the latest call set.
     */
    public onDialogClickListener onDialogClickListener;

    /**
     * The listener must be non-null; it is called with no null check when Ok is pressed.
     */
    public void showOKAlert(String messageString, onDialogClickListener onDialogClickLi) {
        onDialogClickListener = onDialogClickLi;
        AlertDialog.Builder alertBilder;
        alertBilder = new AlertDialog.Builder(this);
        alertBilder.setMessage(messageString);
        alertBilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onDialogClickListener.onPositive();
                    }
                });
        AlertDialog alert = alertBilder.create();
        alert.show();
    }

    /**
     * Both button labels come from the caller. Each button dismisses the dialog first and then
     * reports through the shared listener field.
     */
    public void showPositiveNegativeAlert(String messageString, String Positive, String Negative,onDialogClickListener onDialogClickLi) {
        onDialogClickListener = onDialogClickLi;
        AlertDialog.Builder alertBilder;
        alertBilder = new AlertDialog.Builder(this);
        alertBilder.setMessage(messageString);
        alertBilder.setPositiveButton(Positive,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        onDialogClickListener.onPositive();
                    }
                });
        alertBilder.setNegativeButton(Negative,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        onDialogClickListener.onNegative();
                    }
                });

        AlertDialog alert = alertBilder.create();
        alert.show();
    }

    /**
     * Returns true only for Wi-Fi or mobile networks. Any other active network type returns false
     * with no toast; the toast appears only when there is no active network at all.
     */
    public boolean isConnectedToInternet() {


        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI || activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            } else {
                return false;
            }
        }

        showToast(getResources().getString(R.string.msg_no_internet));
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Asks the media scanner to index the file so it appears in gallery apps. Passing null MIME
     * types lets the scanner infer the type, and any exception is ignored.
     */
    public void refreshGallery(String filePath) {

        try {

            MediaScannerConnection.scanFile(this, new String[]{ filePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (Exception e) {
        }

    }

/**
 * The MIME type is fixed to image/jpeg whatever the URIs point to. The read-permission flag lets
 * the receiving app open the content URIs.
 */
public void shareMultiple(ArrayList<Uri> uris){

        try {
            String shareText = CommonUtils.getShareText(this);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "" + getResources().getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.setType("image/jpeg");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            startActivity(Intent.createChooser(shareIntent, "Share to: "));


        } catch (Exception e) {
            e.printStackTrace();
        }
}





    /**
     * The intent is restricted to the package set below, so only that app can receive the file.
     * The FileProvider authority must match the provider declared for this package. If the file
     * lies outside the provider's configured paths, getUriForFile throws and the exception is
     * silently swallowed.
     */
    public void shareWhatsappOnly(File file) {

        try {

           Uri content_uri = FileProvider.getUriForFile(this,getApplicationContext().getPackageName() + ".provider", file);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.whatsapp");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "" + getResources().getString(R.string.app_name));
            shareIntent.setType("*/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, content_uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(shareIntent, "Send to: "));

        } catch (Exception e) {
        }

    }




    /**
     * destination is treated as a directory: source /a/x.mp4 with destination /b is written to
     * /b/x.mp4. An existing file there is truncated and overwritten. The copy is rescanned into
     * the gallery, and any exception returns false.
     */
    public boolean copyFile(File source, File destination) {
        try {
            File f = new File(destination.getAbsolutePath() + File.separator + source.getName());
            f.createNewFile();
            try (InputStream in = new FileInputStream(source);
                 OutputStream out = new FileOutputStream(f)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            refreshGallery(f.getAbsolutePath());

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Opens sourceFile.getPath() as a filesystem path, so it works for file URIs; for other
     * schemes the open fails and false is returned. The destination is overwritten, not appended
     * to.
     */
    public boolean copyFile2(Uri sourceFile, File destinationFile) {

        try {
            InputStream is = null;
            OutputStream os = null;


            String dsfd = sourceFile.getPath();
            try {
                is = new BufferedInputStream(new FileInputStream(dsfd));
                os = new BufferedOutputStream(new FileOutputStream(destinationFile, false));

                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                // The buffered stream is flushed inside the try, so a write failure here still
                // returns false; the close in finally only logs.
                os.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Chooses the video or images MediaStore table from the file's detected media type. It removes
     * the matching row and deletes the file directly when no row matched. When the MediaObject
     * constructor throws InvalidArgumentException, the file is deleted directly but false is
     * returned.
     */
    public boolean deleteFile2(File videoFile) {
        Log.e("deleteFile2", "deleteFile2" + videoFile);
        boolean result = false;
        try {

            String filePath = videoFile.getAbsolutePath();
            try {

                MediaObject o = new MediaObject(BaseAppCompatActivity.this, filePath);
                Uri uri;
                if (o.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                }
                // Both media tables share the _data column name, so the Video DATA constant
                // matches rows in the images table as well.
                int count = getContentResolver().delete(uri, MediaStore.Video.Media.DATA + " = ? ", new String[]{filePath});

                if (count < 1) {
                    FileUtils.deleteAll(filePath);

                }
                // Set once the MediaStore call returns, whether the row delete or the direct
                // delete removed the file.
                result = true;

            } catch (InvalidArgumentException e) {
                e.printStackTrace();
                FileUtils.deleteAll(filePath);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Up to three attempts are made: the path, then its canonical form, then Context.deleteFile by
     * name, which only targets a file of that name in the app's private files directory. The
     * return value reports whether the file is gone.
     */
    public boolean deleteFile(File file) {
        try {
            if (file.exists()) {
                file.delete();
                if (file.exists()) {
                    file.getCanonicalFile().delete();
                }
                if (file.exists()) {
                    getApplicationContext().deleteFile(file.getName());
                }

                return !file.exists();


            } else {

                // A missing file shows a toast and returns false rather than counting as already
                // deleted.
                showToast(":" + file.getAbsolutePath() + " not exist");
            }


        } catch (Exception e) {
            showToast(":" + e + " err");
            // Errors are surfaced both as a toast and as an alert whose buttons do nothing.
            showOKAlert(":" + e, new onDialogClickListener() {
                @Override
                public void onPositive() {

                }

                @Override
                public void onNegative() {

                }
            });
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A file watermark is applied only when both needWaterMark and configData.enableWatermark are
     * true. Otherwise the path passed to the builder is null.
     */
    public ExportConfiguration createExport(final ConfigData configData, boolean needWaterMark) {
        EDIT_WATERMARK_PATH = needWaterMark ? CommonUtils.EDIT_WATERMARK_PATH : null;

        // Output goes to CommonUtils.FOLDER_CREATION under external storage. The album copy uses
        // the DCIM and Music relative paths, and the shortest video side is set from minWH.
        ExportConfiguration.Builder configuration = new ExportConfiguration.Builder()
                .setSavePath(new File(Environment.getExternalStorageDirectory(), CommonUtils.FOLDER_CREATION).getAbsolutePath())
                .saveToAlbum(true)
                .setRelativePath(getString(R.string.app_name),
                        Environment.DIRECTORY_DCIM + "/FenneZo/Fennezo Creation",
                        Environment.DIRECTORY_MUSIC + "/FenneZo")
                .setVideoMinSide(minWH)
                .setVideoBitRate(4)
                .setVideoFrameRate(30)
                .setTrailerPath(configData.videoTrailerPath)
                .setTrailerDuration(2.0f)
                .setVideoDuration(configData.exportVideoDuration)
                .setImportVideoDuration(0)
                .setWatermarkPath(configData.enableWatermark ? EDIT_WATERMARK_PATH : null)
                .setWatermarkGravity(configData.mWatermarkGravity)
                .setAdj(40, 40)
                .setWatermarkShowMode(Watermark.MODE_DEFAULT)
                .enableTextWatermark(configData.enableTextWatermark)
                .setTextWatermarkContent("FenneZo")
                .setTextWatermarkSize(10)
                .setTextWatermarkColor(Color.WHITE)
                .setTextWatermarkShadowColor(0xff000000)
                .useCustomExportGuide(true);


        // Builds the immutable configuration from everything set on the builder above.
        return configuration.get();
    }

    /**
     * Points most resource URLs on the editor UI builder at configData.customApi. The cloud music,
     * sound, resource type and AE endpoints come from ConfigData constants. It changes the builder
     * passed in and returns nothing.
     */
    public void initThridServer(UIConfiguration.Builder builder, final ConfigData configData) {
        final String mCustomUrl = configData.customApi;

        builder   .enableNewMV(configData.enableMV, mCustomUrl)
                .setTitlingUrl(mCustomUrl)
                .setFontUrl(mCustomUrl)
                .setSpecialEffectsUrl(mCustomUrl)
                .setFilterUrl(mCustomUrl)
                .setTransitionUrl(mCustomUrl)
                .setNewMusicUrl(mCustomUrl)
                .setNewCloudMusicUrl(ConfigData.TYPE_URL, ConfigData.SOUND_URL,
                        "Jason Shaw", "audionautix.com",
                        "https://audionautix.com",
                        getString(R.string.yunmusic_sign),
                        "http://d.56show.com/accredit/accredit.jpg")
                .setSoundUrl(ConfigData.TYPE_URL, ConfigData.SOUND_URL)
                .setEffectUrl(mCustomUrl)
                .setResouceTypeUrl(ConfigData.TYPE_URL)
                .setAEUrl(ConfigData.APP_DATA);

    }

    /**
     * Converts with the screen density and rounds to the nearest pixel. For example, 16 dp at
     * density 3.0 gives 48 px, and 15 dp at density 1.5 gives 22.5, which rounds to 23.
     */
    public int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    /**
     * Returns the app-private internal files directory; its contents are removed only on uninstall
     * or when app data is cleared.
     */
    public File getMyChacheDirectory() {


        return this.getFilesDir();
    }
}
