package com.teltenia.camerapro.emoji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.storage.EmojiInfo;
import com.teltenia.camerapro.AppStart;
import com.teltenia.camerapro.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmojiManagerTest {
    StubServer server;
    final List<Boolean> results = new ArrayList<>();
    final EmojiManager.EmojiCallback callback = new EmojiManager.EmojiCallback() {
        @Override
        public void onUpdated(boolean success) {
            results.add(success);
        }

        @Override
        public void onError() {
            results.add(null);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = AppStart.startServer();
        EmojiManager.updating = false;
    }

    @After
    public void stopServer() throws Exception {
        AppStart.stopServer(server);
    }

    EmojiManager sync() throws InterruptedException {
        results.clear();
        EmojiManager manager = new EmojiManager(callback);
        manager.requestUpdate();
        for (int i = 0; i < 100 && results.isEmpty() && EmojiManager.updating; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return manager;
    }

    @Test
    public void catalogueIsFetchedStoredAndReadBackFromTheCache() throws Exception {
        sync();
        assertEquals(Boolean.TRUE, results.get(0));
        assertEquals(3, AppContext.getInstance().getAccount().getSettings().getInt(20021, 0));

        // the next manager reads the msgpack file and the sticker rows
        server.stop();
        EmojiManager cached = new EmojiManager(callback);
        assertEquals("/emoji/img/", cached.getTag());
        EmojiInfo[] stickers = cached.getStickers(cached.getPacksByFlavor(1)[0]);
        assertEquals(2, stickers.length);
        assertEquals("s1002.png", stickers[1].getBigImage());
        assertEquals("heart", cached.getStickers(cached.getPacksByFlavor(1)[1])[0].getName());
        assertEquals(0, cached.getPacksByFlavor(9).length);
    }

    @Test
    public void failedSyncAllowsARetryAnHourLater() throws Exception {
        server.stop();
        sync();
        assertEquals(1, results.size());
        assertNull(results.get(0));
        long last = AppContext.getInstance().getAccount().getConfig().getLong(20022, 0);
        long waited = System.currentTimeMillis() - last;
        assertTrue(waited > 82700000L && waited < 82900000L);
    }
}
