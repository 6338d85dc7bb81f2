/*
 * Adapts a CameraSettingPanel to the SettingInputHandler contract by turning key, back, touch and
 * lifecycle calls into panel show, hide and button-state calls. Whether something counts as open
 * is read from the panel's item queries. Most paths check item 2; back handling and
 * isContentShowing also use item 4. The SettingHost is kept only so handleBack can ask whether
 * light or grid are available.
 */
package com.teltenia.camerapro.camera.controller.main.setting;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;


public class CameraSettingController extends SettingControllerBase {
  private CameraSettingPanel settingPanel;
  private SettingHost host;

  /**
   * The refresher goes to the panel and is not kept here. The host goes to the panel and is also
   * kept for handleBack.
   */
  public CameraSettingController(View root, SettingHost decorHost, SettingRefresher manager) {
    settingPanel = new CameraSettingPanel(root, decorHost,
        manager);
    host = decorHost;
  }

  @Override
  public void setGridState(boolean enabled) {
    // The grid flag is passed straight through as the panel's hide argument.
    settingPanel.hideSettingContentIfShown(enabled);
  }




  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_VOLUME_UP:
      case KeyEvent.KEYCODE_VOLUME_DOWN:
        // Volume keys close the content but are not consumed
        settingPanel.hideSettingContentIfShown(true);
        return false;
      // When item 2 is not selected, BACK falls through to default and is not consumed.
      case KeyEvent.KEYCODE_BACK:
        if (settingPanel.isItemSelected(2)) {
          settingPanel.hideSettingContentIfShown(true);
          return true;
        }
      default:
        return false;
    }
  }

  @Override public void onResume() {
    super.onResume();
    settingPanel.dismissSettingContent();
  }

  /**
   * The panel's content is hidden on every path. Back is reported unhandled only when items 2 and
   * 4 are both unselected and the host has neither light nor grid available.
   */
  @Override public boolean handleBack() {
    boolean isHandled = true;
    if ((settingPanel.isItemSelected(2))) {
      settingPanel.hideSettingContentIfShown(true);
    } else {
      settingPanel.hideSettingContentIfShown(true);
      if (!settingPanel.isItemSelected(4)
               && !host.isLightAvailable()
              && !host.isGridAvailable()) {
        isHandled = false;
      }
    }
    return isHandled;
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    // A touch while item 2 is selected only closes the content and is consumed; otherwise the base
    // default returns false.
    if ((settingPanel.isItemSelected(2))) {
      settingPanel.hideSettingContentIfShown(true);
      return true;
    } else {
      return super.onTouchEvent(event);
    }
  }

  @Override public void dismissPanel() {
    settingPanel.hideSettingContentIfShown(true);
  }


  @Override public boolean isSettingOn(int item) {
    return settingPanel.isItemSelected(item);
  }

  @Override public int getSettingValue(int item) {
    return settingPanel.getStatus(item);
  }

  @Override public void hideContent() {
    settingPanel.hideSettingButton();
  }

  @Override public void onRotate(float rotation) {
    settingPanel.setSettingButtonAlpha(rotation);
  }

  @Override public void onLayoutChanged() {
    settingPanel.showSettingButton();
  }

  @Override public void showPanel() {
    settingPanel.hideSettingContentIfShown(false);
  }

  @Override public void onShow() {
    settingPanel.disableSettingButton();
  }

  @Override public void onReset() {
    settingPanel.enableSettingButton();
  }

  @Override public boolean isContentShowing() {
    return settingPanel.isItemSelected(4);
  }

  @Override public void setEnabledState(boolean enabled) {
    settingPanel.setSoftLightOn(enabled);
  }

  /**
   * Back, dismissPanel and the volume keys pass true to the panel, but the close paths pass false;
   * closeIfShowing below does the same. When item 2 is not selected, the base default returns
   * false.
   */
  @Override public boolean closeIfOpen() {
    if (isSettingOn(2)) {
      settingPanel.hideSettingContentIfShown(false);
      return true;
    }
    return super.closeIfOpen();
    }

  @Override
  public boolean closeIfShowing(){
    if (isSettingOn(2)) {
      settingPanel.hideSettingContentIfShown(false);
      return true;
    }
    return super.closeIfShowing();
  }


  @Override public void onDetach() {
    settingPanel.flushPreferences();
  }

  @Override public void onSizeChanged(int w, int h) {
    settingPanel.setBackgroundRes(w, h);
  }


  @Override public void onSettingsClosed() {
    if (settingPanel.isItemSelected(2)) {
      settingPanel.hideSettingContentIfShown(false);
    }
  }
}
