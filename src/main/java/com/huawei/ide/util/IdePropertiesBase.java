/*
 * Reads string properties from a bundle that ResourceBundleUtils loads from the given path.
 */
package com.huawei.ide.util;

public class IdePropertiesBase {
    private ResourceBundleUtils bundle;

    public IdePropertiesBase(String path) {
        bundle = new ResourceBundleUtils(path);
    }

    public String getString(String key) {
        return bundle.getBundle().getString(key);
    }

    /**
     * Looks the key up in the same bundle as getString without reading its value.
     */
    public boolean containsKey(String key) {
        return bundle.getBundle().containsKey(key);
    }
}
