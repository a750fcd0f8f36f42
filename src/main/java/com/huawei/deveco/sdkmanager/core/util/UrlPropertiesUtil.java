/*
 * A single enum instance loads sdk-core-url.properties from the classpath once, when the instance
 * is created. getValue then looks keys up in memory and returns "" for keys that are missing.
 */
package com.huawei.deveco.sdkmanager.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * sdk Url Properties tool.
 */
public enum UrlPropertiesUtil {
    /**
     * Singleton mode.
     */
    INSTANCE;

    private static final String SDK_CORE_URL_PROPERTIES = "sdk-core-url.properties";

    private Properties properties = new Properties();

    UrlPropertiesUtil() {
        try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream(
            SDK_CORE_URL_PROPERTIES)) {
            properties.load(inputStream);
        } catch (IOException e) {
            // A read failure inside the enum constructor makes initialization of the enum itself
            // fail.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Through properties get file data.
     *
     * @param key key
     * @return data
     */
    public String getValue(String key) {
        return this.properties.getProperty(key, "");
    }
}
