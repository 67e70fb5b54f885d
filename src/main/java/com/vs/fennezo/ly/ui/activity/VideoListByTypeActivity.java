/*
 * Lists the videos of one category, whose id and name come from the launching Intent, in a
 * ViewPager holding a single VideoListByTypeFragment tab, with a bottom-sheet filter. The dialog
 * offers a count list ("All", then 1 to 10) and a tag list from AppUtils. Choices are kept as
 * indices in SELECTED_IMAGE_FILTER and SELECTED_CATEGORY_FILTER and are committed only by Save or
 * Reset, which push them to the fragment through setFilter. The ivFilterApply marker shows
 * whenever either index is nonzero. The back-to-top button delegates to the current fragment's
 * goToTopList.
 */
package com.vs.fennezo.ly.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.adapter.FilterVideoNumberAdapter;
import com.vs.fennezo.ly.adapter.PagerMenuAdapter;
import com.vs.fennezo.ly.adapter.TagsVideoAdapter;
import com.vs.fennezo.ly.ui.fragment.video.VideoListByTypeFragment;
import com.vs.fennezo.ly.utils.AppUtils;
import com.vs.fennezo.ly.utils.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.List;

public class VideoListByTypeActivity extends BaseAppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    TabLayout tabs;
    ViewPager viewPager;
    ImageView ivGoTop;
    TextView tvFilter;
    ImageView ivFilterApply;
    TextView tvTitleToolbar;
    PagerMenuAdapter pagerMenuAdapter;

    int cId = 0;
    String cName = "";

    FrameLayout adContainerView;
    /**
     * Set to zero by Reset but read nowhere else, so it plays no part in the filter marker or in
     * the fragment's filter.
     */
    int SELECTED_SIZE_FILTER = 0;
    int SELECTED_IMAGE_FILTER = 0;
    int SELECTED_CATEGORY_FILTER = 0;
    /**
     * Limits Reset to one setFilter call per opening of the dialog.
     */
    boolean isDataReseted = false;
    List<String> listFilterImageNo = new ArrayList<>();
    List<String> listFilterTagsSearch = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_list_by_type);

        init();

        // Read after init but before setupPager, because the fragment is created with these
        // values. A missing cId defaults to 0.
        cId = getIntent().getIntExtra("cId", 0);
        cName = getIntent().getStringExtra("cName");

        setToolbar(toolbar, "", true);
        // The title is the category name, a space, then the lbl_video string.
        tvTitleToolbar.setText(cName + " " + getResources().getString(R.string.lbl_video));

        setupPager();


        CommonUtils.loadBannerAds(this, adContainerView, 2);
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        tabs = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);
        ivGoTop = findViewById(R.id.ivGoTop);
        tvFilter = findViewById(R.id.tvFilter);
        ivFilterApply = findViewById(R.id.ivFilterApply);
        tvTitleToolbar = findViewById(R.id.tvTitleToolbar);
        adContainerView = findViewById(R.id.adContainerView);

        ivGoTop.setOnClickListener(this);
        tvFilter.setOnClickListener(this);

        listFilterImageNo.clear();
        // Builds 11 entries in which the index equals the count shown: index 0 is "All" and index
        // 4 is "4". The chosen index can therefore be passed on directly as the count filter.
        for (int counter = 0; counter < 11; counter++) {
            if (counter == 0) {
                listFilterImageNo.add("All");
            } else {
                listFilterImageNo.add("" + counter + "");
            }
        }


        listFilterTagsSearch.clear();
        listFilterTagsSearch.addAll(AppUtils.getfilterTagList());
        // Both indices start at 0, so the marker starts hidden.
        setIsFilterApplied();
    }

    private void loadAdapiveBanner() {
    }

    private void setIsFilterApplied() {
        // Only the count and tag indices count as an applied filter.
        if (SELECTED_IMAGE_FILTER > 0 || SELECTED_CATEGORY_FILTER > 0) {
            ivFilterApply.setVisibility(View.VISIBLE);
        } else {
            ivFilterApply.setVisibility(View.GONE);
        }
    }

    private void setupPager() {
        pagerMenuAdapter = new PagerMenuAdapter(getSupportFragmentManager());
        // Creates the only page, with an empty search string and the count filter current at
        // creation, which is 0 in onCreate. Every later call to getItem(0) relies on this page.
        pagerMenuAdapter.addFragment(VideoListByTypeFragment.newInstance(cId, cName, "", SELECTED_IMAGE_FILTER), getResources().getString(R.string.lbl_latest));
        viewPager.setAdapter(pagerMenuAdapter);
        // Keeps up to three pages on each side of the current one alive, which covers the single
        // page added here.
        viewPager.setOffscreenPageLimit(3);
        tabs.setupWithViewPager(viewPager);

    }

    private void openFilterDialog() {
        // Cleared on each opening, so one Reset per dialog reaches the fragment.
        isDataReseted = false;
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_filter_video_new, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(VideoListByTypeActivity.this, R.style.AppBottomSheetDialogTheme);
        dialog.setContentView(dialogView);

        final ImageView ivCloseFilter = dialogView.findViewById(R.id.ivCloseFilter);
        Button btnSaveFilter = dialogView.findViewById(R.id.btnSaveFilter);
        Button btnReset = dialogView.findViewById(R.id.btnReset);
        final RecyclerView rvCategoryFilter = dialogView.findViewById(R.id.rvCategoryFilter);
        RecyclerView rvImage = dialogView.findViewById(R.id.rvImage);

        // Fresh adapters are built from the saved indices on each opening, so selections left
        // unsaved in an earlier dialog never carry over.
        final FilterVideoNumberAdapter adpterImage = new FilterVideoNumberAdapter(VideoListByTypeActivity.this, listFilterImageNo);
        RecyclerView.LayoutManager linearManager = new LinearLayoutManager(VideoListByTypeActivity.this, RecyclerView.HORIZONTAL, false);
        rvImage.setLayoutManager(linearManager);
        adpterImage.selectFilter(SELECTED_IMAGE_FILTER);
        rvImage.setAdapter(adpterImage);
        // Scrolls the horizontal list so the saved count choice is visible, for example index 8 on
        // a narrow screen.
        linearManager.scrollToPosition(SELECTED_IMAGE_FILTER);

        final FlexboxLayoutManager flexboxManager = new FlexboxLayoutManager(VideoListByTypeActivity.this);
        flexboxManager.setFlexWrap(FlexWrap.WRAP);
        flexboxManager.setFlexDirection(FlexDirection.ROW);
        flexboxManager.setJustifyContent(JustifyContent.FLEX_START);
        rvCategoryFilter.setLayoutManager(flexboxManager);
        rvCategoryFilter.setLayoutManager(flexboxManager);

        final TagsVideoAdapter adapterTags = new TagsVideoAdapter(VideoListByTypeActivity.this, listFilterTagsSearch);
        adapterTags.selectFilter(SELECTED_CATEGORY_FILTER);
        rvCategoryFilter.setAdapter(adapterTags);

        rvCategoryFilter.addOnItemTouchListener(new RecyclerTouchListener(VideoListByTypeActivity.this, rvCategoryFilter, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // A tag tap changes only the adapter's selection; the saved index changes on Save.
                adapterTags.selectFilter(position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        rvImage.addOnItemTouchListener(new RecyclerTouchListener(VideoListByTypeActivity.this, rvImage, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The tap attaches a listener to the item's llContain view, and that listener
                // updates the count selection when the view is clicked.
                LinearLayout llContain = view.findViewById(R.id.llContain);
                llContain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adpterImage.selectFilter(position);
                    }
                });
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        // Closing saves nothing, because the saved indices change only in the Save and Reset
        // handlers.
        ivCloseFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        btnSaveFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commits the adapters' current selections and refreshes the marker before the
                // fragment is updated.
                SELECTED_IMAGE_FILTER = adpterImage.getSelectFilter();
                SELECTED_CATEGORY_FILTER = adapterTags.getSelectFilter();
                setIsFilterApplied();

                dialog.dismiss();


                // Guards the tag index: with five tags, an index of 5 gives an empty search string
                // instead of an exception.
                String strSearch = SELECTED_CATEGORY_FILTER < listFilterTagsSearch.size() ? listFilterTagsSearch.get(SELECTED_CATEGORY_FILTER) : "";


                // Index 0 is the single page added in setupPager.
                VideoListByTypeFragment fragment = (VideoListByTypeFragment) pagerMenuAdapter.getItem(0);
                fragment.setFilter(strSearch, SELECTED_IMAGE_FILTER);
            }
        });


        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SELECTED_SIZE_FILTER = 0;

                // Both indices go back to 0 ("All" and the first tag), and the adapters and marker
                // are updated to match.
                SELECTED_IMAGE_FILTER = 0;
                SELECTED_CATEGORY_FILTER = 0;


                adpterImage.selectFilter(SELECTED_IMAGE_FILTER);
                adapterTags.selectFilter(SELECTED_CATEGORY_FILTER);
                setIsFilterApplied();

                if (!isDataReseted) {
                    isDataReseted = true;
                    VideoListByTypeFragment fragment = (VideoListByTypeFragment) pagerMenuAdapter.getItem(0);
                    // Sends the fragment an empty search with the count filter at 0, clearing any
                    // filter it was using.
                    fragment.setFilter("", SELECTED_IMAGE_FILTER);
                }

                dialog.dismiss();

            }
        });


        dialog.show();
    }


    public void hideShowArrowTop(int cp) {
        // For example, a position of 5 or more shows the arrow and a position of 4 hides it.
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
            // Routes the back-to-top tap to whichever page is showing; with one page this is
            // always index 0.
            int index = viewPager.getCurrentItem();
            VideoListByTypeFragment fragment = (VideoListByTypeFragment) pagerMenuAdapter.getItem(index);
            fragment.goToTopList();
        } else if (id == R.id.tvFilter) {
            openFilterDialog();
        }
    }
}
