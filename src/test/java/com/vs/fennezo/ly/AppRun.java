package com.vs.fennezo.ly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fennezo.wallpaper.Retrofit.ApiClient;
import com.vs.fennezo.ly.ui.activity.HomeActivity;
import com.vs.fennezo.ly.ui.activity.SplashActivity;
import com.vs.fennezo.ly.utils.Pref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/**
 * Test support: the content server stand-in on loopback, serving a catalogue that the test writes,
 * the app's own settings pointed at it, and the app started from its launcher.
 */
public final class AppRun {
    private AppRun() {
    }

    /** Writes catalogue.json (and the named files, each with its text as content) and serves it. */
    public static ContentServer serve(File dir, String catalogueJson, String... fileNames) throws IOException {
        File files = new File(dir, "files");
        files.mkdirs();
        write(new File(dir, "catalogue.json"), catalogueJson.getBytes(StandardCharsets.UTF_8));
        for (String name : fileNames) {
            write(new File(files, name), name.getBytes(StandardCharsets.UTF_8));
        }
        return new ContentServer(dir).start(0);
    }

    public static void write(File f, byte[] data) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
    }

    /** The settings through which the app reaches its servers: Remote Config's cached values, the wallpaper base URL. */
    public static void pointAppAt(ContentServer server) {
        Context ctx = RuntimeEnvironment.getApplication();
        Pref.setStringValue(ctx, "server_url", server.baseUrl());
        Pref.setStringValue(ctx, "vid_url", server.baseUrl() + "files/");
        ctx.getSharedPreferences(ApiClient.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(ApiClient.KEY_BASE_URL, server.baseUrl()).commit();
    }

    /** Launcher → the splash delay → the screen it starts (Home). */
    public static HomeActivity startFromLauncher() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(3000);
        return next(HomeActivity.class);
    }

    /** Builds and shows the activity that the app started last, which must be of the given class. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper run the given time (postDelayed work comes due). */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper while background work (network, pools) goes on, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
    }
}
