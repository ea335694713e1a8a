// Stand-in for the Gigya Socialize SDK (com.gigya.socialize), which no registry serves.
package com.gigya.socialize;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON-like map from keys to typed values: strings, numbers, booleans, nested GSObjects and
 * GSArrays. Used for request parameters and response data.
 */
public class GSObject {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public String getString(String key) throws GSKeyNotFoundException {
        if (!values.containsKey(key)) {
            throw new GSKeyNotFoundException(key);
        }
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : value.toString();
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public boolean getBool(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public GSObject getObject(String key) throws GSKeyNotFoundException {
        if (!(values.get(key) instanceof GSObject)) {
            throw new GSKeyNotFoundException(key);
        }
        return (GSObject) values.get(key);
    }

    public GSObject getObject(String key, GSObject defaultValue) {
        Object value = values.get(key);
        return value instanceof GSObject ? (GSObject) value : defaultValue;
    }

    public GSArray getArray(String key, GSArray defaultValue) {
        Object value = values.get(key);
        return value instanceof GSArray ? (GSArray) value : defaultValue;
    }

    /** Copies every value of other into this object, replacing values under the same keys. */
    public void putAll(GSObject other) {
        values.putAll(other.values);
    }

    public String toJsonString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(JSONObject.quote(entry.getKey())).append(':').append(GSArray.toJson(entry.getValue()));
        }
        return sb.append('}').toString();
    }
}
