package com.teltenia.camerapro.session;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teltenia.camerapro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MessageViewTest {

    @Test
    public void badgeRotatesPagesOrPulsesTheReceivedIcon() {
        RlMessageView badge = new RlMessageView(RuntimeEnvironment.getApplication(), null);
        MessageView view = badge.messageView;

        view.setInfo(Collections.singletonList(R.drawable.chat_ic_recv));
        assertTrue(view.showPulse);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(view.pulseStep > 0);

        view.setInfo(Arrays.asList(R.drawable.chat_ic_recv, R.drawable.chat_ic_recv));
        assertFalse(view.showPulse);
        assertEquals(0, view.pageIndex);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(1, view.pageIndex);
    }
}
