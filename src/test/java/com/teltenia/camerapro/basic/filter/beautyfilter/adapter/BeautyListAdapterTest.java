package com.teltenia.camerapro.basic.filter.beautyfilter.adapter;

import static com.teltenia.camerapro.effect2.EffectCatalogueTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.common.effect.FilterNode;
import com.lemon.faceu.common.storage.EffectStorage;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.teltenia.camerapro.AppStart;
import com.teltenia.camerapro.basic.filter.FilterPresenter2;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.BeautyItem;
import com.teltenia.camerapro.basic.filter.beautyfilter.holder.ChildFilterHolder;
import com.teltenia.camerapro.basic.filter.beautyfilter.holder.GroupFilterHolder;
import com.teltenia.camerapro.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeautyListAdapterTest {
    final List<String> calls = new ArrayList<>();

    @Test
    public void makeupRowOpensClosesAndDownloadsAChild() throws Exception {
        StubServer server = AppStart.startServer();
        try {
            FilterPresenter2 presenter = new FilterPresenter2();
            presenter.load(AppContext.getInstance().getContext(), true);
            EffectStorage store = AppContext.getInstance().getEffectStorage();
            waitFor(() -> presenter.hasFilters() && store.getEffect(60007).getStatus() == 3);
            FilterGroup makeup = presenter.getGroupsById(new long[]{2L})[0];
            // the lips row holds the brows effect under it
            BeautyItem lips = new BeautyItem(store.getEffect(60006), Collections.singletonList(store.getEffect(60007)));
            HashMap<Long, Long> parentIds = new HashMap<>();
            parentIds.put(60006L, 0L);

            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            SecondaryFilterAdapter adapter = new SecondaryFilterAdapter(activity, new Listener());
            adapter.setFilterContent(presenter.getPrefix(), 2L, makeup, new HashMap<Long, Long>(), parentIds);
            adapter.setData(Collections.singletonList(lips));
            FilterEffect brows = store.getEffect(60007);
            brows.status = 2; // its package is not local
            adapter.setEffectState(brows, false);
            RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            list.setAdapter(adapter);
            activity.setContentView(list);
            idle(list);
            assertEquals(1, adapter.getItemCount());

            // a tap on the row opens it: its child is listed under it
            ((GroupFilterHolder) list.findViewHolderForAdapterPosition(0)).contentView.performClick();
            idle(list);
            assertTrue(adapter.isExpanded(lips));
            assertEquals(2, adapter.getItemCount());

            // a tap on the child not yet local downloads it and records the choice under the row
            ((ChildFilterHolder) list.findViewHolderForAdapterPosition(1)).contentView.performClick();
            assertEquals(Long.valueOf(60007), parentIds.get(60006L));
            assertEquals(Integer.valueOf(1), adapter.getEffectStates().get(60007L));
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return Integer.valueOf(3).equals(adapter.getEffectStates().get(60007L));
            });
            assertTrue(calls.contains("loading true"));

            // a second tap on the open row closes it
            ((GroupFilterHolder) list.findViewHolderForAdapterPosition(0)).contentView.performClick();
            idle(list);
            assertFalse(adapter.isExpanded(lips));
            assertEquals(1, adapter.getItemCount());

            // with no child chosen under it yet, the row opens and the panel's list loads again
            parentIds.remove(60006L);
            ((GroupFilterHolder) list.findViewHolderForAdapterPosition(0)).contentView.performClick();
            idle(list);
            adapter.setFilterContent(presenter.getPrefix(), 2L, makeup, new HashMap<Long, Long>(), parentIds);
            idle(list);
            assertEquals(2, adapter.getItemCount());
        } finally {
            AppStart.stopServer(server);
        }
    }

    static void idle(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
    }

    class Listener implements BaseFilterAdapter.FilterListener {
        public void onEffectLoaded(long panelType, FilterEffect effectItem) { }
        public void onEffectSelected(int position, long panelType, FilterMaterial filterMaterial,
                                     FilterEffect effectItem, long parentId) {
            calls.add("selected " + effectItem.getEffectId());
        }
        public void onEffectEdit(FilterEffect effectItem) { }
        public void onPositionSelected(int position) { }
        public void onPositionUnselected(int position) { }
        public void onItemBound(int i, long currentId, FilterNode filterNode) { }
        public void setLoadingVisible(boolean visible) {
            calls.add("loading " + visible);
        }
    }
}
