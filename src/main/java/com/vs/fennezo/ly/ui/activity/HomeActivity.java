/*
 * Runs the home screen: a side drawer menu, a horizontal category strip filled by a Retrofit call,
 * a one-page ViewPager holding a VideoFragment, and a bottom-sheet filter whose saved choices are
 * pushed into that fragment. onCreate must run init() before setupToolbarDrawer() and
 * initFilterData(), because those use views that init() looks up, and onBackPressed relies on the
 * exit dialog that init() builds. Filter state lives in the SELECTED_* index fields, which the
 * sheet, the filter-applied marker and setFilter() all share. init() also restores a ConfigData
 * from shared preferences and turns it into a UIConfiguration for the SdkService. A separate flow
 * obtains folder access through a stored document-tree grant before it opens the status screen.
 */
package com.vs.fennezo.ly.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.vecore.base.lib.utils.CoreUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.SdkService;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.Retrofit.ApiClient;
import com.vs.fennezo.ly.Retrofit.ApiInterface;
import com.vs.fennezo.ly.adapter.CategoryHomeAdapter;
import com.vs.fennezo.ly.adapter.FilterVideoNumberAdapter;
import com.vs.fennezo.ly.adapter.MenuDrawerAdapter;
import com.vs.fennezo.ly.adapter.PagerMenuAdapter;
import com.vs.fennezo.ly.adapter.TagsVideoAdapter;
import com.vs.fennezo.ly.dialog.ConfigData;
import com.vs.fennezo.ly.model.category.CategoryItem;
import com.vs.fennezo.ly.model.category.CategoryWallResponse;
import com.vs.fennezo.ly.model.menu.MenuDrawerModel;
import com.vs.fennezo.ly.ui.activity.status.WhatsStatusDownloadPagerActivity;
import com.vs.fennezo.ly.ui.fragment.video.VideoFragment;
import com.vs.fennezo.ly.utils.AppImpl;
import com.vs.fennezo.ly.utils.AppUtils;
import com.vs.fennezo.ly.utils.MyGlideModule;
import com.vs.fennezo.ly.utils.Pref;
import com.vs.fennezo.ly.utils.RecyclerTouchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.io.FileUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Clicks on the views registered in init() and initFilterData() all arrive at onClick(View) below,
 * which switches on the view id.
 */
public class HomeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    AppBarLayout app_bar;
    Toolbar toolbar;
    ViewPager viewPager;
    PagerMenuAdapter pagerMenuAdapter;
    ImageView ivCreation;
    TextView tvFilter;
    ImageView ivGoTop;
    DrawerLayout drawerLayout;
    ImageView ivSearch;
    RecyclerView rvMenu;
    LinearLayout llExplore;
    RecyclerView rvCategory;
    CategoryHomeAdapter categoryHomeAdapter;
    LinearLayout llTabs;
    RelativeLayout llFilterLine;
    ImageView ivFilterApply;
    MenuDrawerAdapter menuDrawerAdapter;
    LinearLayout llFacecook, llInstagram, llTelegram;
    TextView tvVersion;
    LottieAnimationView ivWhatsappV;
    ImageView ivRate;
    int SELECTED_SIZE_FILTER = 0;
    /**
     * Index of the saved choice in listFilterImageNo, where 0 is "All". It changes only when Save
     * or Reset is pressed in the filter sheet.
     */
    int SELECTED_IMAGE_FILTER = 0;
    /**
     * Index of the saved choice in listFilterTagsSearch. Together with SELECTED_IMAGE_FILTER, a
     * value above 0 makes setIsFilterApplied() show the filter-applied marker.
     */
    int SELECTED_CATEGORY_FILTER = 0;
    /**
     * Holds "All" followed by "1" to "10", built in initFilterData(). A position in this list is
     * what setFilter() receives as the image filter.
     */
    List<String> listFilterImageNo = new ArrayList<>();
    List<String> listFilterTagsSearch = new ArrayList<>();
    /**
     * The same list instance is handed to CategoryHomeAdapter in init(), so getAllCategory() can
     * refill it in place and then notify the adapter. The click handler in listener() also reads
     * entries from it by row position.
     */
    List<CategoryItem> listCategory = new ArrayList<>();
    List<MenuDrawerModel> listMenu = new ArrayList<>();
    /**
     * Built once in initExitDialog() and shown again on every back press that finds the drawer
     * closed.
     */
    Dialog dialogExit;
    /**
     * Cleared each time the filter sheet opens. Reset sets it so that the reload happens at most
     * once for that opening.
     */
    boolean isDataReseted = false;
    private int[] tabIcons = {
            R.drawable.ic_video_menu_vc,
    };

    private ConfigData configData;
    private UnifiedNativeAd nativeAds;
    /**
     * Taken from the "redirect" intent extra. A value of 1 makes onCreate open MyCreationActivity
     * straight away.
     */
    int redirect = 0;

    /**
     * Request code shared by the creation, download and favourite screens. An OK result from any
     * of them closes the drawer in onActivityResult.
     */
    private static final int REQUEST_START_CREATE = 204;
    private static final int REQUEST_PERMISSIONS_CODE_STORAGE = 201;
    /**
     * Separate from REQUEST_PERMISSIONS_CODE_STORAGE so that a permission request from the status
     * button can be told apart from the one made at startup.
     */
    private static final int REQUEST_PERMISSIONS_CODE_STORAGE_WHATSAPP = 542;
    /**
     * Returned with the document-tree pick started in showPermissionWhatsappDialog().
     */
    private static final int REQUEST_PERMISSIONS_CODE_TREE_WHATSAPP = 543;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Read before any setup runs, but acted on only at the end of onCreate, once the views and
        // the drawer exist.
        redirect = getIntent().getIntExtra("redirect", 0);
        checkForUpdate();
        init();
        setupToolbarDrawer();
        initFilterData();
        subscribeTopic();
        // Type 5 is the same value passed to every CommonUtils.showInterStitialAdsByType call in
        // this class.
        CommonUtils.loadInterStitialAdsByType(HomeActivity.this, 5);

        // Runs after every setup step, so MyCreationActivity starts on top of a fully built home
        // screen and returns here with REQUEST_START_CREATE.
        if (redirect == 1) {
            goToCreationDownload(0);
        }

    }
    /**
     * Subscribes to a fixed messaging topic only once per install. A failed attempt tries again on
     * the next launch.
     */
    private void subscribeTopic() {
        try {
            // The flag stays 0 until the success callback stores 1, so a failed or pending
            // subscription is retried at the next onCreate. Any exception thrown here is
            // swallowed.
            if (Pref.getintValue(this, "topicsubscribe", 0) == 0) {
                FirebaseMessaging.getInstance().subscribeToTopic("fennezo_engage")
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.e("topic success", "Topic success");
                                Pref.setIntValue(HomeActivity.this, "topicsubscribe", 1);
                            }
                        });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds both filter option lists from scratch, then syncs the marker with the current
     * indices. It must run after init(), because it uses ivGoTop, tvFilter and ivFilterApply.
     */
    private void initFilterData() {
        listFilterImageNo.clear();
        // With i from 0 to 10 the list becomes "All", "1", ..., "10", which is 11 entries. So
        // index 3 shows "3", and setFilter() then receives the index 3.
        for (int i = 0; i < 11; i++) {
            if (i == 0) {
                listFilterImageNo.add("All");
            } else {
                listFilterImageNo.add("" + (i));
            }
        }

        listFilterTagsSearch.clear();
        listFilterTagsSearch.addAll(AppUtils.getfilterTagList());
        setIsFilterApplied();
        ivGoTop.setOnClickListener(this);
        tvFilter.setOnClickListener(this);
    }
    /**
     * Public so other screens can ask for a reload. It fetches only while the strip is still
     * empty, for example after the first request failed and left listCategory untouched.
     */
    public void refreshCategory() {
        if (listCategory.size() <= 0) {
            getAllCategory();
        }
    }

    /**
     * Tab row and filter row are always shown or hidden together.
     */
    public void hideShowCategoryTab(boolean isShow) {
        if (isShow) {
            llTabs.setVisibility(View.VISIBLE);
            llFilterLine.setVisibility(View.VISIBLE);

        } else {
            llTabs.setVisibility(View.GONE);
            llFilterLine.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the go-to-top arrow only for a scroll delta of 5 or more. For example, dy 8 shows it,
     * while dy 3 or any upward (negative) delta hides it.
     */
    public void hideShowArrowTop(int dy) {
        if (dy >= 5) {
            ivGoTop.setVisibility(View.VISIBLE);
        } else {
            ivGoTop.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view first, because the adapters, listeners and dialogs set up below all
     * depend on those fields. The order of the later steps matters only where noted.
     */
    private void init() {
        llFilterLine = findViewById(R.id.llFilterLine);
        llTabs = findViewById(R.id.llTabs);
        viewPager = findViewById(R.id.viewPager);
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawerLayout);
        ivSearch = findViewById(R.id.ivSearch);
        rvMenu = findViewById(R.id.rvMenu);
        llExplore = findViewById(R.id.llExplore);
        rvCategory = findViewById(R.id.rvCategory);
        app_bar = findViewById(R.id.app_bar);
        ivGoTop = findViewById(R.id.ivGoTop);
        tvFilter = findViewById(R.id.tvFilter);
        ivFilterApply = findViewById(R.id.ivFilterApply);
        ivCreation = findViewById(R.id.ivCreation);
        ivRate = findViewById(R.id.ivRate);
        llFacecook = findViewById(R.id.llFacecook);
        llInstagram = findViewById(R.id.llInstagram);
        llTelegram = findViewById(R.id.llTelegram);
        tvVersion = findViewById(R.id.tvVersion);
        ivWhatsappV = findViewById(R.id.ivWhatsappV);
        ImageView ivType = findViewById(R.id.ivType);
        // DrawableImageViewTarget lets Glide set whatever drawable it decodes from the raw
        // resource directly on ivType.
        Glide.with(this)
                .load(R.raw.compass_g)
                .into(new DrawableImageViewTarget(ivType));

        setupMenuDrawer();
        // The adapter is attached while listCategory is still empty. The strip fills in when
        // getAllCategory() calls back and notifies the adapter.
        categoryHomeAdapter = new CategoryHomeAdapter(this, listCategory);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvCategory.setLayoutManager(linearLayoutManager);
        rvCategory.setAdapter(categoryHomeAdapter);
        // Turning off nested scrolling keeps this horizontal strip from driving the collapsing app
        // bar.
        rvCategory.setNestedScrollingEnabled(false);
        getAllCategory();

        // The pager gets exactly one page, a VideoFragment. Code below casts
        // pagerMenuAdapter.getItem(current) to VideoFragment on that basis.
        pagerMenuAdapter = new PagerMenuAdapter(getSupportFragmentManager());
        pagerMenuAdapter.addFragment(VideoFragment.newInstance(), getResources().getString(R.string.lbl_video));
        viewPager.setAdapter(pagerMenuAdapter);
        try {
            // The "from" extra picks the starting page and defaults to 0. ViewPager clamps an
            // index past the single page, and any exception thrown here is ignored.
            int iPos = getIntent().getIntExtra("from", 0);
            viewPager.setCurrentItem(iPos);
        } catch (Exception e) {
        }
        // Has to run before the editor SDK is used anywhere else, because this is where the
        // SdkService receives its configuration.
        initEditorUIAndExportConfig();
        // The startup permission request uses code 201. The status button asks again on its own
        // with 542 for devices below Android R.
        if (!AppUtils.CheckStoragePermission(this)) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(
                    this,
                    permissions.toArray(new String[permissions.size()]),
                    REQUEST_PERMISSIONS_CODE_STORAGE);
        }
        // Builds the exit dialog now, so onBackPressed never finds dialogExit null once onCreate
        // has finished.
        initExitDialog();
        ivSearch.setOnClickListener(this);
        llExplore.setOnClickListener(this);
        ivCreation.setOnClickListener(this);
        ivRate.setOnClickListener(this);
        llFacecook.setOnClickListener(this);
        llInstagram.setOnClickListener(this);
        llTelegram.setOnClickListener(this);
        ivWhatsappV.setOnClickListener(this);
        listener();
    }

    /**
     * A touch on a category row attaches a click listener to that row's llContain. That listener
     * opens VideoListByTypeActivity for the captured position.
     */
    private void listener() {
        rvCategory.addOnItemTouchListener(new RecyclerTouchListener(this, rvCategory, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                LinearLayout linearLayout = view.findViewById(R.id.llContain);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent detailActivity = new Intent(HomeActivity.this, VideoListByTypeActivity.class);
                        // The id and name come from listCategory at the position captured when the
                        // touch happened, so they line up with the sorted order used by the
                        // adapter.
                        detailActivity.putExtra("cId", listCategory.get(position).getcId());
                        detailActivity.putExtra("cName", listCategory.get(position).getcName());
                        startActivity(detailActivity);
                        CommonUtils.showInterStitialAdsByType(HomeActivity.this, 5);
                    }
                });

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Both strings given to each MenuDrawerModel are identical. They must match the labels
     * compared in redirectFromMenu(), or the entry does nothing when tapped.
     */
    private void setupMenuDrawer() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(HomeActivity.this);
        rvMenu.setLayoutManager(layoutManager);
        listMenu.clear();
        listMenu.add(new MenuDrawerModel("My Creation", "My Creation", R.drawable.ic_video_menu_vc));
        listMenu.add(new MenuDrawerModel("My Download", "My Download", R.drawable.ic_save_arrow_menu));
        listMenu.add(new MenuDrawerModel("My Favourite", "My Favourite", R.drawable.ic_menu_favorite));
        listMenu.add(new MenuDrawerModel("Rate us", "Rate us", R.drawable.ic_rate_star_menu_vc));
        listMenu.add(new MenuDrawerModel("Share App", "Share App", R.drawable.ic_share_app_vc));
        listMenu.add(new MenuDrawerModel("More Apps", "More Apps", R.drawable.ic_more_app));
        listMenu.add(new MenuDrawerModel("Privacy Policy", "Privacy Policy", R.drawable.ic_privacy_policy_menu_vc));

        listMenu.add(new MenuDrawerModel("Clear Cache Memory", "Clear Cache Memory", R.drawable.ic_clear_refresh));
        menuDrawerAdapter = new MenuDrawerAdapter(this, listMenu);
        rvMenu.setAdapter(menuDrawerAdapter);
        // The adapter reports the tapped label, and the label alone decides the action.
        menuDrawerAdapter.setOnItemSelectListener(new MenuDrawerAdapter.OnItemSelectListener() {
            @Override
            public void onItemClick(int position, String strName) {
                redirectFromMenu(strName);
            }
        });
    }

    /**
     * Compares the label case-insensitively against fixed strings. A label that matches none of
     * them falls through without any effect. Favourite, Creation and Download use
     * startActivityForResult so that onActivityResult can close the drawer.
     */
    private void redirectFromMenu(String strName) {
        if (strName.equalsIgnoreCase("My Favourite")) {
            Intent detailActivity = new Intent(HomeActivity.this, VideoFavouriteActivity.class);
            startActivityForResult(detailActivity, REQUEST_START_CREATE);
            CommonUtils.showInterStitialAdsByType(HomeActivity.this, 5);
        } else if (strName.equalsIgnoreCase("My Creation")) {
            goToCreationDownload(0);
            CommonUtils.showInterStitialAdsByType(HomeActivity.this, 5);
        } else if (strName.equalsIgnoreCase("My Download")) {
            goToCreationDownload(1);
            CommonUtils.showInterStitialAdsByType(HomeActivity.this, 5);
        } else if (strName.equalsIgnoreCase("Feedback")) {
            Intent feedbackActivity = new Intent(HomeActivity.this, FeedbackActivity.class);
            startActivity(feedbackActivity);
        } else if (strName.equalsIgnoreCase("Rate us")) {
            rateusOpen();
        } else if (strName.equalsIgnoreCase("Share App")) {
            shareAppOpen();
        } else if (strName.equalsIgnoreCase("More Apps")) {
            moreAppOpen();
        } else if (strName.equalsIgnoreCase("Follow Us")) {
            followInsta();
        } else if (strName.equalsIgnoreCase("Privacy Policy")) {
            // Opens the in-app web view with a URL constant from CommonUtils and uses the menu
            // label as its title.
            Intent webViewActivity = new Intent(HomeActivity.this, WebViewActivity.class);
            webViewActivity.putExtra("webUrl", CommonUtils.URL_PRIVACY_POLICY);
            webViewActivity.putExtra("title", strName);
            startActivity(webViewActivity);
        } else if (strName.equalsIgnoreCase("Terms And Condition")) {
            Intent webViewActivity = new Intent(HomeActivity.this, WebViewActivity.class);
            webViewActivity.putExtra("webUrl", CommonUtils.URL_TERMS_CONDITION);
            webViewActivity.putExtra("title", strName);
            startActivity(webViewActivity);
        } else if (strName.equalsIgnoreCase("Clear Cache Memory")) {
            alertClearCache();
        }
    }

    /**
     * Confirmation dialog that reuses the delete-status layout with its icon and texts replaced.
     * Cancel only dismisses it.
     */
    private void alertClearCache() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_delete_status);
        final Button btnCancel = dialog.findViewById(R.id.btnCancelD);
        final Button btnSubmit = dialog.findViewById(R.id.btnSubmitD);
        final TextView tvHeading = dialog.findViewById(R.id.tvHeadingD);
        final TextView tvTitle = dialog.findViewById(R.id.tvTitleD);


        ImageView ivIcon = dialog.findViewById(R.id.ivIconD);
        ivIcon.setImageResource(R.drawable.ic_clear_refresh);
        tvHeading.setText("Clear Cache");
        tvTitle.setText("Do you want to clear all cache?");
        btnSubmit.setText("Clear");


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the deletion calls run. The success toast waits
                // 1000 ms on a Handler bound to the main thread, because the click runs on that
                // thread.
                dialog.dismiss();
                CommonUtils.deleteFolderData(HomeActivity.this, true);
                SdkEntry.clearCache();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.clear_success));
                    }
                }, 1000);
            }
        });
        dialog.show();
    }

    private void clearLocalCache() {
        FileUtils.deleteQuietly(getCacheDir());
        try {
            FileUtils.deleteDirectory(getCacheDir());
            Log.e("getCacheDir", getCacheDir() + "<<<");

            boolean isdel = deleteDir(getCacheDir());
            Log.e("isdel", "" + isdel + "<<<");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes depth-first and stops at the first child that fails, returning false. A plain file
     * is deleted directly, and a null or missing path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) return false;
            }
            return dir.delete();
        } else return dir != null && dir.isFile() && dir.delete();
    }

    /**
     * Sends the share text as a plain ACTION_SEND intent, with no chooser wrapped around it.
     */
    private void shareAppOpen() {
        String shareBody = CommonUtils.getShareText(this);
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);
    }

    /**
     * First tries the store app's market scheme. If no app can handle it, startActivity throws and
     * the web store page for the same package id opens instead.
     */
    private void rateusOpen() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));

        }
    }

    /**
     * Same two-step fallback as rateusOpen(), but it searches the store for a publisher name
     * instead of this package.
     */
    private void moreAppOpen() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + "Sample+Publisher")));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:" + "Sample+Publisher")));
        }
    }

    /**
     * Any exception, including the case where no app handles the link, is swallowed.
     */
    private void followInsta() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/sample_status/")));
        } catch (Exception e) {
        }
    }

    /**
     * Needs toolbar and tvVersion from init(). syncState() runs after the listener is added, so
     * the toggle icon matches the drawer's current open or closed state.
     */
    private void setupToolbarDrawer() {
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Replaces the toggle's default indicator with the app's own menu icon.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_vc);
        tvVersion.setText("Version 1.0.19");
    }

    /**
     * Closes the start drawer only when it is open, so calling it after a result with the drawer
     * closed is harmless.
     */
    private void closeDrawerMenu() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }


    /**
     * Fetches categories on the callback thread Retrofit uses. On success the list is replaced
     * wholesale and sorted ascending by cOrder. On failure nothing changes, which leaves
     * refreshCategory() able to retry.
     */
    private void getAllCategory() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<CategoryWallResponse> call = apiInterface.getCategoryVideo();
        call.enqueue(new Callback<CategoryWallResponse>() {
            @Override
            public void onResponse(Call<CategoryWallResponse> call, Response<CategoryWallResponse> response) {
                if (response.isSuccessful()) {
                    // Concatenating with "" turns a null result into the text "null". A missing
                    // result therefore just fails the check instead of throwing.
                    if (("" + response.body().getResult()).equalsIgnoreCase("success")) {
                        List<CategoryItem> items = response.body().getCategory();
                        // The list is cleared before it is refilled, so a repeat call never
                        // duplicates entries.
                        listCategory.clear();
                        if (items != null) {
                            // Sorts by cOrder in ascending order. Orders 3, 1, 2 end up as 1, 2, 3
                            // in the strip.
                            Collections.sort(items, new CompareCategoryOrderLH());
                            listCategory.addAll(items);
                        }

                    }
                }
                // Runs for every HTTP response, including unsuccessful ones, but not when the call
                // fails outright.
                categoryHomeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<CategoryWallResponse> call, Throwable t) {

            }
        });
    }


    /**
     * Back first closes an open drawer. Otherwise it shows the exit dialog instead of finishing,
     * so the activity ends only through that dialog's Exit button.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawerMenu();
        } else {
            dialogExit.show();
        }
    }

    /**
     * Expands the collapsing app bar with animation. The filter and go-top actions pair it with
     * VideoFragment.goToTopList().
     */
    public void gotoTop() {
        app_bar.setExpanded(true, true);
    }

    private void initClearCache() {
        SdkEntry.getCacheSize();
        MyGlideModule.getGlideCacheSize(this);
    }

    private void exportDemoResource() {
        initClearCache();
    }

    /**
     * The default argument is evaluated first, so configData is already non-null when
     * restoreObject runs. Its return value then replaces the field.
     */
    private void restoreConfigInstanceState() {
        configData = SdkService.restoreObject(
                getSharedPreferences("fenneZo", MODE_PRIVATE),
                "CONFIG_DATA",
                initAndGetConfigData(),
                ConfigData.CREATOR);
    }

    /**
     * Creates the default ConfigData lazily and returns the field itself. Callers share one
     * instance.
     */
    private ConfigData initAndGetConfigData() {
        if (configData == null) {
            configData = new ConfigData();
        }
        return configData;
    }

    /**
     * Restores the saved config and, depending on where the app's custom path points, runs
     * exportDemoResource(). It then passes the config to the overload that builds and installs the
     * UIConfiguration.
     */
    private void initEditorUIAndExportConfig() {

        AppImpl appImpl = (AppImpl) getApplication();
        String strCurrentDirectory = appImpl.getCustomPath();
        // Reads ConfigData from the "fenneZo" preferences under "CONFIG_DATA".
        // initAndGetConfigData() supplies the default when nothing is stored.
        restoreConfigInstanceState();

        // When CoreUtils.hasM() is true, the export step runs only if the custom path starts with
        // the parent of the external cache directory, which is the app's own external folder.
        // Otherwise it always runs.
        if (CoreUtils.hasM()) {
            File file = getExternalCacheDir();
            if (file != null) {
                file = file.getParentFile();
                if (file != null && strCurrentDirectory.startsWith(file.getAbsolutePath())) {
                    exportDemoResource();
                }
            }

        } else {
            exportDemoResource();
        }
        // Guarantees configData is non-null before the overload reads its fields, whatever
        // restoreObject returned.
        initAndGetConfigData();
        initEditorUIAndExportConfig(configData);
    }

    /**
     * Maps each ConfigData flag onto the matching builder switch. TRANSITION is forced on no
     * matter what the config says. The finished configuration goes to the SdkService only when
     * BaseSdkEntry returns one.
     */
    private void initEditorUIAndExportConfig(ConfigData configData) {

        UIConfiguration.Builder builder = new UIConfiguration.Builder()
                .enableCollage(configData.enableCollage)
                .enableCover(configData.enableCover)
                .enableGraffiti(configData.enableGraffiti)
                .enableSoundEffect(configData.enableSoundEffect)
                .enableDewatermark(configData.enableDewatermark)
                .enableDraft(configData.enableDraft)
                .enableWizard(configData.enableWizard)
                .enableAutoRepeat(configData.enableAutoRepeat)
                .setVoiceLayoutType(configData.voiceLayoutType)
                .setAlbumSupportFormat(configData.albumSupportFormatType)
                .setVideoProportion(configData.videoProportionType)
                .setMediaCountLimit(configData.albumMediaCountLimit)
                .enableAlbumCamera(configData.enableAlbumCamera)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SOUNDTRACK, configData.enableSoundTrack)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.DUBBING, configData.enableDubbing)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SOUND, configData.enableSound)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.MUSIC_MANY, configData.enableMusicMany)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.FILTER, configData.enableFilter)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.TITLING, configData.enableTitling)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SPECIAL_EFFECTS, configData.enableSpecialEffects)
                .setEffectUrl(ConfigData.APP_DATA)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.EFFECTS, configData.enableEffects)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.CLIP_EDITING, configData.enableClipEditing)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.IMAGE_DURATION_CONTROL, configData.enableImageDuration)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.EDIT, configData.enableEdit)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.TRIM, configData.enableTrim)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.VIDEO_SPEED_CONTROL, configData.enableVideoSpeed)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.SPLIT, configData.enableSplit)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.COPY, configData.enableCopy)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.PROPORTION, configData.enableProportion)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.SORT, configData.enableSort)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.TEXT, configData.enableText)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.REVERSE, configData.enableReverse)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.VOLUME, configData.enableVolume)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.ROTATE, configData.enaRotate)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.FLIPVERTICAL, configData.enaFlipVertical)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.FLIPHORIZONTAL, configData.enaFlipHorizontal)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.TRANSITION, true);


        initThridServer(builder, configData);

        // The sound and resource-type endpoints share ConfigData.TYPE_URL. The AE and effect URLs
        // both use ConfigData.APP_DATA.
        builder.setSoundUrl(ConfigData.TYPE_URL, ConfigData.SOUND_URL);
        builder.setResouceTypeUrl(ConfigData.TYPE_URL);
        builder.setAEUrl(ConfigData.APP_DATA);

        // The last two options are applied just before get(), on the same builder that
        // initThridServer received.
        UIConfiguration configuration = builder
                .enableLocalMusic(configData.enableLocalMusic)
                .enableTitlingAndSpecialEffectOuter(configData.enableTitlingAndSpecialEffectOuter)
                .get();


        // If no service is available yet, the configuration is dropped silently and nothing is
        // installed.
        SdkService service = BaseSdkEntry.getSdkService();
        if (service != null) {
            service.initConfiguration(createExport(configData, true), configuration);
        }
    }

    /**
     * Search and explore open different screens with different extras: "from" is 1 with an empty
     * type for search, and 0 with "Latest" for explore.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCreation:
                optionPopup();
                break;
            case R.id.ivSearch:
                Intent detailActivity = new Intent(HomeActivity.this, SearchExplorebyTypeActivity.class);
                detailActivity.putExtra("from", 1);
                detailActivity.putExtra("typeVideo", "");
                startActivity(detailActivity);
                break;
            case R.id.llExplore:
                Intent explore = new Intent(HomeActivity.this, ExploreActivity.class);
                explore.putExtra("from", 0);
                explore.putExtra("typeVideo", "Latest");
                startActivity(explore);
                break;
            case R.id.tvFilter:
                openFilterDialog();
                break;
            case R.id.ivGoTop:
                // The only page is a VideoFragment. Any cast or lookup exception is ignored, so a
                // failure leaves both the list and the app bar where they were.
                try {
                    int pPos = viewPager.getCurrentItem();
                    VideoFragment videoFragment = (VideoFragment) pagerMenuAdapter.getItem(pPos);
                    videoFragment.goToTopList();
                    gotoTop();
                } catch (Exception e) {
                }
                break;
            case R.id.ivRate:
                showRateDialog();
                break;
            case R.id.ivWhatsappV:
                checkPermissionsAndRedirectToWhatsApp();
                break;
            case R.id.llFacecook:
                followUrl("https://www.facebook.com");
                break;
            case R.id.llTelegram:
                followUrl("https://t.me/sample_app");
                break;
            case R.id.llInstagram:
                followUrl("https://www.instagram.com/sample_app/");
                break;
        }
    }

    /**
     * Opens the link in whatever app handles ACTION_VIEW for it.
     */
    private void followUrl(String strL) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strL)));
    }

    private void optionPopup() {
        PopupMenu popup = new PopupMenu(this, ivCreation);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.menu_video_option, popup.getMenu());
        //adding click listener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                item.getItemId();
                return true;
            }
        });
        //displaying the popup
        popup.show();
    }

    /**
     * iFrom picks the tab inside MyCreationActivity: 0 for creations and 1 for downloads. It is
     * started for a result so the drawer can close on return.
     */
    private void goToCreationDownload(int iFrom) {
        Intent myCreationAct = new Intent(HomeActivity.this, MyCreationActivity.class);
        myCreationAct.putExtra("from", iFrom);
        startActivityForResult(myCreationAct, REQUEST_START_CREATE);
    }

    /**
     * Builds a new bottom sheet on each opening. Its adapters start from the saved SELECTED_*
     * indices, so tapping an option changes only the adapter's selection until Save copies it
     * back. Closing the sheet discards those taps.
     */
    private void openFilterDialog() {
        // Gives this opening its own single chance at the Reset reload.
        isDataReseted = false;
        final View viewlayout = getLayoutInflater().inflate(R.layout.dialog_filter_video_new, null);

        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme);
        dialog.setContentView(viewlayout);
        final ImageView ivCloseFilter = viewlayout.findViewById(R.id.ivCloseFilter);
        final Button btnSave = viewlayout.findViewById(R.id.btnSaveFilter);
        final Button btnReset = viewlayout.findViewById(R.id.btnReset);
        final RecyclerView rvCategoryFilter = viewlayout.findViewById(R.id.rvCategoryFilter);
        final RecyclerView rvImage = viewlayout.findViewById(R.id.rvImage);

        final FilterVideoNumberAdapter adpterImage = new FilterVideoNumberAdapter(this, listFilterImageNo);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvImage.setLayoutManager(linearLayoutManager1);
        // Preselects and scrolls to the saved index. For example, a saved 7 opens with "7"
        // highlighted and in view.
        adpterImage.selectFilter(SELECTED_IMAGE_FILTER);
        rvImage.setAdapter(adpterImage);
        linearLayoutManager1.scrollToPosition(SELECTED_IMAGE_FILTER);

        // The tags wrap into rows, left-aligned, instead of scrolling in a single line.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvCategoryFilter.setLayoutManager(layoutManager);

        rvCategoryFilter.setLayoutManager(layoutManager);
        final TagsVideoAdapter adapterTags = new TagsVideoAdapter(this, listFilterTagsSearch);
        adapterTags.selectFilter(SELECTED_CATEGORY_FILTER);
        rvCategoryFilter.setAdapter(adapterTags);

        rvCategoryFilter.addOnItemTouchListener(new RecyclerTouchListener(this, rvCategoryFilter, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Tag taps update only the adapter's selection. SELECTED_CATEGORY_FILTER changes
                // only when Save is pressed.
                adapterTags.selectFilter(position);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        rvImage.addOnItemTouchListener(new RecyclerTouchListener(this, rvImage, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Like the category strip, the touch installs a click listener on llContain, and
                // that listener records the position.
                LinearLayout linearLayout = view.findViewById(R.id.llContain);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adpterImage.selectFilter(position);
                    }
                });
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        ivCloseFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter selections become the saved indices first, so setIsFilterApplied()
                // and setFilter() both see the new values.
                SELECTED_IMAGE_FILTER = adpterImage.getSelectFilter();
                SELECTED_CATEGORY_FILTER = adapterTags.getSelectFilter();
                setIsFilterApplied();
                dialog.dismiss();
                String selectedCategotyF = "";
                // An index past the end of the tag list sends an empty category instead of
                // throwing. With 5 tags, index 5 gives "".
                if (SELECTED_CATEGORY_FILTER < listFilterTagsSearch.size())
                    selectedCategotyF = listFilterTagsSearch.get(SELECTED_CATEGORY_FILTER);
                setFilter(selectedCategotyF, SELECTED_IMAGE_FILTER);

                // After filtering, the list is scrolled to the top and the app bar is expanded.
                int pPos = viewPager.getCurrentItem();
                VideoFragment videoFragment = (VideoFragment) pagerMenuAdapter.getItem(pPos);
                videoFragment.goToTopList();
                gotoTop();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset takes effect immediately without Save. It zeroes every index, refreshes
                // both adapters and hides the marker.
                SELECTED_SIZE_FILTER = 0;
                SELECTED_IMAGE_FILTER = 0;
                SELECTED_CATEGORY_FILTER = 0;
                adpterImage.selectFilter(SELECTED_IMAGE_FILTER);
                adapterTags.selectFilter(SELECTED_CATEGORY_FILTER);
                setIsFilterApplied();
                // Guarded by isDataReseted, so setFilter("", 0) fires at most once for each
                // opening of the sheet.
                if (!isDataReseted) {
                    isDataReseted = true;
                    setFilter("", SELECTED_IMAGE_FILTER);
                }
                gotoTop();
                int pPos = viewPager.getCurrentItem();
                VideoFragment videoFragment = (VideoFragment) pagerMenuAdapter.getItem(pPos);
                videoFragment.goToTopList();
                gotoTop();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Passes the category text and the image-count index to whichever page is current, which is
     * always the single VideoFragment.
     */
    private void setFilter(String selectedCategotyF, int selected_image_filter) {
        int pPos = viewPager.getCurrentItem();
        VideoFragment videoFragment = (VideoFragment) pagerMenuAdapter.getItem(pPos);
        videoFragment.setFilter(selectedCategotyF, selected_image_filter);
    }

    /**
     * Shows the marker when either saved index is above 0. For example, image 0 with category 2
     * shows it, and both at 0 hide it.
     */
    private void setIsFilterApplied() {
        if (SELECTED_IMAGE_FILTER > 0 || SELECTED_CATEGORY_FILTER > 0) {
            ivFilterApply.setVisibility(View.VISIBLE);
        } else {
            ivFilterApply.setVisibility(View.GONE);
        }
    }

    /**
     * Non-cancelable, so outside taps and back presses do not close it. Only Cancel, Exit or the
     * rate link dismiss it.
     */
    private void initExitDialog() {
        dialogExit = new Dialog(this);
        dialogExit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogExit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogExit.setContentView(R.layout.dialog_exit);
        dialogExit.setCancelable(false);
        final Button btnCancel = dialogExit.findViewById(R.id.btnCancelD);
        final Button btnExit = dialogExit.findViewById(R.id.btnExitD);
        final TextView tvRateUs = dialogExit.findViewById(R.id.tvRateUsD);
        String msgReview = getResources().getString(R.string.msg_review);
        String lblRateNow = getResources().getString(R.string.lbl_rate_now);
        // The clickable range starts one character past the message, which skips the space. A
        // 9-character message puts "rate now" at positions 10 to 10 plus its length.
        SpannableString spannableString = new SpannableString(msgReview + " " + lblRateNow);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                rateusOpen();
                dialogExit.dismiss();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // Only the "rate now" part after the separating space is clickable
        spannableString.setSpan(clickableSpan, msgReview.length() + 1, msgReview.length() + 1 + lblRateNow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRateUs.setText(spannableString);
        tvRateUs.setMovementMethod(LinkMovementMethod.getInstance());
        tvRateUs.setHighlightColor(Color.TRANSPARENT);
        FrameLayout frameLayout = dialogExit.findViewById(R.id.fl_adplaceholder);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExit.dismiss();
            }
        });

        // Exit dismisses the dialog before finish(), so the window is gone before the activity
        // ends.
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExit.dismiss();
                finish();
            }
        });
    }

    /**
     * Non-cancelable prompt. Submit opens the store page through rateusOpen(), and Cancel only
     * dismisses it.
     */
    private void showRateDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_rate_us);
        dialog.setCancelable(false);

        ImageView ivIcon = dialog.findViewById(R.id.ivIconD);
        TextView tvHeading = dialog.findViewById(R.id.tvHeadingD);
        TextView tvTitle = dialog.findViewById(R.id.tvTitleD);
        final Button btnCancel = dialog.findViewById(R.id.btnCancelD);
        final Button btnSubmit = dialog.findViewById(R.id.btnSubmitD);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                rateusOpen();
            }
        });
        dialog.show();
    }

    /**
     * Reached only on Android R and above, from checkPermissionsAndRedirectToWhatsApp(). The
     * Submit button builds a document URI pointing inside the primary volume and opens the folder
     * picker there.
     */
    private void showPermissionWhatsappDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_whatspp_acceess);
        dialog.setCancelable(false);
        final Button btnCancel = dialog.findViewById(R.id.btnCancelD);
        final Button btnSubmit = dialog.findViewById(R.id.btnSubmitD);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Takes the initial URI the system would use for a tree pick on the primary
                // volume. It swaps its "/root/" segment for "/document/" and appends an encoded
                // path, where %3A stands for ":" and each "/" becomes %2F. So ".../root/primary"
                // becomes ".../document/primary%3AAndroid%2Fmedia%2F...".
                StorageManager sm = (StorageManager) getSystemService(STORAGE_SERVICE);
                StorageVolume volume = sm.getPrimaryStorageVolume();
                Intent intent = volume.createOpenDocumentTreeIntent();
                String scheme = ((Uri) intent.getParcelableExtra("android.provider.extra.INITIAL_URI")).toString();
                scheme = scheme.replace("/root/", "/document/");
                scheme += "%3A" + "Android/media/com.whatsapp/WhatsApp/Media/.Statuses".replace("/", "%2F");
                Uri uri = Uri.parse(scheme);
                Environment.getExternalStorageDirectory().getAbsolutePath();
                // Open the SAF picker at the Statuses folder so the user can grant access to it
                final Intent intentt = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                intentt.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                // Asks for a persistable read/write grant, so the tree can be reused after a
                // restart through takePersistableUriPermission in onActivityResult.
                intentt.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intentt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The chosen tree comes back through onActivityResult with request code 543.
                startActivityForResult(intentt, REQUEST_PERMISSIONS_CODE_TREE_WHATSAPP);
            }
        });
        dialog.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("RESTART", "<<<<<<<<<<<<<<<<<<<RESTART>>>");
    }

    /**
     * The creation screens and the tree picker report back here, and each is recognised by its
     * request code. A cancelled pick or a non-OK result does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_START_CREATE) {
            if (resultCode == Activity.RESULT_OK) {
                closeDrawerMenu();
            }
        } else if (requestCode == REQUEST_PERMISSIONS_CODE_TREE_WHATSAPP) {
            if (resultCode == Activity.RESULT_OK) {
                // Only on R and above is the picked tree persisted and stored. Below R, storage
                // access goes through runtime permissions instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Uri treeUri = data.getData();
                    // Taking the persistable permission keeps access to the tree across restarts.
                    // Its URI is then saved under "tree_whats" for
                    // checkPermissionsAndRedirectToWhatsApp().
                    grantUriPermission(getPackageName(), treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Pref.setStringValue(this, "tree_whats", treeUri.toString());
                    redirectToStatus();
                }
            }
        }
    }

    /**
     * On R and above, access depends on the tree URI stored under "tree_whats". Without a valid
     * grant, the dialog starts a new pick. Below R, the storage permissions decide, and they are
     * requested with code 542 when missing.
     */
    private void checkPermissionsAndRedirectToWhatsApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Defaults to an empty URI string, which AppUtils.arePermissionsGranted then checks
            // like any other value.
            String userPermissionUri = Pref.getStringValue(this, "tree_whats", "");
            boolean isGranted = AppUtils.arePermissionsGranted(this, userPermissionUri);
            if (isGranted) {
                redirectToStatus();
            } else {
                showPermissionWhatsappDialog();
            }
        } else {
            if (AppUtils.CheckStoragePermission(this)) {
                redirectToStatus();
            } else {
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_CODE_STORAGE_WHATSAPP);
            }

        }
    }

    /**
     * Only called after access has been confirmed or just granted.
     */
    private void redirectToStatus() {
        startActivity(new Intent(HomeActivity.this, WhatsStatusDownloadPagerActivity.class));
    }

    public void onBottomHideShow(boolean isShow) {
    }

    /**
     * Inner comparator used by getAllCategory() to order the strip by cOrder.
     */
    public class CompareCategoryOrderLH implements Comparator<CategoryItem> {

        @Override
        public int compare(CategoryItem first, CategoryItem sec) {
            // Integer.compare gives ascending order without the overflow that subtracting two
            // large orders could cause.
            return Integer.compare(first.getcOrder(), sec.getcOrder());
        }
    }


}
