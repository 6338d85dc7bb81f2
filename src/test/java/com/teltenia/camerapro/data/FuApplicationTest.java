package com.teltenia.camerapro.data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.ss.android.tea.common.applog.AppLog;
import com.teltenia.camerapro.AppStart;
import com.teltenia.camerapro.booter.BooterReceiver;
import com.teltenia.camerapro.login.LoadingPageActivity;
import com.teltenia.camerapro.report.EventTracker;
import com.teltenia.camerapro.scoreguide.ScoreGuideScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FuApplicationTest {
    Application app;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStart.waitForThread("InitializeThread");
    }

    @Test
    public void deferredInitPreparesTheApp() {
        assertTrue(app instanceof FuApplication);
        assertTrue(new File(CommonConstants.IMAGE_DIR).isDirectory());
        assertTrue(new File(CommonConstants.RESOURCE_DIR).isDirectory());
        assertEquals(2, AppContext.getInstance().getPreferences().getInt("key_start_count", 1));
        assertEquals("DEBUG", CommonConstants.CHANNEL);
    }

    @Test
    public void alarmLoopReArmsEveryQuarterHour() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals("the start arms the alarm", 1, alarms.getScheduledAlarms().size());

        long before = System.currentTimeMillis();
        new BooterReceiver.AlarmReceiver().onReceive(app, new Intent());
        assertEquals("the old alarm is replaced", 1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, next.type);
        assertTrue(next.triggerAtTime >= before + 15 * 60 * 1000);
    }

    @Test
    public void firstForegroundOfTheDayIsRecordedForTheScoreGuide() throws Exception {
        // The scheduler keeps the last recorded day for the process; this test is a new day's start.
        java.lang.reflect.Field lastDay = ScoreGuideScheduler.class.getDeclaredField("lastActiveDay");
        lastDay.setAccessible(true);
        lastDay.setLong(null, 0L);
        Robolectric.buildActivity(LoadingPageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(StringUtils.toDayTime(new Date())),
                AppContext.getInstance().getSysPrefs().getString("sys_daily_active_time"));
    }

    @Test
    public void launchSourceIsReportedToAnalytics() {
        EventTracker.reportEnterFrom("push", app);
        Map<String, Object> last = AppLog.getEvents().get(AppLog.getEvents().size() - 1);
        assertEquals("launch_app", last.get("event"));
        assertEquals("push", last.get("enter_from"));
    }
}
