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

    /** The app came to the front (a splash ad would show here). */
    public void onAppStart() {
    }

    public void onConfigDisabled() {
        enabled = false;
    }
}
