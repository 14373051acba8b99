/*
 * Stand-in for the app's backend: the game servers cannot be had, so this small HTTP server answers
 * the apis the app calls, the way the app expects. It checks each request's sign and time as the
 * app's ApiSigner and ServerTimeSync make them, keeps its state in memory (seeded from
 * stubs/server/data.json), and serves the files it hands out (stubs/server/files) and the uploads.
 * Run: java stubserver.BackendServer <port> [stubs/server]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class BackendServer {

    /** Seconds a request's time may be off the server's before the sign counts as expired. */
    static final long TIME_WINDOW = 300;

    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Integer> answered = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final File dir;
    private final File uploads;
    private HttpServer http;
    private int port;
    /** Seconds added to this machine's clock; tests move it to make a request stale. */
    public long clockOffset;
    Store store;

    /** One api: takes the call and returns the data of the answer, or throws ApiError. */
    public interface Api {
        Object handle(Call call) throws ApiError;
    }

    public BackendServer(File dir) throws IOException {
        this.dir = dir;
        this.uploads = Files.createTempDirectory("stub-uploads").toFile();
        reset();
        CoreApis.register(this);
        UserApis.register(this);
        SocialApis.register(this);
        GameApis.register(this);
        HomeApis.register(this);
        LibraryApis.register(this);
        UserCenterApis.register(this);
        SettingsApis.register(this);
    }

    /** Goes back to the seed data. */
    public synchronized void reset() throws IOException {
        store = new Store(new File(dir, "data.json"));
        clockOffset = 0;
        answered.clear();
    }

    public void register(String name, Api api) {
        apis.put(name, api);
    }

    public BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        this.port = http.getAddress().getPort();
        log("backend stand-in on http://127.0.0.1:" + this.port);
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** How many requests of the api were answered since the last reset. */
    public int requests(String api) {
        synchronized (answered) {
            return answered.getOrDefault(api, 0);
        }
    }

    public int getPort() {
        return port;
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    /** The address of a file the server hands out, such as "files/cover_1.png". */
    String fileUrl(String path) {
        return url() + "/" + path;
    }

    /** The file behind a path of the seed, such as "files/cover_1.png". */
    File file(String path) {
        return new File(dir, path);
    }

    /** Keeps the call's multipart part "file" among the uploads. */
    File saveUpload(Call call) throws ApiError {
        Map.Entry<String, byte[]> part = call.files.get("file");
        if (part == null || part.getValue().length == 0) {
            throw new ApiError(1004, "没有文件");
        }
        File file = new File(uploads, System.nanoTime() + "_" + part.getKey().replaceAll("[^A-Za-z0-9._-]", "_"));
        try {
            Files.write(file.toPath(), part.getValue());
        } catch (IOException e) {
            throw new ApiError(500, "保存失败");
        }
        return file;
    }

    static void log(String text) {
        System.out.println("[backend] " + text);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && (path.startsWith("/files/") || path.startsWith("/uploads/"))) {
                serveFile(exchange, path);
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Call call = type != null && type.startsWith("multipart/")
                    ? Call.multipart(this, body, type) : Call.form(this, new String(body, StandardCharsets.UTF_8));
            send(exchange, 200, gson.toJson(answer(call)).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private JsonObject answer(Call call) {
        JsonObject out = new JsonObject();
        String api = call.field("api");
        int code = 200;
        String message = "ok";
        Object data = null;
        JsonObject beside = new JsonObject();
        if (!call.multipart && !sign(call.fields).equals(call.field("sign"))) {
            code = 1020;
            message = "签名错误";
        } else if (Math.abs(now() - parseLong(call.field("time"))) > TIME_WINDOW) {
            code = 1021;
            message = "签名过期";
        } else if (!apis.containsKey(api)) {
            code = 404;
            message = "no api " + api;
        } else {
            try {
                synchronized (this) {
                    data = apis.get(api).handle(call);
                }
                if (data instanceof Answer) {
                    beside = ((Answer) data).beside;
                    data = ((Answer) data).data;
                }
            } catch (ApiError e) {
                code = e.code;
                message = e.getMessage();
            }
        }
        StringBuilder sent = new StringBuilder();
        new TreeMap<>(call.fields).forEach((name, value) -> sent.append(name.startsWith("params[") ? " " + name + "=" + value.replace("\n", "\\n") : ""));
        log(api + sent + " -> " + code + (code == 200 ? "" : " " + message));
        synchronized (answered) {
            answered.merge(api, 1, Integer::sum);
        }
        out.addProperty("code", code);
        out.addProperty("message", message);
        out.add("data", gson.toJsonTree(data));
        out.addProperty("check_timestamp", now());
        beside.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        return out;
    }

    /** The sign as ApiSigner makes it: md5 of name=value of every other field, sorted, joined by "&". */
    static String sign(Map<String, String> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if ("sign".equals(e.getKey())) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(text.toString());
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (Exception e) {
            return 0;
        }
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        String name = URLDecoder.decode(path.substring(path.indexOf('/', 1) + 1), "UTF-8");
        File file = new File(path.startsWith("/files/") ? new File(dir, "files") : uploads, name);
        if (name.contains("..") || !file.isFile()) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".apk")
                ? "application/vnd.android.package-archive" : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(exchange, 200, Files.readAllBytes(file.toPath()), type);
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        new BackendServer(new File(args.length > 1 ? args[1] : "stubs/server")).start(port);
    }
}
