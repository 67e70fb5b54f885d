/*
 * Shows search results for a text query as an infinitely scrolling three-column grid, fetched one
 * page at a time through ApiInterface.searchWallpaper. A load first appends a null placeholder to
 * listData, then enqueues a request; the callback removes that placeholder and appends the new
 * hits. isLoading blocks further loads until a callback finishes. currentCall marks the newest
 * request so replies to older ones are dropped. Submitting a new query resets the page and list
 * and starts the same cycle.
 */
package com.fennezo.wallpaper.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennezo.wallpaper.R;
import com.fennezo.wallpaper.Retrofit.ApiClient;
import com.fennezo.wallpaper.Retrofit.ApiInterface;
import com.fennezo.wallpaper.adapter.WallpapersAdapter;
import com.fennezo.wallpaper.model.images.HitsItem;
import com.fennezo.wallpaper.model.images.WallResponse;
import com.fennezo.wallpaper.utils.ConfigWall;
import com.fennezo.wallpaper.utils.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchWallActivity extends AppCompatActivity {

    RecyclerView rvWall;
    TextView tvEmptyWall;
    ProgressBar pbWall;
    WallpapersAdapter wallpapersAdapter;
    Toolbar toolbar;
    /**
     * True from when a placeholder is added until the matching callback clears it; while set,
     * scrolling starts no new request.
     */
    boolean isLoading=false;
    /**
     * Next page to request; it only advances when a page returns at least one hit.
     */
    int page=1;
    List<HitsItem> listData = new ArrayList<>();
    /**
     * Holds the search text sent as the q parameter, not a category.
     */
    String category="";
    Call<WallResponse> currentCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaperby_cat);
        initView();
        setSupportActionBar(toolbar);
        // The query comes from the "search" extra set by whichever screen launched this one.
        category=getIntent().getStringExtra("search");
        toolbar.setTitle(""+category);
        getSupportActionBar().setTitle(""+category);
        toolbar.setNavigationIcon(R.drawable.ic_aback);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvWall.setLayoutManager(layoutManager);
        rvWall.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(1), true));
        wallpapersAdapter = new WallpapersAdapter(this, listData);
        rvWall.setAdapter(wallpapersAdapter);
        rvWall.setNestedScrollingEnabled(false);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 spans the full row
                return wallpapersAdapter.getItemViewType(position) == 1 ? 3 : 1;
            }
        });


        listData.clear();
        // Placeholder first, so the callback's removal of the last item has something to remove.
        addMorePrograsbar();
        getWallpaperlist();

        rvWall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast works because GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (isLoading || layoutManager == null)
                    return;

                // Triggers when the last item is fully in view, e.g. with 30 items at position 29,
                // then queues page `page` after a new placeholder.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == listData.size() - 1) {
                    addMorePrograsbar();
                    getWallpaperlist();
                }
            }
        });

        wallpapersAdapter.OnItemSelectListener(new WallpapersAdapter.OnItemClickListener() {
            @Override
            public void onItemClickd(int position) {
                // The detail screen reads ConfigWall.WALL_LIST, so the current results are copied
                // there before passing the tapped index.
                if (listData!=null){
                    ConfigWall.WALL_LIST.clear();
                    ConfigWall.WALL_LIST.addAll(listData);
                    Intent intent = new Intent(SearchWallActivity.this,WallpaperDetailActivity.class);
                    intent.putExtra("position",position);
                    startActivity(intent);
                }
            }
        });
    }

    private void initView() {
        rvWall=findViewById(R.id.rvWall);
        tvEmptyWall=findViewById(R.id.tv_empty_wall);
        pbWall=findViewById(R.id.pb_wall);
        toolbar=findViewById(R.id.toolbar);
    }

    /**
     * Sets isLoading before inserting so a scroll event during the insert cannot start a second
     * load.
     */
    private void addMorePrograsbar() {
        // Add progress bar during loading data
        isLoading = true;
        listData.add(null);
        wallpapersAdapter.notifyItemInserted(listData.size() - 1);
    }

    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    private void getWallpaperlist() {
        pbWall.setVisibility(View.VISIBLE);
        ApiInterface apiInterface= ApiClient.getClient(this).create(ApiInterface.class);
        // Builds the request from the current query and page number, asking for safe-search photos
        // ordered and oriented by ConfigWall settings, with ConfigWall.LIMIT_PAGE results per
        // page.
        currentCall = apiInterface.searchWallpaper(ConfigWall.TKN,
                category,
                true,
                "photo",
                ConfigWall.ORDER_POPULAR,
                ConfigWall.ORIENTATION_V,
                ""+page,
                ""+ConfigWall.LIMIT_PAGE);
        currentCall.enqueue(new Callback<WallResponse>() {
            @Override
            public void onResponse(Call<WallResponse> call, Response<WallResponse> response) {
                // A newer query has replaced currentCall, so this reply belongs to old results and
                // must not touch the list or the placeholder.
                if (call != currentCall)
                    return;
                pbWall.setVisibility(View.GONE);
                // Removes the trailing placeholder, e.g. with 30 hits plus placeholder the size
                // drops from 31 to 30 and index 30 is reported removed.
                listData.remove(listData.size() - 1);
                int scrollPosition = listData.size();
                wallpapersAdapter.notifyItemRemoved(scrollPosition);

                if (response.isSuccessful()) {
                    // A successful reply with no hits still clears the placeholder and isLoading,
                    // so scrolling to the end can request the same page again.
                    if (response.body().getHits()!=null){
                        List<HitsItem> newdata = response.body().getHits();
                        if (newdata.size() > 0) {
                            listData.addAll(newdata);
                            page++;
                        }
                    }
                }
                // The full refresh covers the appended range, whose size varies per page.
                wallpapersAdapter.notifyDataSetChanged();
                tvEmptyWall.setVisibility(listData.size() <= 0 ? View.VISIBLE : View.GONE);
                isLoading = false;
            }

            @Override
            public void onFailure(Call<WallResponse> call, Throwable t) {
                // Logged before the stale check, so failures of replaced calls are logged too.
                Log.e("ResErr",""+t);
                if (call != currentCall)
                    return;
                // Drops the placeholder without adding data or advancing page, so the next scroll
                // to the end retries the same page.
                listData.remove(listData.size() - 1);
                wallpapersAdapter.notifyItemRemoved(listData.size());
                isLoading = false;
                pbWall.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(queryTextListener);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.e("Close", "Close");
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Replacing the query changes what the next getWallpaperlist call sends.
            category= ""+s;
            toolbar.setTitle(""+category);
            getSupportActionBar().setTitle(""+category);
            // A new search starts from the first page with a fresh list
            page = 1;
            listData.clear();
            wallpapersAdapter.notifyDataSetChanged();
            // The new request replaces currentCall, so any reply still in flight for the old query
            // is ignored when it arrives.
            addMorePrograsbar();
            getWallpaperlist();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Returning false leaves typing to the SearchView's default handling; only submit
            // starts a search.
            return false;
        }
    };
}
