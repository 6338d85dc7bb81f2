/*
 * Receives upgrade notices and, when the callback allows it, shows an UpgradeReminderFragment
 * through the host fragment. Notices come from the EventBus as type 3, or as type 1 from a config
 * pull that checkArguments starts. onUpgradeReceived applies the remind policy, stores the
 * content, and either shows it or marks it pending. The show is posted 200 ms later on the main
 * thread. If the host is in the background by then, the request becomes pending again for
 * onFragmentVisible. release must be called to unregister the listener and drop posted work.
 */
package com.teltenia.camerapro.camera.controller.main.upgrade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.events.UpdateResultEvent;
import com.lemon.faceu.common.upgrade.UpgradeInfo;
import com.lemon.faceu.common.upgrade.UpgradeManager;
import com.lemon.faceu.sdk.event.Event;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.event.EventListener;
import com.lemon.faceu.sdk.utils.Logger;
import com.teltenia.camerapro.basisplatform.view.UpgradeReminderFragment;
import com.teltenia.camerapro.config.GlobalConfigFetcher;
import com.teltenia.camerapro.loader.ConfigLoader;
import com.teltenia.camerapro.uimodule.activity.BaseFragment;

import org.json.JSONObject;


public class UpgradeController {

  private UpgradeReminderFragment upgradeFragment;

  /**
   * Set when content arrives while showing is not allowed. onFragmentVisible consumes it once.
   */
  private boolean pendingShow;
  /**
   * The last content accepted under the remind policy; showUpgrade does nothing while it is empty.
   */
  private String pendingUpgradeContent;

  private Handler handler;

  private BaseFragment fragmentHost;

  private GlobalConfigFetcher pullRequest;
  private UpgradeCallback callback;

  public interface UpgradeCallback {

    boolean isInForeground();

    boolean canShowUpgrade();

    void setPending(boolean pending);

    void setShowing(boolean isShowing);

    void setUpgradeVisible(boolean value);
  }

  public UpgradeController(BaseFragment fragmentHost, UpgradeCallback callback) {
    pendingShow = false;
    this.callback = callback;
    this.fragmentHost = fragmentHost;
    handler = new Handler(Looper.getMainLooper());
    EventBus.getInstance().register("UpdateResultEvent", updateEventListener);
  }

  public void clearFragment() {
    upgradeFragment = null;
  }

  /**
   * pendingShow is cleared even when showUpgrade declines, so a deferred request that fails its
   * checks here is not retried.
   */
  public void onFragmentVisible() {
    if (pendingShow) {
      showUpgradeFragment();
      pendingShow = false;
    }
  }

  public void showUpgradeFragment() {
    showUpgrade(3);
  }

  public void showUpgrade(int upgradeType) {
    // upgradeFragment is assigned before the delayed post, so a second call within the 200 ms
    // finds it non-null and does not queue another fragment.
    if (!TextUtils.isEmpty(pendingUpgradeContent) && upgradeFragment == null
        && callback.canShowUpgrade()) {
      upgradeFragment = new UpgradeReminderFragment();
      // Only type 1 gets the install callback; type 3, used by showUpgradeFragment, does not.
      if (upgradeType == 1) {
        upgradeFragment.setInstallCallback(fragmentListener);
      }
      showDialogDelayed(pendingUpgradeContent, upgradeFragment, upgradeType);
    }
  }

  /**
   * Returns true only when reminders are disabled. When UpgradeManager.shouldRemindToday is true,
   * the content is stored and then either shown for type 3 or 1, or marked pending if showing is
   * not allowed. Any other type is stored without being shown. Otherwise nothing changes.
   */
  public boolean onUpgradeReceived(String content, int upgradeType) {
    boolean needExit = false;
    Logger.d("AppUpgradeController",
        "mUpdateVersionEventLsn receive upgrade event content = %s", content);
    UpgradeInfo upgradeInfo = new UpgradeInfo();
    upgradeInfo.parse(content);
    Logger.d("AppUpgradeController",
        "mUpdateVersionEventLsn receive upgrade event is remind upgrade");
    if (UpgradeManager.isRemindDisabled()) {
      Logger.d("AppUpgradeController", "multi camera page never show update msg");
      needExit = true;
    } else if (UpgradeManager.shouldRemindToday()) {
      pendingUpgradeContent = content;
      if (callback.canShowUpgrade()) {
        Logger.d("AppUpgradeController", "start show app upgrade view ");
        if (upgradeType == 3) {
          showUpgradeFragment();
        } else if (upgradeType == 1) {
          showUpgrade(1);
        }
      } else {
        pendingShow = true;
      }
    } else {
      Logger.d("AppUpgradeController",
          "multi camera show app upgrade dialog show in next day");
    }
    return needExit;
  }

  public void checkArguments(Bundle bundle) {
    // The flag is removed from the bundle before the pull, so checking the same bundle again does
    // not start a second request.
    if (upgradeFragment == null && bundle != null && bundle
        .getBoolean("app_invalid_notify", false)) {
      Logger.d("AppUpgradeController",
          "start pull upgrade msg by unknown push message");
      bundle.remove("app_invalid_notify");
      pullRequest = new GlobalConfigFetcher();
      pullRequest.setCallback(pullListener);
      pullRequest.requestGlobalConfig(768);
    }
  }

  public void release() {
    if (pullRequest != null) {
      pullRequest.setCallback(null);
    }
    EventBus.getInstance().unregister("UpdateResultEvent", updateEventListener);
    // Drops every pending post on this handler, including a delayed show. The install post in
    // onApkReady uses its own handler and is not affected.
    handler.removeCallbacksAndMessages(null);
  }

  protected void showDialogDelayed(final String upgradeArg, final BaseFragment fragment,
                                   final int upgradeType) {
    Logger.d("AppUpgradeController",
        "multi camera accordWith show app upgrade dialog ");
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // If the host is in the background when the post runs, the fragment reference is dropped
        // so a later showUpgrade can build a new one, and pendingShow lets onFragmentVisible
        // retry.
        if (!callback.isInForeground()) {
          upgradeFragment = null;
          pendingShow = true;
          if (callback != null) {
            callback.setPending(true);
          }
        } else {
          if (callback != null) {
            callback.setShowing(true);
          }
          Bundle bundle = new Bundle();
          bundle.putString("upgrade_arg", upgradeArg);
          bundle.putInt("fufragment:reqcode", 108);
          bundle.putInt("app_upgrade_type", upgradeType);
          fragment.setArguments(bundle);
          fragmentHost.startFragment(fragment);
          Logger.d("AppUpgradeController", "app upgrade fragment show");

          callback.setUpgradeVisible(true);
        }
      }
    }, 200);
  }

  UpgradeReminderFragment.UpgradeInstallCallback fragmentListener =
      new UpgradeReminderFragment.UpgradeInstallCallback() {
        @Override
        public void onApkReady(final String apkPath, final String apkMD5) {
          if (upgradeFragment != null) {
            Logger.d("AppUpgradeController", "finish upgrade fragment");
            upgradeFragment.finish();
            upgradeFragment = null;
          }
          // The install runs 500 ms after the fragment is finished, on the application's main
          // looper, against whichever activity is on top at that moment.
          new Handler(AppContext.getInstance().getContext().getMainLooper())
              .postDelayed(new Runnable() {
                @Override
                public void run() {
                  UpgradeManager.installApk(AppContext.getInstance().getTopActivity(), apkPath, apkMD5);
                }
              }, 500);
        }
      };

  private ConfigLoader.ResultCallback pullListener = new ConfigLoader.ResultCallback() {
    @Override
    public void onResult(boolean success, JSONObject data) {
      // Only a successful, non-null response with a non-empty version string counts; the whole
      // JSON is then passed on as type 1 content.
      if (success && data != null && !TextUtils
          .isEmpty(data.optString("version"))) {
        onUpgradeReceived(data.toString(), 1);
      }
    }
  };

  private EventListener updateEventListener = new EventListener() {
    @Override
    public boolean onEvent(final Event event) {
      // Runs on the main-looper handler, so onUpgradeReceived runs on the main thread whichever
      // thread delivered the event.
      handler.post(new Runnable() {
        @Override
        public void run() {
          String content = ((UpdateResultEvent) event).upgradeContent;
          onUpgradeReceived(content, 3);
        }
      });
      return false;
    }
  };

  public void handleResult(Bundle cachedBundle, Bundle extra) {
    callback.setUpgradeVisible(false);
    clearFragment();

    String apkPath = null;
    String apkMD5 = null;
    if (cachedBundle != null) {
      apkPath = cachedBundle.getString("upgrade_install_path");
      apkMD5 = cachedBundle.getString("upgrade_install_md5");
    }

    // The extra bundle is read only when the cached one gave no path, and then its MD5 replaces
    // any cached MD5. For example, a cached MD5 with no cached path ends with both path and MD5
    // taken from extra.
    if (TextUtils.isEmpty(apkPath) && extra != null) {
      apkMD5 = extra.getString("upgrade_install_md5");
      apkPath = extra.getString("upgrade_install_path");
    }

    if (!TextUtils.isEmpty(apkPath)) {
      UpgradeManager.installApk(AppContext.getInstance().getTopActivity(), apkPath, apkMD5);
    }
  }
}
