/*
 * Drives Explore's album-result handling for the single-feature editor under Robolectric. Setup
 * serves an empty catalogue from a temporary folder, points the app at it, opens Explore from Home
 * and empties Explore's list of started activities. pick then delivers an album result and takes
 * the next started intent off that list. The first test walks a table of request codes, modes and
 * inputs and checks, for each row, the editor intent and that the editor closes on start. The
 * second test checks which picks start nothing.
 */
package com.dalrivio.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.dalrivio.lite.api.SdkEntry;
import com.vecore.models.MediaObject;
import com.vs.fennezo.ly.AppRun;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.ui.activity.ExploreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import contentserver.ContentServer;

/**
 * The single-feature editor from the app's start: Home → Explore, the album's pick delivered to
 * Explore under a tool's request code, its handler's SdkEntry call, then the editor in that mode.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditAloneActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ContentServer server;
    private ExploreActivity explore;

    @Before
    public void startExplore() throws Exception {
        // Each test gets a fresh folder from the TemporaryFolder rule, so served files do not
        // carry over between tests.
        server = AppRun.serve(tmp.newFolder("server"), "{\"category\": [], \"video\": [], \"hits\": []}");
        AppRun.pointAppAt(server);
        AppRun.startFromLauncher().findViewById(R.id.llExplore).performClick();
        // AppRun.next returns the Explore instance that Home started. Its started list is then
        // drained so that each pick sees only its own start.
        explore = AppRun.next(ExploreActivity.class);
        // Home's start of Explore is on the same list as what Explore starts
        while (shadowOf(explore).getNextStartedActivityForResult() != null) {
        }
    }

    @After
    public void stop() throws Exception {
        // Closes the server started in setup.
        server.close();
    }

    private static String media(String name) throws Exception {
        // The file sits at the external storage root with a small text body. The tests compare its
        // path and rely on it existing.
        File f = new File(Environment.getExternalStorageDirectory(), name);
        AppRun.write(f, ("media " + name).getBytes("UTF-8"));
        return f.getAbsolutePath();
    }

    /** The album's answer to Explore for the request code; returns what Explore started then. */
    private ShadowActivity.IntentForResult pick(int requestCode, String... paths) {
        // The paths keep the order given, which is the order the media list is checked in.
        Intent data = new Intent().putStringArrayListExtra("album_result", new ArrayList<>(Arrays.asList(paths)));
        shadowOf(explore).callOnActivityResult(requestCode, Activity.RESULT_OK, data);
        // getNext removes the intent it returns, so each pick sees only its own start. It returns
        // null when nothing was started.
        return shadowOf(explore).getNextStartedActivityForResult();
    }

    @Test
    public void eachToolOpensTheEditorInItsModeWhichStopsAtTheEngineLicenceCheck() throws Exception {
        String video = media("clip.mp4");
        String second = media("clip2.mp4");
        String photo = media("a.jpg");
        String photo2 = media("b.jpg");
        // request code (FunctionHandlerHome, Explore's splice) → mode, on the media the handler takes
        Object[][] tools = {
                {2012, SdkEntry.MODE_FILTER, new String[]{video}},
                {2002, SdkEntry.MODE_TON, new String[]{video}},
                {2013, SdkEntry.MODE_EFFECT, new String[]{video}},
                {2007, SdkEntry.MODE_REVERSE, new String[]{video}},
                {2010, SdkEntry.MODE_SUBTITLE, new String[]{video}},
                {2011, SdkEntry.MODE_STICKER, new String[]{video}},
                {2008, SdkEntry.MODE_COVER, new String[]{video}},
                {2015, SdkEntry.MODE_COLLAGE, new String[]{video}},
                {2004, SdkEntry.MODE_SOUND_EFFECT, new String[]{video}},
                {2005, SdkEntry.MODE_DUBBING, new String[]{video}},
                {2003, SdkEntry.MODE_SPEED, new String[]{video}},
                {2016, SdkEntry.MODE_GRAFFITI, new String[]{video}},
                {2025, SdkEntry.MODE_BEAUTY, new String[]{video, second}},
                {2006, SdkEntry.MODE_TRANSITION, new String[]{photo, photo2}},
                {1022, SdkEntry.MODE_SPLICE, new String[]{photo, photo2}},
        };
        for (Object[] tool : tools) {
            // Each row holds the request code, the expected mode and the paths to pick. Beauty
            // takes two videos, transition and splice take two photos, and the others take one
            // video.
            int code = (Integer) tool[0];
            String[] paths = (String[]) tool[2];
            ShadowActivity.IntentForResult started = pick(code, paths);
            String at = "request code " + code;
            // The message names the request code, so a failure shows which row broke.
            assertEquals(at, VideoEditAloneActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(at, ExploreActivity.EDIT_REQUEST_CODE, started.requestCode);
            // getIntExtra falls back to 0, so a missing mode fails unless the expected mode is
            // itself 0.
            assertEquals(at, tool[1], started.intent.getIntExtra(SdkEntry.EXTRA_EDIT_MODE, 0));
            ArrayList<MediaObject> medias = started.intent.getParcelableArrayListExtra(SdkEntry.EXTRA_MEDIA_LIST);
            // Checking the size and each path by index together confirms that the editor gets
            // every pick, in order, as a MediaObject.
            assertEquals(at, paths.length, medias.size());
            for (int i = 0; i < paths.length; i++) {
                assertEquals(at, paths[i], medias.get(i).getMediaPath());
            }

            // no engine licence: the editor closes before it shows anything, without a result
            VideoEditAloneActivity editor = Robolectric.buildActivity(VideoEditAloneActivity.class, started.intent)
                    .setup().get();
            // setup() runs the full start sequence. Finishing, with no preview view and
            // RESULT_CANCELED, shows that the editor closed before setting its layout.
            assertTrue(at, editor.isFinishing());
            assertNull(at, editor.findViewById(R.id.epvPreview));
            assertEquals(at, Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        }
    }

    @Test
    public void noEditorOpensForACancelledPickOrAMissingFileAndBeautyDropsOnlyTheMissingOne() throws Exception {
        String video = media("clip.mp4");
        String gone = new File(Environment.getExternalStorageDirectory(), "gone.mp4").getAbsolutePath();

        // A cancelled result with null data must be ignored before the handler reads the album
        // extra.
        shadowOf(explore).callOnActivityResult(2012, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(explore).getNextStartedActivityForResult());
        // SdkEntry rejects a file that isn't there; the single-path and list handlers open nothing
        assertNull(pick(2012, gone));
        // The list handler rejects the whole pick when one of its paths is missing, unlike beauty
        // below.
        assertNull(pick(2006, video, gone));
        assertNull(pick(1022, gone));

        // The missing path comes first, so the survivor is the second input. Beauty still starts
        // the editor, with a one-item list.
        ShadowActivity.IntentForResult beauty = pick(2025, gone, video);
        ArrayList<MediaObject> medias = beauty.intent.getParcelableArrayListExtra(SdkEntry.EXTRA_MEDIA_LIST);
        assertEquals(1, medias.size());
        assertEquals(video, medias.get(0).getMediaPath());
    }
}
