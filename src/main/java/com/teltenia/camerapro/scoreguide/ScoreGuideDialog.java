/*
 * A confirm dialog for the store-rating prompt. It uses its own layout and, once created, fills
 * the message and both button labels from string resources; ScoreGuideHelper sets what the buttons
 * do.
 */
package com.teltenia.camerapro.scoreguide;

import android.content.Context;
import android.os.Bundle;

import com.teltenia.camerapro.R;
import com.teltenia.camerapro.uimodule.widget.ConfirmDialog;

public class ScoreGuideDialog extends ConfirmDialog {

    public ScoreGuideDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(context.getResources().getString(R.string.score_guide_dialog_content));
        setCancelText(context.getResources().getString(R.string.score_guide_dialog_cancel));
        setOkText(context.getResources().getString(R.string.score_guide_dialog_to_store));
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_score_guide_confirm_dialog;
    }
}
