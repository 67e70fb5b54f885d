/*
 * Opens Explore from Home with a fake gallery of one picture and one video, then taps a video tool
 * row. It checks that the album picker is started for result with the tool's request code, for
 * videos only and a limit of one. The picker's result is handed back to Explore by hand, and
 * Explore must then start the editor for result under code 102, with a Scene holding the picked
 * clip. The editor screen finishes at once because the engine is not initialised. A cancelled pick
 * must start nothing.
 */
package com.vs.fennezo.ly.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.demo.ClipVideoImgActivity;
import com.dalrivio.lite.demo.CropActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.SelectMediaActivityTest;
import com.vecore.models.Scene;
import com.vs.fennezo.ly.AppRun;
import com.vs.fennezo.ly.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import contentserver.ContentServer;

/**
 * Explore's "Video Crop" and "Video Trim": the album picker (videos, one), its result under the
 * tool's request code, FunctionHandlerHome, SdkEntry and the tool's screen, which meets the
 * engine's licence check (not initialised) and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreVideoToolsTest {
    private ContentServer server;
    private ExploreActivity explore;
    /**
     * The path of the video added to the fake gallery; the Scene handed to the editor must name
     * it.
     */
    private String clip;

    @After
    public void stop() throws Exception {
        server.close();
    }

    /** Launcher → Home → Explore, on a device with a picture and a video. */
    private void start() throws Exception {
        // An empty catalogue, because the tests only need Home to start, not any feed content.
        server = AppRun.serve(new File(Environment.getExternalStorageDirectory(), "server"),
                "{\"category\":[],\"video\":[],\"hits\":[]}");
        AppRun.pointAppAt(server);
        SelectMediaActivityTest.mediaStore();
        SelectMediaActivityTest.addMedia("Camera", "a.jpg", 300);
        // The picker opened for videos is expected to list only this clip.
        clip = SelectMediaActivityTest.addMedia("Movies", "clip.mp4", 200);
        AppRun.startFromLauncher().findViewById(R.id.llExplore).performClick();
        explore = AppRun.next(ExploreActivity.class);
        AppRun.idle(500);
        // Called once Explore is up, so that later AppRun.next calls are expected to see only what
        // the tool taps start.
        SelectMediaActivityTest.forgetStarted();
    }

    /** Taps the Explore tool at this position; the album picker opens for videos, one at most. */
    private SelectMediaActivity openTool(int position, int requestCode) {
        RecyclerView rv = explore.findViewById(R.id.rvExplore);
        // findViewByPosition finds only rows that are laid out; positions 1 and 2 are laid out
        // after the idle in start.
        View row = rv.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Dispatches a down, then an up 20 ms later, at the row's centre as a finger tap, so
        // listeners that watch touches see it.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        // Peeking leaves the request in the queue for returnResult to take.
        ShadowActivity.IntentForResult request = shadowOf(explore).peekNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        // Both extras must be 1; -1 means the extra is missing.
        assertEquals(1, request.intent.getIntExtra("album_type", -1));
        assertEquals(1, request.intent.getIntExtra("album_limit", -1));
        return AppRun.next(SelectMediaActivity.class);
    }

    /** The picker's result goes back to Explore, as the system hands it on. */
    private void returnResult(SelectMediaActivity picker) {
        // Takes the picker request off the queue, so the next peek sees the editor request.
        ShadowActivity.IntentForResult request = shadowOf(explore).getNextStartedActivityForResult();
        // Delivers the picker's own result code and data to Explore under the original request.
        shadowOf(explore).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private Scene startedScene(int requestCode) {
        ShadowActivity.IntentForResult editor = shadowOf(explore).peekNextStartedActivityForResult();
        assertEquals(requestCode, editor.requestCode);
        // The editor request carries the picked media as a Scene parcelable.
        return editor.intent.getParcelableExtra("intent_extra_scene");
    }

    @Test
    public void videoCropOpensTheCropScreenOnThePickedVideo() throws Exception {
        start();
        SelectMediaActivity picker = openTool(1, 2001);
        // The picker lists only the video.
        assertEquals("[video]", SelectMediaActivityTest.shown(picker));
        SelectMediaActivityTest.pick(picker, 0);
        returnResult(picker);

        // Crop uses picker request 2001 and editor request 102.
        assertEquals(clip, startedScene(102).getAllMedia().get(0).getMediaPath());
        CropActivity crop = AppRun.next(CropActivity.class);
        assertTrue(crop.isFinishing());                      // the engine is not initialised
    }

    @Test
    public void videoTrimOpensTheClipScreenInVideoMode() throws Exception {
        start();
        SelectMediaActivity picker = openTool(2, 2009);
        SelectMediaActivityTest.pick(picker, 0);
        returnResult(picker);

        // The trim tool also passes its editor request code in the codetype extra.
        Intent editor = shadowOf(explore).peekNextStartedActivityForResult().intent;
        assertEquals(102, editor.getIntExtra("codetype", 0));    // its request code: not 2028, the image mode
        assertEquals(clip, startedScene(102).getAllMedia().get(0).getMediaPath());
        ClipVideoImgActivity trim = AppRun.next(ClipVideoImgActivity.class);
        assertTrue(trim.isFinishing());
    }

    @Test
    public void cancelledPickOpensNoEditor() throws Exception {
        start();
        SelectMediaActivity picker = openTool(1, 2001);
        // The album's back button cancels the pick.
        picker.findViewById(com.dalrivio.publik.R.id.btn_album_back).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        ShadowActivity.IntentForResult request = shadowOf(explore).peekNextStartedActivityForResult();
        // Cleared before the cancelled result is delivered, so the null checks below see only what
        // that result starts.
        SelectMediaActivityTest.forgetStarted();
        shadowOf(explore).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // A cancelled result starts neither an activity for result nor a plain activity.
        assertNull(shadowOf(explore).peekNextStartedActivityForResult());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
