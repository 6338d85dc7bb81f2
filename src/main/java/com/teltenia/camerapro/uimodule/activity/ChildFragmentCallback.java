/*
 * Callbacks a host gets when its single child fragment attaches or finishes.
 */
package com.teltenia.camerapro.uimodule.activity;

public interface ChildFragmentCallback {

    void onChildDetached();

    void onChildAttached(BaseFragment childFragment);
}
