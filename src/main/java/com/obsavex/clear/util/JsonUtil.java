package com.obsavex.clear.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** JSON to objects through Gson; fields take the names of the JSON keys. */
public class JsonUtil {
    private static final JsonUtil INSTANCE = new JsonUtil();

    private final Gson gson = new Gson();

    private JsonUtil() {
    }

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    /** The object read from json, or null when json is empty or no valid JSON for the type. */
    public <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            LogcatUtil.e(e);
            return null;
        }
    }
}
