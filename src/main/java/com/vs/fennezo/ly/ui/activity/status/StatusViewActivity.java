/*
 * Shows a list of status media files in a swipeable pager, passed in as JSON, with a banner ad,
 * save, delete and share actions for the current page. onCreate reads the list, the start index
 * and a "from" code from the intent, builds the pager, and then registers a page listener that
 * pauses the video on the page being left and plays the one on the new page. The save button
 * either copies the file into a folder on shared storage or, when "from" is 3, deletes it after
 * confirmation and returns RESULT_OK. When checkSdkVersion is true, each stored path is handled as
 * a Uri string; otherwise it is handled as a plain file path.
 */
package com.vs.fennezo.ly.ui.activity.status;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.adapter.StatusViewPagerAdapter;
import com.vs.fennezo.ly.model.creation.StatusFileModel;
import com.vs.fennezo.ly.ui.activity.BaseAppCompatActivity;
import com.vs.fennezo.ly.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class StatusViewActivity extends BaseAppCompatActivity implements View.OnClickListener {
    LinearLayout llAds;
    FrameLayout adContainerView;
    ImageView ivBack,ivSave,ivSavedAlready;
    ViewPager viewPager;
    /**
     * position is the start index from the intent; from selects the mode, and the value 3 turns
     * save into delete and turns off the Uri handling.
     */
    int position=0;int from=0;
    ArrayList<StatusFileModel> listStatus=new ArrayList<>();
    ImageView ivShareall,ivShareWhatsapp;
    StatusViewPagerAdapter statusViewPagerAdapter;
    /**
     * Index of the page whose video was last started, so the page listener and onPause can find
     * its views by tag.
     */
    int previousPosition=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_view);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
        loadAdapiveBanner();
        position= getIntent().getIntExtra("position",0);
        from= getIntent().getIntExtra("from",0);
        // The initial page counts as the previous page, so the first swipe pauses its video.
        previousPosition=position+0;
        Type typeList = new TypeToken<ArrayList<StatusFileModel>>() {}.getType();
        // The list arrives as a JSON string, and the TypeToken keeps the StatusFileModel element
        // type for Gson.
        listStatus= new Gson().fromJson(getIntent().getStringExtra("data"), typeList);
         statusViewPagerAdapter=new StatusViewPagerAdapter(this,listStatus,position,from);
        viewPager.setAdapter(statusViewPagerAdapter);
        viewPager.setCurrentItem(position);
        // Runs by hand for the start page, because the page listener is only added on the next
        // line and setCurrentItem does not notify it.
        setButtonsVisibility(position);
        listener();
    }
    private void initViews() {
        llAds=findViewById(R.id.llAds);
        adContainerView=findViewById(R.id.adContainerView);
        ivBack=findViewById(R.id.ivBack);
        viewPager=findViewById(R.id.viewPager);
        ivShareall=findViewById(R.id.ivShareall);
        ivShareWhatsapp=findViewById(R.id.ivShareWhatsapp);
        ivSavedAlready=findViewById(R.id.ivSavedAlready);
        ivSave=findViewById(R.id.ivSave);
        ivBack.setOnClickListener(this);
        ivSave.setOnClickListener(this);
        ivSavedAlready.setOnClickListener(this);
        ivShareWhatsapp.setOnClickListener(this);
        ivShareall.setOnClickListener(this);
    }

    /**
     * True only on API 30 or higher when from is not 3; callers then parse list paths as Uris
     * instead of using them as file paths.
     */
    private boolean checkSdkVersion()
    {
        boolean vl = false;
        if( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if(from!=3){
                vl = true;
            }
        }
        return vl;
    }

    private void listener(){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                setButtonsVisibility(position);

                try{
                    // Page views are found by tags built from the page index; for example, moving
                    // from page 2 to 3 pauses and rewinds "videoView2" and starts "videoView3".
                    if(AppUtils.isVideoFile(new File(listStatus.get(previousPosition).getFilePathStr()))){
                        ImageView ivPlay=viewPager.findViewWithTag("ivPlay"+previousPosition).findViewById(R.id.ivPlay);
                        VideoView videoView=viewPager.findViewWithTag("videoView"+previousPosition).findViewById(R.id.videoView);
                        ivPlay.setVisibility(View.VISIBLE);
                        videoView.pause();
                        videoView.seekTo(0);
                    }
                    if(AppUtils.isVideoFile(new File(listStatus.get(position).getFilePathStr()))){
                        ImageView ivPlay=viewPager.findViewWithTag("ivPlay"+position).findViewById(R.id.ivPlay);
                        VideoView videoView=viewPager.findViewWithTag("videoView"+position).findViewById(R.id.videoView);
                        ivPlay.setVisibility(View.GONE);
                        videoView.start();
                    }
                }catch (Exception e){

                }

                // Recorded only after both pages are handled, so the next swipe pauses the video
                // that was just started.
                previousPosition=position+0;
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // Logs each scroll state change at error level.
                Log.e("StateChanged","onPageScrollStateChanged>"+state);
            }
        });
    }

    private void loadAdapiveBanner() {
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        CommonUtils.loadBannerAds(this, adContainerView,1);
    }

    /**
     * Hands the Uri string to AppUtils, using saveVideoQ for video or decoding a bitmap and
     * passing it to savePhotoQ for images, then shows a toast for the boolean result; videoFast is
     * not read.
     */
    private void downloadFile2(boolean isVideo,String imagePathStr,File videoFast) {
        boolean success=false;
        if(isVideo){
            success= AppUtils.saveVideoQ(Uri.parse(imagePathStr), this);
        }else{
            success=  AppUtils.savePhotoQ(this, AppUtils.getBitmapOnAndroidQ(this, Uri.parse(imagePathStr)));
        }
        if(success){
            showToast("file copied successfully");
        }else{
            showToast("failed to copy the file !");
        }
    }
    /**
     * Copies between two content Uris in 1024-byte chunks through the ContentResolver until read
     * returns 0 or -1, and returns false if opening, copying or closing throws an IOException.
     */
    public boolean copyFileFromUri2(Context context, Uri fileUri, Uri targetUri) {
        InputStream is = null;
        OutputStream os = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            is = resolver.openInputStream(fileUri);
            os = resolver.openOutputStream(targetUri);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) > 0) {
                os.write(buffer, 0, read);
            }
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                return false;
            }
            try {
                if (os != null)
                    os.close();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    private void downloadFile(File fileFrom) {
        // The destination is the shared-storage DCIM folder plus an app folder and this subfolder,
        // and the copy keeps the source file name.
        String destSubFolder = CommonUtils.SUB_SPACE__WHATSAPP_STATUS;
        // Folders are created one level at a time with mkdir, DCIM/FenneZo first and then its
        // subfolder.
        File ddir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/FenneZo");
        if (!ddir.exists()) {
            ddir.mkdir();
        }
        File sfolder = new File(ddir, destSubFolder);
        if (!sfolder.exists()) {
            sfolder.mkdir();
        }
        File toCopy=new File(sfolder.getAbsolutePath() + File.separator+fileFrom.getName());
        // An existing file with the same name stops the copy, so saving twice never overwrites and
        // only shows the already-downloaded message.
        if(toCopy.exists()){
            showToast(getResources().getString(R.string.msg_file_already_download));
            return;
        }
        showToast(getResources().getString(copyFile(fileFrom, sfolder) ? R.string.msg_download_success : R.string.somthing_went_wrong));
    }

    /**
     * Shows either save or already-saved for the given page: delete mode always shows the save
     * button with the delete icon, and other modes check for a file with the same name under the
     * status folder below external storage.
     */
    private void setButtonsVisibility(int positionCurrent){
        try {
                // Resets to the plain save state first, so the delete branch and any exception
                // both leave the save button visible.
                ivSavedAlready.setVisibility(View.GONE);
                ivSave.setVisibility(View.VISIBLE);
                if (from == 3) {
                    ivSave.setImageResource(R.drawable.ic_delete_);
                    ivSave.setBackgroundResource(R.drawable.bg_gredient_circle_wall);
                } else {
                    File file = new File(Environment.getExternalStorageDirectory() + "/" + CommonUtils.FOLDER_WHATSAPP_STATUS + new File(listStatus.get(positionCurrent).getFilePathStr()).getName());
                    if (file.exists()) {
                        ivSavedAlready.setVisibility(View.VISIBLE);
                        ivSave.setVisibility(View.GONE);
                    } else {
                        ivSavedAlready.setVisibility(View.GONE);
                        ivSave.setVisibility(View.VISIBLE);
                        ivSave.setImageResource(R.drawable.ic_save_arrow_vc);
                        ivSave.setBackgroundResource(R.drawable.bg_gredient_circle_whatsapp);
                    }
                }
        }catch (Exception e){

        }

    }
    private void showDeleteConfirDialog(File file) {
        final Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A colour of 0 is fully transparent, so only the dialog layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialog_delete_status);
        Button  btnCancel=dialog.findViewById(R.id.btnCancelD);
        Button btnSubmit=dialog.findViewById(R.id.btnSubmitD);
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
                // The dialog closes before deleting, and the activity stays open with an error
                // toast if deleteFile returns false.
                if(deleteFile(file)){
                    showToast(getResources().getString(R.string.msg_delete_success));
                    finishSccess(true);
                }else{
                    showToast(getResources().getString(R.string.somthing_went_wrong));
                }
            }
        });
        dialog.show();
    }
    /**
     * Only a true argument sets RESULT_OK, while false finishes with no result set.
     */
    private void finishSccess(boolean b) {
        if(b){
            Intent intent=new Intent();
            setResult(RESULT_OK,intent);
        }
        finish();
    }

    @Override
    protected void onPause() {
        try{
            if(listStatus.size()>0){
                // Checks the current item, but the views are looked up with previousPosition,
                // which onPageSelected keeps equal to the current page.
                if(AppUtils.isVideoFile(new File(listStatus.get(viewPager.getCurrentItem()).getFilePathStr()))){
                    ImageView ivPlay=viewPager.findViewWithTag("ivPlay"+previousPosition).findViewById(R.id.ivPlay);
                    VideoView videoView=viewPager.findViewWithTag("videoView"+previousPosition).findViewById(R.id.videoView);
                    ivPlay.setVisibility(View.VISIBLE);
                    // Pauses without seeking back, unlike a page change, so playback can go on
                    // from the same point.
                    videoView.pause();
                }
            }
        }catch (Exception e){

        }
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivSave:
                // In delete mode the save button asks to delete the current file and never saves.
                if(from==3){
                    showDeleteConfirDialog(new File(listStatus.get(viewPager.getCurrentItem()).getFilePathStr()));
                    return;
                }
                // The icons switch to saved before the copy runs, whether or not it then succeeds.
                ivSavedAlready.setVisibility(View.VISIBLE);
                ivSave.setVisibility(View.GONE);
                if (checkSdkVersion()) {
                    Uri uri= Uri.parse(listStatus.get(viewPager.getCurrentItem()).getFilePathStr());
                    // The Uri is resolved to a file path only to test whether it is a video; the
                    // save itself is given the original Uri string.
                    File fileFrom=new File(AppUtils.getPath(this, uri));

                    if(AppUtils.isVideoFile(new File(fileFrom.getAbsolutePath()))){
                        downloadFile2(true,listStatus.get(viewPager.getCurrentItem()).getFilePathStr(), new File(listStatus.get(viewPager.getCurrentItem()).getFilePathStr()));
                    }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                        downloadFile2(false,listStatus.get(viewPager.getCurrentItem()).getFilePathStr(), new File(listStatus.get(viewPager.getCurrentItem()).getFilePathStr()));
                    }

                } else {
                    // Without Uri handling the stored path is a file, which is copied by
                    // downloadFile.
                    downloadFile(new File(listStatus.get(viewPager.getCurrentItem()).getFilePathStr()));
                }
            break;
            case R.id.ivSavedAlready:
                String savedPath = listStatus.get(viewPager.getCurrentItem()).getFilePathStr();
                // Runs the same file copy as save, resolving the Uri to a file path first when Uri
                // handling is on, so a destination that already exists only shows the
                // already-downloaded toast.
                downloadFile(new File(checkSdkVersion() ? AppUtils.getPath(this, Uri.parse(savedPath)) : savedPath));
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivShareWhatsapp:
                shareMedia(true);
                break;
            case R.id.ivShareall:
                shareMedia(false);
                break;
        }
    }
    private void shareMedia(boolean isWhatsAppOnly){
        try {
            ImageView ivPlay=viewPager.findViewWithTag("ivPlay"+viewPager.getCurrentItem()).findViewById(R.id.ivPlay);
            VideoView videoView=viewPager.findViewWithTag("videoView"+viewPager.getCurrentItem()).findViewById(R.id.videoView);
            // Pauses a playing video before the chooser opens and shows its play button again.
            if(videoView.isPlaying()){
                videoView.pause();
                ivPlay.setVisibility(View.VISIBLE);
            }
            String path = listStatus.get(viewPager.getCurrentItem()).getFilePathStr();
            // With Uri handling the stored string is already a shareable Uri; otherwise the file
            // is wrapped by the FileProvider whose authority is the package name plus ".provider".
            Uri imageUri = checkSdkVersion() ? Uri.parse(path) : FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            if(isWhatsAppOnly){
                // Limits the send intent to that one package instead of every app that accepts it.
                share.setPackage( "com.whatsapp");
            }
            share.putExtra(Intent.EXTRA_TEXT, CommonUtils.getShareText(this));
            // A wildcard type lets the same intent carry both images and videos.
            share.setType("*/*");
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            // Set the flag to read uri permission
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Any failure in finding the views or starting the chooser is caught, so nothing is
            // shared and no message is shown.
            startActivity(Intent.createChooser(share, "Share to: "));
        }catch (Exception e){

        }
    }
}
