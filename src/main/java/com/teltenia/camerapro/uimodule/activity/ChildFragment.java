/*
 * A fragment meant to sit inside a parent fragment. On attach it keeps the parent as its
 * FragmentMarker and as its CommonTipsHost when the parent implements those types, and showTips
 * forwards to that host.
 */
package com.teltenia.camerapro.uimodule.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lemon.faceu.sdk.utils.Logger;

public class ChildFragment extends Fragment implements CommonTipsHost, FragmentMarker {
    FragmentMarker parentListener;
    CommonTipsHost tipsHost;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the parent fragment is checked, not the activity, so a ChildFragment added directly
        // to an activity keeps both references null.
        Fragment parent = this.getParentFragment();
        if (parent != null) {
            if (parent instanceof FragmentMarker) {
                this.parentListener = (FragmentMarker)parent;
            }

            if (parent instanceof CommonTipsHost) {
                this.tipsHost = (CommonTipsHost)parent;
            }
        }

    }

    public void onFragmentFinish(int reqCode, int resultCode, Bundle params, Bundle extraInfo) {
        // Only logs the request code here.
        Logger.d("FuChildFragment", "onFragmentFinish, reqCode: " + reqCode);
    }

    @Override
    public void showTips(String tips, int tipType, int tipDuration, int bgResId) {
        // If no host was found at attach time, showing tips fails with a RuntimeException instead
        // of being ignored.
        if (this.tipsHost == null) {
            throw new RuntimeException("Host not implements ICommonTips");
        } else {
            this.tipsHost.showTips(tips, tipType, tipDuration, bgResId);
        }
    }
}
