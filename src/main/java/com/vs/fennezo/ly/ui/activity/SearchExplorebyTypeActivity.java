/*
 * Shows a two-column staggered grid of videos fetched from a server, either for a typed search
 * query (search mode, when the "from" extra is 1) or for a tag picked from a horizontal tag strip
 * (explore mode). init wires the views and listeners and starts the first fetch. Every fetch path
 * (start-up, pull-to-refresh, the search key, a tag tap, the clear button) goes through
 * getAllVideoByType, whose callback fills listWallItem and hands it to setupVideo. setupVideo
 * rebuilds the adapter's list with ads mixed in and rebuilds the list the detail screen opens
 * with. A native ad loads in parallel and reaches the adapter when it arrives, or at the next
 * setupVideo if a fetch is running.
 */
package com.vs.fennezo.ly.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.demo.ae.AEDetailActivity;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.Retrofit.ApiClient;
import com.vs.fennezo.ly.Retrofit.ApiInterface;
import com.vs.fennezo.ly.adapter.TagsVideoAdapter;
import com.vs.fennezo.ly.adapter.VideoHomeAdapter_ADMOB_native;
import com.vs.fennezo.ly.model.video.VideoItem;
import com.vs.fennezo.ly.model.video.VideoResponse;
import com.vs.fennezo.ly.utils.AppUtils;
import com.vs.fennezo.ly.utils.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchExplorebyTypeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    SwipeRefreshLayout swipeLayout;
    TextView tvNo, tvTitleToolbar;


    RecyclerView rvData;
    ImageView ivGoTop, ivclearSearch;

    RecyclerView rvTags;
    LinearLayout llTagsSearch;
    RelativeLayout rlSearch;
    EditText etSearch;

    VideoHomeAdapter_ADMOB_native adapter;
    StaggeredGridLayoutManager layoutManager;
    TagsVideoAdapter adapterTags;
    /**
     * Latest loaded native ad; a newer ad destroys and replaces it, and onDestroy releases it.
     */
    NativeAd nativeAds = null;

    /**
     * Rebuilt by setupVideo from listWallItem; an item click searches it by video id to pick the
     * index the detail screen starts at.
     */
    private List<AETemplateInfo> mListSdk = new ArrayList<>();
    /**
     * True from the start of a fetch until setupVideo runs or the call fails; while true, a
     * freshly loaded ad is not pushed to the adapter and setupVideo applies it instead.
     */
    boolean isLoading = false;

    /**
     * The adapter is bound to this list object, so it is cleared and refilled in place rather than
     * reassigned.
     */
    List<VideoItem> listWallItemADS = new ArrayList<>();
    List<VideoItem> listWallItemMain = new ArrayList<>();
    /**
     * Raw results of the current fetch, cleared when a fetch starts and used to build
     * listWallItemADS and mListSdk.
     */
    List<VideoItem> listWallItem = new ArrayList<>();
    List<String> listTagsSearch = new ArrayList<>();

    public int pastVisibleItems = 0;
    String typeVideo = "";
    int lastSearchPosition = -1;
    /**
     * 1 selects search mode in init; any other value, including the default 0 when the extra is
     * missing, selects explore mode.
     */
    int from = 0;
    /**
     * Only the response of the call stored here is applied, so results of an older request that
     * finishes late are dropped.
     */
    Call<VideoResponse> currentVideoCall = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_explore);

        //AdMob native ads
        String nativeId = CommonUtils.getAdsUnitId(this, 12);
        // The "" + prefix turns a null id into the text "null", so only an empty id skips loading
        // the ad.
        if (!("" + nativeId).equalsIgnoreCase("")) {
            createNativeAds(SearchExplorebyTypeActivity.this, nativeId);
        }
        init();
    }

    @Override
    protected void onDestroy() {
        if (nativeAds != null) {
            nativeAds.destroy();
            nativeAds = null;
        }
        super.onDestroy();
    }

    private void init() {

        from = getIntent().getIntExtra("from", 0);
        typeVideo = getIntent().getStringExtra("typeVideo");

        toolbar = findViewById(R.id.toolbar);
        swipeLayout = findViewById(R.id.swipeLayout);
        rvData = findViewById(R.id.rvData);
        tvNo = findViewById(R.id.tvNo);
        ivGoTop = findViewById(R.id.ivGoTop);
        tvTitleToolbar = (TextView) findViewById(R.id.tvTitleToolbar);
        etSearch = findViewById(R.id.etSearch);
        rlSearch = findViewById(R.id.rlSearch);
        rvTags = findViewById(R.id.rvTags);
        llTagsSearch = findViewById(R.id.llTagsSearch);
        ivclearSearch = (ImageView) findViewById(R.id.ivclearSearch);
        ivclearSearch.setVisibility(View.GONE);

        // Two vertical columns with gap handling off, so the manager does not move items between
        // columns on its own; the scroll listener invalidates span assignments instead.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rvData.setLayoutManager(layoutManager);
        adapter = new VideoHomeAdapter_ADMOB_native(SearchExplorebyTypeActivity.this, listWallItemADS);
        rvData.setAdapter(adapter);
        rvData.addOnScrollListener(new ScrollListener());

        setToolbar(toolbar, "", true);

        // Search mode clears typeVideo so getAllVideoByType builds its call from the typed text;
        // explore mode fills the tag strip and preselects its first tag, which requires the filter
        // list to be non-empty.
        if (from == 1) {
            rlSearch.setVisibility(View.VISIBLE);
            tvTitleToolbar.setVisibility(View.GONE);
            llTagsSearch.setVisibility(View.GONE);
            typeVideo = "";
        } else {
            listTagsSearch.clear();
            listTagsSearch.addAll(AppUtils.getfilterTagList());
            rlSearch.setVisibility(View.GONE);
            tvTitleToolbar.setVisibility(View.VISIBLE);
            llTagsSearch.setVisibility(View.VISIBLE);
            tvTitleToolbar.setText("" + getResources().getString(R.string.lbl_explore));
            typeVideo = listTagsSearch.get(0);
        }

        // Runs in both modes; in search mode the tag list stays empty and the strip is hidden.
        setSearchTags();

        //버튼 리프레시 색상
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.appcolor1), getResources().getColor(R.color.appcolor1));
        swipeLayout.setRefreshing(true);
        getAllVideoByType(typeVideo);

        ivGoTop.setOnClickListener(this);
        ivclearSearch.setOnClickListener(this);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllVideoByType(typeVideo);
            }
        });
        listener();
    }

    private void setSearchTags() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvTags.setLayoutManager(layoutManager);
        adapterTags = new TagsVideoAdapter(this, listTagsSearch);
        // Highlights tag 0 to match typeVideo = listTagsSearch.get(0) in explore mode.
        adapterTags.selectFilter(0);
        rvTags.setAdapter(adapterTags);
    }

    private void listener() {
        adapter.OnItemClickListener(new VideoHomeAdapter_ADMOB_native.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position, int vid) {
                // If no template matches the clicked vid, num stays 0 and the detail screen opens
                // at the first entry.
                int num = 0;
                for (int i = 0; i < mListSdk.size(); i++) {
                    if (("" + vid).equalsIgnoreCase(mListSdk.get(i).getVid())) {
                        num = i;
                        break;
                    }
                }
                AEDetailActivity.gotoAEDetail(SearchExplorebyTypeActivity.this, (ArrayList) mListSdk, num, false, 700, 1);
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty query only shows a toast and keeps the current results.
                    if (etSearch.getText().toString().isEmpty()) {
                        showToast("Please enter search text");
                    } else {
                        hideKeyboard();
                        // Clearing typeVideo makes getAllVideoByType keep the text search call
                        // instead of overriding it with a tag call.
                        lastSearchPosition = -1;
                        typeVideo = "";
                        swipeLayout.setRefreshing(true);
                        getAllVideoByType(typeVideo);
                    }
                    // The search action is consumed whether or not the text was empty; other
                    // editor actions fall through.
                    return true;
                }
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etSearch.getText().toString().isEmpty()) {
                    ivclearSearch.setVisibility(View.GONE);
                } else {
                    ivclearSearch.setVisibility(View.VISIBLE);
                }
            }
        });

        rvTags.addOnItemTouchListener(new RecyclerTouchListener(this, rvTags, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                hideKeyboard();
                // Clearing the text also hides the clear button through afterTextChanged, and
                // makes a tag that getAllVideoByType does not recognise fall back to the empty
                // random search instead of a text search.
                etSearch.setText("");
                adapterTags.selectFilter(position);
                typeVideo = listTagsSearch.get(position);
                swipeLayout.setRefreshing(true);

                getAllVideoByType(listTagsSearch.get(position));
                lastSearchPosition = position + 0;
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    public void hideShowArrowTop(int cp) {
        // The arrow appears once the first visible position in the first column reaches 5, e.g.
        // after scrolling past about five rows.
        if (cp >= 5) {
            ivGoTop.setVisibility(View.VISIBLE);
        } else {
            ivGoTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivGoTop:
                goToTopList();
                break;

            case R.id.ivclearSearch:
                // In search mode typeVideo is "", so the refetch becomes
                // getRandomVideoBySearch(""); in explore mode it reloads the selected tag.
                etSearch.setText("");
                ivclearSearch.setVisibility(View.GONE);
                swipeLayout.setRefreshing(true);
                getAllVideoByType(typeVideo);
                break;
        }
    }

    public void goToTopList() {
        try {
            // Jumps to the top instantly, then smooth-scrolls; any exception from either call is
            // ignored.
            layoutManager.scrollToPositionWithOffset(0, 0);
            rvData.smoothScrollToPosition(0);
        } catch (Exception e) {

        }
    }

    /**
     * Builds the call in order of priority: the empty random search, then a text search if the box
     * has text, then a fixed-list call if the tag matches (case-insensitive), so a tag beats text.
     * Example: text "cat" with typeVideo "" gives getLatestVideoBySearch("cat"); with "Popular" it
     * gives getPopularVideo(). "New" and "Latest" share one endpoint, as do "Trending" and
     * "Popular".
     */
    private void getAllVideoByType(String typeOfVideo) {
        // Only the backing lists are cleared here; the grid keeps showing its old items until
        // setupVideo rebuilds listWallItemADS.
        listWallItemMain.clear();
        listWallItem.clear();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<VideoResponse> call = apiService.getRandomVideoBySearch("");

        if (!etSearch.getText().toString().isEmpty()) {
            call = apiService.getLatestVideoBySearch(etSearch.getText().toString());
        }
        if (!TextUtils.isEmpty(typeOfVideo)) {
            if (typeOfVideo.equalsIgnoreCase("Latest")) {
                call = apiService.getLatestVideo();
            } else if (typeOfVideo.equalsIgnoreCase("Popular")) {
                call = apiService.getPopularVideo();
            } else if (typeOfVideo.equalsIgnoreCase("Random")) {
                call = apiService.getRandomVideo();
            } else if (typeOfVideo.equalsIgnoreCase("Weekly Hits")) {
                call = apiService.weekly_popularVideo();
            } else if (typeOfVideo.equalsIgnoreCase("Monthly Hits")) {
                call = apiService.monthly_popularVideo();
            } else if (typeOfVideo.equalsIgnoreCase("New")) {
                call = apiService.getLatestVideo();
            } else if (typeOfVideo.equalsIgnoreCase("Oldest")) {
                call = apiService.getOldestVideo();
            } else if (typeOfVideo.equalsIgnoreCase("Trending")) {
                call = apiService.getPopularVideo();
            }
        }
        isLoading = true;
        currentVideoCall = call;
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                // A response for a call that a later fetch has replaced is ignored entirely,
                // including the refresh spinner.
                if (call != currentVideoCall) {
                    return;
                }
                swipeLayout.setRefreshing(false);
                // setupVideo runs even for an unsuccessful or non-"success" response, so the grid
                // empties and the no-data text shows.
                if (response.isSuccessful()) {
                    listWallItemMain.clear();
                    // The "" + prefix makes a null result compare as "null" instead of throwing.
                    if (("" + response.body().getResult()).equalsIgnoreCase("success")) {
                        List<VideoItem> listWall = response.body().getVideo();
                        if (listWall != null) {
                            listWallItemMain.addAll(listWall);
                            listWallItem.addAll(listWall);
                        }
                    }
                }
                setupVideo();
            }

            @Override
            public void onFailure(Call<VideoResponse> call, Throwable t) {
                // On failure the previous grid items stay on screen and setupVideo is not called.
                if (call != currentVideoCall) {
                    return;
                }
                Log.e("throwable:", t + "<<");
                isLoading = false;
                swipeLayout.setRefreshing(false);
            }
        });
    }

    private void setupVideo() {
        listWallItemADS.clear();
        // Passed on every rebuild so an ad that arrived while isLoading was true still reaches the
        // adapter.
        adapter.setNativeAds(nativeAds);
        if (listWallItem.size() > 0) {
            String akad = AppUtils.isFirstNativeAdsShawn(SearchExplorebyTypeActivity.this);
            this.listWallItemADS.addAll(AppUtils.getVideoListWithAds(listWallItem, akad));
        }

        tvNo.setVisibility(listWallItem.size() > 0 ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
        isLoading = false;
        // The field is reassigned to a new list; the item click handler reads the field at click
        // time, so it always sees the latest list.
        mListSdk.clear();
        mListSdk = AppUtils.getAEImp(listWallItem);
    }


    private void onNativeAdsLoad() {
        try {
            // During a fetch the ad is left for setupVideo to apply.
            if (!isLoading) {
                adapter.setNativeAds(nativeAds);
            }
        } catch (Exception e1) {
        }
    }

    public void createNativeAds(Activity mContext, String adUnitNativeCATEGORY) {
        AdLoader.Builder builder = new AdLoader.Builder(mContext, adUnitNativeCATEGORY);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // The previous ad is destroyed before the new one replaces it in the field and the
                // adapter.
                if (nativeAds != null) {
                    nativeAds.destroy();
                }
                nativeAds = nativeAd;
                onNativeAdsLoad();
            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        // A failed load is only logged; nothing retries it and any earlier ad is kept.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                Log.e("loaddFAELD ", ":" + adError.toString());
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int[] firstVisibleItems = null;

            // Passing null makes the manager allocate an array with one entry per column; entry 0
            // is the first column.
            firstVisibleItems = layoutManager.findFirstVisibleItemPositions(firstVisibleItems);

            if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                pastVisibleItems = firstVisibleItems[0];
                hideShowArrowTop(pastVisibleItems);
            }

            // Runs on every scroll event, so span assignments are recomputed instead of kept from
            // earlier layouts.
            layoutManager.invalidateSpanAssignments();
        }

    }
}
