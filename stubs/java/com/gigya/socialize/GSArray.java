// Stand-in for the Gigya Socialize SDK (com.gigya.socialize), which no registry serves.
package com.gigya.socialize;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** An ordered list of values (strings, numbers, booleans, GSObjects, GSArrays), as in JSON. */
public class GSArray implements Iterable<Object> {
    private final List<Object> values = new ArrayList<>();

    public void add(Object value) {
        values.add(value);
    }

    @Override
    public Iterator<Object> iterator() {
        return values.iterator();
    }

    public String toJsonString() {
        StringBuilder sb = new StringBuilder("[");
        for (Object value : values) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(toJson(value));
        }
        return sb.append(']').toString();
    }

    static String toJson(Object value) {
        if (value instanceof GSObject) {
            return ((GSObject) value).toJsonString();
        } else if (value instanceof GSArray) {
            return ((GSArray) value).toJsonString();
        } else if (value instanceof Number || value instanceof Boolean || value == null) {
            return String.valueOf(value);
        }
        return JSONObject.quote(value.toString());
    }
}
