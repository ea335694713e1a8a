/*
 * Turns JSON into the type captured by a Gson TypeToken. load builds an asset path from a panel
 * list type, loadJsonFromAsset reads that asset as UTF-8 text, and parseJson hands the text to
 * Gson. An unreadable asset, empty text or malformed text ends in null rather than an exception,
 * so callers have to check for null. readAsset and readFile read the same way as
 * loadJsonFromAsset.
 */
package au.com.belnebex.util;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.panel.PanelListController;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads JSON bundled in the app's assets (or given as text) into T.
 */
public class PanelJsonLoader<T> {

    /**
     * The TypeToken keeps the full generic type, such as a list of a given element type, which a
     * plain Class could not carry to Gson.
     */
    private final TypeToken<T> typeToken;

    public PanelJsonLoader(TypeToken<T> typeToken) {
        this.typeToken = typeToken;
    }

    /**
     * The bundled panels of one screen, json/panels-&lt;screen&gt;1.json; null when missing.
     */
    public T load(PanelListController.PanelListType type) {
        // Example: FIXTURE gives json/panels-scores1.json and SERIES_NEWS gives
        // json/panels-series-news1.json; a null from reading passes through parseJson as null.
        return parseJson(loadJsonFromAsset("json/panels-" + screenName(type) + "1.json"));
    }

    /**
     * Null for empty or malformed text.
     */
    public T parseJson(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // Only JsonParseException is caught; it covers malformed text and JSON that does not
            // fit the target type.
            return new Gson().fromJson(json, typeToken.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * The asset's text, or null when it cannot be read.
     */
    public String loadJsonFromAsset(String assetName) {
        // try-with-resources closes the asset stream on both the return path and the IOException
        // path.
        try (InputStream in = CricketApp.getInstance().getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Reads 4096-byte chunks until read returns -1, so an asset of any size is collected
            // whole before decoding.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public String readAsset(String assetName) {
        return loadJsonFromAsset(assetName);
    }

    public String readFile(String assetName) {
        return loadJsonFromAsset(assetName);
    }

    private static String screenName(PanelListController.PanelListType type) {
        switch (type) {
            case FIXTURE:
                return "scores";
            case VIDEO:
                return "videos";
            case SERIES_NEWS:
                return "series-news";
            default:
                // Other types fall back to their enum name in lower case; Locale.US keeps that
                // mapping the same under default locales with their own case rules, such as
                // Turkish.
                return type.name().toLowerCase(java.util.Locale.US);
        }
    }
}
