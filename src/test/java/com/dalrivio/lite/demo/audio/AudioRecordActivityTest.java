/*
 * Tests AudioRecordActivity, built directly by Robolectric. The first test picks an effect in its
 * panel and taps record, then runs RecSdkService with the captured command so the engine's failure
 * flows back. It then checks the button, the recording flag, the deleted MediaStore row and the
 * empty files tab, and leaves through the confirm dialog. The second test refuses the microphone.
 * controller holds the screen between a test and the @After that destroys it.
 */
package com.dalrivio.lite.demo.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.audio.fragment.AudioEffectFragment;
import com.dalrivio.lite.demo.audiorecord.AudioRecordEntry;
import com.dalrivio.lite.demo.audiorecord.core.AudioRecordConfig;
import com.dalrivio.lite.demo.audiorecord.core.RecSdkService;
import com.vecore.models.MusicFilterType;
import com.vs.fennezo.ly.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The audio recorder, started as its own screen (nothing in the app opens it): an effect chosen
 * in its panel, then a recording, which goes as a command to RecSdkService and meets the engine's
 * licence check there; the failure comes back, the pending MediaStore row is removed and no
 * recording is listed. Without the microphone permission the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest {
    /**
     * Null if a test fails before building the activity, which destroy checks for.
     */
    private ActivityController<AudioRecordActivity> controller;

    @After
    public void destroy() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void recordingWithAnEffectFailsAtTheEngineAndDropsItsRow() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before setup, so the record tap sends the command straight away instead of
        // asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        controller = Robolectric.buildActivity(AudioRecordActivity.class).setup();
        AudioRecordActivity screen = controller.get();

        // the effect panel: third item (girl), then back closes the panel only
        screen.findViewById(R.id.btnEffect).performClick();
        AppRun.idle(100);
        Fragment panel = screen.getSupportFragmentManager().findFragmentById(R.id.fragmentParent);
        assertTrue(panel instanceof AudioEffectFragment);
        RecyclerView effects = panel.getView().findViewById(R.id.rv);
        // Measures and lays out the list by hand at a large fixed size, so the effect items get
        // view holders; position 2 is the girl effect checked below.
        effects.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        effects.layout(0, 0, 2000, 300);
        effects.findViewHolderForAdapterPosition(2).itemView.performClick();
        // With a panel open, back removes only the panel and the screen stays.
        screen.onBackPressed();
        AppRun.idle(100);
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.fragmentParent));
        assertFalse(screen.isFinishing());

        View record = screen.findViewById(R.id.btnAudioRecorder);
        record.performClick();
        // The button stays disabled until the service reports back.
        assertFalse(record.isEnabled());
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(2, command.getIntExtra("com.audiosdk.messageType", 0));
        // The command carries the effect picked in the panel along with the fixed MIC factor and
        // audio source.
        AudioRecordConfig config = (AudioRecordConfig) command.getSerializableExtra("intent_extra_rec_config");
        assertEquals(MusicFilterType.MUSIC_FILTER_GIRL, config.getMusicFilterType());
        assertEquals(80, config.getMICFactor());
        assertEquals(1, config.getAudioSource());
        // The output path is a content URI under the media authority, a MediaStore row created
        // before recording starts.
        Uri row = Uri.parse(config.getPath());
        assertEquals("media", row.getAuthority());

        // Runs the service on the same intent. The engine's licence check fails there, and the
        // failure reaches the screen during the idle.
        Robolectric.buildService(RecSdkService.class, command).create().startCommand(0, 1);
        AppRun.idle(100);
        assertTrue(record.isEnabled());
        assertFalse(AudioRecordEntry.isRecording());
        // The failed recording's row is deleted, so no empty entry stays in MediaStore.
        assertTrue(shadowOf(app.getContentResolver()).getDeletedUris().contains(row));
        // and the files tab lists no recording
        screen.findViewById(R.id.cbFiles).performClick();
        AppRun.idle(300);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvNoData).getVisibility());

        // no panel open: back asks, and sure closes the screen
        screen.onBackPressed();
        // With no panel open, back shows a confirm dialog, and its positive button finishes the
        // screen.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(100);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedMicrophoneClosesTheScreen() {
        // No permission is granted here, so the record tap asks for RECORD_AUDIO instead of
        // sending a command.
        controller = Robolectric.buildActivity(AudioRecordActivity.class).setup();
        AudioRecordActivity screen = controller.get();
        screen.findViewById(R.id.btnAudioRecorder).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // A denied answer shows the audio permission toast, finishes the screen and never starts
        // the service.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(screen.getString(com.dalrivio.publik.R.string.permission_audio_error), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
