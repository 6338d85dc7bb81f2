package com.teltenia.camerapro.effect;

import static com.teltenia.camerapro.CameraScreen.idle;
import static com.teltenia.camerapro.CameraScreen.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.app.Dialog;
import android.view.MotionEvent;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.level.FaceModelStore;
import com.lemon.faceu.openglfilter.gpuimage.pifilter.PiFilter;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.teltenia.camerapro.AppStart;
import com.teltenia.camerapro.CameraScreen;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.stubserver.StubServer;
import com.teltenia.camerapro.basic.filter.FilterAdapter;
import com.teltenia.camerapro.basic.filter.beautyfilter.BeautyPanelLayout;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.BeautyDataHelper;
import com.teltenia.camerapro.basic.filter.beautyfilter.holder.GroupFilterHolder;
import com.teltenia.camerapro.basic.filter.settings.FilterSettingsAdapter;
import com.teltenia.camerapro.basic.filter.settings.FilterListAdapter;
import com.teltenia.camerapro.basic.filter.settings.StartCountState;
import com.teltenia.camerapro.uimodule.view.FaceModeLevelAdjustBar;
import com.ss.android.tea.common.applog.AppLog;
import com.lm.fucamera.display.FuCameraCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        screen.camera.getView().findViewById(button).findViewById(R.id.btn_switch_face).performClick();
        idle();
        return (BaseEffectFragment) screen.camera.getChildFragmentManager().findFragmentById(container);
    }

    static FilterAdapter.FilterViewHolder row(RecyclerView list, int position) {
        return (FilterAdapter.FilterViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** A field of the camera's base (the renderer stand-in and the root view are kept there). */
    Object camera(String name) throws Exception {
        Field field = com.lemon.faceu.plugin.camera.base.CameraBaseFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen.camera);
    }

    FilterMaterial[] applied() throws Exception {
        return (FilterMaterial[]) camera("filterList");
    }

    FuCameraCore core() throws Exception {
        return (FuCameraCore) camera("cameraHandle");
    }

    static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void filterPanelSelectsDownloadsLevelsAndCloses() throws Exception {
        AppContext.getInstance().getFilterStorage().setStatus(10027, 2);
        final BaseEffectFragment panel = press(R.id.btn_filter, R.id.filter_container);
        assertTrue(panel.isFilterShown());
        final RecyclerView list = panel.filterFragment.getView().findViewById(R.id.recyclerview_choose_filter);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        // Warm is not local: taps download it (its icons come too), then give it to the renderer
        waitUntil(() -> {
            row(list, 1).contentLayout.performClick();
            return applied().length > 5 && applied()[5].materialId == 10027;
        });
        assertEquals(3, AppContext.getInstance().getFilterStorage().getEffect(10027).getStatus());
        final TextView name = screen.camera.getView().findViewById(R.id.tv_choose_filter_filter_name);
        waitUntil(() -> "Warm".equals(name.getText().toString()));

        // a tap on the chosen filter brings its level bar: the level set there, the first time
        // the panel is open, is kept for the filter and reaches the renderer's filter
        row(list, 1).contentLayout.performClick();
        idle();
        FaceModeLevelAdjustBar bar = panel.filterFragment.getView().findViewById(R.id.lv_face_model_adjustor_bar);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 4f);
        int level = FaceModelStore.getInstance().get("10027", -1);
        assertTrue(level > 0 && level < 50);
        assertEquals(level, screen.camera.getFilterItem(5).getLevel(5));

        screen.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitUntil(() -> !panel.isFilterShown());
        assertEquals(View.VISIBLE, screen.camera.getView().findViewById(R.id.btn_filter).getVisibility());

        // opened again, its fold button puts it away
        CameraScreen.settle();
        press(R.id.btn_filter, R.id.filter_container);
        assertTrue(panel.isFilterShown());
        panel.filterFragment.getView().findViewById(R.id.btn_panel_down).performClick();
        waitUntil(() -> !panel.isFilterShown());
    }

    @Test
    public void beautyPanelTabsLevelResetAndCompare() throws Exception {
        BaseEffectFragment panel = press(R.id.btn_beauty, R.id.beauty_container);
        View root = panel.filterFragment.getView();
        final RecyclerView tabs = root.findViewById(R.id.recyclerview_choose_type_bar);
        final BeautyPanelLayout lists = root.findViewById(R.id.pl_panel);
        waitUntil(() -> tabs.getAdapter().getItemCount() == 2 && lists.getBeautyRv().getAdapter().getItemCount() == 2);

        // the makeup tab shows its list, the beauty tab brings the first one back
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(View.VISIBLE, lists.getMakeupsRv().getVisibility());
        // the Lips row, once its makeup's package is open, is chosen: it opens on its child and
        // the makeup reaches the renderer
        final RecyclerView makeups = lists.getMakeupsRv();
        final GroupFilterHolder lips = (GroupFilterHolder) makeups.findViewHolderForAdapterPosition(0);
        waitUntil(() -> lips.imageView.getTag(R.id.filter_data_key) != null);
        lips.contentView.performClick();
        idle();
        assertEquals(5, makeups.getAdapter().getItemCount());
        assertEquals(60006, applied()[6].materialId);
        tabs.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(View.VISIBLE, lists.getBeautyRv().getVisibility());

        // Smooth, once its package is open, is chosen and its level set by a tap on the bar: the
        // level is kept for its type and reaches the renderer's filter
        final GroupFilterHolder smooth = (GroupFilterHolder) lists.getBeautyRv().findViewHolderForAdapterPosition(0);
        waitUntil(() -> smooth.imageView.getTag(R.id.filter_data_key) != null && applied()[5] != null);
        FilterMaterial filter = applied()[5];
        smooth.contentView.performClick();
        idle();
        assertSame("the applied filter stays", filter, applied()[5]);
        FaceModeLevelAdjustBar bar = root.findViewById(R.id.lv_face_model_adjustor_bar);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 4f);
        idle();
        int level = AppContext.getInstance().getPreferences().getInt(BeautyDataHelper.KEY_LEVEL + 3, -1);
        assertTrue(level > 0 && level < 50);
        assertEquals(level, screen.camera.getFilterItem(3).getLevel(3));

        // reset asks first; yes sets the levels back
        root.findViewById(R.id.tv_face_adjust_reset).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_confirm_dialog_ok).performClick();
        idle();
        assertFalse(dialog.isShowing());

        // holding the compare button shows the picture without effects
        View original = root.findViewById(R.id.ib_original);
        touch(original, MotionEvent.ACTION_DOWN, 1);
        assertFalse(core().effectsEnabled);
        touch(original, MotionEvent.ACTION_UP, 1);
        assertTrue(core().effectsEnabled);
    }

    @Test
    public void stylePanelListsBuiltInAndDownloadedStylesAndKeepsALevel() throws Exception {
        BaseEffectFragment panel = press(R.id.btn_style, R.id.style_container);
        View root = panel.filterFragment.getView();
        final RecyclerView list = root.findViewById(R.id.recyclerview_choose_filter);
        final FilterListAdapter adapter = (FilterListAdapter) list.getAdapter();
        waitUntil(() -> adapter.getItemCount() > 2);
        assertEquals(5000000L, adapter.getFilterItems().get(0).getId());
        assertEquals(500001L, adapter.getFilterItems().get(1).getId());
        assertEquals("the built-in style is listed once", 3, adapter.getItemCount());

        // the original is chosen, then a downloaded style reaches the renderer
        ((FilterAdapter.FilterViewHolder) list.findViewHolderForAdapterPosition(0)).iconView.performClick();
        assertEquals("5000000", AppContext.getInstance().getPreferences().getString("user_style_select_id", ""));
        waitUntil(() -> {
            row(list, adapter.getItemCount() - 1).contentLayout.performClick();
            return (long) camera("appliedFilterId") == 500002L;
        });
        // the renderer's style filter takes the level kept for the style
        assertEquals(new FilterSettingsAdapter().get("500002", 70), ((PiFilter) camera("styleFilter")).getLevel(500002));
        FaceModeLevelAdjustBar bar = root.findViewById(R.id.lv_face_model_adjustor_bar);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 4f);
        int level = new FilterSettingsAdapter().get("500002", 70);
        assertTrue(level > 0 && level < 50);
        assertEquals("the applied style takes the level", level, ((PiFilter) camera("styleFilter")).getLevel(500002));
    }

    @Test
    public void beautyPanelOffersARetryWhenTheCatalogueFailed() throws Exception {
        screen.close();
        AppContext.getInstance().getPreferences().setString("filter_catalogue", "");
        screen = new CameraScreen(false);
        BaseEffectFragment panel = press(R.id.btn_beauty, R.id.beauty_container);
        final BeautyPanelLayout lists = panel.filterFragment.getView().findViewById(R.id.pl_panel);
        final View retry = lists.getChildAt(3); // the retry text, over the lists and the spinner
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);

        StubServer server = AppStart.startServer();
        try {
            retry.performClick();
            waitUntil(() -> lists.getBeautyRv().getVisibility() == View.VISIBLE
                    && lists.getBeautyRv().getAdapter().getItemCount() == 2);
        } finally {
            server.stop();
        }
    }

    @Test
    public void makeupsAreLockedWhileAStyleIsOn() throws Exception {
        View root = press(R.id.btn_style, R.id.style_container).filterFragment.getView();
        final RecyclerView list = root.findViewById(R.id.recyclerview_choose_filter);
        waitUntil(() -> list.getAdapter().getItemCount() > 2);
        waitUntil(() -> {
            row(list, list.getAdapter().getItemCount() - 1).contentLayout.performClick();
            return (long) camera("appliedFilterId") == 500002L;
        });
        screen.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        CameraScreen.settle();

        root = press(R.id.btn_beauty, R.id.beauty_container).filterFragment.getView();
        final RecyclerView tabs = root.findViewById(R.id.recyclerview_choose_type_bar);
        waitUntil(() -> tabs.getAdapter().getItemCount() == 2);
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.tip_beautymakeups_disable).getVisibility());
        assertNotEquals(View.VISIBLE, root.findViewById(R.id.lv_face_model_adjustor_bar).getVisibility());
    }

    @Test
    public void stylePanelOpensByItselfOnTheSecondLaunch() throws Exception {
        screen.close();
        AppContext.getInstance().getPreferences().setInt("key_start_count", 2);
        StartCountState.getInstance().recordStartCount();
        screen = new CameraScreen();
        idle();
        assertTrue(((BaseEffectFragment) screen.camera.getChildFragmentManager().findFragmentById(R.id.style_container)).isFilterShown());
    }

    @Test
    public void aTapClosesTheOpenPanelAndTheClickIsLogged() throws Exception {
        int before = AppLog.getEvents().size();
        BaseEffectFragment panel = press(R.id.btn_filter, R.id.filter_container);
        assertTrue(panel.isFilterShown());
        assertEquals("click_special_effect_filter_option", AppLog.getEvents().get(before).get("event"));

        View view = (View) camera("mRootView");
        View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
        listener.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        listener.onTouch(view, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0));
        waitUntil(() -> !panel.isFilterShown());
    }
}
