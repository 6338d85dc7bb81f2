package com.teltenia.camerapro.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.lemon.faceu.common.core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingPageActivityTest {

    Intent launch(Intent intent) {
        LoadingPageActivity activity = Robolectric.buildActivity(LoadingPageActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        Intent main;
        do {
            main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!main.getComponent().getClassName().endsWith(".mainpage.MainActivity"));
        assertEquals("launch_app", main.getStringExtra("launch_case"));
        return main;
    }

    @Test
    public void deepLinkIsForwardedToTheCameraAndSaved() {
        Uri uri = Uri.parse("faceu://main?action=style");
        Intent main = launch(new Intent(Intent.ACTION_VIEW, uri));
        assertEquals("style", main.getStringExtra("uri_cmd_action"));
        assertEquals(uri, main.getParcelableExtra("uri_cmd_full"));
        assertEquals("deeplink", main.getStringExtra("enter_case"));
        assertEquals(uri.toString(), AppContext.getInstance().getPreferences().getString(48));
    }

    @Test
    public void openUrlExtraIsForwardedWithoutMarkingADeepLinkOfAnotherScheme() {
        Intent main = launch(new Intent().putExtra("open_url", "https://example.org/page?action=web"));
        assertEquals("web", main.getStringExtra("uri_cmd_action"));
        assertNull(main.getStringExtra("enter_case"));
        assertNull(AppContext.getInstance().getPreferences().getString(48));
    }

    @Test
    public void plainLaunchCarriesNoUri() {
        Intent main = launch(new Intent(Intent.ACTION_MAIN));
        assertFalse(main.hasExtra("uri_cmd_full"));
    }
}
