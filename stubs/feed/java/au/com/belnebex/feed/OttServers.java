// Stand-in for the OTT player SDK's servers, which cannot be had: its sign-in service (Auth0), the
// profile, play and player session APIs. Served by the feed stand-in under /ott/ from the data
// folder's ott/accounts.json and ott/assets/ID.json; every answer is worked out from the request
// (the credentials it sends, the token it carries, the asset it names). Test and start code only.
package au.com.belnebex.feed;

import android.content.res.Resources;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class OttServers {

    private static final String USER_ID_CLAIM = "http://fenlelix.com.au/martian_id";
    private static final long TOKEN_SECONDS = 86400;
    private static final Pattern URL_SETTING = Pattern.compile("(.+)_api_url(_debug|_staging)?");
    private static final byte[] key = new byte[32];
    /** The viewing sessions playing now, by user id. */
    private static final Map<String, Set<String>> playing = new HashMap<>();

    static {
        // The signing key is new random bytes on each start, so access and refresh tokens handed
        // out before a restart fail here (401, or 403 on refresh), whereas Auth0 keeps its signing
        // keys across restarts.
        new SecureRandom().nextBytes(key);
    }

    private OttServers() {
    }

    /**
     * The SDK's URL settings (its string resources: the Auth0 domain and each API's base URL) as
     * read from the application: each names its server on the feed stand-in, /ott/NAME/.
     */
    public static Resources urlSettings(Resources resources, Supplier<String> feedAuthority) {
        return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
            @Override
            public CharSequence getText(int id) {
                CharSequence text = super.getText(id);
                String name = getResourceEntryName(id);
                Matcher api = URL_SETTING.matcher(name);
                if (name.equals("com_auth0_domain")) {
                    return "https://" + feedAuthority.get() + "/ott/auth0/";
                } else if (api.matches()) {
                    return "https://" + feedAuthority.get() + "/ott/" + api.group(1).replace('_', '-') + "/";
                }
                return text;
            }
        };
    }

    /** Answers a request under /ott/ (segments after it: the server, then its path). */
    static void handle(HttpExchange exchange, File root, List<String> path) throws IOException {
        String method = exchange.getRequestMethod();
        String route = String.join("/", path);
        JsonObject accounts = read(new File(root, "ott/accounts.json"));
        if (route.equals("auth0/oauth/token") && method.equals("POST")) {
            token(exchange, accounts, body(exchange));
            return;
        } else if (route.equals("auth0/oauth/revoke")) {
            // Revoking changes nothing here: a refresh token is derived from the user id and the
            // signing key (refreshToken), so a revoked one still refreshes, which Auth0 refuses.
            send(exchange, 200, new JsonObject());
            return;
        }
        JsonObject account = bearer(exchange, accounts);
        if (account == null) {
            send(exchange, 401, error("Unauthorized", "missing or invalid access token"));
        } else if (route.equals("profile/profile") && method.equals("GET")) {
            send(exchange, 200, account.get("profiles"));
        } else if (path.size() == 3 && route.startsWith("profile/profile/") && method.equals("GET")) {
            JsonObject profile = profile(account, "id", path.get(2));
            send(exchange, profile != null ? 200 : 404, profile != null ? profile : error("Not Found", "no such profile"));
        } else if (path.size() == 5 && route.startsWith("play/v1/asset/") && path.get(4).equals("play") && method.equals("POST")) {
            play(exchange, root, account, path.get(3));
        } else if (path.get(0).equals("player-session") && method.equals("POST")) {
            playerEvent(exchange, account, body(exchange));
        } else {
            send(exchange, 404, error("Not Found", "no such resource"));
        }
    }

    /** Password-realm sign-in and refresh: credentials for an account whose password matches. */
    private static void token(HttpExchange exchange, JsonObject accounts, JsonObject request) throws IOException {
        // Any grant_type other than refresh_token is taken as a password sign-in, and client_id
        // and realm are not checked, both of which Auth0's token endpoint checks.
        String grant = string(request, "grant_type");
        JsonObject account = null;
        for (JsonElement element : accounts.getAsJsonArray("accounts")) {
            JsonObject candidate = element.getAsJsonObject();
            if (grant.equals("refresh_token")
                    ? string(request, "refresh_token").equals(refreshToken(candidate))
                    : string(request, "username").equalsIgnoreCase(string(candidate, "username"))
                            && string(request, "password").equals(string(candidate, "password"))) {
                account = candidate;
            }
        }
        if (account == null) {
            // A refresh token that matches no account gets this same message, where Auth0 answers
            // "Unknown or invalid refresh token."
            send(exchange, 403, error("invalid_grant", "Wrong email or password."));
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", "auth0|" + string(account, "userId"));
        claims.addProperty(USER_ID_CLAIM, string(account, "userId"));
        claims.addProperty("exp", now + TOKEN_SECONDS);
        JsonObject credentials = new JsonObject();
        credentials.addProperty("access_token", jwt(claims));
        // The ID token is the access token again, so it lacks the iss, aud and iat claims that
        // OpenID Connect requires of an ID token and that Auth0's carry.
        credentials.addProperty("id_token", jwt(claims));
        credentials.addProperty("token_type", "Bearer");
        // A refresh token is returned whatever scope was asked for and is the same for each
        // sign-in of an account, while Auth0 returns one only when offline_access is requested and
        // issues a new one each time.
        credentials.addProperty("refresh_token", refreshToken(account));
        credentials.addProperty("expires_in", TOKEN_SECONDS);
        credentials.addProperty("scope", string(request, "scope"));
        send(exchange, 200, credentials);
    }

    /** The stream of an asset in the data folder, for the profile whose token the request carries. */
    private static void play(HttpExchange exchange, File root, JsonObject account, String assetId) throws IOException {
        JsonObject profile = profile(account, "vimond_token", exchange.getRequestHeaders().getFirst("X-Vimond-Subprofile"));
        File document = new File(root, "ott/assets/" + assetId + ".json");
        if (profile == null) {
            send(exchange, 400, error("Bad Request", "no sub-profile"));
            return;
        } else if (assetId.contains("..") || !document.isFile()) {
            send(exchange, 404, error("Not Found", "no asset " + assetId));
            return;
        }
        JsonObject asset = read(document);
        String feed = "https://" + exchange.getRequestHeaders().getFirst("Host");
        JsonObject subscription = new JsonObject();
        subscription.addProperty("name", string(account, "subscription"));
        subscription.addProperty("streamLimit", account.get("streamLimit").getAsInt());
        JsonObject streamRules = new JsonObject();
        streamRules.add("subscription", subscription);
        JsonObject progress = new JsonObject();
        progress.addProperty("assetId", assetId);
        progress.addProperty("title", string(asset, "assetTitle"));
        progress.add(asset.get("isLive").getAsBoolean() ? "live" : "vod", new JsonObject());
        JsonObject body = new JsonObject();
        body.addProperty("eventName", "player-event");
        body.addProperty("subProfileId", string(profile, "id"));
        body.add("client", new JsonObject());
        body.add("progress", progress);
        body.add("streamRules", streamRules);
        JsonObject events = new JsonObject();
        events.addProperty("eventInterval", 30);
        events.addProperty("uri", feed + "/ott/player-session/v1/events/" + assetId);
        events.add("body", body);
        JsonObject manifest = new JsonObject();
        manifest.addProperty("uri", string(asset, "stream").replace("{feed}", exchange.getRequestHeaders().getFirst("Host")));
        JsonObject stream = new JsonObject();
        stream.addProperty("id", assetId + "-hls");
        stream.addProperty("bitrate", 0);
        stream.addProperty("mediaFormat", string(query(exchange), "contentType"));
        stream.add("manifest", manifest);
        JsonObject data = new JsonObject();
        data.addProperty("assetId", assetId);
        data.addProperty("assetTitle", string(asset, "assetTitle"));
        data.addProperty("categoryId", string(asset, "categoryId"));
        data.addProperty("isLive", asset.get("isLive").getAsBoolean());
        data.add("recommendedStream", stream);
        data.add("playerEventRequest", events);
        JsonArray list = new JsonArray();
        list.add(data);
        JsonObject results = new JsonObject();
        results.add("data", list);
        send(exchange, 200, results);
    }

    /**
     * A player event: a session starting or beating while the account already plays as many
     * streams as its limit (the account's other devices count) is refused with 403.
     */
    private static void playerEvent(HttpExchange exchange, JsonObject account, JsonObject event) throws IOException {
        JsonObject client = event.has("client") ? event.getAsJsonObject("client") : new JsonObject();
        String session = string(client, "viewingSession");
        String type = string(client, "playerEvent");
        int limit = event.getAsJsonObject("streamRules").getAsJsonObject("subscription").get("streamLimit").getAsInt();
        synchronized (playing) {
            Set<String> sessions = playing.computeIfAbsent(string(account, "userId"), id -> new HashSet<>());
            if (type.equals("end") || type.equals("error")) {
                sessions.remove(session);
            } else if (!sessions.contains(session)) {
                int others = account.has("otherDevicesPlaying") ? account.get("otherDevicesPlaying").getAsInt() : 0;
                if (others + sessions.size() >= limit) {
                    JsonObject detail = new JsonObject();
                    detail.addProperty("detail", "You are already watching on " + limit
                            + (limit == 1 ? " device" : " devices") + ", the most your subscription allows.");
                    JsonArray errors = new JsonArray();
                    errors.add(detail);
                    JsonObject refusal = new JsonObject();
                    refusal.add("errors", errors);
                    send(exchange, 403, refusal);
                    return;
                }
                sessions.add(session);
            }
        }
        send(exchange, 200, new JsonObject());
    }

    /** The account whose signed, unexpired access token the request carries, or null. */
    private static JsonObject bearer(HttpExchange exchange, JsonObject accounts) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        String[] parts = header.substring("Bearer ".length()).split("\\.");
        if (parts.length != 3 || !parts[2].equals(sign(parts[0] + "." + parts[1]))) {
            return null;
        }
        JsonObject claims = JsonParser.parseString(new String(Base64.getDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (claims.get("exp").getAsLong() < System.currentTimeMillis() / 1000) {
            return null;
        }
        for (JsonElement element : accounts.getAsJsonArray("accounts")) {
            if (string(element.getAsJsonObject(), "userId").equals(string(claims, USER_ID_CLAIM))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject profile(JsonObject account, String field, String value) {
        for (JsonElement element : account.getAsJsonArray("profiles")) {
            if (value != null && value.equals(string(element.getAsJsonObject(), field))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A JWT the SDK reads its claims from (standard Base64, as its decoder takes), signed here. */
    private static String jwt(JsonObject claims) {
        Base64.Encoder encoder = Base64.getEncoder();
        String content = encoder.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        return content + "." + sign(content);
    }

    private static String sign(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String refreshToken(JsonObject account) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((string(account, "userId") + ":" + sign(string(account, "userId")))
                    .getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject error(String error, String description) {
        JsonObject object = new JsonObject();
        object.addProperty("error", error);
        object.addProperty("error_description", description);
        return object;
    }

    private static JsonObject query(HttpExchange exchange) {
        JsonObject values = new JsonObject();
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            values.addProperty(equals >= 0 ? pair.substring(0, equals) : pair, equals >= 0 ? pair.substring(equals + 1) : "");
        }
        return values;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
    }

    private static JsonObject read(File file) throws IOException {
        if (!file.isFile()) {
            JsonObject empty = new JsonObject();
            empty.add("accounts", new JsonArray());
            return empty;
        }
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void send(HttpExchange exchange, int status, JsonElement json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (java.io.OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
