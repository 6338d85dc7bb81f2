package com.teltenia.camerapro.basisplatform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lemon.faceu.common.core.AppContext;
import com.teltenia.camerapro.basisplatform.appsetting.OpenSourceActivity;
import com.teltenia.camerapro.basisplatform.appsetting.RefundActivity;
import com.teltenia.camerapro.basisplatform.homepage.UserHomeLauncher;
import com.teltenia.camerapro.basisplatform.notifysetting.NotificationSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlatformScreensTest {

    @Test
    public void notificationTogglesAreToldApart() {
        NotificationSettingActivity screen = Robolectric.setupActivity(NotificationSettingActivity.class);
        ToggleButton night = screen.findViewById(R.id.item_night_notification).findViewById(R.id.toggle_btn_switch);
        night.setChecked(true);
        assertEquals("Quiet at night isCheckedtrue", ShadowLog.getLogsForTag("NotificationSettingActi").get(0).msg);
    }

    @Test
    public void refundShowsTheCount() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundActivity.class).putExtra("extra_meng_dou", "120");
        RefundActivity refund = Robolectric.buildActivity(RefundActivity.class, intent).setup().get();
        assertEquals("120", ((TextView) refund.findViewById(R.id.mendou_count)).getText().toString());
    }

    @Test
    public void licenceListPairsNamesWithLicences() throws Exception {
        OpenSourceActivity licences = Robolectric.setupActivity(OpenSourceActivity.class);
        RecyclerView list = licences.findViewById(R.id.rv_open_source_license);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        TextView name = list.getChildAt(0).findViewById(R.id.tv_project_name);
        TextView licence = list.getChildAt(0).findViewById(R.id.tv_project_license);
        assertEquals("RxJava", name.getText().toString());
        assertTrue(licence.getText().toString().startsWith("Copyright (c) 2016-present, RxJava Contributors."));
    }

    @Test
    public void homePageIsOwnOrAnotherUsers() {
        Application app = RuntimeEnvironment.getApplication();
        UserHomeLauncher.openHomePage(app, AppContext.getInstance().getAccount().getUid(), "share_page");
        Intent own = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lemon.faceu.MyHomePageActivity", own.getAction());
        assertTrue((own.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Activity activity = Robolectric.setupActivity(Activity.class);
        UserHomeLauncher.openHomePage(activity, "other-user", "share_page");
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lemon.faceu.OtherHomePageActivity", other.getAction());
        assertEquals("other-user", other.getStringExtra("uid"));
    }
}
