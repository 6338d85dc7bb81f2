/*
 * Base for work a web page asks the app to do: subclasses get the activity and callback, read
 * parameters from a JSON string, run, and can be cancelled. Callback returns JSON results tagged
 * with the page's callback id and reports when a task finishes.
 */
package com.teltenia.camerapro.webjs.task;

import android.app.Activity;

import org.json.JSONObject;

public abstract class JsTask {

    public interface Callback {
        void onJsResult(String type, JSONObject result, String callbackId);

        void onTaskFinished(boolean success, JsTask task);
    }

    Activity activity;
    Callback callback;

    JsTask(Activity context, Callback cb) {
        activity = context;
        callback = cb;
    }

    public abstract int getType();

    public abstract void setParams(String params);

    public abstract boolean isSameTask(JsTask task);

    public abstract void execute();

    public abstract void cancel();
}
