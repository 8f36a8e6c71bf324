package com.prisavia.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obj.ppbb.XProtocl;
import com.prisavia.crypto.HASH;
import com.prisavia.network.interceptor.crypto.PrisaviaCryptoInterceptor;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the central server (and the game's own server): not the real service. It listens on
 * 127.0.0.1 at the port it is given, decrypts each request body the way PrisaviaCryptoV1 encrypts it
 * (the header names are read from PrisaviaCryptoInterceptor's constants at run time), and answers
 * plain JSON {code, msg, data} without the version header, so the client reads it as is.
 * Paths with an endpoint get its answer; files under /files/ are served from the data folder; any
 * other path echoes the decrypted request as data (a protobuf XRequest body is read as the JSON it
 * carries). It also serves the MSA cert config
 * (/oaid/oaid_config.json) and, through SntpResponder, answers SNTP.
 * Run: java ... com.prisavia.stubs.server.StandInServer <port> [<sntp port>]; tests call start(0).
 */
public class StandInServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A request as the endpoint sees it: the decrypted JSON body, or the query of a GET. */
    public static class Call {
        public final Headers headers;
        public final JsonObject body;

        Call(Headers headers, JsonObject body) {
            this.headers = headers;
            this.body = body;
        }

        public String string(String name) {
            JsonElement value = body.get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }
    }

    /** An answer with a non-zero code. */
    public static class Failure extends Exception {
        final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An answer sent as it is, outside the {code, msg, data} envelope. */
    public static class Raw {
        final String contentType;
        final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public interface Endpoint {
        /** Returns the data of a code-0 answer, or throws Failure. */
        Object handle(Call call) throws Failure;
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> requests = new ConcurrentHashMap<>();
    private final File dataDir = new File(System.getProperty("prisavia.stub.data", "stubs/data"));
    private final CentralEndpoints central = new CentralEndpoints(dataDir);
    private final YiDunEndpoints yiDun = new YiDunEndpoints(dataDir);
    private final AdEndpoints ads = new AdEndpoints(dataDir);

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        register("/oaid/oaid_config.json", new OaidCertConfig(new File(dataDir, "files/oaid")));
        central.register(this);
        yiDun.register(this);
        ads.register(this);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer standIn = new StandInServer(port);
        standIn.server.start();
        return standIn;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the client is given, e.g. http://127.0.0.1:8080 (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last sent by SMS to the phone, as its owner would read it. */
    public String smsCode(String phone) {
        return central.smsCode(phone);
    }

    /** The decrypted bodies of the requests to the path so far, oldest first. */
    public List<JsonObject> requests(String path) {
        return new ArrayList<>(requests.getOrDefault(path, List.of()));
    }

    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, new File(new File(dataDir, "files"), path.substring(7)));
                return;
            }
            JsonObject body = readBody(exchange);
            System.out.println("stand-in server: " + exchange.getRequestMethod() + " " + path + " " + body);
            requests.computeIfAbsent(path, key -> new CopyOnWriteArrayList<>()).add(body);
            Call call = new Call(exchange.getRequestHeaders(), body);
            Endpoint endpoint = endpoints.get(path);
            JsonObject answer = new JsonObject();
            try {
                Object data = endpoint == null ? body : endpoint.handle(call);
                if (data instanceof Raw) {
                    send(exchange, 200, ((Raw) data).contentType, ((Raw) data).bytes);
                    return;
                }
                answer.addProperty("code", 0);
                answer.addProperty("msg", "ok");
                answer.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
            } catch (Failure failure) {
                answer.addProperty("code", failure.code);
                answer.addProperty("msg", failure.getMessage());
                answer.add("data", JsonNull.INSTANCE);
            }
            send(exchange, 200, "application/json; charset=UTF-8",
                    GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.out.println("stand-in server: bad request: " + e);
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The body decrypted when it carries the timestamp header: AES/ECB/PKCS5Padding with the key
     * MD5(appKey + timestamp). A GET gives its query parameters instead.
     */
    private static JsonObject readBody(HttpExchange exchange) throws Exception {
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        Headers headers = exchange.getRequestHeaders();
        String timestamp = headers.getFirst(PrisaviaCryptoInterceptor.HEADER_TIMESTAMP);
        if (timestamp != null && bytes.length > 0) {
            String appKey = headers.getFirst(PrisaviaCryptoInterceptor.HEADER_APP_KEY);
            byte[] key = HASH.hash("MD5", appKey + timestamp, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            bytes = cipher.doFinal(bytes);
        }
        if (String.valueOf(headers.getFirst("Content-Type")).startsWith(AdEndpoints.PROTOBUF)) {
            bytes = XProtocl.XRequest.parseFrom(bytes).getReq().getBytes(StandardCharsets.UTF_8);
        }
        if (bytes.length > 0) {
            return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonObject query = new JsonObject();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.addProperty(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    private static void serveFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Arguments: the HTTP port, and optionally the UDP port of the SNTP answer.
     */
    public static void main(String[] args) throws Exception {
        StandInServer standIn = start(Integer.parseInt(args[0]));
        System.out.println("stand-in server on " + standIn.url());
        if (args.length > 1) {
            SntpResponder sntp = SntpResponder.start(Integer.parseInt(args[1]));
            System.out.println("stand-in SNTP on 127.0.0.1:" + sntp.port());
        }
    }
}
