/*
 * Shows a refund screen whose count text comes unchanged from the launching intent's
 * extra_meng_dou string extra; the title bar's left button closes it.
 */
package com.teltenia.camerapro.basisplatform.appsetting;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltenia.camerapro.basisplatform.R2;
import com.teltenia.camerapro.uimodule.activity.CommonActivity;
import com.teltenia.camerapro.uimodule.view.MaterialTilteBar;

public class RefundActivity extends CommonActivity {
    @Override
    protected int getLayoutId() {
        return R2.layout.activity_refund;
    }

    @Override
    protected void initContent(final FrameLayout frameContainer, Bundle savedInstanceState) {
        TextView tvMengDou = (TextView) frameContainer.findViewById(R2.id.mendou_count);
        // A missing extra gives null, which setText shows as empty text.
        String mengDou = getIntent().getStringExtra("extra_meng_dou");
        tvMengDou.setText(mengDou);
        ((MaterialTilteBar) frameContainer.findViewById(R2.id.title_bar)).setOnBarClickListener(new MaterialTilteBar.OnBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
    }
}
