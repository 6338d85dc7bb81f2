package com.teltenia.camerapro.config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.sdk.event.Event;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.event.EventListener;
import com.teltenia.camerapro.AppStart;
import com.teltenia.camerapro.stubserver.StubServer;
import com.teltenia.camerapro.webjs.H5EntranceController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlobalConfigFetcherTest {
    StubServer server;
    final List<Boolean> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void stopServer() throws Exception {
        AppStart.stopServer(server);
    }

    void fetch(int type) throws InterruptedException {
        GlobalConfigFetcher fetcher = new GlobalConfigFetcher();
        fetcher.setCallback((success, data) -> results.add(success));
        fetcher.requestGlobalConfig(type);
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void appConfigIsStoredAndReported() throws Exception {
        final List<Event> ready = new ArrayList<>();
        EventBus.getInstance().register("H5EntranceDataOkEvent", new EventListener() {
            @Override
            public boolean onEvent(Event event) {
                return ready.add(event) && false;
            }
        });
        fetch(771);
        assertEquals("one success report", 1, results.size());
        assertTrue(results.get(0));
        assertEquals("/pages/feedback.html", AppContext.getInstance().getConfigStorage().getString(21011));
        assertEquals(1, AppContext.getInstance().getSysPrefs().getInt("sys_is_high_model", 0));
        assertEquals("/pages/survey.html", AppContext.getInstance().getSysPrefs().getString("sys_h5_survey_url_string"));
        assertTrue(H5EntranceController.getInstance().hasEntries());
        assertFalse(ready.isEmpty());
    }

    @Test
    public void unreachableServerReportsFailure() throws Exception {
        server.stop();
        fetch(768);
        assertEquals(Boolean.FALSE, results.get(0));
    }
}
