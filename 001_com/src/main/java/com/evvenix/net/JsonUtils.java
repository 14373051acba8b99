package com.evvenix.net;

import com.google.gson.Gson;

/**
 * JsonUtils hands out the one Gson of GsonProvider.
 */
public class JsonUtils {

    private static final JsonUtils instance = new JsonUtils();

    public static JsonUtils getInstance() {
        return instance;
    }

    public String toJson(Object value) {
        Gson gson = GsonProvider.getGson();
        return gson.toJson(value);
    }
}
