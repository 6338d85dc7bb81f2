/*
 * Callback for reporting that settings were closed; SettingPanel implements it for its children.
 */
package com.teltenia.camerapro.camera.controller.main.setting;

public interface SettingRefresher {

  void onSettingsClosed();
}
