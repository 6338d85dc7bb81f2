package com.teltenia.camerapro;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.http.HttpScene;
import com.lemon.faceu.common.storage.EffectStorage;
import com.teltenia.camerapro.filter.FilterDownloader;
import com.teltenia.camerapro.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android would, with Robolectric as the host: the application from the
 * manifest, the stub server as the app's server, the LAUNCHER activity, then each activity the
 * app starts, one after another. Each screen reached is printed and saved as a PNG under
 * target/screens/. It does the host's part and no more.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        StubServer server = startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName() + " created, server " + server.getBaseUrl());
            waitForThread("InitializeThread");

            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
            Intent next = launcher.setClassName(app, found.get(0).activityInfo.name);
            int screen = 0;
            while (next != null && screen < 10) {
                Class<? extends Activity> target = activityClass(next.getComponent());
                if (target == null) {
                    System.out.println("stops: the app started " + next + " extras " + next.getExtras()
                            + ", whose screen is not in the build yet");
                    break;
                }
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(target, next).setup();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                screen++;
                save(controller.get(), screen);
                answerPermissionRequest(controller.get());
                next = nextScreen(app);
            }
        } finally {
            server.stop();
        }
    }

    /**
     * The system property that points the app's server address at this machine.
     */
    public static final String SERVER_PROPERTY = HttpScene.SERVER_PROPERTY;

    /**
     * Starts the stub server on a free loopback port and points the app's server address at it.
     * Each test is a new start of the app, while the app's classes stay loaded: the clock starts
     * again, so a tap is no quick repeat of another test's tap, and the camera's hourly config
     * refresh is due.
     */
    public static StubServer startServer() throws Exception {
        java.lang.reflect.Field lastClick = com.lemon.faceu.common.util.ClickUtils.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        java.lang.reflect.Field lastRefresh = com.teltenia.camerapro.mainpage.MainActivity.class.getDeclaredField("lastStatReportTime");
        lastRefresh.setAccessible(true);
        lastRefresh.setLong(null, 0L);
        // the album editor's loader singleton holds no catalogue or downloads of an earlier test's store
        java.lang.reflect.Field loader = com.teltenia.camerapro.albumimport.filter.ResourceLoaderManager.class.getDeclaredField("instance");
        loader.setAccessible(true);
        loader.set(null, null);
        StubServer server = StubServer.start(0);
        System.setProperty(SERVER_PROPERTY, server.getBaseUrl());
        return server;
    }

    /**
     * Stops the stub server once the effect downloads the test started have ended (not in the
     * next test); the app has no server address again.
     */
    public static void stopServer(StubServer server) throws Exception {
        awaitDownloads();
        server.stop();
        System.clearProperty(SERVER_PROPERTY);
    }

    /**
     * The app downloads effects in the background (the album editor one after another). The chain
     * ends in the test that started it: a later step would meet the next test's empty store. It
     * ends when the downloader's threads are idle and no record changed for 300 ms.
     */
    public static void awaitDownloads() throws Exception {
        final AtomicLong lastChange = new AtomicLong(System.nanoTime());
        EffectStorage.OnEffectChangeListener listener = (type, id, flag) -> lastChange.set(System.nanoTime());
        EffectStorage store = AppContext.getInstance().getEffectStorage();
        store.addListener(2, listener);
        ThreadPoolExecutor downloads = downloadWorker();
        try {
            for (int i = 0; i < 2400 && (downloads.getActiveCount() > 0 || !downloads.getQueue().isEmpty()
                    || System.nanoTime() - lastChange.get() < 300_000_000L); i++) {
                Thread.sleep(25);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
        } finally {
            store.removeListener(2, listener);
        }
    }

    /** The threads the app downloads effects on. */
    public static ThreadPoolExecutor downloadWorker() throws ReflectiveOperationException {
        java.lang.reflect.Field worker = FilterDownloader.class.getDeclaredField("WORKER");
        worker.setAccessible(true);
        return (ThreadPoolExecutor) worker.get(null);
    }

    /**
     * External storage is the app's folder's parent again: the app's folder is fixed when first
     * read, and FileProvider keeps the roots it first read, while each test has other storage.
     */
    public static void useAppStorage() throws ReflectiveOperationException {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                new File(com.lemon.faceu.common.constants.CommonConstants.ROOT_DIR).getParentFile().toPath());
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    static Class<? extends Activity> activityClass(ComponentName component) {
        try {
            return Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * The next activity the app started; requests with no component (the system's own screens)
     * are not screens of the app.
     */
    static Intent nextScreen(Application app) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /**
     * The system's permission dialog is the host's: a user allows what the screen asked for.
     */
    static void answerPermissionRequest(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("host: the user allowed " + java.util.Arrays.toString(request.requestedPermissions)
                + (activity.isFinishing() ? ", " + activity.getClass().getSimpleName() + " finished" : ""));
    }

    public static void waitForThread(String name) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (name.equals(thread.getName())) {
                thread.join(10000);
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void save(Activity activity, int index) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File file = new File(SCREENS, index + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + index + ": " + activity.getClass().getName() + " -> " + file);
    }
}
