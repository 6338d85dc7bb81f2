/*
 * Host-side callbacks for the setting controllers; in the shown code, only
 * CameraSettingController.handleBack queries it, through isLightAvailable and isGridAvailable.
 */
package com.teltenia.camerapro.camera.controller.main.setting;


public interface SettingHost{
    void setPanelVisible(boolean visible);

    boolean isLightAvailable();

    boolean isGridAvailable();


    void onGridChanged(int gridStatus, int mutiGridStatus);

    void onLightSwitched(boolean on);


}
