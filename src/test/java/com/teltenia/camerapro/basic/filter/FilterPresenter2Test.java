package com.teltenia.camerapro.basic.filter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.storage.ConfigStorage;
import com.lemon.faceu.openglfilter.gpuimage.base.FilterItem;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.teltenia.camerapro.AppStart;
import com.teltenia.camerapro.effect.EffectFragment;
import com.teltenia.camerapro.effect2.DeviceUtils;
import com.teltenia.camerapro.effect2.EffectCatalogueTest;
import com.teltenia.camerapro.effect2.StyleManager;
import com.teltenia.camerapro.filter.FilterDownloader;
import com.teltenia.camerapro.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterPresenter2Test {
    final List<FilterMaterial[]> loaded = new ArrayList<>();

    @Test
    public void catalogueGivesBundledDefaultsToTheRendererAndDownloadsTheRest() throws Exception {
        StubServer server = AppStart.startServer();
        try {
            FilterPresenter2 presenter = new FilterPresenter2();
            presenter.setEffectListener(new Listener());
            presenter.load(AppContext.getInstance().getContext(), true);
            EffectCatalogueTest.waitFor(() -> !loaded.isEmpty() && presenter.hasFilters());
            FilterMaterial filter = loaded.get(0)[5];
            assertEquals("bundled filter in the filter slot", 10026L, filter.materialId);
            assertTrue(filter.params.contains("detail_type"));
            assertEquals(server.getBaseUrl() + "/res/effect/", presenter.getPrefix());
            EffectCatalogueTest.waitFor(() ->
                    AppContext.getInstance().getFilterStorage().getEffect(10027).getStatus() == 3);
        } finally {
            AppStart.stopServer(server);
        }
    }

    @Test
    public void bundledFallbacksLoadFromAShortExtraListAndStayWhenTheFreshCatalogueComes() throws Exception {
        StubServer server = AppStart.startServer();
        try {
            DeviceUtils catalogue = new DeviceUtils();
            catalogue.requestFilterInfo();
            EffectCatalogueTest.waitFor(() -> catalogue.getCachedFilterInfo() != null);
            ConfigStorage store = AppContext.getInstance().getPreferences();
            store.setString("filter_catalogue", store.getString("filter_catalogue").replace("[60006,60007,0,0,0]", "[60006,60007]"));
            FilterPresenter2 presenter = new FilterPresenter2();
            presenter.load(AppContext.getInstance().getContext(), true);
            // the cached catalogue's pass, before the fresh catalogue is heard on the main thread
            for (int i = 0; i < 200 && presenter.getEffectStates()[4] == null; i++) {
                Thread.sleep(25);
            }
            assertNotNull("bundled beauty from the cached catalogue", presenter.getEffectStates()[4]);
            FilterMaterial[] cached = presenter.getEffectStates();
            EffectCatalogueTest.waitFor(() -> presenter.getEffectStates() != cached);
            EffectCatalogueTest.waitFor(() -> presenter.getEffectStates()[4] != null);
            assertEquals(60006L, presenter.getEffectStates()[4].materialId);
        } finally {
            AppStart.stopServer(server);
        }
    }

    @Test
    public void aLoadedStyleAndAFailedDownloadEachReportBack() throws Exception {
        // the app's server is a closed port, so the catalogue request and every download fail
        System.setProperty(AppStart.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            FilterPresenter2 style = loadCatalogue("{\"id\": 10, \"effects\": [{\"id\": 500003, \"type\": 15, \"builtin\": true}]}");
            File dir = FilterDownloader.getEffectDir(500003, 15);
            dir.mkdirs();
            Files.write(new File(dir, "params").toPath(), "{}".getBytes());
            style.setEffectId(500003); // a ready style is chosen: its material is heard
            style.refreshSelection();
            EffectCatalogueTest.waitFor(() -> !loaded.isEmpty());
            // the selected filter's package cannot be downloaded: that is heard too
            loadCatalogue("{\"id\": 3, \"default_id\": 10028, \"effects\": [{\"id\": 10028, \"type\": 5, \"file_name\": \"10028.zip\"}]}")
                    .refreshSelection();
            EffectCatalogueTest.waitFor(() -> !loaded.isEmpty());
        } finally {
            StyleManager.getInstance().setDelay(0);
            System.clearProperty(AppStart.SERVER_PROPERTY);
        }
    }

    /**
     * A presenter on a cached catalogue of one group, once its first pass has settled; the
     * listener has heard nothing since.
     */
    FilterPresenter2 loadCatalogue(String group) throws Exception {
        AppContext.getInstance().getPreferences().setString("filter_catalogue",
                "{\"prefix\": \"/res/\", \"groups\": [" + group + "]}");
        AppContext.getInstance().getEffectStorage().mergeCatalogue(new DeviceUtils().getCachedFilterInfo().getEffectData());
        FilterPresenter2 presenter = new FilterPresenter2();
        presenter.setEffectListener(new Listener());
        loaded.clear();
        presenter.load(AppContext.getInstance().getContext(), true);
        EffectCatalogueTest.waitFor(() -> !loaded.isEmpty());
        AppStart.awaitDownloads();
        shadowOf(Looper.getMainLooper()).idle();
        loaded.clear();
        return presenter;
    }

    class Listener implements EffectFragment.EffectFilterListener {
        public void onFilterChanged(long id) { }
        public void onFilterReset() { }
        public void onFilterSelected(long id, int style, int index) { }
        public void onFilterRemoved(long id) { }
        public void onStickersLoaded(FilterMaterial[] materials, int curIndex) {
            loaded.add(materials.clone());
        }
        public void onLoadingChanged(boolean isLoading) { }
        public boolean hasFilterFocus() {
            return false;
        }
        public FilterItem getFilterItem(int style) {
            return null;
        }
        public void onLevelChanged(long thinFaceType, int type, int level) { }
        public void onReset(long thinFaceType) { }
        public void onSpecialTypeSelected() { }
    }
}
