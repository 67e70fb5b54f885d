package com.vs.fennezo.ly.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.publik.statusbox.data.room.AppDatabase;
import com.dalrivio.publik.statusbox.data.room.StatusBoxFavouriteData;
import com.vs.fennezo.ly.AppRun;
import com.vs.fennezo.ly.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import contentserver.ContentServer;

/** Shared setup of the feed tests: a catalogue of their own on the content server, Home started from the launcher. */
public abstract class FeedRun {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    protected ContentServer server;
    protected final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.close();
        }
    }

    static String category(int id, String name, int order, boolean banner) {
        return "{\"C_id\":\"" + id + "\",\"C_name\":\"" + name + "\",\"C_icon\":\"c" + id + ".png\",\"C_backgroundbanner\":\"b"
                + id + ".png\",\"C_banner\":\"b" + id + ".png\",\"banner\":" + banner + ",\"C_date\":\"2026-01-01\",\"C_delete\":\"0\",\"C_order\":\""
                + order + "\"}";
    }

    protected static String video(int id, String title, int cat, int day, int views, int images) {
        return "{\"V_id\":\"" + id + "\",\"V_title\":\"" + title + "\",\"V_cat\":\"" + cat + "\",\"V_date\":\"2026-01-0" + day
                + " 10:00:00\",\"V_create\":\"" + (1767000000 + day) + "\",\"V_thumbnail\":\"t" + id + ".png\",\"V_video\":\"v" + id
                + ".mp4\",\"V_zip\":\"z" + id + ".zip\",\"V_views\":\"" + views + "\",\"V_downloads\":\"0\",\"V_duration\":\"15\","
                + "\"V_type\":\"Story\",\"V_tag\":\"" + title.toLowerCase() + "\",\"V_imageCount\":\"" + images
                + "\",\"V_videoCount\":\"0\",\"V_feature\":\"0\",\"video_upload_by\":\"Ann\"}";
    }

    /** Newest first: 201, 202, 203, 204; most viewed first: 204, 202, 203, 201. Categories by C_order: Rain, Tea, Kite. */
    protected static String catalogue(String... extraVideos) {
        StringBuilder videos = new StringBuilder(video(201, "Tea Morning", 7, 5, 10, 2) + "," + video(202, "Rain Dance", 8, 4, 30, 1)
                + "," + video(203, "Kite Sky", 9, 3, 20, 2) + "," + video(204, "Tea Night", 7, 2, 40, 3));
        for (String v : extraVideos) {
            videos.append(',').append(v);
        }
        return "{\"category\":[" + category(7, "Tea", 2, true) + "," + category(8, "Rain", 1, false) + ","
                + category(9, "Kite", 3, true) + "],\"video\":[" + videos + "],\"hits\":[]}";
    }

    /** Serves the catalogue with its preview videos, grants storage, empties the favourites; Home from the launcher, its feed loaded. */
    protected HomeActivity startHome() throws Exception {
        server = AppRun.serve(dir.getRoot(), catalogue(), "v201.mp4", "v202.mp4", "v203.mp4", "v204.mp4");
        AppRun.pointAppAt(server);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs();   // as on a device
        // FileProvider keeps the folders it resolved in a static cache; each Robolectric test has other folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        inBackground(() -> {
            AppDatabase.getInstance(app).clearAllTables();
            return null;
        });
        HomeActivity home = AppRun.startFromLauncher();
        RecyclerView grid = home.findViewById(R.id.rvStatus);
        AppRun.waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        return home;
    }

    /** Runs a database call off the main thread, as Room requires. */
    protected static <T> T inBackground(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /** The vids of the favourites stored in the app's Room database. */
    protected List<String> favouriteVids() {
        List<String> vids = new ArrayList<>();
        try {
            for (StatusBoxFavouriteData d : inBackground(() -> AppDatabase.getInstance(app).statusBoxDao().getAllData())) {
                vids.add(d.getVid());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return vids;
    }

    /** Taps the grid cell at the position (its click listener is the adapter's own). */
    protected static void tapCell(RecyclerView grid, int position) {
        AppRun.idle(100);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A finger tap on a row of a RecyclerView (rows watched by RecyclerTouchListener). */
    protected static void touch(RecyclerView list, int position) {
        AppRun.idle(100);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle(100);
    }

    /** The vids of the list that the last started AEDetail was given, and the index it opens at, as "[...]@i". */
    protected String detailRequest() {
        Intent it = shadowOf(app).peekNextStartedActivity();
        List<String> vids = new ArrayList<>();
        for (Object o : it.getParcelableArrayListExtra("param_data")) {
            vids.add(((AETemplateInfo) o).getVid());
        }
        return vids + "@" + it.getIntExtra("param_ae_position", -1);
    }
}
