/*
 * A PromptFragment whose body is a single text message taken from its arguments. Positive and
 * negative clicks go first to a listener found in onAttach: the parent fragment when there is one,
 * otherwise the activity, each only if it implements ConfirmFragmentListener. If the listener
 * returns true the click is consumed. Otherwise the fragment sets RESULT_OK or RESULT_CANCELED
 * with its own arguments and finishes.
 */
package com.teltenia.camerapro.uimodule.widget;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.uimodule.AppResources;

public class ConfirmFragment extends PromptFragment {

    TextView contentView;

    ConfirmFragmentListener listener;

    @Override
    protected int getContentLayoutId() {
        // getArguments must be non-null here; the heightSelfAdption flag selects the alternate
        // layout and defaults to false.
        boolean heightSelfAdption = getArguments().getBoolean("heightSelfAdption", false);
        if (heightSelfAdption) {
            return AppResources.LayoutRes.layout_confirm_fragment_height_self_adaption;
        } else {
            return AppResources.LayoutRes.layout_confirm_fragment;
        }
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);

    	// A nested fragment reports only to its parent, never to the activity, even when only the
    	// activity implements the interface.
    	Fragment parent = getParentFragment();
    	if (null == parent) {
    		if (activity instanceof ConfirmFragmentListener) {
    			listener = (ConfirmFragmentListener)activity;
    		}
    	} else {
    		if (parent instanceof ConfirmFragmentListener) {
    			listener = (ConfirmFragmentListener)parent;
    		}
    	}
    }

    @Override
    protected void initContent(FrameLayout container) {
        contentView = (TextView) container.findViewById(AppResources.IdRes.tv_confirm_fragment_content);
        contentView.setText(getArguments().getCharSequence("promptfragment:content"));
        // contentLayout comes from PromptFragment; it gets 30dp side margins, converted to pixels
        // for the device density.
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        contentLayoutParams.leftMargin = StringUtils.dip2px(getActivity(), 30);
        contentLayoutParams.rightMargin = StringUtils.dip2px(getActivity(), 30);
        contentLayout.setLayoutParams(contentLayoutParams);

        // The background is on unless the arguments set hasBackground to false.
        boolean hasBackground = getArguments().getBoolean("hasBackground", true);
        setBackground(hasBackground);
    }

    @Override
    protected void onNegativeClicked() {
    	// eat stays false when there is no listener, so the default result-and-finish path runs.
    	boolean eat = false;
    	if (null != listener) {
    		eat = listener.onNegativeClicked(getRequestCode(), this);
    	}

    	if (!eat) {
    		setResult2(Activity.RESULT_CANCELED, getArguments());
    		finish();
    	}
    }

    @Override
    protected void onPositiveClicked() {
        boolean eat = false;
    	if (null != listener) {
    		eat = listener.onPositiveClicked(getRequestCode(), this);
    	}

    	if (!eat) {
    		setResult2(Activity.RESULT_OK, getArguments());
    		finish();
    	}
    }

    /**
     * Returning true means the caller handled the click itself, and the fragment then neither sets
     * a result nor finishes.
     */
    public interface ConfirmFragmentListener {
    	boolean onNegativeClicked(int requestCode, ConfirmFragment fragment);
    	boolean onPositiveClicked(int requestCode, ConfirmFragment fragment);
    }

}
