package com.lemon.faceu.editor.config;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lemon.faceu.common.core.AppContext;

/**
 * Debug screen: shows whether the sticker config sliders are switched on.
 */
public class StickerConfigActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("pref_show_sticker_config = "
                + AppContext.getInstance().getPreferences().getString("pref_show_sticker_config", "false"));
        setContentView(text);
    }
}
