/*
 * Drives the screen recorder's floating tools to take screenshots and checks the overlay the app
 * shows for each result. Setup starts the app and opens the recorder screen with overlays allowed.
 * Each shoot call taps the screenshot switch, runs the services, allows capture if the verify
 * screen was started, feeds a mirrored frame and returns the topmost window. The test then goes
 * through share, delete with cancel and with confirm, close and play, and each of these removes
 * the overlay. Last, it takes a shot with overlays denied, where no window is added and a toast
 * carries the saved image's URI.
 */
package com.vs.fennezo.ly.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.dalrivio.publik.VideoPreviewActivity;
import com.sr.core.activity.VerifyActivity;
import com.sr.uisdk.ScreenRecordActivity;
import com.sr.uisdk.ScreenRecordTest;
import com.vs.fennezo.ly.AppRun;
import com.vs.fennezo.ly.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The app's MySRReceiver on a screen-recorder result: a screenshot from the floating tools brings
 * up FloatSRVideoHelper's overlay, whose buttons share, delete, close and play it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SRResultOverlayTest {
    private Application app;
    /**
     * The recorder activity opened in setup; shoot opens its floating tools again on each call.
     */
    private ScreenRecordActivity screen;

    @Before
    public void before() throws Exception {
        app = ScreenRecordTest.startApp();
        ShadowSettings.setCanDrawOverlays(true);
        screen = ScreenRecordTest.openRecorder();
    }

    @After
    public void after() throws Exception {
        ScreenRecordTest.stopApp();
    }

    /** Floating tools → screenshot (the capture allowed the first time); the topmost window after it. */
    private View shoot(boolean overlayAllowed) {
        ScreenRecordTest.openTools(screen).findViewById(com.sr.uisdk.R.id.swShot).performClick();
        ScreenRecordTest.services();
        Intent next = shadowOf(app).peekNextStartedActivity();
        // Only the first shot starts the capture permission screen, which is allowed here; later
        // shots go straight on. Peeking leaves the started intent in the queue.
        if (next != null && VerifyActivity.class.getName().equals(next.getComponent().getClassName())) {
            ScreenRecordTest.allowCapture();
        }
        ScreenRecordTest.mirrorScreen(null);
        // Set before idling, so this value decides whether the result overlay appears while the
        // looper runs.
        ShadowSettings.setCanDrawOverlays(overlayAllowed);
        AppRun.idle(300);
        List<View> windows = ScreenRecordTest.windows();
        // The newest window; when overlays are denied, this is whatever was on top before, not a
        // new overlay.
        return windows.get(windows.size() - 1);
    }

    /**
     * Counts rows in the external images table, that is, the screenshots saved to the gallery
     * during this test.
     */
    private int galleryImages() {
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void screenshotOverlaySharesDeletesClosesAndPlays() {
        View overlay = shoot(true);
        assertEquals(app.getString(R.string.sr_shot_success), ((TextView) overlay.findViewById(R.id.tvSrInfo)).getText().toString());
        overlay.findViewById(R.id.ivShare).performClick();
        assertFalse(ScreenRecordTest.windows().contains(overlay));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri shot = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is the screenshot's MediaStore content URI, not a file path.
        assertTrue(shot.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        overlay = shoot(true);
        // Two screenshots now exist: the one shared above and this one.
        assertEquals(2, galleryImages());
        overlay.findViewById(R.id.ivDelete).performClick();
        List<View> windows = ScreenRecordTest.windows();
        View confirm = windows.get(windows.size() - 1);
        // Delete swaps the overlay for a confirm window; cancel then puts the same overlay view
        // back.
        assertFalse(windows.contains(overlay));
        assertEquals(app.getString(R.string.app_core_delete_sr_file),
                ((TextView) confirm.findViewById(R.id.tvDeleteSrMessage)).getText().toString());
        confirm.findViewById(R.id.btnDeleteSrCancel).performClick();
        assertTrue(ScreenRecordTest.windows().contains(overlay));
        overlay.findViewById(R.id.ivDelete).performClick();
        windows = ScreenRecordTest.windows();
        // The topmost window is the new confirm window; confirming deletes the image and closes
        // the overlay, which leaves one image in the gallery.
        windows.get(windows.size() - 1).findViewById(R.id.btnDeleteSrDelete).performClick();
        assertFalse(ScreenRecordTest.windows().contains(overlay));
        assertEquals(1, galleryImages());

        overlay = shoot(true);
        overlay.findViewById(R.id.ivClose).performClick();
        assertFalse(ScreenRecordTest.windows().contains(overlay));

        overlay = shoot(true);
        overlay.findViewById(R.id.ivPlayerState).performClick();
        assertFalse(ScreenRecordTest.windows().contains(overlay));
        // Play starts VideoPreviewActivity as a plain activity, not for result.
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), play.getComponent().getClassName());

        // The window count before a shot with overlays denied; it must not grow.
        int shown = ScreenRecordTest.windows().size();
        shoot(false);
        assertEquals(shown, ScreenRecordTest.windows().size());
        // With overlays denied, the result is reported as a toast: the success text, a space, then
        // the image's content URI.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.sr_shot_success) + " content://media/"));
    }
}
