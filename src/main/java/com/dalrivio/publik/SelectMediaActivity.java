/*
 * Lets the user pick device pictures and videos and returns them to the caller. The static
 * starters pack the options into the intent, and onCreate reads them back, builds the grid and the
 * folder list, then checks read permission and loads. Loading runs MediaStore queries on a
 * background thread and sorts the results by modification date, newest first. It then hands the
 * list to the main thread, where onLoaded groups it into an all-items entry plus one entry per
 * parent folder. Taps in the grid add or remove Item objects in mPicked, which drives the order
 * badges, the Done button and the returned lists.
 */
package com.dalrivio.publik;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.adapter.DirectoryAdapter;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.vecore.base.cache.GalleryImageFetcher;
import com.vecore.exception.InvalidArgumentException;
import com.vecore.models.MediaObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The album: lists the device's pictures and / or videos (MediaStore), newest first, by folder,
 * and returns the picked ones in pick order: their paths as the String list "album_result" and as
 * MediaObjects in "extra_media_list".
 * <p>
 * Extras: "album_type" (0 both, 1 videos, 2 pictures), "album_limit" (most items, 0 no limit),
 * "album_pic_num" / "album_video_num" (exactly this many of each), "album_repeat" (an item may be
 * picked more than once), "album_append" (adding to, not replacing, the caller's media).
 */
public class SelectMediaActivity extends BaseActivity {

    /**
     * Extra keys; the type, limit and both result keys are public so callers can set the options
     * and read the returned lists.
     */
    public static final String EXTRA_TYPE = "album_type";
    public static final String EXTRA_LIMIT = "album_limit";
    public static final String ALBUM_RESULT = "album_result";
    public static final String EXTRA_MEDIA_LIST = "extra_media_list";
    private static final String EXTRA_PIC_NUM = "album_pic_num";
    private static final String EXTRA_VIDEO_NUM = "album_video_num";
    private static final String EXTRA_REPEAT = "album_repeat";
    private static final String EXTRA_APPEND = "album_append";
    /**
     * Values of EXTRA_TYPE: load queries pictures unless the type is TYPE_VIDEO and videos unless
     * it is TYPE_IMAGE, so TYPE_BOTH queries both.
     */
    private static final int TYPE_BOTH = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int REQUEST_READ = 0x401;

    private int mType;
    private int mLimit;
    /**
     * Exact picture and video counts of a template; when both are zero, picking is free and only
     * mLimit caps it.
     */
    private int mPicNum;
    private int mVideoNum;
    private boolean mRepeat;
    private final ArrayList<DirectoryInfo> mDirectories = new ArrayList<>();
    /**
     * Picked items in pick order, which is also the order of the result; with mRepeat the same
     * Item may appear several times.
     */
    private final ArrayList<Item> mPicked = new ArrayList<>();
    /**
     * Items of the folder on screen, read by MediaAdapter and replaced whole by showDirectory.
     */
    private final ArrayList<Item> mShown = new ArrayList<>();
    private MediaAdapter mMediaAdapter;
    private DirectoryAdapter mDirectoryAdapter;
    private GalleryImageFetcher mFetcher;
    private RecyclerView mRvDirectory;
    private TextView mTvDone;
    private TextView mTvTitle;

    /**
     * Picks media to add to (append) or replace the caller's.
     *
     * @param type  0 both, 1 videos, 2 pictures
     * @param limit most items, 0 for no limit
     */
    public static void appendMedia(Context context, boolean append, int type, int limit, int requestCode) {
        // Delegates with repeat off, so tapping a picked item unpicks it.
        appendMedia(context, append, false, type, limit, requestCode);
    }

    /**
     * @param repeat an item may be picked more than once
     */
    public static void appendMedia(Context context, boolean append, boolean repeat, int type, int limit, int requestCode) {
        Intent intent = new Intent(context, SelectMediaActivity.class);
        intent.putExtra(EXTRA_APPEND, append);
        intent.putExtra(EXTRA_REPEAT, repeat);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_LIMIT, limit);
        start(context, intent, requestCode);
    }

    /**
     * Picks exactly picNum pictures and videoNum videos (the media of a template).
     */
    public static void onAEMedia(Context context, int picNum, int videoNum, int requestCode, boolean repeat) {
        Intent intent = new Intent(context, SelectMediaActivity.class);
        // Both counts positive gives TYPE_BOTH, only videos gives TYPE_VIDEO, anything else gives
        // TYPE_IMAGE; e.g. 2 pictures and 1 video give TYPE_BOTH with a limit of 3, while 0 and 0
        // give TYPE_IMAGE with no limit.
        int type = picNum > 0 && videoNum > 0 ? TYPE_BOTH : (videoNum > 0 ? TYPE_VIDEO : TYPE_IMAGE);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_LIMIT, picNum + videoNum);
        intent.putExtra(EXTRA_PIC_NUM, picNum);
        intent.putExtra(EXTRA_VIDEO_NUM, videoNum);
        intent.putExtra(EXTRA_REPEAT, repeat);
        start(context, intent, requestCode);
    }

    private static void start(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // A non-activity context can only start a new task with startActivity, which delivers
            // no result back to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** A media folder: its name, items (newest first) and cover. */
    public static class DirectoryInfo {
        private final String mName;
        private final ArrayList<Item> mItems = new ArrayList<>();

        DirectoryInfo(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        /** The cover: the newest item's file. */
        public String getImage() {
            // Null for an entry with no items; of the entries onLoaded builds, only the all-items
            // entry can be empty.
            return mItems.isEmpty() ? null : mItems.get(0).path;
        }

        public String getSize() {
            return String.valueOf(mItems.size());
        }
    }

    /**
     * One media file. Picks and badges compare Items by identity, since there is no equals
     * override, and the same instance sits in the all-items entry and in its folder, so a pick
     * shows in both.
     */
    static class Item {
        final String path;
        final boolean video;
        /**
         * Duration in ms from MediaStore for videos, 0 for pictures.
         */
        final long duration;
        /**
         * The DATE_MODIFIED value, used only to sort newest first.
         */
        final long date;

        Item(String path, boolean video, long duration, long date) {
            this.path = path;
            this.video = video;
            this.duration = duration;
            this.date = date;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vepub_core_activity_select_media);
        Intent intent = getIntent();
        mType = intent.getIntExtra(EXTRA_TYPE, TYPE_BOTH);
        mLimit = intent.getIntExtra(EXTRA_LIMIT, 0);
        mPicNum = intent.getIntExtra(EXTRA_PIC_NUM, 0);
        mVideoNum = intent.getIntExtra(EXTRA_VIDEO_NUM, 0);
        mRepeat = intent.getBooleanExtra(EXTRA_REPEAT, false);
        // Defaults to true when the extra is missing, as it is from onAEMedia; it only chooses the
        // title text.
        boolean append = intent.getBooleanExtra(EXTRA_APPEND, true);

        mTvTitle = $(R.id.tv_album_title);
        mTvTitle.setText(append ? R.string.vepub_album_title : R.string.vepub_album_replace);
        // The title doubles as the switch that shows or hides the folder list.
        mTvTitle.setOnClickListener(v -> mRvDirectory.setVisibility(
                mRvDirectory.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        $(R.id.btn_album_back).setOnClickListener(v -> onBackPressed());
        mTvDone = $(R.id.btn_album_done);
        mTvDone.setOnClickListener(v -> onDone());

        // The thumbnail size is a quarter of the screen width, matching the four-column grid.
        int size = getResources().getDisplayMetrics().widthPixels / 4;
        mFetcher = new GalleryImageFetcher(this, size, size);
        RecyclerView rvMedia = $(R.id.rv_album_media);
        rvMedia.setLayoutManager(new GridLayoutManager(this, 4));
        mMediaAdapter = new MediaAdapter();
        rvMedia.setAdapter(mMediaAdapter);

        mRvDirectory = $(R.id.rv_album_directory);
        mRvDirectory.setLayoutManager(new LinearLayoutManager(this));
        mDirectoryAdapter = new DirectoryAdapter(mFetcher);
        mDirectoryAdapter.setOnItemClickListener((OnItemClickListener<String>) (position, name) -> {
            mRvDirectory.setVisibility(View.GONE);
            // A negative position leaves the grid as it is, because showDirectory ignores null.
            showDirectory(position >= 0 ? mDirectories.get(position) : null);
        });
        mRvDirectory.setAdapter(mDirectoryAdapter);
        // Before anything is loaded, Done is disabled and shows a count of zero.
        updateDone();
        // Loads at once when read access is already granted; otherwise loading waits for the
        // permission callback.
        checkPermission();
    }

    private String[] permissions() {
        // API 33 and up need the separate image and video read permissions instead of external
        // storage read.
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    private void checkPermission() {
        for (String permission : permissions()) {
            // Any one missing permission requests the whole set again.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions(), REQUEST_READ);
                return;
            }
        }
        load();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ) {
            // A single refusal stops here with a message, so nothing is loaded.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    onToast(R.string.vepub_album_permission_denied);
                    return;
                }
            }
            load();
        }
    }

    private void load() {
        // The result is built in a local list and handed over only through runOnUiThread, so the
        // activity's fields are touched only on the main thread.
        new Thread(() -> {
            final ArrayList<Item> items = new ArrayList<>();
            if (mType != TYPE_VIDEO) {
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, items);
            }
            if (mType != TYPE_IMAGE) {
                query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, items);
            }
            // Descending by date, so pictures and videos interleave newest first; ties keep query
            // order because Collections.sort is stable.
            Collections.sort(items, (a, b) -> Long.compare(b.date, a.date));
            runOnUiThread(() -> {
                if (isRunning) {
                    onLoaded(items);
                }
            });
        }).start();
    }

    private void query(Uri uri, boolean video, ArrayList<Item> out) {
        // Column order matters: DATA is read at 0, DATE_MODIFIED at 1 and, for videos only,
        // DURATION at 2.
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED};
        try (Cursor c = getContentResolver().query(uri, projection, null, null, null)) {
            if (c == null) {
                return;
            }
            while (c.moveToNext()) {
                String path = c.getString(0);
                // Rows without a path, or whose file no longer exists, are skipped.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                out.add(new Item(path, video, video ? c.getLong(2) : 0, c.getLong(1)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void onLoaded(ArrayList<Item> items) {
        // Insertion order gives the folder list order: the all-items entry first, then folders in
        // the order of their newest item, because the items arrive newest first.
        Map<String, DirectoryInfo> folders = new LinkedHashMap<>();
        DirectoryInfo all = new DirectoryInfo(getString(R.string.vepub_album_all));
        all.mItems.addAll(items);
        folders.put("", all);
        for (Item item : items) {
            File parent = new File(item.path).getParentFile();
            // Folders are keyed by absolute path, so two folders with the same name in different
            // places stay separate; a path with no parent goes under "/".
            String key = parent != null ? parent.getAbsolutePath() : "/";
            DirectoryInfo dir = folders.get(key);
            if (dir == null) {
                dir = new DirectoryInfo(parent != null ? parent.getName() : "/");
                folders.put(key, dir);
            }
            dir.mItems.add(item);
        }
        mDirectories.clear();
        mDirectories.addAll(folders.values());
        mDirectoryAdapter.addAll(mDirectories, all.getName());
        // Opens on all items and replaces the add / replace title with the folder name.
        showDirectory(all);
        setViewVisibility(R.id.tv_album_empty, items.isEmpty());
    }

    private void showDirectory(DirectoryInfo dir) {
        if (dir == null) {
            return;
        }
        mTvTitle.setText(dir.getName());
        // mPicked is left alone, so picks made in one folder survive switching to another.
        mShown.clear();
        mShown.addAll(dir.mItems);
        mMediaAdapter.notifyDataSetChanged();
    }

    /**
     * Counts picked pictures (false) or videos (true), repeated copies included.
     */
    private int count(boolean video) {
        int n = 0;
        for (Item item : mPicked) {
            if (item.video == video) {
                n++;
            }
        }
        return n;
    }

    private void onItemClick(Item item) {
        // An identity lookup; with repeat on, it finds only the first copy, and the tap adds
        // another copy instead of removing.
        int index = mPicked.indexOf(item);
        if (index >= 0 && !mRepeat) {
            mPicked.remove(index);
        } else {
            // The total limit is checked before the template counts; e.g. with a limit of 3 and 3
            // picked, any fourth tap is refused.
            if (mLimit > 0 && mPicked.size() >= mLimit) {
                onToast(getString(R.string.vepub_album_limit, mLimit));
                return;
            }
            // In template mode each kind has its own cap: with 2 pictures and 1 video wanted and 2
            // pictures picked, a third picture is refused while a video is still accepted.
            if (mPicNum + mVideoNum > 0 && count(item.video) >= (item.video ? mVideoNum : mPicNum)) {
                onToast(getString(R.string.vepub_album_template_count, mPicNum, mVideoNum));
                return;
            }
            mPicked.add(item);
        }
        // The whole grid is refreshed because removing a pick renumbers the badges of every later
        // pick.
        mMediaAdapter.notifyDataSetChanged();
        updateDone();
    }

    private boolean canFinish() {
        if (mPicNum + mVideoNum > 0) {
            // Template mode needs the exact counts; e.g. 2 pictures and 0 videos, when 2 and 1 are
            // wanted, keeps Done disabled.
            return count(false) == mPicNum && count(true) == mVideoNum;
        }
        return !mPicked.isEmpty();
    }

    private void updateDone() {
        mTvDone.setEnabled(canFinish());
        // Shows the picked count against the limit, or the count alone when there is no limit.
        mTvDone.setText(mLimit > 0 ? getString(R.string.vepub_album_done_count, mPicked.size(), mLimit)
                : getString(R.string.vepub_album_done, mPicked.size()));
    }

    private void onDone() {
        if (!canFinish()) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<MediaObject> medias = new ArrayList<>();
        for (Item item : mPicked) {
            paths.add(item.path);
            try {
                // A file that MediaObject rejects is handled by the catch below.
                medias.add(new MediaObject(this, item.path));
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
                // Every copy of the failing item is unpicked and nothing is returned, so the user
                // sees the reduced picks and must press Done again.
                mPicked.removeAll(Collections.singleton(item));
                mMediaAdapter.notifyDataSetChanged();
                updateDone();
                return;
            }
        }
        Intent data = new Intent();
        // Both lists follow pick order and have the same length.
        data.putStringArrayListExtra(ALBUM_RESULT, paths);
        data.putParcelableArrayListExtra(EXTRA_MEDIA_LIST, medias);
        setResult(RESULT_OK, data);
        finish();
    }

    private class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final ImageView thumb;
            final TextView order;
            final TextView duration;

            Holder(View itemView) {
                super(itemView);
                thumb = itemView.findViewById(R.id.iv_album_thumb);
                order = itemView.findViewById(R.id.tv_album_order);
                duration = itemView.findViewById(R.id.tv_album_duration);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_core_item_album_media, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final Item item = mShown.get(position);
            mFetcher.loadImage(item.path, holder.thumb);
            // The item's position in mPicked gives the badge, so index 0 shows 1; a repeated item
            // shows only its first pick's number.
            int order = mPicked.indexOf(item);
            holder.order.setVisibility(order >= 0 ? View.VISIBLE : View.GONE);
            holder.order.setText(String.valueOf(order + 1));
            holder.itemView.setSelected(order >= 0);
            holder.duration.setVisibility(item.video ? View.VISIBLE : View.GONE);
            holder.duration.setText(DateTimeUtils.stringForMillisecondTime(item.duration, false, true));
            // The listener is set on every bind because holders are reused for other items.
            holder.itemView.setOnClickListener(v -> onItemClick(item));
        }

        @Override
        public int getItemCount() {
            return mShown.size();
        }
    }
}
