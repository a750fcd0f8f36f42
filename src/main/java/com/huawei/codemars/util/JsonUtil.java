package com.huawei.codemars.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.json.JsonSanitizer;

import java.io.Reader;

/**
 * util class for json object.
 * 
 *
 */
public class JsonUtil {

    /**
     * utility classes can avoid having public constructor.
     */
    private JsonUtil() {
    }

    /**
     * get json from object.
     * 
     * @param instance to
     * @return json.
     */
    public static String toJson(Object instance) {
        return getGson().toJson(instance);
    }

    /**
     * get object from json.
     * 
     * @param json to
     * @param classOfT from
     * @param <T> to
     * @return object.
     */
    public static <T> T fromJson(Reader json, Class<T> classOfT) {
        return getGson().fromJson(json, classOfT);
    }

    /**
     * get object from json.
     * 
     * @param json to
     * @param classOfT from
     * @param <T> to
     * @return object.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Sanitizing first turns JSON-like input into well-formed JSON; the Reader overload parses
        // its input as is.
        return getGson().fromJson(JsonSanitizer.sanitize(json), classOfT);
    }

    /**
     * get format gson.
     * 
     * @return gson.
     */
    private static Gson getGson() {
        // A new Gson is built per call. Nulls are written, output is indented, characters such as
        // "<" stay unescaped, complex map keys become arrays, and dates put a colon before the
        // milliseconds.
        return new GsonBuilder()
                .enableComplexMapKeySerialization()
                .serializeNulls()
                .setDateFormat("yyyy-MM-dd HH:mm:ss:SSS")
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .create();
    }
}
