/*
 * Lazily loaded singleton view of the pluginBundle.properties classpath resource. The loaded
 * Properties sit behind a soft reference, so the garbage collector may drop them under memory
 * pressure and the next lookup reloads them.
 */
package com.huawei.ace.utils;

import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Properties;

public class PropertiesUtil {

    private final static Logger LOG = Logger.getInstance(PropertiesUtil.class);
    private SoftReference<Properties> propertiesReference;

    private PropertiesUtil() {
    }

    /**
     * Holder class: the JVM creates the instance on first use of getInstance, and its class
     * initialization makes that thread-safe.
     */
    private static class SingletonInstance {
        private static PropertiesUtil instance = new PropertiesUtil();
    }

    public static PropertiesUtil getInstance() {
        return SingletonInstance.instance;
    }

    public String getProperty(String key) {
        if (propertiesReference == null || propertiesReference.get() == null) {
            load();
        }
        // The reference can be cleared again right after load, in which case the lookup returns an
        // empty string; a missing key returns null.
        if (propertiesReference == null || propertiesReference.get() == null) {
            return "";
        }
        return propertiesReference.get().getProperty(key);
    }

    private void load() {
        Properties properties = new Properties();
        ClassLoader classLoader = getClass().getClassLoader();
        try (InputStream inputStream = classLoader.getResourceAsStream("pluginBundle.properties")) {
            properties.load(inputStream);
        } catch (IOException e) {
            LOG.error("load ace properties error," + e.getMessage());
        }
        propertiesReference = new SoftReference<>(properties);
    }
}
