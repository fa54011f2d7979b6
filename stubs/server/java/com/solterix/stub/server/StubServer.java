/*
 * Stand-in for the radio's backend server, which can't be had here: a small HTTP server on the
 * JDK's com.sun.net.httpserver that answers the API calls the app makes from the data in
 * stub-data.json beside it and from the state it keeps in memory. Tests and the start run it
 * in-process on a loopback port and point the app's address settings at it.
 */
package com.solterix.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    /** Where the app finds the V2 API: basePathV2 + "/" + apiVersion + "/" + page. */
    private static final String API_PATH = "/v2/appram/";

    private static StubServer running;

    private final HttpServer http;
    private final JsonObject data;
    private final String baseUrl;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    /** Methods whose next call fails with the given HTTP code, as a server in trouble would. */
    private final Map<String, Integer> failures = new HashMap<String, Integer>();

    /** A request as the endpoints see it: the sub-path after the method, the query and form fields. */
    static class Request {
        final String method;
        final String subPath;
        final Map<String, String> fields;

        Request(String method, String subPath, Map<String, String> fields) {
            this.method = method;
            this.subPath = subPath;
            this.fields = fields;
        }
    }

    /** What an endpoint answers: an HTTP code and a JSON body. */
    static class Reply {
        final int code;
        final JsonElement body;

        Reply(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    interface Handler {
        Reply handle(Request request);
    }

    private static class Endpoint {
        final String verb;
        final Handler handler;

        Endpoint(String verb, Handler handler) {
            this.verb = verb;
            this.handler = handler;
        }
    }

    private StubServer() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("stub-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext(API_PATH, this::serveApi);
        http.createContext("/stream/", this::serveStream);
        http.createContext("/covers/", this::serveCover);
        get("getConfig", request -> ok(resolveUrls(data.getAsJsonObject("config").deepCopy())));
        http.start();
    }

    /**
     * The server of this JVM, started on first use, with the app's address settings pointed at it.
     */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer();
            System.setProperty("rampower.basePath", running.baseUrl);
            System.setProperty("rampower.basePathV2", running.baseUrl);
            System.setProperty("rds.networkChannelsUrl", running.baseUrl + "/v1/rds-network/all");
        }
        return running;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** The address of an API method, as the app builds it. */
    public String apiUrl(String method) {
        return baseUrl + API_PATH + method;
    }

    /** The live streams' addresses, as getConfig gives them. */
    public List<String> streamUrls() {
        List<String> urls = new ArrayList<String>();
        for (JsonElement url : resolveUrls(data.getAsJsonObject("config").deepCopy()).getAsJsonObject().getAsJsonArray("streamingUrls")) {
            urls.add(url.getAsString());
        }
        return urls;
    }

    /** The next call of the method answers this HTTP code with an error message. */
    public synchronized void failNext(String method, int code) {
        failures.put(method, code);
    }

    private void get(String method, Handler handler) {
        endpoints.put(method, new Endpoint("GET", handler));
    }

    static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    /** Paths in the data ("/stream/...") become addresses on this server. */
    private JsonElement resolveUrls(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(resolveUrls(entry.getValue()));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolveUrls(array.get(i)));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith("/")) {
            return new JsonPrimitive(baseUrl + element.getAsString());
        }
        return element;
    }

    private void serveApi(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(API_PATH.length()).split("/", 2);
        Endpoint endpoint = endpoints.get(path[0]);
        Reply reply;
        if ("POST".equals(exchange.getRequestMethod()) && !hasApiCredentials(exchange)) {
            reply = new Reply(401, message("basic auth required"));
        } else if (endpoint == null) {
            reply = new Reply(404, message("unknown method " + path[0]));
        } else if (!endpoint.verb.equals(exchange.getRequestMethod())) {
            reply = new Reply(405, message(path[0] + " takes " + endpoint.verb));
        } else {
            Map<String, String> fields = parseFields(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(endpoint.verb)) {
                fields.putAll(parseFields(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            synchronized (this) {
                Integer failure = failures.remove(path[0]);
                reply = failure != null ? new Reply(failure, message("server error"))
                        : endpoint.handler.handle(new Request(path[0], path.length > 1 ? path[1] : null, fields));
            }
        }
        send(exchange, reply.code, "application/json", new Gson().toJson(reply.body).getBytes(StandardCharsets.UTF_8));
    }

    private boolean hasApiCredentials(HttpExchange exchange) {
        JsonObject auth = data.getAsJsonObject("basicAuth");
        String expected = auth.get("username").getAsString() + ":" + auth.get("password").getAsString();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.equals("Basic " + Base64.getEncoder().encodeToString(expected.getBytes(StandardCharsets.UTF_8)));
    }

    /** The live streams: a few seconds of silence as 16-bit mono WAV, the length the data gives. */
    private void serveStream(HttpExchange exchange) throws IOException {
        int sampleRate = 8000;
        int samples = sampleRate * data.getAsJsonObject("stream").get("seconds").getAsInt();
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        send(exchange, 200, "audio/wav", wav.array());
    }

    /** The placeholder images of the covers, files beside the data. */
    private void serveCover(HttpExchange exchange) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(exchange.getRequestURI().getPath().substring(1))) {
            if (in == null) {
                send(exchange, 404, "application/json", new Gson().toJson(message("no such cover")).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "image/png", readAll(in));
            }
        }
    }

    static JsonObject message(String text) {
        JsonObject body = new JsonObject();
        body.addProperty("message", text);
        return body;
    }

    private static Map<String, String> parseFields(String encoded) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] nameValue = pair.split("=", 2);
                fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
