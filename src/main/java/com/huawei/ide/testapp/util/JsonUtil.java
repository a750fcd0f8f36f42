/*
 * Converts between JSON text and objects through one shared Jackson ObjectMapper, configured once
 * when the class loads. Both directions turn Jackson's IOException into IllegalArgumentException.
 */
package com.huawei.ide.testapp.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.ide.log.SecurityLoggerFactory;

import java.io.IOException;

import org.slf4j.Logger;

/**
 * JSON工具类
 *
 */
public final class JsonUtil {
    private static final Logger LOG = SecurityLoggerFactory.getLogger(JsonUtil.class);

    private static final ObjectMapper SERIALIZER = new ObjectMapper();

    static {
        // Unknown JSON properties are skipped instead of failing, and null fields are left out of
        // the output, so {"a":1,"x":2} reads into a class that has only a.
        SERIALIZER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        SERIALIZER.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    private JsonUtil() {}

    /**
     * fromJson
     *
     * @param jsonStr
     * @param objClass
     * @return
     */
    public static <T> T fromJson(String jsonStr, Class<T> objClass) {
        T result;
        try {
            result = SERIALIZER.readValue(jsonStr, objClass);
        } catch (IOException e) {
            LOG.error("Parser to object error.");
            // The cause is kept here, while toJson logs the exception and throws without a cause.
            throw new IllegalArgumentException("Parser json to object error.", e);
        }
        return result;
    }

    /**
     * toJson
     *
     * @param srcObj
     * @return
     */
    public static String toJson(Object srcObj) {
        try {
            return SERIALIZER.writeValueAsString(srcObj);
        } catch (IOException e) {
            LOG.error("jsonStr toJson failed!", e);
            throw new IllegalArgumentException("jsonStr toJson failed.");
        }
    }
}
