package com.lemon.faceu.common.store;

import java.util.HashMap;
import java.util.Map;

/**
 * The type of each known effect id (5 filter, 15 style ...), as the catalogue and the built-in
 * styles give it.
 */
public class FilterTypeStore {
    private static final FilterTypeStore instance = new FilterTypeStore();
    private final Map<Integer, Integer> types = new HashMap<>();

    public static FilterTypeStore getInstance() {
        return instance;
    }

    public synchronized void putFilterTypes(Map<Integer, Integer> idTypes) {
        types.putAll(idTypes);
    }
}
