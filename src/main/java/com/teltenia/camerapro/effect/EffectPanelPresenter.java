/*
 * Coordinates three effect panels (filter, beauty and style), each a fragment in its own container
 * inside the root view, together with their toggle buttons. init must run first: it creates the
 * shared FilterPresenter2, wires the outer listener into it, and looks up the containers, the
 * camera background and the buttons. attachFragments or ensureFragments then reuse or add the
 * fragments and push listeners, the camera ratio and the background's bottom height into them.
 * Later calls fan out to whichever fragments exist, and several act only when all three do.
 */
package com.teltenia.camerapro.effect;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.openglfilter.gpuimage.pifilter.PiFilter;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.basic.filter.BaseFilterFragment;
import com.teltenia.camerapro.basic.filter.FilterPresenter2;
import com.teltenia.camerapro.basic.filter.FilterStateSource;
import com.teltenia.camerapro.basic.filter.beautyfilter.BeautyFilterFragment;
import com.teltenia.camerapro.basic.filter.looks.LooksFilterFragment;
import com.teltenia.camerapro.basic.filter.settings.BasicFilterProcessor;
import com.teltenia.camerapro.beauty.BeautyBtnView;
import com.teltenia.camerapro.beauty.BeautyFragment;
import com.teltenia.camerapro.style.StyleBtnView;
import com.teltenia.camerapro.style.StyleButtonFragment;
import com.teltenia.camerapro.view.CameraBgView;

/**
 * FilterStateSource is served by isFilterEnabled, which reports whether the style panel is shown.
 */
public class EffectPanelPresenter implements FilterStateSource {

    protected FrameLayout filterContainer;
    protected FrameLayout beautyContainer;
    protected FrameLayout styleContainer;

    /**
     * Created in init and handed to every newly created fragment as its effect listener, so all
     * three panels report through this one object, which in turn calls the listener given to the
     * constructor.
     */
    private FilterPresenter2 filterManager;

    private FilterEffectFragment filterFragment;
    private BeautyFragment beautyFragment;
    private StyleButtonFragment styleFragment;

    private StyleBtnView styleBtn;
    private BeautyBtnView beautyBtn;
    private FilterBtnView filterBtn;

    /**
     * Pending clickable state. disableButtons and enableButtons record it only when some button is
     * still missing, and bindButtons applies it.
     */
    private boolean btnClickable = true;
    private CameraBgView cameraBg;
    EffectFragment.EffectFilterListener listener;

    /**
     * Only stores the root view and the listener. No views are looked up until init, so any method
     * that touches cameraBg or the containers needs init to have run.
     */
    public EffectPanelPresenter(View view, EffectFragment.EffectFilterListener listener) {
        rootView = view;
        this.listener = listener;
    }

    private View rootView;

    public void init() {
        // Must come before initView and the attach methods, which hand this object to new
        // fragments.
        filterManager = new FilterPresenter2();
        filterManager.setEffectListener(listener);
        filterManager.load(AppContext.getInstance().getContext(), true);
        initView();
    }

    private void initView() {
        filterContainer = (FrameLayout) rootView.findViewById(R.id.filter_container);
        beautyContainer = (FrameLayout) rootView.findViewById(R.id.beauty_container);
        styleContainer = (FrameLayout) rootView.findViewById(R.id.style_container);
        cameraBg = (CameraBgView) rootView.findViewById(R.id.view_camera_bg);

        filterBtn = (FilterBtnView) rootView.findViewById(R.id.btn_filter);
        beautyBtn = (BeautyBtnView) rootView.findViewById(R.id.btn_beauty);
        styleBtn = (StyleBtnView) rootView.findViewById(R.id.btn_style);
        // A lookup yields null when the layout lacks the id, and setBarsVisible then changes
        // nothing.
        setBarsVisible(true);
    }

    /**
     * Attaches in the order filter, beauty, style. attachFilterBar ends with updateCameraRatio,
     * which also updates beauty and style if they already exist from an earlier attach.
     */
    public void attachFragments(FragmentManager supportFragmentManager, boolean z, EffectFragment.EffectFilterListener effectFilterListener, EffectFragment.EffectParentListener effectParentListener, int i) {
        attachFilterBar(supportFragmentManager, z, effectFilterListener, effectParentListener, i);
        attachBeautyBar(supportFragmentManager, z, effectFilterListener, effectParentListener, i);
        attachStyleBar(supportFragmentManager, z, effectFilterListener, effectParentListener, i);
    }

    /**
     * All or nothing: if any of the three buttons is null, none of them changes, so the buttons
     * are never left partly shown.
     */
    private void setBarsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (filterBtn != null && beautyBtn != null && styleBtn != null) {
            filterBtn.setVisibility(visibility);
            beautyBtn.setVisibility(visibility);
            styleBtn.setVisibility(visibility);
        }
    }

    private void attachFilterBar(FragmentManager supportFragmentManager, boolean z, EffectFragment.EffectFilterListener effectFilterListener, EffectFragment.EffectParentListener effectParentListener, int i) {
        // Reuses a fragment the FragmentManager already holds in the container, for example one it
        // recreated after a configuration change. Only when none is found is a new one created and
        // given the presenter and cameraBg's current ratio.
        filterFragment = (FilterEffectFragment) supportFragmentManager.findFragmentById(R.id.filter_container);
        if (filterFragment == null) {
            filterFragment = new FilterEffectFragment();
            filterFragment.setEffectListener(filterManager);
            filterFragment.setCameraRatio(cameraBg.getCurCameraRatio());
            FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
            beginTransaction.add(R.id.filter_container, filterFragment);
            // commitAllowingStateLoss lets the add go through even after the host has saved its
            // state, at the cost of losing it if that state is restored. The commit is scheduled,
            // not run at once.
            beginTransaction.commitAllowingStateLoss();
        }
        // These are set on both new and reused fragments, so a reused one is rewired to the
        // current listeners, this presenter and the filter button.
        filterFragment.setFilterListener(effectFilterListener);
        filterFragment.setParentListener(effectParentListener);
        filterFragment.setExternalListener(this);
        filterFragment.setEffectButton(filterBtn);
        // Pushes the bottom height into the filter fragment. updateCameraRatio then pushes height
        // and ratio into every existing fragment, so the filter fragment gets the height twice.
        setFilterIndex(1);
        updateCameraRatio(i);
    }

    /**
     * Type 1 targets the filter fragment, 2 the beauty fragment and 3 the style fragment. Each
     * receives cameraBg's target rect bottom height, and a missing fragment is skipped silently.
     * Any other type throws; for example, setFilterIndex(4) raises IllegalArgumentException.
     */
    public void setFilterIndex(int type) {
        switch (type) {
            // 滤镜
            case 1:
                if (null != filterFragment)
                    filterFragment.setFilterIndex(cameraBg.getTargetRectBottomHeight());
                break;
            // 美颜
            case 2:
                if (null != beautyFragment) {
                    beautyFragment.setFilterIndex(cameraBg.getTargetRectBottomHeight());
                }
                break;
            case 3:
                if (null != styleFragment) {
                    styleFragment.setFilterIndex(cameraBg.getTargetRectBottomHeight());
                }
                break;
            default:
                throw new IllegalArgumentException("type" + type + "is not support");
        }
    }

    private void attachBeautyBar(FragmentManager supportFragmentManager, boolean z, EffectFragment.EffectFilterListener effectFilterListener, EffectFragment.EffectParentListener effectParentListener, int i) {
        beautyFragment = (BeautyFragment) supportFragmentManager.findFragmentById(R.id.beauty_container);
        if (beautyFragment == null) {
            beautyFragment = new BeautyFragment();
            beautyFragment.setEffectListener(filterManager);
            beautyFragment.setCameraRatio(cameraBg.getCurCameraRatio());
            FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
            beginTransaction.add(R.id.beauty_container, beautyFragment);
            beginTransaction.commitAllowingStateLoss();
        }
        beautyFragment.setFilterListener(effectFilterListener);
        beautyFragment.setParentListener(effectParentListener);
        beautyFragment.setFilterIndex(cameraBg.getTargetRectBottomHeight());
        // The caller's ratio overrides the one from cameraBg that a new fragment received at
        // creation, matching what updateCameraRatio does for the filter bar.
        beautyFragment.setCameraRatio(i);
        beautyFragment.setEffectButton(beautyBtn);
    }

    /**
     * Same reuse-or-add steps as attachBeautyBar, applied to the style container and style button.
     */
    private void attachStyleBar(FragmentManager supportFragmentManager, boolean z, EffectFragment.EffectFilterListener effectFilterListener, EffectFragment.EffectParentListener effectParentListener, int i) {
        styleFragment = (StyleButtonFragment) supportFragmentManager.findFragmentById(R.id.style_container);
        if (styleFragment == null) {
            styleFragment = new StyleButtonFragment();
            styleFragment.setEffectListener(filterManager);
            styleFragment.setCameraRatio(cameraBg.getCurCameraRatio());
            FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
            beginTransaction.add(R.id.style_container, styleFragment);
            beginTransaction.commitAllowingStateLoss();
        }
        styleFragment.setFilterListener(effectFilterListener);
        styleFragment.setParentListener(effectParentListener);
        styleFragment.setFilterIndex(cameraBg.getTargetRectBottomHeight());
        styleFragment.setCameraRatio(i);
        styleFragment.setEffectButton(styleBtn);
    }

    /**
     * Acts only when all three fragments exist, and pauses each one only while its panel is shown.
     */
    public void pauseAll() {
        if (null != beautyFragment && null != filterFragment && null != styleFragment) {
            if (beautyFragment.isFilterShown()) beautyFragment.pauseAll();
            if (filterFragment.isFilterShown()) filterFragment.pauseAll();
            if (styleFragment.isFilterShown()) styleFragment.pauseAll();
        }
    }

    /**
     * Does nothing, buttons included, unless all three fragments exist.
     */
    public void hideAll() {
        if (null != beautyFragment && null != filterFragment && null != styleFragment) {
            beautyFragment.hideAll();
            filterFragment.hideAll();
            styleFragment.hideAll();
            setBarsVisible(false);
        }
    }

    /**
     * Counterpart of hideAll under the same all-three condition: calls each fragment's onShow,
     * then shows the buttons.
     */
    public void showAll() {
        if (null != beautyFragment && null != filterFragment && null != styleFragment) {
            beautyFragment.onShow();
            filterFragment.onShow();
            styleFragment.onShow();
            setBarsVisible(true);
        }
    }

    public void dismissBeautyBar() {
        if (null != beautyFragment) beautyFragment.showFilterBar(false);
    }

    public void dismissFilterBar() {
        if (null != filterFragment) filterFragment.showFilterBar(false);
    }

    /**
     * Unlike the dismiss methods, this can also open the bar; onStickerSelected uses it to open
     * the style bar.
     */
    public void setStyleBarShown(boolean b) {
        if (null != styleFragment) {
            styleFragment.showFilterBar(b);
        }
    }

    /**
     * Reaches into the style fragment's inner filterFragment and casts it to BasicFilterProcessor,
     * so that inner fragment must implement it or a ClassCastException follows. Nothing happens if
     * either one is null.
     */
    public void applyFilter(PiFilter tempFilter, long id) {
        if (null != styleFragment
                && null != styleFragment.filterFragment) {
            BasicFilterProcessor filter
                    = (BasicFilterProcessor) styleFragment.filterFragment;
            filter.applyFilter(tempFilter, id);
        }
    }

    public void onStart() {

    }

    /**
     * A single shown panel makes this true; a missing fragment counts as closed.
     */
    public boolean isAnyBarShown() {
        return (filterFragment != null && filterFragment.isFilterShown())
                || (beautyFragment != null && beautyFragment.isFilterShown())
                || (styleFragment != null && styleFragment.isFilterShown());
    }

    public void hideBars() {
        setBarsVisible(false);
    }

    public void setBarsAlpha(float f) {
        if (beautyBtn != null) beautyBtn.setAlpha(f);
        if (filterBtn != null) filterBtn.setAlpha(f);
        if (styleBtn != null) styleBtn.setAlpha(f);
    }

    /**
     * The buttons are shown only when no panel is open. For example, an open beauty panel makes b2
     * true and hides all three buttons.
     */
    public void refreshBarsVisibility() {
        boolean b1 = filterFragment != null && filterFragment.isFilterShown();
        boolean b2 = beautyFragment != null && beautyFragment.isFilterShown();
        boolean b3 = styleFragment != null && styleFragment.isFilterShown();
        // Only two buttons are checked here, but setBarsVisible still changes nothing unless the
        // style button also exists.
        if (filterBtn != null && beautyBtn != null) {
            if (!(b1 || b2 || b3)) {
                setBarsVisible(true);
            } else {
                setBarsVisible(false);
            }
        }
    }

    // 相机压缩比例变化
    public void updateCameraRatio(int ratio) {
        // Every existing fragment gets the same bottom height from cameraBg and the new ratio.
        // Fragments not yet attached receive them later from their attach method.
        if (beautyFragment != null) {
            beautyFragment.setFilterIndex(cameraBg.getTargetRectBottomHeight());
            beautyFragment.setCameraRatio(ratio);
        }
        if (null != filterFragment) {
            filterFragment.setFilterIndex(cameraBg.getTargetRectBottomHeight());
            filterFragment.setCameraRatio(ratio);
        }
        if (null != styleFragment) {
            styleFragment.setFilterIndex(cameraBg.getTargetRectBottomHeight());
            styleFragment.setCameraRatio(ratio);
        }
    }

    /**
     * Writes the four flags only when all three fragments exist; otherwise the bundle comes back
     * unchanged. The key effect_bar_show holds the beauty panel's shown state.
     */
    public Bundle saveState(Bundle outState) {
        if (null != filterFragment && null != beautyFragment && null != styleFragment) {
            // 保存显示状态
            outState.putBoolean("filter_bar_show", filterFragment.isFilterShown());
            outState.putBoolean("effect_bar_show", beautyFragment.isFilterShown());
            outState.putBoolean("effect_tip_show", beautyFragment.shouldShowTips());
            outState.putBoolean("style_tip_show", styleFragment.shouldShowTips());
        }
        return outState;
    }

    /**
     * When all three buttons exist, they are disabled at once and btnClickable is left as it was.
     * Otherwise only the flag changes, for bindButtons to apply later.
     */
    public void disableButtons() {
        if (filterBtn != null && beautyBtn != null && styleBtn != null) {
            filterBtn.setBtnClickable(false);
            beautyBtn.setBtnClickable(false);
            styleBtn.setBtnClickable(false);
        } else btnClickable = false;
    }

    public void enableButtons() {
        if (filterBtn != null && beautyBtn != null && styleBtn != null) {
            filterBtn.setBtnClickable(true);
            beautyBtn.setBtnClickable(true);
            styleBtn.setBtnClickable(true);
        } else {
            btnClickable = true;
        }
    }

    /**
     * Returns null, not an empty array, when the filter fragment is missing.
     */
    public FilterMaterial[] getStickers() {
        return filterFragment != null ? filterFragment.getFilterItems() : null;
    }

    /**
     * Acts only when all three fragments exist and at least one panel is shown. Each shown panel
     * then animates out and true is returned, so a caller can tell whether the call closed
     * something. The casts require the inner filter and beauty fragments to be a
     * LooksFilterFragment and a BeautyFilterFragment.
     */
    public boolean resetFilters(boolean b) {
        // 关闭所有栏位
        if (null != filterFragment && null != beautyFragment
                && null != styleFragment
                && (filterFragment.isFilterShown() || beautyFragment.isFilterShown()
                || styleFragment.isFilterShown())) {
            LooksFilterFragment lFragment = (LooksFilterFragment) filterFragment.getFilterFragment();
            if (lFragment != null) {
                if (filterFragment.isFilterShown()) lFragment.animatePanelOut();
            }
            BeautyFilterFragment bFragment = (BeautyFilterFragment) beautyFragment.getFilterFragment();
            if (beautyFragment.isFilterShown() && bFragment != null) {
                bFragment.animatePanelOut();
            }
            BaseFilterFragment sFragment = styleFragment.getFilterFragment();
            if (sFragment != null) {
                if (styleFragment.isFilterShown()) sFragment.animatePanelOut();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true whatever the panel state.
     */
    public boolean canGoBack() {
        return true;
    }

    /**
     * Same condition and return value as resetFilters, but open panels are hidden at once with
     * hidePanel instead of animating out.
     */
    public boolean clearFilterParams() {
        if (null != filterFragment && null != beautyFragment
                && null != styleFragment
                && (filterFragment.isFilterShown() || beautyFragment.isFilterShown()
                || styleFragment.isFilterShown())) {

            LooksFilterFragment lFragment = (LooksFilterFragment) filterFragment.getFilterFragment();
            BeautyFilterFragment bFragment = (BeautyFilterFragment) beautyFragment.getFilterFragment();
            BaseFilterFragment sFragment = styleFragment.getFilterFragment();

            if (lFragment != null) {
                if (filterFragment.isFilterShown()) {
                    lFragment.hidePanel();
                }
            }

            if (bFragment != null) {
                if (beautyFragment.isFilterShown()) {
                    bFragment.hidePanel();
                }
            }

            if (sFragment != null) {
                if (styleFragment.isFilterShown()) {
                    sFragment.hidePanel();
                }
            }

            return true;
        }
        return false;
    }

    public boolean isFilterBarShown() {
        return filterFragment != null && filterFragment.isFilterShown();
    }

    public boolean isBeautyBarShown() {
        return beautyFragment != null && beautyFragment.isFilterShown()
                && styleFragment != null;
    }

    /**
     * Reports the style panel's shown state to FilterStateSource callers.
     */
    @Override
    public boolean isFilterEnabled() {
        return styleFragment != null && styleFragment.isFilterShown()
                && styleFragment != null;
    }

    /**
     * onPause detaches each existing fragment's events, and onResume refreshes each one's state.
     */
    public void onPause() {
        if (beautyFragment != null) beautyFragment.detachEvents();
        if (filterFragment != null) filterFragment.detachEvents();
        if (styleFragment != null) styleFragment.detachEvents();
    }

    public void onResume() {
        if (beautyFragment != null) beautyFragment.refreshState();
        if (filterFragment != null) filterFragment.refreshState();
        if (styleFragment != null) styleFragment.refreshState();
    }

    /**
     * The casts assume the containers sit in a RelativeLayout. Before init, these getters throw
     * NullPointerException because the containers are still unset.
     */
    public RelativeLayout.LayoutParams getFilterParams() {
        return (RelativeLayout.LayoutParams) filterContainer.getLayoutParams();
    }

    public RelativeLayout.LayoutParams getBeautyParams() {
        return (RelativeLayout.LayoutParams) beautyContainer.getLayoutParams();
    }

    public RelativeLayout.LayoutParams getStyleParams() {
        return (RelativeLayout.LayoutParams) styleContainer.getLayoutParams();
    }


    /**
     * The parameters come in the order filter, beauty, style, matching the three getters, whatever
     * order they are applied in.
     */
    public void setContainerParams(RelativeLayout.LayoutParams layoutParams,
                                   RelativeLayout.LayoutParams layoutParams2, RelativeLayout.LayoutParams layoutParams3) {
        beautyContainer.setLayoutParams(layoutParams2);
        filterContainer.setLayoutParams(layoutParams);
        styleContainer.setLayoutParams(layoutParams3);
    }

    /**
     * Only the filter and style panels receive tips; the beauty fragment is left alone here and in
     * hideTips.
     */
    public void showTips() {
        if (filterFragment != null && filterFragment.getFilterFragment() != null) {
            filterFragment.getFilterFragment().onFilterApplied();
        }
        if (styleFragment != null && styleFragment.getFilterFragment() != null) {
            styleFragment.getFilterFragment().onFilterApplied();
        }
    }

    public void hideTips() {
        if (filterFragment != null && filterFragment.getFilterFragment() != null) {
            filterFragment.getFilterFragment().onFilterCleared();
        }
        if (styleFragment != null && styleFragment.getFilterFragment() != null) {
            styleFragment.getFilterFragment().onFilterCleared();
        }
    }

    /**
     * Attaches only the fragments still missing, in the order beauty, filter, style, and refreshes
     * a newly attached one only when init is true. attachFilterBar calls updateCameraRatio, so a
     * beauty fragment attached just before it gets its height and ratio set twice.
     */
    public void ensureFragments(boolean init, FragmentManager supportFragmentManager, boolean z, EffectFragment.EffectFilterListener filterListener, EffectFragment.EffectParentListener parentListener, int ratio) {
        if (beautyFragment == null) {
            attachBeautyBar(supportFragmentManager, z, filterListener, parentListener, ratio);
            // init fragment
            if (beautyFragment != null && init) {
                beautyFragment.refreshState();
            }
        }
        if (filterFragment == null) {
            attachFilterBar(supportFragmentManager, z, filterListener, parentListener, ratio);
            // init fragment
            if (filterFragment != null && init) {
                filterFragment.refreshState();
            }
        }
        // style fragment
        if (styleFragment == null) {
            attachStyleBar(supportFragmentManager, z, filterListener, parentListener, ratio);
            // init fragment
            if (styleFragment != null && init) {
                styleFragment.refreshState();
            }
        }
    }

    public void refreshFilterBar() {
        if (filterFragment != null) filterFragment.ensureFilterFragment();
    }

    /**
     * Replaces the buttons found in initView with each fragment's own button view and applies the
     * pending btnClickable. A missing fragment leaves its old button field in place.
     */
    public void bindButtons() {
        if (beautyFragment != null) {
            beautyBtn = beautyFragment.getBeautyBtnView();
            beautyBtn.setBtnClickable(btnClickable);
        }
        if (filterFragment != null) {
            filterBtn = filterFragment.getFilterBtnView();
            filterBtn.setBtnClickable(btnClickable);
        }
        if (styleFragment != null) {
            styleBtn = styleFragment.getStyleBtnView();
            styleBtn.setBtnClickable(btnClickable);
        }
    }

    /**
     * Unlike setBarsVisible, each button is changed on its own, so a missing button does not block
     * the others, and any View visibility value can be passed.
     */
    public void setButtonsVisibility(int visibility) {
        if (beautyBtn != null) beautyBtn.setVisibility(visibility);
        if (filterBtn != null) filterBtn.setVisibility(visibility);
        if (styleBtn != null) styleBtn.setVisibility(visibility);
    }

    public void setTagName(String tagName) {
        if (filterFragment != null) filterFragment.setTagName(tagName);
        if (beautyFragment != null) beautyFragment.setTagName(tagName);
        if (styleFragment != null) styleFragment.setTagName(tagName);
    }

    /**
     * Mode 0 passes true (hide) to every existing fragment; any other value, such as 1 or -1,
     * passes false.
     */
    public void setTipMode(int mode) {
        boolean hide = mode == 0;
        if (beautyFragment != null) beautyFragment.updateEffectButtonTheme(hide);
        if (filterFragment != null) filterFragment.updateEffectButtonTheme(hide);
        if (styleFragment != null) styleFragment.updateEffectButtonTheme(hide);
    }

    /**
     * Reports only whether the fragment has been created, not whether its panel is shown. Types
     * other than 1 to 3 throw.
     */
    public boolean isPanelHidden(int effectBtnType) {
        switch (effectBtnType) {
            case 1:
                return filterFragment == null;
            case 2:
                return beautyFragment == null;
            case 3:
                return styleFragment == null;
            default: {
                throw new IllegalArgumentException(
                        "type " + effectBtnType + " is not support!");
            }
        }
    }

    /**
     * args must be non-null, and stickerName stays empty when the key is absent. Only the tag
     * "style" has any effect, and calling equals on the literal keeps a null tagName from
     * throwing.
     */
    public void onStickerSelected(String tagName, Bundle args) {
        String stickerName = "";
        if (args.containsKey("sticker_name"))
            stickerName = args.getString("sticker_name");

        if ("style".equals(tagName)) {
            setStyleBarShown(true);
            if (styleFragment != null) styleFragment.setTitle(stickerName);
        }
    }
}
