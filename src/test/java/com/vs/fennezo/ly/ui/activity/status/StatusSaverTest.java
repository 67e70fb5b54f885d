/*
 * Robolectric tests of the status saver from Home and from Explore, with Build.VERSION.SDK_INT
 * forced to 29 or 30 by reflection and restored after each test. Below 30, the app reads the
 * statuses folder after a storage permission grant. At 30, it asks for a document tree, which the
 * nested StatusTree provider serves from the same folder once phoneWithStatusTree has registered
 * it with a primary volume. Helpers turn list items into file names, synthesize finger taps and
 * long presses on RecyclerView rows, and wait for all four tab fragments to finish loading. Static
 * state that outlives a test (the selection counter and FileProvider's root cache) is reset in
 * stop.
 */
package com.vs.fennezo.ly.ui.activity.status;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrivio.publik.statusbox.CommonUtils;
import com.vs.fennezo.ly.AppRun;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.adapter.PagerMenuAdapter;
import com.vs.fennezo.ly.model.creation.StatusFileModel;
import com.vs.fennezo.ly.ui.activity.ExploreActivity;
import com.vs.fennezo.ly.ui.activity.HomeActivity;
import com.vs.fennezo.ly.ui.fragment.status.StatusImageWhatsFragment;
import com.vs.fennezo.ly.utils.Pref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import contentserver.ContentServer;

/**
 * The status saver, from Home and from Explore: the permission flow, the four tabs, and the viewer's
 * save, share and delete, on statuses the test writes (two images and a video), below API 30 from a
 * file listing and on 30+ from the document tree saved in "tree_whats".
 */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    /**
     * Path of the statuses folder relative to external storage. It is used both for the real files
     * and as the document id after "primary:".
     */
    private static final String STATUSES = "Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
    /**
     * Uri.encode escapes the ':' and the '/' characters, so the whole document id is one path
     * segment of the tree URI, ending in "primary%3AAndroid%2Fmedia%2F…%2F.Statuses" as the picker
     * check expects.
     */
    private static final String TREE = "content://" + StatusTree.AUTHORITY + "/tree/"
            + Uri.encode("primary:" + STATUSES);

    /**
     * Read when JUnit builds the test instance, before any test changes it, so stop can put the
     * real value back.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;
    private File statusDir;

    @Before
    public void start() throws Exception {
        server = new ContentServer(new File("stubs/contentserver")).start(0);
        AppRun.pointAppAt(server);
        // The status folder is only computed here. Each test creates it by writing files or by
        // calling mkdirs.
        statusDir = new File(Environment.getExternalStorageDirectory(), STATUSES);
        // A phone's storage has its DCIM folder.
        assertTrue(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs());
    }

    @After
    public void stop() throws Exception {
        // SDK_INT and the static LONG_PRESSED count are shared by all tests in the JVM. Without
        // this reset, a forced API level or a leftover selection mode would leak into the next
        // test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        WhatsStatusDownloadPagerActivity.LONG_PRESSED = 0;
        // FileProvider keeps the roots it read, and each test has storage of its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        server.close();
    }

    @Test
    public void belowApi30HomeAsksStoragePermissionThenListsTheTabs() throws Exception {
        writeStatuses();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        HomeActivity home = home();
        home.findViewById(R.id.ivWhatsappV).performClick();
        assertEquals(542, shadowOf(home).getLastRequestedPermission().requestCode);
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.ivWhatsappV).performClick();
        WhatsStatusDownloadPagerActivity pager = openPager();
        assertEquals("[a.jpg, b.jpg, c.mp4]", names(tab(pager, 0)));
        assertEquals("[c.mp4]", names(tab(pager, 1)));
        assertEquals("[a.jpg, b.jpg]", names(tab(pager, 2)));
        assertEquals("[]", names(tab(pager, 3)));
        assertEquals(View.VISIBLE, tab(pager, 3).getView().findViewById(R.id.llNo).getVisibility());
        assertEquals(app.getString(R.string.lbl_no_download_status),
                ((TextView) tab(pager, 3).getView().findViewById(R.id.tvNoDownloadStatus)).getText().toString());
        assertEquals(3, ((RecyclerView) tab(pager, 0).getView().findViewById(R.id.rvStatus)).getAdapter().getItemCount());

        // A status that arrives later shows after Refresh.
        AppRun.write(new File(statusDir, "d.mp4"), new byte[]{4});
        pager.findViewById(R.id.ivRefresh).performClick();
        assertEquals("[a.jpg, b.jpg, c.mp4, d.mp4]", names(tab(pager, 0)));

        // WhatsApp is not installed here: its store page opens.
        pager.findViewById(R.id.ivWhatsapp).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.whatsapp", store.getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());        // started once
    }

    @Test
    public void belowApi30ALongPressSelectsAndSaveShareDeleteAndBackActOnTheChecked() throws Exception {
        writeStatuses();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home().findViewById(R.id.ivWhatsappV).performClick();
        WhatsStatusDownloadPagerActivity pager = openPager();
        TextView title = pager.findViewById(R.id.tvTitleToolbar);
        StatusImageWhatsFragment all = tab(pager, 0);
        RecyclerView rv = all.getView().findViewById(R.id.rvStatus);

        // Back leaves the selection mode with nothing checked, and the screen open.
        press(rv, position(all.getStatusList(), "b.jpg"), 700);
        assertEquals(1, WhatsStatusDownloadPagerActivity.LONG_PRESSED);
        assertEquals("1", title.getText().toString());
        pager.onBackPressed();
        assertEquals(0, WhatsStatusDownloadPagerActivity.LONG_PRESSED);
        assertEquals(0, all.countSelectedValue());
        // The row's check mark is cleared on rebind, so the looper runs before the row is read.
        AppRun.idle(100);
        assertEquals(View.GONE, rv.getLayoutManager().findViewByPosition(position(all.getStatusList(), "b.jpg"))
                .findViewById(R.id.ivChecked).getVisibility());
        assertFalse(pager.isFinishing());

        press(rv, position(all.getStatusList(), "a.jpg"), 700);
        tap(rv, position(all.getStatusList(), "c.mp4"));
        assertEquals("2", title.getText().toString());
        pager.findViewById(R.id.ivShare).performClick();
        // Share starts a chooser whose EXTRA_INTENT holds the ACTION_SEND_MULTIPLE intent, so the
        // inner intent is taken out first.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> shared = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        List<String> sharedNames = new ArrayList<>();
        for (Uri uri : shared) {
            sharedNames.add(uri.getLastPathSegment());
            // Each shared URI must be readable through the resolver and give exactly the status
            // file's length.
            assertEquals(new File(statusDir, uri.getLastPathSegment()).length(), read(uri).length);
        }
        // The order of the shared list is not fixed, so names are sorted before comparing.
        Collections.sort(sharedNames);
        assertEquals("[a.jpg, c.mp4]", sharedNames.toString());
        pager.findViewById(R.id.ivSave).performClick();
        File savedDir = new File(Environment.getExternalStorageDirectory(), CommonUtils.FOLDER_WHATSAPP_STATUS);
        List<String> saved = new ArrayList<>(Arrays.asList(savedDir.list()));
        Collections.sort(saved);
        assertEquals("[a.jpg, c.mp4]", saved.toString());
        // Saving ends selection mode, which resets the shared counter to 0.
        assertEquals(0, WhatsStatusDownloadPagerActivity.LONG_PRESSED);

        // Downloaded: a long press, then select-all checks both; Delete removes them once confirmed.
        ((ViewPager) pager.findViewById(R.id.viewPager)).setCurrentItem(3);
        // Downloaded is reloaded only on Refresh, so the two copies just saved appear only after
        // this tap.
        pager.findViewById(R.id.ivRefresh).performClick();
        RecyclerView downloaded = tab(pager, 3).getView().findViewById(R.id.rvStatus);
        press(downloaded, 0, 700);
        pager.findViewById(R.id.ivSelect).performClick();
        assertEquals("2", title.getText().toString());
        assertEquals(2, tab(pager, 3).countSelectedValue());
        pager.findViewById(R.id.ivDelete).performClick();
        // Deleting waits for the confirm dialog, and nothing is removed before btnSubmitD is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmitD).performClick();
        assertEquals(0, savedDir.list().length);
        assertEquals("[]", names(tab(pager, 3)));
    }

    @Test
    public void belowApi30ViewerSavesSharesAndDeletesFromDownloaded() throws Exception {
        writeStatuses();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = home();
        home.findViewById(R.id.ivWhatsappV).performClick();
        WhatsStatusDownloadPagerActivity pager = openPager();

        StatusViewActivity viewer = openViewer(pager, 0, "b.jpg");
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ivSave).getVisibility());
        viewer.findViewById(R.id.ivSave).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), CommonUtils.FOLDER_WHATSAPP_STATUS + "b.jpg");
        assertArrayEquals(Files.readAllBytes(new File(statusDir, "b.jpg").toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals(app.getString(R.string.msg_download_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ivSavedAlready).getVisibility());
        viewer.findViewById(R.id.ivSavedAlready).performClick();
        assertEquals(app.getString(R.string.msg_file_already_download), ShadowToast.getTextOfLatestToast());

        // Paging away and back: the saved state comes from the saved folder.
        ViewPager viewerPager = viewer.findViewById(R.id.viewPager);
        int shown = viewerPager.getCurrentItem();
        // With three statuses, the other page is 1 when page 0 is shown and 0 otherwise, so it
        // always exists. On it, b.jpg's saved state must not show.
        viewerPager.setCurrentItem(shown == 0 ? 1 : 0);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ivSave).getVisibility());
        viewerPager.setCurrentItem(shown);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ivSavedAlready).getVisibility());

        // The receiving app can read the shared status.
        viewer.findViewById(R.id.ivShareall).performClick();
        Intent send = sharedIntent();
        assertNull(send.getPackage());
        assertArrayEquals(Files.readAllBytes(new File(statusDir, "b.jpg").toPath()),
                read((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)));
        viewer.findViewById(R.id.ivShareWhatsapp).performClick();
        assertEquals("com.whatsapp", sharedIntent().getPackage());

        // Downloaded lists the saved copy; deleting it there returns OK and the tab reloads.
        ((ViewPager) pager.findViewById(R.id.viewPager)).setCurrentItem(3);
        pager.findViewById(R.id.ivRefresh).performClick();
        assertEquals("[b.jpg]", names(tab(pager, 3)));
        StatusViewActivity fromDownloaded = openViewer(pager, 3, "b.jpg");
        fromDownloaded.findViewById(R.id.ivSave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmitD).performClick();
        assertFalse(saved.exists());
        assertTrue(fromDownloaded.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fromDownloaded).getResultCode());
        // Robolectric matches this intent to the pager's earlier startActivityForResult to find
        // its request code, so the pager's result handler runs and reloads the tab.
        shadowOf(pager).receiveResult(fromDownloaded.getIntent(), Activity.RESULT_OK, new Intent());
        assertEquals("[]", names(tab(pager, 3)));
    }

    @Test
    public void api30ExploreGetsTheTreeThenListsItAndSavesThroughMediaStore() throws Exception {
        writeStatuses();
        phoneWithStatusTree();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        HomeActivity home = home();
        home.findViewById(R.id.llExplore).performClick();
        ExploreActivity explore = AppRun.next(ExploreActivity.class);
        // Explore fills its list asynchronously, and this pause lets the first entry exist before
        // the tap.
        AppRun.idle(500);
        tap(explore.findViewById(R.id.rvExplore), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmitD).performClick();
        ShadowActivity.IntentForResult request = shadowOf(explore).getNextStartedActivityForResult();
        assertEquals(112, request.requestCode);
        Intent picker = request.intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        assertTrue(picker.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI).toString()
                .endsWith("primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses"));
        shadowOf(explore).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(TREE)));
        assertEquals(TREE, Pref.getStringValue(app, "tree_whats", ""));
        WhatsStatusDownloadPagerActivity pager = openPager();
        assertEquals("[a.jpg, b.jpg, c.mp4]", names(tab(pager, 0)));
        assertEquals("[c.mp4]", names(tab(pager, 1)));
        assertEquals("[a.jpg, b.jpg]", names(tab(pager, 2)));

        // The video is copied through MediaStore into DCIM/FenneZo/<status folder>.
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // The video's insert should come back as the Video URI ending in "/1", whose output stream
        // is registered next to capture the bytes the app writes.
        resolver.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        resolver.registerOutputStream(Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/1"), copy);
        StatusViewActivity viewer = openViewer(pager, 0, "c.mp4");
        viewer.findViewById(R.id.ivSave).performClick();
        assertEquals("file copied successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Environment.DIRECTORY_DCIM + "/FenneZo/" + CommonUtils.SUB_SPACE__WHATSAPP_STATUS,
                resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("c.mp4", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // The captured bytes must equal the status file, proving the copy went through the
        // inserted MediaStore row.
        assertArrayEquals(Files.readAllBytes(new File(statusDir, "c.mp4").toPath()), copy.toByteArray());
        // Saving again copies the status itself into the saved folder, under its own name.
        viewer.findViewById(R.id.ivSavedAlready).performClick();
        File savedDir = new File(Environment.getExternalStorageDirectory(), CommonUtils.FOLDER_WHATSAPP_STATUS);
        // The saved folder had been empty, so after the copy it lists only c.mp4.
        assertArrayEquals(new String[]{"c.mp4"}, savedDir.list());
        assertArrayEquals(Files.readAllBytes(new File(statusDir, "c.mp4").toPath()),
                Files.readAllBytes(new File(savedDir, "c.mp4").toPath()));
        // An image is decoded and saved as a JPEG through MediaStore.
        ((ViewPager) viewer.findViewById(R.id.viewPager)).setCurrentItem(position(tab(pager, 0).getStatusList(), "b.jpg"));
        viewer.findViewById(R.id.ivSave).performClick();
        assertEquals("file copied successfully", ShadowToast.getTextOfLatestToast());
        // This was the second insert, after the video, so it is read at index 1.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(1).getUri());
        assertEquals("image/jpeg", resolver.getInsertStatements().get(1).getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));

        // A selection: Share hands the statuses' own URIs, Save copies them under their own names.
        for (File earlier : savedDir.listFiles()) {
            assertTrue(earlier.delete());
        }
        RecyclerView rv = tab(pager, 0).getView().findViewById(R.id.rvStatus);
        press(rv, position(tab(pager, 0).getStatusList(), "a.jpg"), 700);
        tap(rv, position(tab(pager, 0).getStatusList(), "c.mp4"));
        // Earlier starts, such as the viewer's, are dropped so the next started activity is the
        // chooser from Share.
        shadowOf(app).clearNextStartedActivities();
        pager.findViewById(R.id.ivShare).performClick();
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        List<String> shared = new ArrayList<>();
        for (Uri uri : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            // At API 30, the shared URIs are the tree's document URIs and not FileProvider ones.
            // name decodes each one to the file name.
            assertTrue(uri.toString().startsWith(TREE + "/document/"));
            String name = name(uri.toString());
            shared.add(name);
            assertArrayEquals(Files.readAllBytes(new File(statusDir, name).toPath()), read(uri));
        }
        Collections.sort(shared);
        assertEquals("[a.jpg, c.mp4]", shared.toString());
        pager.findViewById(R.id.ivSave).performClick();
        List<String> saved = new ArrayList<>(Arrays.asList(savedDir.list()));
        Collections.sort(saved);
        assertEquals("[a.jpg, c.mp4]", saved.toString());
        for (String name : saved) {
            assertArrayEquals(Files.readAllBytes(new File(statusDir, name).toPath()), Files.readAllBytes(new File(savedDir, name).toPath()));
        }

        // A second visit finds the persisted grant and skips the picker.
        tap(explore.findViewById(R.id.rvExplore), 0);
        AppRun.next(WhatsStatusDownloadPagerActivity.class);
    }

    @Test
    public void emptyStatusFolderShowsNoStatusOnEveryTab() throws Exception {
        assertTrue(statusDir.mkdirs());
        phoneWithStatusTree();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        HomeActivity home = home();
        home.findViewById(R.id.ivWhatsappV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmitD).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(543, picker.requestCode);
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(TREE)));
        WhatsStatusDownloadPagerActivity pager = openPager();
        for (int i = 0; i < 4; i++) {
            assertEquals("[]", names(tab(pager, i)));
            assertEquals(View.VISIBLE, tab(pager, i).getView().findViewById(R.id.llNo).getVisibility());
        }
        assertEquals(app.getString(R.string.lbl_no_whatsapp_status_show),
                ((TextView) tab(pager, 0).getView().findViewById(R.id.tvNoDownloadStatus)).getText().toString());
    }

    /** Home from the launcher, past its own storage permission request. */
    private HomeActivity home() {
        // Clearing the queued starts leaves only activities that the test itself triggers for
        // getNextStartedActivity and AppRun.next.
        HomeActivity home = AppRun.startFromLauncher();
        shadowOf(app).clearNextStartedActivities();
        return home;
    }

    /** Two images and a video, a.jpg the oldest and c.mp4 the newest. */
    private void writeStatuses() throws Exception {
        // An 8×8 bitmap is compressed at quality 90, so both images are real JPEG data that the
        // app can decode when it saves them.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
        AppRun.write(new File(statusDir, "a.jpg"), jpg.toByteArray());
        AppRun.write(new File(statusDir, "b.jpg"), jpg.toByteArray());
        AppRun.write(new File(statusDir, "c.mp4"), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Modification times 10 s apart give a fixed age order however fast the writes ran.
        long now = System.currentTimeMillis();
        new File(statusDir, "a.jpg").setLastModified(now - 30000);
        new File(statusDir, "b.jpg").setLastModified(now - 20000);
        new File(statusDir, "c.mp4").setLastModified(now - 10000);
    }

    private WhatsStatusDownloadPagerActivity openPager() {
        // Takes the pager started just before, then polls until every one of the four tab
        // fragments has a view and its progress bar is no longer visible. A tab with no view yet
        // counts as still loading.
        WhatsStatusDownloadPagerActivity pager = AppRun.next(WhatsStatusDownloadPagerActivity.class);
        AppRun.idle(200);
        AppRun.waitUntil(() -> {
            // Each poll first runs the looper so that the loading work can post its results to the
            // views.
            AppRun.idle(100);
            for (int i = 0; i < 4; i++) {
                StatusImageWhatsFragment f = tab(pager, i);
                if (f.getView() == null || f.getView().findViewById(R.id.pBar).getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
        return pager;
    }

    /**
     * Returns the fragment the pager adapter holds at index i (0 all, 1 videos, 2 images, 3
     * downloaded). The cast requires every tab to be a StatusImageWhatsFragment.
     */
    private static StatusImageWhatsFragment tab(WhatsStatusDownloadPagerActivity pager, int i) {
        ViewPager viewPager = pager.findViewById(R.id.viewPager);
        return (StatusImageWhatsFragment) ((PagerMenuAdapter) viewPager.getAdapter()).getItem(i);
    }

    /** The names of a tab's statuses (file paths or document URIs), sorted. */
    private static String names(StatusImageWhatsFragment tab) {
        // The names are sorted, so the checks don't depend on the order the app lists them in.
        List<String> names = new ArrayList<>();
        for (StatusFileModel m : tab.getStatusList()) {
            names.add(name(m));
        }
        Collections.sort(names);
        return names.toString();
    }

    private static String name(StatusFileModel m) {
        return name(m.getFilePathStr());
    }

    /**
     * Decodes first, so a document URI ending in "%2Fa.jpg" becomes ".../a.jpg" and yields
     * "a.jpg". A plain file path gives its last segment the same way. A string with no '/' is
     * returned whole, because lastIndexOf gives -1 and the substring starts at 0.
     */
    private static String name(String pathOrUri) {
        String s = Uri.decode(pathOrUri);
        return s.substring(s.lastIndexOf('/') + 1);
    }

    /**
     * The first index whose item has this file name. If no item matches, an AssertionError fails
     * the test.
     */
    private static int position(List<StatusFileModel> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (name(list.get(i)).equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Opens the viewer on one tab's status. It switches to the tab and lets it attach, taps the
     * row, and checks that the viewer opens on the same position.
     */
    private StatusViewActivity openViewer(WhatsStatusDownloadPagerActivity pager, int tabIndex, String name) {
        ((ViewPager) pager.findViewById(R.id.viewPager)).setCurrentItem(tabIndex);
        // The fragment of a newly selected tab may not be laid out yet, so the looper runs before
        // its list is read.
        AppRun.idle(100);
        int position = position(tab(pager, tabIndex).getStatusList(), name);
        tap(tab(pager, tabIndex).getView().findViewById(R.id.rvStatus), position);
        StatusViewActivity viewer = AppRun.next(StatusViewActivity.class);
        assertEquals(position, ((ViewPager) viewer.findViewById(R.id.viewPager)).getCurrentItem());
        return viewer;
    }

    /**
     * Takes the next started activity, checks that it is a chooser wrapping a single ACTION_SEND,
     * and returns that inner intent for its stream and package checks.
     */
    private Intent sharedIntent() {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /**
     * Reads the whole stream of a content URI 4 KB at a time until read returns -1. The stream is
     * closed even if an assertion or read fails.
     */
    private byte[] read(Uri uri) throws Exception {
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** A tap on a RecyclerView row, as a finger gives it (down, then up at the row's centre). */
    private static void tap(RecyclerView rv, int position) {
        // A 20 ms hold is far below the 500 ms long-press time, so the row sees a plain click.
        press(rv, position, 20);
    }

    /** A finger on a row's centre, held for the given time (a long press past 500 ms). */
    private static void press(RecyclerView rv, int position, long holdMs) {
        // Scrolls and runs the looper first so the row is laid out. Otherwise findViewByPosition
        // returns no view for rows that are off screen.
        rv.scrollToPosition(position);
        AppRun.idle(100);
        View row = rv.getLayoutManager().findViewByPosition(position);
        // The row's left and top are relative to its parent, the RecyclerView, which is the frame
        // dispatchTouchEvent uses here.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share down time t, and the up event is stamped t + holdMs. Idling for holdMs
        // in between lets the long-press callback posted on the down event run when the hold is
        // long enough.
        AppRun.idle(holdMs);
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click or long-click handlers posted by the up event before the caller checks
        // the result.
        AppRun.idle(100);
    }

    /**
     * The phone's primary storage volume and its documents provider, serving "primary:<path>" from the
     * test's external storage.
     */
    private void phoneWithStatusTree() {
        // Adds a mounted, emulated primary volume rooted at the test's external storage, so the
        // app can find a primary volume when it builds the statuses tree URI.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("emulated",
                Environment.getExternalStorageDirectory(), "Internal storage", UserHandle.getUserHandleForUid(0),
                Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        ProviderInfo info = new ProviderInfo();
        info.authority = StatusTree.AUTHORITY;
        info.name = StatusTree.class.getName();
        info.packageName = app.getPackageName();
        info.exported = true;
        // create(info) attaches the provider under its authority for content resolution. The
        // package-manager entries and the PROVIDER_INTERFACE filter let the provider be found as a
        // documents provider.
        Robolectric.buildContentProvider(StatusTree.class).create(info);
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName(info.packageName, info.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
    }

    /** The external-storage documents provider, for the document URIs that the code reads. */
    public static class StatusTree extends ContentProvider {
        /**
         * The authority is the platform's external-storage documents authority, so the URIs that
         * the app builds for the statuses folder resolve to this class.
         */
        static final String AUTHORITY = "com.android.externalstorage.documents";
        private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
                Document.COLUMN_MIME_TYPE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_SIZE};

        /**
         * Maps a document id to a file by dropping everything up to the first ':'. For example,
         * "primary:Android/media/…/a.jpg" becomes external storage plus "Android/media/…/a.jpg".
         * An id without ':' is used whole.
         */
        private static File file(String docId) {
            return new File(Environment.getExternalStorageDirectory(), docId.substring(docId.indexOf(':') + 1));
        }

        /**
         * One row per file. Folders get the directory MIME type and files a generic binary type.
         * The time and size are read from the file itself, so the ages set in writeStatuses carry
         * through.
         */
        private static void row(MatrixCursor cursor, String docId) {
            File f = file(docId);
            cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, docId).add(Document.COLUMN_DISPLAY_NAME, f.getName())
                    .add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                    .add(Document.COLUMN_LAST_MODIFIED, f.lastModified()).add(Document.COLUMN_SIZE, f.length());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A "children" URI lists the folder's entries, each with the id parent id + "/" +
            // name. Any other URI gives one row if the file exists and none otherwise. A null
            // projection returns all five columns. A missing or non-folder parent gives an empty
            // cursor.
            String docId = DocumentsContract.getDocumentId(uri);
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
            if ("children".equals(uri.getLastPathSegment())) {
                File[] children = file(docId).listFiles();
                for (File child : children != null ? children : new File[0]) {
                    row(cursor, docId + "/" + child.getName());
                }
            } else if (file(docId).exists()) {
                row(cursor, docId);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the mapped file in the mode parsed from the caller's string. A missing file
            // raises FileNotFoundException from ParcelFileDescriptor.open.
            return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * Only reads are served: there is no type, insert returns null, and delete and update
         * change nothing and return 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
