// Stands in for the question-bank app's real backend server, which can't be had here.
// HTTP plumbing: request parsing (query string, url-encoded form, multipart, JSON), file serving
// and the public API used by the app's tests. The endpoint logic lives in StubData.
package com.renvavel.questionbank.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    private static final String API = "/s/mobile/";
    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9][A-Za-z0-9._-]*");
    private static final Pattern DISPOSITION_PARAM =
            Pattern.compile("(?i)(?:^|;)\\s*(name|filename)\\s*=\\s*(?:\"([^\"]*)\"|([^;]*))");

    private final HttpServer http;
    private final ExecutorService pool;
    private final StubData data;
    private final Path apkDir;
    private final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();

    private StubServer(HttpServer http, ExecutorService pool, StubData data, Path apkDir) {
        this.http = http;
        this.pool = pool;
        this.data = data;
        this.apkDir = apkDir;
    }

    /** Starts on 127.0.0.1:port (0 = any free port). workDir holds uploads and the mutable data copy. */
    public static StubServer start(int port, Path dataFile, Path workDir) {
        try {
            Path seed = dataFile.toAbsolutePath().normalize();
            StubData data = new StubData(seed, workDir.toAbsolutePath().normalize());
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService pool = Executors.newFixedThreadPool(4);
            StubServer server = new StubServer(http, pool, data, seed.getParent().resolve("apk"));
            http.createContext("/", server::handle);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Reloads the seed data file, forgetting every change and upload. */
    public void reset() {
        data.reset();
        lastParams.clear();
    }

    /** The text fields (and "file" -> stored upload path) of the last request the endpoint got. */
    public Map<String, String> lastParams(String endpoint) {
        String name = endpoint.startsWith(API) ? endpoint.substring(API.length()) : endpoint;
        Map<String, String> p = lastParams.get(name);
        return p == null ? Collections.emptyMap() : Collections.unmodifiableMap(new LinkedHashMap<>(p));
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        Path dir = stubDir();
        StubServer server = start(port, dir.resolve("data.json"), dir.resolve("target").resolve("work"));
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop();
            stopped.countDown();
        }));
        System.out.println("Question bank stub server listening on http://127.0.0.1:" + server.getPort()
                + "/ (API under " + API + ", data " + dir.resolve("data.json") + ")");
        System.out.flush();
        stopped.await();
    }

    /** The stubs/ folder: given by the pom, else found from the current directory. */
    private static Path stubDir() {
        String prop = System.getProperty("stub.dir");
        if (prop != null && !prop.isEmpty()) return Paths.get(prop).toAbsolutePath();
        Path cwd = Paths.get("").toAbsolutePath();
        return Files.exists(cwd.resolve("stubs").resolve("data.json")) ? cwd.resolve("stubs") : cwd;
    }

    // ---------------------------------------------------------------- request handling

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith(API)) {
                api(ex, path.substring(API.length()));
            } else if (path.startsWith("/upload/")) {
                serveFile(ex, data.uploadDir(), path.substring("/upload/".length()));
            } else if (path.startsWith("/apk/")) {
                serveFile(ex, apkDir, path.substring("/apk/".length()));
            } else {
                send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) { /* the client went away */ }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name) throws IOException {
        if (!StubData.ENDPOINTS.contains(name)) {
            send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain; charset=UTF-8", ("No such endpoint: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String ct = contentType.toLowerCase(Locale.ROOT);
        Charset charset = charsetOf(contentType, StandardCharsets.UTF_8);
        JSONObject json = null;
        StubData.Upload upload = null;
        String text = new String(body, charset).trim();
        if (ct.startsWith("multipart/form-data")) {
            upload = parseMultipart(body, headerParam(contentType, "boundary"), charset, params);
        } else if (ct.contains("json") || text.startsWith("{")) {
            try {
                json = JSON.parseObject(text, Feature.OrderedField);
            } catch (RuntimeException e) {
                json = null; // StubData answers "bad JSON"
            }
            if (json != null) {
                for (Map.Entry<String, Object> e : json.entrySet()) {
                    Object v = e.getValue();
                    params.put(e.getKey(), v == null ? null : v instanceof String ? (String) v : JSON.toJSONString(v));
                }
            }
        } else {
            parseForm(text, charset, params);
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) host = "127.0.0.1:" + getPort();
        JSONObject reply = data.handle(name, params, json, upload, host);
        lastParams.put(name, params);
        send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=UTF-8",
                JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, Path dir, String rawName) throws IOException {
        String name = decode(rawName, StandardCharsets.UTF_8);
        Path file = dir.resolve(name);
        if (!SAFE_NAME.matcher(name).matches() || !Files.isRegularFile(file)) {
            send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, HttpURLConnection.HTTP_OK, contentTypeOf(name), Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static final Map<String, String> MIME = Map.of("jpg", "image/jpeg", "jpeg", "image/jpeg",
            "png", "image/png", "gif", "image/gif", "webp", "image/webp", "bmp", "image/bmp",
            "apk", "application/vnd.android.package-archive", "txt", "text/plain; charset=UTF-8");

    static String contentTypeOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return MIME.getOrDefault(ext, "application/octet-stream");
    }

    // ---------------------------------------------------------------- parsing helpers

    /** Parses a=1&b=x+y (UTF-8, '+' as space, %XX escapes); a later duplicate key wins. */
    static void parseForm(String s, Charset cs, Map<String, String> out) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq), cs);
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1), cs);
            if (!key.isEmpty()) out.put(key, value);
        }
    }

    private static String decode(String s, Charset cs) {
        try {
            return URLDecoder.decode(s, cs);
        } catch (IllegalArgumentException e) {
            return s.replace('+', ' '); // a stray '%': keep the text as it came
        }
    }

    /** A parameter of a header value, e.g. boundary or charset, with or without quotes. */
    private static String headerParam(String header, String param) {
        Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + param + "\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))").matcher(header);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    private static Charset charsetOf(String contentType, Charset fallback) {
        String name = contentType == null ? null : headerParam(contentType, "charset");
        try {
            return name == null || name.isEmpty() ? fallback : Charset.forName(name);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Text parts go into params; the file part (named "file", else the first with a filename) is returned. */
    static StubData.Upload parseMultipart(byte[] body, String boundary, Charset cs, Map<String, String> params) {
        if (boundary == null || boundary.isEmpty()) return null;
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        StubData.Upload upload = null;
        int pos = indexOf(body, first, 0);
        int delimLen = first.length;
        while (pos >= 0) {
            int start = pos + delimLen;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            while (start < body.length && body[start] != '\n') start++;
            start++;
            int end = indexOf(body, next, start);
            int endLen = next.length;
            if (end < 0) { // tolerate bare LF line ends
                end = indexOf(body, Arrays.copyOfRange(next, 1, next.length), start);
                endLen = next.length - 1;
            }
            if (end < 0 || start > end) break;
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int sepLen = 4;
            if (split < 0 || split > end) {
                split = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                sepLen = 2;
            }
            if (split >= 0 && split <= end) {
                String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
                int contentStart = Math.min(split + sepLen, end);
                byte[] content = Arrays.copyOfRange(body, contentStart, end);
                String name = null, filename = null;
                Charset partCharset = cs;
                for (String line : headers.split("\r?\n")) {
                    int colon = line.indexOf(':');
                    if (colon < 0) continue;
                    String header = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                    String value = line.substring(colon + 1).trim();
                    if (header.equals("content-disposition")) {
                        Matcher m = DISPOSITION_PARAM.matcher(value);
                        while (m.find()) {
                            String v = m.group(2) != null ? m.group(2) : m.group(3).trim();
                            if (m.group(1).equalsIgnoreCase("name")) name = v; else filename = v;
                        }
                    } else if (header.equals("content-type")) {
                        partCharset = charsetOf(value, cs);
                    }
                }
                if (filename != null && !filename.isEmpty()) {
                    if (upload == null || "file".equals(name)) upload = new StubData.Upload(filename, content);
                } else if (name != null && filename == null) {
                    params.put(name, new String(content, partCharset));
                }
            }
            pos = end;
            delimLen = endLen;
        }
        return upload;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
