/*
 * A TextView that maps integer states to texts. setStateText registers the text for a state, and a
 * later call replaces it. setState records the state and shows its text only when one is
 * registered, otherwise leaving the current text.
 */
package com.teltenia.camerapro.gallery.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;

public class StateView extends TextView{

	HashMap<Integer,String> stateTexts;
	/**
	 * Stays -1 until setState is first called.
	 */
	int state = -1;
	
	public StateView(Context context) {
		super(context);
	}
	
	public StateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStateText(int state, String text) {
		if (stateTexts == null) {
			stateTexts = new HashMap<Integer, String>();
		}
		stateTexts.put(state, text);
	}
	
	public void setState(int state) {
		this.state = state;
		if (stateTexts != null && stateTexts.containsKey(state)) {
			setText(stateTexts.get(state));
		}
	}

	public int getState() {
		return this.state;
	}

}
