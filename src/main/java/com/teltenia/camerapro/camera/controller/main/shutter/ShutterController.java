/*
 * Controller for the shutter button that forwards each public call to a ShutterDelegate.
 * createView wraps the root in a ShutterHolder, and bindView builds the delegate on that view, so
 * the other methods can only be used after bindView has run. A few calls are renamed on the way:
 * the effect-bar show and hide calls set the delegate's panel-shown flag, and onReturnFromDecorate
 * reuses restoreShutter.
 */
package com.teltenia.camerapro.camera.controller.main.shutter;

import android.view.View;
import android.view.animation.Animation;

import com.teltenia.camerapro.camera.ShutterButton;
import com.teltenia.camerapro.camera.controller.ControllerBase;
import com.teltenia.camerapro.camera.controller.main.ControllerView;

public class ShutterController extends ControllerBase {
  /**
   * Null until bindView assigns it.
   */
  private ShutterDelegate delegate;

  public ShutterController(View root, int id) {
    super(root, id);
  }

  /**
   * ShutterDelegate casts the bound view back to ShutterHolder, so this must stay a ShutterHolder.
   */
  @Override protected ControllerView createView(View rootView) {
    return new ShutterHolder(rootView);
  }

  @Override protected void bindView(ControllerView view, int id) {
    delegate = new ShutterDelegate(view, id);
  }

  public void setShutterListener(ShutterButton.ShutterEventListener listener) {
    delegate.setShutterListener(listener);
  }

  public void reset(int revertTime) {
    delegate.reset(revertTime);
  }

  public void setRecordDuration(float duration) {
    delegate.setRecordDuration(duration);
  }

  public void setButtonStatus(int statusRes) {
    delegate.setButtonStatus(statusRes);
  }

  public void showButton() {
    delegate.showButton();
  }

  public void hideButton() {
    delegate.hideButton();
  }

  public void cancelRecord() {
    delegate.cancelRecord();
  }

  public void showAndReset() {
    delegate.showAndReset();
  }

  /**
   * The delegate makes the shutter clickable only for flag 0; any other value disables it.
   */
  public void updateClickable(int flag) {
    delegate.updateClickable(flag);
  }

  public void onRecordStart() {
    delegate.onRecordStart();
  }

  public void onRecordEnd() {
    delegate.onRecordEnd();
  }

  public void playShowAnimation() {
    delegate.playShowAnimation();
  }

  public void playHideAnimation() {
    delegate.playHideAnimation();
  }

  public void playBounceAnimation() {
    delegate.playBounceAnimation();
  }

  public void startAnimation(Animation animation) {
    delegate.startAnimation(animation);
  }

  public void setVisibility(int visibility) {
    delegate.setVisibility(visibility);
  }

  public void setClickableState(boolean enable) {
    delegate.setClickableState(enable);
  }

  public boolean isClickEnabled() {
    return delegate.isClickEnabled();
  }

  public void restoreShutter() {
    delegate.restoreShutter();
  }

  public void onReturnFromDecorate() {
    delegate.restoreShutter();
  }

  public void resetState() {
    delegate.resetState();
  }

  public void performPressDown() {
    delegate.performPressDown();
  }

  public void performPressUp() {
    delegate.performPressUp();
  }

  public void onFragmentVisible() {
    delegate.onFragmentVisible();
  }

  public void onFragmentInvisible() {
    delegate.onFragmentInvisible();
  }

  public void setCameraRatio(int ratio) {
    delegate.setCameraRatio(ratio);
  }

  /**
   * The delegate applies this to the shutter's clickable state, not to any view's visibility.
   */
  public void setEffectBarVisible(boolean visible) {
    delegate.setEffectBarVisible(visible);
  }

  /**
   * Repeated show calls animate only once, because the delegate ignores an unchanged panel state.
   */
  public void onEffectBarShow() {
    delegate.setPanelShown(true);
  }

  public void onEffectBarHide() {
    delegate.setPanelShown(false);
  }

  public int getViewHeight() {
    return delegate.getViewHeight();
  }
}
