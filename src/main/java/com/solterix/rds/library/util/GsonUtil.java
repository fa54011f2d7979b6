package com.solterix.rds.library.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * JSON to and from objects, with the server's date format.
 */
public class GsonUtil {

    /**
     * A Gson instance is thread-safe, so one is shared; dates in and out use this pattern.
     */
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    /**
     * Null or empty json gives null.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** For generic types, such as a list of a class. */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String ToJson(Object object) {
        return GSON.toJson(object);
    }
}
