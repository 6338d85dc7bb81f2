// Stand-in for the ad service: keeps whether ads are switched on, shows none.
package com.teltenia.camerapro.advertisement;

public class AdManager {
    private static final AdManager instance = new AdManager();
    private boolean enabled;

    public static AdManager getInstance() {
        return instance;
    }

    public void onConfigEnabled() {
        enabled = true;
    }

    public void onConfigDisabled() {
        enabled = false;
    }
}
