/*
 * Shows a swipeable pager of status files passed in as a JSON list in the launching Intent, with
 * back, delete and share buttons. onCreate reads the "position", "from" and "data" extras, builds
 * a StatusViewPagerAdapter and opens the pager at the given index. The page listener, onPause and
 * the share button find a page's play icon and VideoView by the tags "ivPlay" plus index and
 * "videoView" plus index. previousPosition is shared between the page listener and onPause to stop
 * playback on the page being left. A confirmed delete sets RESULT_OK and finishes the activity.
 */
package com.vs.fennezo.ly.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.adapter.StatusViewPagerAdapter;
import com.vs.fennezo.ly.model.creation.StatusFileModel;
import com.vs.fennezo.ly.utils.AppUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class DownloadsViewActivity extends BaseAppCompatActivity implements View.OnClickListener {

    FrameLayout adContainerView;
    ImageView ivBack, ivDelete, ivShare;
    ViewPager viewPager;
    StatusViewPagerAdapter statusViewPagerAdapter;
    RelativeLayout toolbar;
    /**
     * position is the starting page index from the Intent; from is only handed on to the adapter.
     */
    int position = 0, from = 0;
    ArrayList<StatusFileModel> listStatus = new ArrayList<>();
    /**
     * Index of the page shown before the latest selection; onPageSelected reads it to stop that
     * page's video and then overwrites it.
     */
    int previousPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads_view);
        initViews();
        loadAdapiveBanner();

        // Missing extras fall back to 0, so the pager then opens on the first item.
        position = getIntent().getIntExtra("position", 0);
        from = getIntent().getIntExtra("from", 0);
        previousPosition = position + 0;

        // The anonymous TypeToken subclass keeps the generic type ArrayList<StatusFileModel> at
        // runtime, so Gson builds each element as a StatusFileModel.
        Type type2 = new TypeToken<ArrayList<StatusFileModel>>() {
        }.getType();
        listStatus = new Gson().fromJson(getIntent().getStringExtra("data"), type2);
        Log.e(">>", "" + getIntent().getStringExtra("data"));


        statusViewPagerAdapter = new StatusViewPagerAdapter(DownloadsViewActivity.this, listStatus, position, from);
        viewPager.setAdapter(statusViewPagerAdapter);
        // The listener is added after this jump, so the opening page does not pass through
        // onPageSelected.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("onPageSelected", "onPageSelected>" + position);
                try {
                    // Example: swiping from page 2 to page 3 first shows page 2's play icon and
                    // rewinds its video to 0, then hides page 3's icon and starts its video. A
                    // page whose tagged views are not found makes the lookup throw, and the catch
                    // swallows it.
                    if (AppUtils.isVideoFile(new File(listStatus.get(previousPosition).getFilePathStr()))) {
                        ImageView ivPlay = viewPager.findViewWithTag("ivPlay" + previousPosition).findViewById(R.id.ivPlay);
                        VideoView videoView = viewPager.findViewWithTag("videoView" + previousPosition).findViewById(R.id.videoView);
                        ivPlay.setVisibility(View.VISIBLE);
                        videoView.pause();
                        videoView.seekTo(0);
                    }

                    if (AppUtils.isVideoFile(new File(listStatus.get(position).getFilePathStr()))) {
                        ImageView ivPlay = viewPager.findViewWithTag("ivPlay" + position).findViewById(R.id.ivPlay);
                        VideoView videoView = viewPager.findViewWithTag("videoView" + position).findViewById(R.id.videoView);
                        ivPlay.setVisibility(View.GONE);
                        videoView.start();
                    }
                } catch (Exception ignore) {

                }
                // Placed after the try, so the index still advances when a lookup or playback call
                // throws.
                previousPosition = position + 0;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("StateChanged", "onPageScrollStateChanged>" + state);
            }
        });

    }

    /**
     * Runs before loadAdapiveBanner and the adapter setup, which both need the views found here.
     */
    private void initViews() {
        viewPager = findViewById(R.id.viewPager);
        ivBack = findViewById(R.id.ivBack);
        ivDelete = findViewById(R.id.ivDelete);
        ivShare = findViewById(R.id.ivShare);
        toolbar = findViewById(R.id.toolbar);
        adContainerView = findViewById(R.id.adContainerView);

        ivBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivShare.setOnClickListener(this);
    }

    private void loadAdapiveBanner() {
        CommonUtils.loadBannerAds(this, adContainerView, 1);
    }


    /**
     * Deletes only after the user confirms; both buttons dismiss the dialog first.
     */
    private void showDeleteConfirDialog(File file) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_delete_status);
        final Button btnCancel = dialog.findViewById(R.id.btnCancelD);
        final Button btnSubmit = dialog.findViewById(R.id.btnSubmitD);
        final TextView tvHeading = dialog.findViewById(R.id.tvHeadingD);
        final TextView tvTitle = dialog.findViewById(R.id.tvTitleD);

        tvHeading.setText(getResources().getString(R.string.lbl_delete_file));
        tvTitle.setText(getResources().getString(R.string.alert_delete_file));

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
                // On success the activity closes with a result; on failure it stays open and shows
                // an error toast.
                if (deleteFile2(file)) {
                    showToast(getResources().getString(R.string.msg_delete_success));
                    finishSccess(true);
                } else {
                    showToast(getResources().getString(R.string.somthing_went_wrong));
                }
            }
        });
        dialog.show();
    }


    /**
     * Only delete mode sets RESULT_OK; with false the activity finishes without setting a result
     * here.
     */
    private void finishSccess(boolean isDeleteMode) {
        if (isDeleteMode) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onPause() {
        try {
            // The size check keeps get from throwing on an empty list; a null list from missing
            // data ends in the catch instead.
            if (listStatus.size() > 0) {
                if (AppUtils.isVideoFile(new File(listStatus.get(viewPager.getCurrentItem()).getFilePathStr()))) {
                    ImageView ivPlay = viewPager.findViewWithTag("ivPlay" + previousPosition).findViewById(R.id.ivPlay);
                    VideoView videoView = viewPager.findViewWithTag("videoView" + previousPosition).findViewById(R.id.videoView);
                    ivPlay.setVisibility(View.VISIBLE);
                    // Pauses without seekTo, unlike a page change, so the video keeps its playback
                    // position.
                    videoView.pause();
                }
            }
        } catch (Exception ignore) {
        }
        // super.onPause always runs, even when the lookup above throws.
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivDelete:

                // Deletes the file of the page now on screen.
                showDeleteConfirDialog(new File(listStatus.get(viewPager.getCurrentItem()).getFilePathStr()));
                break;
            case R.id.ivShare:
                try {
                    // Pauses a playing video before sharing. When the tagged views are not found,
                    // the exception is only logged, and sharing still runs in the separate try
                    // below.
                    ImageView ivPlay = viewPager.findViewWithTag("ivPlay" + viewPager.getCurrentItem()).findViewById(R.id.ivPlay);
                    VideoView videoView = viewPager.findViewWithTag("videoView" + viewPager.getCurrentItem()).findViewById(R.id.videoView);
                    if (videoView.isPlaying()) {
                        ivPlay.setVisibility(View.VISIBLE);
                        videoView.pause();
                        ivPlay.setImageResource(R.drawable.ic_pause_circle_vc);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ArrayList<Uri> uriArrayList = new ArrayList<>();
                    // The authority is the package name plus ".fileprovider"; it must match a
                    // declared FileProvider, or getUriForFile throws and the exception is only
                    // logged.
                    uriArrayList.add(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", new File(listStatus.get(viewPager.getCurrentItem()).getFilePathStr())));
                    shareMultiple(uriArrayList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
