/*
 * Drives the template detail's Create button from the Home feed under Robolectric. openDetail
 * serves a four-template catalogue and its zips, starts Home and taps the first feed cell to reach
 * AEDetailActivity, and create taps Create on one page of the detail's pager. Each test then
 * follows the intents the detail starts for a result: the picker on request 601, the editor on 600
 * and the template camera on 602. The tests check the saved zip, the parsed template and the
 * extras passed along. openDetail sets the server field that stop closes after each test, so every
 * test here calls openDetail first.
 */
package com.dalrivio.lite.demo.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.RecorderTemplateActivity;
import com.dalrivio.lite.adapter.AEPreviewAdapter;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.demo.MusicAlbumActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.SelectMediaActivityTest;
import com.dalrivio.publik.utils.PathUtils;
import com.vecore.base.http.MD5;
import com.vs.fennezo.ly.AppRun;
import com.vs.fennezo.ly.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import contentserver.ContentServer;

/**
 * The template detail's "Create", from the Home feed: the template zip is downloaded from the
 * content server (the vid_url setting + "zip/" + V_zip), unpacked and its config.json parsed, then
 * the album picker takes the template's pictures and SdkEntry.editAE opens the music album
 * screen with them, which meets the engine's licence check and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AEDetailCreateTest {
    /**
     * The V_create value of every catalogue entry. It joins the download URL's MD5 to name both
     * the saved zip and the folder it unpacks into, so it appears in the first test's expected
     * paths.
     */
    private static final String CREATED = "1797451261";
    /**
     * Set by openDetail and closed by stop after each test.
     */
    private ContentServer server;

    @After
    public void stop() throws Exception {
        server.close();
    }

    /**
     * Builds one catalogue entry as JSON in which every field is a string. The id, title, zip
     * name, picture count (V_imageCount) and day of month vary and the rest stays fixed. Days 20
     * down to 17 put Love first in the newest-first feed and Plain last.
     */
    private static String video(int id, String title, String zip, int pictures, int day) {
        return "{\"V_id\":\"" + id + "\",\"V_title\":\"" + title + "\",\"V_cat\":\"1\",\"V_date\":\"2026-12-" + day
                + " 20:01:01\",\"V_create\":\"" + CREATED + "\",\"V_thumbnail\":\"t.png\",\"V_video\":\"p.mp4\",\"V_zip\":\""
                + zip + "\",\"V_views\":\"5\",\"V_downloads\":\"1\",\"V_duration\":\"15\",\"V_type\":\"Story\","
                + "\"V_imageCount\":\"" + pictures + "\",\"V_videoCount\":\"0\",\"V_feature\":\"0\",\"video_upload_by\":\"me\"}";
    }

    /**
     * Packs one UTF-8 text entry into an in-memory zip. Leaving the try block closes the
     * ZipOutputStream, which writes the archive's central directory; reading the bytes before the
     * close would give an incomplete archive.
     */
    private static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /**
     * Serves the catalogue (newest first: Love, Missing, Broken, Plain) and its zips, then taps the
     * first video of the Home feed: the detail screen opens on it.
     */
    private AEDetailActivity openDetail() throws Exception {
        // The server's folder on emulated external storage; the template zips are written under
        // its files/ folder.
        File root = new File(Environment.getExternalStorageDirectory(), "server");
        // The catalogue has no categories or hits and four videos. Love, Missing and Broken each
        // ask for one picture and Plain asks for none.
        server = AppRun.serve(root, "{\"category\":[],\"hits\":[],\"video\":["
                + video(101, "Love", "love.zip", 1, 20) + "," + video(102, "Missing", "missing.zip", 1, 19) + ","
                + video(103, "Broken", "broken.zip", 1, 18) + "," + video(104, "Plain", "plain.zip", 0, 17) + "]}");
        // Both good templates share this config. Its duration of 12.5 seconds is what the tests
        // later read back as 12500 ms.
        String config = "{\"name\":\"Love\",\"width\":720,\"height\":1280,\"duration\":12.5,\"picNum\":1}";
        // Love keeps its config.json in a love/ subfolder, which is why the expected data path
        // ends in /love, while Plain's sits at the zip root. No file is written for missing.zip,
        // and broken.zip holds no config.json.
        AppRun.write(new File(root, "files/love.zip"), zip("love/config.json", config));
        AppRun.write(new File(root, "files/plain.zip"), zip("config.json", config));
        AppRun.write(new File(root, "files/broken.zip"), zip("readme.txt", "no template here"));
        AppRun.pointAppAt(server);

        HomeActivity home = AppRun.startFromLauncher();
        RecyclerView feed = home.findViewById(com.vs.fennezo.ly.R.id.rvStatus);
        // Waits until all four entries are listed. The idle then lets the feed lay out, so
        // position 0 (Love) has a view holder to click.
        AppRun.waitUntil(() -> feed.getAdapter().getItemCount() == 4);
        AppRun.idle(100);
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(com.vs.fennezo.ly.R.id.rlContain).performClick();
        AEDetailActivity detail = AppRun.next(AEDetailActivity.class);
        // Drops the starts recorded while getting here, so later peeks see only what Create
        // starts.
        SelectMediaActivityTest.forgetStarted();
        RecyclerView pages = detail.findViewById(R.id.rvAEList);
        // The pager is filled asynchronously; this waits until its first page is bound.
        AppRun.waitUntil(() -> pages.getAdapter() != null && pages.findViewHolderForAdapterPosition(0) != null);
        return detail;
    }

    /** Taps "Create" on the detail's page for this template. */
    private static void create(AEDetailActivity detail, int position) {
        RecyclerView pages = detail.findViewById(R.id.rvAEList);
        // Scrolling and idling bind the target page, because findViewHolderForAdapterPosition
        // returns null for a page that is not bound.
        pages.scrollToPosition(position);
        AppRun.idle(100);
        pages.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rlCreate).performClick();
    }

    private static AETemplateInfo template(AEDetailActivity detail, int position) {
        // Reads the template that the pager's adapter holds at this position; the first test shows
        // it carries the parsed data path and duration once Create has run.
        return ((AEPreviewAdapter) ((RecyclerView) detail.findViewById(R.id.rvAEList)).getAdapter()).getItem(position);
    }

    @Test
    public void createDownloadsParsesAndEditsThePickedPicture() throws Exception {
        // Registers the MediaRows provider and adds one picture, so the picker has exactly one
        // item to pick.
        SelectMediaActivityTest.mediaStore();
        String me = SelectMediaActivityTest.addMedia("Camera", "me.jpg", 100);
        AEDetailActivity detail = openDetail();

        create(detail, 0);
        // The download and unzip run off the main thread; the picker request only appears after
        // both have succeeded.
        AppRun.waitUntil(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        // The download URL is the base URL plus "files/zip/" plus V_zip. The MD5 of that URL plus
        // CREATED names the saved zip and its unpack folder.
        String url = server.baseUrl() + "files/zip/love.zip";
        File saved = new File(PathUtils.getAEPath(), MD5.getMD5(url) + CREATED + ".zip");
        assertTrue(saved.isFile());
        AETemplateInfo parsed = template(detail, 0);
        // The data path is the unpack folder plus love/, the folder holding config.json, and 12.5
        // s is stored as 12500 ms.
        assertEquals(new File(saved.getParent(), MD5.getMD5(url) + CREATED + "/love").getAbsolutePath(), parsed.getDataPath());
        assertEquals(12500, parsed.getDurationMs());

        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(601, request.requestCode);
        // The picker is asked for one picture, the count that both the catalogue entry and
        // config.json give for Love.
        assertEquals(1, request.intent.getIntExtra("album_pic_num", 0));
        SelectMediaActivity picker = AppRun.next(SelectMediaActivity.class);
        Intent picked = SelectMediaActivityTest.pick(picker, 0);
        // Hands the picker's own result code and intent back to the detail as the answer to
        // request 601, which makes the detail start the editor.
        shadowOf(detail).receiveResult(request.intent, shadowOf(picker).getResultCode(), picked);

        ShadowActivity.IntentForResult editor = shadowOf(detail).peekNextStartedActivityForResult();
        assertEquals(600, editor.requestCode);
        assertEquals("[" + me + "]", editor.intent.getStringArrayListExtra("extra_media_list").toString());
        // The chosen template goes along, for the screen to use in place of its built-in one.
        AETemplateInfo chosen = editor.intent.getParcelableExtra(MusicAlbumActivity.PARAM_AE);
        assertEquals(parsed.getDataPath(), chosen.getDataPath());
        assertEquals(12500, chosen.getDurationMs());
        assertTrue(AppRun.next(MusicAlbumActivity.class).isFinishing());   // the engine is not initialised
    }

    @Test
    public void aMissingOrBrokenTemplateIsReportedAndOneWithoutMediaEditsAtOnce() throws Exception {
        // No media provider is set up, because Plain needs no pictures and so never reaches the
        // picker.
        AEDetailActivity detail = openDetail();

        create(detail, 1);                                   // the server has no such zip
        String failed = detail.getString(R.string.veliteuisdk_download_failed);
        AppRun.waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        create(detail, 2);                                   // a zip without config.json
        String unzip = detail.getString(R.string.veliteuisdk_unzip_failed);
        AppRun.waitUntil(() -> unzip.equals(ShadowToast.getTextOfLatestToast()));
        // Neither failure starts the picker or the editor.
        assertNull(shadowOf(detail).peekNextStartedActivityForResult());

        create(detail, 3);                                   // nothing to pick: straight to the editor
        AppRun.waitUntil(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult editor = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(600, editor.requestCode);
        // With zero pictures the picker is skipped and the editor gets an empty media list.
        assertEquals("[]", editor.intent.getStringArrayListExtra("extra_media_list").toString());
    }

    @Test
    public void sameStyleCreateOpensTheTemplateCameraWhichTheEngineCannotPrepare() throws Exception {
        AEDetailActivity fromFeed = openDetail();
        // No screen of the app opens the detail for same-style recording; its entry takes the flag.
        ArrayList<AETemplateInfo> templates = fromFeed.getIntent().getParcelableArrayListExtra("param_data");
        // Reopens the detail on the same four templates at position 3 (Plain), with the boolean
        // argument set to true.
        AEDetailActivity.gotoAEDetail(fromFeed, templates, 3, true, 700, 0);
        AEDetailActivity detail = AppRun.next(AEDetailActivity.class);
        RecyclerView pages = detail.findViewById(R.id.rvAEList);
        AppRun.waitUntil(() -> pages.getAdapter() != null);
        // Clears the starts recorded by both detail openings.
        SelectMediaActivityTest.forgetStarted();

        create(detail, 3);
        AppRun.waitUntil(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
        // With the flag set, Create starts the template camera instead of the editor and passes
        // the parsed template as ae_Info.
        assertEquals(602, camera.requestCode);
        AETemplateInfo info = camera.intent.getParcelableExtra("ae_Info");
        assertEquals(12500, info.getDurationMs());
        // Both permissions are granted before the recorder starts, so it gets past its permission
        // check and reaches the engine's prepare step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        RecorderTemplateActivity recorder = AppRun.next(RecorderTemplateActivity.class);
        AppRun.idle(500);
        // Prepare answered (not initialised): the screen stays, its camera gate never opens.
        assertTrue(recorder.findViewById(R.id.btnRatio).isEnabled());
        // A view with no animation means the camera-opening animation never started.
        assertNull(recorder.findViewById(com.dalrivio.publik.R.id.ivOpenCamAnimTop).getAnimation());
        assertFalse(recorder.isFinishing());
    }
}
