/*
 * Decides when to ask the user to rate the app in the store and handles the answer. All state
 * lives in system prefs shared with ScoreGuideScheduler: a save count capped at 5, a rated flag, a
 * cancel count, the day the prompt was last shown, and the daily-active list the scheduler writes.
 * maybeShowScoreGuide shows the dialog only when every gate passes. The dialog leads to the store,
 * the feedback web page, or a plain cancel, and each choice is reported as an event.
 */
package com.teltenia.camerapro.scoreguide;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.utils.PackageUtils;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.analytics.report.EventReporter;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ScoreGuideHelper {

    private Context mContext;

    public ScoreGuideHelper(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 每次保存成功时触发，记录保存次数，最多记到5次
     */
    public void incrementSaveCount() {
        int OldTimes = AppContext.getInstance().getSysPrefs().getInt("sys_picture_save_times", 0);
        // The gate needs at least 5 saves, so counting stops there.
        if (OldTimes < 5) {
            int newTimes = OldTimes + 1;
            AppContext.getInstance().getSysPrefs().setInt("sys_picture_save_times", newTimes);
        }
    }

    /**
     * 判断是否可弹出应用商店评分
     */
    public void maybeShowScoreGuide() {
        //如果没有触发应用商店评分的时候
        if (AppContext.getInstance().getSysPrefs().getInt("sys_already_scored", 0) != 1
                //并且没有达到不再显示的条件
                && AppContext.getInstance().getSysPrefs().getInt("sys_score_guide_cancel_times", 0) < 2
                //保存图片次数达到5次
                && AppContext.getInstance().getSysPrefs().getInt("sys_picture_save_times", 0) >= 5
                //距离上次显示评分对话框超过30天
                && StringUtils.toDayTime(new Date()) - AppContext.getInstance().getSysPrefs().getLong("sys_score_guide_last_show_time", 0) >= 2592000000L
                ) {
            // Getting here means the user has not rated, has cancelled fewer than 2 times, has
            // saved at least 5 pictures, and was last shown the prompt at least 2592000000 ms (30
            // days) ago. The default last-show value of 0 lets the first prompt through.
            String activeTimeString = AppContext.getInstance().getSysPrefs().getString("sys_daily_active_time");
            if (!StringUtils.isEmpty(activeTimeString)) {
                String[] activeTimes = activeTimeString.split(",");
                //至少记录了3天
                if (activeTimes.length >= 3) {
                    Arrays.sort(activeTimes);
                    // The scheduler keeps at most three day values, so after sorting the first and
                    // third are the earliest and latest.
                    long firstDay = Long.valueOf(activeTimes[0]);
                    long lastDay = Long.valueOf(activeTimes[2]);
                    //lastDay是3次之中的最后一次，firstDay之中的第一次
                    if (lastDay - firstDay < 604800000L) {
                        showScoreDialog();
                        Logger.d("ScoreGuide", "show dialog--------");
                    }
                }
            }
        }
    }

    /**
     * 显示评分对话框
     */
    private void showScoreDialog() {
        final ScoreGuideDialog dialog = new ScoreGuideDialog(mContext);
        // to google play
        dialog.setOkListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                if (PackageUtils.isAppInstalled(mContext, "com.android.vending")) {
                    launchStoreApp(mContext, "com.android.vending");
                } else {
                    launchStoreApp(mContext, null);
                }
                // Marked as scored as soon as the button is clicked, whether or not the store
                // opened, so the prompt never returns.
                AppContext.getInstance().getSysPrefs().setInt("sys_already_scored", 1);
                dialog.dismiss();
                logClickEvent("score");
            }
        });
        // to feedback
        dialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Choosing feedback counts as a cancel, so two feedback or cancel answers stop all
                // later prompts.
                incrementCancelCount();
                openFeedbackPage();
                dialog.dismiss();
                logClickEvent("feedback");
            }
        });
        // just cancel
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Dismissing with back or outside touch also counts towards the two-cancel limit.
            @Override
            public void onCancel(DialogInterface dialog) {
                incrementCancelCount();
                logClickEvent("cancel");
            }
        });
        dialog.show();
        // The show day is stored when shown, starting the 30-day wait whatever the user answers.
        AppContext.getInstance().getSysPrefs().setLong("sys_score_guide_last_show_time", StringUtils.toDayTime(new Date()));

        EventReporter.report("show_store_ratings_popup");
    }

    //点击应用商店打分的时候，启动对应的应用市场
    private void launchStoreApp(Context context, String appPkgName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!StringUtils.isEmpty(appPkgName)) {
                intent.setPackage(appPkgName);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Only for the Play Store case, a failed launch is retried with the web page URL; the
            // first error is logged either way.
            if ("com.android.vending".equals(appPkgName)) {
                try {
                    Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            Logger.e("ScoreGuide", "error at launchAppDetail :" + e.getMessage());
        }
    }

    private void openFeedbackPage() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Opens the feedback URL that GlobalConfigFetcher stored under key 21011, through an
        // implicit intent matched on the action string.
        bundle.putString("web_js_activity_arg_page_url", AppContext.getInstance().getConfigStorage().getString(21011));
        intent.putExtras(bundle);

        intent.setAction("com.teltenia.camerapro.open.web.webjs.WebJSActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        mContext.startActivity(intent);
    }

    //个数加1
    private void incrementCancelCount() {
        int cancelCount = AppContext.getInstance().getSysPrefs().getInt("sys_score_guide_cancel_times", 0) + 1;
        AppContext.getInstance().getSysPrefs().setInt("sys_score_guide_cancel_times", cancelCount);
    }

    private void logClickEvent(String subEventName) {
        Map<String, String> context = new HashMap<String, String>(1);
        context.put("click_type", subEventName);
        EventReporter.report("click_store_ratings_popup", context);
    }


}
