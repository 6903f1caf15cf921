/*
 * Holds Bitmaps and BitmapDrawables in one process-wide LRU cache keyed by string, with entries
 * weighed by their bitmap's allocated kilobytes. All access goes through static methods that
 * synchronize on the single instance.
 */
package com.velnenor.runtimeskinning.configactivity.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

public class BitmapCache extends LruCache<String, Object> {

    private static final int CACHE_SLICE = 8;

    private static final BitmapCache INSTANCE = new BitmapCache();

    private BitmapCache() {
        // The limit is in kilobytes: a 256 MB heap gives 262144 KB / 8 = 32768 KB.
        super((int) (Runtime.getRuntime().maxMemory() / 1024) / CACHE_SLICE);
    }

    @Override
    protected int sizeOf(String key, Object value) {
        Bitmap b = null;
        if (value instanceof BitmapDrawable) {
            b = ((BitmapDrawable) value).getBitmap();
        } else if (value instanceof Bitmap) {
            b = (Bitmap) value;
        }
        // Values with no bitmap weigh 0, and integer division makes a bitmap under 1 KB weigh 0 as
        // well.
        return b == null ? 0 : b.getAllocationByteCount() / 1024;
    }

    public static Drawable getDrawable(String key) {
        if (key == null) {
            return null;
        }
        synchronized (INSTANCE) {
            Object ret = INSTANCE.get(key);
            if (ret instanceof Drawable) {
                return (Drawable) ret;
            }
            return null;
        }
    }

    public static void putDrawable(String key, Drawable drawable) {
        // Only BitmapDrawables are stored, since sizeOf can weigh them; other drawables are
        // dropped.
        if (key != null && drawable instanceof BitmapDrawable) {
            synchronized (INSTANCE) {
                INSTANCE.put(key, drawable);
            }
        }
    }

    public static Bitmap getBitmap(String key) {
        if (key == null) {
            return null;
        }
        synchronized (INSTANCE) {
            Object ret = INSTANCE.get(key);
            if (ret instanceof Bitmap) {
                return (Bitmap) ret;
            }
            // A drawable stored by putDrawable can be read back here as its bitmap.
            if (ret instanceof BitmapDrawable) {
                return ((BitmapDrawable) ret).getBitmap();
            }
            return null;
        }
    }

    public static void putBitmap(String key, Bitmap bitmap) {
        if (key != null) {
            synchronized (INSTANCE) {
                INSTANCE.put(key, bitmap);
            }
        }
    }

    public static void clear() {
        synchronized (INSTANCE) {
            INSTANCE.evictAll();
        }
    }
}
