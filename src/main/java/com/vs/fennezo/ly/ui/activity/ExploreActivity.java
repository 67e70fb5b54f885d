/*
 * Hosts an explore screen built from three sources: a fixed grid of editing tools, a grid of video
 * categories fetched with Retrofit, and a horizontal row of popular wallpapers from a second API
 * client. Categories flagged as banners also fill an auto-advancing pager. Tapping a tool
 * configures the editing SDK through UIConfiguration and opens its album picker under a request
 * code. onActivityResult handles the status-folder and screen-record codes itself and passes every
 * other code to handlers kept in a SparseArray by request code. The status tool needs storage
 * access: runtime permissions below API 30, and from API 30 a document-tree grant whose URI is
 * saved in preferences.
 */
package com.vs.fennezo.ly.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vecore.exception.InvalidArgumentException;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.SdkService;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.fennezo.wallpaper.activity.HomeWallActivity;
import com.fennezo.wallpaper.adapter.WallRowAdapter;
import com.fennezo.wallpaper.model.images.HitsItem;
import com.fennezo.wallpaper.model.images.WallResponse;
import com.fennezo.wallpaper.utils.ConfigWall;
import com.vs.fennezo.ly.FunctionHandlerHome;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.Retrofit.ApiClient;
import com.vs.fennezo.ly.Retrofit.ApiInterface;
import com.vs.fennezo.ly.adapter.BannerViewPagerAdapter;
import com.vs.fennezo.ly.adapter.ExploreCategoryAdapter;
import com.vs.fennezo.ly.dialog.ConfigData;
import com.vs.fennezo.ly.model.category.CategoryItem;
import com.vs.fennezo.ly.model.category.CategoryWallResponse;
import com.vs.fennezo.ly.ui.activity.status.WhatsStatusDownloadPagerActivity;
import com.vs.fennezo.ly.utils.AppUtils;
import com.fennezo.wallpaper.utils.GridSpacingItemDecoration;
import com.vs.fennezo.ly.utils.Pref;
import com.vs.fennezo.ly.utils.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExploreActivity extends BaseAppCompatActivity {
    Toolbar toolbar;
    FrameLayout adContainerView;
    RecyclerView rvExplore;
    RecyclerView rvMoment;
    ProgressBar pBarMoments;
    ViewPager pagerWall;
    TabLayout tabIndicator;
    RecyclerView rvWallpaper;
    TextView tvMoreWallpaper;
    ProgressBar pBarWall;
    WallRowAdapter adapterWallRow;
    ExploreCategoryAdapter adapterExplore;
    ExploreCategoryAdapter adapterMoment;
    /**
     * Maps request codes to result handlers. It is created lazily by
     * registerActivityResultHandler, and onActivityResult looks codes up here when they are not
     * handled directly.
     */
    private SparseArray<ActivityResultHandler> mRegisteredActivityResultHandlers;
    /**
     * Passed to createExport before each SDK launch, so it must be non-null by the time a tool is
     * tapped.
     */
    private ConfigData configData;

    /**
     * Request code handed to SdkEntry.splice by the splice result handler. Results sent back under
     * it go through the handler registry.
     */
    public static final int EDIT_REQUEST_CODE = 102;
    /**
     * Request code of the multi-select album opened by onSpliceClick. Its result is routed to
     * albumSpliceImageResultHandler.
     */
    private final int ALBUM_SPLICE_REQUEST_CODE = 1022;
    //for whatsapp permission
    private static final int REQUEST_PERMISSIONS_CODE_STORAGE_WHATSAPP = 111;
    /**
     * Request code of the document-tree picker. Its result stores the granted folder URI that
     * checkPermissionsAndRedirect tests on API 30 and above.
     */
    private static final int REQUEST_PERMISSIONS_CODE_TREE_WHATSAPP = 112;
    /**
     * Request code for screen recording. A RESULT_OK under it closes this activity.
     */
    private final int RC_SCREEN_RECORD = 117;//for screen record status
    /**
     * Holds only the most recently created banner timer, which is the one onDestroy cancels.
     */
    Timer timer;
    /**
     * Reset to 0 when the banner wraps from its last page to its first.
     */
    int currentPage = 0;
    final long DELAY_MS = 500;
    /**
     * Used as both the first delay and the repeat interval, so the banner first advances 10000 ms
     * after it is set up.
     */
    final long PERIOD_MS = 10000;
    /**
     * Filled from listMoment in setupBanner. The pager's click handler indexes into it, so it must
     * stay in step with the adapter built from it.
     */
    List<CategoryItem> listBanner = new ArrayList<>();
    /**
     * Each list is cleared and refilled in place, followed by a notifyDataSetChanged on its
     * adapter.
     */
    List<CategoryItem> listExplore = new ArrayList<>();
    List<CategoryItem> listMoment = new ArrayList<>();
    List<HitsItem> listDataW = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run after setContentView because it looks up views in this layout.
        setContentView(R.layout.activity_explore);

        init();
        // Restores the saved config from the "fenneZo" preferences under "CONFIG_DATA".
        // initAndGetConfigData supplies the default, so configData is set before any tool reads
        // it.
        restoreConfigInstanceState();
        // Calling this again after the restore guarantees configData is non-null even if
        // restoreObject returned null.
        initAndGetConfigData();
        registerAllResultHandlers();
        // Runs after init, because the ad container view it fills is looked up there.
        CommonUtils.loadBannerAds(this, adContainerView, 1);

    }

    private void restoreConfigInstanceState() {
        final SharedPreferences sharedPreferences = getSharedPreferences("fenneZo", Context.MODE_PRIVATE);
        // Passes the current or newly created ConfigData as the fallback, so a missing or
        // unreadable saved entry still yields a usable object.
        configData = SdkService.restoreObject(sharedPreferences, "CONFIG_DATA", initAndGetConfigData(),
                ConfigData.CREATOR);
    }

    private ConfigData initAndGetConfigData() {
        // Lazily creates the config, so repeated calls return the same instance instead of
        // replacing it.
        if (null == configData) {
            configData = new ConfigData();
        }
        return configData;
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        adContainerView = findViewById(R.id.adContainerView);
        rvExplore = findViewById(R.id.rvExplore);
        rvMoment = findViewById(R.id.rvMoment);
        pBarMoments = findViewById(R.id.pBarMoments);
        pagerWall = findViewById(R.id.pagerWall);
        tabIndicator = findViewById(R.id.tabIndicator);
        rvWallpaper = findViewById(R.id.rvWallpaper);
        tvMoreWallpaper = findViewById(R.id.tvMoreWallpaper);
        pBarWall = findViewById(R.id.pBarWall);
        setToolbar(toolbar, "", true);
        adapterExplore = new ExploreCategoryAdapter(this, listExplore);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        rvExplore.setLayoutManager(mLayoutManager);
        // Three columns with 10 dp gaps. The false flag is passed straight to
        // GridSpacingItemDecoration.
        rvExplore.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(10), false));
        // Nested scrolling is turned off so the grid scrolls with its enclosing scroll container
        // rather than on its own.
        rvExplore.setNestedScrollingEnabled(false);
        rvExplore.setAdapter(adapterExplore);

        adapterMoment = new ExploreCategoryAdapter(this, listMoment);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        rvMoment.setLayoutManager(layoutManager);
        rvMoment.addItemDecoration(new GridSpacingItemDecoration(4, dpToPx(10), false));
        rvMoment.setNestedScrollingEnabled(false);
        rvMoment.setAdapter(adapterMoment);

        //for wall
        adapterWallRow = new WallRowAdapter(this, listDataW);
        // Horizontal, not reversed, so wallpapers scroll sideways in the order they were added.
        LinearLayoutManager layoutManagerW = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvWallpaper.setLayoutManager(layoutManagerW);
        rvWallpaper.setAdapter(adapterWallRow);

        tvMoreWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //goto wallpaperHome
                Intent intent = new Intent(ExploreActivity.this, HomeWallActivity.class);
                ExploreActivity.this.startActivity(intent);
            }
        });

        // The three loaders start only after every adapter is attached, because their callbacks
        // call notifyDataSetChanged on those adapters.
        getAllCategoryMoments();
        getAllExplore();
        getWallpaperRow();
        listener();

    }

    private void getAllExplore() {
        listExplore.clear();
        // The display names double as action keys: the click listener compares them
        // case-insensitively, so renaming an entry here also changes which branch it reaches. The
        // -1 values fill the id fields that tools do not use.
        listExplore.add(new CategoryItem(true, R.drawable.ic_whatsapp_e, "Status Saver", -1, -1));
        listExplore.add(new CategoryItem(true, R.drawable.ic_crop_e, "Video Crop", -1, -1));
        listExplore.add(new CategoryItem(true, R.drawable.ic_trim_e, "Video Trim", -1, -1));

        adapterExplore.notifyDataSetChanged();
    }

    private void listener() {
        rvMoment.addOnItemTouchListener(new RecyclerTouchListener(this, rvMoment, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(ExploreActivity.this, VideoListByTypeActivity.class);
                // Passes the tapped category's id and name. Concatenating with an empty string
                // turns a null name into the text "null" instead of a null extra.
                intent.putExtra("cId", listMoment.get(position).getcId());
                intent.putExtra("cName", listMoment.get(position).getcName() + "");
                ExploreActivity.this.startActivity(intent);


            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        rvExplore.addOnItemTouchListener(new RecyclerTouchListener(this, rvExplore, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Runs before the name match, so every tool launch starts with the watermark path
                // flag set to false.
                CommonUtils.setWaterMarkPath(false);
                if (listExplore.get(position).getcName().equalsIgnoreCase("Status Saver")) {
                    checkPermissionsAndRedirect();
                } else if (listExplore.get(position).getcName().equalsIgnoreCase("Video Crop")) {
                    // One-file selection under request code 2001. The result returns to
                    // onActivityResult and is handled only if a handler is registered for that
                    // code.
                    onAloneFun(2001);

                } else if (listExplore.get(position).getcName().equalsIgnoreCase("Video Trim")) {
                    onAloneFun(2009);

                } else if (listExplore.get(position).getcName().equalsIgnoreCase("HD Wallpaper")) {
                    Activity activity = ExploreActivity.this;
                    Intent intent = new Intent(ExploreActivity.this, HomeWallActivity.class);
                    ExploreActivity.this.startActivity(intent);
                } else if (listExplore.get(position).getcName().equalsIgnoreCase("Slide Show")) {
                    // Sets the font, resource-type and transition URLs from ConfigData constants
                    // before initialising the SDK, then opens the album with its own request code
                    // 2006.
                    UIConfiguration.Builder builder = new UIConfiguration.Builder();
                    builder.setFontUrl(ConfigData.APP_DATA);
                    builder.setResouceTypeUrl(ConfigData.TYPE_URL);
                    builder.setTransitionUrl(ConfigData.APP_DATA);
                    BaseSdkEntry.getSdkService().initConfiguration(createExport(configData, false), builder.get());
                    SdkEntry.openAlbum(ExploreActivity.this, 2, 0, 2006);
                } else if (listExplore.get(position).getcName().equalsIgnoreCase("Video Collage")) {
                    onSpliceClick();

                } else if (listExplore.get(position).getcName().equalsIgnoreCase("Video to Mp3")) {
                    onAloneFun(2020);

                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Every wallpaper tap opens the same wallpaper home screen; the position is not used.
        adapterWallRow.OnItemSelectListener(new WallRowAdapter.OnItemClickListener() {
            @Override
            public void onItemClickd(int position) {
                //goto wallpaperHome
                Intent intent = new Intent(ExploreActivity.this, HomeWallActivity.class);
                ExploreActivity.this.startActivity(intent);
            }
        });
    }

    private void showPermissionWhatsappDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_whatspp_acceess);
        // Cannot be dismissed by tapping outside or pressing back, so the user must pick Cancel or
        // the grant button.
        dialog.setCancelable(false);
        Button btnCancel = dialog.findViewById(R.id.btnCancelD);
        Button btnSubmit = dialog.findViewById(R.id.btnSubmitD);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                StorageManager mStorageManager = (StorageManager) getSystemService(STORAGE_SERVICE);
                // Used only to read the primary volume's initial tree URI; a fresh
                // OPEN_DOCUMENT_TREE intent is then built and launched below.
                Intent mIntent = mStorageManager.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
                // Slashes are percent-encoded because the folder path becomes part of a single
                // document id.
                String preString = "Android/media/com.whatsapp/WhatsApp/Media/.Statuses".replace("/", "%2F");
                // Point the tree picker at the WhatsApp statuses folder
                Uri initialUri = Uri.parse(((Uri) mIntent.getParcelableExtra("android.provider.extra.INITIAL_URI")).toString().replace("/root/", "/document/") + "%3A" + preString);
                Environment.getExternalStorageDirectory().getAbsolutePath();
                Intent mIntent1 = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                mIntent1.putExtra("android.provider.extra.INITIAL_URI", initialUri);
                mIntent1.addFlags(64);
                mIntent1.addFlags(3);
                // The chosen tree comes back in onActivityResult under
                // REQUEST_PERMISSIONS_CODE_TREE_WHATSAPP.
                startActivityForResult(mIntent1, REQUEST_PERMISSIONS_CODE_TREE_WHATSAPP);
            }

        });
        dialog.show();
    }


    private void checkPermissionsAndRedirect() {
        // From API 30 the check uses the stored tree URI, which defaults to an empty string until
        // the first grant. Below 30 it uses the classic storage runtime permissions.
        if (Build.VERSION.SDK_INT >= 30) {
            if (AppUtils.arePermissionsGranted(this, Pref.getStringValue(this, "tree_whats", ""))) {
                redirectToStatus();
            } else {
                //open dialog whatsapp
                showPermissionWhatsappDialog();
            }
        } else {//old version
            if (!AppUtils.CheckStoragePermission(this)) {
                List<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                String[] items = new String[permissions.size()];
                permissions.toArray(items);
                // Both storage permissions are requested under code 111. On this path the status
                // screen opens directly only when the permissions are already held.
                ActivityCompat.requestPermissions(this, items, REQUEST_PERMISSIONS_CODE_STORAGE_WHATSAPP);
            } else {
                redirectToStatus();
            }
        }
    }

    private void redirectToStatus() {
        Intent intent = new Intent(this, WhatsStatusDownloadPagerActivity.class);
        startActivity(intent);
    }


    private void getAllCategoryMoments() {
        listMoment.clear();
        pBarMoments.setVisibility(View.VISIBLE);
        // Retrofit's enqueue runs the call in the background and delivers both callbacks on the
        // main thread, so the views can be updated directly in them.
        Call<CategoryWallResponse> call = ApiClient.getClient().create(ApiInterface.class).getCategoryVideo();
        call.enqueue(new Callback<CategoryWallResponse>() {
            @Override
            public void onResponse(Call<CategoryWallResponse> call, Response<CategoryWallResponse> response) {
                pBarMoments.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // Appending an empty string turns a null result into the text "null", which
                    // then fails the "success" test instead of throwing.
                    String res = response.body().getResult() + "";
                    if (res.equalsIgnoreCase("success")) {
                        List<CategoryItem> categoryItemList = response.body().getCategory();
                        if (categoryItemList != null) {
                            // Sorted by ascending order value before adding, so both the grid and
                            // the banner pager follow the server's order field.
                            Collections.sort(categoryItemList, new CompareCategoryOrderLH());
                            listMoment.addAll(categoryItemList);
                        }

                    }
                }
                // The grid is refreshed and the banner rebuilt on every HTTP response, even an
                // unsuccessful one; in that case the banner is built from an empty list.
                adapterMoment.notifyDataSetChanged();
                setupBanner();
            }

            @Override
            public void onFailure(Call<CategoryWallResponse> call, Throwable t) {
                // On a network failure the spinner is hidden, and neither the grid nor the banner
                // is refreshed.
                pBarMoments.setVisibility(View.GONE);

            }
        });
    }

    private void setupBanner() {
        listBanner.clear();
        for (int i = 0; i < listMoment.size(); i++) {
            // Only categories flagged as banners go into the pager. With 5 categories of which 2
            // are flagged, listBanner holds those 2 in sorted order.
            if (listMoment.get(i).isBanner()) {
                listBanner.add(listMoment.get(i));
            }
        }
        BannerViewPagerAdapter adapterPager = new BannerViewPagerAdapter(this, listBanner);
        pagerWall.setAdapter(adapterPager);
        // The true flag makes the tab indicator follow adapter changes, so its dots match the
        // number of banner pages.
        tabIndicator.setupWithViewPager(pagerWall, true);

        adapterPager.setOnItemSelectListener(new BannerViewPagerAdapter.OnItemSelectListener() {
            @Override
            public void onItemClick(int position, int cid) {
                Intent intent = new Intent(ExploreActivity.this, VideoListByTypeActivity.class);
                intent.putExtra("cId", listBanner.get(position).getcId());
                intent.putExtra("cName", listBanner.get(position).getcName() + "");
                ExploreActivity.this.startActivity(intent);
            }
        });

        // With zero or one banner there is nothing to rotate, so no timer is started.
        if (listBanner.size() > 1) {
            // Created on the main thread, so the posted Update runs there even though the Timer
            // fires on its own thread; that is why ViewPager can be changed inside it.
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    // Wraps around at the end. With 3 banners, page 2 goes back to 0 and any other
                    // page moves forward by one, with animation.
                    if (pagerWall.getCurrentItem() == listBanner.size() - 1) {
                        currentPage = 0;
                        pagerWall.setCurrentItem(currentPage, true);
                    } else {
                        pagerWall.setCurrentItem(pagerWall.getCurrentItem() + 1, true);
                    }
                }
            };
            timer = new Timer(); // This will create a new Thread
            timer.schedule(new TimerTask() { // task to be scheduled
                @Override
                public void run() {
                    handler.post(Update);
                    Log.e("timer", "time");
                }
            }, PERIOD_MS, PERIOD_MS);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer thread from posting page changes after the activity is gone.
        // Any exception is swallowed so super.onDestroy still runs.
        try {
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private void onAloneFun(int reqCode) {
        // Defaults to a limit of one file and media type 1.
        onAloneFun(reqCode, 1, 1);
    }

    private void onAloneFun(int reqCode, int limit, final int mediaType) {

        UIConfiguration.Builder builder = new UIConfiguration.Builder();
        builder.setMediaCountLimit(limit);
        // Re-initialises the SDK on every launch, so the media limit set here replaces the one
        // from the previous tool.
        BaseSdkEntry.getSdkService().initConfiguration(createExport(configData, false), builder.get());
        openAlbumVideo(reqCode, mediaType);
    }

    private void openAlbumVideo(final int reqCode, int mediaType) {
        SdkEntry.openAlbum(this, mediaType, reqCode);
    }

    private void onSpliceClick() {
        UIConfiguration.Builder builder = new UIConfiguration.Builder();
        // Allows up to 9 files and enables local music. initThridServer receives a new ConfigData,
        // while createExport uses the activity's configData.
        builder.setMediaCountLimit(9);
        builder.enableLocalMusic(true);
        initThridServer(builder, new ConfigData());
        BaseSdkEntry.getSdkService().initConfiguration(createExport(configData, false), builder.get());
        SdkEntry.openAlbum(this, 2, 0, ALBUM_SPLICE_REQUEST_CODE);
    }


    private FunctionHandlerHome mFunctionHandler;

    private void registerAllResultHandlers() {
        // Must run before handing the array to FunctionHandlerHome: this first registration is
        // what creates mRegisteredActivityResultHandlers, so the next line would otherwise pass
        // null.
        registerActivityResultHandler(ALBUM_SPLICE_REQUEST_CODE, albumSpliceImageResultHandler);
        mFunctionHandler = new FunctionHandlerHome();
        mFunctionHandler.registerActivityResultHandler(mRegisteredActivityResultHandlers);
    }

    private void registerActivityResultHandler(int requestCode, ActivityResultHandler handler) {
        if (null == mRegisteredActivityResultHandlers) {
            mRegisteredActivityResultHandlers = new SparseArray<>();
        }
        // SparseArray.put replaces any existing handler for the same code, so the last
        // registration for a code wins.
        mRegisteredActivityResultHandlers.put(requestCode, handler);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch order: the tree-picker code, then the screen-record code, then the handler
        // registry for every other code.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSIONS_CODE_TREE_WHATSAPP) {
            // The grant is only processed on API 30 and above, which is the only path that
            // launches this picker.
            if (resultCode == RESULT_OK && Build.VERSION.SDK_INT >= 30) {
                Uri mUri = data.getData();
                grantUriPermission(getPackageName(), mUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                // Taking a persistable permission keeps access to the folder after a restart. The
                // URI string is then saved under "tree_whats", where checkPermissionsAndRedirect
                // looks for it on the next tap.
                getContentResolver().takePersistableUriPermission(mUri, takeFlags);
                Pref.setStringValue(this, "tree_whats", mUri.toString());
                redirectToStatus();
            }
        } else if (requestCode == RC_SCREEN_RECORD) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else {
            if (mRegisteredActivityResultHandlers != null) {
                // Codes with no registered handler are ignored.
                ActivityResultHandler handler = mRegisteredActivityResultHandlers.get(requestCode);
                if (handler != null) {
                    handler.onActivityResult(this, resultCode, data);
                }
            }
        }
    }

    private ExploreActivity.ActivityResultHandler albumSpliceImageResultHandler = new ExploreActivity.ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            if (Activity.RESULT_OK == resultCode) {
                ArrayList<String> pathList = data.getStringArrayListExtra("album_result");
                // Splicing starts only when the picker returned at least one path and the first
                // path is non-empty; anything else does nothing.
                if (pathList.size() > 0 && !TextUtils.isEmpty(pathList.get(0))) {
                    try {
                        // Hands all selected paths to the SDK's splice editor under
                        // EDIT_REQUEST_CODE. An InvalidArgumentException from it is only printed,
                        // not shown to the user.
                        SdkEntry.splice(context, pathList, EDIT_REQUEST_CODE);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * The contract for entries in the request-code registry: each receives the activity as its
     * context, plus the raw result code and data.
     */
    public interface ActivityResultHandler {
        void onActivityResult(Context context, int resultCode, Intent data);
    }

    // Sorts categories by ascending order value
    public class CompareCategoryOrderLH implements Comparator<CategoryItem> {
        @Override
        public int compare(CategoryItem first, CategoryItem second) {
            // Integer.compare gives the sign without subtracting, so extreme order values cannot
            // overflow. Because Collections.sort is stable, equal orders keep the server's
            // sequence; orders 3, 1, 2 become 1, 2, 3.
            return Integer.compare(first.getcOrder(), second.getcOrder());
        }
    }

    //get Wallpaper

    private void getWallpaperRow() {
        pBarWall.setVisibility(View.VISIBLE);
        //hit api
        com.fennezo.wallpaper.Retrofit.ApiInterface aPIInterface = com.fennezo.wallpaper.Retrofit.ApiClient.getClient(this)
                .create(com.fennezo.wallpaper.Retrofit.ApiInterface.class);

        // Asks for page 1 of popular, vertical, safe-search photos, ConfigWall.LIMIT_PAGE per
        // page, without the editors-choice filter.
        HashMap<String, Object> queryMap = new HashMap<>();
        queryMap.put("key", ConfigWall.TKN);
        queryMap.put("safesearch", true);
        queryMap.put("orientation", ConfigWall.ORIENTATION_V);
        queryMap.put("image_type", "photo");
        queryMap.put("order", ConfigWall.ORDER_POPULAR);
        queryMap.put("page", 1);
        queryMap.put("per_page", ConfigWall.LIMIT_PAGE);
        queryMap.put("editors_choice", false);

        Call<WallResponse> call = aPIInterface.getWallPapers(queryMap);
        call.enqueue(new Callback<WallResponse>() {
            @Override
            public void onResponse(Call<WallResponse> call, Response<WallResponse> response) {
                pBarWall.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    if (response.body().getHits() != null) {
                        List<HitsItem> hits = response.body().getHits();
                        if (hits.size() > 0) {
                            // Hits are appended without clearing, so the row keeps only one copy
                            // only as long as this loader runs once per activity, as it does from
                            // init.
                            listDataW.addAll(hits);
                        }
                    }
                }
                adapterWallRow.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<WallResponse> call, Throwable t) {
                Log.e("ResErr", t + "");
                // On a network failure the error is logged, the spinner hidden, and the row is
                // left as it was.
                pBarWall.setVisibility(View.GONE);
            }
        });
    }

}
