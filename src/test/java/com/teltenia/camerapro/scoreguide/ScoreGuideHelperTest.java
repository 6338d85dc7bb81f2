package com.teltenia.camerapro.scoreguide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.storage.ConfigStorage;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ScoreGuideHelperTest {
    static final long DAY = 86400000L;
    Activity activity;
    ScoreGuideHelper helper;
    ConfigStorage prefs;

    @Before
    public void activeUserWithFiveSaves() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new ScoreGuideHelper(activity);
        prefs = AppContext.getInstance().getSysPrefs();
        long today = StringUtils.toDayTime(new Date());
        prefs.setString("sys_daily_active_time", (today - 2 * DAY) + "," + (today - DAY) + "," + today);
        for (int i = 0; i < 6; i++) {
            helper.incrementSaveCount();
        }
        assertEquals("the count stops at five", 5, prefs.getInt("sys_picture_save_times", 0));
    }

    @Test
    public void rateOpensTheStoreOnce() {
        helper.maybeShowScoreGuide();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ScoreGuideDialog);
        dialog.findViewById(R.id.btn_confirm_dialog_ok).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals(1, prefs.getInt("sys_already_scored", 0));

        ShadowDialog.reset();
        helper.maybeShowScoreGuide();
        assertNull("never again once rated", ShadowDialog.getLatestDialog());
    }

    @Test
    public void feedbackCountsAsACancelAndOpensTheFeedbackPage() {
        AppContext.getInstance().getConfigStorage().setString(21011, "/pages/feedback.html");
        helper.maybeShowScoreGuide();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog_cancel).performClick();

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.teltenia.camerapro.open.web.webjs.WebJSActivity", page.getAction());
        assertEquals("/pages/feedback.html", page.getStringExtra("web_js_activity_arg_page_url"));
        assertEquals(1, prefs.getInt("sys_score_guide_cancel_times", 0));

        ShadowDialog.reset();
        helper.maybeShowScoreGuide();
        assertNull("not again within 30 days", ShadowDialog.getLatestDialog());
    }

    @Test
    public void activeDaysSpreadOverMoreThanAWeekShowNothing() {
        long today = StringUtils.toDayTime(new Date());
        prefs.setString("sys_daily_active_time", (today - 9 * DAY) + "," + (today - DAY) + "," + today);
        helper.maybeShowScoreGuide();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
