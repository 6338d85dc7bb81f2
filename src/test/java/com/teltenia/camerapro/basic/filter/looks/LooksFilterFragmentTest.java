package com.teltenia.camerapro.basic.filter.looks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.common.event.FilterChangeEvent;
import com.lemon.faceu.openglfilter.gpuimage.filter.BaseRenderFilter;
import com.lemon.faceu.openglfilter.gpuimage.filters.AdjustableFilter;
import com.lemon.faceu.openglfilter.gpuimage.model.FaceModel;
import com.lemon.faceu.sdk.event.Event;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.event.EventListener;
import com.teltenia.camerapro.AppStart;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.basic.filter.BaseFilterFragment;
import com.teltenia.camerapro.basic.filter.FilterAdapter;
import com.teltenia.camerapro.basic.filter.FilterPresenter2;
import com.teltenia.camerapro.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.teltenia.camerapro.effect2.EffectCatalogueTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class LooksFilterFragmentTest {
    final List<String> calls = new ArrayList<>();

    @Test
    public void filterPanelListsSelectsDownloadsAndCloses() throws Exception {
        StubServer server = AppStart.startServer();
        try {
            FilterPresenter2 presenter = new FilterPresenter2();
            presenter.load(AppContext.getInstance().getContext(), true);
            waitFor(() -> presenter.hasFilters()
                    && AppContext.getInstance().getFilterStorage().getEffect(10027).getStatus() == 3);
            final List<String> names = new ArrayList<>();
            EventBus.getInstance().register("FilterChangeEvent", new EventListener() {
                public boolean onEvent(Event event) {
                    names.add(((FilterChangeEvent) event).filterName);
                    return false;
                }
            });

            AppContext.getInstance().getFilterStorage().setStatus(10026, 2);
            LooksFilterFragment panel = new LooksFilterFragment();
            panel.setFilterManager(presenter);
            panel.setPanelListener(new Recorder());
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
            shadowOf(Looper.getMainLooper()).idle();

            RecyclerView list = panel.getView().findViewById(R.id.recyclerview_choose_filter);
            FilterAdapter adapter = (FilterAdapter) list.getAdapter();
            assertEquals("group 3's filters listed", 3, adapter.getItemCount());

            // select: the material reaches the renderer's filter slot and the name is announced
            adapter.selectPosition(1);
            waitFor(() -> calls.contains("changed"));
            assertEquals(10027L, panel.getFilterItems()[5].materialId);
            assertTrue(names.contains("Warm"));
            assertEquals(Long.valueOf(10027), adapter.getSelectionMap().get(3L));

            // a filter not local (its download had failed) is downloaded on a click
            FilterEffect natural = AppContext.getInstance().getFilterStorage().getEffect(10026);
            adapter.handleItemClick(0, natural, null);
            waitFor(() -> AppContext.getInstance().getFilterStorage().getEffect(10026).getStatus() == 3);

            // fold button and a tap on the screen close the panel
            panel.getView().findViewById(R.id.btn_panel_down).performClick();
            assertTrue(calls.contains("button"));
            panel.onScreenClick();
            assertTrue(calls.contains("hiding"));
        } finally {
            AppStart.stopServer(server);
        }
    }

    class Recorder implements BaseFilterFragment.FilterPanelListener {
        public void onFilterSelected(FilterGroup group, boolean refresh) { }
        public void onFilterChanged(long filterValue) {
            calls.add("changed");
        }
        public void onFilterToggled(long filterValue, boolean isEnable) { }
        public BaseRenderFilter getFilterEffect(int index) {
            return null;
        }
        public FaceModel getFaceModelByType(int type) {
            return null;
        }
        public AdjustableFilter getAdjustableFilter(int type) {
            return null;
        }
        public void onPanelClosed() {
            calls.add("closed");
        }
        public void onPanelHiding() {
            calls.add("hiding");
        }
        public void onPanelButtonClicked() {
            calls.add("button");
        }
    }
}
