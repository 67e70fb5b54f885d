/*
 * Taps the second Home feed cell through FeedRun's helpers and goes through the detail page it
 * opens: the pager's size and title, the player's media URL, a favourite toggled on and off, a
 * download, a share, and the report dialog's email checks and resulting mail intent. server, app,
 * startHome, tapCell and favouriteVids all come from FeedRun, and the steps run in one test
 * because each acts on the same page.
 */
package com.dalrivio.lite.demo.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.ui.exoplayer.ExtExoPlayerView;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.vs.fennezo.ly.AppRun;
import com.vs.fennezo.ly.ui.activity.FeedRun;
import com.vs.fennezo.ly.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/** A tap on a video of the Home feed: the detail pager with its preview, favourite, save, share and report. */
@RunWith(RobolectricTestRunner.class)
public class AEDetailPreviewTest extends FeedRun {

    @Test
    public void tappedVideoPlaysAndIsFavouritedSavedSharedAndReported() throws Exception {
        HomeActivity home = startHome();
        // Feed position 1 is video 202, "Rain Dance". The pager holds all four videos, and its
        // first child is the page for the tapped one.
        tapCell(home.findViewById(com.vs.fennezo.ly.R.id.rvStatus), 1);
        AEDetailActivity detail = AppRun.next(AEDetailActivity.class);
        RecyclerView pages = detail.findViewById(R.id.rvAEList);
        AppRun.waitUntil(() -> pages.getChildCount() > 0);
        AppRun.idle(100);
        assertEquals(4, pages.getAdapter().getItemCount());
        View page = pages.getChildAt(0);
        assertEquals("Rain Dance", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        ExtExoPlayerView player = page.findViewById(R.id.exoPlayer);
        // The player's item is the video's file under the server's files/video/ path.
        assertEquals(server.baseUrl() + "files/video/v202.mp4",
                player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());

        page.findViewById(R.id.llFavourite).performClick();
        // Each tap flips the favourite: the stored list becomes just 202, then empty again.
        AppRun.waitUntil(() -> favouriteVids().equals(Collections.singletonList("202")));
        page.findViewById(R.id.llFavourite).performClick();
        AppRun.waitUntil(() -> favouriteVids().isEmpty());

        page.findViewById(R.id.tvDownload).performClick();
        // tvSaved turning visible marks the download as finished. The file goes to the app's
        // download folder on external storage, and the served bytes are the text "v202.mp4".
        AppRun.waitUntil(() -> page.findViewById(R.id.tvSaved).getVisibility() == View.VISIBLE);
        File saved = new File(Environment.getExternalStorageDirectory(), CommonUtils.FOLDER_DOWNLOAD + "v202.mp4");
        assertEquals("v202.mp4", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        page.findViewById(R.id.tvShare).performClick();
        // Share starts a chooser whose EXTRA_INTENT is the ACTION_SEND. Its stream is a content
        // URI for the downloaded file through the app's provider, with the space in the folder
        // name escaped as %20.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://com.vs.fennezo.ly.provider/external/DCIM/FenneZo/Fennezo%20Download/v202.mp4",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        page.findViewById(R.id.ivReportVid).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        EditText email = report.findViewById(R.id.etEmail);
        View submit = report.findViewById(R.id.btnSubmitD);
        // The email is checked before sending: empty gives "Required" and an address with nothing
        // after the @ gives "Invalid".
        submit.performClick();
        assertEquals("Required", email.getError().toString());
        email.setText("ann@");
        submit.performClick();
        assertEquals("Invalid", email.getError().toString());
        // Choosing this option becomes "Video does not play" in the mail's Type line.
        report.findViewById(com.vs.fennezo.ly.R.id.rbReportBroken).performClick();
        ((EditText) report.findViewById(R.id.etMoreInfo)).setText("no sound");
        email.setText("ann@mail.example");
        submit.performClick();
        // A valid submit closes the dialog and starts a chooser for an ACTION_SENDTO mail to the
        // support address. Its subject carries the title and id, and its body carries the email,
        // video, type and extra details.
        assertFalse(report.isShowing());
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("[support@mail.example]", Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("Report by Android app - Rain Dance:202", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Email : ann@mail.example\nVideo** : 202 - Rain Dance (*) \nType : Video does not play\nDetail : no sound",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
