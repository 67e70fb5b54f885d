/*
 * Builds the wallpaper home screen from a toolbar with a drawer toggle and a ViewPager whose tabs
 * and drawer entries both come from ConfigWall.LIST_CATEGORY_NAME. A drawer position is therefore
 * also a page index. Each page the pager instantiates gets a CategoryPage with its own list,
 * adapter and paging state, and that page loads its first results at once. LIST_CATEGORY_NAME_TYPE
 * must have the same length and order as the names, because a page's position selects its API
 * category from it. Opening a wallpaper copies the page's loaded items into the shared
 * ConfigWall.WALL_LIST before the detail screen starts.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fennezo.wallpaper.R;
import com.fennezo.wallpaper.Retrofit.ApiClient;
import com.fennezo.wallpaper.Retrofit.ApiInterface;
import com.fennezo.wallpaper.adapter.WallpapersAdapter;
import com.fennezo.wallpaper.model.images.HitsItem;
import com.fennezo.wallpaper.model.images.WallResponse;
import com.fennezo.wallpaper.utils.ConfigWall;
import com.fennezo.wallpaper.utils.GridSpacingItemDecoration;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wallpaper home: one tab per ConfigWall category (the drawer lists the same categories), each a
 * paged grid from the image search. The menu opens the search and the liked wallpapers.
 */
public class HomeWallActivity extends AppCompatActivity {

    DrawerLayout drawerLayout;
    Toolbar toolbar;
    TabLayout tabs;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_wall);
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        tabs = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);

        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.openDrawer, R.string.closeDrawer);
        drawerLayout.addDrawerListener(toggle);
        // Makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();

        viewPager.setAdapter(new CategoryPagerAdapter());
        // Tab titles come from the adapter's getPageTitle.
        tabs.setupWithViewPager(viewPager);

        ListView navList = findViewById(android.R.id.list);
        // The drawer lists the same array as the tabs, so a drawer position equals a page index.
        navList.setAdapter(new ArrayAdapter<>(this, R.layout.nav_item, R.id.txtNavitem, ConfigWall.LIST_CATEGORY_NAME));
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                viewPager.setCurrentItem(position);
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the activity when the drawer is closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_drawer, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Intent intent = new Intent(HomeWallActivity.this, SearchWallActivity.class);
                intent.putExtra("search", "" + s);
                startActivity(intent);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_like) {
            startActivity(new Intent(this, FavouriteWallActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rounds to whole pixels: 1 dp at density 2.625 gives 3 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    private class CategoryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return ConfigWall.LIST_CATEGORY_NAME.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ConfigWall.LIST_CATEGORY_NAME[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = getLayoutInflater().inflate(R.layout.fragment_home, container, false);
            // Nothing keeps the CategoryPage except its view's listeners, so a page the pager
            // destroys and rebuilds starts over from page 1.
            new CategoryPage(page, ConfigWall.LIST_CATEGORY_NAME_TYPE[position]);
            container.addView(page);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object the adapter returns, hence the identity
            // check.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * One category grid. A null entry at the end of listData is the loading row; the next page is
     * asked for when the user scrolls down to the last row, until a page comes back short.
     */
    private class CategoryPage {
        final String type;
        final List<HitsItem> listData = new ArrayList<>();
        final WallpapersAdapter wallpapersAdapter;
        final ProgressBar pbWall;
        final TextView tvEmptyWall;
        /**
         * The next page number to request; it advances only after a response with hits.
         */
        int page = 1;
        /**
         * Blocks a second request while one is in flight; scroll events keep arriving during
         * loading.
         */
        boolean isLoading = false;
        boolean isLastPage = false;

        CategoryPage(View view, String type) {
            this.type = type;
            RecyclerView rvWall = view.findViewById(R.id.rvWall);
            pbWall = view.findViewById(R.id.pb_wall);
            tvEmptyWall = view.findViewById(R.id.tv_empty_wall);

            final GridLayoutManager layoutManager = new GridLayoutManager(HomeWallActivity.this, 3);
            rvWall.setLayoutManager(layoutManager);
            rvWall.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(1), true));
            wallpapersAdapter = new WallpapersAdapter(HomeWallActivity.this, listData);
            rvWall.setAdapter(wallpapersAdapter);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Rows the adapter reports as type 1 take all three columns; every other row
                    // takes one cell.
                    return wallpapersAdapter.getItemViewType(position) == 1 ? 3 : 1;
                }
            });
            rvWall.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Loads only on a downward scroll that fully shows the last row. With 30
                    // items, that is position 29.
                    if (dy > 0 && !isLoading && !isLastPage
                            && layoutManager.findLastCompletelyVisibleItemPosition() == listData.size() - 1) {
                        getWallpaperlist();
                    }
                }
            });
            wallpapersAdapter.OnItemSelectListener(new WallpapersAdapter.OnItemClickListener() {
                @Override
                public void onItemClickd(int position) {
                    // WALL_LIST is shared and replaced on each tap. The null loading row can only
                    // be last, so skipping it keeps each tapped position equal to its index in
                    // WALL_LIST.
                    ConfigWall.WALL_LIST.clear();
                    for (HitsItem item : listData) {
                        if (item != null) {
                            ConfigWall.WALL_LIST.add(item);
                        }
                    }
                    Intent intent = new Intent(HomeWallActivity.this, WallpaperDetailActivity.class);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
            getWallpaperlist();
        }

        void getWallpaperlist() {
            isLoading = true;
            // The spinner shows only for the first load; later pages show the loading row instead.
            pbWall.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
            // This null is the loading row, and both callbacks remove it.
            listData.add(null);
            wallpapersAdapter.notifyItemInserted(listData.size() - 1);

            // getClient rebuilds the client if the stored base URL has changed.
            ApiInterface apiInterface = ApiClient.getClient(HomeWallActivity.this).create(ApiInterface.class);
            Call<WallResponse> call;
            // "latest" is no image category: it is the whole catalogue, newest first.
            if (ConfigWall.LIST_CATEGORY_NAME_TYPE[0].equals(type)) {
                call = apiInterface.getWallpaper(ConfigWall.TKN, true, "photo", ConfigWall.ORDER_LATEST,
                        ConfigWall.ORIENTATION_V, "" + page, "" + ConfigWall.LIMIT_PAGE, "false");
            } else {
                // Categories are requested by popularity, while the "latest" tab orders the whole
                // catalogue by date.
                call = apiInterface.getWallpaperbyCate(ConfigWall.TKN, type, true, "photo", ConfigWall.ORDER_POPULAR,
                        ConfigWall.ORIENTATION_V, "" + page, "" + ConfigWall.LIMIT_PAGE);
            }
            call.enqueue(new Callback<WallResponse>() {
                @Override
                public void onResponse(Call<WallResponse> call, Response<WallResponse> response) {
                    // The loading row is still the last item, because nothing else is added while
                    // isLoading is set.
                    listData.remove(listData.size() - 1);
                    List<HitsItem> hits = null;
                    if (response.isSuccessful() && response.body() != null) {
                        hits = response.body().getHits();
                    }
                    if (hits != null && hits.size() > 0) {
                        listData.addAll(hits);
                        page++;
                    }
                    // A short page ends paging: with LIMIT_PAGE 20, a page of 12 hits is the last
                    // one. A missing body or an unsuccessful response also ends paging, and a full
                    // final page costs one extra empty request.
                    isLastPage = hits == null || hits.size() < ConfigWall.LIMIT_PAGE;
                    finishLoading();
                }

                @Override
                public void onFailure(Call<WallResponse> call, Throwable t) {
                    Log.e("ResErr", "" + t);
                    // isLastPage is left unchanged here, so the next scroll to the bottom retries
                    // the same page.
                    listData.remove(listData.size() - 1);
                    finishLoading();
                }
            });
        }

        private void finishLoading() {
            pbWall.setVisibility(View.GONE);
            // The whole grid is rebound because the loading row was removed and new rows may have
            // been added.
            wallpapersAdapter.notifyDataSetChanged();
            // The empty message appears only when a finished request leaves nothing in the list.
            tvEmptyWall.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
            isLoading = false;
        }
    }
}
