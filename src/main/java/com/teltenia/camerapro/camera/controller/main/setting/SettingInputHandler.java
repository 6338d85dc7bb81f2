/*
 * Common contract that SettingPanel and its controllers implement, so a caller can route key,
 * touch, back, lifecycle and layout calls through one type. Item numbers given to isSettingOn and
 * getSettingValue are passed on unchanged to the panel beneath.
 */
package com.teltenia.camerapro.camera.controller.main.setting;

import android.view.KeyEvent;
import android.view.MotionEvent;


public interface SettingInputHandler {


  void showPanel();
  boolean onKeyDown(int keyCode, KeyEvent event);

  void onResume();

  void onShow();

  void onReset();
  boolean handleBack();

  boolean onTouchEvent(MotionEvent event);

  void dismissPanel();

  void hideContent();

  boolean isContentShowing();

  void onLayoutChanged();

  void onRotate(float rotation);

  boolean closeIfOpen();

  boolean closeIfShowing();

  void setEnabledState(boolean enabled);

  void setGridState(boolean enabled);


  void setMultiGridState(boolean enabled);

  boolean isSettingOn(int item);

  int getSettingValue(int item);

  void onDetach();
  void onSizeChanged(int w, int h);

}
