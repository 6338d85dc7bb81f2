/*
 * Collects pairs into a HashMap created on the first put; build returns that same map, or null if
 * put was never called.
 */
package com.teltenia.camerapro.albumimport.report;

import java.util.HashMap;
import java.util.Map;

class ParamMapBuilder<K, V> {
    private Map<K, V> map;

    public ParamMapBuilder() {
    }

    ParamMapBuilder<K, V> put(K key, V value) {
        if (map == null) {
            init();
        }
        map.put(key, value);
        return this;
    }

    private void init() {
        map = new HashMap<>();
    }

    public Map<K, V> build() {
        return map;
    }
}
