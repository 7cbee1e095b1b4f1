/*
 * Keeps a lazily built, process-wide LRU cache of libGDX textures keyed by absolute file path. A
 * cache miss loads the texture from that path, and textures pushed out by the size limit are
 * disposed. Callers get textures through loadModel, which builds the cache on first use.
 * clearCache disposes the cached textures and drops the cache, so the next loadModel starts with a
 * new one.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.zaltatro.common.utils.DebugLog;

import java.util.Map;
import java.util.Set;

public class GiftModelCache {

    private LruCache<String, Texture> cache;
    private Pixmap.Format textureFilter = Pixmap.Format.RGBA8888;

    private static volatile GiftModelCache instance;

    private GiftModelCache() {

    }

    /**
     * Double-checked locking: the volatile field makes other threads see a fully built instance
     * once it is non-null.
     */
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
        // Capacity 1 with a weight of 1 per entry keeps only one texture, so loading a second path
        // evicts the first, and onRemoved disposes it.
        cache = new LruCache<String, Texture>(1) {
            @Override
            protected int sizeOf(String key, Texture value) {
                return weight(key, value);
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Texture oldValue, Texture newValue) {
                onRemoved(evicted, key, oldValue, newValue);
            }

            @Override
            protected Texture create(String key) {
                return load(key);
            }

            protected int weight(String key, Texture value) {
                return 1;
            }

            // Returns null for an empty key or a failed load; LruCache does not store a null from
            // create, so get returns null and a later call tries again.
            protected Texture load(String key) {
                Texture model =null;
                try {
                    if (!TextUtils.isEmpty(key)) {
                        model = new Texture(Gdx.files.absolute(key), textureFilter, false);
                    }
                } catch (Exception err) {
                    DebugLog.printStackTrace(err);
                }
                return model;
            }

            protected void onRemoved(boolean evicted, String key, Texture oldValue, Texture newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // Only capacity evictions dispose the old texture; explicit removals and
                // replacements leave it to the caller.
                if (!evicted || oldValue == null) {
                    return;
                }
                disposeModel(oldValue);
            }
        };
    }

    public void clearCache() {
        if (cache != null) {
            // Iterates over a snapshot copy so disposing values does not touch the live map while
            // looping.
            Map<String, Texture> map = cache.snapshot();
            Set<Map.Entry<String, Texture>> entrySet = map.entrySet();
            for (Object obj : entrySet) {
                Map.Entry<String, Texture> entry = (Map.Entry<String, Texture>) obj;
                if (entry == null || entry.getValue() == null) {
                    continue;
                }
                disposeModel(entry.getValue());
            }
            cache.evictAll();
            // Nulling the field makes the next loadModel create a fresh cache.
            cache = null;
        }
    }

    public Texture loadModel(String path) {
        // Set before any miss so load decodes new textures as RGBA8888.
        textureFilter = Pixmap.Format.RGBA8888;
        if (cache == null) {
            createCache();
        }
        return cache.get(path);
    }

    public static void disposeModel(Texture model) {
        if (model == null) {
            return;
        }

        try {
            TextureData textureData = model.getTextureData();
            // Prepared file-backed data still holds a decoded pixmap, which consumePixmap hands
            // over so it can be freed before the texture.
            if (textureData instanceof FileTextureData && textureData.isPrepared()) {
                textureData.consumePixmap().dispose();
            } else if (textureData instanceof PixmapTextureData && textureData.disposePixmap()) {
                textureData.consumePixmap().dispose();
            }
        } catch (Exception e) {
        }

        // Runs even if pixmap cleanup threw, because that exception is swallowed above.
        model.dispose();
    }
}
