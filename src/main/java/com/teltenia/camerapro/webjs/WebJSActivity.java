package com.teltenia.camerapro.webjs;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lemon.faceu.common.http.HttpScene;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.uimodule.activity.CommonActivity;
import com.teltenia.camerapro.uimodule.widget.ShareItemsLayout;
import com.teltenia.camerapro.webjs.task.FeedbackLogTask;
import com.teltenia.camerapro.webjs.task.GetInfoTask;
import com.teltenia.camerapro.webjs.task.JsTask;
import com.teltenia.camerapro.webjs.task.SavePicTask;
import com.teltenia.camerapro.webjs.task.SharePicTask;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a web page (extra web_js_activity_arg_page_url; a path is put behind the app's server)
 * and gives it the app's bridge: window.camerapro.invoke(method, paramsJson, callbackId) runs
 * the task of that method (getInfo, savePic, sharePic, feedbackLog). Results come back through
 * window.onJsResult(type, result, callbackId), ends through window.onJsTaskFinished(method, ok).
 */
public class WebJSActivity extends CommonActivity implements JsTask.Callback {
    public static final String ARG_PAGE_URL = "web_js_activity_arg_page_url";
    public static final String BRIDGE_NAME = "camerapro";

    static final String TAG = "WebJSActivity";

    WebView webView;
    ShareItemsLayout shareLayout;
    final Handler handler = new Handler(Looper.getMainLooper());
    /** Running tasks and the bridge method that made each. */
    final Map<JsTask, String> runningTasks = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_web_js_activity;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initContent(FrameLayout container, Bundle savedInstanceState) {
        webView = (WebView) container.findViewById(R.id.web_js_webview);
        shareLayout = (ShareItemsLayout) container.findViewById(R.id.web_js_share_layout);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        String url = getIntent().getStringExtra(ARG_PAGE_URL);
        if (StringUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url.startsWith("/") ? HttpScene.getServerUrl() + url : url);
    }

    /**
     * Whether the page shown now is on the app's server. Runs on the main thread.
     */
    private boolean isAppPage() {
        Uri page = Uri.parse(StringUtils.nullToEmpty(webView.getUrl()));
        Uri server = Uri.parse(HttpScene.getServerUrl());
        return server.getHost() != null && server.getHost().equalsIgnoreCase(page.getHost())
                && server.getScheme() != null && server.getScheme().equalsIgnoreCase(page.getScheme())
                && server.getPort() == page.getPort();
    }

    public void setShareLayoutVisible(boolean visible) {
        shareLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The task for a bridge call; null for a method the app does not know.
     */
    JsTask createTask(String method, String callbackId) {
        switch (method) {
            case "getInfo":
                return new GetInfoTask(this, this, callbackId);
            case "savePic":
                return new SavePicTask(this, this);
            case "sharePic":
                return new SharePicTask(this, shareLayout, this);
            case "feedbackLog":
                return new FeedbackLogTask(this, this);
            default:
                return null;
        }
    }

    /**
     * Runs on the main thread. A call equal to a running one is dropped.
     */
    boolean startTask(String method, String params, String callbackId) {
        JsTask task = createTask(method, callbackId);
        if (task == null || isFinishing()) {
            return false;
        }
        task.setParams(params);
        for (JsTask running : new ArrayList<>(runningTasks.keySet())) {
            if (running.isSameTask(task)) {
                return false;
            }
        }
        runningTasks.put(task, method);
        task.execute();
        // These two are done when execute returns and report no end of their own.
        if (task instanceof GetInfoTask || task instanceof FeedbackLogTask) {
            runningTasks.remove(task);
        }
        return true;
    }

    @Override
    public void onJsResult(final String type, final JSONObject result, final String callbackId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callPage("window.onJsResult && window.onJsResult(" + JSONObject.quote(type) + ", "
                        + result + ", " + JSONObject.quote(StringUtils.nullToEmpty(callbackId)) + ")");
            }
        });
    }

    @Override
    public void onTaskFinished(final boolean success, final JsTask task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String method = runningTasks.remove(task);
                if (method != null) {
                    callPage("window.onJsTaskFinished && window.onJsTaskFinished(" + JSONObject.quote(method) + ", " + success + ")");
                }
            }
        });
    }

    void callPage(String script) {
        if (webView != null && !isFinishing()) {
            webView.evaluateJavascript(script, null);
        }
    }

    @Override
    public void onBackPressed() {
        if (shareLayout.getVisibility() == View.VISIBLE) {
            setShareLayoutVisible(false);
            cancelTasks(true);
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Cancels the running share tasks, or all tasks.
     */
    void cancelTasks(boolean shareOnly) {
        for (JsTask task : new ArrayList<>(runningTasks.keySet())) {
            if (!shareOnly || task instanceof SharePicTask) {
                task.cancel();
                String method = runningTasks.remove(task);
                if (shareOnly && method != null) {
                    callPage("window.onJsTaskFinished && window.onJsTaskFinished(" + JSONObject.quote(method) + ", false)");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        cancelTasks(false);
        if (webView != null) {
            webView.removeJavascriptInterface(BRIDGE_NAME);
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * What the page sees as window.camerapro. Calls come on the web view's own thread.
     */
    class Bridge {
        @JavascriptInterface
        public void invoke(final String method, final String params, final String callbackId) {
            Logger.i(TAG, "page calls %s", method);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (webView == null || !isAppPage()) {
                        return;
                    }
                    if (!startTask(StringUtils.nullToEmpty(method), params == null ? "{}" : params, callbackId)) {
                        callPage("window.onJsTaskFinished && window.onJsTaskFinished(" + JSONObject.quote(StringUtils.nullToEmpty(method)) + ", false)");
                    }
                }
            });
        }
    }
}
