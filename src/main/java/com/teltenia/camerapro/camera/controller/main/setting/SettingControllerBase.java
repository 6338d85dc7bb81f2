/*
 * Abstract base for setting controllers that gives every SettingInputHandler method except
 * getSettingValue an empty body, and adds an onSettingsClosed hook. CameraSettingController
 * extends it and overrides everything except setMultiGridState.
 */
package com.teltenia.camerapro.camera.controller.main.setting;

import android.view.KeyEvent;
import android.view.MotionEvent;


/**
 * No-op defaults, so subclasses override only what they need. Boolean methods return false.
 * getSettingValue has no default, so every concrete subclass must supply it.
 */
public abstract class SettingControllerBase implements SettingInputHandler {


  @Override public void showPanel() {

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return false;
  }

  @Override
  public void onResume() {

  }

  @Override
  public void onShow() {

  }

  @Override public void onReset() {

  }

  @Override
  public boolean handleBack() {
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return false;
  }
  @Override
  public void dismissPanel() {

  }

  @Override public boolean isSettingOn(int item) {
    return false;
  }

  @Override
  public void hideContent() {

  }

  @Override
  public void onRotate(float rotation) {

  }

  @Override
  public void onLayoutChanged() {

  }

  @Override
  public boolean isContentShowing() {
    return false;
  }

  @Override
  public boolean closeIfOpen() {
    return false;
  }

  @Override
  public boolean closeIfShowing() {
    return false;
  }

  @Override
  public void setEnabledState(boolean enabled) {

  }

  @Override
  public void setGridState(boolean enabled) {

  }

  @Override
  public void onDetach() {

  }

  @Override
  public void onSizeChanged(int w, int h) {

  }

  /**
   * CameraSettingController does not override this, so its multi-grid calls end here and do
   * nothing.
   */
  @Override
  public void setMultiGridState(boolean enabled) {

  }

  public void onSettingsClosed() {
  }
}
