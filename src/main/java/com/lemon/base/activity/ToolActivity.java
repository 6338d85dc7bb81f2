package com.lemon.base.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.teltenia.camerapro.uimodule.activity.BaseActivity;

/**
 * A plain tool screen: its layout fills the window, then the subclass wires it.
 */
public abstract class ToolActivity extends BaseActivity {

    protected abstract int getLayoutId();

    protected abstract void initContent(ViewGroup contentView);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initContent((ViewGroup) findViewById(android.R.id.content));
    }
}
