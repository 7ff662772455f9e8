/*
 * Process-wide in-memory bitmap cache, held by a lazily created singleton, that evicts the least
 * recently used entries once their total size passes the limit.
 */
package com.game.sdk.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存
 */
public class LruCacheUtils {

    private static LruCacheUtils instance;
    private final LruCache<String, Bitmap> cache;

    private LruCacheUtils() {
        // The budget is one eighth of the VM heap limit, in KB. For example, a 256 MB heap gives
        // 32768 KB. sizeOf also reports KB, so the units match.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized LruCacheUtils getInstance() {
        if (instance == null) {
            instance = new LruCacheUtils();
        }
        return instance;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return cache.get(key);
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An entry that already exists for the key is kept, and a new bitmap under the same key is
        // dropped.
        if (getBitmapFromMemCache(key) == null) {
            cache.put(key, bitmap);
        }
    }
}
