/*
 * Robolectric tests that drive Home from the launcher against a local content server whose
 * catalogue the test writes, and check the feed grid, the filter sheet, the category and Explore
 * lists, search, and failed downloads. Each test starts Home with the inherited startHome, acts
 * through views or inherited touch helpers, and uses AppRun.waitUntil to poll until the
 * asynchronous loads land. Each expected detail request lists the ids of the feed that was shown
 * and ends with "@" and the tapped cell's index, so "[201, 202, 203, 204]@1" means the second of
 * four was tapped. Two tests close the inherited server: one restarts it on the same port, the
 * other leaves it closed.
 */
package com.vs.fennezo.ly.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dalrivio.lite.demo.ae.AEDetailActivity;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.vs.fennezo.ly.AppRun;
import com.vs.fennezo.ly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import contentserver.ContentServer;

/** Home's feed, filter, categories and search, each from the launcher, on a catalogue of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends FeedRun {

    @Test
    public void feedShowsLatestAndPullToRefreshReloads() throws Exception {
        HomeActivity home = startHome();
        RecyclerView grid = home.findViewById(R.id.rvStatus);
        assertEquals(4, grid.getAdapter().getItemCount());
        tapCell(grid, 1);
        assertEquals("[201, 202, 203, 204]@1", detailRequest());

        // the server now has a newer video; a pull on the grid reloads it
        int port = new URL(server.baseUrl()).getPort();
        // The server is closed before catalogue.json is rewritten and then restarted, so the app
        // sees the new catalogue on the same port and its base URL stays valid.
        server.close();
        AppRun.write(new File(dir.getRoot(), "catalogue.json"),
                catalogue(video(205, "Sun Rise", 8, 6, 5, 1)).getBytes(StandardCharsets.UTF_8));
        server = restart(port);
        pull(home.findViewById(R.id.swipeLayout));
        // The pull only starts the reload, so the test waits for the fifth item before tapping.
        AppRun.waitUntil(() -> grid.getAdapter().getItemCount() == 5);
        tapCell(grid, 0);
        assertEquals("[205, 201, 202, 203, 204]@0", detailRequest());
    }

    /**
     * A pull on the list: the layout calls the refresh listener that the screen set once its spinner
     * has settled, an animation that Robolectric doesn't run.
     */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The listener sits in a private field, read here by reflection. If the library has no
        // field of that name, getDeclaredField throws NoSuchFieldException and the calling test
        // fails.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is set first, as a real pull would, so the screen's refresh code finds it
        // running when it stops it.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** A new server on the port that the app uses (the old one may hold it a moment after closing). */
    private ContentServer restart(int port) throws Exception {
        // Only a BindException is retried, every 50 ms, so the port has about five seconds to come
        // free. On the attempt where i reaches 100, the last exception is rethrown. Any other
        // exception goes straight to the caller.
        for (int i = 0; ; i++) {
            try {
                return new ContentServer(dir.getRoot()).start(port);
            } catch (BindException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    /**
     * Choosing row 1 of the sort list ("Popular") and row 2 of the image-count list, then saving,
     * narrows the grid to videos 203 and 201 in that order and shows the filter mark. Reset
     * restores all four in the default order and hides the mark.
     */
    @Test
    public void filterSheetPicksTheSortAndFiltersTheImageCount() throws Exception {
        HomeActivity home = startHome();
        RecyclerView grid = home.findViewById(R.id.rvStatus);
        home.findViewById(R.id.tvFilter).performClick();
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.btnSaveFilter).getRootView();
        touch(sheet.findViewById(R.id.rvCategoryFilter), 1);   // "Popular"
        touch(sheet.findViewById(R.id.rvImage), 2);            // 2 pictures
        sheet.findViewById(R.id.btnSaveFilter).performClick();
        // The sheet's save reloads the feed asynchronously, so the test waits for the count to
        // drop from four to two.
        AppRun.waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivFilterApply).getVisibility());
        tapCell(grid, 0);
        assertEquals("[203, 201]@0", detailRequest());

        home.findViewById(R.id.tvFilter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnReset).performClick();
        AppRun.waitUntil(() -> grid.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, home.findViewById(R.id.ivFilterApply).getVisibility());
        tapCell(grid, 0);
        assertEquals("[201, 202, 203, 204]@0", detailRequest());
    }

    /**
     * Home's category row holds three categories, and the second opens a "Tea Video" list of
     * videos 201 and 204. In Explore, only the intent from the third moment is checked: category
     * id 9, named "Kite". Then the first banner page opens the "Tea" category.
     */
    @Test
    public void categoriesOfHomeAndExploreOpenTheirVideoLists() throws Exception {
        HomeActivity home = startHome();
        RecyclerView row = home.findViewById(R.id.rvCategory);
        AppRun.waitUntil(() -> row.getAdapter().getItemCount() == 3);
        touch(row, 1);
        VideoListByTypeActivity tea = AppRun.next(VideoListByTypeActivity.class);
        assertEquals("Tea Video", ((TextView) tea.findViewById(R.id.tvTitleToolbar)).getText().toString());
        RecyclerView grid = tea.findViewById(R.id.rvStatus);
        AppRun.waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        tapCell(grid, 1);
        assertEquals("[201, 204]@1", detailRequest());

        home.findViewById(R.id.llExplore).performClick();
        ExploreActivity explore = AppRun.next(ExploreActivity.class);
        RecyclerView moments = explore.findViewById(R.id.rvMoment);
        AppRun.waitUntil(() -> moments.getAdapter().getItemCount() == 3);
        touch(moments, 2);
        // Explore's tap is checked as an intent and is not started, so no further activity is
        // created here.
        Intent kite = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoListByTypeActivity.class.getName(), kite.getComponent().getClassName());
        assertEquals(9, kite.getIntExtra("cId", 0));
        assertEquals("Kite", kite.getStringExtra("cName"));

        ViewPager banners = explore.findViewById(R.id.pagerWall);
        assertEquals(2, banners.getAdapter().getCount());
        // The ViewPager lays out its page views on the looper, so getChildAt(0) is only usable
        // after this idle.
        AppRun.idle(100);
        banners.getChildAt(0).findViewById(R.id.llContain).performClick();
        assertEquals("Tea", shadowOf(app).getNextStartedActivity().getStringExtra("cName"));
    }

    /**
     * Search starts with all four videos. "tea" narrows the list to 201 and 204, and "snow" gives
     * none and shows the empty view. Clearing refills the list and empties the text. A search on
     * empty text only shows a toast and keeps the list as it is.
     */
    @Test
    public void searchFindsByTextAnEmptyTextListsRandomAndTheLastSearchWins() throws Exception {
        HomeActivity home = startHome();
        home.findViewById(R.id.ivSearch).performClick();
        SearchExplorebyTypeActivity search = AppRun.next(SearchExplorebyTypeActivity.class);
        RecyclerView grid = search.findViewById(R.id.rvData);
        AppRun.waitUntil(() -> grid.getAdapter().getItemCount() == 4);
        EditText text = search.findViewById(R.id.etSearch);

        text.setText("tea");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        tapCell(grid, 1);
        assertEquals("[201, 204]@1", detailRequest());

        text.setText("snow");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.waitUntil(() -> grid.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tvNo).getVisibility());

        search.findViewById(R.id.ivclearSearch).performClick();
        AppRun.waitUntil(() -> grid.getAdapter().getItemCount() == 4);
        assertEquals("", text.getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.tvNo).getVisibility());
        // With the text empty, no request is sent, so the count can be checked at once without
        // waiting.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter search text", ShadowToast.getTextOfLatestToast());
        assertEquals(4, grid.getAdapter().getItemCount());

        // a second search sent before the first answers shows only its own (empty) result
        SwipeRefreshLayout swipe = search.findViewById(R.id.swipeLayout);
        text.setText("tea");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        text.setText("snow");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // both answers come back, in either order: wait for the spinner to stop and a moment more
        long settled = System.currentTimeMillis() + 500;
        // Passing requires the screen to ignore the earlier "tea" answer: if that answer had been
        // shown, the grid would hold two items rather than none.
        AppRun.waitUntil(() -> !swipe.isRefreshing() && System.currentTimeMillis() > settled);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tvNo).getVisibility());
    }

    /**
     * A detail download whose source file is missing on the server shows the error toast, writes
     * no file to the download folder, and leaves the saved mark hidden. Then, with the server
     * closed, a pull ends its spinner but keeps the four loaded videos and no empty view.
     */
    @Test
    public void aSaveOfAMissingPreviewFailsAndAnUnreachableServerKeepsTheFeed() throws Exception {
        HomeActivity home = startHome();
        RecyclerView grid = home.findViewById(R.id.rvStatus);
        // assertTrue stops the test if the file was not there to delete, so the later failure can
        // only come from the missing preview.
        assertTrue(new File(dir.getRoot(), "files/v201.mp4").delete());
        tapCell(grid, 0);
        AEDetailActivity detail = AppRun.next(AEDetailActivity.class);
        RecyclerView pages = detail.findViewById(com.dalrivio.lite.R.id.rvAEList);
        AppRun.waitUntil(() -> pages.getChildCount() > 0);
        View page = pages.getChildAt(0);
        page.findViewById(com.dalrivio.lite.R.id.tvDownload).performClick();
        AppRun.waitUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), CommonUtils.FOLDER_DOWNLOAD + "v201.mp4").exists());
        assertEquals(View.GONE, page.findViewById(com.dalrivio.lite.R.id.tvSaved).getVisibility());

        server.close();
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeLayout);
        pull(swipe);
        // The failed reload must still stop the spinner, or this wait never ends and the test
        // times out.
        AppRun.waitUntil(() -> !swipe.isRefreshing());
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.tvNo).getVisibility());
    }
}
