package com.zaltatro.android.kuqun.kuqunchat.gift;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.badlogic.gdx.graphics.glutils.b;
import com.badlogic.gdx.graphics.glutils.w;
import com.badlogic.gdx.graphics.k;
import com.badlogic.gdx.graphics.m;
import com.badlogic.gdx.graphics.p;
import com.zaltatro.common.utils.DebugLog;

import java.util.Map;
import java.util.Set;

/**
 * Process-wide cache of models keyed by absolute file path. It is created on first load and
 * discarded by clearCache.
 */
public class GiftModelCache {

    private LruCache<String, m> cache;
    private k.b textureFilter = k.b.g;

    private static volatile GiftModelCache instance;

    private GiftModelCache() {

    }

    public static GiftModelCache getInstance() {
        if (instance == null) {
            synchronized (GiftModelCache.class) {
                if (instance == null) {
                    instance = new GiftModelCache();
                }
            }
        }
        return instance;
    }

    private void createCache() {
        // Capacity 1 with every entry weighing 1, so only one model is held. Loading another path
        // evicts and disposes the previous one.
        cache = new LruCache<String, m>(1) {
            @Override
            protected int sizeOf(String key, m value) {
                return weight(key, value);
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, m oldValue, m newValue) {
                onRemoved(evicted, key, oldValue, newValue);
            }

            @Override
            protected m create(String key) {
                // Loads on a miss. It returns null for an empty path or on failure; LruCache
                // stores nothing then, so the next get tries again.
                return load(key);
            }

            protected int weight(String key, m value) {
                return 1;
            }

            protected m load(String key) {
                m model =null;
                try {
                    if (!TextUtils.isEmpty(key)) {
                        model = new m(com.badlogic.gdx.f.e.absolute(key), textureFilter, false);
                    }
                } catch (Exception err) {
                    DebugLog.printStackTrace(err);
                }
                return model;
            }

            protected void onRemoved(boolean evicted, String key, m oldValue, m newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // Only evicted entries are disposed. Replaced or explicitly removed values are
                // left to the caller.
                if (!evicted || oldValue == null) {
                    return;
                }
                disposeModel(oldValue);
            }
        };
    }

    public void clearCache() {
        if (cache != null) {
            Map<String, m> map = cache.snapshot();
            Set<Map.Entry<String, m>> entrySet = map.entrySet();
            for (Object obj : entrySet) {
                Map.Entry<String, m> entry = (Map.Entry<String, m>) obj;
                if (entry == null || entry.getValue() == null) {
                    continue;
                }
                disposeModel(entry.getValue());
            }
            cache.evictAll();
            // Nulled so the next loadModel builds a fresh cache.
            cache = null;
        }
    }

    public m loadModel(String path) {
        textureFilter = k.b.g;
        if (cache == null) {
            createCache();
        }
        return cache.get(path);
    }

    /**
     * Null-safe. Errors while releasing texture data are swallowed, so model.dispose() always
     * runs.
     */
    public static void disposeModel(m model) {
        if (model == null) {
            return;
        }

        try {
            p textureData = model.b();
            if (textureData instanceof b && textureData.a()) {
                textureData.h().dispose();
            } else if (textureData instanceof w && textureData.i()) {
                textureData.h().dispose();
            }
        } catch (Exception e) {
        }

        model.dispose();
    }
}
