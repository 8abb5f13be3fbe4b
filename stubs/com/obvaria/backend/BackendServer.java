// Stand-in for the app's backend server: a small working replacement on the JDK's HTTP server, in memory.
package com.obvaria.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend as the app calls it, over plain HTTP on 127.0.0.1 and a free port.
 * <p>
 * Protocol: the app requests base + relative path [+ '?' query]; empty path segments (double or
 * leading slashes) are ignored. Every request carries {@code session_id}, {@code user_id} and
 * {@code app_version} in the query; GET parameters are in the query too, POST parameters in a
 * form-encoded or multipart body. An endpoint that needs a signed-in user, called with a session
 * that is unknown or not bound to a user, answers HTTP 200 with {@code {"session_invalid":true}}.
 * Answers are JSON objects; stored uploads are served under {@code files/<name>}.
 * <p>
 * One thread handles the requests in turn, so the state needs no locks.
 */
public class BackendServer {

    private static final String TAG = "BackendServer";
    /** Prompts a test sets for one account, sent once (see {@link #setChoiceForTest}). */
    private static final String[] ONCE_CHOICES = {"force_rate", "show_json_dialog"};

    /** A handler of one endpoint. */
    interface Handler {
        JSONObject handle(BackendRequest request) throws Exception;
    }

    private static final class Route {
        final boolean mNeedsUser;
        final Handler mHandler;

        Route(boolean needsUser, Handler handler) {
            mNeedsUser = needsUser;
            mHandler = handler;
        }
    }

    private final BackendState mState = new BackendState();
    private final Map<String, Route> mRoutes = new HashMap<>();
    private HttpServer mServer;
    private ExecutorService mExecutor;
    private String mBaseUrl;

    /** Starts a new server on 127.0.0.1 and a free port. */
    public static BackendServer start() {
        BackendServer server = new BackendServer();
        try {
            server.open();
        } catch (IOException e) {
            throw new IllegalStateException("Backend stand-in could not start", e);
        }
        return server;
    }

    private BackendServer() {
        PeopleApi people = new PeopleApi(mState);
        new AccountApi(mState).register(this);
        people.register(this);
        new MediaApi(mState, people).register(this);
        ShopApi shop = new ShopApi(mState, people);
        shop.register(this);
        new VideoChatApi(mState, shop).register(this);
        new SettingsApi(mState).register(this);
    }

    private void open() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mExecutor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::serve);
        mServer.start();
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
        mState.mBaseUrl = mBaseUrl;
    }

    /** The address the app's hosts are pointed at, ending with '/'. */
    public String getBaseUrl() {
        return mBaseUrl;
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mExecutor.shutdownNow();
            mServer = null;
        }
    }

    /** Registers a handler under a path of one or two leading segments. */
    void route(String path, boolean needsUser, Handler handler) {
        mRoutes.put(path, new Route(needsUser, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            BackendRequest request = parse(exchange);
            String[] segments = request.mSegments;
            if (segments.length >= 2 && "files".equals(segments[0])) {
                BackendState.StoredFile file = mState.mFiles.get(segments[1]);
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, file.mContentType, file.mData);
                }
                return;
            }
            String page = mState.webPage(request.path());
            if (page != null) {
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Route route = null;
            if (segments.length >= 2) {
                route = mRoutes.get(segments[0] + "/" + segments[1]);
                if (route != null) {
                    request.mArgStart = 2;
                }
            }
            if (route == null && segments.length >= 1) {
                route = mRoutes.get(segments[0]);
                request.mArgStart = 1;
            }
            if (route == null) {
                sendJson(exchange, 404, new JSONObject().put("success", false)
                        .put("flash", "Unknown address " + request.path()));
                return;
            }
            request.resolveSession(mState);
            JSONObject answer;
            if (route.mNeedsUser && request.mUser == null) {
                answer = new JSONObject().put("session_invalid", true);
            } else {
                answer = route.mHandler.handle(request);
            }
            if (route.mNeedsUser && request.mUser != null) {
                AccountApi.putConsentPrompt(mState, request.mUser, answer);
                for (String once : ONCE_CHOICES) {
                    Object value = mState.mChoices.remove(BackendState.pair(request.mUser.mId, once));
                    if (value != null) {
                        answer.put(once, value);
                    }
                }
            }
            sendJson(exchange, 200, answer);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendJson(exchange, 500, new JSONObject().put("success", false).put("flash", String.valueOf(e)));
            } catch (Exception ignored) {
                exchange.close();
            }
        }
    }

    private BackendRequest parse(HttpExchange exchange) throws IOException {
        BackendRequest request = new BackendRequest();
        request.mPost = "POST".equalsIgnoreCase(exchange.getRequestMethod());
        // A path that starts with a double slash reads as an authority: it is the first segment.
        java.net.URI uri = exchange.getRequestURI();
        String rawPath = (uri.getRawAuthority() == null ? "" : "/" + uri.getRawAuthority()) + uri.getRawPath();
        request.mSegments = java.util.Arrays.stream(rawPath.split("/"))
                .filter(s -> !s.isEmpty()).map(BackendServer::decode).toArray(String[]::new);
        Map<String, String> params = new LinkedHashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            Multipart.parse(body, contentType, params, request.mFiles);
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        }
        request.mParams = params;
        return request;
    }

    static void decodeForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(key, value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, int status, JSONObject json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /**
     * Test data the app has no call to create: a user's favorite, a user or (photo set) a photo
     * by its id. Runs on the server's thread, like the requests.
     */
    public void addFavoriteForTest(String userId, String id, boolean photo) throws Exception {
        mExecutor.submit(() -> (photo ? mState.mFavoritePhotos : mState.mFavorites)
                .add(BackendState.pair(userId, id))).get();
    }

    /**
     * Test data the server cannot fetch, as it reaches no social network: a photo in the Facebook
     * account of the access token. Returns the photo's id.
     */
    public String addFacebookPhotoForTest(String accessToken) throws Exception {
        return mExecutor.submit(() -> {
            String id = "fb" + mState.newId();
            String url = mState.image("facebook-" + id, 0x3B5998);
            mState.mFacebookPhotos.computeIfAbsent(accessToken, k -> new java.util.ArrayList<>())
                    .add(new JSONObject().put("id", id).put("thumbnail", url).put("source", url));
            return id;
        }).get();
    }

    /**
     * What the logging endpoints received under one kind (e.g. "device_information"), oldest first:
     * each entry holds the request's parameters plus "kind", "user" and "time". Read on the
     * server's own thread, so it sees every request answered so far.
     */
    public java.util.List<JSONObject> records(String kind) {
        try {
            return mExecutor.submit(() -> {
                java.util.List<JSONObject> found = new java.util.ArrayList<>();
                for (JSONObject entry : mState.mRecords) {
                    if (kind.equals(entry.optString("kind"))) {
                        found.add(new JSONObject(entry.toString()));
                    }
                }
                return found;
            }).get();
        } catch (Exception e) {
            throw new IllegalStateException("Backend stand-in could not be read", e);
        }
    }

    /**
     * Test data: a choice the server makes per account, under the name of the answer key that
     * carries it ("match_ab_layout", "visitor_mini_profile_enabled", "showRateDialog", and the
     * welcome answer's "IsSteppedRegisterOn", "onEnter", "onExit", "show_ugc_dialog", the
     * store pages' "fyber_offer_wall_enabled"), or of the
     * whole configuration it answers ("android/adconfig", "android/monitor_performance_config").
     * A null username sets it for every account and for signed-out devices. A prompt of
     * {@link #ONCE_CHOICES} ("force_rate", "show_json_dialog"), set for one account, rides once on
     * that account's next answer to a signed-in endpoint.
     */
    public void setChoiceForTest(String username, String name, Object value) throws Exception {
        mExecutor.submit(() -> mState.mChoices.put(BackendState.pair(
                username == null ? "*" : mState.byUsername(username).mId, name), value)).get();
    }

    /**
     * Server setting the tests may change: every how many swipe cards the boost card shows (the
     * VIP card at twice that), as android/vip_boost_card_config tells the app.
     */
    public void setPromoCardFrequencyForTest(int frequency) throws Exception {
        mExecutor.submit(() -> mState.mPromoCardFrequency = frequency).get();
    }
}
