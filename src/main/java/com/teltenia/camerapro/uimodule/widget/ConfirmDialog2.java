/*
 * A full-width dialog whose confirm-button text and title can be set before or after it is
 * created. The setters store the text in fields, and onCreate applies any stored value once it has
 * found the views. A click on the inflated root view calls the confirm listener with which set to
 * 0. The key listener decides whether the back key is swallowed.
 */
package com.teltenia.camerapro.uimodule.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.teltenia.camerapro.uimodule.AppResources;

public class ConfirmDialog2 extends Dialog {
    Context context;
    DialogInterface.OnClickListener clickListener = null;
    Button confirmButton;
    TextView titleView;
    private boolean backKeyBlocked;
    String confirmText;
    String titleText;

    public ConfirmDialog2(Context context) {
        super(context, AppResources.StyleRes.custom_dialog3);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates whatever getLayoutId returns, so a subclass layout must still contain the
        // confirm-button and title ids looked up below.
        View v = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(v);

        WindowManager.LayoutParams layoutParams = getWindow()
                .getAttributes();
        // Setting only the width to MATCH_PARENT makes the dialog span the screen width; the
        // height keeps the value from the window attributes.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        confirmButton = (Button) findViewById(AppResources.IdRes.btn_confirm_dialog_ok);
        if (confirmText != null) {
            this.confirmButton.setText(confirmText);
        }

        titleView = (TextView) findViewById(AppResources.IdRes.textview_confirm_dialog_title);
        if (titleText != null) {
            titleView.setText(titleText);
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(ConfirmDialog2.this, 0);
                }
            }
        });

        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // With backKeyBlocked false the back key is consumed, so back cannot dismiss the
                // dialog; with it true every key returns false and falls through to the dialog's
                // default handling.
                if (backKeyBlocked) {
                    return false;
                }

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    public int getLayoutId() {
        return AppResources.LayoutRes.layout_permission_dialog;
    }

    public void setConfirmListener(DialogInterface.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Before onCreate the title view is null, so only the field is set and onCreate applies it
     * later; afterwards the view is also made visible and updated at once.
     */
    public void setTitle(String title) {
        this.titleText = title;
        if (titleView != null) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(titleText);
        }
    }

    public void setConfirmText(String text) {
        this.confirmText = text;
        if (confirmButton != null) {
            this.confirmButton.setText(text);
        }
    }
}
