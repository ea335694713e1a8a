/*
 * Loads fonts from the assets fonts/ folder and keeps each one in a static map keyed by file name,
 * so repeat requests skip the asset read; a failed load returns null and leaves the map unchanged.
 */
package com.bralevik.common.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {

    private static final HashMap<String, Typeface> cache = new HashMap<>();

    public static final Typeface getTypeface(Context context, String typefaceName) {
        Context appContext = context.getApplicationContext();
        Typeface typeface = null;
        try {
            if (cache.containsKey(typefaceName) && cache.get(typefaceName) != null) {
                typeface = cache.get(typefaceName);
            } else {
                typeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/" + typefaceName);
                cache.put(typefaceName, typeface);
            }
        } catch (Exception e) {
            return null;
        }
        return typeface;
    }
}
