/*
 * A full-width confirmation dialog with a title, a message, an OK button and an optional cancel
 * button, whose texts and listeners can be set before or after it is shown. Setters store values
 * in fields. onCreate inflates the layout, finds the views and applies whatever was stored. Text
 * setters called after that also write straight into the existing view. Button clicks go to the
 * DialogInterface listeners with which set to 0 for OK and 1 for cancel, and the shown click code
 * never dismisses the dialog itself.
 */
package com.teltenia.camerapro.uimodule.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.uimodule.AppResources;

public class ConfirmDialog extends Dialog {

	Button okButton,cancelButton;
	TextView titleView,contentView;

	/**
	 * okText starts non-empty, so the str_ok fallback in onCreate applies only after setOkText was
	 * given null or empty. cancelText starts null and falls back to str_cancel unless it was set.
	 */
	String
			title,
			content,
			okText = "确定",
			cancelText;


	/**
	 * Read only in onCreate to show or remove the cancel button, so changing it after creation
	 * does not affect the view.
	 */
	boolean
			cancelVisible = true;

	DialogInterface.OnClickListener
			okListener = null,
			cancelListener = null;

    protected Context context;

	public ConfirmDialog(Context context) {
        super(context, AppResources.StyleRes.confirm_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // The window width is forced to MATCH_PARENT, overriding whatever width the dialog style
        // gives.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        okButton = (Button) findViewById(AppResources.IdRes.btn_confirm_dialog_ok);
        cancelButton = (Button) findViewById(AppResources.IdRes.btn_confirm_dialog_cancel);
        titleView = (TextView) findViewById(AppResources.IdRes.textview_confirm_dialog_title);
        contentView = (TextView) findViewById(AppResources.IdRes.textview_confirm_dialog_content);

        // The listener field is read at click time, so a listener set after onCreate still
        // receives clicks; with no listener a click does nothing.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(okListener != null) {
                	okListener.onClick(ConfirmDialog.this, 0);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                	cancelListener.onClick(ConfirmDialog.this, 1);
                }
            }
        });
        // The title view is made visible only when a title exists; otherwise the layout's own
        // initial visibility stays.
        if(!TextUtils.isEmpty(title)) {
        	titleView.setText(title);
        	titleView.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(content)) {
        	contentView.setText(content);
        }

        if (StringUtils.isEmpty(okText)) {
            okText = getContext().getString(AppResources.StringRes.str_ok);
        }

        // cancelText falls back to the resource string only when empty.
        if (StringUtils.isEmpty(cancelText)) {
            cancelText = getContext().getString(AppResources.StringRes.str_cancel);
        }

        okButton.setText(okText);
        cancelButton.setText(cancelText);

        cancelButton.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Before onCreate the view is still null and only the field is stored for onCreate to apply.
     * After that the text is set directly, even when empty, unlike onCreate.
     */
    public void setContent(String content) {
    	this.content = content;
    	if(null != contentView) {
    		contentView.setText(this.content);
    	}
    }
    
    public void setOkListener(DialogInterface.OnClickListener okListener) {
    	this.okListener = okListener;
    }
    
    public void setCancelListener(DialogInterface.OnClickListener cancelListener) {
    	this.cancelListener = cancelListener;
    }
    
    /**
     * Once the view exists, the title is made visible here even for an empty string, which
     * onCreate would skip.
     */
    public void setDialogTitle(String title) {
    	this.title = title;
    	if(null != titleView) {
    		titleView.setVisibility(View.VISIBLE);
    		titleView.setText(this.title);
    	}
    }
    
    public void setOkText(String ok) {
    	okText = ok;
    	if(null != okButton) {
    		okButton.setText(okText);
    	}
    }
    
    public void setCancelText(String cancel) {
    	cancelText = cancel;
    	if(null != cancelButton) {
    		cancelButton.setText(cancelText);
    	}
    }

    /**
     * A replacement layout must contain all four ids looked up in onCreate, or those lookups
     * return null and the later calls on them fail.
     */
    public int getLayoutId() {
        return AppResources.LayoutRes.layout_confirm_dialog;
    }
}
