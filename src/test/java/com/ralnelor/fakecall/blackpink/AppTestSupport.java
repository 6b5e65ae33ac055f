/*
 * Base class for the Robolectric app tests. One HTTP server from StubServer serves the whole
 * class, with a /config.json route whose body and status each test can replace through configBody
 * and configStatus. Before each test these reset to the file on disk and 200, the app's
 * initialising content providers are created, media gets a fixed duration, and two cameras are
 * registered. Helpers launch activities, move the main looper's clock, and wait for background
 * work.
 */
package com.ralnelor.fakecall.blackpink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.ralnelor.fakecall.blackpink.host.StubServer;
import com.sun.net.httpserver.HttpServer;

import common.app.base.core.data.AppPreferences;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The device's part for the tests: the stub server, providers, media, cameras and the clock. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /**
     * Shared by every test in a class; it is started once before them and stopped after.
     */
    static HttpServer server;
    /**
     * Volatile because the server answers on its own threads while tests set these values from the
     * test thread. A null body means the file on disk is served.
     */
    static volatile String configBody;
    static volatile int configStatus;

    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start("stubs/server");
        server.createContext("/config.json", exchange -> {
            // Read on each request, so a test that changes configBody gets its body on the next
            // fetch without restarting the server.
            byte[] body = (configBody != null ? configBody
                    : new String(Files.readAllBytes(Paths.get("stubs/server/config.json")), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length is the byte count of the UTF-8 body, not the character count of the
            // string, so non-ASCII text is not cut short.
            exchange.sendResponseHeaders(configStatus, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        configBody = null;
        configStatus = 200;
        // Creates the image loader's provider and the androidx startup provider so their
        // initialisation runs as it would when the app starts.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class);
        // Every media source reports 600000 ms, which is ten minutes, with no preparation delay,
        // so a clip does not end during a test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        // Cleared first so cameras from an earlier test do not pile up; after this, id 0 faces
        // back and id 1 faces front.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * The process lifecycle is one object for the whole run, as it is for a device's process: a
     * test's activities leave it started, so it goes back to created before the next application.
     */
    @After
    public void stopProcess() {
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(Lifecycle.State.CREATED);
    }

    protected static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    protected AppPreferences prefs() {
        return new AppPreferences(app);
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Advances the main looper's clock and runs whatever falls due, without real waiting.
     */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets other threads (network, image loading) finish, up to 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Uses real time, unlike idle, because other threads run on the wall clock. Each pass runs
        // pending main-thread work, such as a loader's callback, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    protected static Intent assertStarted(Activity from, Class<?> type) {
        // Takes the next recorded start off the queue, so consecutive calls check the starts in
        // order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
