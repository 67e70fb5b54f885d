/*
 * Tests SelectMediaActivity against MediaRows, an in-memory ContentProvider registered under
 * MediaStore's authority. The class also offers static helpers (mediaStore, addMedia,
 * forgetStarted, grid, item, pick) that AEDetailCreateTest reuses. addMedia writes a real file as
 * well as its row, so the picker's check for files on disk can be exercised. Each test starts the
 * picker from a plain Activity through onAEMedia or appendMedia, then builds it from the captured
 * request intent. The tests cover exact counts per kind in pick order, a video-only limit with and
 * without permission, and a picked file deleted before Done.
 */
package com.dalrivio.publik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vecore.models.MediaObject;
import com.vs.fennezo.ly.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The album picker on the device's media (MediaStore rows of files the test writes). Its uses from
 * the app's start are in ExploreVideoToolsTest and AEDetailCreateTest; here the picking rules.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectMediaActivityTest {

    /** MediaStore's provider: keeps the rows inserted and answers queries with them. */
    public static class MediaRows extends ContentProvider {
        /**
         * One list of rows per URI path, so images and videos are kept in separate tables.
         */
        private final Map<String, List<ContentValues>> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores selection, args and sortOrder and returns every row in insertion order. The
            // newest-first order and the dropping of missing files that the tests see are
            // therefore the picker's own doing.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues values : table(uri)) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A column that was never inserted comes back null, for example DURATION for
                    // an image.
                    row[i] = values.get(projection[i]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Stores a copy, so later changes to the caller's ContentValues leave the row as it
            // was.
            table(uri).add(new ContentValues(values));
            // The id is the row's 1-based position in its table: the first image gets id 1 and the
            // second gets 2.
            return ContentUris.withAppendedId(uri, table(uri).size());
        }

        /**
         * Creates a table on first use, so a query before any insert gives an empty cursor.
         */
        private List<ContentValues> table(Uri uri) {
            if (!rows.containsKey(uri.getPath())) {
                rows.put(uri.getPath(), new ArrayList<ContentValues>());
            }
            return rows.get(uri.getPath());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Changes nothing and reports 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Registers MediaStore's provider and lets the app read media. */
    public static void mediaStore() {
        // Registering under MediaStore.AUTHORITY routes the app's resolver calls to MediaRows; the
        // two permissions are the per-kind media read permissions.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
    }

    /** Forgets the screens started so far (Robolectric keeps them in two app-wide lists). */
    public static void forgetStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // Each get removes one recorded start and returns null when none remain, so these loops
        // empty both lists.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // next
        }
        while (shadowOf(app).getNextStartedActivityForResult() != null) {
            // next
        }
    }

    /** Writes a small file in DCIM/<folder> (its bytes need not decode) and inserts its MediaStore row. */
    public static String addMedia(String folder, String name, long modifiedSeconds) throws Exception {
        // The file lives under DCIM/<folder> and contains its own name.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder + "/" + name);
        AppRun.write(file, name.getBytes(StandardCharsets.UTF_8));
        // The kind comes from the .mp4 suffix alone. Videos get a 3000 ms duration and go into the
        // video table, and everything else goes into the images table.
        boolean video = name.endsWith(".mp4");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, modifiedSeconds);
        if (video) {
            values.put(MediaStore.Video.VideoColumns.DURATION, 3000L);
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(video
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The absolute path is the value the picker returns in album_result.
        return file.getAbsolutePath();
    }

    /** The picker's grid once its media are loaded. */
    public static RecyclerView grid(SelectMediaActivity picker) {
        RecyclerView grid = picker.findViewById(R.id.rv_album_media);
        // Waits for the asynchronous load, then idles so the grid lays out its first holders.
        AppRun.waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        AppRun.idle(100);
        return grid;
    }

    /** The kinds (image, video) of the items the grid shows, in order. */
    public static String shown(SelectMediaActivity picker) {
        List<String> names = new ArrayList<>();
        RecyclerView grid = grid(picker);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Only video items show their duration label, so its visibility tells the kind.
            names.add(((TextView) item(grid, i).findViewById(R.id.tv_album_duration)).getVisibility() == View.VISIBLE
                    ? "video" : "image");
        }
        return names.toString();
    }

    public static View item(RecyclerView grid, int position) {
        // Scrolling and idling bind the item, so its holder is not null.
        grid.scrollToPosition(position);
        AppRun.idle(50);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the items at these positions, then Done. */
    public static Intent pick(SelectMediaActivity picker, int... positions) {
        RecyclerView grid = grid(picker);
        for (int p : positions) {
            item(grid, p).performClick();
        }
        picker.findViewById(R.id.btn_album_done).performClick();
        // Read after Done, this is whatever result intent the picker has set.
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void templateMediaTakesExactlyItsCountsInPickOrder() throws Exception {
        mediaStore();
        // The modified times set the order: gone.jpg at 400 (dropped), b at 300, clip at 200, a at
        // 100 and c at 50.
        String a = addMedia("Camera", "a.jpg", 100);
        String b = addMedia("Camera", "b.jpg", 300);
        addMedia("Camera", "c.jpg", 50);
        String clip = addMedia("Movies", "clip.mp4", 200);
        addMedia("Camera", "gone.jpg", 400);
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/gone.jpg").delete();

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Asks for two pictures and one video, with request code 601.
        SelectMediaActivity.onAEMedia(caller, 2, 1, 601, false);
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        SelectMediaActivity picker = Robolectric.buildActivity(SelectMediaActivity.class, request).setup().get();

        // Both kinds, newest first; the row whose file is gone is left out.
        assertEquals("[image, video, image, image]", shown(picker));
        RecyclerView grid = grid(picker);
        TextView done = picker.findViewById(R.id.btn_album_done);
        item(grid, 0).performClick();                        // b.jpg
        item(grid, 1).performClick();                        // clip.mp4
        assertFalse(done.isEnabled());                       // one picture short
        item(grid, 1).performClick();                        // clip.mp4 again: unpicked
        item(grid, 2).performClick();                        // a.jpg
        item(grid, 3).performClick();                        // c.jpg: a third picture is refused
        assertEquals("Pick 2 pictures and 1 videos", ShadowToast.getTextOfLatestToast());
        assertFalse(done.isEnabled());
        item(grid, 1).performClick();                        // clip.mp4
        assertTrue(done.isEnabled());
        // Exactly three items are shown as selected: b, a and clip.
        assertEquals(3, countPicked(grid));

        done.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // album_result follows pick order (b, a, clip), not grid order (b, clip, a).
        assertEquals("[" + b + ", " + a + ", " + clip + "]", result.getStringArrayListExtra("album_result").toString());
        ArrayList<MediaObject> medias = result.getParcelableArrayListExtra("extra_media_list");
        assertEquals(3, medias.size());
        assertEquals(clip, medias.get(2).getMediaPath());
        assertTrue(picker.isFinishing());
    }

    private static int countPicked(RecyclerView grid) {
        int n = 0;
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (item(grid, i).isSelected()) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void videosOnlyWithALimitAndNothingWithoutPermission() throws Exception {
        // The provider is registered but no media permission is granted yet.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        String clip = addMedia("Movies", "clip.mp4", 200);
        addMedia("Movies", "other.mp4", 100);
        addMedia("Camera", "a.jpg", 300);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // With these arguments the picker lists only videos and allows at most one pick, as the
        // checks below show.
        SelectMediaActivity.appendMedia(caller, true, 1, 1, 5);
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;

        // Without the media permission the picker asks for it; refused, it lists nothing.
        SelectMediaActivity denied = Robolectric.buildActivity(SelectMediaActivity.class, request).setup().get();
        // -1 is PackageManager.PERMISSION_DENIED, and 0x401 is passed as the request code.
        denied.onRequestPermissionsResult(0x401, new String[]{"android.permission.READ_MEDIA_VIDEO"}, new int[]{-1});
        AppRun.idle(500);
        assertEquals(0, ((RecyclerView) denied.findViewById(R.id.rv_album_media)).getAdapter().getItemCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO");
        SelectMediaActivity picker = Robolectric.buildActivity(SelectMediaActivity.class, request).setup().get();
        // a.jpg is left out. clip (200) comes before other (100), newest first.
        assertEquals("[video, video]", shown(picker));
        RecyclerView grid = grid(picker);
        item(grid, 0).performClick();
        item(grid, 1).performClick();
        // The second pick is refused with this toast, so Done returns only clip.
        assertEquals("Pick at most 1", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.btn_album_done).performClick();
        assertEquals("[" + clip + "]", shadowOf(picker).getResultIntent().getStringArrayListExtra("album_result").toString());
    }

    @Test
    public void aPickWhoseFileIsGoneIsUnpickedNotReturned() throws Exception {
        mediaStore();
        String a = addMedia("Camera", "a.jpg", 100);
        String b = addMedia("Camera", "b.jpg", 200);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Asks for up to two pictures and no video.
        SelectMediaActivity.appendMedia(caller, true, 2, 0, 7);
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        SelectMediaActivity picker = Robolectric.buildActivity(SelectMediaActivity.class, request).setup().get();
        RecyclerView grid = grid(picker);
        item(grid, 0).performClick();                        // b.jpg
        item(grid, 1).performClick();                        // a.jpg
        // b's file is deleted after it was picked and before Done.
        new File(b).delete();

        // The gone file can't become a MediaObject: it is unpicked and the picker stays open.
        picker.findViewById(R.id.btn_album_done).performClick();
        assertFalse(picker.isFinishing());
        // Only a stays picked.
        assertEquals(1, countPicked(grid));

        // Done again returns the same items in both lists.
        picker.findViewById(R.id.btn_album_done).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("[" + a + "]", result.getStringArrayListExtra("album_result").toString());
        ArrayList<MediaObject> medias = result.getParcelableArrayListExtra("extra_media_list");
        assertEquals(1, medias.size());
        assertEquals(a, medias.get(0).getMediaPath());
        assertTrue(picker.isFinishing());
    }
}
