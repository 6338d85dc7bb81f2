// Stand-in for the app's config, catalogue and upload servers: a small local HTTP server that
// answers from data files under stubs/data (or the classpath's stubdata/) and keeps uploads in a
// temp folder.
package com.teltenia.camerapro.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {
    private static final String RESOURCE_ROOT = "stubdata/";
    private static final String UPLOAD_PREFIX = "uploads/";
    private static final int MAX_BODY_BYTES = 64 * 1024 * 1024;
    private static final int MAX_NAME_TRIES = 1000;
    private static final AtomicInteger UPLOAD_COUNTER = new AtomicInteger();

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final File uploadDir;
    private final String baseUrl;

    private StubServer(HttpServer server, ExecutorService executor, File dataDir, File uploadDir) {
        this.server = server;
        this.executor = executor;
        this.dataDir = dataDir;
        this.uploadDir = uploadDir;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        File dataDir = new File(System.getProperty("stub.data.dir", "stubs/data"));
        File uploadDir = new File(System.getProperty("java.io.tmpdir"), "stub-uploads");
        HttpServer httpServer = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        final StubServer stub = new StubServer(httpServer, executor, dataDir, uploadDir);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.handle(exchange);
            }
        });
        httpServer.setExecutor(executor);
        httpServer.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer stub = start(port);
        System.out.println(stub.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            boolean isGet = "GET".equals(method);
            boolean isPost = "POST".equals(method);
            String path = cleanPath(exchange.getRequestURI().getPath());
            if ((!isGet && !isPost) || path == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }

            if (isGet && path.startsWith(UPLOAD_PREFIX)) {
                String name = path.substring(UPLOAD_PREFIX.length());
                File stored = new File(uploadDir, name);
                if (name.indexOf('/') < 0 && stored.isFile()) {
                    send(exchange, 200, contentType(name), Files.readAllBytes(stored.toPath()));
                    return;
                }
            }

            if (isPost && "emoji/group".equals(path)) {
                send(exchange, 200, "application/json; charset=utf-8", stickerGroups(readBody(exchange.getRequestBody())));
                return;
            }

            byte[] data = readData(path);
            String servedName = path;
            if (data == null) {
                data = readData(path + ".json");
                servedName = path + ".json";
            }
            if (data != null) {
                if (isPost) {
                    readBody(exchange.getRequestBody());
                }
                send(exchange, 200, contentType(servedName), data);
                return;
            }

            if (isPost) {
                byte[] body = readBody(exchange.getRequestBody());
                if (body == null) {
                    send(exchange, 413, "text/plain; charset=utf-8", "too large".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String name = store(lastSegment(path), body);
                String json = "{\"ret\":0,\"data\":{\"url\":\"" + baseUrl + "/" + UPLOAD_PREFIX + name + "\"}}";
                send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                return;
            }

            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The sticker lists of the packs the request names ("second"), in its order, from emoji/group.json. */
    private byte[] stickerGroups(byte[] body) throws IOException {
        try {
            org.json.JSONObject packs = new org.json.JSONObject(new String(readData("emoji/group.json"), StandardCharsets.UTF_8));
            org.json.JSONArray ids = new org.json.JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONArray("second");
            org.json.JSONArray stickers = new org.json.JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                org.json.JSONArray pack = packs.optJSONArray(ids.getString(i));
                stickers.put(pack != null ? pack : new org.json.JSONArray());
            }
            return ("{\"ret\":0,\"data\":{\"stickers\":" + stickers + "}}").getBytes(StandardCharsets.UTF_8);
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /** Returns the path without its leading slash, or null if it is empty or leaves the root. */
    private static String cleanPath(String rawPath) {
        if (rawPath == null || rawPath.indexOf('\\') >= 0 || rawPath.indexOf('\0') >= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String segment : rawPath.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (".".equals(segment) || "..".equals(segment)) {
                return null;
            }
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(segment);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    /** Reads stubdata/PATH from the classpath, else PATH under the data dir; null if neither is a file. */
    private byte[] readData(String path) throws IOException {
        URL url = StubServer.class.getClassLoader().getResource(RESOURCE_ROOT + path);
        if (url != null && isFileResource(url)) {
            InputStream in = url.openStream();
            try {
                return readAll(in, Integer.MAX_VALUE);
            } finally {
                in.close();
            }
        }
        File file = new File(dataDir, path);
        if (file.isFile()) {
            return Files.readAllBytes(file.toPath());
        }
        return null;
    }

    private static boolean isFileResource(URL url) throws IOException {
        if ("file".equals(url.getProtocol())) {
            try {
                return new File(url.toURI()).isFile();
            } catch (Exception e) {
                return false;
            }
        }
        URLConnection connection = url.openConnection();
        if (connection instanceof JarURLConnection) {
            connection.setUseCaches(false);
            java.util.jar.JarEntry entry = ((JarURLConnection) connection).getJarEntry();
            return entry != null && !entry.isDirectory();
        }
        return true;
    }

    private String store(String baseName, byte[] body) throws IOException {
        if (!uploadDir.isDirectory() && !uploadDir.mkdirs() && !uploadDir.isDirectory()) {
            throw new IOException("cannot create " + uploadDir);
        }
        for (int i = 0; i < MAX_NAME_TRIES; i++) {
            String name = baseName + "-" + UPLOAD_COUNTER.incrementAndGet();
            File target = new File(uploadDir, name);
            try {
                Files.createFile(target.toPath());
            } catch (FileAlreadyExistsException e) {
                continue;
            }
            Files.write(target.toPath(), body);
            return name;
        }
        throw new IOException("no free upload name for " + baseName);
    }

    private static String lastSegment(String path) {
        String segment = path.substring(path.lastIndexOf('/') + 1);
        String safe = segment.replaceAll("[^A-Za-z0-9._-]", "_");
        return safe.isEmpty() || safe.startsWith(".") ? "upload" + safe : safe;
    }

    /** Reads the whole body; null if it is longer than the limit. */
    private static byte[] readBody(InputStream in) throws IOException {
        try {
            return readAll(in, MAX_BODY_BYTES);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in, int limit) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            if (out.size() + n > limit) {
                return null;
            }
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        }
    }

    private static String contentType(String name) {
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf('/');
        String ext = dot > slash ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        switch (ext) {
            case "json":
                return "application/json; charset=utf-8";
            case "html":
            case "htm":
                return "text/html; charset=utf-8";
            case "txt":
                return "text/plain; charset=utf-8";
            case "xml":
                return "application/xml; charset=utf-8";
            case "js":
                return "application/javascript; charset=utf-8";
            case "css":
                return "text/css; charset=utf-8";
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "mp4":
                return "video/mp4";
            case "mp3":
                return "audio/mpeg";
            case "zip":
                return "application/zip";
            default:
                return "application/octet-stream";
        }
    }
}
