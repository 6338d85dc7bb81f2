package com.teltenia.camerapro.webjs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.common.util.FileUtil;
import com.teltenia.camerapro.AppStart;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WebJSActivityTest {
    StubServer server;
    WebJSActivity activity;
    ShadowWebView web;
    Object bridge;

    @Before
    public void openPage() throws Exception {
        server = AppStart.startServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.teltenia.camerapro.open.web.webjs.WebJSActivity")
                .putExtra("web_js_activity_arg_page_url", "/pages/promo.html");
        String found = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(WebJSActivity.class.getName(), found);
        activity = Robolectric.buildActivity(WebJSActivity.class, intent).setup().get();
        web = shadowOf((WebView) activity.findViewById(R.id.web_js_webview));
        bridge = web.getJavascriptInterface("camerapro");
    }

    @After
    public void stop() throws Exception {
        AppStart.stopServer(server);
    }

    /** What the page's window.camerapro.invoke(...) does; the page's callbacks are what comes back. */
    String call(String method, String params, String id) throws Exception {
        Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class);
        invoke.invoke(bridge, method, params, id);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = web.getLastEvaluatedJavascript();
            if (js != null && (js.contains(method + "\"") || js.contains("\"" + id + "\""))) {
                return js;
            }
            Thread.sleep(50);
        }
        return web.getLastEvaluatedJavascript();
    }

    @Test
    public void pageGetsDeviceInfoAndSavesPicture() throws Exception {
        assertEquals(server.getBaseUrl() + "/pages/promo.html", web.getLastLoadedUrl());
        String info = call("getInfo", "{}", "cb1");
        assertTrue(info, info.startsWith("window.onJsResult && window.onJsResult(\"getInfo\", {\"deviceInfo\":"));
        assertTrue(info, info.contains("\"HDR-Sign\":\"") && info.endsWith("\"cb1\")"));

        File picture = new File(FileUtil.getTempDir(), "page-picture.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String saved = call("savePic", "{\"fileName\":\"" + picture.getPath() + "\"}", "s");
        assertEquals("window.onJsTaskFinished && window.onJsTaskFinished(\"savePic\", true)", saved);
        assertTrue(new File(FileUtil.getPictureDir(false), DisplayUtil.toCacheKey(picture.getPath()) + ".jpg").isFile());
        assertTrue(call("nothing", "{}", "x").endsWith("(\"nothing\", false)"));
    }

    @Test
    public void sharedPictureGoesToTheChosenApp() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        // the app's folders are fixed when first read; the host's storage follows them
        ShadowEnvironment.setExternalStorageDirectory(new File(CommonConstants.ROOT_DIR).getParentFile().toPath());
        File picture = new File(CommonConstants.TEMP_DIR, "share-me.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        call("sharePic", "{\"fileName\":\"" + picture.getPath() + "\",\"topic\":\"t\"}", "");
        View row = activity.findViewById(R.id.web_js_share_layout);
        assertEquals(View.VISIBLE, row.getVisibility());
        for (int i = 0; i < 100 && !new File(CommonConstants.SHARE_DIR, DisplayUtil.toCacheKey(picture.getPath()) + ".jpg").isFile(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.iv_share_to_wechat).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        activity.onBackPressed();
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void weiboGetsTheWholePageLink() throws Exception {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(activity.getPackageManager()).installPackage(weibo);
        String page = server.getBaseUrl() + "/pages/promo.html?from=share&id=7";
        call("sharePic", "{\"fileName\":\"/no/such.png\",\"pageUrl\":\"" + page + "\",\"topic\":\"t\"}", "");
        activity.findViewById(R.id.iv_share_to_sina).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sina.weibo", sent.getPackage());
        assertEquals("t " + page, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackPageSendsTheLogs() throws Exception {
        File log = new File(CommonConstants.LOG_DIR, "app.log");
        log.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("started\n".getBytes());
        }
        File uploads = new File(System.getProperty("java.io.tmpdir"), "stub-uploads");
        int before = uploads.exists() ? uploads.list().length : 0;
        call("feedbackLog", "{\"logfile_key\":\"feedback/1.zip\",\"qiniu_token\":\"t\"}", "");
        for (int i = 0; i < 100 && (!uploads.exists() || uploads.list().length == before); i++) {
            Thread.sleep(50);
        }
        assertTrue("the logs reached the server", uploads.list().length > before);
    }
}
