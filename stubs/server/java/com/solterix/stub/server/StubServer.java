/*
 * Stand-in for the radio's backend servers (the app's API and the network's channel API), which
 * can't be had here: a small HTTP server on the JDK's com.sun.net.httpserver that answers the
 * calls the app makes from the data in stub-data.json beside it and from the state it keeps in
 * memory, serves the placeholder covers beside it and a few seconds of silence as each audio.
 * Tests and the start run it in-process on a loopback port and point the app's address settings
 * at it.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** Where the app finds its API: basePathV2 + "/" + apiVersion + "/" + page. */
    private static final String API_PATH = "/v2/appram/";
    /** Where the app finds the network's channels. */
    private static final String NETWORK_PATH = "/v1/rds-network/";

    private static StubServer running;

    private final HttpServer http;
    final JsonObject data;
    private final String baseUrl;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    /** Methods whose next call fails with the given HTTP code, as a server in trouble would. */
    private final Map<String, Integer> failures = new HashMap<String, Integer>();
    private final Map<String, Integer> requestCounts = new HashMap<String, Integer>();
    /** The fields of each method's last call, as received, known method or not. */
    private final Map<String, Map<String, String>> received = new HashMap<String, Map<String, String>>();

    private final StubAccounts accounts;

    /** A request as the endpoints see it: the sub-path after the method, the query and form fields, the files of a multipart POST. */
    static class Request {
        final String subPath;
        final Map<String, String> fields;
        final Map<String, byte[]> files;

        Request(String subPath, Map<String, String> fields, Map<String, byte[]> files) {
            this.subPath = subPath;
            this.fields = fields;
            this.files = files;
        }
    }

    interface Handler {
        JsonElement handle(Request request);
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
        http.createContext(API_PATH, exchange -> serveApi(exchange, API_PATH));
        http.createContext(NETWORK_PATH, exchange -> serveApi(exchange, NETWORK_PATH));
        http.createContext("/covers/", this::serveCover);
        http.createContext("/pages/", this::servePage);
        for (String audio : new String[]{"stream", "preview", "podcast"}) {
            int seconds = data.getAsJsonObject("audio").get(audio + "Seconds").getAsInt();
            http.createContext("/" + audio + "/", exchange -> serveSilence(exchange, seconds));
        }

        get("getConfig", request -> resolveUrls(data.getAsJsonObject("config").deepCopy()));
        get("playlist", request -> playlist());
        get("getSong", request -> song(request.subPath));
        get("getPalinsesto", request -> {
            JsonObject body = new JsonObject();
            body.add("data", resolveUrls(data.getAsJsonArray("schedule").deepCopy()));
            return body;
        });
        get("get-podcast-all", request -> podcastCategories());
        get("archive", request -> podcastArchive(request.subPath));
        get("all", request -> networkChannels());
        get("current", request -> networkChannelCurrent(request.subPath));
        accounts = new StubAccounts(this);
        http.createContext("/pictures/", accounts::servePicture);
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
            System.setProperty("rds.networkChannelsUrl", running.baseUrl + NETWORK_PATH + "all");
        }
        return running;
    }

    /** The users, their sign-ins, likes and pictures. */
    public StubAccounts accounts() {
        return accounts;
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
        for (JsonElement url : data.getAsJsonObject("config").getAsJsonArray("streamingUrls")) {
            urls.add(baseUrl + url.getAsString());
        }
        return urls;
    }

    /** Every audio the server plays (live streams, song previews, podcast episodes) and its length in ms. */
    public Map<String, Integer> audioLengths() {
        Map<String, Integer> lengths = new LinkedHashMap<String, Integer>();
        JsonObject seconds = data.getAsJsonObject("audio");
        for (String url : streamUrls()) {
            lengths.put(url, seconds.get("streamSeconds").getAsInt() * 1000);
        }
        for (JsonElement channel : data.getAsJsonArray("network")) {
            lengths.put(baseUrl + channel.getAsJsonObject().get("stream").getAsString(), seconds.get("streamSeconds").getAsInt() * 1000);
        }
        for (JsonElement song : data.getAsJsonArray("songs")) {
            lengths.put(baseUrl + "/preview/" + song.getAsJsonObject().get("id").getAsString(), seconds.get("previewSeconds").getAsInt() * 1000);
        }
        for (JsonElement category : data.getAsJsonArray("podcasts")) {
            for (JsonElement episode : category.getAsJsonObject().getAsJsonArray("episodes")) {
                lengths.put(baseUrl + "/podcast/" + episode.getAsJsonObject().get("id").getAsString(), seconds.get("podcastSeconds").getAsInt() * 1000);
            }
        }
        return lengths;
    }

    /**
     * The ID3v2.4 tag the live stream carries for what is on air: a JSI3 frame with the JSON of its
     * type ("song", "spot", ...), guid and, for a song of the data, its id, title, artist and cover.
     */
    public byte[] streamTag(String type, String guid) {
        JsonObject jsi3 = new JsonObject();
        jsi3.addProperty("metadataType", type);
        jsi3.addProperty("guid", guid);
        for (JsonElement item : data.getAsJsonArray("songs")) {
            JsonObject song = item.getAsJsonObject();
            if (song.get("guid").getAsString().equals(guid)) {
                jsi3.addProperty("metadataId", song.get("id").getAsString());
                jsi3.add("traccia", song.get("title"));
                jsi3.add("artista", song.get("artist"));
                jsi3.addProperty("cover", baseUrl + song.get("cover").getAsString());
            }
        }
        byte[] text = new Gson().toJson(jsi3).getBytes(StandardCharsets.UTF_8);
        int frameSize = 1 + text.length;
        ByteBuffer tag = ByteBuffer.allocate(20 + frameSize);
        tag.put("ID3".getBytes(StandardCharsets.US_ASCII)).put((byte) 4).put((byte) 0).put((byte) 0).put(syncsafe(10 + frameSize))
                .put("JSI3".getBytes(StandardCharsets.US_ASCII)).put(syncsafe(frameSize)).put((byte) 0).put((byte) 0)
                .put((byte) 3).put(text);
        return tag.array();
    }

    private static byte[] syncsafe(int size) {
        return new byte[]{(byte) (size >> 21 & 0x7f), (byte) (size >> 14 & 0x7f), (byte) (size >> 7 & 0x7f), (byte) (size & 0x7f)};
    }

    /** How many calls of the method the server has answered. */
    public synchronized int requestCount(String method) {
        return requestCounts.getOrDefault(method, 0);
    }

    /** The next call of the method answers this HTTP code with an error message. */
    public synchronized void failNext(String method, int code) {
        failures.put(method, code);
    }

    /** The fields the last call of the method carried, or null when it was not called. */
    public synchronized Map<String, String> lastRequest(String method) {
        return received.get(method);
    }

    void get(String method, Handler handler) {
        endpoints.put(method, new Endpoint("GET", handler));
    }

    void post(String method, Handler handler) {
        endpoints.put(method, new Endpoint("POST", handler));
    }

    static JsonObject message(String text) {
        JsonObject body = new JsonObject();
        body.addProperty("message", text);
        return body;
    }

    /** An answer with a negative result: the API's way of saying no. */
    static JsonObject refusal(String key, String text) {
        JsonObject body = message(text);
        body.addProperty(key, -1);
        return body;
    }

    JsonObject songData(int id) {
        for (JsonElement song : data.getAsJsonArray("songs")) {
            if (song.getAsJsonObject().get("id").getAsInt() == id) {
                return song.getAsJsonObject();
            }
        }
        return null;
    }

    /** A song as the API's music log. */
    private JsonObject musicLog(JsonObject song) {
        JsonObject log = new JsonObject();
        String cover = baseUrl + song.get("cover").getAsString();
        log.add("music_log_idmusicdb", song.get("id"));
        log.add("music_log_title", song.get("title"));
        log.add("music_log_artist", song.get("artist"));
        log.addProperty("music_log_type", "song");
        log.addProperty("music_log_cover_200x200", cover);
        log.addProperty("music_log_cover_400x400", cover);
        log.addProperty("music_log_cover_full", cover);
        return log;
    }

    /** A song as an item of the playlist, with its preview. */
    JsonObject playlistItem(JsonObject song) {
        JsonObject item = new JsonObject();
        String cover = baseUrl + song.get("cover").getAsString();
        item.add("id", song.get("id"));
        item.add("idsong", song.get("id"));
        item.add("objId", song.get("id"));
        item.add("title", song.get("title"));
        item.add("artist", song.get("artist"));
        item.addProperty("newValue", song.get("hot").getAsBoolean() ? "1" : "0");
        item.addProperty("cover_thumb", cover);
        item.addProperty("cover_medium", cover);
        item.addProperty("cover_high", cover);
        item.addProperty("objUrl", baseUrl + "/preview/" + song.get("id").getAsString());
        return item;
    }

    private JsonObject playlist() {
        JsonObject body = new JsonObject();
        body.addProperty("result", 0);
        for (String part : new String[]{"momento", "passato"}) {
            JsonArray list = new JsonArray();
            for (JsonElement id : data.getAsJsonObject("playlist").getAsJsonArray(part)) {
                list.add(playlistItem(songData(id.getAsInt())));
            }
            JsonObject playlist = new JsonObject();
            playlist.add("list", list);
            body.add(part, playlist);
        }
        return body;
    }

    private JsonObject song(String guid) {
        for (JsonElement song : data.getAsJsonArray("songs")) {
            if (song.getAsJsonObject().get("guid").getAsString().equals(guid)) {
                JsonObject body = new JsonObject();
                body.addProperty("result", 0);
                body.add("data", musicLog(song.getAsJsonObject()));
                return body;
            }
        }
        return refusal("result", "unknown song " + guid);
    }

    private JsonObject podcastCategory(String category) {
        for (JsonElement item : data.getAsJsonArray("podcasts")) {
            if (item.getAsJsonObject().get("category").getAsString().equals(category)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject podcastCategories() {
        JsonArray categories = new JsonArray();
        for (JsonElement item : data.getAsJsonArray("podcasts")) {
            JsonObject category = new JsonObject();
            for (String field : new String[]{"category", "title"}) {
                category.add(field, item.getAsJsonObject().get(field));
            }
            category.addProperty("image", baseUrl + item.getAsJsonObject().get("image").getAsString());
            category.addProperty("archive", apiUrl("archive/" + item.getAsJsonObject().get("category").getAsString()));
            categories.add(category);
        }
        JsonObject body = new JsonObject();
        body.addProperty("result", 0);
        body.add("categoria", categories);
        return body;
    }

    /** A podcast episode as the API gives it. */
    JsonObject podcastItem(JsonObject category, JsonObject episode) {
        JsonObject item = new JsonObject();
        String id = episode.get("id").getAsString();
        item.addProperty("post_id", id);
        item.addProperty("objId", id);
        item.add("post_title", episode.get("title"));
        item.add("data_podcast", episode.get("date"));
        item.add("categoria", category.get("category"));
        item.addProperty("post_image", baseUrl + category.get("image").getAsString());
        item.addProperty("objUrl", baseUrl + "/podcast/" + id);
        item.addProperty("post_url", baseUrl + "/podcast/" + id);
        item.addProperty("podcast_share", category.get("title").getAsString() + ": " + episode.get("title").getAsString()
                + " " + baseUrl + "/podcast/" + id);
        return item;
    }

    private JsonObject podcastArchive(String categoryName) {
        JsonObject category = podcastCategory(categoryName);
        if (category == null) {
            return refusal("code", "unknown category " + categoryName);
        }
        JsonArray items = new JsonArray();
        for (JsonElement episode : category.getAsJsonArray("episodes")) {
            items.add(podcastItem(category, episode.getAsJsonObject()));
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.add("data", items);
        return body;
    }

    private JsonObject networkChannels() {
        JsonArray channels = new JsonArray();
        for (JsonElement item : data.getAsJsonArray("network")) {
            JsonObject channel = new JsonObject();
            for (String field : new String[]{"id", "name"}) {
                channel.add(field, item.getAsJsonObject().get(field));
            }
            channel.addProperty("stream", baseUrl + item.getAsJsonObject().get("stream").getAsString());
            channel.addProperty("transport", baseUrl + NETWORK_PATH + "current/" + item.getAsJsonObject().get("id").getAsString());
            channels.add(channel);
        }
        JsonObject body = new JsonObject();
        body.add("channels", channels);
        return body;
    }

    private JsonObject networkChannelCurrent(String id) {
        for (JsonElement item : data.getAsJsonArray("network")) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                JsonObject song = songData(item.getAsJsonObject().get("current").getAsInt());
                JsonObject current = new JsonObject();
                current.add("guid", song.get("guid"));
                current.addProperty("ctype", "song");
                current.add("musicLog", musicLog(song));
                JsonObject nextSong = songData(item.getAsJsonObject().get("next").getAsInt());
                JsonObject next = new JsonObject();
                next.add("title", nextSong.get("title"));
                next.add("artist", nextSong.get("artist"));
                next.addProperty("cover", baseUrl + nextSong.get("cover").getAsString());
                JsonObject body = new JsonObject();
                body.add("currentSong", current);
                body.add("nextSong", next);
                return body;
            }
        }
        return message("unknown channel " + id);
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

    private void serveApi(HttpExchange exchange, String prefix) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(prefix.length()).split("/", 2);
        Endpoint endpoint = endpoints.get(path[0]);
        Map<String, String> fields = parseFields(exchange.getRequestURI().getRawQuery());
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(exchange.getRequestMethod()) && type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(readAll(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9), fields, files);
        } else if ("POST".equals(exchange.getRequestMethod())) {
            fields.putAll(parseFields(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        }
        synchronized (this) {
            received.put(path[0], fields);
        }
        int code = 200;
        JsonElement body;
        if ("POST".equals(exchange.getRequestMethod()) && !hasApiCredentials(exchange)) {
            code = 401;
            body = message("basic auth required");
        } else if (endpoint == null) {
            code = 404;
            body = message("unknown method " + path[0]);
        } else if (!endpoint.verb.equals(exchange.getRequestMethod())) {
            code = 405;
            body = message(path[0] + " takes " + endpoint.verb);
        } else {
            synchronized (this) {
                requestCounts.merge(path[0], 1, Integer::sum);
                Integer failure = failures.remove(path[0]);
                if (failure != null) {
                    code = failure;
                    body = message("server error");
                } else {
                    body = endpoint.handler.handle(new Request(path.length > 1 ? path[1] : null, fields, files));
                }
            }
        }
        send(exchange, code, "application/json", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private boolean hasApiCredentials(HttpExchange exchange) {
        JsonObject auth = data.getAsJsonObject("basicAuth");
        String expected = auth.get("username").getAsString() + ":" + auth.get("password").getAsString();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.equals("Basic " + Base64.getEncoder().encodeToString(expected.getBytes(StandardCharsets.UTF_8)));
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

    /** A web page beside the data (pages/), for the app's web view. */
    private void servePage(HttpExchange exchange) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(exchange.getRequestURI().getPath().substring(1))) {
            send(exchange, in == null ? 404 : 200, "text/html; charset=utf-8", in == null ? new byte[0] : readAll(in));
        }
    }

    /** An audio: silence of the given length, as 8 kHz 16-bit mono WAV. */
    private void serveSilence(HttpExchange exchange, int seconds) throws IOException {
        int samples = 8000 * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        send(exchange, 200, "audio/wav", wav.array());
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

    /** The parts of a multipart body: fields, and files under their part names. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, Math.max(split, 0)));
            if (split >= 0 && name.find()) {
                byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, split).contains("filename=")) {
                    files.put(name.group(1), content);
                } else {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
