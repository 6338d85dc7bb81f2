/*
 * Base for activities that share one root layout. onCreate inflates activity_root_layout, puts the
 * subclass layout into its content container, and keeps a popup container for fragments and queued
 * top tips. Fragment launches go through runWhenResumed, so a transaction asked for while the
 * activity is not resumed, or after its state was saved, waits in a queue that onResume flushes.
 * While resumed, the activity listens for message notices, network type changes and the
 * force-offline broadcast, and it removes these listeners in onPause. A force-offline broadcast
 * with logout_from 1 either shows a prompt as request 100, whose result sends force-offline again,
 * or logs the user out.
 */
package com.teltenia.camerapro.uimodule.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.events.NetworkStateChangeEvent;
import com.lemon.faceu.common.net.NetworkUtils;
import com.lemon.faceu.common.notify.MessageNotifier;
import com.lemon.faceu.common.notify.NotifyStore;
import com.lemon.faceu.sdk.event.Event;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.event.EventListener;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.RunnableQueue;
import com.teltenia.camerapro.uimodule.AppResources;
import com.teltenia.camerapro.uimodule.prompt.PromptBuilder;
import com.teltenia.camerapro.uimodule.prompt.PromptConfig;
import com.teltenia.camerapro.uimodule.statusbar.StatusBar;
import com.teltenia.camerapro.uimodule.widget.QueueTopTipView;

public abstract class CommonActivity extends BaseActivity implements CommonTipsHost, FragmentResultListener {
    FrameLayout popupContainer;
    QueueTopTipView queueTopTipView;
    /**
     * Null means the status bar was never shown or hidden through this class; only a non-null
     * value is saved and restored.
     */
    Boolean statusBarShown = null;
    /**
     * True only between onResume and the next onPause or onSaveInstanceState; it decides whether
     * runWhenResumed runs a task now or queues it.
     */
    boolean resumed = false;
    RunnableQueue runnableQueue = new RunnableQueue();
    /**
     * Last seen network type, re-read on each resume, so a change that happened while paused does
     * not trigger onNetworkStateChanged.
     */
    int networkState;
    IntentFilter logoutFilter;
    private boolean receiverRegistered;
    ViewStub centerTipStub;
    TextView centerTipText;
    Handler mainHandler;
    /**
     * Total milliseconds spent resumed; onPause adds the time since the mStartTime set in
     * onResume.
     */
    long foregroundTime = 0L;
    long mStartTime;
    /**
     * handleForceOffline clears this and nothing in this class sets it back, so the back key stays
     * blocked for the rest of this activity's life.
     */
    private boolean backKeyEnabled = true;
    /**
     * Held by this app alone (signature level), so no other app can send or receive the
     * force-offline broadcast.
     */
    protected static final String FORCE_OFFLINE_PERMISSION = "com.teltenia.camerapro.permission.FORCE_OFFLINE";

    BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Only logout_from 1 is handled; the broadcast that onFragmentResult sends has no such
            // extra, so it reads -1 and passes through untouched.
            int logoutFrom = intent.getIntExtra("logout_from", -1);
            if (logoutFrom == 1) {
                CommonActivity.this.handleForceOffline(intent);
                // For an ordered broadcast, this keeps lower-priority receivers from getting it
                // once this activity has handled it.
                this.abortBroadcast();
            }

        }
    };

    protected int getStatusBarColor() {
        return AppResources.ColorRes.status_bar_color;
    }

    MessageNotifier.NotifyListener msgNotifyListener = new MessageNotifier.NotifyListener() {
        @Override
        public boolean onNotify(String tips, int tipType, int tipDuration, int bgResId) {
            Logger.d("msg_notify", "FuActivity notify");
            // Every notice is shown as a queued tip that is not stacked on top.
            CommonActivity.this.showQueueTips(tips, tipType, tipDuration, bgResId, false);
            return true;
        }
    };

    EventListener networkStateListener = new EventListener() {
        @Override
        public boolean onEvent(Event event) {
            int newState = ((NetworkStateChangeEvent) event).networkType;
            // Reacts only to a real change of network type; events that repeat the current type
            // are ignored.
            if (networkState != newState) {
                networkState = newState;
                CommonActivity.this.onNetworkStateChanged(networkState);
            }

            return false;
        }
    };

    protected void onFragmentResult(int reqCode, int resultCode, Bundle data) {
        Logger.d(BaseActivity.class.getSimpleName(), "onFragmentResult, reqCode: %d, result: %d", new Object[]{Integer.valueOf(reqCode), Integer.valueOf(resultCode)});
        // 100 is the request code handleForceOffline uses for its kick-off prompt; its result
        // sends force-offline as an ordered broadcast that only receivers holding
        // FORCE_OFFLINE_PERMISSION get.
        if (reqCode == 100) {
            Intent forceQuitIntent = new Intent();
            forceQuitIntent.setAction("com.lemon.faceu.action.force_offline");
            this.sendOrderedBroadcast(forceQuitIntent, FORCE_OFFLINE_PERMISSION);
        }

    }

    @Override
    public void showTips(String tips, int tipType, int tipDuration, int bgResId) {
        this.showQueueTips(tips, tipType, tipDuration, bgResId, false);
    }

    @Override
    public void onFragmentResult(int reqCode, int resultCode, Bundle returnBundle, Bundle passBundle) {
        // The four-argument callback drops returnBundle and passes only passBundle on as the data.
        this.onFragmentResult(reqCode, resultCode, passBundle);
    }

    public void startFragmentByClass(int reqCode, Class<? extends BaseFragment> fragClass, Bundle extras) {
        Fragment fragment = null;

        // Needs a public no-argument constructor; if the fragment cannot be created, the error is
        // logged and nothing is shown.
        try {
            fragment = fragClass.newInstance();
        } catch (InstantiationException e) {
            Logger.e(BaseActivity.class.getSimpleName(), "unable instantiate Fragment, " + e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.e(BaseActivity.class.getSimpleName(), "unable instantiate Fragment, " + e.getMessage());
        }

        if (fragment != null) {
            Bundle bundle = extras;
            if (extras == null) {
                bundle = new Bundle();
            }

            // A caller's extras bundle is changed in place to carry the request code under
            // fufragment:reqcode.
            bundle.putInt("fufragment:reqcode", reqCode);
            fragment.setArguments(bundle);
            this.showFragment(fragment);
        }

    }

    public void startFragment(int reqCode, BaseFragment fragment, Bundle extras) {
        // Unlike startFragmentByClass, the caller supplies the instance here; a null fragment is
        // ignored.
        if (fragment != null) {
            Bundle bundle = extras;
            if (extras == null) {
                bundle = new Bundle();
            }

            bundle.putInt("fufragment:reqcode", reqCode);
            fragment.setArguments(bundle);
            this.showFragment(fragment);
        }

    }

    public void startFragmentFromRequest(int reqCode, PromptConfig req) {
        this.startFragmentByClass(reqCode, req.getFragmentClass(), req.getParams());
    }

    public void showFragment(final Fragment fragment) {
        // Deferred until the activity is resumed, because committing a transaction after
        // onSaveInstanceState throws IllegalStateException.
        this.runWhenResumed(new Runnable() {
            public void run() {
                try {
                    FragmentTransaction trans = CommonActivity.this.getSupportFragmentManager().beginTransaction();
                    trans.add(AppResources.IdRes.fl_popup_windows_container, fragment, (String)null);
                    // Adding to the back stack lets the back key pop the popup fragment; the
                    // back-stack entry is named with the fragment's toString.
                    trans.addToBackStack(fragment.toString());
                    trans.commit();
                } catch (Exception e) {
                    Logger.e(BaseActivity.class.getSimpleName(), "start fragment %s exception %s", new Object[]{fragment.toString(), e.getMessage()});
                }

            }
        });
    }

    public static void hideStatusBarOf(CommonActivity activity) {
        if (activity != null) {
            activity.hideStatusBar();
        }

    }

    public static void showStatusBarOf(CommonActivity activity) {
        if (activity != null) {
            activity.showStatusBar();
        }

    }

    public void hideStatusBar() {
        this.statusBarShown = false;
        // Adding FLAG_FULLSCREEN and clearing FLAG_FORCE_NOT_FULLSCREEN hides the bar;
        // showStatusBar applies the opposite pair.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    public void showStatusBar() {
        this.statusBarShown = true;
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    protected abstract int getLayoutId();

    protected abstract void initContent(FrameLayout container, Bundle savedInstanceState);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View activityRootView = View.inflate(this, AppResources.LayoutRes.activity_root_layout, null);
        this.setContentView(activityRootView);
        StatusBar.setColor(this, this.getStatusBarColor());
        StatusBar.setLightStatusBar(this, true);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.popupContainer = (FrameLayout)this.findViewById(AppResources.IdRes.fl_popup_windows_container);
        this.centerTipStub = (ViewStub)this.findViewById(AppResources.IdRes.vs_activity_common_center_tip);
        int layoutId = this.getLayoutId();
        FrameLayout container = (FrameLayout)this.findViewById(AppResources.IdRes.fl_content_container);
        // A layout id of 0 skips inflation and leaves fitsSystemWindows as it was, so initContent
        // must fill the container itself.
        if (layoutId != 0) {
            activityRootView.setFitsSystemWindows(this.shouldFitSystemWindows());
            LayoutInflater.from(this).inflate(layoutId, container);
        }

        // initContent runs before the saved status-bar state is applied, so a restored state
        // overrides anything initContent set.
        this.initContent(container, savedInstanceState);
        if (savedInstanceState != null) {
            Object status = savedInstanceState.get("status_bar_showed");
            // Checked with get first because getBoolean would fall back to true and force the bar
            // visible when nothing was saved.
            if (status != null) {
                this.statusBarShown = Boolean.valueOf(savedInstanceState.getBoolean("status_bar_showed", true));
                if (this.statusBarShown.booleanValue()) {
                    this.showStatusBar();
                } else {
                    this.hideStatusBar();
                }
            }
        }

        // The filter is built once here and registered again on each resume; priority 99 sets this
        // receiver's place in ordered delivery.
        this.logoutFilter = new IntentFilter("com.lemon.faceu.action.force_offline");
        this.logoutFilter.setPriority(99);
    }

    protected boolean shouldFitSystemWindows() {
        return Build.VERSION.SDK_INT >= 21;
    }

    protected void onPause() {
        super.onPause();
        this.resumed = false;
        // The notifier listener is tied to needsNetworkCallback in both onPause and onResume, so
        // an override must return the same value at both times.
        if (this.needsNetworkCallback()) {
            AppContext.getInstance().getMessageNotifier().removeListener(this.msgNotifyListener);
        }

        EventBus.getInstance().unregister("NetworkStateChangeEvent", this.networkStateListener);
        // Example: resumed at 10000 ms and paused at 13500 ms adds 3500 to foregroundTime.
        this.foregroundTime += System.currentTimeMillis() - this.mStartTime;
        // The flag keeps unregisterReceiver from being called for a receiver that is not
        // registered, which would throw IllegalArgumentException.
        if (this.receiverRegistered) {
            this.unregisterReceiver(this.logoutReceiver);
            this.receiverRegistered = false;
        }

    }

    protected void onResume() {
        super.onResume();
        this.resumed = true;
        // Flushes the tasks that runWhenResumed queued while the activity was not resumed.
        this.runnableQueue.flush();
        if (this.needsNetworkCallback()) {
            AppContext.getInstance().getMessageNotifier().addListener(this.msgNotifyListener);
            AppContext.getInstance().getMessageNotifier().dispatchPending();
        }

        this.networkState = NetworkUtils.getNetworkType(this);
        EventBus.getInstance().register("NetworkStateChangeEvent", this.networkStateListener);
        this.mStartTime = System.currentTimeMillis();
        // Registered with FORCE_OFFLINE_PERMISSION as the broadcast permission, so only senders
        // holding it reach the receiver, and only while this activity is resumed.
        this.registerReceiver(this.logoutReceiver, this.logoutFilter, FORCE_OFFLINE_PERMISSION, null);
        this.receiverRegistered = true;
    }

    void runWhenResumed(Runnable runnable) {
        if (!this.resumed) {
            this.runnableQueue.enqueue(runnable);
        } else {
            runnable.run();
        }

    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.statusBarShown != null) {
            outState.putBoolean("status_bar_showed", this.statusBarShown.booleanValue());
        }

        // Once state is saved, fragment commits would fail, so later runWhenResumed calls are
        // queued until the next onResume.
        this.resumed = false;
    }

    void showQueueTips(String tips, int tipType, int tipDuration, int bgResId, boolean stackTop) {
        if (this.queueTopTipView == null) {
            this.queueTopTipView = new QueueTopTipView(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)this.getResources().getDimension(AppResources.DimenRes.app_queue_tips_height));
            // On API 23 and below the tip bar is pushed down by the status bar height; on newer
            // versions it starts at the container's top edge.
            if (Build.VERSION.SDK_INT <= 23) {
                lp.topMargin = StatusBar.getStatusBarHeight(this);
            }

            this.popupContainer.addView(this.queueTopTipView, lp);
        }

        // The tip view is created once on first use and then reused; stackTop is passed through to
        // its queue.
        this.queueTopTipView.enqueueTip(tips, tipType, tipDuration, bgResId, stackTop);
    }

    protected boolean needsNetworkCallback() {
        return true;
    }

    protected void onNetworkStateChanged(int newState) {
    }

    public void showCenterTip(String content) {
        // The ViewStub is inflated only on first use; later calls reuse the TextView found here.
        if (this.centerTipText == null && this.centerTipStub != null) {
            this.centerTipStub.inflate();
            this.centerTipText = (TextView)this.findViewById(AppResources.IdRes.tv_common_center_tip);
        }

        if (this.centerTipText != null) {
            // Removing the pending hide first restarts the 1800 ms timer: calls at 0 ms and 1000
            // ms hide the tip at 2800 ms.
            this.mainHandler.removeCallbacks(this.hideTipRunnable);
            this.centerTipText.setText(content);
            this.centerTipText.setVisibility(View.VISIBLE);
            this.mainHandler.postDelayed(this.hideTipRunnable, 1800L);
        }

    }

    Runnable hideTipRunnable = new Runnable() {
        public void run() {
            if (CommonActivity.this.centerTipText != null) {
                Animation animationFadeOut = AnimationUtils.loadAnimation(CommonActivity.this, AppResources.AnimRes.fadeout);
                // Set to INVISIBLE before the fade-out starts, so the view stays hidden once the
                // animation ends.
                CommonActivity.this.centerTipText.setVisibility(View.INVISIBLE);
                CommonActivity.this.centerTipText.startAnimation(animationFadeOut);
            }

        }
    };

    protected Handler getMainHandler() {
        return this.mainHandler;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes key code 4 (KeyEvent.KEYCODE_BACK) only while backKeyEnabled is false; any
        // other key, a null event or an enabled back key goes to super.
        return event == null || event.getKeyCode() != 4 || this.backKeyEnabled ? super.dispatchKeyEvent(event) : true;
    }

    void handleForceOffline(Intent intent) {
        this.backKeyEnabled = false;
        // When logged in, shows a kick-off prompt without animation as request 100; otherwise
        // stores the kick-off reason, clears the notices and logs out for reason 1.
        if (AppContext.getInstance().isLoggedIn()) {
            PromptBuilder req = new PromptBuilder();
            String str = this.getString(AppResources.StringRes.str_account_kickoff);
            req.setContent(str);
            req.setNeedAnim(false);
            req.setPositiveText(this.getString(AppResources.StringRes.str_ok));
            this.startFragmentFromRequest(100, req);
        } else {
            // A missing extra defaults to 1, so an intent without a reason takes the logout path
            // below.
            int kickoffReason = intent.getIntExtra("mainactivity:kickoffreason", 1);
            AppContext.getInstance().setKickoffReason(kickoffReason);
            NotifyStore.clearAll();
            if (1 == kickoffReason) {
                Intent gotoLoginIntent = new Intent("com.teltenia.camerapro.login.ChooseEntryActivity");
                // The login entry is passed to the logout handler as a PendingIntent before
                // logout() is called.
                PendingIntent onLogoutPendingIntent = PendingIntent.getActivity(AppContext.getInstance().getContext(), 0, gotoLoginIntent, 0);
                AppContext.getInstance().getLogoutHandler().setLogoutIntent(onLogoutPendingIntent);
                AppContext.getInstance().getLogoutHandler().logout();
            }

        }
    }
}
