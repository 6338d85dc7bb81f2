/*
 * Drives the ShutterButton held by a ShutterHolder: its visibility, clickability, resets,
 * recording state, and the animations that move and scale it. Most methods act on the button
 * directly. Only setPanelShown keeps state here, a panelShown flag that turns repeated show or
 * hide requests into one animation each.
 */
package com.teltenia.camerapro.camera.controller.main.shutter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;

import com.lemon.faceu.common.util.DisplayUtil;
import com.teltenia.camerapro.camera.ShutterButton;
import com.teltenia.camerapro.camera.controller.ControllerParams;
import com.teltenia.camerapro.camera.controller.main.ControllerView;

class ShutterDelegate extends ControllerParams {

  private ObjectAnimator bounceAnimator;
  private ShutterHolder holder;
  private boolean panelShown;

  public ShutterDelegate(ControllerView view, int id) {
    super(view, id);
    // The cast requires the ShutterHolder that ShutterController.createView supplies.
    holder = (ShutterHolder) view;
  }

  public void setShutterListener(ShutterButton.ShutterEventListener listener) {
    holder.button.setShutterNormalVideoEventListener(listener);
    // Setting a listener also turns the button's up-click off; setClickableState(true) turns it
    // back on.
    holder.button.setUpClickAble(false);
  }

  public void reset(int revertTime) {
    if (holder.button != null) {
      holder.button.reset(revertTime);
    }
  }

  public void setRecordDuration(float duration) {
    holder.button.setRecordDuration(duration);
  }

  public void setButtonStatus(int statusRes) {
    holder.button.setButtonStatus(statusRes);
  }

  public void showButton() {
    holder.button.setVisibility(View.VISIBLE);
  }

  public void hideButton() {
    holder.button.setVisibility(View.GONE);
  }

  public void cancelRecord() {
    holder.button.cancelRecord();
  }

  public void showAndReset() {
    holder.button.setVisibility(View.VISIBLE);
    // Uses the same reset argument as playBounceAnimation, not the 0 used by restoreShutter and
    // resetState.
    holder.button.reset(1002);
  }

  public void updateClickable(int status) {
    // Only status 0 enables the shutter; 1, -1 or any other value disables it.
    if (status == 0) {
      holder.button.setShutterClickable(true);
    } else {
      holder.button.setShutterClickable(false);
    }
  }

  public void onRecordStart() {
    holder.button.onRecordStart();
  }

  public void onRecordEnd() {
    holder.button.onRecordEnd();
  }

  protected void playShowAnimation() {
    // ObjectAnimator sets these properties by reflection, so the button must offer setTranslationY
    // and setScale(float). The button moves 55 dp down while its scale goes from 1 to 0.625, both
    // over 100 ms.
    ObjectAnimator trans =
        ObjectAnimator.ofFloat(holder.button, "translationY", 0, DisplayUtil.dpToPx(55));
    ObjectAnimator scale = ObjectAnimator.ofFloat(holder.button, "scale", 1, 0.625f);
    holder.button.onScaleDown();
    AnimatorSet set = new AnimatorSet();
    set.playTogether(trans, scale);
    set.setDuration(100);
    set.start();
  }

  protected void playHideAnimation() {
    // Exact reverse of playShowAnimation: from 55 dp and 0.625 back to 0 and full size.
    ObjectAnimator trans =
        ObjectAnimator.ofFloat(holder.button, "translationY", DisplayUtil.dpToPx(55), 0);
    ObjectAnimator scale = ObjectAnimator.ofFloat(holder.button, "scale", 0.625f, 1f);
    holder.button.onScaleUp();
    AnimatorSet set = new AnimatorSet();
    set.playTogether(trans, scale);
    set.setDuration(100);
    set.start();
  }

  /**
   * The steps run in order: cancel any recording, hide the button, reset it, then run a 10 ms
   * scale from 1.15 to 1. Each call replaces the stored animator with a new one.
   */
  protected void playBounceAnimation() {
    holder.button.cancelRecord();
    holder.button.setVisibility(View.GONE);
    holder.button.reset(1002);
    bounceAnimator = ObjectAnimator.ofFloat(holder.button, "scale", 1.15f, 1f);
    bounceAnimator.setDuration(10);
    bounceAnimator.start();
  }

  protected void startAnimation(Animation anim) {
    holder.button.startAnimation(anim);
  }

  public void setVisibility(int visibility) {
    holder.button.setVisibility(visibility);
  }

  public void setClickableState(boolean enable) {
    if (holder.button != null) {
      holder.button.setUpClickAble(enable);
    }
  }

  public boolean isClickEnabled() {
    // Returns false instead of throwing when the holder or its button is null.
    boolean isClickAble = false;
    if (holder != null && holder.button != null) {
      isClickAble = holder.button.isClickEnabled();
    }
    return isClickAble;
  }

  /**
   * Back on the camera after a capture or a cancelled recording: shown, clickable, at rest.
   */
  public void restoreShutter() {
    holder.button.setVisibility(View.VISIBLE);
    holder.button.setShutterClickable(true);
    holder.button.reset(0);
  }

  public void resetState() {
    holder.button.reset(0);
  }

  public void performPressDown() {
    holder.button.pressDown();
  }

  public void performPressUp() {
    holder.button.pressUp();
  }

  public void onFragmentVisible() {
    holder.button.setVisibility(View.VISIBLE);
  }

  /**
   * A press in progress when the screen is covered is dropped.
   */
  public void onFragmentInvisible() {
    holder.button.reset(0);
  }

  public void setCameraRatio(int ratio) {
    holder.button.setCameraRatio(ratio);
  }

  /**
   * The shutter takes presses only while the preview runs and no capture is under way.
   */
  public void setEffectBarVisible(boolean visible) {
    holder.button.setShutterClickable(visible);
  }

  /**
   * An open effect panel moves the shutter down and shrinks it; closing it brings it back. Each
   * change animates once.
   */
  public void setPanelShown(boolean shown) {
    // panelShown starts false. A first setPanelShown(false) therefore does nothing, while a first
    // setPanelShown(true) plays the show animation and records the state.
    if (shown == panelShown) {
      return;
    }
    panelShown = shown;
    if (shown) {
      playShowAnimation();
    } else {
      playHideAnimation();
    }
  }

  public int getViewHeight() {
    return holder.button.getViewHeight();
  }
}
