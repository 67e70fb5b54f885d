/*
 * Shows the wallpapers saved in the local favourites database as a three-column grid and reloads
 * them each time the screen resumes. Tapping a tile copies the whole list into the shared
 * ConfigWall.WALL_LIST and opens WallpaperDetailActivity at that index. Submitting a query in the
 * toolbar search opens SearchWallActivity instead of filtering here.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennezo.wallpaper.R;
import com.fennezo.wallpaper.adapter.WallpapersAdapter;
import com.fennezo.wallpaper.model.images.HitsItem;
import com.fennezo.wallpaper.utils.ConfigWall;
import com.fennezo.wallpaper.utils.DbHandler;
import com.fennezo.wallpaper.utils.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class FavouriteWallActivity extends AppCompatActivity {

    RecyclerView rvWall;
    TextView tvEmptyWall;
    ProgressBar pbWall;
    WallpapersAdapter wallpapersAdapter;
    /**
     * Backs the adapter directly, so it must be changed in place and followed by a notify call
     * rather than replaced.
     */
    List<HitsItem> listData = new ArrayList<>();
    TextView tvTitleToolbar;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaperby_cat);
        initView();
        // The toolbar carries the search menu; its own back button and title view stay the only ones.
        setSupportActionBar(findViewById(R.id.toolbar));
        // Hides the action bar's built-in title so only tvTitleToolbar shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvTitleToolbar.setText("Liked Wallpaper");
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvWall.setLayoutManager(layoutManager);
        // Spacing of 1dp between the 3 columns; the true flag is passed through to
        // GridSpacingItemDecoration.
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


        // Only starts the list empty; the data arrives in onResume, which runs after onCreate.
        listData.clear();
        wallpapersAdapter.OnItemSelectListener(new WallpapersAdapter.OnItemClickListener() {
            @Override
            public void onItemClickd(int position) {
                // The list is copied into ConfigWall.WALL_LIST because the detail screen reads
                // that shared list, and the passed position indexes into that copy.
                if (listData != null) {
                    ConfigWall.WALL_LIST.clear();
                    ConfigWall.WALL_LIST.addAll(listData);
                    Intent intent = new Intent(FavouriteWallActivity.this, WallpaperDetailActivity.class);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
    }

    private void initView() {
        rvWall = findViewById(R.id.rvWall);
        tvEmptyWall = findViewById(R.id.tv_empty_wall);
        pbWall = findViewById(R.id.pb_wall);
        tvTitleToolbar = findViewById(R.id.tvTitleToolbar);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Converts dp to whole pixels using screen density, e.g. 1dp at density 2.0 gives 2.0, rounded
     * to 2px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means a wallpaper liked or unliked on the detail screen shows up when the
        // user comes back.
        getWallpaperlist();
    }

    /**
     * Replaces the list with every favourite from DbHandler and toggles the empty-state text. Any
     * exception leaves the list already cleared, but the adapter is not notified and the empty
     * text is unchanged.
     */
    private void getWallpaperlist() {
        listData.clear();
        try {
            DbHandler dbHandler = new DbHandler(FavouriteWallActivity.this);
            listData.addAll(dbHandler.getFavouritesAll());
            wallpapersAdapter.notifyDataSetChanged();
            tvEmptyWall.setVisibility(listData.size() <= 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW lets the SearchView collapse to an icon and expand
        // when tapped.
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
            Intent intent = new Intent(FavouriteWallActivity.this, SearchWallActivity.class);
            // Prefixing "" turns a null query into the text "null" rather than a null extra.
            intent.putExtra("search", "" + s);
            startActivity(intent);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            return false;
        }
    };
}
