package com.teltenia.camerapro.effect2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.filter.FilterInfo;
import com.lemon.faceu.common.storage.EffectStorage;
import com.teltenia.camerapro.AppStart;
import com.teltenia.camerapro.filter.FilterDownloader;
import com.teltenia.camerapro.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The catalogue (cache, records, statuses), package downloads and the built-in style.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectCatalogueTest {
    StubServer server;
    final List<Object> heard = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void stopServer() throws Exception {
        AppStart.stopServer(server);
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("in time", done.call());
    }

    void request() throws Exception {
        DeviceUtils catalogue = new DeviceUtils();
        catalogue.setListener(new FaceDataCenter.FaceDataListener() {
            @Override
            public void onLoaded(FilterInfo info) {
                heard.add(info);
            }

            @Override
            public void onError(int errorCode) {
                heard.add(errorCode);
            }
        });
        catalogue.requestFilterInfo();
        waitFor(() -> !heard.isEmpty());
    }

    FilterEffect effect(long id) {
        return AppContext.getInstance().getFilterStorage().getEffect(id);
    }

    @Test
    public void catalogueIsCachedAndPackagesDownloadWithStatuses() throws Exception {
        assertNull(new DeviceUtils().getCachedFilterInfo());
        request();
        FilterInfo info = (FilterInfo) heard.get(0);
        assertEquals(server.getBaseUrl() + "/res/effect/", info.getPrefix());
        assertEquals(4, new DeviceUtils().getCachedFilterInfo().getGroups().size());
        assertEquals("new record", 0, effect(10027).getStatus());

        final List<String> results = new ArrayList<>();
        FilterDownloader.DownloadListener2 listener = new FilterDownloader.DownloadListener2() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFailure() {
                results.add("failed");
            }
        };
        new FilterDownloader(listener).download(info.getPrefix(), effect(10027), 5);
        new FilterDownloader(listener).download(info.getPrefix(), effect(10028), 5);
        waitFor(() -> results.size() == 2);
        assertTrue(results.contains("ok") && results.contains("failed"));
        assertEquals(3, effect(10027).getStatus());
        assertEquals("failed, can be retried", 2, effect(10028).getStatus());

        server.stop();
        heard.clear();
        request();
        assertEquals(FaceDataCenter.ERROR_NETWORK, heard.get(0));
        assertNotNull("cache kept", new DeviceUtils().getCachedFilterInfo());
    }

    @Test
    public void newerVersionOutdatesReadyRecord() {
        EffectStorage store = AppContext.getInstance().getEffectStorage();
        FilterEffect ready = new FilterEffect();
        ready.id = 42;
        ready.version = 1;
        ready.status = 3;
        store.saveEffect(ready);
        FilterEffect newer = new FilterEffect();
        newer.id = 42;
        newer.version = 2;
        List<FilterEffect> catalogue = new ArrayList<>();
        catalogue.add(newer);
        store.mergeCatalogue(catalogue);
        assertEquals(4, store.getEffect(42).getStatus());
    }

    @Test
    public void styleManagerRegistersAndDownloadsBuiltinStyle() throws Exception {
        StyleManager.downloadStyles(server.getBaseUrl() + "/res/effect/");
        waitFor(() -> effect(500001) != null && effect(500001).getStatus() == 3);
        assertEquals(15, effect(500001).getType());
    }
}
