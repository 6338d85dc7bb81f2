/*
 * Gathers static helpers for analytics events. reportSettingClick and sendEvent each send one
 * named event through EventReporter to a single AnalyticsChannel, and reportEnterFrom passes
 * through to sendEvent with empty extras. reportEffectParams sorts a material's value under a
 * filter, beauty or shape key by its category.
 */
package com.teltenia.camerapro.report;

import android.content.Context;

import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.teltenia.camerapro.analytics.report.AnalyticsChannel;
import com.teltenia.camerapro.analytics.report.EventReporter;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {
    public static final String TAG = EventTracker.class.getSimpleName();

    public static void logEvent(String event, String enterFrom){

    }
    public static void reportEffectParams(FilterMaterial filterMaterial) {
        if (filterMaterial == null) {
            return;
        }
        Map<String, Object> jsonObject = new HashMap<>();
        // Category or value below 1, or a category outside 1 to 3, leaves the map empty.
        if (filterMaterial.category >= 1 && filterMaterial.value >= 1) {
            switch (filterMaterial.category) {
                case 1:
                    jsonObject.put("filter", filterMaterial.value);
                    break;
                case 2:
                    jsonObject.put("beauty", filterMaterial.value);
                    break;
                case 3:
                    jsonObject.put("shape", filterMaterial.value);
                    break;
                default:
                    break;
            }
        }
    }

    public static void reportSettingClick(){
        EventReporter.report("click_setting_camera_page", AnalyticsChannel.TOUTIAO);
    }


    public static void reportEnterFrom(String enterFrom, Context context){
        sendEvent(enterFrom, context, "", "");
    }

    /**
     * Sends launch_app with enter_from as its only parameter; context, extra and extraValue are
     * not put into the map.
     */
    public static void sendEvent(String enterFrom, Context context, String extra, String extraValue) {
        Map<String, String> map = new HashMap();
        map.put("enter_from", enterFrom);
        EventReporter.report("launch_app", map, new AnalyticsChannel[]{AnalyticsChannel.TOUTIAO});
    }
}
