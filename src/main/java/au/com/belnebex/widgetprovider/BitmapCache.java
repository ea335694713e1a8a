/*
 * Process-wide LRU cache of bitmaps keyed by string, used for team-name images. getInstance
 * creates and sizes the cache on first use. The cache limit and each entry's size are both counted
 * in kilobytes.
 */
package au.com.belnebex.widgetprovider;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.bralevik.common.util.OmLogger;

class BitmapCache {
    private static BitmapCache instance = null;
    private LruCache<String, Bitmap> cache;

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
            instance.initCache();
        }
        return instance;
    }

    public void initCache() {
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // The limit is one eighth of the heap limit in KB. For example, a 262144 KB heap gives
        // 32768 KB. Bitmaps smaller than 1 KB count as 0.
        final int cacheSize = maxMemory / 8;

        OmLogger.debug(BaseWidgetProvider.LOG_TAG, "cache size = " + cacheSize);

        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmapSize(key, bitmap);//use application specific rules to return sizeOf(bitmap)
            }

            /**
             * Measure item size in kilobytes rather than units which is more practical for a bitmap
             * cache
             */
            protected int bitmapSize(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    /**
     * A key that already holds a bitmap is left as it is, so the first bitmap stored for a name is
     * kept.
     */
    public void put(String key, Bitmap bmp) {
        if (cache != null && cache.get(key) == null) {
            cache.put(key, bmp);
        }
    }

    public Bitmap get(String key) {
        Bitmap b = null;
        // A null key returns null without touching the cache.
        if (key != null) {
            b = cache.get(key);
        }
        return b;
    }
}
