/*
 * Abstract base for the camera effect panels. Each subclass gets a high-quality flag read from the
 * app context when it is constructed, a tag name that defaults to "other", and two callback
 * interfaces. The listeners come from the setters or, once view state is restored, from the parent
 * fragment, which then replaces whatever the setters stored.
 */
package com.teltenia.camerapro.effect;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.openglfilter.gpuimage.base.FilterItem;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;

public abstract class EffectFragment extends Fragment {
    /**
     * Read once per instance at construction, so an existing fragment never sees a later change in
     * the app context.
     */
    protected boolean isHighQuality = AppContext.getInstance().isHighQuality();
    public static final String TAG = EffectFragment.class.getSimpleName();
    private String tagName = "other";

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    protected EffectParentListener parentListener;
    protected EffectFilterListener filterListener;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Both casts require the parent fragment to implement both interfaces, or a
        // ClassCastException is thrown. With no parent, both listeners become null, overriding
        // anything set through the setters.
        parentListener = (EffectParentListener) getParentFragment();
        filterListener = (EffectFilterListener) getParentFragment();
        super.onViewStateRestored(savedInstanceState);
    }

    public void setFilterListener(EffectFilterListener filterListener) {
        this.filterListener = filterListener;
    }

    public void setParentListener(EffectParentListener parentListener) {
        this.parentListener = parentListener;
    }

    public interface EffectFilterListener {
        void onFilterChanged(long id);

        void onFilterReset();

        void onFilterSelected(long id, int style, int index);

        void onFilterRemoved(long id);

        void onStickersLoaded(FilterMaterial[] stickerPojos, int curIndex);

        void onLoadingChanged(boolean isLoading);

        boolean hasFilterFocus();

        FilterItem getFilterItem(int style);

        /**
         * A face-shape level of the beauty panel (type: the thin-face type's model).
         */
        void onLevelChanged(long thinFaceType, int type, int level);

        void onReset(long thinFaceType);

        void onSpecialTypeSelected();
    }

    public interface EffectParentListener {
        void onHide();

        void onShow();

        void onEffectReset();

        void onPageChanged(int pageId, boolean recommend);

        void onPause3();

        void onFilterBarDown();
    }

    /**
     * The presenter's showAll calls this on each of its three fragments.
     */
    public abstract void onShow();
}
