/*
 * Drives the app's screen recorder under Robolectric, from the launcher start through the recorder
 * screen, its floating windows and the capture service. before() starts the app through AppRun,
 * which serves an empty catalogue, and then resets process-wide singletons; each test then clicks
 * through ScreenRecordActivity. After each click, services() hands every queued service start to
 * one RecSdkService controller and logs it in commands. allowCapture() answers VerifyActivity's
 * consent request with a proxied IMediaProjection token, and mirrorScreen() paints a frame into
 * the ImageReader of the shot still waiting on the main queue. The order is fixed: the click, then
 * services(), then allowCapture(), then mirrorScreen(), then an idle that lets the shot run.
 */
package com.sr.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sr.core.NoticationReceiver;
import com.sr.core.RecSdkConfig;
import com.sr.core.RecSdkService;
import com.sr.core.activity.VerifyActivity;
import com.sr.uisdk.api.SdkEntry;
import com.sr.uisdk.fragment.RecordFragment;
import com.sr.uisdk.ui.PaintView;
import com.sr.uisdk.utils.FloatWindowUtils;
import com.sr.uisdk.utils.PathUtils;
import com.sr.uisdk.utils.RecordHelper;
import com.sr.uisdk.utils.SRConfig;
import com.sr.uisdk.widget.FloatPaintWindow;
import com.sr.uisdk.widget.FloatToolsWindow;
import com.sr.uisdk.widget.FloatWindow;
import com.sr.uisdk.widget.MainSRFloatWindow;
import com.sr.uisdk.widget.ShadowSRFloatWindow;
import com.vs.fennezo.ly.AppRun;
import com.vs.fennezo.ly.receiver.MySRReceiver;
import com.vs.fennezo.ly.utils.DeleteSRVideoAlertHelper;
import com.vs.fennezo.ly.utils.FloatSRVideoHelper;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import contentserver.ContentServer;

/**
 * The screen recorder from the app's launcher start: SdkEntry and the recorder screen, the
 * settings and start of RecordFragment, and the floating tools (screenshot, paint). The capture
 * engine accepts no licence, so a recording start ends in its refusal (-100, shown as -9).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenRecordTest {
    /** The service commands the app sent, in order. */
    public static final List<Intent> commands = new ArrayList<>();
    /**
     * Shared by services() and service(): null until the first command arrives, replaced once the
     * running service has stopped itself, and reset to null by startApp before each test.
     */
    private static ServiceController<RecSdkService> service;
    /**
     * Opened by startApp and closed by stopApp, so every test gets its own server.
     */
    private static ContentServer server;

    @Before
    public void before() throws Exception {
        startApp();
    }

    @After
    public void after() throws Exception {
        stopApp();
    }

    /**
     * Launcher → Home (AppImpl sets the recorder up), with storage and camera granted (asked for by
     * the recorder screen) and 2 of 4 GB free in the recorder's folder.
     */
    public static Application startApp() throws Exception {
        // commands is static and outlives a test, so it is cleared here; the previous service
        // controller was already destroyed by stopApp.
        commands.clear();
        service = null;
        Application app = RuntimeEnvironment.getApplication();
        // The catalogue has no categories, videos or hits, so Home's loads succeed against this
        // server but show nothing.
        server = AppRun.serve(new File(Environment.getExternalStorageDirectory(), "server"),
                "{\"category\":[],\"video\":[],\"hits\":[]}");
        AppRun.pointAppAt(server);
        AppRun.startFromLauncher();
        // Runs after the launcher start, so the MySRReceiver registrations made by this launch are
        // among those it trims.
        freshProcess(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The arguments are 1048576 blocks in total and 524288 free and available; at
        // Robolectric's 4096-byte block these are 4 GB and 2 GB, which the settings test reads
        // back as "Free 2.0 GB of 4.0 GB".
        ShadowStatFs.registerStats(PathUtils.getWorkDir(), 1048576, 524288, 524288);
        return app;
    }

    public static void stopApp() throws Exception {
        // Null when no test step reached the service.
        if (service != null) {
            service.destroy();
        }
        server.close();
    }

    /**
     * Robolectric runs every test in one JVM with a new Application each: the process-wide state
     * of the recorder and of LocalBroadcastManager is set back to that of one process.
     */
    private static void freshProcess(Application app) {
        // Static singletons live on from the previous test in the same JVM and still point at its
        // Application and windows, so they are set to null here.
        ReflectionHelpers.setStaticField(FloatWindowUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(RecordHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(FloatSRVideoHelper.class, "mHelper", null);
        ReflectionHelpers.setStaticField(DeleteSRVideoAlertHelper.class, "mHelper", null);
        // LocalBroadcastManager's instance is static and keeps the context it was first made with;
        // repointing mAppContext binds it to this test's Application.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(app);
        ReflectionHelpers.setField(lbm, "mAppContext", app);
        // Each test's launch registers another MySRReceiver. The loop keeps the first one it meets
        // and unregisters the rest, so one broadcast reaches one receiver. For example, three
        // registered leaves one. The key set is copied because unregisterReceiver changes
        // mReceivers while the loop runs.
        HashMap<BroadcastReceiver, ?> receivers = ReflectionHelpers.getField(lbm, "mReceivers");
        boolean kept = false;
        for (BroadcastReceiver r : new ArrayList<>(receivers.keySet())) {
            if (r instanceof MySRReceiver) {
                if (kept) {
                    lbm.unregisterReceiver(r);
                }
                kept = true;
            }
        }
    }

    /** The recorder screen, opened with the intent its notification carries. */
    public static ScreenRecordActivity openRecorder() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so its views and fragment
        // exist on return.
        return Robolectric.buildActivity(ScreenRecordActivity.class, new Intent(app, ScreenRecordActivity.class)).setup().get();
    }

    /** Hands the app's service starts, in order, to the one RecSdkService (a new one after stopSelf). */
    public static void services() {
        // Each started service is taken in the order the app started it. The loop ends only when
        // none is left, so starts that a command itself triggers are handed over in the same call.
        Application app = RuntimeEnvironment.getApplication();
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            commands.add(i);
            // A service that called stopSelf is destroyed and built anew, as the system would do
            // for a fresh start. For example, after a refused recording the notification's start
            // button reaches a new RecSdkService.
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                if (service != null) {
                    service.destroy();
                }
                service = Robolectric.buildService(RecSdkService.class, i).create();
            }
            // The start id is the command's place in commands (1, 2, 3 …), so ids keep growing
            // across rebuilt services.
            service.withIntent(i).startCommand(0, commands.size());
        }
        // Runs the main-thread work that the commands posted.
        AppRun.idle(0);
    }

    /**
     * Only valid after services() has handed over at least one start; before that service is null.
     */
    public static RecSdkService service() {
        return service.get();
    }

    /** The user allows the capture on the consent screen that VerifyActivity opens. */
    public static void allowCapture() {
        // next() checks that VerifyActivity is the next started activity; its pending request for
        // a result is the consent screen, which is answered with RESULT_OK.
        VerifyActivity verify = AppRun.next(VerifyActivity.class);
        ShadowActivity.IntentForResult asked = shadowOf(verify).getNextStartedActivityForResult();
        shadowOf(verify).receiveResult(asked.intent, Activity.RESULT_OK, consent());
        // The consent result leads the app to further service starts, which are handed over here.
        services();
    }

    /** What the consent screen returns: a projection token of the system's media-projection service. */
    private static Intent consent() {
        // The proxy answers every IMediaProjection call without a system service: asBinder returns
        // the token, boolean methods return true, int methods return 0, and all others return
        // null.
        final Binder token = new Binder();
        Object projection = Proxy.newProxyInstance(ScreenRecordTest.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, m, a) -> {
                    Class<?> r = m.getReturnType();
                    return m.getName().equals("asBinder") ? token : r == boolean.class ? Boolean.TRUE
                            : r == int.class ? Integer.valueOf(0) : null;
                });
        // With the proxy attached as its local interface, the token resolves in-process to the
        // proxy rather than going through a binder transaction.
        token.attachInterface((IInterface) projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        // This is the extra from which MediaProjectionManager.getMediaProjection takes the
        // projection binder in the result data.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }

    /**
     * The system mirrors the screen into the shot's virtual display: one frame, drawn by the view
     * given on white (or plain green), into the ImageReader that the pending shot reads.
     */
    public static void mirrorScreen(View screen) {
        // Walks the main looper's private message list through each message's next link. The first
        // runnable whose class lies under com.sr.core.ShotImp is the shot waiting for its frame.
        Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
            Runnable r = m.getCallback();
            if (r != null && r.getClass().getName().startsWith("com.sr.core.ShotImp")) {
                // The runnable keeps the ImageReader whose surface the virtual display would fill.
                Surface surface = ReflectionHelpers.<ImageReader>getField(r, "val$mImageReader").getSurface();
                Canvas canvas = surface.lockHardwareCanvas();
                // With no view, the frame is plain green; with a view, it is painted white and the
                // view then draws over it.
                canvas.drawColor(screen == null ? Color.GREEN : Color.WHITE);
                if (screen != null) {
                    screen.draw(canvas);
                }
                // Posting the canvas queues the frame in the ImageReader for the shot to read.
                surface.unlockCanvasAndPost(canvas);
                return;
            }
        }
        // The shot runnable runs once the looper idles, so this must be called after allowCapture
        // and before any idle.
        throw new AssertionError("no screenshot pending");
    }

    /**
     * Every view the app added through its WindowManager, that is the floating windows, as the
     * shadow window manager lists them.
     */
    public static List<View> windows() {
        Object wm = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Returns the first window of the type, or null, so tests can assert that a window is gone.
     */
    public static <T extends View> T window(Class<T> type) {
        for (View v : windows()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    /** Floating button on, a tap on it, then "tools" in the menu it opens. */
    public static FloatToolsWindow openTools(ScreenRecordActivity screen) {
        // The switch toggles the button, so it is clicked only when no button exists; otherwise a
        // second call would turn it off.
        if (window(FloatWindow.class) == null) {
            screen.findViewById(R.id.swFloatWind).performClick();
        }
        FloatWindow button = window(FloatWindow.class);
        // Down, a move of zero distance and up within 40 ms: a tap, which opens the button's menu.
        drag(button, 5, 5, 5, 5);
        window(MainSRFloatWindow.class).findViewById(R.id.float_tools).performClick();
        // Choosing tools closes the menu before the tools window shows.
        assertNull(window(MainSRFloatWindow.class));
        return window(FloatToolsWindow.class);
    }

    /**
     * The events are 0, 20 and 40 ms after now. Equal points make a tap; distinct points make a
     * straight stroke, as in the paint test.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Reads the whole file and decodes it; the result is null if the bytes are not an image.
     */
    private static Bitmap decode(File jpeg) throws Exception {
        byte[] data = Files.readAllBytes(jpeg.toPath());
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** The colour that the view draws at a point. */
    private static int pixel(View v, int x, int y) {
        // Renders the view into a bitmap of its own size, so x and y must lie inside the view. A
        // result of 0 means a fully transparent pixel, where nothing was drawn.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    private static boolean green(int c) {
        // True when green beats both red and blue by more than 80. For example, (0,255,0) passes,
        // while white (255,255,255) fails because each difference is 0.
        return Color.green(c) - Color.red(c) > 80 && Color.green(c) - Color.blue(c) > 80;
    }

    private static boolean red(int c) {
        // The same test for red against green and blue.
        return Color.red(c) - Color.blue(c) > 80 && Color.red(c) - Color.green(c) > 80;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The system's answer to a permission request, handed back the way the activity receives it. */
    private static void answer(Activity activity, int requestCode, String[] permissions, int result) {
        // The intent has the shape Activity.dispatchRequestPermissionsResult reads; it holds one
        // result, so permissions should name one permission.
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // Called by reflection so that the activity's permission callback runs just as it does
        // after the system dialog.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Lets the work posted by the button's handler run before the test checks the result.
        AppRun.idle(0);
    }

    @Test
    public void sdkEntryStartPostsTheNotificationThatOpensTheRecorderAndMeetsTheLicenceCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(Environment.DIRECTORY_DCIM + "/FenneZo", SdkEntry.getRelativePath());
        assertTrue(new File(PathUtils.getWorkDir()).isDirectory());

        // The start reaches the service only when services() hands it over.
        SdkEntry.startRecord(app);
        services();
        // The first command carries the recording config. Its video path is a MediaStore video
        // Uri, and that path is listed in the sr_sdk prefs until the refusal removes it (checked
        // below).
        RecSdkConfig config = commands.get(0).getParcelableExtra("intent_extra_rec_config");
        assertTrue(config.getVideoPath().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/"));
        SharedPreferences sdk = app.getSharedPreferences("sr_sdk", Context.MODE_PRIVATE);
        assertEquals(config.getVideoPath(), new JSONArray(sdk.getString("recording_list", "[]")).getString(0));
        // The recording runs in the foreground under notification id 1; a screenshot uses id 2.
        assertEquals(1, shadowOf(service()).getLastForegroundNotificationId());
        Notification notification = shadowOf(service()).getLastForegroundNotification();

        // getNextStartedActivity hands out starts in order, so VerifyActivity and its request are
        // taken before the notification's contentIntent starts the recorder screen.
        VerifyActivity verify = AppRun.next(VerifyActivity.class);
        ShadowActivity.IntentForResult asked = shadowOf(verify).getNextStartedActivityForResult();
        notification.contentIntent.send();
        ScreenRecordActivity screen = AppRun.next(ScreenRecordActivity.class);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.contentLayout) instanceof RecordFragment);

        // Consent arrives only after the recorder screen is open. The refused start then shows
        // code -9, clears the recording list, stops the service and brings back the start layout
        // on the screen.
        shadowOf(verify).receiveResult(asked.intent, Activity.RESULT_OK, consent());
        services();
        AppRun.idle(100);
        assertEquals("Record failed! code :-9！", ShadowToast.getTextOfLatestToast());
        assertFalse(SdkEntry.isRecording());
        assertFalse(sdk.contains("recording_list"));
        assertTrue(shadowOf(service()).isStoppedBySelf());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recStartLayout).getVisibility());

        // the notification's start button
        NoticationReceiver.createStartIntent(service()).send();
        AppRun.idle(0);
        services();
        // The button's command is the third, after the two the first attempt sent; it carries
        // message type 2.
        assertEquals(3, commands.size());
        assertEquals(2, commands.get(2).getIntExtra("com.srsdk.messageType", 0));
        allowCapture();
        AppRun.idle(100);
        // The second attempt is refused as well and leaves nothing half-prepared.
        assertFalse(RecordHelper.getInstance().isPrepareRecording());
    }

    @Test
    public void recorderSettingsReachTheCaptureStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With overlays allowed, the floating switch and the start go ahead without the permission
        // dialog.
        ShadowSettings.setCanDrawOverlays(true);
        ScreenRecordActivity screen = openRecorder();
        assertEquals("Free 2.0 GB of 4.0 GB", text(screen, R.id.tvSdSize));

        screen.findViewById(R.id.swFloatWind).performClick();
        assertNotNull(window(FloatWindow.class));
        // A second click on the switch removes the button it added.
        screen.findViewById(R.id.swFloatWind).performClick();
        assertNull(window(FloatWindow.class));
        screen.findViewById(R.id.qualityLayout).performClick();
        // Quality and orientation are chosen from popup windows, so the clicks go to the latest
        // popup's content.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.hdLayout).performClick();
        assertEquals(app.getString(R.string.select_sr_size_x), text(screen, R.id.tvQuality));
        screen.findViewById(R.id.orientationLayout).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.landscapeLayout).performClick();
        assertEquals(app.getString(R.string.sr_orientation_landscape), text(screen, R.id.tvOrientation));
        screen.findViewById(R.id.ivMute).performClick();
        assertTrue(((Switch) screen.findViewById(R.id.ivMute)).isChecked());

        screen.findViewById(R.id.startRecord).performClick();
        // A click while the first start is still preparing only toasts; the single command checked
        // below shows it sent nothing.
        screen.findViewById(R.id.startRecord).performClick();
        assertEquals(app.getString(R.string.sr_record_prepareing), ShadowToast.getTextOfLatestToast());
        services();
        assertEquals(1, commands.size());
        RecSdkConfig config = commands.get(0).getParcelableExtra("intent_extra_rec_config");
        assertTrue(config.isMuted());
        // In landscape the HD height is 720 and the width is the longer side.
        assertEquals(720, config.getVideoHeight());
        assertTrue(config.getVideoWidth() > 720);

        allowCapture();
        AppRun.idle(100);
        assertEquals("Record failed! code :-9！", ShadowToast.getTextOfLatestToast());
        // The choices are stored in sr_config, so the next screen opens with them.
        SharedPreferences stored = app.getSharedPreferences("sr_config", Context.MODE_PRIVATE);
        assertEquals(SRConfig.QUALITY_HD, stored.getInt("quality", -1));
        assertEquals(SRConfig.ORIENTATION_LANDSCAPE, stored.getInt("orientation", -1));
        assertTrue(stored.getBoolean("mMuted", false));
    }

    @Test
    public void floatingButtonOffWhileItsMenuIsOpenTakesTheShadowAwayToo() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ScreenRecordActivity screen = openRecorder();
        // A tap on the button opens its menu together with a separate shadow window behind it.
        screen.findViewById(R.id.swFloatWind).performClick();
        drag(window(FloatWindow.class), 5, 5, 5, 5);
        assertNotNull(window(MainSRFloatWindow.class));
        assertNotNull(window(ShadowSRFloatWindow.class));

        // Switching off while the menu is open removes both the menu and the shadow.
        screen.findViewById(R.id.swFloatWind).performClick();
        assertNull(window(MainSRFloatWindow.class));
        assertNull(window(ShadowSRFloatWindow.class));

        // on again: the button opens its menu over one shadow once more
        screen.findViewById(R.id.swFloatWind).performClick();
        drag(window(FloatWindow.class), 5, 5, 5, 5);
        assertNotNull(window(MainSRFloatWindow.class));
        // A click on the shadow closes it and the menu but keeps the button.
        window(ShadowSRFloatWindow.class).performClick();
        assertNull(window(ShadowSRFloatWindow.class));
        assertNotNull(window(FloatWindow.class));
    }

    @Test
    public void startWithoutOverlayPermissionAsksForItFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScreenRecordActivity screen = openRecorder();
        screen.findViewById(R.id.startRecord).performClick();
        // Declining the overlay dialog toasts that the permission is missing.
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.sr_no_float_permission), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.startRecord).performClick();
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        // The activity is cancelled while the permission is still off, so the start fails and no
        // command is sent.
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.permission_failed), ShadowToast.getTextOfLatestToast());
        services();
        assertTrue(commands.isEmpty());

        screen.findViewById(R.id.startRecord).performClick();
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        settings = shadowOf(screen).getNextStartedActivityForResult();
        // The permission is granted before the cancel result comes back. The start then goes ahead
        // with the switch on and the button shown, so the outcome depends on the permission and
        // not on the result code.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(((Switch) screen.findViewById(R.id.swFloatWind)).isChecked());
        assertNotNull(window(FloatWindow.class));
        services();
        assertEquals(1, commands.size());
        assertEquals(2, commands.get(0).getIntExtra("com.srsdk.messageType", 0));
        allowCapture();
        AppRun.idle(100);
        assertEquals("Record failed! code :-9！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startStopsWithoutFreeSpaceMicrophoneOrCaptureConsent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        ScreenRecordActivity screen = openRecorder();
        // 25600 free blocks of 4096 bytes make 100 MB, too little for a start: the toast shows
        // code -13 and no command is sent.
        ShadowStatFs.registerStats(PathUtils.getWorkDir(), 1048576, 25600, 25600);
        screen.findViewById(R.id.startRecord).performClick();
        AppRun.idle(0);
        assertEquals("Record failed! code :-13！", ShadowToast.getTextOfLatestToast());
        services();
        assertTrue(commands.isEmpty());

        ShadowStatFs.registerStats(PathUtils.getWorkDir(), 1048576, 524288, 524288);
        // With the microphone as audio source, the start first asks for RECORD_AUDIO; the answer
        // uses the activity's request code 101.
        SRConfig.setAudioSource(SRConfig.AS_MIC);
        String[] mic = {Manifest.permission.RECORD_AUDIO};
        screen.findViewById(R.id.startRecord).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        answer(screen, 101, mic, PackageManager.PERMISSION_GRANTED);
        services();
        assertEquals(1, commands.size());
        VerifyActivity verify = AppRun.next(VerifyActivity.class);
        // Cancelling consent toasts the auth message and makes the service stop itself.
        shadowOf(verify).receiveResult(shadowOf(verify).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        services();
        AppRun.idle(100);
        assertEquals(app.getString(R.string.sr_auth_activity), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service()).isStoppedBySelf());

        screen.findViewById(R.id.startRecord).performClick();
        // Denying the microphone toasts an error and finishes the recorder screen; the count of 2
        // shows that no further command followed.
        answer(screen, 101, mic, PackageManager.PERMISSION_DENIED);
        assertEquals(app.getString(R.string.permission_audio_error), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        services();
        assertEquals(2, commands.size());
    }

    @Test
    public void floatingToolsScreenshotIsSavedAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        final List<Intent> results = new ArrayList<>();
        // The receiver is registered before the shot so that it catches the success broadcast.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter("action_sr_shot_success"));
        FloatToolsWindow tools = openTools(openRecorder());
        // Choosing the shot closes the tools window, so the window is not in the capture.
        tools.findViewById(R.id.swShot).performClick();
        assertNull(window(FloatToolsWindow.class));
        services();
        // The shot's foreground notification uses id 2, titled with the shot text.
        assertEquals(2, shadowOf(service()).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.sr_notification_shot_info),
                shadowOf(service()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));

        allowCapture();
        mirrorScreen(null);
        // The 300 ms let the posted shot read the frame and save it.
        AppRun.idle(300);
        File[] saved = app.getExternalFilesDir("Shot").listFiles();
        assertEquals(1, saved.length);
        Bitmap shot = decode(saved[0]);
        assertEquals(320, shot.getWidth());
        assertEquals(470, shot.getHeight());
        // The saved frame is 320×470, and its centre (160, 235) holds the green frame that
        // mirrorScreen drew.
        assertTrue(green(shot.getPixel(160, 235)));
        assertEquals(1, results.size());
        // The broadcast's path is a content Uri of the gallery copy, which must decode to the same
        // green.
        Uri inGallery = Uri.parse(results.get(0).getStringExtra("param_sr_path"));
        try (InputStream in = app.getContentResolver().openInputStream(inGallery)) {
            assertTrue(green(BitmapFactory.decodeStream(in).getPixel(160, 235)));
        }
        // When the shot is done, the notification with id 2 changes its title to the success text.
        assertEquals(app.getString(R.string.shot_success), shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(2).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void paintOnScreenDrawsUndoesClearsAndShootsTheDrawing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        openTools(openRecorder()).findViewById(R.id.swPaint).performClick();
        FloatPaintWindow paint = window(FloatPaintWindow.class);
        // Lets the paint window's posted setup run before its views are read.
        AppRun.idle(10);
        PaintView view = paint.findViewById(R.id.vPaintView);
        assertEquals(0.9f, view.getAlpha(), 0.001f);
        // A stroke along y = 100 from x = 50 to 250 is red at its midpoint (150, 100).
        drag(view, 50, 100, 250, 100);
        assertTrue(red(pixel(view, 150, 100)));

        // The colour picker hides the paint menu until ivColorSure is clicked.
        paint.findViewById(R.id.sr_paint_color).performClick();
        assertEquals(View.GONE, paint.findViewById(R.id.sr_paint_menu_layout).getVisibility());
        ViewGroup swatches = (ViewGroup) ((ViewGroup) paint.findViewById(R.id.scrollColorPicker)).getChildAt(0);
        // The fourth swatch, whose strokes the next check finds green.
        swatches.getChildAt(3).performClick();
        ((SeekBar) paint.findViewById(R.id.sbSubtitleColorAlpha)).setProgress(50);
        assertEquals("50%", ((TextView) paint.findViewById(R.id.tvColorAlphaPercent)).getText().toString());
        assertEquals(0.5f, view.getAlpha(), 0.001f);
        SeekBar stroke = paint.findViewById(R.id.sbStrokeWdith);
        // The listener is called directly with fromUser true, the way a user's drag of the bar
        // reports a change.
        shadowOf(stroke).getOnSeekBarChangeListener().onProgressChanged(stroke, 100, true);
        paint.findViewById(R.id.ivColorSure).performClick();
        assertEquals(View.VISIBLE, paint.findViewById(R.id.sr_paint_menu_layout).getVisibility());

        drag(view, 50, 300, 250, 300);
        // The wider stroke along y = 300 still paints 11 pixels below its centre line.
        assertTrue(green(pixel(view, 150, 311)));
        // Back undoes only the last stroke: the green line is gone and the red one stays.
        paint.findViewById(R.id.sr_paint_back).performClick();
        assertEquals(0, pixel(view, 150, 300));
        assertTrue(red(pixel(view, 150, 100)));
        // Delete clears every stroke.
        paint.findViewById(R.id.sr_paint_delete).performClick();
        assertEquals(0, pixel(view, 150, 100));

        drag(view, 50, 200, 250, 200);
        // Shooting closes the paint window. Its drawing reaches the shot only because mirrorScreen
        // draws the paint window into the frame.
        paint.findViewById(R.id.sr_paint_shot).performClick();
        services();
        allowCapture();
        mirrorScreen(paint);
        AppRun.idle(300);
        assertNull(window(FloatPaintWindow.class));
        File[] saved = app.getExternalFilesDir("Shot").listFiles();
        assertEquals(1, saved.length);
        Bitmap shot = decode(saved[0]);
        // The green stroke along y = 200 shows in the saved shot at (150, 200).
        assertTrue(green(shot.getPixel(150, 200)));
    }
}
