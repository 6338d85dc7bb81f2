package com.teltenia.camerapro.effect2;

import static org.junit.Assert.*;

import com.lemon.faceu.common.core.AppContext;
import com.teltenia.camerapro.AppStart;
import com.teltenia.camerapro.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectSubCoreTest {
    @Test
    public void foregroundFillsThenRefreshesStickerInfoWhenDue() throws Exception {
        StubServer server = AppStart.startServer();
        try {
            // none held yet: the first refresh on going to the foreground fills it
            EffectSubCore core = EffectSubCore.Companion.create();
            core.onForeground(1);
            core.onForeground(2);
            EffectCatalogueTest.waitFor(() -> AppContext.getInstance().getPreferences().getString(StickerLoader.KEY_STICKER_INFO, "").contains("Cat ears"));
            long asked = AppContext.getInstance().getPreferences().getLong(StickerLoader.KEY_LAST_REQUEST, 0L);
            core.onForeground(3);
            assertEquals("not again within 5 minutes", asked,
                    AppContext.getInstance().getPreferences().getLong(StickerLoader.KEY_LAST_REQUEST, 0L));
        } finally {
            AppStart.stopServer(server);
        }
    }
}
