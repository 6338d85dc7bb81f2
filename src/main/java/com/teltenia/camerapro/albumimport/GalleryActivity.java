package com.teltenia.camerapro.albumimport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.teltenia.camerapro.uimodule.activity.CommonActivity;

/**
 * Hosts the photo editor for the picture the gallery passes as "file_path"; a saved picture comes
 * back with RESULT_OK.
 */
public class GalleryActivity extends CommonActivity {
    PhotoEditFragment editor;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initContent(FrameLayout container, Bundle savedInstanceState) {
        Fragment existing = getSupportFragmentManager().findFragmentById(container.getId());
        if (existing instanceof PhotoEditFragment) {
            editor = (PhotoEditFragment) existing;
            editor.setInScreen(true);
            return;
        }
        editor = new PhotoEditFragment();
        // the editor is this screen's content: its prompts show at once instead of being parked
        editor.setInScreen(true);
        Bundle args = new Bundle();
        args.putString("file_path", getIntent().getStringExtra("file_path"));
        editor.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(container.getId(), editor).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (editor != null && editor.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
