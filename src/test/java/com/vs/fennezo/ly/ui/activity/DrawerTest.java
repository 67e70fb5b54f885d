/*
 * Drives Home's side drawer through each of its entries, on top of FeedRun's served catalogue. A
 * helper opens the drawer, scrolls the menu row by row and clicks the entry whose title matches.
 * One test stores a favourite directly in Room and opens it from My Favourite. It then writes
 * files into the creation and download folders and checks what My Creation shows, shares and
 * deletes, and what My Download lists. The other test checks the privacy policy page, cache
 * clearing across three folders, the share and rate intents, and that two Back presses lead to the
 * exit dialog, whose button finishes Home.
 */
package com.vs.fennezo.ly.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.publik.SelectMediaActivityTest;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.dalrivio.publik.statusbox.data.room.DatabaseRoomUtils;
import com.dalrivio.publik.statusbox.data.room.StatusBoxFavouriteData;
import com.dalrivio.publik.utils.PathUtils;
import com.vs.fennezo.ly.AppRun;
import com.vs.fennezo.ly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** The drawer of Home: favourites, creations, downloads, privacy policy, cache, share, rate; Back → exit. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends FeedRun {

    /** Opens the drawer and taps the entry of that title. */
    private static void menu(HomeActivity home, String title) {
        ((DrawerLayout) home.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START);
        // Gives the drawer time to open and the menu time to bind its rows.
        AppRun.idle(500);
        RecyclerView menu = home.findViewById(R.id.rvMenu);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            // Only rows near the visible range have view holders, so each position is scrolled to
            // before it is looked up; findViewHolderForAdapterPosition returns null for rows that
            // are not laid out.
            menu.scrollToPosition(i);
            AppRun.idle(50);
            View entry = menu.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(((TextView) entry.findViewById(R.id.tvTitle)).getText().toString())) {
                // The tap goes to the row's rlMenuMain view rather than to the item view itself.
                entry.findViewById(R.id.rlMenuMain).performClick();
                return;
            }
        }
        // Reached only when no row's title matches, such as a misspelt title.
        throw new AssertionError("no menu entry " + title);
    }

    private static File external(String path) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        // Each file's content is its own relative path, so every file is non-empty and distinct.
        AppRun.write(f, path.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void favouritesCreationsAndDownloads() throws Exception {
        HomeActivity home = startHome();
        // Saved straight into Room as a video favourite with vid 203, which matches a catalogue
        // entry, so the favourites screen has one row without the feed's favourite button being
        // used.
        StatusBoxFavouriteData kite = new StatusBoxFavouriteData();
        kite.setDataTypeSave("Video");
        kite.setVid("203");
        kite.setTitle("Kite Sky");
        kite.setVideoUrl("v203.mp4");
        kite.setThumbnail("t203.png");
        kite.setZipV("z203.zip");
        DatabaseRoomUtils.saveFavouriteData(app, kite);
        // The save ends off the main thread, so the test waits until Room returns exactly one
        // favourite.
        AppRun.waitUntil(() -> favouriteVids().size() == 1);
        menu(home, "My Favourite");
        VideoFavouriteActivity favourites = AppRun.next(VideoFavouriteActivity.class);
        RecyclerView favouriteGrid = favourites.findViewById(R.id.rvData);
        AppRun.waitUntil(() -> favouriteGrid.getAdapter().getItemCount() == 1);
        touch(favouriteGrid, 0);
        // The detail screen is given a list holding only this favourite and opens at index 0.
        assertEquals("[203]@0", detailRequest());
        AETemplateInfo info = shadowOf(app).getNextStartedActivity().<AETemplateInfo>getParcelableArrayListExtra("param_data").get(0);
        // The stored file name v203.mp4 is resolved against the server's files/video/ folder, and
        // the entry is marked as a favourite with 1.
        assertEquals(server.baseUrl() + "files/video/v203.mp4", info.getVideoUrl());
        assertEquals(1, info.getFavourite());

        SelectMediaActivityTest.mediaStore();
        File creation = external(CommonUtils.FOLDER_CREATION + "mine.mp4");
        // A non-video file in the same folder; only mine.mp4 is counted in the grid.
        external(CommonUtils.FOLDER_CREATION + "notes.txt");
        menu(home, "My Creation");
        MyCreationActivity creations = AppRun.next(MyCreationActivity.class);
        RecyclerView creationGrid = creations.findViewById(R.id.rvData);
        assertEquals(1, creationGrid.getAdapter().getItemCount());
        touch(creationGrid, 0);
        DownloadsViewActivity viewer = AppRun.next(DownloadsViewActivity.class);
        viewer.findViewById(R.id.ivShare).performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // Shared through the app's FileProvider as a content URI under the external root, with the
        // space in the folder name escaped as %20.
        assertEquals("[content://com.vs.fennezo.ly.fileprovider/external/DCIM/FenneZo/Fennezo%20Creation/mine.mp4]",
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).toString());
        viewer.findViewById(R.id.ivDelete).performClick();
        // Confirms the delete dialog; the viewer then removes the file and finishes with
        // RESULT_OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmitD).performClick();
        assertFalse(creation.exists());
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        // Hands the viewer's result back to My Creation as the system would; the grid then empties
        // and the no-data view shows.
        shadowOf(creations).receiveResult(viewer.getIntent(), Activity.RESULT_OK, new Intent());
        assertEquals(0, creationGrid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, creations.findViewById(R.id.llNo).getVisibility());

        external(CommonUtils.FOLDER_DOWNLOAD + "got.mp4");
        menu(home, "My Download");
        // My Download opens the same activity class with a different title and folder.
        MyCreationActivity downloads = AppRun.next(MyCreationActivity.class);
        assertEquals("My Download", ((TextView) downloads.findViewById(R.id.tvTitleToolbar)).getText().toString());
        assertEquals(1, ((RecyclerView) downloads.findViewById(R.id.rvData)).getAdapter().getItemCount());
    }

    @Test
    public void policyCacheShareRateAndBackToExit() throws Exception {
        HomeActivity home = startHome();
        menu(home, "Privacy Policy");
        WebViewActivity policy = AppRun.next(WebViewActivity.class);
        assertEquals(CommonUtils.URL_PRIVACY_POLICY, shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());

        // One file in each place the cache entry clears: the internal cache, the external cache
        // and the temp path from PathUtils.
        File[] cached = {new File(app.getCacheDir(), "a.tmp"), new File(app.getExternalCacheDir(), "b.tmp"),
                new File(PathUtils.getTempPath(), "c.tmp")};
        for (File f : cached) {
            AppRun.write(f, new byte[]{1});
        }
        menu(home, "Clear Cache Memory");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to clear all cache?", ((TextView) confirm.findViewById(R.id.tvTitleD)).getText().toString());
        confirm.findViewById(R.id.btnSubmitD).performClick();
        for (File f : cached) {
            // The path is the failure message, so a failure names the file that was left behind.
            assertFalse(f.getPath(), f.exists());
        }
        // Advances the looper so the toast posted after clearing has been shown.
        AppRun.idle(1000);
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());

        menu(home, "Share App");
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.vs.fennezo.ly"));
        menu(home, "Rate us");
        assertEquals("market://details?id=com.vs.fennezo.ly", shadowOf(app).getNextStartedActivity().getDataString());

        // The exit dialog shows only after the second press.
        home.onBackPressed();
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btnExitD).performClick();
        assertTrue(home.isFinishing());
    }
}
