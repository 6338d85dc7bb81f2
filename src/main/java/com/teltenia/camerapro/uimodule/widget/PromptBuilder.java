/*
 * Collects menu items and title and negative-button settings into one Bundle and serves as the
 * PromptConfig that opens MenuFragment with it. build() stores the items gathered so far under
 * "menufragment:list", so items added after build only appear once build is called again.
 */
package com.teltenia.camerapro.uimodule.widget;

import android.os.Bundle;

import com.teltenia.camerapro.uimodule.activity.BaseFragment;
import com.teltenia.camerapro.uimodule.prompt.PromptConfig;
import com.teltenia.camerapro.uimodule.widget.MenuFragment.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class PromptBuilder implements PromptConfig {


    Bundle params = new Bundle();
    List<MenuItem> items = new ArrayList<>();

    public void addItem(int itemId, String title) {
        items.add(new MenuItem(itemId, title));
    }

    public void setNegativeButton(String text, boolean bold, int textColor) {
        // These keys and the ones in setTitle, including spellings like
        // "promtfragment:cancel_color" and "prompfragment:title", must match exactly what
        // PromptFragment.onCreateView reads.
        params.putString("promptfragment:negative", text);
        params.putBoolean("promptfragment:cancel_bold", bold);
        params.putInt("promtfragment:cancel_color", textColor);
    }

    public void setTitle(String title, String subtitile) {
        params.putString("prompfragment:title", title);
        params.putString("prompfragment:sub_title", subtitile);
    }

    public PromptConfig build() {
        params.putParcelableArray("menufragment:list", items.toArray(new MenuItem[0]));
        return this;
    }

    @Override
    public Class<? extends BaseFragment> getFragmentClass() {
        return MenuFragment.class;
    }

    @Override
    public Bundle getParams() {
        return params;
    }

}
