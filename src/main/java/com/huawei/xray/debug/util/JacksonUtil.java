package com.huawei.xray.debug.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JacksonUtil {
    // ObjectMapper 是JSON 操作的核心，Jackson 的所有JSON 操作都是在ObjectMapper 中实现。
    // ObjectMapper 有多个JSON 序列化的方法，可以将对象转换成json 字符串
    // ObjectMapper 可以从字符串，流或者文件中，解析出json 对象

    // ObjectMapper 线程安全
    private static final ObjectMapper MAPPER;

    static {
        MAPPER = new ObjectMapper();
        // Null fields are left out of the output instead of being written as null. Readers must
        // treat an absent key as null.
        MAPPER.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    /**
     * 对象转为JSON字符串
     *
     * @param obj 对象
     * @return JSON字符串
     * @throws IOException 异常
     */
    public static String object2JsonString(Object obj) throws IOException {
        return MAPPER.writeValueAsString(obj);
    }

    /**
     * 将JSON数据转为对象
     *
     * @param jsonStr 字符串
     * @param objClass 类对象
     * @return 对象
     * @throws IOException 异常
     */
    public static <T> T jsonString2Object(String jsonStr, Class<T> objClass) throws IOException {
        return MAPPER.readValue(jsonStr, objClass);
    }

    /**
     * JsonNode转Bean
     *
     * @param treeNode 节点
     * @param objClass 类
     * @param <T> 类型
     * @return 转换后的对象
     * @throws IOException 异常
     */
    public static <T> T treeNode2Object(TreeNode treeNode, Class<T> objClass) throws IOException {
        return MAPPER.treeToValue(treeNode, objClass);
    }

    /**
     * This returns the shared mapper itself, so any configuration change made through it affects
     * every method of this class.
     */
    public static ObjectMapper getObjectMapper() {
        return MAPPER;
    }
}
