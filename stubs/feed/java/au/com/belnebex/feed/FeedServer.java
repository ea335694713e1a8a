// Stand-in for the cricket feed API (the general API and the Azure one), which cannot be had:
// an HTTPS server on this machine's loopback interface that answers the app's requests from a
// folder of JSON documents. Test and start code only.
package au.com.belnebex.feed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the feed from a data folder: a request for /a/b?x=1 answers a/b/x-1.json when that
 * exists, else a/b.json (query parameters other than the paging ones are tried in name order).
 * Lists are paged: pageToken (the id of the last item already shown; "category" too when it names
 * an item), pageSize / limit / overCount (the most items to answer; news pages default to 20).
 * The paged lists are newsArticles, videos and each commentary innings' overs. "{feed}" in a
 * document is replaced by the server's authority, so documents can link to its files, and
 * "{now+2d}" / "{now-3h}" by that UTC time ("yyyy-MM-dd'T'HH:mm:ss'Z'"), "{date-5d}" by that day
 * ("MM/dd/yyyy"), so sample matches stay live, upcoming and recent. Other files
 * (images) are served as they are. API requests must carry the app's headers with a signature
 * that matches (all but the location lookup, appconfig/getloc); others get 401.
 */
public final class FeedServer {

    private static final List<String> PAGING = java.util.Arrays.asList("pageSize", "pageToken", "limit", "overCount", "format");
    private static final int DEFAULT_NEWS_PAGE = 20;
    private static final Pattern TIME = Pattern.compile("\\{(now|date)([+-]\\d+)([dh])\\}");

    private static HttpsServer server;
    private static File root;
    private static String authority;
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private FeedServer() {
    }

    /**
     * Starts serving dataDir (replacing a running server) and returns the authority (host:port).
     * The server's certificate (made once in this JVM) is trusted by its HTTPS connections.
     */
    public static synchronized String start(File dataDir) throws IOException {
        stop();
        FeedCertificate certificate = FeedCertificate.create();
        // before any TLS context is made: some clients keep the trust of the first one
        certificate.trustInThisJvm();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(certificate.serverContext()));
        https.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "feed-server");
            thread.setDaemon(true);
            return thread;
        }));
        https.createContext("/", FeedServer::handle);
        https.start();
        server = https;
        root = dataDir.getCanonicalFile();
        authority = loopback.getHostAddress() + ":" + https.getAddress().getPort();
        requests.clear();
        return authority;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static synchronized String authority() {
        return authority;
    }

    /**
     * The requests served so far, as "METHOD path?query", oldest first.
     */
    public static List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            requests.add(exchange.getRequestMethod() + " " + uri.getRawPath()
                    + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : ""));
            List<String> segments = new ArrayList<>();
            for (String segment : uri.getRawPath().split("/")) {
                String name = URLDecoder.decode(segment, "UTF-8");
                if (name.isEmpty()) {
                    continue;
                }
                if (name.equals("..") || name.equals(".") || name.contains("/") || name.contains("\\")) {
                    send(exchange, 400, "{\"error\":\"bad path\"}");
                    return;
                }
                segments.add(name);
            }
            if (!segments.isEmpty() && segments.get(0).equals("ott")) {
                OttServers.handle(exchange, root, segments.subList(1, segments.size()));
                return;
            }
            String path = String.join("/", segments);
            File file = new File(root, path);
            if (!segments.isEmpty() && segments.get(segments.size() - 1).contains(".")) {
                if (!file.isFile()) {
                    send(exchange, 404, "{\"error\":\"not found\"}");
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
                sendBytes(exchange, 200, Files.readAllBytes(file.toPath()));
                return;
            }
            // the location lookup is a plain HTTPS call without the app's headers
            if (!isSigned(exchange) && !path.equals("appconfig/getloc")) {
                send(exchange, 401, "{\"error\":\"bad signature\"}");
                return;
            }
            Map<String, String> query = query(uri.getRawQuery());
            File document = findDocument(path, query);
            if (document == null) {
                send(exchange, 404, "{\"error\":\"not found\"}");
                return;
            }
            String text = times(new String(Files.readAllBytes(document.toPath()), StandardCharsets.UTF_8)
                    .replace("{feed}", authority));
            JsonElement json = JsonParser.parseString(text);
            page(json, query);
            send(exchange, 200, new Gson().toJson(json));
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private static String times(String text) {
        Matcher matcher = TIME.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            long unit = matcher.group(3).equals("d") ? 86400000L : 3600000L;
            SimpleDateFormat format = new SimpleDateFormat(matcher.group(1).equals("now")
                    ? "yyyy-MM-dd'T'HH:mm:ss'Z'" : "MM/dd/yyyy", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String time = format.format(new Date(System.currentTimeMillis() + Long.parseLong(matcher.group(2)) * unit));
            matcher.appendReplacement(out, time);
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private static File findDocument(String path, Map<String, String> query) {
        for (Map.Entry<String, String> parameter : new TreeMap<>(query).entrySet()) {
            if (PAGING.contains(parameter.getKey()) || parameter.getValue().isEmpty()
                    || parameter.getValue().contains("/") || parameter.getValue().contains("..")) {
                continue;
            }
            File file = new File(root, path + "/" + parameter.getKey() + "-" + parameter.getValue() + ".json");
            if (file.isFile()) {
                return file;
            }
        }
        File file = new File(root, (path.isEmpty() ? "index" : path) + ".json");
        return file.isFile() ? file : null;
    }

    /**
     * The app's signature: Base64 SHA-256 of "METHOD\nhttps://host/path?query\nX-CUSTOM-DATE".
     */
    private static boolean isSigned(HttpExchange exchange) {
        String date = exchange.getRequestHeaders().getFirst("X-CUSTOM-DATE");
        String signature = exchange.getRequestHeaders().getFirst("X-CUSTOM-SIGNATURE");
        String user = exchange.getRequestHeaders().getFirst("X-CUSTOM-API-USERID");
        if (date == null || signature == null || !"1".equals(user)) {
            return false;
        }
        URI uri = exchange.getRequestURI();
        String url = "https://" + exchange.getRequestHeaders().getFirst("Host") + uri.getRawPath()
                + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
        String text = exchange.getRequestMethod() + "\n" + url + "\n" + date;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest).equals(signature);
        } catch (java.security.NoSuchAlgorithmException e) {
            return false;
        }
    }

    private static void page(JsonElement json, Map<String, String> query) {
        if (!json.isJsonObject()) {
            return;
        }
        JsonObject object = json.getAsJsonObject();
        if (object.has("newsArticles") && object.get("newsArticles").isJsonArray()) {
            object.add("newsArticles", page(object.getAsJsonArray("newsArticles"), query, DEFAULT_NEWS_PAGE));
        }
        if (object.has("videos") && object.get("videos").isJsonArray()) {
            object.add("videos", page(object.getAsJsonArray("videos"), query, 0));
        }
        if (object.has("commentary") && object.get("commentary").isJsonObject()) {
            JsonElement innings = object.getAsJsonObject("commentary").get("innings");
            if (innings != null && innings.isJsonArray()) {
                for (JsonElement inning : innings.getAsJsonArray()) {
                    JsonObject value = inning.getAsJsonObject();
                    if (value.has("overs") && value.get("overs").isJsonArray()) {
                        value.add("overs", page(value.getAsJsonArray("overs"), query, 0));
                    }
                }
            }
        }
    }

    private static JsonArray page(JsonArray items, Map<String, String> query, int defaultSize) {
        String after = query.get("pageToken");
        if ((after == null || after.isEmpty()) && indexOf(items, query.get("category")) >= 0) {
            after = query.get("category");
        }
        int start = 0;
        if (after != null && !after.isEmpty()) {
            int index = indexOf(items, after);
            start = index >= 0 ? index + 1 : items.size();
        }
        int size = smallestPositive(number(query.get("pageSize")), number(query.get("limit")), number(query.get("overCount")));
        if (size <= 0) {
            size = defaultSize > 0 ? defaultSize : Integer.MAX_VALUE;
        }
        JsonArray page = new JsonArray();
        for (int i = start; i < items.size() && page.size() < size; i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private static int indexOf(JsonArray items, String id) {
        if (id == null || id.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isJsonObject()) {
                continue;
            }
            JsonObject item = items.get(i).getAsJsonObject();
            for (String key : new String[]{"id", "videoId", "uniqueOverId"}) {
                if (item.has(key) && item.get(key).isJsonPrimitive() && id.equals(item.get(key).getAsString())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static int smallestPositive(int... values) {
        int smallest = 0;
        for (int value : values) {
            if (value > 0 && (smallest == 0 || value < smallest)) {
                smallest = value;
            }
        }
        return smallest;
    }

    private static int number(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = URLDecoder.decode(equals >= 0 ? pair.substring(0, equals) : pair, "UTF-8");
                String value = equals >= 0 ? URLDecoder.decode(pair.substring(equals + 1), "UTF-8") : "";
                values.put(name, value);
            }
        }
        return values;
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.US);
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (lower.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        sendBytes(exchange, status, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int status, byte[] body) throws IOException {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        exchange.getResponseHeaders().set("Date", format.format(new Date()));
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
