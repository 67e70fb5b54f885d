/*
 * Checks that the screen recorder's success broadcast, sent through LocalBroadcastManager, makes
 * the app put up an overlay window with the recording-done text. It also checks that tapping the
 * overlay's play button removes it and opens VideoPreviewActivity on the recorded file, already
 * playing. The app is pointed at a content server with an empty catalogue and started from the
 * launcher. Before that, the broadcast manager singleton is reset and the Application's onCreate
 * is run again, so its receiver is registered on the fresh instance. Overlay windows are read from
 * Robolectric's shadow window manager, newest last.
 */
package com.vs.fennezo.ly.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrivio.publik.SelectMediaActivityTest;
import com.dalrivio.publik.VideoPreviewActivity;
import com.vs.fennezo.ly.AppRun;
import com.vs.fennezo.ly.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

/**
 * The screen recorder's result overlay: the recorder's "recording done" broadcast shows it, and
 * its "play" opens the player screen (SdkEntry.playVideo) on the recording.
 */
@RunWith(RobolectricTestRunner.class)
public class MySRReceiverTest {
    private ContentServer server;

    @After
    public void stop() throws Exception {
        server.close();
    }

    /**
     * Lists the views added through the window manager in the order they were added; the overlay
     * is expected as the last one.
     */
    private static List<View> windows(Context app) {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void playOnTheRecordingOverlayOpensThePlayer() throws Exception {
        // The catalogue has no categories, videos or hits, so Home starts with no feed content.
        server = AppRun.serve(new File(Environment.getExternalStorageDirectory(), "server"),
                "{\"category\":[],\"video\":[],\"hits\":[]}");
        AppRun.pointAppAt(server);
        // LocalBroadcastManager is a process singleton: under Robolectric it outlives an earlier
        // test's app, with that app's receivers. Start it afresh as a new process would (the
        // Application registers its receiver on it in onCreate).
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        Context app = RuntimeEnvironment.getApplication();
        // Run again after the singleton is cleared, so the app's receiver is registered on the new
        // instance; app and this call return the same Application object.
        RuntimeEnvironment.getApplication().onCreate();
        AppRun.startFromLauncher();
        // Grants the app permission to draw over other apps, because the result overlay is such a
        // window.
        ShadowSettings.setCanDrawOverlays(true);
        File recording = new File(Environment.getExternalStorageDirectory(), "DCIM/FenneZo/rec.mp4");
        // The file only needs to exist at the recording path; its three bytes are not a real
        // video.
        AppRun.write(recording, "rec".getBytes(StandardCharsets.UTF_8));

        ArrayList<String> paths = new ArrayList<>();
        paths.add(recording.getAbsolutePath());
        // The action and extra names must match what the receiver listens for; the path is sent
        // inside a list.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("action_sr_record_success").putStringArrayListExtra("param_sr_path", paths));
        // Lets the main looper deliver the broadcast and add the overlay window.
        AppRun.idle(100);
        List<View> windows = windows(app);
        View overlay = windows.get(windows.size() - 1);
        assertEquals(app.getString(R.string.sr_record_success),
                ((android.widget.TextView) overlay.findViewById(R.id.tvSrInfo)).getText().toString());

        // Called before the tap, so that AppRun.next below is expected to return the player this
        // tap starts.
        SelectMediaActivityTest.forgetStarted();
        overlay.findViewById(R.id.ivPlayerState).performClick();
        // The play tap removes the overlay window as well as starting the player.
        assertFalse(windows(app).contains(overlay));
        VideoPreviewActivity player = AppRun.next(VideoPreviewActivity.class);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(com.dalrivio.publik.R.id.vv_preview));
        // The player is given a file URI to the recording and is already in the started state.
        assertEquals(Uri.fromFile(recording).toString(), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
