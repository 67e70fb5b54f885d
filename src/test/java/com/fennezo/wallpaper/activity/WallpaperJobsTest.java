/*
 * Drives the wallpaper screens end to end under Robolectric against a local content server that
 * the setup fills with 22 generated catalogue entries, each with a large image file named after
 * its id. Tests walk from the launcher through Home and Explore to the wallpaper home, search,
 * detail and favourites screens, read adapter lists by reflection and compare ids in display
 * order. Most helpers share one pattern: find the grid, wait until its list is non-empty and ends
 * in a non-null item, then read listData. Some tests change the API base URL in shared preferences
 * to a closed port or a held socket to stage failed or late responses, then point it back at the
 * server.
 */
package com.fennezo.wallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.adroitandroid.chipcloud.ChipCloud;
import com.fennezo.wallpaper.R;
import com.fennezo.wallpaper.Retrofit.ApiClient;
import com.fennezo.wallpaper.model.images.HitsItem;
import com.fennezo.wallpaper.utils.ConfigWall;
import com.fennezo.wallpaper.utils.DbHandler;
import com.google.android.material.tabs.TabLayout;
import com.vs.fennezo.ly.AppRun;
import com.vs.fennezo.ly.ui.activity.ExploreActivity;
import com.vs.fennezo.ly.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

/**
 * The wallpaper screens from the app's start (launcher → Home → Explore), on a catalogue of our own:
 * ids 1..20 are portrait photos (tags "wall, rose" for even ids, "wall, sky" for odd ones; category
 * animals when id % 3 == 0, else nature), 21 a landscape photo and 22 a portrait illustration, both
 * with the most downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperJobsTest {
    /**
     * Served files live under this folder, so a test can delete one to make the server lack that
     * image.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ContentServer server;

    /**
     * Downloads are id * 7 % 23 for ids 1..20. Because 7 and 23 share no factor, this gives 20
     * distinct counts; id 13 gets 91 % 23 = 22, the highest. Ids 21 and 22 get 1000. Views are
     * 1234 * id and size is 2380000 + id, values that the detail info dialog reports.
     */
    @Before
    public void serve() throws Exception {
        StringBuilder hits = new StringBuilder();
        List<String> files = new ArrayList<>();
        for (int id = 1; id <= 22; id++) {
            boolean portrait = id != 21;
            // The comma is skipped before the first entry so the array stays valid JSON.
            hits.append(hits.length() == 0 ? "" : ",").append("{\"id\":").append(id)
                    .append(",\"pageURL\":\"page").append(id).append(".html\",\"type\":\"")
                    .append(id == 22 ? "illustration" : "photo").append("\",\"tags\":\"wall, ")
                    .append(id % 2 == 0 ? "rose" : "sky").append("\",\"category\":\"")
                    .append(id % 3 == 0 ? "animals" : "nature").append("\",\"previewURL\":\"p").append(id)
                    .append(".jpg\",\"webformatURL\":\"w").append(id).append(".jpg\",\"largeImageURL\":\"l")
                    .append(id).append(".jpg\",\"imageWidth\":").append(portrait ? 1080 : 1920)
                    .append(",\"imageHeight\":").append(portrait ? 1920 : 1080)
                    .append(",\"imageSize\":").append(2380000 + id).append(",\"views\":").append(1234 * id)
                    .append(",\"downloads\":").append(id > 20 ? 1000 : id * 7 % 23)
                    .append(",\"likes\":5,\"comments\":1,\"favorites\":2,\"user_id\":").append(70 + id)
                    .append(",\"user\":\"author").append(id).append("\",\"userImageURL\":\"\"}");
            // Each entry's large image is served as a file under its own name.
            files.add("l" + id + ".jpg");
        }
        // The category and video arrays are empty; only hits carries entries.
        server = AppRun.serve(tmp.getRoot(), "{\"category\":[],\"video\":[],\"hits\":[" + hits + "]}",
                files.toArray(new String[0]));
        AppRun.pointAppAt(server);
        // WALL_LIST is static and outlives a test, so it is cleared so that entries from an
        // earlier test are not seen here.
        ConfigWall.WALL_LIST.clear();
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    @Test
    public void exploreRowAndMoreOpenTheWallpaperHome() {
        ExploreActivity explore = openExplore();
        RecyclerView row = explore.findViewById(com.vs.fennezo.ly.R.id.rvWallpaper);
        AppRun.waitUntil(() -> row.getAdapter().getItemCount() > 0);
        // the 15 most downloaded portrait photos
        List<HitsItem> shown = ReflectionHelpers.getField(explore, "listDataW");
        // Ranking ids 1..20 by id * 7 % 23 gives 13 (22), 3 (21), 16 (20), 6 (19) and so on down
        // to 14 (6). Ids 21 and 22 lead on downloads but are not portrait photos.
        assertEquals("[13, 3, 16, 6, 19, 9, 12, 2, 15, 5, 18, 8, 11, 1, 14]", ids(shown));
        assertEquals(15, row.getAdapter().getItemCount());
        AppRun.idle(100);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the row is idled first.
        row.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Only the started intent is checked here; the wallpaper home itself is opened through
        // More below.
        assertEquals(HomeWallActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        explore.findViewById(com.vs.fennezo.ly.R.id.tvMoreWallpaper).performClick();
        HomeWallActivity wall = AppRun.next(HomeWallActivity.class);
        TabLayout tabs = wall.findViewById(R.id.tabs);
        // The tabs match ConfigWall.LIST_CATEGORY_NAME one for one, with Animals at index 2.
        assertEquals(ConfigWall.LIST_CATEGORY_NAME.length, tabs.getTabCount());
        assertEquals("Animals", tabs.getTabAt(2).getText().toString());
        // "Latest": newest first, 15 a page; the end of the grid brings the last page
        assertEquals("[20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6]", ids(gridItems(wall)));
        // Reaching the end adds a second page, so the grid holds all 20 portrait photos: 15 plus
        // 5.
        scrollToEnd(grid(wall));
        assertEquals(20, gridItems(wall).size());

        // the drawer lists the same categories and shows the picked one
        ListView nav = wall.findViewById(android.R.id.list);
        assertEquals("Animals", nav.getAdapter().getItem(2));
        // Position and id 2 select the drawer's third entry, which must also move the pager to
        // page 2.
        nav.performItemClick(nav.getAdapter().getView(2, null, nav), 2, 2);
        assertEquals(2, ((ViewPager) wall.findViewById(R.id.viewPager)).getCurrentItem());
        // Among the portrait photos, Animals holds the ids divisible by 3. Id 21 is animals too,
        // but it is landscape.
        assertEquals("[3, 6, 9, 12, 15, 18]", ids(gridItems(wall)));
        nav.performItemClick(nav.getAdapter().getView(3, null, nav), 3, 3);     // Travel: no images
        // An empty category must show both an empty list and the empty-text view on the page that
        // holds the grid.
        AppRun.waitUntil(() -> items(grid(wall)).isEmpty()
                && ((View) grid(wall).getParent()).findViewById(R.id.tv_empty_wall).getVisibility() == View.VISIBLE);

        // the menu: liked wallpapers, search
        AppRun.idle(100);
        // The toolbar menu is read after an idle so its items can be looked up.
        Menu menu = ((Toolbar) wall.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.action_like, 0);
        AppRun.next(FavouriteWallActivity.class);
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery("rose", true);
        // The submitted query reaches the search screen as the "search" extra.
        assertEquals("rose", AppRun.next(SearchWallActivity.class).getIntent().getStringExtra("search"));
    }

    @Test
    public void searchPagesToTheEndAndIgnoresAnEmptyQuery() {
        SearchWallActivity search = search(openWallHome(), "wall");
        RecyclerView grid = search.findViewById(R.id.rvWall);
        // The first page has the same 15 ids and order as the Explore row, since the catalogue is
        // ranked by downloads.
        assertEquals("[13, 3, 16, 6, 19, 9, 12, 2, 15, 5, 18, 8, 11, 1, 14]", ids(items(grid)));
        scrollToEnd(grid);
        // Positions 15..19 hold the five lowest counts: 4 (5), 17 (4), 7 (3), 20 (2), 10 (1).
        assertEquals("[4, 17, 7, 20, 10]", ids(items(grid).subList(15, 20)));
        scrollToEnd(grid);                          // past the last page: nothing more
        assertEquals(20, items(grid).size());

        // the screen's own search box: an empty query is not submitted, a new one replaces the list
        AppRun.idle(100);
        Menu menu = ((Toolbar) search.findViewById(R.id.toolbar)).getMenu();
        SearchView box = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // A blank query submitted with submit=true must not trigger a new search.
        box.setQuery("  ", true);
        assertEquals(20, items(grid).size());
        box.setQuery("rose", true);
        waitLoaded(grid);
        // Only even ids carry rose; ranked by downloads they run 16 (20), 6 (19), 12 (15), 2 (14)
        // down to 10 (1). That is ten results, fewer than one page.
        assertEquals("[16, 6, 12, 2, 18, 8, 14, 4, 20, 10]", ids(items(grid)));
        // The empty-text view must stay hidden when results exist.
        assertEquals(View.GONE, search.findViewById(R.id.tv_empty_wall).getVisibility());
    }

    @Test
    public void detailPagesFavouritesTagsInfoAndSavesTheImage() throws Exception {
        // Position 2 of the Latest grid, which is newest first, is id 18. The pager opens on it
        // over the 15 first-page items.
        WallpaperDetailActivity detail = openDetail(openWallHome(), 2);
        ViewPager pager = detail.findViewById(R.id.viewPager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(15, pager.getAdapter().getCount());
        pager.setCurrentItem(3);                                  // id 17

        // Each tap toggles the stored favourite and the icon. A fresh DbHandler reads the stored
        // state after each tap.
        detail.findViewById(R.id.ivFav).performClick();
        assertTrue(new DbHandler(detail).isImageFavourite("17"));
        assertEquals(R.drawable.ic_favorite_wc, drawableId(detail.findViewById(R.id.ivFav)));
        detail.findViewById(R.id.ivFav).performClick();
        assertFalse(new DbHandler(detail).isImageFavourite("17"));
        assertEquals(R.drawable.ic_unfavorite_wc, drawableId(detail.findViewById(R.id.ivFav)));

        detail.findViewById(R.id.ivInfo).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("1080 X 1920", text(info, R.id.tv_details_resolution));
        // For id 17, size 2380017 bytes shows as 2.4 mb, views 1234 * 17 = 20978 show as 21.0k,
        // and downloads are 119 % 23 = 4.
        assertEquals("2.4 mb", text(info, R.id.tv_details_size));
        assertEquals("21.0k", text(info, R.id.tv_wall_details_views));
        assertEquals("4", text(info, R.id.tv_wall_details_downloads));
        assertEquals("@ author17 from Pixabay", text(info, R.id.tvAutherD));
        // The relative pageURL page17.html is expected under the server's files/ path.
        assertEquals(server.baseUrl() + "files/page17.html", text(info, R.id.tvLinkD));
        info.dismiss();

        detail.findViewById(R.id.ivTag).performClick();
        ChipCloud chips = ShadowDialog.getLatestDialog().findViewById(R.id.chip_cloud);
        // Splitting "wall, sky" at the comma gives two chips. The second chip keeps its leading
        // space, so the search runs for " sky".
        assertEquals(2, chips.getChildCount());
        chips.getChildAt(1).performClick();
        assertEquals(" sky", AppRun.next(SearchWallActivity.class).getIntent().getStringExtra("search"));

        // With the permission granted, download goes straight to saving instead of asking as in
        // the download test below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.llFab).performClick();
        // The action row must be expanded before its download button is tapped.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llFabExpand).getVisibility());
        detail.findViewById(R.id.llDownload).performClick();
        waitForSnackbar(detail, "Wallpaper saved");
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/FenneZo/Fennezo Wallpaper/l17.jpg");
        // Each served file holds its own name as bytes, so reading "l17.jpg" shows the saved file
        // came from the server.
        assertEquals("l17.jpg", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        detail.findViewById(R.id.llSet).performClick();
        // Set and share both point at the saved file through the file provider, and both go out
        // wrapped in a chooser. The space in the folder name is encoded as %20.
        Intent set = chosen();
        assertEquals(Intent.ACTION_ATTACH_DATA, set.getAction());
        assertEquals("content://com.vs.fennezo.ly.fileprovider/external/DCIM/FenneZo/Fennezo%20Wallpaper/l17.jpg",
                set.getData().toString());
        detail.findViewById(R.id.llShare).performClick();
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content://com.vs.fennezo.ly.fileprovider/external/DCIM/FenneZo/Fennezo%20Wallpaper/l17.jpg",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The share intent must grant read access to the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void favouritesListTheLikedWallpapersAndOpenTheirDetail() {
        HomeWallActivity wall = openWallHome();
        ActivityController<WallpaperDetailActivity> detail = openDetailController(wall, 0);   // id 20
        // Liking id 20 and then id 16 sets up the favourites list checked below.
        detail.get().findViewById(R.id.ivFav).performClick();
        ((ViewPager) detail.get().findViewById(R.id.viewPager)).setCurrentItem(4);          // id 16
        detail.get().findViewById(R.id.ivFav).performClick();
        // Back must finish the detail. The controller then drives it through destroy before
        // favourites open.
        detail.get().onBackPressed();
        assertTrue(detail.get().isFinishing());
        detail.pause().stop().destroy();

        ((Toolbar) wall.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_like, 0);
        ActivityController<FavouriteWallActivity> favourites = nextController(FavouriteWallActivity.class);
        RecyclerView grid = favourites.get().findViewById(R.id.rvWall);
        // The favourites match the order of liking, 20 then 16.
        assertEquals("[20, 16]", ids(items(grid)));
        HitsItem stored = items(grid).get(1);
        // The stored item keeps the catalogue's fields for id 16, with the large image resolved
        // under the server's files/ path.
        assertEquals("wall, rose", stored.getTags());
        assertEquals(server.baseUrl() + "files/l16.jpg", stored.getLargeImageURL());
        // The height is compared as a floating value with delta 0, so it must be exactly 1920.
        assertEquals(1920, stored.getImageHeight(), 0);

        AppRun.idle(100);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        WallpaperDetailActivity favDetail = AppRun.next(WallpaperDetailActivity.class);
        // The detail opens on the tapped favourite's position within the favourites list.
        assertEquals(1, ((ViewPager) favDetail.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(R.drawable.ic_favorite_wc, drawableId(favDetail.findViewById(R.id.ivFav)));
        favDetail.findViewById(R.id.ivFav).performClick();       // unliked: gone on return
        // Pausing and resuming replays a return to the screen. Id 16 was unliked, leaving only 20.
        favourites.pause().resume();
        assertEquals("[20]", ids(items(grid)));

        // Liked's toolbar carries the search (under its own title alone): it opens the search screen
        AppRun.idle(100);
        Toolbar toolbar = favourites.get().findViewById(R.id.toolbar);
        // The app name must not appear anywhere in this toolbar.
        assertFalse(hasText(toolbar, favourites.get().getString(com.vs.fennezo.ly.R.string.app_name)));
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("rose", true);
        SearchWallActivity search = AppRun.next(SearchWallActivity.class);
        waitLoaded(search.findViewById(R.id.rvWall));
        // A search from Liked gives the same rose order as a search from the wallpaper home.
        assertEquals("[16, 6, 12, 2, 18, 8, 14, 4, 20, 10]", ids(search.listData));
    }

    @Test
    public void aFailedSearchPageLeavesNoLoadingRowAndLoadsOnTheNextScroll() throws Exception {
        SearchWallActivity search = search(openWallHome(), "wall");
        RecyclerView grid = search.findViewById(R.id.rvWall);
        int closedPort;
        // Port 0 picks a free port, and closing the socket at once leaves it with no listener, so
        // requests there fail to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        setWallBaseUrl("http://127.0.0.1:" + closedPort + "/");
        AppRun.idle(100);
        // Scrolling far past the end requests the next page against the closed port. isLoading is
        // checked right after the request and again once the failure comes back.
        grid.scrollBy(0, 100000);
        assertTrue(search.isLoading);
        AppRun.waitUntil(() -> !search.isLoading);
        assertEquals(View.GONE, search.findViewById(R.id.pb_wall).getVisibility());
        // After the failure the progress bar is hidden and the list still holds only the 15
        // first-page items, with no extra row.
        assertEquals(15, search.listData.size());

        AppRun.pointAppAt(server);
        // Scrolling up and back down reaches the end anew, so the page is requested again, now
        // from the running server.
        grid.scrollBy(0, -400);
        grid.scrollBy(0, 100000);
        AppRun.waitUntil(() -> !search.isLoading);
        assertEquals("[13, 3, 16, 6, 19, 9, 12, 2, 15, 5, 18, 8, 11, 1, 14, 4, 17, 7, 20, 10]", ids(search.listData));
    }

    @Test
    public void aNewSearchBeforeTheOldPageArrivesShowsOnlyTheNewResults() throws Exception {
        HomeWallActivity wall = openWallHome();
        // The socket is bound but never accepted before answerHeld, so the "wall" request sits in
        // its backlog with no reply.
        try (ServerSocket held = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            setWallBaseUrl("http://127.0.0.1:" + held.getLocalPort() + "/");    // the "wall" page waits here
            SearchWallActivity search = openSearch(wall, "wall");
            AppRun.idle(100);
            // The base URL is restored before the second search so the "rose" request reaches the
            // running server.
            setWallBaseUrl(server.baseUrl());
            Toolbar toolbar = search.findViewById(R.id.toolbar);
            ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("rose", true);
            answerHeld(held);                                   // the old page arrives after the new search
            RecyclerView grid = search.findViewById(R.id.rvWall);
            waitLoaded(grid);
            // Only the rose results may show; the late wall page must neither be appended nor
            // replace them.
            assertEquals("[16, 6, 12, 2, 18, 8, 14, 4, 20, 10]", ids(items(grid)));
            assertEquals("rose", toolbar.getTitle().toString());
        }
    }

    @Test
    public void downloadAsksForStorageTellsAMissingImageAndASavedOneAndKeepsNoBrokenOne() throws Exception {
        WallpaperDetailActivity detail = openDetail(openWallHome(), 0);        // id 20
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/FenneZo/Fennezo Wallpaper");
        // Without storage permission the tap starts the permission request, and no file is
        // written.
        detail.findViewById(R.id.llDownload).performClick();
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertFalse(new File(dir, "l20.jpg").exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(new File(tmp.getRoot(), "files/l20.jpg").delete());           // the server lacks the image
        // Set downloads first too, so a missing file must end in the retry message and leave no
        // file.
        detail.findViewById(R.id.llSet).performClick();
        waitForSnackbar(detail, "Please Try Again");
        assertFalse(new File(dir, "l20.jpg").exists());

        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);      // id 19
        detail.findViewById(R.id.llDownload).performClick();
        waitForSnackbar(detail, "Wallpaper saved");
        detail.findViewById(R.id.llDownload).performClick();
        // A second download of the same id must report it as already saved.
        waitForSnackbar(detail, "Wallpaper already saved");
        assertEquals("l19.jpg", new String(Files.readAllBytes(new File(dir, "l19.jpg").toPath()), StandardCharsets.UTF_8));

        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(2);      // id 18
        try (ServerSocket held = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Index 2 of WALL_LIST is the pager's current position. Its image URL is redirected to
            // the held socket.
            ConfigWall.WALL_LIST.get(2).setLargeImageURL("http://127.0.0.1:" + held.getLocalPort() + "/l18.jpg");
            detail.findViewById(R.id.llDownload).performClick();
            try (Socket s = held.accept()) {                                      // the image breaks off
                // Only the request line is read. The reply announces chunked encoding with a first
                // chunk of hex 64 = 100 bytes but sends just 3, then the socket closes mid-chunk.
                new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n64\r\nl18"
                        .getBytes(StandardCharsets.UTF_8));
            }
        }
        Dialog progress = ShadowDialog.getLatestDialog();
        // The latest dialog is taken as the download's progress dialog, and the check waits until
        // it closes.
        AppRun.waitUntil(() -> !progress.isShowing());
        assertTrue(hasText(detail.getWindow().getDecorView(), "Please Try Again"));
        // The broken download must leave no partial file in the folder.
        assertFalse(new File(dir, "l18.jpg").exists());
    }

    private static void setWallBaseUrl(String url) {
        // commit writes synchronously, unlike apply, so the new URL is stored before the test goes
        // on.
        RuntimeEnvironment.getApplication().getSharedPreferences(ApiClient.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(ApiClient.KEY_BASE_URL, url).commit();
    }

    private ExploreActivity openExplore() {
        // Each test starts from the launcher. The Explore tile leads to ExploreActivity.
        HomeActivity home = AppRun.startFromLauncher();
        home.findViewById(com.vs.fennezo.ly.R.id.llExplore).performClick();
        return AppRun.next(ExploreActivity.class);
    }

    private HomeWallActivity openWallHome() {
        openExplore().findViewById(com.vs.fennezo.ly.R.id.tvMoreWallpaper).performClick();
        HomeWallActivity wall = AppRun.next(HomeWallActivity.class);
        // gridItems is called only for its wait, so the first page is loaded before callers tap
        // cells.
        gridItems(wall);
        return wall;
    }

    private static SearchWallActivity search(HomeWallActivity wall, String query) {
        SearchWallActivity search = openSearch(wall, query);
        // Waits for the first page of results before handing the screen back.
        waitLoaded(search.findViewById(R.id.rvWall));
        return search;
    }

    /** Submits the query in the wallpaper home's search box and shows the search screen it starts. */
    private static SearchWallActivity openSearch(HomeWallActivity wall, String query) {
        // Idles first so the toolbar's menu can be populated before action_search is looked up.
        AppRun.idle(100);
        Menu menu = ((Toolbar) wall.findViewById(R.id.toolbar)).getMenu();
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery(query, true);
        return AppRun.next(SearchWallActivity.class);
    }

    /** Answers the one request waiting at the socket with the content server's answer to it. */
    private void answerHeld(ServerSocket held) throws IOException {
        try (Socket s = held.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            byte[] body;
            // A request line reads like "GET /path HTTP/1.1". Token 1 is the path, and
            // substring(1) drops its leading slash so it can be appended to the server's base URL.
            try (InputStream page = new URL(server.baseUrl() + in.readLine().split(" ")[1].substring(1)).openStream()) {
                body = page.readAllBytes();
            }
            // Content-Length and Connection: close tell the client where the body ends.
            s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            s.getOutputStream().write(body);
            // Draining until end of stream keeps the socket open until the client closes its side,
            // so the answer is not cut off.
            while (in.read() >= 0) {
                // until the app has read the answer and closed the connection
            }
        }
    }

    /** Taps the cell at the given position of the current wallpaper grid. */
    private static WallpaperDetailActivity openDetail(HomeWallActivity wall, int position) {
        return openDetailController(wall, position).get();
    }

    private static ActivityController<WallpaperDetailActivity> openDetailController(HomeWallActivity wall, int position) {
        RecyclerView grid = grid(wall);
        AppRun.idle(100);
        // The grid is idled first so the view holder at that position exists.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return nextController(WallpaperDetailActivity.class);
    }

    private static <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        // Pops the next started intent and checks that it targets the expected class. It then
        // builds the activity from that intent and returns the controller, so a test can drive its
        // lifecycle.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The intent inside the chooser that the app starts next (after its background download). */
    private static Intent chosen() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Peeking leaves the queue intact while waiting; the chooser is popped only once it is at
        // the head.
        AppRun.waitUntil(() -> app.peekNextStartedActivity() != null
                && Intent.ACTION_CHOOSER.equals(app.peekNextStartedActivity().getAction()));
        Intent chooser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void waitForSnackbar(Activity activity, String message) {
        // The snackbar is found by its exact text anywhere in the window's view tree.
        AppRun.waitUntil(() -> hasText(activity.getWindow().getDecorView(), message));
    }

    private static boolean hasText(View view, String text) {
        // Searches depth first, and a TextView whose text equals the given text exactly ends the
        // search with true.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int drawableId(ImageView view) {
        // Compares drawables by the resource id Robolectric records for the drawable's creation.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void scrollToEnd(RecyclerView grid) {
        AppRun.idle(100);
        // Scrolling 100000 px goes well past any content here, so the grid reaches its end.
        // waitLoaded then waits for any page requested by that.
        grid.scrollBy(0, 100000);
        waitLoaded(grid);
    }

    /** The grid on the wallpaper home pager's current page. */
    private static RecyclerView grid(HomeWallActivity wall) {
        ViewPager pager = wall.findViewById(R.id.viewPager);
        // The lambda can only assign through an effectively final holder, hence the one-element
        // array.
        final RecyclerView[] grid = new RecyclerView[1];
        AppRun.waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // ViewPager's child order need not match page order, so each page's position is
                // read by reflection from its layout params and matched against the current item.
                int position = ReflectionHelpers.getField(page.getLayoutParams(), "position");
                if (position == pager.getCurrentItem()) {
                    grid[0] = page.findViewById(R.id.rvWall);
                }
            }
            return grid[0] != null;
        });
        return grid[0];
    }

    /** The items of the home grid on the current page, once loaded. */
    private static List<HitsItem> gridItems(HomeWallActivity wall) {
        RecyclerView grid = grid(wall);
        waitLoaded(grid);
        return items(grid);
    }

    private static void waitLoaded(RecyclerView grid) {
        // A null last item is taken as a row still loading. The grid counts as loaded only when
        // the list is non-empty and ends in a real item.
        AppRun.waitUntil(() -> !items(grid).isEmpty() && items(grid).get(items(grid).size() - 1) != null);
    }

    private static List<HitsItem> items(RecyclerView grid) {
        // Reads the adapter's listData field directly, so the test sees the list as the app holds
        // it.
        return ReflectionHelpers.getField(grid.getAdapter(), "listData");
    }

    private static String ids(List<HitsItem> items) {
        List<Integer> ids = new ArrayList<>();
        for (HitsItem h : items) {
            // A null entry stays null in the string, so a loading row shows up in the compared
            // ids.
            ids.add(h == null ? null : h.getId());
        }
        return ids.toString();
    }
}
