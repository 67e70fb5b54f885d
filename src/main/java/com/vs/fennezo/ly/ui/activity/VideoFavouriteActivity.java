/*
 * Shows the user's favourite video records in a two-column staggered grid and reloads them through
 * DatabaseRoomUtils each time the activity resumes or the list is pulled to refresh. Results
 * arrive in a FavouriteAsyncTaskListener callback. There the list is reversed and copied into
 * listWallItem, which FavouriteAdapter shares. The empty-state panel is toggled, and mListSdk is
 * rebuilt for AEDetailActivity to use when an item is tapped. A scroll listener tracks the first
 * visible position to show or hide the back-to-top arrow.
 */
package com.vs.fennezo.ly.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.demo.ae.AEDetailActivity;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.dalrivio.publik.statusbox.data.room.DatabaseRoomUtils;
import com.dalrivio.publik.statusbox.data.room.FavouriteAsyncTaskListener;
import com.dalrivio.publik.statusbox.data.room.StatusBoxFavouriteData;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.adapter.FavouriteAdapter;
import com.vs.fennezo.ly.utils.AppUtils;
import com.vs.fennezo.ly.utils.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoFavouriteActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Replaced with a new list on every load, and the tap handler reads this field at click time,
     * so it always sees the latest load.
     */
    private List<AETemplateInfo> mListSdk = new ArrayList<>();
    Toolbar toolbar;
    RecyclerView rvData;
    ImageView ivGoTop;
    LinearLayout llNo;
    Button btnBrowse;
    ImageView ivNo;
    TextView tvNoHeading;
    TextView tvNoMsg;
    SwipeRefreshLayout swipeLayout;
    FavouriteAdapter adapter;
    StaggeredGridLayoutManager layoutManager;
    int displaySize = 0;
    /**
     * The same list instance is handed to FavouriteAdapter in init, so it must be cleared and
     * refilled in place rather than reassigned, or the adapter would keep showing stale data.
     */
    List<StatusBoxFavouriteData> listWallItem = new ArrayList<>();
    public int pastVisibleItems = 0;

    FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_favourite);

        displaySize = AppUtils.getDisplayWidthCutHalf(this);

        init();
        loadAdapiveBanner();
    }


    private void init() {
        adContainerView = findViewById(R.id.adContainerView);
        toolbar = findViewById(R.id.toolbar);
        rvData = findViewById(R.id.rvData);
        ivGoTop = findViewById(R.id.ivGoTop);
        llNo = findViewById(R.id.llNo);
        btnBrowse = findViewById(R.id.btnBrowse);
        ivNo = findViewById(R.id.ivNo);
        tvNoHeading = findViewById(R.id.tvNoHeading);
        tvNoMsg = findViewById(R.id.tvNoMsg);
        swipeLayout = findViewById(R.id.swipeLayout);

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rvData.setLayoutManager(layoutManager);

        adapter = new FavouriteAdapter(this, listWallItem);
        rvData.setAdapter(adapter);
        rvData.addOnScrollListener(new ScrollListener());
        rvData.setNestedScrollingEnabled(true);

        setToolbar(toolbar, "", true);


        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.appcolor1), getResources().getColor(R.color.appcolor1));
        // No load starts in onCreate; the first load comes from onResume, which the lifecycle runs
        // right after, so the spinner is turned on here to cover that gap.
        swipeLayout.setRefreshing(true);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllFavouriteData();
            }
        });


        listener();

        ivGoTop.setOnClickListener(this);
        btnBrowse.setOnClickListener(this);
    }


    private void loadAdapiveBanner() {
        CommonUtils.loadBannerAds(this, adContainerView, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume keeps the grid in step with the store when the user returns
        // from another screen.
        swipeLayout.setRefreshing(true);
        getAllFavouriteData();
    }

    private void getAllFavouriteData() {

        DatabaseRoomUtils.getFavouriteVideoData(this, new FavouriteAsyncTaskListener() {
            @Override
            public void onPreExecuteConcluded() {
                swipeLayout.setRefreshing(true);
            }

            @Override
            public void onPostExecuteConcluded(List<StatusBoxFavouriteData> resultList) {
                swipeLayout.setRefreshing(false);

                // Reverses the received list in place, so store order A, B, C is shown as C, B, A.
                Collections.reverse(resultList);

                setupVideo(resultList);
            }
        });

    }

    private void listener() {

        rvData.addOnItemTouchListener(new RecyclerTouchListener(this, rvData, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The tap only attaches a click listener to the item's rlContain view. That
                // listener opens AEDetailActivity with mListSdk and the tapped position.
                RelativeLayout rlContain = view.findViewById(R.id.rlContain);
                rlContain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AEDetailActivity.gotoAEDetail(VideoFavouriteActivity.this, (ArrayList) mListSdk, position, false, 700, 0);
                    }
                });
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }


    public void hideShowArrowTop(int cp) {
        // For example, a first visible index of 7 shows the arrow and an index of 3 hides it.
        if (cp >= 5) {
            ivGoTop.setVisibility(View.VISIBLE);
        } else {
            ivGoTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivGoTop) {
            goToTopList();
        } else if (id == R.id.btnBrowse) {
            // Returns RESULT_OK with an empty intent so the calling screen can react, then closes
            // this one.
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    public void goToTopList() {
        try {
            // Jumps straight to the top before the smooth scroll, so a long list does not animate
            // through every item. Any exception from either call is ignored.
            layoutManager.scrollToPositionWithOffset(0, 0);
            rvData.smoothScrollToPosition(0);
        } catch (Exception e) {
        }
    }

    private void setupVideo(List<StatusBoxFavouriteData> resultList) {
        listWallItem.clear();

        StatusBoxFavouriteData wi = null;
        for (int counter = 0; counter < resultList.size(); counter++) {
            wi = resultList.get(counter);
        }

        listWallItem.addAll(resultList);

        // The empty-state panel shows only when the reload produced zero items.
        llNo.setVisibility(listWallItem.size() > 0 ? View.GONE : View.VISIBLE);

        adapter.notifyDataSetChanged();


        mListSdk.clear();
        // Built from listWallItem after the refill, so it follows the order that was just
        // displayed.
        mListSdk = AppUtils.getAEImpFavourite(listWallItem);
    }


    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            // Returns one index per span, two here, and only the first column's index drives the
            // arrow.
            int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);

            if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                pastVisibleItems = firstVisibleItems[0];

                hideShowArrowTop(pastVisibleItems);
            }
            // Clears cached span assignments so the layout manager recomputes column placement.
            // This matters because GAP_HANDLING_NONE, set in init, stops gaps from being repaired
            // automatically.
            layoutManager.invalidateSpanAssignments();
        }
    }

}
