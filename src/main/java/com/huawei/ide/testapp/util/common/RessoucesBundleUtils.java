/*
 * Loads a ResourceBundle by base name on first use and keeps it only softly reachable.
 */
package com.huawei.ide.testapp.util.common;

import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

/**
 * get messageBundle from path
 *
 */
public class RessoucesBundleUtils {
    private final String path;

    private Reference<ResourceBundle> messageBundle;

    public RessoucesBundleUtils(String path) {
        this.path = path;
    }

    private ResourceBundle initBundle(String path) {
        // A null result means the bundle was not yet loaded or was reclaimed by the garbage
        // collector under memory pressure; either way it is loaded again and cached anew.
        ResourceBundle bundle = SoftReference.dereference(messageBundle);
        if (null == bundle) {
            bundle = ResourceBundle.getBundle(path);
            messageBundle = new SoftReference(bundle);
        }
        return bundle;
    }

    public ResourceBundle getBundle() {
        return initBundle(path);
    }
}
