package com.lemon.faceu.common.cache;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;

import java.util.HashMap;
import java.util.Map;

/**
 * Effect records kept in memory once read from the effect store.
 */
public class EffectCache {
    static final Map<Long, EffectInfo> cache = new HashMap<>();

    public static class EffectInfo {
        final FilterEffect effect;

        EffectInfo(FilterEffect effect) {
            this.effect = effect;
        }

        /**
         * A face-shape effect (adjusted through the face model rather than a level).
         */
        public boolean isFaceMode() {
            return effect != null && effect.isFaceShape;
        }
    }

    public static synchronized EffectInfo load(long id) {
        EffectInfo info = new EffectInfo(AppContext.getInstance().getEffectStorage().getEffect(id));
        cache.put(id, info);
        return info;
    }

    public static synchronized EffectInfo getEffectInfo(long id) {
        EffectInfo info = cache.get(id);
        return info != null && info.effect != null ? info : load(id);
    }
}
