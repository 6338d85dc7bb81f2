// Stand-in for the camera plugin's capture report: keeps the last capture's parameters until
// stopped.
package com.lemon.faceu.plugin.camera.report;

import org.json.JSONObject;

/**
 * Stand-in for the camera plugin's capture report: keeps the last capture's parameters until
 * stopped.
 */
public class CaptureReporter {
    private static final CaptureReporter INSTANCE = new CaptureReporter();

    public JSONObject lastReport;

    public static CaptureReporter getInstance() {
        return INSTANCE;
    }

    public void report(JSONObject params) {
        lastReport = params;
    }

    public void stop() {
        lastReport = null;
    }
}
