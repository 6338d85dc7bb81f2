/*
 * Collects prompt options into one Bundle under fixed string keys. As a PromptConfig, it hands out
 * that Bundle with ConfirmFragment as the fragment class to show. Every setter writes into the
 * same Bundle, so a later call overwrites an earlier value for the same key. getParams returns
 * that live Bundle itself.
 */
package com.teltenia.camerapro.uimodule.prompt;

import android.os.Bundle;

import com.lemon.faceu.common.core.AppContext;
import com.teltenia.camerapro.uimodule.AppResources;
import com.teltenia.camerapro.uimodule.activity.BaseFragment;
import com.teltenia.camerapro.uimodule.widget.ConfirmFragment;

public class PromptBuilder implements PromptConfig {
    Bundle params = new Bundle();

    public PromptBuilder() {
    }

    public void setContent(CharSequence content) {
        params.putCharSequence("promptfragment:content", content);
    }

    /**
     * Stores the negative label, whether it is bold, and its color under three separate keys.
     */
    public void setNegative(String negativeText, Boolean cancelBold, int textColor) {
        params.putString("promptfragment:negative", negativeText);
        params.putBoolean("promptfragment:cancel_bold", cancelBold);
        params.putInt("promtfragment:cancel_color", textColor);
    }

    public void setCancelable(boolean cancelable) {
        params.putBoolean("promptfragment:cancelable", cancelable);
    }

    public void setNeedAnim(boolean needAnim) {
        params.putBoolean("promptfragment:needanim", needAnim);
    }

    public void setCancelText(String negativeText) {
        // Shorthand for a negative button that is not bold, in the app_text color, resolved
        // through the application context.
        setNegative(negativeText, false, AppContext.getInstance().getContext().getResources().getColor(AppResources.ColorRes.app_text));
    }

    public void setPositiveText(String itemName) {
        params.putString("promptfragment:positive", itemName);
    }

    /**
     * Returns this same builder, typed as PromptConfig.
     */
    public PromptConfig self() {
        return this;
    }

    @Override
    public Class<? extends BaseFragment> getFragmentClass() {
        return ConfirmFragment.class;
    }

    @Override
    public Bundle getParams() {
        return params;
    }
}
