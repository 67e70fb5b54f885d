/*
 * Lists the image and video files in one of two folders on external storage as a two-column
 * staggered grid: an int extra "from" equal to 1 picks the download folder and its texts, and any
 * other value picks the creation folder. onCreate binds views and wires the adapter to listStatus,
 * then refreshList fills that list through getListAllFiles and setupVideo. Tapping an item sends
 * the whole list as JSON to DownloadsViewActivity, and an OK result from it triggers a rescan. A
 * scroll listener shows a back-to-top arrow once the first visible position reaches 5.
 */
package com.vs.fennezo.ly.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.adapter.StatusListAdapter;
import com.vs.fennezo.ly.model.creation.StatusFileModel;
import com.vs.fennezo.ly.utils.AppUtils;
import com.vs.fennezo.ly.utils.RecyclerTouchListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyCreationActivity extends BaseAppCompatActivity implements View.OnClickListener {

    FrameLayout adContainerView;
    Toolbar toolbar;
    RecyclerView rvData;
    ProgressBar pBar;
    ImageView ivGoTop;
    TextView tvTitleToolbar;
    /**
     * Same instance handed to StatusListAdapter in init, so every refresh clears and refills it in
     * place rather than replacing it.
     */
    ArrayList<StatusFileModel> listStatus = new ArrayList<>();
    StaggeredGridLayoutManager layoutManager;
    StatusListAdapter statusListAdapter;
    LinearLayout llNo;
    Button btnBrowse;
    ImageView ivNo;
    TextView tvNoHeading, tvNoMsg;
    /**
     * Defaults to 0 when the extra is absent, which selects the creation folder.
     */
    int from = 0;
    public int pastVisibleItems = 0;
    /**
     * Only a result carrying this request code together with RESULT_OK causes refreshList to run
     * again.
     */
    private static final int REQUEST_REFRESH =232;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // Must be read before init, because init picks the title, image and empty-state texts by
        // this value.
        from = getIntent().getIntExtra("from",0);
        init();
        // Runs after init since it writes to tvTitleToolbar and notifies the adapter created
        // there.
        refreshList();
        listener();
        loadAdapiveBanner();

    }
    private void loadAdapiveBanner() {
        CommonUtils.loadBannerAds(this, adContainerView, 1);
    }
    /**
     * Looks only at the direct children of parentDir, without recursing, and appends each image or
     * video file to both the returned list and listStatus. When listFiles returns null, as for a
     * missing or unreadable folder, nothing is added but setupVideo still runs, so the empty-state
     * view appears.
     */
    public ArrayList<File> getListAllFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (AppUtils.isImageFile(file) || AppUtils.isVideoFile(file)) {
                    // A file already collected in this scan is skipped.
                    if (inFiles.contains(file)) {
                    } else {
                        inFiles.add(file);
                        listStatus.add(new StatusFileModel(file, false, file.getAbsolutePath()));
                    }

                }
            }
        } else {
            Log.e("null", "nll");
        }
        Log.e("listStatus", ">>" + listStatus.size());
        // Called on every scan, so the grid and empty view are refreshed even when nothing was
        // found.
        setupVideo();

        return inFiles;
    }


    private void init() {
        adContainerView = findViewById(R.id.adContainerView);
        toolbar = findViewById(R.id.toolbar);
        rvData = findViewById(R.id.rvData);
        pBar = findViewById(R.id.pBar);
        ivGoTop = findViewById(R.id.ivGoTop);
        tvTitleToolbar = findViewById(R.id.tvTitleToolbar);

        llNo = findViewById(R.id.llNo);
        btnBrowse = findViewById(R.id.btnBrowse);
        ivNo = findViewById(R.id.ivNo);
        tvNoHeading = findViewById(R.id.tvNoHeading);
        tvNoMsg = findViewById(R.id.tvNoMsg);

        setToolbar(toolbar, "", true);
        // Two vertical columns; GAP_HANDLING_NONE leaves items where they are instead of moving
        // them to close gaps between columns.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rvData.setLayoutManager(layoutManager);
        rvData.setHasFixedSize(true);
        statusListAdapter = new StatusListAdapter(this, listStatus);
        rvData.setAdapter(statusListAdapter);
        rvData.addOnScrollListener(new ScrollListener());

        ivGoTop.setVisibility(View.GONE);
        ivGoTop.setOnClickListener(this);

        if (from == 1) {
            tvTitleToolbar.setText(getResources().getString(R.string.lbl_menu_my_download));
            ivNo.setImageResource(R.drawable.ic_download_circle);
            tvNoHeading.setText(getResources().getString(R.string.lbl_no_v_status_download));
            tvNoMsg.setText(getResources().getString(R.string.lbl_no_v_status_download_info));
            btnBrowse.setText(getResources().getString(R.string.lbl_start_downloading));
        }
        else {
            tvTitleToolbar.setText(getResources().getString(R.string.lbl_menu_my_creation));
            ivNo.setImageResource(R.drawable.ic_creation_circle_);
            tvNoHeading.setText(getResources().getString(R.string.lbl_no_v_status_cerate));
            tvNoMsg.setText(getResources().getString(R.string.lbl_no_v_status_cerate_info));
            btnBrowse.setText(getResources().getString(R.string.lbl_start_creating));
        }


        btnBrowse.setOnClickListener(this);
    }

    private void listener() {
        // The position reported by the touch listener indexes listStatus directly, so it stays
        // valid only while the list matches what the adapter shows.
        rvData.addOnItemTouchListener(new RecyclerTouchListener(this, rvData, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {


                // The anonymous TypeToken subclass keeps the generic type List<StatusFileModel> so
                // Gson serializes the list with that element type.
                Type type = new TypeToken<List<StatusFileModel>>() {
                }.getType();
                Log.e(">", new Gson().toJson(listStatus, type));


                Intent i = new Intent(MyCreationActivity.this, DownloadsViewActivity.class);
                i.putExtra("filePath", "" + listStatus.get(position).getFilePath().getAbsolutePath());
                i.putExtra("position", position);
                // The whole list goes along with the tapped position, so the viewer gets every
                // file, not just the one at filePath.
                i.putExtra("data", new Gson().toJson(listStatus, type));
                i.putExtra("from", 0);
                startActivityForResult(i,REQUEST_REFRESH);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REFRESH && resultCode == RESULT_OK) {
            refreshList();
        }
    }
    /**
     * Clearing first makes each call replace the contents instead of adding to them.
     */
    public void refreshList() {
        listStatus.clear();
        if (from == 1) {
            tvTitleToolbar.setText(getResources().getString(R.string.lbl_menu_my_download));
            // The path is the external storage root plus "/" plus the folder name held in
            // CommonUtils.
            getListAllFiles(new File(Environment.getExternalStorageDirectory() + "/" + CommonUtils.FOLDER_DOWNLOAD));
        }
        else {
            tvTitleToolbar.setText(getResources().getString(R.string.lbl_menu_my_creation));
            getListAllFiles(new File(Environment.getExternalStorageDirectory() + "/" + CommonUtils.FOLDER_CREATION));
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int[] firstVisibleItems = null;
            // Passing null makes the layout manager allocate an array with one entry per span,
            // here two; entry 0 is the first column's first visible position.
            firstVisibleItems = layoutManager.findFirstVisibleItemPositions(firstVisibleItems);
            if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                pastVisibleItems = firstVisibleItems[0];
                // For example, a first position of 6 shows the arrow and 3 hides it.
                hideShowArrowTop(pastVisibleItems);
            }

            // Runs on every scroll event so the staggered spans are reassigned on the next layout
            // pass.
            layoutManager.invalidateSpanAssignments();
        }


    }

    public void hideShowArrowTop(int pos) {
        // Positions 0 to 4 keep the arrow hidden; 5 and above show it.
        if (pos >= 5) {
            ivGoTop.setVisibility(View.VISIBLE);
        } else {
            ivGoTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ivGoTop:
                goToTopList();
                break;
            case R.id.btnBrowse:
                // Hands RESULT_OK with an empty intent back to the launching screen and closes
                // this one.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
        }
    }

    public void goToTopList() {
        try {
            // Jumps straight to the top first, then also requests a smooth scroll to position 0;
            // any exception is dropped.
            layoutManager.scrollToPositionWithOffset(0, 0);
            rvData.smoothScrollToPosition(0);
        } catch (Exception e) {

        }
    }

    private void setupVideo() {
        // The list ends up in the opposite order from what listFiles returned; the empty-state
        // view shows only when no file was found.
        Collections.reverse(listStatus);
        llNo.setVisibility(listStatus.size() > 0 ? View.GONE : View.VISIBLE);
        statusListAdapter.notifyDataSetChanged();
    }
}
