/*
 * Reads the ide-config.properties classpath resource into an in-memory map once, during class
 * initialization, and answers key lookups from that map through one shared instance. Nothing
 * reloads the map afterwards.
 */
package com.huawei.deveco.common.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * 自定义配置管理
 */
public class ConfigBundle {
    /**
     * 配置文件名称
     */
    private static final String CONFIG_BUNDLE_NAME = "ide-config.properties";

    /**
     * Eager construction means the resource is read when the class is first initialized, before
     * any caller can ask for a value.
     */
    private static final ConfigBundle INSTANCE = new ConfigBundle();

    /**
     * 配置缓存Map
     */
    private Map<String, String> configMap = new HashMap<String, String>();

    private ConfigBundle() {
        initConfigBundle();
    }

    /**
     * getInstance
     *
     * @return ConfigBundle
     */
    public static ConfigBundle getInstance() {
        return INSTANCE;
    }

    private void initConfigBundle() {
        Properties properties = new Properties();
        // The resource is found through this class's own class loader, and try-with-resources
        // closes the stream once loading ends.
        try (InputStream in = ConfigBundle.class.getClassLoader().getResourceAsStream(CONFIG_BUNDLE_NAME)) {
            properties.load(in);
            Iterator<Object> iterator = properties.keySet().iterator();

            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                String value = properties.getProperty(key);
                configMap.put(key, value);
            }
        } catch (IOException e) {
            // The map is filled only after the load succeeds, so an IOException leaves it empty
            // and every lookup then returns an empty string.
            return;
        }
    }

    /**
     * getConfigValue
     *
     * @param key key
     * @return String
     */
    protected String getConfigValue(String key) {
        // A missing key yields an empty string rather than null, so callers cannot tell an absent
        // key from one set to an empty value.
        return configMap.getOrDefault(key, "");
    }
}
