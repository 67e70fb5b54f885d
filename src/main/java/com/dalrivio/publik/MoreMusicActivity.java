/*
 * Builds a picker list from one of three sources and returns the chosen track to the caller. The
 * mode is fixed in onCreate: the intent's cloud flag selects online music, otherwise the static
 * initSelect picks songs or videos. Local rows come from MediaStore once the read permission is
 * granted. Cloud rows come from a SortModel, either by category or as one flat list. mItems and
 * the adapter's labels are kept in the same order, so a clicked position indexes mItems directly.
 * Picking a local row returns at once; picking an online row first downloads it into a cache file,
 * one download at a time.
 */
package com.dalrivio.publik;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalrivio.api.manager.CloudAuthorizationInfo;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.vecore.base.downfile.utils.DownLoadUtils;
import com.vecore.base.downfile.utils.IDownFileListener;
import com.vecore.base.http.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a music: the device's songs, the sound of one of its videos ({@link #initSelect} 1), or
 * online music (downloaded first). Returns the AudioMusicInfo "musicinfo....." (file, name, range
 * in ms) and, for local music, "_local_music_type" (the initSelect it was opened with).
 * <p>
 * Online music comes from the resource server as categories (type "cloud_music") and their
 * items {"name","file","duration"}.
 */
public class MoreMusicActivity extends BaseActivity {

    public static final String RESULT_MUSIC = "musicinfo.....";
    public static final String RESULT_LOCAL_TYPE = "_local_music_type";
    /** Request code of the online music picker. */
    public static final int REQUEST_MUSIC = 1000;
    /** What onLocalMusic lists: 0 songs, 1 the sound of videos. */
    public static int initSelect = 0;

    /**
     * Intent keys shared between the two static launchers and onCreate.
     */
    private static final String EXTRA_CLOUD = "extra_cloud";
    private static final String EXTRA_TYPE_URL = "extra_type_url";
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_AUTH = "extra_auth";
    private static final String CLOUD_TYPE = "cloud_music";
    private static final int REQUEST_READ = 0x501;

    /**
     * Parallel to the adapter: showItems rebuilds the labels from this list in the same order.
     */
    private final List<AudioMusicInfo> mItems = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private boolean mCloud;
    private int mLocalType;
    /**
     * Non-null only while a download runs; onPick uses it to refuse a second download, and
     * onDestroy cancels it.
     */
    private DownLoadUtils mDownload;

    /**
     * Opens the device's music (initSelect 0) or videos (initSelect 1).
     */
    public static void onLocalMusic(Activity activity, boolean showTitle, int requestCode) {
        // The launcher does not set initSelect, so callers set the static field before calling;
        // onCreate copies it into mLocalType.
        Intent intent = new Intent(activity, MoreMusicActivity.class);
        intent.putExtra(EXTRA_CLOUD, false);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the online music.
     *
     * @param newApi  the music is listed by category (typeUrl); otherwise url lists it at once
     * @param auth    credits of the music shown under the list, may be null
     */
    public static void onYunMusic(Activity activity, boolean newApi, String typeUrl, String url,
                                  CloudAuthorizationInfo auth) {
        Intent intent = new Intent(activity, MoreMusicActivity.class);
        intent.putExtra(EXTRA_CLOUD, true);
        // A null type URL later makes loadCloud skip the category request.
        intent.putExtra(EXTRA_TYPE_URL, newApi ? typeUrl : null);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_AUTH, auth);
        activity.startActivityForResult(intent, REQUEST_MUSIC);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vepub_core_activity_more_music);
        mCloud = getIntent().getBooleanExtra(EXTRA_CLOUD, false);
        // Copied once so that a later change to the static field does not alter a screen that is
        // already open.
        mLocalType = initSelect;
        TextView title = $(R.id.tv_music_title);
        title.setText(mCloud ? R.string.vepub_music_cloud : (mLocalType == 1 ? R.string.vepub_music_video : R.string.vepub_music_local));
        $(R.id.btn_music_back).setOnClickListener(v -> finish());
        ListView listView = $(R.id.lv_music);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onPick(mItems.get(position)));
        // The credit line is shown only for online music with credits; local lists always hide it.
        CloudAuthorizationInfo auth = getIntent().getParcelableExtra(EXTRA_AUTH);
        TextView credit = $(R.id.tv_music_credit);
        if (mCloud && auth != null) {
            credit.setVisibility(View.VISIBLE);
            credit.setText(getString(R.string.vepub_music_credit, auth.artist, auth.homeTitle, auth.homeUrl));
        } else {
            credit.setVisibility(View.GONE);
        }
        if (mCloud) {
            loadCloud(getIntent().getStringExtra(EXTRA_TYPE_URL), getIntent().getStringExtra(EXTRA_URL));
        } else {
            checkPermission();
        }
    }

    private String[] permissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 the media permission is chosen by type: video permission for the videos
            // list, audio permission for songs.
            return new String[]{mLocalType == 1 ? "android.permission.READ_MEDIA_VIDEO" : "android.permission.READ_MEDIA_AUDIO"};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    private void checkPermission() {
        // The arrays have one element, so checking the first covers the whole request.
        String permission = permissions()[0];
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadLocal();
        } else {
            ActivityCompat.requestPermissions(this, permissions(), REQUEST_READ);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ) {
            // An empty result array, as when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadLocal();
            } else {
                onToast(R.string.vepub_album_permission_denied);
                showEmpty();
            }
        }
    }

    private void loadLocal() {
        // The TITLE, DATA and DURATION columns are read from the video or audio table, newest
        // modified first.
        Uri uri = mLocalType == 1 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE, MediaStore.Audio.AudioColumns.DURATION};
        mItems.clear();
        try (Cursor c = getContentResolver().query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                // Rows whose file path is empty or no longer on disk are dropped, so every listed
                // item can be opened.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                String name = !TextUtils.isEmpty(c.getString(1)) ? c.getString(1) : new File(path).getName();
                // The range runs from 0 to the full duration in ms. For example, a 95000 ms song
                // is listed with the range 0 to 95000.
                mItems.add(new AudioMusicInfo(path, name, 0, c.getInt(2)));
            }
        } catch (RuntimeException e) {
            // On a query error, the rows read so far are kept and shown.
            e.printStackTrace();
        }
        showItems();
    }

    private void loadCloud(String typeUrl, String url) {
        SysAlertDialog.showLoadingDialog(this, R.string.isloading);
        // A one-element array lets the callback reach the model it is passed to before the
        // constructor returns.
        final SortModel[] model = new SortModel[1];
        model[0] = new SortModel(new SortModel.SortAndDataCallBack() {
            @Override
            public void onSort(ArrayList<ISortApi> list) {
                if (list == null || list.isEmpty()) {
                    onFailed();
                } else {
                    // Only the first category is loaded.
                    model[0].getMusicData(list.get(0).getId());
                }
            }

            @Override
            public void onData(List list, String sortId) {
                SysAlertDialog.cancelLoadingDialog();
                mItems.clear();
                for (Object o : list) {
                    // Each item the model delivers for the music type is cast to AudioMusicInfo.
                    mItems.add((AudioMusicInfo) o);
                }
                showItems();
            }

            @Override
            public void onSuccess(List list) {
            }

            @Override
            public void onFailed() {
                SysAlertDialog.cancelLoadingDialog();
                // The network callback can arrive after the screen is closed, so the views are
                // touched only while it is running.
                if (isRunning) {
                    onToast(R.string.network_anomaly_txt);
                    showEmpty();
                }
            }
        }, typeUrl, url, CLOUD_TYPE);
        if (TextUtils.isEmpty(typeUrl)) {
            // Without a category URL, the flat list is requested under the id "0".
            model[0].getMusicData("0");
        } else {
            model[0].getApiSort();
        }
    }

    private void showItems() {
        mAdapter.clear();
        for (AudioMusicInfo info : mItems) {
            // Each label is the name plus the duration as a time. getEnd is used because local
            // items start at 0.
            mAdapter.add(info.getName() + "  " + DateTimeUtils.stringForMillisecondTime(info.getEnd(), false, true));
        }
        mAdapter.notifyDataSetChanged();
        if (mItems.isEmpty()) {
            showEmpty();
        } else {
            setViewVisibility(R.id.tv_music_empty, false);
        }
    }

    private void showEmpty() {
        setViewVisibility(R.id.tv_music_empty, true);
    }

    private void onPick(final AudioMusicInfo info) {
        if (!mCloud) {
            Intent data = new Intent();
            data.putExtra(RESULT_MUSIC, info);
            data.putExtra(RESULT_LOCAL_TYPE, mLocalType);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // The cache file name is derived from the MD5 of the download URL, so picking the same
        // online track again reuses the earlier download.
        final String local = new File(PathUtils.getTempPath(), "music_" + MD5.getMD5(info.getPath()) + ".mp3").getAbsolutePath();
        if (new File(local).exists()) {
            returnCloud(info, local);
            return;
        }
        // Only one download runs at a time; a tap during a download just shows a toast.
        if (mDownload != null) {
            onToast(R.string.dialog_download_ing);
            return;
        }
        SysAlertDialog.showLoadingDialog(this, R.string.vepub_music_downloading);
        // The URL's hashCode serves as the download id.
        mDownload = new DownLoadUtils(this, info.getPath().hashCode(), info.getPath(), local);
        mDownload.DownFile(new IDownFileListener() {
            @Override
            public void onProgress(long id, int progress) {
            }

            @Override
            public void Finished(long id, String localPath) {
                SysAlertDialog.cancelLoadingDialog();
                // Cleared before the result is returned, so a later pick can start a new download.
                mDownload = null;
                if (isRunning) {
                    returnCloud(info, localPath);
                }
            }

            @Override
            public void Canceled(long id) {
                SysAlertDialog.cancelLoadingDialog();
                mDownload = null;
                if (isRunning) {
                    onToast(R.string.download_error);
                }
            }
        });
    }

    private void returnCloud(AudioMusicInfo info, String localPath) {
        Intent data = new Intent();
        // Returns the downloaded file with the online item's name and range. No local-type extra
        // is added.
        data.putExtra(RESULT_MUSIC, new AudioMusicInfo(localPath, info.getName(), info.getStart(), info.getEnd()));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mDownload != null) {
            // Closing the screen cancels a running download and removes its loading dialog.
            mDownload.setCancel();
            mDownload = null;
        }
        SysAlertDialog.cancelLoadingDialog();
        super.onDestroy();
    }
}
