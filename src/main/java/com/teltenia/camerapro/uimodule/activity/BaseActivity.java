/*
 * Base for the app's activities. Every lifecycle step is logged, and each instance stays in
 * ActivityStack from onCreate until onDestroy. Resume and pause are also reported to AppLog and
 * AppEventsLogger. A subclass can turn on an account check by overriding needsAccountCheck; the
 * check runs on create and on every resume. Any subclass can block all touch input through
 * setInterceptTouch.
 */
package com.teltenia.camerapro.uimodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.events.AccountNotReadyEvent;
import com.lemon.faceu.common.utils.AccountUtils;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.utils.Logger;
import com.facebook.appevents.AppEventsLogger;
import com.ss.android.tea.common.applog.AppLog;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * When true, dispatchTouchEvent consumes every touch without passing it to any view.
     */
    protected boolean interceptTouch = false;

    /**
     * Defaults to false, so checkAccountReady posts nothing unless a subclass overrides this.
     */
    protected boolean needsAccountCheck() {
        return false;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so an override of needsAccountCheck must not depend on
        // anything that onCreate sets up.
        this.checkAccountReady();
        super.onCreate(savedInstanceState);
        ActivityStack.addActivity(this);
        Logger.i(BaseActivity.class.getSimpleName(), this.getClass().getSimpleName()  + " onCreate");
        if(savedInstanceState != null) {
            Logger.i(BaseActivity.class.getSimpleName(), "activity(" + this.getClass().getSimpleName() + ") is restored");
        }

        handleLaunchIntent();
    }

    private void handleLaunchIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // Acts only when the push_pass_through_msg extra is non-empty; a missing postBack
            // extra appears in the log as the text null through String.valueOf.
            if (!TextUtils.isEmpty(intent.getStringExtra("push_pass_through_msg"))) {
                int len = intent.getIntExtra("msg_id", 0);
                int channel = intent.getIntExtra("message_from", 0);
                Log.d("BaseActivity", String.valueOf(intent.getStringExtra("postBack")));
                boolean fromNotification = intent.getBooleanExtra("from_notification", true);
            }

        }
    }

    void checkAccountReady() {
        Logger.d(BaseActivity.class.getSimpleName(), "checkAccReady, " + AppContext.getInstance().getAccountState());
        // Posts AccountNotReadyEvent on the shared EventBus instead of acting here, so whichever
        // listener handles that event decides what happens next.
        if(this.needsAccountCheck() && !AccountUtils.isAccountReady()) {
            AccountNotReadyEvent event = new AccountNotReadyEvent();
            EventBus.getInstance().post(event);
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.removeActivity(this);
        Logger.i(BaseActivity.class.getSimpleName(), this.getClass().getSimpleName() + " onDestroy");
    }

    protected void onStop() {
        super.onStop();
        Logger.i(BaseActivity.class.getSimpleName(), this.getClass().getSimpleName() + " onStop");
    }

    protected void onStart() {
        super.onStart();
        Logger.i(BaseActivity.class.getSimpleName(), this.getClass().getSimpleName()  + " onStart");
    }

    protected void onRestart() {
        super.onRestart();
        Logger.i(BaseActivity.class.getSimpleName(), this.getClass().getSimpleName() + " onRestart");
    }

    protected void onPause() {
        super.onPause();
        AppLog.onPause(this);
        AppEventsLogger.deactivateApp(this);
        Logger.i(BaseActivity.class.getSimpleName(), this.getClass().getSimpleName() + " onPause");
    }

    protected void onResume() {
        super.onResume();
        AppLog.onResume(this);
        this.checkAccountReady();
        AppEventsLogger.activateApp(this);
        Logger.i(BaseActivity.class.getSimpleName(), this.getClass().getSimpleName() + " onResume");
    }

    public void setInterceptTouch(boolean intercept, Object caller) {
        this.interceptTouch = intercept;
        // caller is used only in this log line, to trace who changed touch interception.
        Logger.i(BaseActivity.class.getSimpleName(), "setInterceptTouchEvent" + " intercept: " + intercept + ", caller: " + caller);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Short-circuits: with interceptTouch true, super is never called and the event is
        // reported as handled.
        return this.interceptTouch || super.dispatchTouchEvent(ev);
    }
}
