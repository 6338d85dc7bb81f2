package com.teltenia.camerapro.decorate;

import android.view.View;
import android.widget.Button;

import java.util.List;

/**
 * The editor's tool row (paint, sticker, text): a tool in use stays alone in the row, the others
 * fade out; they fade back when it is done. A state is the index of the tool in the row.
 */
public class ButtonRowAnimator {
    public static final int STATE_NONE = 0;
    public static final int STATE_FIRST = 1;
    public static final int STATE_SECOND = 2;
    static final int DURATION = 200;

    public static void showAllButtons(List<Button> buttons, int state) {
        for (Button button : buttons) {
            if (button.getVisibility() != View.VISIBLE || button.getAlpha() < 1f) {
                button.setVisibility(View.VISIBLE);
                button.animate().alpha(1f).setDuration(DURATION).start();
            }
        }
    }

    public static void selectButton(List<Button> buttons, int state) {
        for (int i = 0; i < buttons.size(); i++) {
            final Button button = buttons.get(i);
            if (i == state) {
                button.setVisibility(View.VISIBLE);
                button.setAlpha(1f);
            } else {
                button.animate().alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (button.getAlpha() == 0f) {
                            button.setVisibility(View.INVISIBLE);
                        }
                    }
                }).start();
            }
        }
    }
}
