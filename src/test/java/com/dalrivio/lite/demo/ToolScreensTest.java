/*
 * Checks, under Robolectric, the screens Explore starts for several album-result request codes,
 * and provides static helpers that VideoMattingActivityTest also uses. explore() starts a content
 * server and walks from the launcher to Explore. input and video create the picked files, and pick
 * delivers a result and peeks at what Explore started. Most tests assert the request code and
 * extras of that intent, then that the started screen closed at the licence check. The compress
 * tests instead drive the screen's controls and dialogs through to the export or the notice. The
 * server lives in a static field that stopServer closes after each test.
 */
package com.dalrivio.lite.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.widget.TextView;

import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.CompressConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.publik.ui.HorizontalProgressDialog;
import com.dalrivio.publik.utils.PathUtils;
import com.vecore.models.MediaObject;
import com.vecore.models.Scene;
import com.vs.fennezo.ly.AppRun;
import com.vs.fennezo.ly.ui.activity.ExploreActivity;
import com.vs.fennezo.ly.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import contentserver.ContentServer;

/**
 * The tool screens that FunctionHandlerHome opens: Home → Explore, then the album picker's result
 * for a request code, then the screen started for it. The engine accepts no licence, so the
 * screens that check it on start close at once; compression runs to the engine's failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {
    /**
     * Static so that the helpers and other test classes share it. stopServer nulls it, so a second
     * close does nothing.
     */
    private static ContentServer server;

    @After
    public void stop() throws Exception {
        stopServer();
    }

    /** Launcher → Home → llExplore → Explore, with the content server serving an empty catalogue. */
    public static ExploreActivity explore() throws Exception {
        server = AppRun.serve(new File(Environment.getExternalStorageDirectory(), "server"),
                "{\"category\":[],\"video\":[],\"hits\":[]}");
        AppRun.pointAppAt(server);
        HomeActivity home = AppRun.startFromLauncher();
        // The llExplore id comes from the app module's R, because Home belongs to that module.
        home.findViewById(com.vs.fennezo.ly.R.id.llExplore).performClick();
        return AppRun.next(ExploreActivity.class);
    }

    public static void stopServer() throws Exception {
        // The null check lets stopServer run after a test that never called explore().
        if (server != null) {
            server.close();
            server = null;
        }
    }

    /** A small file as the picker would return it. */
    public static String input(String name) throws Exception {
        // Each file goes under DCIM with its own name as its content. Tests that need media
        // properties register them through video().
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        AppRun.write(f, name.getBytes(StandardCharsets.UTF_8));
        return f.getAbsolutePath();
    }

    /** The album picker returns RESULT_OK with these paths to Explore; the intent Explore started then. */
    public static IntentForResult pick(ExploreActivity explore, int requestCode, String... paths) {
        Intent data = new Intent().putStringArrayListExtra("album_result", new ArrayList<>(Arrays.asList(paths)));
        // Drops intents started earlier, such as Home's start of Explore or a previous loop pass,
        // so the peek below sees only this result's start.
        while (shadowOf(explore).getNextStartedActivityForResult() != null) {
            // only what this result starts is looked at
        }
        shadowOf(explore).callOnActivityResult(requestCode, Activity.RESULT_OK, data);
        // peek leaves the intent queued, unlike getNext. It returns null when the handler started
        // nothing.
        return shadowOf(explore).peekNextStartedActivityForResult();
    }

    /** A 1280x720 video of 10 s at 30 fps, with the given video bit rate, as the media framework reads it. */
    private static String video(String name, int bitRate) throws Exception {
        String path = input(name);
        // A duration of 10000 ms here and 10,000,000 µs on the track both give 10 s, so the
        // retriever and the extractor agree.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        MediaFormat v = MediaFormat.createVideoFormat("video/avc", 1280, 720);
        v.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        v.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        v.setLong(MediaFormat.KEY_DURATION, 10000000L);
        // Tracks are keyed by the path's DataSource and carry empty sample data.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), v, new byte[0]);
        // A 44.1 kHz stereo AAC track at 128 kbps gives the file an audio track as well.
        MediaFormat a = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        a.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), a, new byte[0]);
        return path;
    }

    /** The screen closed in onCreate, before setting its layout, and gave no result. */
    private static void assertClosedAtLicenceCheck(Activity screen) {
        // No licence was accepted, so the SDK is still uninitialised.
        assertFalse(BaseSdkEntry.isInitialized());
        assertTrue(screen.isFinishing());
        // tvTitle is absent only if the layout was never set, which places the close before
        // setContentView.
        assertNull(screen.findViewById(R.id.tvTitle));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void gifFromItsHandlerClosesAtTheLicenceCheck() throws Exception {
        ExploreActivity explore = explore();
        String a = input("a.jpg");
        String b = input("b.jpg");
        // Two image paths, which request code 2021 hands on as the string list.
        IntentForResult started = pick(explore, 2021, a, b);
        assertEquals(102, started.requestCode);
        assertEquals(Arrays.asList(a, b), started.intent.getStringArrayListExtra("extra_media_list"));
        assertClosedAtLicenceCheck(AppRun.next(GIFActivity.class));
    }

    @Test
    public void extractSoundFromItsHandlerClosesAtTheLicenceCheck() throws Exception {
        ExploreActivity explore = explore();
        String clip = input("clip.mp4");
        // A second clip is picked to show that only the first one is passed on.
        IntentForResult started = pick(explore, 2020, clip, input("other.mp4"));
        assertEquals(102, started.requestCode);
        // one MediaObject, of the first pick only
        MediaObject media = started.intent.getParcelableExtra("extra_media_list");
        // Under this request code the same extra key holds a single MediaObject, not a list.
        assertEquals(clip, media.getMediaPath());
        assertClosedAtLicenceCheck(AppRun.next(ExtractSoundActivity.class));
    }

    @Test
    public void musicAndMvAlbumFromTheirHandlersCloseAtTheLicenceCheck() throws Exception {
        ExploreActivity explore = explore();
        String a = input("a.jpg");
        String clip = input("clip.mp4");
        // Both codes open MusicAlbumActivity with the same list. pick drains the previous pass's
        // start first.
        for (int code : new int[]{2019, 2023}) {
            IntentForResult started = pick(explore, code, a, clip);
            assertEquals(102, started.requestCode);
            assertEquals(Arrays.asList(a, clip), started.intent.getStringArrayListExtra("extra_media_list"));
            assertClosedAtLicenceCheck(AppRun.next(MusicAlbumActivity.class));
        }
    }

    @Test
    public void removeWatermarkFromItsHandlerClosesAtTheLicenceCheck() throws Exception {
        ExploreActivity explore = explore();
        String clip = input("clip.mp4");
        IntentForResult started = pick(explore, 2014, clip);
        assertEquals(102, started.requestCode);
        // The handler sets type and the Scene extra, and the scene's first media is the picked
        // clip.
        assertEquals("OSD", started.intent.getStringExtra("type"));
        Scene scene = started.intent.getParcelableExtra("intent_extra_scene");
        assertEquals(clip, scene.getAllMedia().get(0).getMediaPath());
        assertClosedAtLicenceCheck(AppRun.next(RemovewatermarkActivity.class));
    }

    /**
     * Compress: the source's size, rate and bit rate shown; custom mode at 480p and 30 fps; the
     * export confirmed; the settings go to the engine, which fails: no file, the screen stays.
     */
    @Test
    public void compressFromItsHandlerHandsTheSettingsToTheEngineWhichFails() throws Exception {
        ExploreActivity explore = explore();
        // video() registers the clip's metadata and tracks before the pick, so they are in place
        // when the screen opens.
        String clip = video("clip.mp4", 4000000);
        IntentForResult started = pick(explore, 2017, clip);
        assertEquals(102, started.requestCode);
        VideoCompressActivity screen = AppRun.next(VideoCompressActivity.class);
        // The displayed values come from the registered metadata and track: 1280*720, 30/s, and
        // 4,000,000 / 1,000,000 = 4.00Mbps.
        assertEquals("1280*720", ((TextView) screen.findViewById(R.id.srcSize)).getText().toString());
        assertEquals("30/s", ((TextView) screen.findViewById(R.id.srcFrame)).getText().toString());
        assertEquals("4.00Mbps", ((TextView) screen.findViewById(R.id.srcBitRate)).getText().toString());

        screen.findViewById(R.id.rb_size_customize).performClick();
        screen.findViewById(R.id.size_480p).performClick();
        screen.findViewById(R.id.frame_30).performClick();
        // btnRight asks for confirmation in an AlertDialog, whose positive button starts the
        // export.
        screen.findViewById(R.id.btnRight).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(500);

        CompressConfiguration config = BaseSdkEntry.getSdkService().getCompressConfig();
        // 480p keeps the source's 16:9 ratio: 480 × 1280 / 720 = 853.33, cut to 853.
        assertEquals(853, config.width);
        assertEquals(480, config.height);
        assertEquals(30, config.frameRate);
        // The bit rate is a float, so it is compared within 0.001.
        assertEquals(2f, config.bitRate, 0.001f);
        assertEquals(PathUtils.getVEDCIM(), config.savePath);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof HorizontalProgressDialog);
        // The progress dialog is the latest dialog and has been closed again after the engine's
        // failure.
        assertFalse(progress.isShowing());
        String[] out = new File(PathUtils.getVEDCIM()).list((dir, name) -> name.endsWith(".mp4"));
        // list returns null when the folder is missing, which counts as no files.
        assertEquals(0, out == null ? 0 : out.length);
        assertFalse(screen.isFinishing());
    }

    /** A source under 0.5 Mbps can't be compressed: a notice, whose OK closes the screen. */
    @Test
    public void transcodeOfALowBitRateSourceClosesAfterTheNotice() throws Exception {
        ExploreActivity explore = explore();
        // 300,000 bps is 0.3 Mbps, which is under the 0.5 Mbps limit.
        String clip = video("low.mp4", 300000);
        IntentForResult started = pick(explore, 2000, clip);
        // Request code 2000 also opens the compress screen.
        assertEquals(VideoCompressActivity.class.getName(), started.intent.getComponent().getClassName());
        VideoCompressActivity screen = AppRun.next(VideoCompressActivity.class);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.veliteuisdk_bit_point), shadowOf(notice).getMessage().toString());
        // The screen stays open while the notice shows; only its OK button closes it.
        assertFalse(screen.isFinishing());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(100);
        // Finishing comes after the button click and the idle, not when the notice first appears.
        assertTrue(screen.isFinishing());
    }

    /**
     * The handlers' rules: a cancelled pick, an empty first path and a file that doesn't exist
     * start nothing; single-path handlers take the first pick only.
     */
    @Test
    public void handlersStartNothingWithoutAUsablePick() throws Exception {
        ExploreActivity explore = explore();
        // This data holds a usable pick and is used only for the cancelled result, to show that
        // RESULT_CANCELED is ignored even then.
        Intent data = new Intent().putStringArrayListExtra("album_result", new ArrayList<>(Arrays.asList(input("a.jpg"))));
        // An empty first path starts nothing.
        assertNull(pick(explore, 2021, ""));
        shadowOf(explore).callOnActivityResult(2021, Activity.RESULT_CANCELED, data);
        assertNull(shadowOf(explore).peekNextStartedActivityForResult());
        // none.mp4 is never written, so the compress handler sees a missing file.
        assertNull(pick(explore, 2017, new File(Environment.getExternalStorageDirectory(), "none.mp4").getPath()));

        String clip = input("clip.mp4");
        // Two picks sent to request code 2000 give a Scene holding only the first.
        IntentForResult started = pick(explore, 2000, clip, input("other.mp4"));
        Scene scene = started.intent.getParcelableExtra("intent_extra_scene");
        assertEquals(1, scene.getAllMedia().size());
        assertEquals(clip, scene.getAllMedia().get(0).getMediaPath());
    }
}
