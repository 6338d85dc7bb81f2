package com.teltenia.camerapro.webjs;

import static com.teltenia.camerapro.CameraScreen.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.util.FileUtil;
import com.teltenia.camerapro.CameraScreen;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.effect.BaseEffectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The camera's H5 button (the entrance picture from the server's config) opens the page host. On
 * a phone-sized screen the camera places it at the 3:4 preview's bottom, by the shutter; at 9:16
 * 135dp above the screen's bottom, where the effect panels' buttons are not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class H5FromCameraTest {
    @Test
    public void h5ButtonOpensAPageThatGetsInfoAndSavesAPicture() throws Exception {
        CameraScreen screen = new CameraScreen();
        try {
            final View button = screen.camera.getView().findViewById(R.id.h5_entrance_btn);
            waitUntil(() -> button.getVisibility() == View.VISIBLE);
            screen.tapOnTheScreen(button, 0.5f);
            assertNull("the tap takes no photo", screen.camera.childFragment);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WebJSActivity.class.getName(), intent.getComponent().getClassName());
            WebJSActivity page = Robolectric.buildActivity(WebJSActivity.class, intent).setup().get();
            final ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.web_js_webview));
            assertEquals(screen.server.getBaseUrl() + H5EntranceController.getInstance().getCurrentUrl(), web.getLastLoadedUrl());

            // what the page's window.camerapro.invoke(...) does
            Object bridge = web.getJavascriptInterface("camerapro");
            bridge.getClass().getMethod("invoke", String.class, String.class, String.class).invoke(bridge, "getInfo", "{}", "cb1");
            waitUntil(() -> String.valueOf(web.getLastEvaluatedJavascript()).endsWith("\"cb1\")"));
            assertTrue(web.getLastEvaluatedJavascript().contains("\"getInfo\", {\"deviceInfo\":"));

            File picture = new File(FileUtil.getTempDir(), "h5-picture.png");
            picture.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            bridge.getClass().getMethod("invoke", String.class, String.class, String.class)
                    .invoke(bridge, "savePic", "{\"fileName\":\"" + picture.getPath() + "\"}", "s");
            waitUntil(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains("savePic"));
            assertEquals("window.onJsTaskFinished && window.onJsTaskFinished(\"savePic\", true)", web.getLastEvaluatedJavascript());

            screen.tapOnTheScreen(screen.activity.findViewById(R.id.btn_shutter), 0.5f);
            assertNotNull("the shutter beside the promo takes a photo", screen.camera.childFragment);
        } finally {
            screen.close();
        }

        AppContext.getInstance().getDeviceConfig().setInt(159, 0); // 9:16 chosen last time
        screen = new CameraScreen();
        try {
            final View button = screen.camera.getView().findViewById(R.id.h5_entrance_btn);
            waitUntil(() -> button.getVisibility() == View.VISIBLE);
            screen.tapOnTheScreen(button, 0.1f); // near its top, by the effect buttons
            assertNull("the tap takes no photo", screen.camera.childFragment);
            BaseEffectFragment filters = (BaseEffectFragment) screen.camera.getChildFragmentManager().findFragmentById(R.id.filter_container);
            assertFalse("nor opens the filter panel", filters.isFilterShown());
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WebJSActivity.class.getName(), intent.getComponent().getClassName());
        } finally {
            AppContext.getInstance().getDeviceConfig().setInt(159, 1);
            screen.close();
        }
    }
}
