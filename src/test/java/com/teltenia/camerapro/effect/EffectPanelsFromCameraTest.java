package com.teltenia.camerapro.effect;

import static com.teltenia.camerapro.CameraScreen.idle;
import static com.teltenia.camerapro.CameraScreen.waitUntil;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.teltenia.camerapro.CameraScreen;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.basic.filter.FilterAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The effect panels as the camera screen's filter, beauty and style buttons open them. */
@RunWith(RobolectricTestRunner.class)
public class EffectPanelsFromCameraTest {
    CameraScreen screen;

    @Before
    public void open() throws Exception {
        screen = new CameraScreen();
    }

    @After
    public void close() throws Exception {
        screen.close();
    }

    BaseEffectFragment press(int button, int container) {
        ((FilterBtnView) screen.camera.getView().findViewById(button)).effectsButton.performClick();
        idle();
        return (BaseEffectFragment) screen.camera.getChildFragmentManager().findFragmentById(container);
    }

    static FilterAdapter.FilterViewHolder row(RecyclerView list, int position) {
        return (FilterAdapter.FilterViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** What the camera's renderer was given (the stand-in keeps it in the base fragment). */
    FilterMaterial[] applied() throws Exception {
        Field field = com.lemon.faceu.plugin.camera.base.CameraBaseFragment.class.getDeclaredField("filterList");
        field.setAccessible(true);
        return (FilterMaterial[]) field.get(screen.camera);
    }

    @Test
    public void filterPanelSelectsDownloadsAndClosesByBack() throws Exception {
        AppContext.getInstance().getFilterStorage().setStatus(10027, 2);
        final BaseEffectFragment panel = press(R.id.btn_filter, R.id.filter_container);
        assertTrue(panel.isFilterShown());
        final RecyclerView list = panel.filterFragment.getView().findViewById(R.id.recyclerview_choose_filter);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        // Warm is not local: taps download it (its icons come too), then give it to the renderer
        waitUntil(() -> {
            row(list, 1).contentLayout.performClick();
            return applied()[5].materialId == 10027;
        });
        assertEquals(3, AppContext.getInstance().getFilterStorage().getEffect(10027).getStatus());
        final TextView name = screen.camera.getView().findViewById(R.id.tv_choose_filter_filter_name);
        waitUntil(() -> "Warm".equals(name.getText().toString()));

        screen.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitUntil(() -> !panel.isFilterShown());
        assertEquals(View.VISIBLE, screen.camera.getView().findViewById(R.id.btn_filter).getVisibility());
    }
}
