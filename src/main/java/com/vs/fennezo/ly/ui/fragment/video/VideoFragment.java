/*
 * Shows videos in a two-column staggered grid with native ads mixed in, and opens a detail screen
 * when a video is tapped. onCreateView wires up the views and calls getLatestWallpaper. That
 * method picks an API call from the category filter and enqueues it, and the response handler
 * calls setupList. setupList applies the image-count filter and rebuilds both the adapter's list
 * and the template list used by the click handler. Pull-to-refresh and setFilter run the same
 * fetch again. The host activity must be a HomeActivity, because it is cast to one without checks.
 */
package com.vs.fennezo.ly.ui.fragment.video;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.demo.ae.AEDetailActivity;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.Retrofit.ApiClient;
import com.vs.fennezo.ly.Retrofit.ApiInterface;
import com.vs.fennezo.ly.adapter.VideoHomeAdapter_ADMOB_native;
import com.vs.fennezo.ly.model.video.VideoItem;
import com.vs.fennezo.ly.model.video.VideoResponse;
import com.vs.fennezo.ly.ui.activity.HomeActivity;
import com.vs.fennezo.ly.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.ZipFile;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoFragment extends BaseFragment {
    View view;

    SwipeRefreshLayout swipeLayout;
    RecyclerView rvStatus;
    TextView tvNo;
    LinearLayout llNoInternet;

    StaggeredGridLayoutManager layoutManager;
    VideoHomeAdapter_ADMOB_native adapter;
    /**
     * Templates built from the filtered items; the click handler searches it to find the index it
     * sends to the detail screen. setupList replaces it on every rebuild.
     */
    private List<AETemplateInfo> mListSdk = new ArrayList<>();

    /**
     * True from the start of a fetch until setupList finishes or the request fails; while it is
     * true, onNativeAdsLoad does not push an ad into the adapter.
     */
    boolean isLoading = false;
    /**
     * Category name matched case-insensitively in getLatestWallpaper; empty or unknown names fall
     * back to the latest-videos call.
     */
    String selectedCategoryFilter = "";
    /**
     * Zero means no filter; any other value keeps only items whose image count equals it.
     */
    int selectedImageFilter = 0;

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static Fragment newInstance() {
        Fragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_video, container, false);
        init();
        listener();
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.appcolor1), getResources().getColor(R.color.appcolor1));
        // Shows the spinner before the first fetch; every response or failure path turns it off.
        swipeLayout.setRefreshing(true);
        getLatestWallpaper();
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((HomeActivity) getActivity()).refreshCategory();
                // Refresh reuses the current category and image filters.
                VideoFragment.this.getLatestWallpaper();
            }
        });

        return view;

    }

    private void init() {
        swipeLayout = view.findViewById(R.id.swipeLayout);
        rvStatus = view.findViewById(R.id.rvStatus);
        tvNo = view.findViewById(R.id.tvNo);
        llNoInternet = view.findViewById(R.id.llNoInternet);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, the scroll listener calls invalidateSpanAssignments so items are
        // reassigned to columns.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rvStatus.setLayoutManager(layoutManager);

        // The adapter keeps this exact list object, so listWallItemADS is only cleared and
        // refilled, never reassigned.
        adapter = new VideoHomeAdapter_ADMOB_native(getActivity(), listWallItemADS);

        rvStatus.setAdapter(adapter);
        rvStatus.addOnScrollListener(new ScrollListener());
        rvStatus.setNestedScrollingEnabled(true);
    }

    private void listener() {
        adapter.OnItemClickListener(new VideoHomeAdapter_ADMOB_native.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position, int vid) {
                // Index of the template with the clicked video id; first template if none matches
                int nowPosition = 0;
                for (int i = 0; i < mListSdk.size(); i++) {
                    // Compares the clicked int id as text, so vid 42 matches a template whose
                    // getVid() is "42".
                    if ((vid + "").equalsIgnoreCase(mListSdk.get(i).getVid())) {
                        nowPosition = i;
                        break;
                    }
                }
                // Passes the whole template list along with the index of the clicked item.
                AEDetailActivity.gotoAEDetail(getContext(), (ArrayList<AETemplateInfo>) mListSdk, nowPosition, false, 700, 0);
            }

        });
    }

    private void extractZip(String vZip) {
        String currentsvPath = Environment.getExternalStorageDirectory() + "/sb/0001_pass_test.zip";
        String currentpath = Environment.getExternalStorageDirectory() + "/sb";
        File zipFile = new File(currentsvPath);
        if (zipFile.exists()) {
            Log.e("Exists", "Exisrs\n" + zipFile.getAbsolutePath());
        } else {
            Log.e("not Exists", "not Exisrs\n" + zipFile.getAbsolutePath());
        }
        try {
            ZipFile zFile = new ZipFile(currentsvPath, "ZIP_PASSWORD".toCharArray());
            zFile.extractAll(currentpath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter-backed list holding the filtered items as prepared by AppUtils.getVideoListWithAds.
     */
    List<VideoItem> listWallItemADS = new ArrayList<>();
    /**
     * Items left after the image-count filter; mListSdk is built from this list.
     */
    List<VideoItem> listWallItem = new ArrayList<>();
    /**
     * The raw video list from the last successful response.
     */
    List<VideoItem> listWallItemMain = new ArrayList<>();

    private void getLatestWallpaper() {
        // When offline the category tab is hidden and the no-internet panel is shown; the grid
        // keeps whatever it showed before.
        if (!isConnectedToInternet(false)) {
            ((HomeActivity) getActivity()).hideShowCategoryTab(false);
            swipeLayout.setRefreshing(false);
            llNoInternet.setVisibility(View.VISIBLE);
            return;
        } else {
            ((HomeActivity) getActivity()).hideShowCategoryTab(true);
            llNoInternet.setVisibility(View.GONE);
        }

        // Only the source lists are cleared here; the adapter's list keeps its contents until
        // setupList rebuilds it.
        listWallItem.clear();
        listWallItemMain.clear();

        isLoading = true;

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Starts as the latest-videos call; the chain below replaces it only for a known category,
        // so "Weekly Hits" uses weekly_popularVideo, while "" or "Trending" stays on the latest
        // call.
        Call<VideoResponse> user_response = apiInterface.getLatestVideo();

        // Turns null into "", so the equalsIgnoreCase calls below cannot throw.
        if (TextUtils.isEmpty(selectedCategoryFilter))
            selectedCategoryFilter = "";
        if (selectedCategoryFilter.equalsIgnoreCase("Latest"))
            user_response = apiInterface.getLatestVideo();
        else if (selectedCategoryFilter.equalsIgnoreCase("Popular"))
            user_response = apiInterface.getPopularVideo();
        else if (selectedCategoryFilter.equalsIgnoreCase("Random"))
            user_response = apiInterface.getRandomVideo();
        else if (selectedCategoryFilter.equalsIgnoreCase("Weekly Hits"))
            user_response = apiInterface.weekly_popularVideo();
        else if (selectedCategoryFilter.equalsIgnoreCase("Monthly Hits"))
            user_response = apiInterface.monthly_popularVideo();
        else if (selectedCategoryFilter.equalsIgnoreCase("Oldest"))
            user_response = apiInterface.getOldestVideo();

        user_response.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                swipeLayout.setRefreshing(false);

                if (response.isSuccessful()) {
                    listWallItemMain.clear();
                    listWallItem.clear();

                    // Items are read only when the result field equals "success", ignoring case;
                    // any other result leaves the list empty.
                    if (("" + response.body().getResult()).equalsIgnoreCase("success")) {

                        List<VideoItem> videoItems = response.body().getVideo();
                        if (videoItems != null) {
                            listWallItemMain.addAll(videoItems);
                        }
                    }
                }
                // Runs on unsuccessful responses too, so the grid empties and the empty-state
                // label appears.
                setupList();
            }

            @Override
            public void onFailure(@NonNull Call<VideoResponse> call, @NonNull Throwable t) {
                Log.e("err", "Err" + t);
                // On failure setupList is not called, so the grid keeps its earlier items while
                // the source lists stay cleared.
                isLoading = false;
                swipeLayout.setRefreshing(false);
            }
        });
    }


    private void setupList() {
        listWallItem.clear();
        listWallItemADS.clear();
        // Passes the current home ad, possibly null, so an ad that arrived during the fetch is
        // picked up here.
        adapter.setNativeAds(nativeAdsRecycler);
        if (selectedImageFilter == 0) {
            listWallItem.addAll(listWallItemMain);
        } else {
            for (int i = 0; i < listWallItemMain.size(); i++) {
                // For example, a filter of 3 keeps only items whose getVImageCount() returns 3.
                if (selectedImageFilter == listWallItemMain.get(i).getVImageCount()) {
                    listWallItem.add(listWallItemMain.get(i));
                }
            }
        }

        try {
            if (listWallItem.size() > 0) {
                // The adapter list is filled only when there are filtered items; otherwise it
                // stays empty after the clear above.
                String is_first = AppUtils.isFirstNativeAdsShawn(requireActivity());
                listWallItemADS.addAll(AppUtils.getVideoListWithAds(listWallItem,is_first));
            }
            // The label shows only when the image filter left nothing.
            tvNo.setVisibility(listWallItem.size() <= 0 ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
            isLoading = false;
            mListSdk.clear();
            // Built from the filtered list, so the click handler searches only the items that are
            // shown.
            mListSdk = AppUtils.getAEImp(listWallItem);
        } catch (Exception e) {
            Log.e("VideoFragment", "setupList failed", e);
            isLoading = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter position of the first visible item in the first column, updated on every scroll.
     */
    public int pastVisibleItems = 0;

    @Override
    public void onNativeAdsLoad() {
        try {
            // Skipped during a fetch; setupList applies nativeAdsRecycler when it rebuilds.
            // Exceptions are ignored.
            if (!isLoading)
                adapter.setNativeAds(nativeAdsRecycler);
        } catch (Exception e) {
        }
    }

    @Override
    public void onNativeAdsLoad_Category() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The view must already exist, because swipeLayout is used directly. For example,
     * setFilter("Popular", 2) fetches popular videos and keeps only items with two images.
     */
    public void setFilter(String category, int selectedRatio) {
        selectedImageFilter = selectedRatio;
        selectedCategoryFilter = category;
        swipeLayout.setRefreshing(true);
        getLatestWallpaper();
    }

    public void goToTopList() {
        try {
            // Jumps to the top at once, then smooth-scrolls; any exception, such as a call before
            // init, is ignored.
            layoutManager.scrollToPositionWithOffset(0, 0);
            rvStatus.smoothScrollToPosition(0);
        } catch (Exception e) {

        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            // Returns one position per column (two here); index 0 is the first column.
            int[] pastVisibleItemss = layoutManager.findFirstVisibleItemPositions(null);


            if (pastVisibleItemss != null && pastVisibleItemss.length > 0) {
                pastVisibleItems = pastVisibleItemss[0];
                ((HomeActivity) getActivity()).hideShowArrowTop(pastVisibleItems);
            }


            // Runs on every scroll event so column assignments are recomputed.
            layoutManager.invalidateSpanAssignments();
        }
    }
}
