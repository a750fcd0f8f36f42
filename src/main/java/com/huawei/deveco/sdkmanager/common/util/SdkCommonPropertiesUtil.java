/*
 * Singleton holding key/value pairs loaded once from the classpath resource
 * sdk-common-meta.properties when the enum constant is initialized; getValue returns an empty
 * string for absent keys.
 */
package com.huawei.deveco.sdkmanager.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public enum SdkCommonPropertiesUtil {
    INSTANCE;
    private final Properties properties = new Properties();

    SdkCommonPropertiesUtil() {
        try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream("sdk-common-meta.properties")) {
            properties.load(inputStream);
        } catch (IOException e) {
            // A read failure aborts initialization of the enum constant.
            throw new IllegalStateException(e);
        }
    }

    public String getValue(String key) {
        return properties.getProperty(key, "");
    }
}
