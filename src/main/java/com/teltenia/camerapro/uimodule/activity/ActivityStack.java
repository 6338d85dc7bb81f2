/*
 * Keeps a process-wide list of activities in the order they were added; BaseActivity adds each one
 * in onCreate and removes it in onDestroy.
 */
package com.teltenia.camerapro.uimodule.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    public static List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity act) {
        activities.add(act);
    }

    public static void removeActivity(Activity act) {
        activities.remove(act);
    }
}
