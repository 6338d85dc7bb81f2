/*
 * Decorate sub-screen that adds an original-sound toggle button to the shared tools layout and
 * shows the sound control view. A tap flips the button's selected state and passes the new state
 * to the parent fragment through OnSoundChangeListener. The parent is picked up in onAttach. The
 * other overrides keep the button in step with the base class's visibility, theme, alpha and
 * clickability changes.
 */
package com.teltenia.camerapro.decorate;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.sdk.utils.Logger;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.uimodule.view.EffectsButton;
import com.teltenia.camerapro.uimodule.view.SoundControlView;
import com.teltenia.camerapro.uimodule.view.common.CommonButton;

public class OriginalSoundFragment extends BaseDecorateFragment {
  CommonButton originalSoundButton;

  int state2 = 0;
  /**
   * Stays null if the parent fragment does not implement the interface, so sound changes then go
   * nowhere.
   */
  OnSoundChangeListener listener;
  SoundControlView soundControlView;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // A failed cast is only logged, so attaching under an unrelated parent does not crash the
    // screen.
    try {
      listener = ((OnSoundChangeListener) getParentFragment());
    } catch (Exception e) {
      Logger.e("onAttach error", e.toString());
    }
  }

  public void notifySoundChanged(boolean on) {
    if (listener != null) {
      listener.onOriginalSoundChanged(on);
    }
  }
  EffectsButton.EffectButtonClickListener effectsListener = new EffectsButton.EffectButtonClickListener() {

    @Override
    public void onClickEffectButton() {
      // The bgm action is reported only when the screen is not in editing mode.
      if (!isEditing()) {
        reportDecorateAction("bgm");
      }
    }
  };

  @Override
  public void initExtraViews(View v) {
    // The button must be created here before it goes into toolButtons. The overrides below
    // dereference it without a null check.
    addSoundButton();
    toolButtons.add(originalSoundButton);

    soundControlView = (SoundControlView) v
        .findViewById(R.id.view_frag_decorate_sound_controler);
    soundControlView.setVisibility(View.VISIBLE);
  }

  @Override
  void setBottomBarVisible(boolean visible) {
    originalSoundButton.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  void setDarkTheme(boolean isDark) {
    // The dark theme uses the bg_sound drawable and the light theme uses bg_sound_black.
    originalSoundButton.setBackgroundResource(isDark ? R.drawable.bg_sound
        : R.drawable.bg_sound_black);
  }

  void addSoundButton() {
    originalSoundButton = new CommonButton(getContext());
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The button is pinned to the right edge of toolsLayout with zero margins.
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    params.rightMargin = DisplayUtil.dpToPx(0.0F);
    params.topMargin = DisplayUtil.dpToPx(0.0F);
    toolsLayout.addView(originalSoundButton, params);
    originalSoundButton.setOnClickListener(soundClickListener);
    originalSoundButton.setBackgroundResource(R.drawable.bg_sound);
  }

  View.OnClickListener soundClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      notifyUserInteract();
      // The button's selected state is the only record of whether original sound is on. The
      // listener gets the state after the flip.
      if (originalSoundButton.isSelected()) {
        originalSoundButton.setSelected(false);
        notifySoundChanged(false);
      } else {
        originalSoundButton.setSelected(true);
        notifySoundChanged(true);
      }
      reportDecorateAction("original_sound");
      onTrackEvent("click_publish_edit_page_original_sound");
    }
  };

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  @Override public boolean onKeyBack(int keyCode) {
    return super.onKeyBack(keyCode);
  }

  @Override public void onLoadHook() {
    super.onLoadHook();
  }

  @Override public void onCloseHook() {
    super.onCloseHook();
  }

  @Override
  public void setButtonsAlpha(float alpha) {
    super.setButtonsAlpha(alpha);
    // A button whose alpha is already 0 is left unchanged, so a hidden button stays hidden during
    // fades.
    if (originalSoundButton != null && originalSoundButton.getAlpha() != 0) {
      originalSoundButton.setAlpha(alpha);
    }
  }

  @Override
  public void setButtonsClickable(boolean clickable) {
    super.setButtonsClickable(clickable);
    if (originalSoundButton != null) {
      originalSoundButton.setClickable(clickable);
    }
    if (textView != null) {
      textView.setTouchAble(clickable);
    }
  }

  /**
   * Changes only the button's look. Unlike a tap, it does not notify the listener or report an
   * event.
   */
  public void setButtonSelected(boolean selected) {
    if (originalSoundButton != null) {
      originalSoundButton.setSelected(selected);
    }
  }

  /**
   * Implemented by the parent fragment to receive the new original-sound state after each toggle.
   */
  public interface OnSoundChangeListener {
    void onOriginalSoundChanged(boolean isOriginalSoundOn);
  }
}
