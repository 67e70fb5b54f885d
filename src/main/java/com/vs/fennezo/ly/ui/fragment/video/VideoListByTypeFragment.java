/*
 * Shows videos in a two-column staggered grid, fetched with Retrofit by a sort filter and an
 * optional category id, then narrowed by image count and mixed with native ads. onCreateView reads
 * the arguments, builds the grid and adapter, requests a category native ad and starts
 * getWallpaperByType. Its callback fills listWallItemMain, and setupList filters that into
 * listWallItem, builds the ad-mixed listWallItemADS that the adapter holds, and maps the videos to
 * templates in mListSdk for the detail screen. Pull-to-refresh and setFilter both rerun the fetch,
 * and scroll position goes to the host, which must be a VideoListByTypeActivity because
 * getActivity() is cast to it.
 */
package com.vs.fennezo.ly.ui.fragment.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.demo.ae.AEDetailActivity;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.Retrofit.ApiClient;
import com.vs.fennezo.ly.Retrofit.ApiInterface;
import com.vs.fennezo.ly.adapter.VideoHomeAdapter_ADMOB_native;
import com.vs.fennezo.ly.model.video.VideoItem;
import com.vs.fennezo.ly.model.video.VideoResponse;
import com.vs.fennezo.ly.ui.activity.VideoListByTypeActivity;
import com.vs.fennezo.ly.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListByTypeFragment extends BaseFragment {

    View view;
    TextView tvNo;
    SwipeRefreshLayout swipeLayout;
    VideoHomeAdapter_ADMOB_native adapter;
    RecyclerView rvStatus;
    /**
     * Set to true when a request starts and back to false when setupList finishes or the request
     * fails; while it is true, onNativeAdsLoad_Category does not push the ad into the adapter.
     */
    boolean isLoading = false;
    StaggeredGridLayoutManager layoutManager;
    private List<AETemplateInfo> mListSdk = new ArrayList<>();
    /**
     * The adapter is built with this exact list, so it is only cleared and refilled in place,
     * never reassigned, and notifyDataSetChanged then shows the new rows.
     */
    List<VideoItem> listWallItemADS = new ArrayList<>();
    /**
     * Raw server results, before the image-count filter.
     */
    List<VideoItem> listWallItemMain = new ArrayList<>();
    List<VideoItem> listWallItem = new ArrayList<>();
    String selectedCategoryFilter = "";
    /**
     * 0 means no image-count filter; any other value keeps only videos with exactly that count.
     */
    int selectedImageFilter = 0;
    /**
     * Any value of 0 or below, including the default -1, selects the endpoints that are not tied
     * to a category.
     */
    int cId = -1;
    String cName = "";

    /**
     * The Bundle keys written here must match the keys read back in onCreateView.
     */
    public static Fragment newInstance(int cId, String cName, String selectedcategoryFilter, int selectedImageFilter) {
        Fragment fragment = new VideoListByTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cId", cId);
        bundle.putString("cName", cName);
        bundle.putString("selectedCategoryFilter", selectedcategoryFilter);
        bundle.putInt("selectedImageFilter", selectedImageFilter);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wall_list_only, container, false);
        tvNo = view.findViewById(R.id.tvNo);
        rvStatus = view.findViewById(R.id.rvStatus);
        swipeLayout = view.findViewById(R.id.swipe_layout);

        // selectedCategoryFilter may come back null here; getWallpaperByType turns null into an
        // empty string before comparing it.
        selectedCategoryFilter = getArguments().getString("selectedCategoryFilter");
        selectedImageFilter = getArguments().getInt("selectedImageFilter", 0);
        cId = getArguments().getInt("cId", -1);
        cName = getArguments().getString("cName");
        // init must run before listener, because listener registers on the adapter that init
        // creates.
        init();
        listener();
        String adsUnitId = CommonUtils.getAdsUnitId(requireContext(), 12);
        if (!(adsUnitId + "").equalsIgnoreCase("")) {
            // The category ad is requested only when a non-empty unit id is found and no ad object
            // is already held.
            if (nativeAdsRecycler_Category == null) {
                createNativeAdsCategory(getActivity(), adsUnitId);
            }
        }
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.appcolor1), getResources().getColor(R.color.appcolor1));
        // The spinner is shown before the first fetch; onResponse and onFailure both turn it off.
        swipeLayout.setRefreshing(true);
        getWallpaperByType();
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getWallpaperByType();
            }
        });
        return view;
    }




    private void listener() {
        adapter.OnItemClickListener(new VideoHomeAdapter_ADMOB_native.OnItemSelectListener() {
            @Override
            public void onItemSelect(int p, int vid) {
                // Finds the clicked video's index in mListSdk by comparing the string form of vid,
                // case-insensitively, with getVid, so vid 42 matching the entry at index 3 opens
                // position 3; if nothing matches, position stays 0 and the first template opens.
                int position = 0;
                for (int i = 0; i < mListSdk.size(); i++) {
                    if ((vid + "").equalsIgnoreCase(mListSdk.get(i).getVid())) {
                        position = i;
                        break;
                    }
                }
                AEDetailActivity.gotoAEDetail(getContext(), (ArrayList<AETemplateInfo>) mListSdk, position, false, 700, 1);
            }
        });

        rvStatus.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void init() {
        // Two vertical columns; with GAP_HANDLING_NONE the manager does not move items to fill
        // gaps, so ScrollListener resets span assignments on each scroll.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rvStatus.setLayoutManager(layoutManager);
        adapter = new VideoHomeAdapter_ADMOB_native(getActivity(), listWallItemADS);
        rvStatus.setAdapter(adapter);
        rvStatus.setNestedScrollingEnabled(true);
        rvStatus.addOnScrollListener(new ScrollListener());

    }

    /**
     * Returns the largest entry, so {5, 7} gives 7; an empty array gives 0.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    private void getWallpaperByType() {
        listWallItem.clear();
        listWallItemMain.clear();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Default call, replaced by the branch chain below.
        Call<VideoResponse> listCall = apiInterface.getLatestVideo();


        // A null or empty filter becomes "" so the equalsIgnoreCase calls cannot throw; "" and any
        // unknown value fall to the last branch and load the latest videos.
        if (TextUtils.isEmpty(selectedCategoryFilter)) {
            selectedCategoryFilter = "";
        }
        if (selectedCategoryFilter.equalsIgnoreCase("Latest")) {
            if (cId <= 0) {
                listCall = apiInterface.getLatestVideo();
            } else {
                // The category id is sent as a string, so cId 7 becomes "7".
                listCall = apiInterface.getLatestVideoByCategory("" + cId);
            }
        } else if (selectedCategoryFilter.equalsIgnoreCase("Popular")) {
            if (cId <= 0) {
                listCall = apiInterface.getPopularVideo();
            } else {
                listCall = apiInterface.getPopularVideoByCategory("" + cId);
            }
        } else if (selectedCategoryFilter.equalsIgnoreCase("Random")) {
            if (cId <= 0) {
                listCall = apiInterface.getRandomVideo();
            } else {
                listCall = apiInterface.getRandomVideoByCategory("" + cId);
            }
        } else if (selectedCategoryFilter.equalsIgnoreCase("Weekly Hits")) {
            if (cId <= 0) {
                listCall = apiInterface.weekly_popularVideo();
            } else {
                listCall = apiInterface.getWeeklypopularVidByCategory("" + cId);
            }
        } else if (selectedCategoryFilter.equalsIgnoreCase("Monthly Hits")) {
            if (cId <= 0) {
                listCall = apiInterface.monthly_popularVideo();
            } else {
                listCall = apiInterface.getmonthlypopularVidByCategory("" + cId);
            }
        } else if (selectedCategoryFilter.equalsIgnoreCase("Oldest")) {
            if (cId <= 0) {
                listCall = apiInterface.getOldestVideo();
            } else {
                listCall = apiInterface.getOldestVideoByCategory("" + cId);
            }
        } else {
            if (cId <= 0) {
                listCall = apiInterface.getLatestVideo();
            } else {
                listCall = apiInterface.getLatestVideoByCategory("" + cId);
            }
        }
        isLoading = true;
        // The "no items" text stays hidden while loading; setupList decides whether to show it
        // again.
        tvNo.setVisibility(View.GONE);
        listCall.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                swipeLayout.setRefreshing(false);
                // Clearing again here keeps each response from adding to the results of an earlier
                // one; a failed or non-"success" response or a null list leaves it empty, so
                // setupList shows the "no items" text.
                listWallItemMain.clear();
                if (response.isSuccessful()) {
                    if ((response.body().getResult() + "").equalsIgnoreCase("success")) {
                        List<VideoItem> listVideoItem = response.body().getVideo();
                        if (listVideoItem != null) {
                            listWallItemMain.addAll(listVideoItem);
                        }
                    }
                }
                setupList();
            }

            @Override
            public void onFailure(Call<VideoResponse> call, Throwable t) {
                // On failure the adapter's list is left as it was, so the grid keeps its old items
                // and the "no items" text stays hidden.
                isLoading = false;
                swipeLayout.setRefreshing(false);
            }

        });
    }

    private void setupList() {
        listWallItem.clear();
        listWallItemADS.clear();
        // The adapter gets the current ad object on each rebuild, even if it arrived while
        // isLoading blocked it.
        adapter.setNativeAds(nativeAdsRecycler_Category);
        if (selectedImageFilter == 0) {
            listWallItem.addAll(listWallItemMain);
        } else {
            for (int i = 0; i < listWallItemMain.size(); i++) {
                // An exact match, so filter 3 keeps only videos whose getVImageCount() is 3.
                if (selectedImageFilter == listWallItemMain.get(i).getVImageCount()) {
                    listWallItem.add(listWallItemMain.get(i));
                }
            }
        }
        try {
            if (listWallItem.size() > 0) {
                String adcount = AppUtils.isFirstNativeAdsShawn(requireActivity());
                // Ads are mixed in only for a non-empty list, with spacing based on the count
                // string from AppUtils.
                listWallItemADS.addAll(AppUtils.getVideoListWithAds(listWallItem, adcount));
            }
            // The "no items" text depends on the filtered list, so it shows when the server
            // returned videos but none matched the image count.
            tvNo.setVisibility((listWallItem.size() > 0) ? View.GONE : View.VISIBLE);
            adapter.notifyDataSetChanged();
            isLoading = false;
            mListSdk.clear();
            // Built from the filtered list without ads, so the click lookup by vid does not depend
            // on where ads sit in the grid.
            mListSdk = AppUtils.getAEImp(listWallItem);
        } catch (Exception e) {
            Log.e("VideoListByTypeFragment", "setupList failed", e);
            // isLoading is cleared here too, so later ad loads can still reach the adapter after
            // an error.
            isLoading = false;
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onNativeAdsLoad() {
    }

    @Override
    public void onNativeAdsLoad_Category() {
        try {
            // An ad that arrives mid-load is skipped here; setupList installs it when the list is
            // rebuilt.
            if (!isLoading) {
                adapter.setNativeAds(nativeAdsRecycler_Category);
            }
        } catch (Exception e) {

        }
    }


    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            // The array holds the first visible position of each column; only the first column's
            // value is kept and reported to the host.
            int[] lastVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(null);
            if (lastVisibleItemPositions != null && lastVisibleItemPositions.length > 0) {
                pastVisibleItems = lastVisibleItemPositions[0];
                ((VideoListByTypeActivity) getActivity()).hideShowArrowTop(pastVisibleItems);

            }


            // Needed on each scroll because gap handling is off in init.
            layoutManager.invalidateSpanAssignments();
        }
    }

    /**
     * The last first-visible position reported to the host; it is sent again in onResume so the
     * host's arrow matches the list after a return.
     */
    public int pastVisibleItems = 0;

    @Override
    public void onResume() {
        super.onResume();
        ((VideoListByTypeActivity) getActivity()).hideShowArrowTop(pastVisibleItems);

    }

    public void goToTopList() {
        try {
            // Jumps to the top at once, then smooth-scrolls; any exception is ignored, for example
            // when it is called before the view exists and layoutManager is still null.
            layoutManager.scrollToPositionWithOffset(0, 0);
            rvStatus.smoothScrollToPosition(0);
        } catch (Exception e) {
        }
    }


    /**
     * Replaces both filters and refetches; it uses swipeLayout, so it must be called only after
     * onCreateView.
     */
    public void setFilter(String selectedCategoryFilter, int selectedImageFilter) {
        this.selectedImageFilter = selectedImageFilter;
        this.selectedCategoryFilter = selectedCategoryFilter;
        swipeLayout.setRefreshing(true);
        getWallpaperByType();
    }

    public int getPastVisibleCount() {
        return pastVisibleItems;
    }
}
