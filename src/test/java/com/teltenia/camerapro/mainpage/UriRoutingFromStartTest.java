package com.teltenia.camerapro.mainpage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.teltenia.camerapro.CameraScreen;
import com.teltenia.camerapro.camera.CameraFilterBase;
import com.teltenia.camerapro.effect.EffectPanelPresenter;
import com.teltenia.camerapro.login.LoadingPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UriRoutingFromStartTest {

    static EffectPanelPresenter panels(CameraScreen screen) throws Exception {
        Field field = CameraFilterBase.class.getDeclaredField("effectController");
        field.setAccessible(true);
        return (EffectPanelPresenter) field.get(screen.camera);
    }

    @Test
    public void launchWithAStyleLinkOpensTheStylePanel() throws Exception {
        Robolectric.buildActivity(LoadingPageActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("faceu://main/style?sticker_name=Spring"))).setup();
        Intent main;
        do {
            main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!MainActivity.class.getName().equals(main.getComponent().getClassName()));
        CameraScreen screen = new CameraScreen(true, main);
        try {
            CameraScreen.settle();
            assertTrue("the launch link's style route reached the style panel", panels(screen).isAnyBarShown());
        } finally {
            screen.close();
        }
    }

    @Test
    public void styleRouteOpensTheStylePanelOfTheCamera() throws Exception {
        CameraScreen screen = new CameraScreen();
        try {
            EffectPanelPresenter panels = panels(screen);
            assertFalse(panels.isAnyBarShown());

            screen.controller.newIntent(new Intent().putExtra("uri_cmd_full", Uri.parse("faceu://main/style?sticker_name=Spring")));
            CameraScreen.settle();
            assertTrue("the launch uri's style route reached the camera's panels", panels.isAnyBarShown());
        } finally {
            screen.close();
        }
    }
}
