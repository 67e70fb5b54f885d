/*
 * Saves two favourites of different save types through DatabaseRoomUtils, then checks that the
 * video listing returns only the video entry with its fields intact, and that removing by vid
 * deletes just that entry. Saves, removal and the listing callback complete asynchronously, so
 * each step polls with waitFor, and direct DAO reads go through off so they run away from the main
 * thread.
 */
package com.dalrivio.publik.statusbox.data.room;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DatabaseRoomUtilsTest {

    /**
     * Thumbnail and download count follow from the vid, so reading back "11" must give
     * "thumb_11.jpg" and 7; this shows the fields survive the round trip.
     */
    private static StatusBoxFavouriteData item(String vid, String type) {
        StatusBoxFavouriteData d = new StatusBoxFavouriteData();
        d.setVid(vid);
        d.setDataTypeSave(type);
        d.setThumbnail("thumb_" + vid + ".jpg");
        d.setDownloads(7);
        return d;
    }

    /** Room refuses the main thread: DAO reads of the test run on another one. */
    private static <T> T off(Callable<T> c) throws Exception {
        return Executors.newSingleThreadExecutor().submit(c).get();
    }

    /**
     * Polls up to 300 times, 10 ms apart, and idles the main looper each round so work posted
     * there can run. On timeout it returns quietly and leaves the failure to the asserts that
     * follow.
     */
    private static void waitFor(Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 300 && !c.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void savedVideosAreListedByTypeAndRemovedByVid() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StatusBoxDao dao = AppDatabase.getInstance(ctx).statusBoxDao();
        DatabaseRoomUtils.saveFavouriteData(ctx, item("11", DatabaseRoomUtils.DATABASE_SAVE_TYPE.TYPE_VIDEO));
        DatabaseRoomUtils.saveFavouriteData(ctx, item("12", DatabaseRoomUtils.DATABASE_SAVE_TYPE.TYPE_WALLPAPER));
        // Both rows must be stored before the listing, so the wallpaper entry is present for the
        // video filter to leave out.
        waitFor(() -> off(dao::getAllData).size() == 2);

        List<StatusBoxFavouriteData> got = new ArrayList<>();
        DatabaseRoomUtils.getFavouriteVideoData(ctx, new FavouriteAsyncTaskListener() {
            @Override
            public void onPostExecuteConcluded(List<StatusBoxFavouriteData> list) {
                got.addAll(list);
            }

            @Override
            public void onPreExecuteConcluded() {
            }
        });
        // got stays empty until the listener is called, so this wait also waits for the callback.
        waitFor(() -> !got.isEmpty());
        assertEquals(1, got.size());
        assertEquals("11", got.get(0).getVid());
        assertEquals("thumb_11.jpg", got.get(0).getThumbnail());
        assertEquals(7, got.get(0).getDownloads());

        DatabaseRoomUtils.removeFavouriteDataByVid(ctx, "11");
        waitFor(() -> off(() -> dao.getAllDataBytype("Video")).isEmpty());
        assertEquals(0, off(() -> dao.getAllDataBytype("Video")).size());
        // The wallpaper entry "12" must survive the removal of "11".
        assertEquals(1, off(dao::getAllData).size());
    }
}
