package com.teltenia.camerapro.effect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.lemon.faceu.common.events.FilterSwitchDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FilterTextViewTest {
    @Test
    public void nameSlidesInAndHidesAfterLastSwitch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FilterTextView view = new FilterTextView(activity);
        activity.setContentView(view);
        view.showTextWithDirection("Warm", "soft", FilterSwitchDirection.LEFT);
        assertEquals("Warm | soft", view.getText().toString());
        assertEquals(View.VISIBLE, view.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        view.setTextWithAnim("Natural", FilterSwitchDirection.RIGHT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("timer restarted", View.VISIBLE, view.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, view.getVisibility());
    }
}
