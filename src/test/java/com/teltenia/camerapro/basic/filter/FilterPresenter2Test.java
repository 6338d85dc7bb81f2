package com.teltenia.camerapro.basic.filter;

import static org.junit.Assert.*;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.openglfilter.gpuimage.base.FilterItem;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.teltenia.camerapro.AppStart;
import com.teltenia.camerapro.effect.EffectFragment;
import com.teltenia.camerapro.effect2.EffectCatalogueTest;
import com.teltenia.camerapro.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
