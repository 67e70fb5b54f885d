/*
 * Shows device status media in a four-tab pager with a selection mode for saving, sharing or
 * deleting several files. Each tab holds a fragment built for one source, and all four are kept
 * alive. Long-press selection is tracked in the static LONG_PRESSED flag, which swaps the normal
 * toolbar for the selection toolbar. Every toolbar icon goes through onClick, and the bulk actions
 * go through actionOnSelected. That method reads the checked items of the visible fragment, then
 * refreshes the fragment and leaves selection mode. View lookup, the ad load and pager setup wait
 * 100 ms after onCreate.
 */
package com.vs.fennezo.ly.ui.activity.status;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.adapter.PagerMenuAdapter;
import com.vs.fennezo.ly.model.creation.StatusFileModel;
import com.vs.fennezo.ly.ui.activity.BaseAppCompatActivity;
import com.vs.fennezo.ly.ui.fragment.status.StatusImageWhatsFragment;
import com.vs.fennezo.ly.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener for every toolbar icon, so each icon id must have a case
 * in onClick.
 */
public class WhatsStatusDownloadPagerActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * The FROM_* values are passed to each tab's fragment, and they also match that tab's index
     * because init adds the tabs in this order. So index 3 is the downloaded tab, which
     * isLongPress checks by number.
     */
    public static final int FROM_ALL = 0;
    public static final int FROM_VIDEO = 1;
    public static final int FROM_IMAGE = 2;
    public static final int FROM_DOWNLOADER = 3;
    /**
     * Request code passed with the storage permission request in proceedNext.
     */
    private static final int REQUEST_PERMISSIONS_CODE_STORAGE = 221;
    /**
     * The ACTION_* codes choose the branch taken in actionOnSelected.
     */
    private static final int ACTION_SHARE = 0;
    private static final int ACTION_SAVE = 1;
    private static final int ACTION_DELETE = 2;
    /**
     * Static selection-mode flag: 1 means selection mode, 0 means normal. isLongPress sets it, and
     * onBackPressed and countSelected read it.
     */
    public static int LONG_PRESSED = 0;
    LinearLayout llAds;
    ImageView ivBack, ivSelect, ivDelete, ivShare;
    FrameLayout adContainerView;
    TextView tvTitleToolbar;
    ViewPager viewPager;
    RelativeLayout rlToolbar;
    LinearLayout llMenuSelectable, llMenuNormal;
    TabLayout tabs;
    PagerMenuAdapter pagerMenuAdapter;
    ImageView ivWhatsapp, ivRefresh, ivSave;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_status_pager);

        Handler handler = new Handler(Looper.getMainLooper());
        // All view setup is posted to the main looper 100 ms later, so the view fields stay null
        // until proceedNext runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                proceedNext();
            }
        }, 100);
    }

    /**
     * Order matters here: initViews must fill the view fields before the ad load and init use
     * them.
     */
    private void proceedNext() {
        initViews();
        loadAdapiveBanner();

        if (!AppUtils.CheckStoragePermission(this)) {
            List<String> list = new ArrayList<>();
            list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // requestPermissions returns at once, so init below builds the pager without waiting
            // for the user's answer.
            ActivityCompat.requestPermissions(WhatsStatusDownloadPagerActivity.this, list.toArray(new String[list.size()]), REQUEST_PERMISSIONS_CODE_STORAGE);
        }
        init();
    }

    private void initViews() {
        ivBack = findViewById(R.id.ivBack);
        tvTitleToolbar = findViewById(R.id.tvTitleToolbar);
        ivShare = findViewById(R.id.ivShare);

        llAds = findViewById(R.id.llAds);
        adContainerView = findViewById(R.id.adContainerView);

        ivWhatsapp = findViewById(R.id.ivWhatsapp);
        ivRefresh = findViewById(R.id.ivRefresh);
        ivSave = findViewById(R.id.ivSave);

        viewPager = findViewById(R.id.viewPager);
        tabs = findViewById(R.id.tabs);
        rlToolbar = findViewById(R.id.rlToolbar);

        llMenuNormal = findViewById(R.id.llMenuNormal);
        llMenuSelectable = findViewById(R.id.llMenuSelectable);

        ivSelect = findViewById(R.id.ivSelect);
        ivDelete = findViewById(R.id.ivDelete);

        // Not every looked-up view gets this listener; only the icons registered here reach
        // onClick.
        ivBack.setOnClickListener(this);
        ivSave.setOnClickListener(this);
        ivShare.setOnClickListener(this);

        ivDelete.setOnClickListener(this);
        ivSelect.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
        ivWhatsapp.setOnClickListener(this);
    }

    /**
     * Starts the Mobile Ads SDK and then asks the shared helper to load a banner into
     * adContainerView.
     */
    private void loadAdapiveBanner() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        CommonUtils.loadBannerAds(this, adContainerView, 1);
    }

    private void init() {

        CommonUtils.loadInterStitialAdsByType(this, 6);

        // Starts in normal mode: only the normal menu is visible.
        llMenuSelectable.setVisibility(View.GONE);
        llMenuNormal.setVisibility(View.VISIBLE);

        pagerMenuAdapter = new PagerMenuAdapter(getSupportFragmentManager());
        pagerMenuAdapter.addFragment(StatusImageWhatsFragment.newInstance(FROM_ALL), getResources().getString(R.string.lbl_all));
        pagerMenuAdapter.addFragment(StatusImageWhatsFragment.newInstance(FROM_VIDEO), getResources().getString(R.string.lbl_video));
        pagerMenuAdapter.addFragment(StatusImageWhatsFragment.newInstance(FROM_IMAGE), getResources().getString(R.string.lbl_image));
        pagerMenuAdapter.addFragment(StatusImageWhatsFragment.newInstance(FROM_DOWNLOADER), getResources().getString(R.string.lbl_downloded));
        viewPager.setAdapter(pagerMenuAdapter);
        tabs.setupWithViewPager(viewPager);

        // A limit of 4 is more than the other three pages, so every tab fragment stays alive. That
        // keeps instantiateItem returning the same fragments and lets a tab keep its list.
        viewPager.setOffscreenPageLimit(4);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
                // Switching tabs clears the checks on the newly selected page and leaves selection
                // mode, so a selection never carries over to another tab.
                removeAllCheckListFragment(i);
            }
        });
    }

    /**
     * Returns true when an activity was started and false when no activity handled the intent. It
     * launches the installed app for the given package id, or opens its store page when no launch
     * intent exists.
     */
    public static boolean openOtherApp(Context context, String downloadTag) {
        Intent myIntent = null;

        PackageManager pk = context.getPackageManager();
        try {
            myIntent = pk.getLaunchIntentForPackage(downloadTag);
            // getLaunchIntentForPackage returns null when the package has no launcher activity on
            // the device, for example when it is not installed.
            if (myIntent == null) {
                // Not installed: open the store page instead
                try {
                    myIntent = new Intent(Intent.ACTION_VIEW);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    myIntent.setData(Uri.parse("market://details?id=" + downloadTag));
                    context.startActivity(myIntent);
                    return true;
                } catch (ActivityNotFoundException anfe) {
                    return false;
                }
            }

            // Only reached with a real launch intent; the store branch above has already returned.
            myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(myIntent);

            return true;
        } catch (ActivityNotFoundException anfe) {
        }
        return false;
    }

    /**
     * Asks the adapter for the fragment at the visible position. Any exception, such as a failed
     * cast, turns into null, so callers must check for null.
     */
    private StatusImageWhatsFragment getCurrentFragment() {
        try {
            StatusImageWhatsFragment currentFragment = (StatusImageWhatsFragment) pagerMenuAdapter.instantiateItem(viewPager,
                    viewPager.getCurrentItem());
            return currentFragment;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Runs one bulk action on the checked items of the visible tab. It does nothing when there is
     * no fragment, and it shows a toast when nothing is checked. Exceptions are printed and
     * swallowed.
     */
    private void actionOnSelected(int action) {
        StatusImageWhatsFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            try {
                if (currentFragment.countSelectedValue() > 0) {
                    int i;
                    List<StatusFileModel> listStatus = currentFragment.getStatusList();
                    if (action == ACTION_DELETE) {
                        // Delete only opens the confirmation dialog; the files are removed in its
                        // submit handler.
                        showDeleteConfirDialog(listStatus);
                    } else if (action == ACTION_SAVE) {
                        String WHATSAPP_DOWNLOAD_DIR_NAME = CommonUtils.SUB_SPACE__WHATSAPP_STATUS;
                        // mkdir creates one level only, so DCIM/FenneZo must exist before the
                        // sub-folder is made inside it.
                        File fdir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/FenneZo");
                        if (!fdir.exists()) {
                            fdir.mkdir();
                        }
                        File sub = new File(fdir, WHATSAPP_DOWNLOAD_DIR_NAME);
                        if (!sub.exists()) {
                            sub.mkdir();
                        }
                        // A file that fails to copy is skipped. The success toast is shown
                        // only when every copy succeeded, otherwise the error is shown.
                        String copyError = null;
                        for (i = 0; i < listStatus.size(); i++) {
                            if (listStatus.get(i).isChecked()) {
                                try {
                                    String path = listStatus.get(i).getFilePathStr();
                                    // At Android 11+ a status tab holds content URIs of the picked tree.
                                    File imageFile = new File(AppUtils.checkSdkVersion(viewPager.getCurrentItem()) ? AppUtils.getPath(this, Uri.parse(path)) : path);
                                    if (!copyFile(imageFile, sub)) {
                                        copyError = getResources().getString(R.string.somthing_went_wrong);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    copyError = e.toString();
                                }
                            }
                        }
                        showToast(copyError == null ? getResources().getString(R.string.msg_download_success) : copyError);
                        // Refreshing before leaving selection mode reloads the list, and
                        // removeAllCheckListFragment then clears any checks and resets the
                        // toolbar.
                        currentFragment.refreshList();
                        removeAllCheckListFragment(viewPager.getCurrentItem());

                    } else if (action == ACTION_SHARE) {
                        ArrayList<Uri> uris = new ArrayList<>();
                        for (i = 0; i < listStatus.size(); i++) {
                            if (listStatus.get(i).isChecked()) {
                                String path = listStatus.get(i).getFilePathStr();
                                // Content URIs from the tree are passed as they are. Plain paths
                                // are wrapped by FileProvider under the authority packageName +
                                // ".provider", which must match the provider declared for the app.
                                uris.add(AppUtils.checkSdkVersion(viewPager.getCurrentItem()) ? Uri.parse(path) : FileProvider.getUriForFile(WhatsStatusDownloadPagerActivity.this, getApplicationContext().getPackageName() + ".provider", new File(path)));
                            }
                        }
                        shareMultiple(uris);
                    }
                } else {
                    showToast(getResources().getString(R.string.msg_no_file_selected));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a title-less dialog with a transparent background. Cancel only dismisses it, while
     * submit deletes every checked file in listStatus.
     */
    private void showDeleteConfirDialog(List<StatusFileModel> listStatus) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_delete_status);
        Button btnCancelD = dialog.findViewById(R.id.btnCancelD);
        Button btnSubmitD = dialog.findViewById(R.id.btnSubmitD);

        btnCancelD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnSubmitD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                for (int i = 0; i < listStatus.size(); i++) {
                    if (listStatus.get(i).isChecked()) {
                        try {
                            // Each file is deleted in its own try, so one failure does not stop
                            // the rest of the loop.
                            File imageFile = new File(listStatus.get(i).getFilePathStr());
                            deleteFile(imageFile);
                        } catch (Exception e) {
                        }
                    }
                }
                showToast(getResources().getString(R.string.msg_delete_success));
                // Looks up the fragment again instead of reusing the caller's reference, because
                // the user may act after the dialog opened.
                StatusImageWhatsFragment currentFragment = getCurrentFragment();
                if (currentFragment != null) {
                    currentFragment.refreshList();
                }

                removeAllCheckListFragment(viewPager.getCurrentItem());
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only leaves selection mode and clears checks; the activity
        // closes only when LONG_PRESSED is 0.
        if (LONG_PRESSED == 1) {
            removeAllCheckListFragment(viewPager.getCurrentItem());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Unchecks all items in the fragment at the given position and puts the toolbar back into
     * normal mode.
     */
    private void removeAllCheckListFragment(int position) {
        StatusImageWhatsFragment fragment = ((StatusImageWhatsFragment) (pagerMenuAdapter.instantiateItem(viewPager, position)));
        if (fragment != null) {
            fragment.isCheckedList(false);
        }
        isLongPress(false);
    }

    /**
     * Public so other code can switch selection mode. Entering it shows delete only on tab 3, the
     * downloaded tab, and save on the other tabs. Leaving it resets the select-all icon, its tag
     * and the title.
     */
    public void isLongPress(boolean isLongPress) {
        if (isLongPress) {
            LONG_PRESSED = 1;
            llMenuSelectable.setVisibility(View.VISIBLE);
            llMenuNormal.setVisibility(View.GONE);
            if (viewPager.getCurrentItem() == 3) {
                ivDelete.setVisibility(View.VISIBLE);
                ivSave.setVisibility(View.GONE);
            } else {
                ivDelete.setVisibility(View.GONE);
                ivSave.setVisibility(View.VISIBLE);
            }
        } else {
            LONG_PRESSED = 0;
            llMenuSelectable.setVisibility(View.GONE);
            llMenuNormal.setVisibility(View.VISIBLE);
            ivSelect.setImageResource(R.drawable.ic_selectall_unchecked_sqre_vc);
            // Tag "0" marks select-all as off; onClick reads it to toggle.
            ivSelect.setTag("0");
            tvTitleToolbar.setText(getResources().getString(R.string.lbl_status_downloder));
        }
    }

    /**
     * Shows the selection count as the title while in selection mode, otherwise the default title.
     * Example: a count of 2 in selection mode sets the title to "2".
     */
    public void countSelected(int countSeleceted) {
        if (LONG_PRESSED == 1) {
            tvTitleToolbar.setText("" + countSeleceted);
        } else {
            tvTitleToolbar.setText(getResources().getString(R.string.lbl_status_downloder));
        }
    }

    @Override
    public void onClick(View v) {
        // Each case is wrapped in braces with break after, so no case falls through.
        switch (v.getId()) {
            case R.id.ivBack: {
                onBackPressed();
            }
            break;

            case R.id.ivDelete: {
                actionOnSelected(ACTION_DELETE);
            }
            break;

            case R.id.ivRefresh: {
                StatusImageWhatsFragment currentFragment = getCurrentFragment();
                if (currentFragment != null) {
                    currentFragment.refreshList();
                }
            }
            break;

            case R.id.ivSave: {
                actionOnSelected(ACTION_SAVE);
            }
            break;

            case R.id.ivSelect: {
                try {
                    StatusImageWhatsFragment currentFragment = getCurrentFragment();
                    if (currentFragment != null) {
                        // Concatenating with "" turns a null tag into "null", which is not "1". So
                        // the first tap, before any tag is set, takes the select-all branch.
                        if (("" + ivSelect.getTag()).equalsIgnoreCase("1")) {
                            ivSelect.setImageResource(R.drawable.ic_selectall_unchecked_sqre_vc);
                            ivSelect.setTag("0");
                            currentFragment.isCheckedList(false);
                            tvTitleToolbar.setText("0");
                        } else {
                            ivSelect.setImageResource(R.drawable.ic_selectall_checked_vc);
                            ivSelect.setTag("1");
                            // isCheckedList(true) returns a number that is shown as the title
                            // count after selecting all.
                            int size = currentFragment.isCheckedList(true);
                            tvTitleToolbar.setText("" + size);
                        }
                    }
                } catch (Exception e) {
                }
            }
            break;

            case R.id.ivShare: {
                actionOnSelected(ACTION_SHARE);
            }
            break;
            case R.id.ivWhatsapp: {
                try {
                    // Any exception is swallowed, and the boolean result is ignored, so a failed
                    // launch gives no feedback here.
                    openOtherApp(WhatsStatusDownloadPagerActivity.this, "com.whatsapp");
                } catch (Exception e) {
                }
            }
            break;
        }
    }

}
