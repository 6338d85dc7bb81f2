package com.teltenia.camerapro.camera.controller.main.setting;

import android.view.View;
import android.view.ViewGroup;

import com.teltenia.camerapro.R;

/**
 * The grid and aspect-ratio panel: its button (btn_multi_grid) opens the content, whose children
 * are the grid choices in id order (child i is grid i). Choosing one closes the panel and tells
 * the host the grid status (1: a grid is chosen) and the new grid.
 */
class SettingSubPanel {
    private final ViewGroup content;
    private final View button;
    private final SettingHost host;
    private final SettingRefresher refresher;
    private boolean selected;

    SettingSubPanel(View settingView, SettingHost host, SettingRefresher refresher) {
        this.content = (ViewGroup) settingView;
        this.host = host;
        this.refresher = refresher;
        this.button = settingView.getRootView().findViewById(R.id.btn_multi_grid);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean open = !selected;
                if (open) {
                    // Closes the other setting panel first; this one is still closed then.
                    SettingSubPanel.this.refresher.onSettingsClosed();
                }
                setSelected(open);
                setContentVisibility(open ? View.VISIBLE : View.GONE);
            }
        });
        for (int i = 0; i < content.getChildCount(); i++) {
            final int id = i;
            content.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectGrid(id);
                }
            });
        }
        setContentVisibility(View.GONE);
    }

    void selectGrid(int id) {
        for (int i = 0; i < content.getChildCount(); i++) {
            content.getChildAt(i).setSelected(i == id);
        }
        setSelected(false);
        setContentVisibility(View.GONE);
        host.onGridChanged(1, id);
    }

    void setButtonAlpha(float alpha) {
        button.setAlpha(alpha);
    }

    void setGridVisible(boolean visible) {
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void setSelected(boolean selected) {
        this.selected = selected;
        button.setSelected(selected);
    }

    boolean isSelected() {
        return selected;
    }

    void setContentVisibility(int visibility) {
        content.setVisibility(visibility);
    }

    void setButtonBackground(int resId) {
        button.setBackgroundResource(resId);
    }

    void setButtonEnabled(boolean enabled) {
        button.setEnabled(enabled);
    }
}
