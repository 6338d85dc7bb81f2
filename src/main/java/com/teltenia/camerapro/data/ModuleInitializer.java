/*
 * Holds startup modules in a static list, filled once when the class loads, and calls init on each
 * in insertion order.
 */
package com.teltenia.camerapro.data;

import com.lemon.faceu.common.core.InitModule;
import com.teltenia.camerapro.scoreguide.ScoreGuideScheduler;

import java.util.ArrayList;
import java.util.List;

public class ModuleInitializer {

    private static List<InitModule> modules = new ArrayList<>();

    static {
        modules.add(ScoreGuideScheduler.getInstance());
    }

    public static void init() {
        for (InitModule module : modules) {
            module.init();
        }
    }
}
