/*
 * Runs the matting tool from Explore using ToolScreensTest's shared helpers for the server, the
 * inputs and the album picks. The first test checks the handler's intent and that the screen stays
 * open with its title. It then exports, confirms the size dialog, and checks the failure dialog,
 * the empty save folder and the still-open screen. The second test checks that the screen finishes
 * when its picked file is gone or its intent carries no media.
 */
package com.dalrivio.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.lite.demo.ToolScreensTest;
import com.vs.fennezo.ly.AppRun;
import com.vs.fennezo.ly.ui.activity.ExploreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/**
 * Video matting from its FunctionHandlerHome handler (2024): the screen opens on the first pick
 * (segmentation through AnalyzerManager and the ML Kit stand-in), and its export, after the size
 * dialog, ends at the engine's failure: the failure notice, no file, the screen stays.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMattingActivityTest {

    @After
    public void stop() throws Exception {
        // explore() keeps the server in a static field, so this class must close it after each
        // test as ToolScreensTest does.
        ToolScreensTest.stopServer();
    }

    @Test
    public void mattingFromItsHandlerExportsToTheEngineFailure() throws Exception {
        ExploreActivity explore = ToolScreensTest.explore();
        String clip = ToolScreensTest.input("person.mp4");
        IntentForResult started = ToolScreensTest.pick(explore, 2024, clip);
        assertEquals(102, started.requestCode);
        // The handler forwards the picked path unchanged, as a string list.
        assertEquals(Arrays.asList(clip), started.intent.getStringArrayListExtra("extra_media_list"));

        VideoMattingActivity screen = AppRun.next(VideoMattingActivity.class);
        // Gives the screen's queued start-up work time to run before it is checked.
        AppRun.idle(500);
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.veliteuisdk_video_matting),
                ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());

        screen.findViewById(R.id.btnRight).performClick();
        Dialog size = ShadowDialog.getLatestDialog();
        // The dialog's confirm button comes from the app module's R, not from this package's R.
        size.findViewById(com.vs.fennezo.ly.R.id.btnSubmitD).performClick();
        // Confirming closes the size dialog, so the next latest dialog is the export outcome.
        assertFalse(size.isShowing());
        AppRun.idle(500);

        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        // Only the prefix is checked; the engine's error text follows it.
        assertTrue(shadowOf(failed).getMessage().toString().startsWith("Export failed: "));
        String[] out = new File(BaseSdkEntry.getSdkService().getExportConfig().saveDir).list(
                (dir, name) -> name.endsWith(".mp4"));
        // list returns null when the folder does not exist, which counts as no files.
        assertEquals(0, out == null ? 0 : out.length);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aPickWhoseFileIsGoneOrAStartWithoutMediaClosesTheScreen() throws Exception {
        ExploreActivity explore = ToolScreensTest.explore();
        String gone = ToolScreensTest.input("gone.mp4");
        // The assert makes sure the file is really gone before the pick, so the case under test is
        // a missing file.
        assertTrue(new File(gone).delete());
        ToolScreensTest.pick(explore, 2024, gone);
        assertTrue(AppRun.next(VideoMattingActivity.class).isFinishing());

        // create() alone is enough here, because the screen finishes in onCreate when its intent
        // carries no media list.
        assertTrue(Robolectric.buildActivity(VideoMattingActivity.class, new Intent()).create().get().isFinishing());
    }
}
