package com.teltenia.camerapro.mainpage;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import com.teltenia.camerapro.CameraScreen;
import com.teltenia.camerapro.camera.CameraFilterBase;
import com.teltenia.camerapro.effect.EffectPanelPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UriRoutingFromStartTest {

    @Test
    public void styleRouteOpensTheStylePanelOfTheCamera() throws Exception {
        CameraScreen screen = new CameraScreen();
        try {
            Field field = CameraFilterBase.class.getDeclaredField("effectController");
            field.setAccessible(true);
            EffectPanelPresenter panels = (EffectPanelPresenter) field.get(screen.camera);
            assertFalse(panels.isAnyBarShown());

            screen.controller.newIntent(new Intent().putExtra("uri_cmd_full", Uri.parse("faceu://main/style?sticker_name=Spring")));
            CameraScreen.settle();
            assertTrue("the launch uri's style route reached the camera's panels", panels.isAnyBarShown());
        } finally {
            screen.close();
        }
    }
}
