/*
 * Records the days the app becomes active, for the rating prompt. It subscribes to active-state
 * events on the main thread and, on true, adds today's day value to a comma-separated prefs list
 * of at most three days, which ScoreGuideHelper reads. Nothing is recorded once the user has rated
 * or cancelled twice. The static lastActiveDay lets later events on the same day skip the prefs
 * work.
 */
package com.teltenia.camerapro.scoreguide;

import com.lemon.base.event.ActiveStateBus;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.core.InitModule;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Date;

/**
 * 应用评分，记录每日活跃
 */
public class ScoreGuideScheduler implements InitModule {
    //最后一次记录活跃的日期
    private static long lastActiveDay = 0;
    private static ScoreGuideScheduler instance = null;
    private Disposable subscription;

    public static ScoreGuideScheduler getInstance() {
        // Created on first call.
        if (instance == null) {
            instance = new ScoreGuideScheduler();
        }
        return instance;
    }

    @Override
    public void init() {
        // Disposing first keeps repeated init calls from leaving several subscriptions.
        stop();
        //订阅活跃状态，为true时记录每日打开应用
        subscription = ActiveStateBus.INSTANCE.observeActiveState().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Events are cast to Boolean; true records activity, false goes to disableGuide.
                handleResult((Boolean) o);
            }

            public void handleResult(Boolean result) {
                if (result) {
                    recordDailyActive();
                } else {
                    disableGuide();
                }
            }
        });
    }

    /**
     * 记录每日打开应用的时间，最多保留3天
     */
    private void recordDailyActive() {
        if (AppContext.getInstance().getSysPrefs().getInt("sys_already_scored", 0) != 1
                && AppContext.getInstance().getSysPrefs().getInt("sys_score_guide_cancel_times", 0) < 2) {
            long today = StringUtils.toDayTime(new Date());
            // lastActiveDay resets to 0 each time the process starts, so the contains check on the
            // stored list is what prevents adding the same day twice.
            if (lastActiveDay != today) {//今天还没有记录过
                String todayStr = String.valueOf(today);

                String dailyActiveTime = AppContext.getInstance().getSysPrefs().getString("sys_daily_active_time");
                //还未打开过应用
                if (StringUtils.isEmpty(dailyActiveTime)) {
                    AppContext.getInstance().getSysPrefs().setString("sys_daily_active_time", todayStr);
                    dailyActiveTime = todayStr;
                } else {
                    //打开过应用，最多记录3天的
                    if (!dailyActiveTime.contains(todayStr)) {
                        // Below three entries today is appended. Otherwise the oldest entry, up to
                        // the first comma, is dropped first: "A,B,C" becomes "B,C,T".
                        if (dailyActiveTime.split(",").length < 3) {
                            dailyActiveTime = dailyActiveTime.concat(",").concat(todayStr);
                        } else {
                            dailyActiveTime = dailyActiveTime.substring(dailyActiveTime.indexOf(",") + 1, dailyActiveTime.length())
                                    .concat(",")
                                    .concat(todayStr);
                        }
                        AppContext.getInstance().getSysPrefs().setString("sys_daily_active_time", dailyActiveTime);
                    }
                }
                Logger.d("ScoreGuide", "dailyActiveTime = " + dailyActiveTime);
                lastActiveDay = today;
            }
        }
    }

    private void disableGuide() {
    }

    private void stop() {
        // Disposes the current subscription and clears it so init can subscribe again.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

}
