/*
 * Runs the app under Robolectric with native graphics against a content server on the
 * stubs/contentserver folder and starts Home the way the launcher does. It waits until the status
 * feed has items and the thumbnails have had time to load. It then lays out the drawer's menu list
 * by hand and checks the eight entry titles in order. Last, it draws the whole window into a
 * bitmap and writes it out as a PNG. The server is opened inside the test, and stop closes it
 * afterwards, so stop relies on the test having set it.
 */
package com.vs.fennezo.ly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vs.fennezo.ly.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

/**
 * The start: Application, then the launcher's splash, then Home with its drawer. Also the README's
 * start: it serves stubs/contentserver, prints the screen shown and writes a screenshot of it to
 * target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /**
     * Opened by the test itself rather than in a setup method; stop closes it after the test.
     */
    private ContentServer server;

    @After
    public void stop() throws Exception {
        server.close();
    }

    @Test
    public void launcherReachesHomeWithItsDrawer() throws Exception {
        server = new ContentServer(new File("stubs/contentserver")).start(0);
        AppRun.pointAppAt(server);
        HomeActivity home = AppRun.startFromLauncher();
        System.out.println("shown: " + home.getClass().getName());
        RecyclerView feed = home.findViewById(R.id.rvStatus);
        // The adapter may still be null when Home first appears, so it is checked before its count
        // is read.
        AppRun.waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        // Alternates real sleeps with AppRun.idle, about two seconds of sleep in all, so work
        // finishing on other threads can post back to the main looper and be handled.
        for (int i = 0; i < 100; i++) {          // the thumbnails load off the main thread
            Thread.sleep(20);
            AppRun.idle(20);
        }

        RecyclerView menu = home.findViewById(R.id.rvMenu);
        // The menu list is measured at 600 px wide and laid out by hand so that it creates its
        // child rows; the 2000 px height bound lets all eight entries be bound as children at
        // once, which the assertion below needs.
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 600, 2000);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            items.add(((TextView) menu.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        // Compares titles and their order through the list's toString, so a missing, extra or
        // reordered entry fails.
        assertEquals("[My Creation, My Download, My Favourite, Rate us, Share App, More Apps, Privacy Policy, "
                + "Clear Cache Memory]", items.toString());

        View root = home.getWindow().getDecorView();
        // The decor view has its window size after start-up; ARGB_8888 keeps full colour and alpha
        // for the PNG.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        File png = new File("target/screenshots/home.png");
        // Creates target/screenshots if it is missing before the file is opened.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // compress returns false when the bitmap cannot be encoded; the quality value 100 has
            // no effect for PNG, which is lossless.
            assertTrue(shot.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
