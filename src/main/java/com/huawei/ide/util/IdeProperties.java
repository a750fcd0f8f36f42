/*
 * Gives static access to the properties bundle named by "properties.url", through one instance
 * created when the class loads.
 */
package com.huawei.ide.util;

/**
 * 属性加载
 */
public class IdeProperties extends IdePropertiesBase {
    private static IdeProperties instance;

    static {
        if (instance == null) {
            instance = new IdeProperties();
        }
    }

    public IdeProperties() {
        super("properties.url");
    }

    public static String getProperty(String key) {
        return instance.getString(key);
    }

    public static String getServerLocation(String key) {
        // Appends the value stored under "server.locatin": with key "a" and a stored value of "b",
        // the result is "a.b".
        return key + "." + instance.getString("server.locatin");
    }
}
