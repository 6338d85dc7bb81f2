package com.teltenia.camerapro.activity.open;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.util.FileUtil;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.uimodule.activity.CommonActivity;
import com.teltenia.camerapro.uimodule.view.MaterialTilteBar;

import java.io.File;

/**
 * The settings' save location: shows the folder the app saves pictures and videos in and keeps a
 * new one in the setting the app's save paths read.
 */
public class ConfigGalleryPathActivity extends CommonActivity {
    EditText pathView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_config_gallery_path;
    }

    @Override
    protected void initContent(FrameLayout frameContainer, Bundle savedInstanceState) {
        MaterialTilteBar titleBar = (MaterialTilteBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.setting_media_save));
        titleBar.setOnBarClickListener(new MaterialTilteBar.OnBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
        pathView = (EditText) findViewById(R.id.et_media_save_path);
        pathView.setText(FileUtil.getMediaSaveDir());
        findViewById(R.id.btn_media_save_path).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File folder = new File(pathView.getText().toString().trim());
                // A folder that cannot be made keeps the one set before.
                if (!folder.isDirectory() && !folder.mkdirs()) {
                    Toast.makeText(ConfigGalleryPathActivity.this, R.string.setting_media_save_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                AppContext.getInstance().getPreferences().setString(FileUtil.KEY_MEDIA_SAVE_DIR, folder.getPath());
                AppContext.getInstance().getPreferences().flush();
                finish();
            }
        });
    }
}
