package au.com.belnebex.util;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.controller.panel.PanelListController;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Parses JSON into the type of its TypeToken, from a string or from a file in the app's assets.
 */
public class PanelJsonLoader<T> {

    private final TypeToken<T> typeToken;

    public PanelJsonLoader(TypeToken<T> typeToken) {
        this.typeToken = typeToken;
    }

    /**
     * Null for null or empty JSON.
     */
    public T parseJson(String json) {
        return new Gson().fromJson(json, typeToken.getType());
    }

    /**
     * The asset's text, or null when it cannot be read.
     */
    public String loadJsonFromAsset(String assetPath) {
        try {
            InputStream in = CricketApp.getInstance().getAssets().open(assetPath);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The bundled panels of a screen, from "json/panels-<type>.json" (e.g. json/panels-home.json);
     * null when there is no such asset.
     */
    public T load(PanelListController.PanelListType type) {
        return parseJson(loadJsonFromAsset("json/panels-" + type.name().toLowerCase(Locale.US) + ".json"));
    }
}
