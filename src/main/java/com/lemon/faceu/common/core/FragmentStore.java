package com.lemon.faceu.common.core;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps, per fragment id, the children a hidden fragment must start and the finish it must do
 * once it is visible again.
 */
public class FragmentStore {
    final Map<String, List<Bundle>> pendingFragments = new HashMap<>();
    final Map<String, String> pendingFinish = new HashMap<>();

    public synchronized void addPendingFragment(String fragmentId, Bundle bundle) {
        List<Bundle> bundles = pendingFragments.get(fragmentId);
        if (bundles == null) {
            bundles = new ArrayList<>();
            pendingFragments.put(fragmentId, bundles);
        }
        bundles.add(bundle);
    }

    public synchronized List<Bundle> getPendingFragments(String fragmentId) {
        return pendingFragments.get(fragmentId);
    }

    public synchronized void setPendingFinish(String fragmentId, String className) {
        pendingFinish.put(fragmentId, className);
    }

    public synchronized String getPendingFinish(String fragmentId) {
        return pendingFinish.get(fragmentId);
    }

    public synchronized void remove(String fragmentId) {
        pendingFragments.remove(fragmentId);
        pendingFinish.remove(fragmentId);
    }
}
