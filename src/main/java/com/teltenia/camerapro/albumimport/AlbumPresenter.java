package com.teltenia.camerapro.albumimport;

import com.teltenia.camerapro.R;
import com.teltenia.camerapro.view.TextCheckView;

/**
 * Turns the photo editor's tab taps into the editor's tab states: style, filter, beauty, makeup.
 */
public class AlbumPresenter implements TextCheckView.OnCheckListener {
    private final PreviewStateListener view;

    public AlbumPresenter(PreviewStateListener view) {
        this.view = view;
    }

    @Override
    public void onCheck(int id) {
        if (id == R.id.tv_style) {
            view.onPrepare();
        } else if (id == R.id.tv_filter) {
            view.onStart2();
        } else if (id == R.id.tv_beauty) {
            view.onPause2();
        } else if (id == R.id.tv_makeups) {
            view.onMakeupTabSelected();
        }
    }
}
