// Working replacement for the Brightcove Player SDK's edge.Catalog (not served here). It finds a
// video by id in the catalogue documents under the base URL that the system property
// brightcove.catalog.url names: {base}/accounts/{account}/videos/{id}.json, a document with the
// fields of Brightcove's Playback API (id, name, duration in milliseconds, published_at, ... and
// sources [{src, type}], a relative src read against the document's address). The lookup runs off
// the main thread and answers on it: onVideo with the video, or onError when the document is not
// there (or the setting is unset).
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class Catalog {

    public static final String BASE_URL_PROPERTY = "brightcove.catalog.url";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String accountId;
    private final String policyKey;

    public Catalog(EventEmitter eventEmitter, String accountId, String policyKey) {
        this.accountId = accountId;
        this.policyKey = policyKey;
    }

    public void findVideoByID(final String videoId, final VideoListener listener) {
        new Thread(() -> {
            try {
                Video video = fetch(videoId);
                handler.post(() -> listener.onVideo(video));
            } catch (Exception e) {
                handler.post(() -> listener.onError("Video " + videoId + " not found in account " + accountId + ": " + e.getMessage()));
            }
        }, "catalog").start();
    }

    private Video fetch(String videoId) throws Exception {
        // The base address comes from a system property instead of Brightcove's Playback API host,
        // and ".json" is added to the video path, which the Playback API's video path does not
        // have.
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null) {
            throw new IllegalStateException(BASE_URL_PROPERTY + " is not set");
        }
        URL url = new URL(base + "/accounts/" + URLEncoder.encode(accountId, "UTF-8")
                + "/videos/" + URLEncoder.encode(String.valueOf(videoId), "UTF-8") + ".json");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("Accept", "application/json;pk=" + policyKey);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return toVideo(url, new JSONObject(body.toString("UTF-8")));
        } finally {
            connection.disconnect();
        }
    }

    private static Video toVideo(URL documentUrl, JSONObject json) throws Exception {
        Map<String, Object> properties = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            // Only top-level plain values become properties: nested objects and arrays such as
            // custom_fields and text_tracks are left out here, while the SDK's catalog reads them
            // into the video.
            if (!(value instanceof JSONObject) && !(value instanceof JSONArray) && value != JSONObject.NULL) {
                properties.put(key, value);
            }
        }
        Map<DeliveryType, SourceCollection> collections = new LinkedHashMap<>();
        JSONArray sources = json.optJSONArray("sources");
        for (int i = 0; sources != null && i < sources.length(); i++) {
            JSONObject source = sources.getJSONObject(i);
            DeliveryType type = deliveryType(source.optString("type"), source.optString("container"));
            Source playable = new Source(new URL(documentUrl, source.getString("src")).toString(), type);
            SourceCollection collection = collections.get(type);
            if (collection == null) {
                collections.put(type, new SourceCollection(playable, type));
            } else {
                collection.getSources().add(playable);
            }
        }
        return new Video(properties, new LinkedHashSet<>(collections.values()), new ArrayList<>());
    }

    private static DeliveryType deliveryType(String type, String container) {
        if ("application/x-mpegURL".equalsIgnoreCase(type) || "application/vnd.apple.mpegurl".equalsIgnoreCase(type)) {
            return DeliveryType.HLS;
        } else if ("application/dash+xml".equalsIgnoreCase(type)) {
            return DeliveryType.DASH;
        } else if ("MP4".equalsIgnoreCase(container) || "video/mp4".equalsIgnoreCase(type)) {
            return DeliveryType.MP4;
        }
        return DeliveryType.UNKNOWN;
    }
}
