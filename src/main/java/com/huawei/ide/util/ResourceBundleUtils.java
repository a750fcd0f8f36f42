/*
 * Loads the ResourceBundle named by path on first use and caches it behind a soft reference, so
 * the garbage collector may drop it and getBundle reloads it on demand.
 */
package com.huawei.ide.util;

import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

/**
 * Resource Bundle Utilities
 */
public class ResourceBundleUtils {
    private final String path;

    private Reference<ResourceBundle> messageBundle;

    /**
     * constructor
     *
     * @param path Path
     */
    public ResourceBundleUtils(String path) {
        this.path = path;
    }

    private ResourceBundle initBundle(String bundlePath) {
        // Null on the first call, when messageBundle is still unset, or after the garbage
        // collector has cleared the cached bundle.
        ResourceBundle bundle = SoftReference.dereference(messageBundle);
        if (bundle == null) {
            bundle = ResourceBundle.getBundle(bundlePath);
            // Store the new bundle so later calls skip the reload.
            messageBundle = new java.lang.ref.SoftReference<ResourceBundle>(bundle);
        }
        return bundle;
    }

    /**
     * get bundle
     *
     * @return resource bundle
     */
    public ResourceBundle getBundle() {
        return initBundle(path);
    }
}
