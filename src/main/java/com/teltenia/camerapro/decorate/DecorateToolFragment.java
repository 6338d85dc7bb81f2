package com.teltenia.camerapro.decorate;

import android.view.View;

/**
 * The picture editor's tool layer (text, stickers, doodle) over the captured picture.
 */
public class DecorateToolFragment extends BaseDecorateFragment {

    @Override
    public void initExtraViews(View rootView) {
    }

    @Override
    void setBottomBarVisible(boolean visible) {
        setBottomVisible(visible);
    }

    @Override
    void setDarkTheme(boolean dark) {
    }

    /**
     * Tab 0 is the tool row with no tool on.
     */
    public void switchTab(int tab) {
        if (tab == 0 && toolButtons != null) {
            ButtonRowAnimator.showAllButtons(toolButtons, ButtonRowAnimator.STATE_NONE);
        }
    }
}
