package com.teltenia.camerapro.loader;

import org.json.JSONObject;

/**
 * How a config request reports back.
 */
public class ConfigLoader {

    public interface ResultCallback {
        /**
         * data is the block that was asked for, or null.
         */
        void onResult(boolean success, JSONObject data);
    }
}
