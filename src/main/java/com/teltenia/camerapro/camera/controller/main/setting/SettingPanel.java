/*
 * Puts two setting controllers, a CameraSettingController and a CameraSettingOverlay, each built
 * on its own child view of root, behind one SettingInputHandler. Rotate, show, reset, size, grid,
 * hide and settings-closed calls go to both. Back, resume, queries, close and enabled state go
 * only to the camera controller, and multi-grid state goes only to the overlay. The panel hands
 * itself to both children as their SettingRefresher.
 */
package com.teltenia.camerapro.camera.controller.main.setting;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.teltenia.camerapro.R;


public class SettingPanel implements SettingInputHandler, SettingRefresher {
  private CameraSettingController cameraSettingPanel;
  private CameraSettingOverlay multiGridPanel;

  public SettingPanel(
      View root,
      SettingHost host) {
    // Each child gets the same host and this panel as its refresher.
    cameraSettingPanel = new CameraSettingController(root.findViewById(R.id.rl_camera_setting_content),
        host, this );
    multiGridPanel = new CameraSettingOverlay(root.findViewById(R.id.rl_multi_grid_content), host, this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // This short-circuits: the overlay sees the key only when the camera controller did not
    // consume it, so the camera controller gets the first claim.
    return cameraSettingPanel.onKeyDown(keyCode, event) || multiGridPanel.onKeyDown(keyCode, event);
  }

  @Override
  public void onResume() {
    cameraSettingPanel.onResume();
  }


  @Override
  public boolean handleBack() {
    return cameraSettingPanel.handleBack();
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    // The order matches onKeyDown: while the camera controller's item 2 is selected, that
    // controller consumes the touch and the overlay never sees it.
    return cameraSettingPanel.onTouchEvent(event) || multiGridPanel.onTouchEvent(event);
  }

  @Override
  public void dismissPanel() {
    cameraSettingPanel.dismissPanel();
  }


  @Override
  public boolean isSettingOn(int item) {
    return cameraSettingPanel.isSettingOn(item);
  }

  @Override
  public int getSettingValue(int item) {
    return cameraSettingPanel.getSettingValue(item);
  }


  @Override public void hideContent() {
    cameraSettingPanel.hideContent();
    multiGridPanel.hideContent();
  }

  @Override
  public void onRotate(float rotation) {
    cameraSettingPanel.onRotate(rotation);
    multiGridPanel.onRotate(rotation);
  }

  @Override
  public void onLayoutChanged() {
    cameraSettingPanel.onLayoutChanged();
  }



  @Override
  public void showPanel() {
    cameraSettingPanel.showPanel();
  }

  @Override
  public void onShow() {
    cameraSettingPanel.onShow();
    multiGridPanel.onShow();
  }

  @Override
  public void onReset() {
    cameraSettingPanel.onReset();
    multiGridPanel.onReset();
  }

  @Override
  public boolean isContentShowing() {
    return cameraSettingPanel.isContentShowing();
  }


  @Override
  public boolean closeIfOpen() {
    return cameraSettingPanel.closeIfOpen();
  }

  @Override
  public boolean closeIfShowing(){
    return cameraSettingPanel.closeIfShowing();
  }

  @Override
  public void setEnabledState(boolean enabled) {
    cameraSettingPanel.setEnabledState(enabled);
  }

  @Override
  public void setGridState(boolean enabled) {
    cameraSettingPanel.setGridState(enabled);
    multiGridPanel.setGridState(enabled);
  }


  @Override
  public void setMultiGridState(boolean enabled) {
    multiGridPanel.setMultiGridState(enabled);
  }

  @Override
  public void onSizeChanged(int w, int h) {
    cameraSettingPanel.onSizeChanged(w, h);
    multiGridPanel.onSizeChanged(w, h);
  }

  @Override
  public void onDetach() {
    cameraSettingPanel.onDetach();
  }


  @Override
  public void onSettingsClosed() {
    // The camera controller acts here only when its item 2 is selected.
    cameraSettingPanel.onSettingsClosed();
    multiGridPanel.onSettingsClosed();
  }

}
