/*
 * Supplies a BaseFragment subclass and a Bundle of parameters. PromptBuilder implements it with
 * ConfirmFragment and its own Bundle.
 */
package com.teltenia.camerapro.uimodule.prompt;

import android.os.Bundle;

import com.teltenia.camerapro.uimodule.activity.BaseFragment;

public interface PromptConfig {
    Class<? extends BaseFragment> getFragmentClass();
    Bundle getParams();

}
