/*
 * Stand-in for the app's own HTTP backend, which cannot be had. It is a small working replacement
 * (JDK com.sun.net.httpserver + fastjson) that listens on 127.0.0.1 and answers the endpoints the app
 * calls, in the envelope the app reads: HTTP 200 with {"code":0,"message":"","data":...}, business
 * errors as a non-zero code. Posted data is kept in memory (Db); catalogue data comes from the seed
 * files under stubs/server/resources/backend/seed, filtered and paged by the request.
 *
 * Start: new MusicServer(0).start() in a test (port 0 = any free port, see getPort()), or
 * main() to run it alone (port from the first argument, else 18080, the port of the app's
 * "music.server" setting).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MusicServer {

    public static final int DEFAULT_PORT = 18080;

    /**
     * One endpoint. It returns the envelope (ok/fail), or a Raw for a file or a body of its own.
     */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /**
     * A body that is sent as it is.
     */
    public static class Raw {
        final int status;
        final String contentType;
        final byte[] body;

        public Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final int requestedPort;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    final Db db;
    final UserPart users;
    final FilePart files;
    final CommonPart common;
    private HttpServer server;
    private ExecutorService executor;
    private boolean verbose;

    public MusicServer() {
        this(DEFAULT_PORT);
    }

    public MusicServer(int port) {
        this.requestedPort = port;
        this.db = new Db();
        this.users = new UserPart(this);
        this.files = new FilePart(this);
        this.common = new CommonPart(this);
        routes();
    }

    /**
     * The route table: one line per endpoint, grouped by the part of the app that calls it.
     * A path ending in "/*" matches everything below it (Req.rest() holds the remainder).
     */
    private void routes() {
        // start chain: config, footer tabs, launch images, version check, hot events
        route("/api/config", common::config);
        route("/api/config/footer", common::footer);
        route("/api/app_start_images", common::launchImages);
        route("/api/appversion", common::version);
        route("/api/event/get", common::hotEvents);
        route("/api/event/confirm", common::confirmEvents);

        // user
        route("/api/user/detail", users::detail);

        // upload (UPYun form upload stand-in) and the files behind the config prefix
        route("/upload", files::upload);
        route("/upload/*", files::upload);
        route("/" + db.config().getJSONObject("upyun").getString("bucket"), files::upload);
        route("/files/*", files::get);
    }

    public void route(String path, Handler handler) {
        if (path.endsWith("/*")) {
            prefixRoutes.put(path.substring(0, path.length() - 1), handler);
        } else {
            routes.put(path, handler);
        }
    }

    public synchronized MusicServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "music-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
        files.clear();
    }

    /** The in-memory state, for tests that arrange or check what the app stored. */
    public Db db() {
        return db;
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    /**
     * The address the app reaches this server at, e.g. http://127.0.0.1:18080.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public MusicServer setVerbose(boolean verbose) {
        this.verbose = verbose;
        return this;
    }

    public static JSONObject ok(Object data) {
        JSONObject result = new JSONObject(true);
        result.put("code", 0);
        result.put("message", "");
        result.put("data", data);
        return result;
    }

    public static JSONObject fail(int code, String message) {
        JSONObject result = new JSONObject(true);
        result.put("code", code);
        result.put("message", message);
        result.put("data", null);
        return result;
    }

    /**
     * The longest "/*" route prefix that the path starts with, or null.
     */
    private String prefixOf(String path) {
        String best = null;
        for (String prefix : prefixRoutes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object answer;
        try {
            String path = exchange.getRequestURI().getPath();
            Handler handler = routes.get(path);
            String rest = "";
            String prefix = handler == null ? prefixOf(path) : null;
            if (prefix != null) {
                handler = prefixRoutes.get(prefix);
                rest = path.substring(prefix.length());
            }
            if (handler == null) {
                answer = new Raw(404, "application/json;charset=UTF-8",
                        JSON.toJSONString(fail(404, "no such endpoint: " + path)).getBytes(StandardCharsets.UTF_8));
            } else {
                answer = handler.handle(new Req(exchange, db, rest));
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = new Raw(500, "application/json;charset=UTF-8",
                    JSON.toJSONString(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
        Raw raw = answer instanceof Raw ? (Raw) answer
                : new Raw(200, "application/json;charset=UTF-8", JSON.toJSONString(answer,
                SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue)
                .getBytes(StandardCharsets.UTF_8));
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + raw.status
                    + (answer instanceof JSONObject ? " code " + ((JSONObject) answer).get("code") : ""));
        }
        exchange.getResponseHeaders().set("Content-Type", raw.contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(raw.status, head ? -1 : (raw.body.length == 0 ? -1 : raw.body.length));
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(raw.body);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        MusicServer server = new MusicServer(port).setVerbose(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("music backend replacement on " + server.getBaseUrl());
    }
}
