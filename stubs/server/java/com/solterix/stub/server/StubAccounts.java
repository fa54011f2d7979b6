/*
 * The account part of the stub server: the users (seeded from "users" in stub-data.json), their
 * sign-in tokens, their likes and their pictures, kept in memory. Every answer comes from that
 * state. A user is kept in the API's own shape (RDSUserDTO's JSON names) plus the keys the server
 * keeps to itself: password, googleId, facebookId, likes and dislikes.
 */
package com.solterix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class StubAccounts {

    private static final String[] PRIVATE_KEYS = {"password", "googleId", "facebookId", "likes", "dislikes"};

    private final StubServer server;
    private final Map<Integer, JsonObject> users = new LinkedHashMap<Integer, JsonObject>();
    /** Sign-in token to user id; a user signed in on several devices has several. */
    private final Map<String, Integer> sessions = new HashMap<String, Integer>();
    private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    private int nextId;

    StubAccounts(StubServer server) {
        this.server = server;
        reset();
        server.post("registerbyemail", this::register);
        server.post("loginbyemail", request -> {
            JsonObject user = byKey("rds_user_data_email", request.fields.get("email"));
            if (user == null || !user.get("password").getAsString().equals(request.fields.get("password"))) {
                return refusal("E-mail o password non corretti.");
            }
            return signIn(user);
        });
        server.post("loginbygoogle", request -> socialSignIn("googleId", request.fields.get("googleId"), request.fields.get("accessToken")));
        server.post("loginbyfacebook", request -> socialSignIn("facebookId", request.fields.get("facebookID"), request.fields.get("accessToken")));
        server.post("checkloginbyauth", request -> {
            JsonObject user = session(request);
            return user == null ? refusal("Sessione scaduta.") : answer(user, request.fields.get("rds_auth_token"));
        });
        server.post("logout", request -> sessions.remove(request.fields.get("rds_auth_token")) == null
                ? refusal("Sessione scaduta.") : done("Disconnesso."));
        server.post("passwordrecover", request -> byKey("rds_user_data_email", request.fields.get("email")) == null
                ? refusal("Nessun utente registrato con l'indirizzo " + request.fields.get("email") + ".")
                : done("Ti abbiamo inviato un'e-mail per reimpostare la password."));
        server.post("update_user", this::updateUser);
        server.post("uploadProfilePicture", this::uploadPicture);
        server.post("richiedi_cancellazione_utente", request -> {
            JsonObject user = session(request);
            if (user == null) {
                return refusal("Sessione scaduta.");
            }
            users.remove(user.get("rds_user_id").getAsInt());
            sessions.values().removeIf(id -> id == user.get("rds_user_id").getAsInt());
            return done("Richiesta di cancellazione ricevuta.");
        });
        server.post("get_song_by_user", request -> favourites(request, false));
        server.post("get_podcast_by_user", request -> favourites(request, true));
        server.get("getToReadNumber", request -> {
            JsonObject body = new JsonObject();
            // no notifications are kept here, so a signed-in user has none to read
            body.addProperty("code", session(request) == null ? -1 : 0);
            return body;
        });
        server.get("get_likes", request -> {
            JsonObject user = session(request);
            if (user == null) {
                return refusal("Sessione scaduta.");
            }
            JsonObject body = done(null);
            body.add("likes", user.get("likes").deepCopy());
            body.add("dislikes", user.get("dislikes").deepCopy());
            return body;
        });
        server.post("set_like", request -> setLikes(request, "likes"));
        server.post("set_dislike", request -> setLikes(request, "dislikes"));
    }

    /** Back to the users of the data file, nobody signed in. */
    public void reset() {
        synchronized (server) {
            users.clear();
            sessions.clear();
            pictures.clear();
            nextId = 1;
            for (JsonElement seed : server.data.getAsJsonArray("users")) {
                JsonObject user = seed.getAsJsonObject().deepCopy();
                users.put(user.get("rds_user_id").getAsInt(), user);
                nextId = Math.max(nextId, user.get("rds_user_id").getAsInt() + 1);
            }
        }
    }

    /** The server forgets every sign-in token, as when the sessions expire. */
    public void expireSessions() {
        synchronized (server) {
            sessions.clear();
        }
    }

    /** What the server keeps of the user whose key (e.g. "rds_user_data_email", "googleId") has this value, or null. */
    public JsonObject user(String key, String value) {
        synchronized (server) {
            JsonObject user = byKey(key, value);
            return user != null ? user.deepCopy() : null;
        }
    }

    private JsonObject byKey(String key, String value) {
        for (JsonObject user : users.values()) {
            if (value != null && user.has(key) && value.equalsIgnoreCase(user.get(key).getAsString())) {
                return user;
            }
        }
        return null;
    }

    /** The user the request's token belongs to (and its user_id names, when it names one), or null. */
    private JsonObject session(StubServer.Request request) {
        Integer id = sessions.get(request.fields.get("rds_auth_token"));
        String userId = request.fields.get("user_id");
        return id == null || (userId != null && !userId.equals(String.valueOf(id))) ? null : users.get(id);
    }

    private static JsonObject done(String message) {
        JsonObject body = StubServer.message(message);
        body.addProperty("result", 0);
        body.addProperty("status", 1);
        return body;
    }

    /** A refusal every reader of the answer sees as one, whichever of result/status/code it reads. */
    private static JsonObject refusal(String message) {
        JsonObject body = StubServer.refusal("result", message);
        body.addProperty("status", -1);
        body.addProperty("code", -1);
        return body;
    }

    /** The user as the API gives it, with the sign-in token. */
    private static JsonObject answer(JsonObject user, String token) {
        JsonObject shown = user.deepCopy();
        for (String key : PRIVATE_KEYS) {
            shown.remove(key);
        }
        shown.addProperty("rds_auth_token", token);
        JsonObject body = done(null);
        body.add("user", shown);
        return body;
    }

    private JsonObject signIn(JsonObject user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.get("rds_user_id").getAsInt());
        return answer(user, token);
    }

    private JsonObject newUser() {
        JsonObject user = new JsonObject();
        user.addProperty("rds_user_id", nextId++);
        JsonObject likes = new JsonObject();
        likes.add("songs", new JsonArray());
        likes.add("podcasts", new JsonArray());
        user.add("likes", likes);
        user.add("dislikes", likes.deepCopy());
        users.put(user.get("rds_user_id").getAsInt(), user);
        return user;
    }

    /** Google and Facebook: the account id finds the user, or makes a new one. */
    private JsonObject socialSignIn(String key, String accountId, String accessToken) {
        if (accountId == null || accountId.isEmpty() || accessToken == null || accessToken.isEmpty()) {
            return refusal("Accesso non riuscito.");
        }
        JsonObject user = byKey(key, accountId);
        if (user == null) {
            user = newUser();
            user.addProperty(key, accountId);
        }
        return signIn(user);
    }

    private JsonObject register(StubServer.Request request) {
        Map<String, String> f = request.fields;
        if (byKey("rds_user_data_email", f.get("email")) != null) {
            return refusal("L'indirizzo " + f.get("email") + " è già registrato.");
        }
        if (f.get("email") == null || f.get("email").isEmpty() || f.get("password") == null || f.get("password").isEmpty()) {
            return refusal("E-mail e password sono obbligatorie.");
        }
        JsonObject user = newUser();
        user.addProperty("password", f.get("password"));
        String[][] names = {{"email", "rds_user_data_email"}, {"nome", "rds_user_data_nome"}, {"cognome", "rds_user_data_cognome"},
                {"nickname", "rds_user_data_nickname"}, {"genere", "rds_user_data_genere"}, {"datanascita", "rds_user_data_date_birth"},
                {"telefono", "rds_user_data_tel"}, {"citta", "rds_user_data_town"}, {"p2", "profile_privacy_2"},
                {"p3", "profile_privacy_3"}, {"p4", "profile_privacy_4"}};
        copy(f, user, names);
        return done("Registrazione completata.");
    }

    private JsonObject updateUser(StubServer.Request request) {
        JsonObject user = session(request);
        if (user == null) {
            return refusal("Sessione scaduta.");
        }
        String[][] names = {{"name", "rds_user_data_nome"}, {"surname", "rds_user_data_cognome"}, {"phone", "rds_user_data_tel"},
                {"birthdate", "rds_user_data_date_birth"}, {"city", "rds_user_data_town"}, {"gender", "rds_user_data_genere"},
                {"nickname", "rds_user_data_nickname"}, {"profile_privacy_2", "profile_privacy_2"},
                {"profile_privacy_3", "profile_privacy_3"}, {"profile_privacy_4", "profile_privacy_4"}};
        copy(request.fields, user, names);
        return done("Profilo aggiornato.");
    }

    private static void copy(Map<String, String> fields, JsonObject user, String[][] names) {
        for (String[] name : names) {
            if (fields.containsKey(name[0])) {
                if (name[1].startsWith("profile_privacy")) {
                    user.addProperty(name[1], Integer.parseInt(fields.get(name[0])));
                } else {
                    user.addProperty(name[1], fields.get(name[0]));
                }
            }
        }
    }

    /** The picture is kept and served at a new address, which becomes the user's avatar. */
    private JsonObject uploadPicture(StubServer.Request request) {
        JsonObject user = users.get(Integer.valueOf(request.fields.getOrDefault("rds_user_id", "0")));
        byte[] picture = request.files.get("profile_image");
        if (user == null || picture == null || picture.length == 0) {
            return refusal("Immagine non ricevuta.");
        }
        String path = "/pictures/" + user.get("rds_user_id").getAsString() + "-" + (pictures.size() + 1) + ".jpg";
        pictures.put(path, picture);
        user.addProperty("rds_user_data_avatar", server.getBaseUrl() + path);
        JsonObject body = done("Immagine caricata.");
        body.addProperty("url", server.getBaseUrl() + path);
        return body;
    }

    void servePicture(HttpExchange exchange) throws IOException {
        byte[] picture;
        synchronized (server) {
            picture = pictures.get(exchange.getRequestURI().getPath());
        }
        if (picture == null) {
            StubServer.send(exchange, 404, "application/json", "{\"message\":\"no such picture\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            StubServer.send(exchange, 200, "image/jpeg", picture);
        }
    }

    /** The user's liked songs (as favourites) or liked podcast episodes (as podcast items). */
    private JsonObject favourites(StubServer.Request request, boolean podcasts) {
        JsonObject user = users.get(Integer.valueOf(request.fields.getOrDefault("user_id", "0")));
        JsonArray items = new JsonArray();
        JsonArray ids = user == null ? new JsonArray() : user.getAsJsonObject("likes").getAsJsonArray(podcasts ? "podcasts" : "songs");
        for (JsonElement id : ids) {
            JsonObject item = podcasts ? podcastItem(id.getAsString()) : favourite(id.getAsString());
            if (item != null) {
                items.add(item);
            }
        }
        JsonObject body = done(null);
        body.addProperty("code", 0);
        body.add("data", items);
        return body;
    }

    private JsonObject favourite(String songId) {
        JsonObject song = server.songData(Integer.parseInt(songId));
        if (song == null) {
            return null;
        }
        JsonObject item = server.playlistItem(song);
        JsonObject favourite = new JsonObject();
        favourite.addProperty("rds_song_id", songId);
        favourite.add("song_title", item.get("title"));
        favourite.add("song_artist", item.get("artist"));
        favourite.add("song_img", item.get("cover_high"));
        favourite.add("song_track", item.get("objUrl"));
        favourite.add("song_mp3", item.get("objUrl"));
        favourite.addProperty("mp3_exist", true);
        return favourite;
    }

    private JsonObject podcastItem(String episodeId) {
        for (JsonElement category : server.data.getAsJsonArray("podcasts")) {
            for (JsonElement episode : category.getAsJsonObject().getAsJsonArray("episodes")) {
                if (episode.getAsJsonObject().get("id").getAsString().equals(episodeId)) {
                    return server.podcastItem(category.getAsJsonObject(), episode.getAsJsonObject());
                }
            }
        }
        return null;
    }

    /** The whole group (JSON {songs, podcasts}) replaces the user's likes or dislikes. */
    private JsonObject setLikes(StubServer.Request request, String group) {
        JsonObject user = session(request);
        if (user == null) {
            return refusal("Sessione scaduta.");
        }
        JsonObject likes = JsonParser.parseString(request.fields.get("likes")).getAsJsonObject();
        JsonObject stored = new JsonObject();
        for (String key : new String[]{"songs", "podcasts"}) {
            stored.add(key, likes.has(key) ? likes.get(key) : new JsonArray());
        }
        user.add(group, stored);
        return done(null);
    }
}
