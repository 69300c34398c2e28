package com.valvotra.partynews.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson helpers. Replies that are not JSON (a network error arrives as its stack-trace text) give
 * null instead of an exception.
 */
public class JsonParser {

    private static final Gson GSON = new Gson();

    /**
     * Parses a JSON object into {@code cls}; null for null, empty or unparsable input.
     */
    public static <T> T parse(String json, Class<T> cls) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            LogUtils.e("JsonParser", "not JSON for " + cls.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Same as {@link #parse(String, Class)}.
     */
    public static <T> T jsonToObject(String json, Class<T> cls) {
        return parse(json, cls);
    }

    /**
     * Parses a JSON array into an {@link ArrayList}; an empty list for unparsable input.
     */
    public static <T> List<T> changeGsonToList(String json, Class<T> cls) {
        ArrayList<T> list = null;
        if (json != null && json.trim().length() > 0) {
            try {
                list = GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
            } catch (Exception e) {
                LogUtils.e("JsonParser", "not a JSON array of " + cls.getSimpleName() + ": " + e.getMessage());
            }
        }
        return list != null ? list : new ArrayList<T>();
    }

    public static String toJsonStr(Object obj) {
        return GSON.toJson(obj);
    }
}
