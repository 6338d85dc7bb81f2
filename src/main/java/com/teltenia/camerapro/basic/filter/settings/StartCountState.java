/*
 * Counts app starts with a preference value that moves from 1 to 2 to 3 and then stays. It also
 * exposes a one-shot flag tied to the value 2. The flag is set when the instance is built while
 * the stored count is 2, or when recordStartCount moves 2 to 3. consumeFirstStart returns true
 * once and then clears the flag.
 */
package com.teltenia.camerapro.basic.filter.settings;

import com.lemon.faceu.common.core.AppContext;

public class StartCountState {
    private StartCountState() {
        firstStart = AppContext.getInstance().getPreferences().getInt(PREF_START_COUNT, 1) == 2;
    }

    private static volatile StartCountState instance;
    public static StartCountState getInstance() {
        if (instance == null) {
            synchronized(StartCountState.class) {
                if (instance == null) {
                    instance = new StartCountState();
                }
            }
        }

        return instance;
    }

    private boolean firstStart;
    public boolean consumeFirstStart() {
        if (firstStart) {
            firstStart = false;
            return true;
        }

        return false;
    }

    private static final String PREF_START_COUNT = "key_start_count";
    public void recordStartCount() {
        int startCount = AppContext.getInstance().getPreferences().getInt(PREF_START_COUNT, 1);

        // Worked trace from a fresh install: the first call stores 2 and leaves the flag
        // unchanged. The second call stores 3 and sets the flag. Later calls see 3 and change
        // nothing.
        if (startCount == 1) {
            AppContext.getInstance().getPreferences().setInt(PREF_START_COUNT, 2);
        } else if (startCount == 2) {
            firstStart = true;
            AppContext.getInstance().getPreferences().setInt(PREF_START_COUNT, 3);
        }
    }
}
