/*
 * Holds a list of selectable configuration items, each with a title, description, current value
 * and options, and converts that list to and from JSON.
 */
package au.com.belnebex.api.model;

import android.text.TextUtils;

import au.com.belnebex.util.PanelJsonLoader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.util.List;

public class PreConfigs {

    public List<ConfigItem> preConfigs;

    public static class ConfigItem {
        public String title;
        public String desc;
        public String current;
        public List<String> options;
    }

    public static PreConfigs convertToObject(String jsonStr, boolean isDebug) {
        PanelJsonLoader<PreConfigs> jsonLoader = new PanelJsonLoader<>(
                new TypeToken<PreConfigs>() {
        });
        PreConfigs preConfigs;
        // TextUtils.isEmpty treats null and "" alike; only in debug does an empty input fall back
        // to the bundled asset, otherwise the given string is parsed as it is.
        if (isDebug && TextUtils.isEmpty(jsonStr)) {
            // Fall back to the bundled default config
            preConfigs = jsonLoader
                    .parseJson(jsonLoader.loadJsonFromAsset("json/pre_config.json"));
        } else {
            preConfigs = jsonLoader.parseJson(jsonStr);
        }
        return preConfigs;
    }

    /**
     * Serialises this object with a fresh Gson through the instrumentation wrapper, giving text
     * that convertToObject can read back.
     */
    public String convertToString() {
        Gson gson = new Gson();
        return !(gson instanceof Gson) ? gson.toJson(this) : GsonInstrumentation.toJson(gson, this);
    }
}
