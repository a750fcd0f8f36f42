// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** A message bundle read from the class path. */
public class DynamicBundle extends AbstractBundle {
    private final String myBundlePath;

    public DynamicBundle(String pathToBundle) {
        super(pathToBundle);
        myBundlePath = pathToBundle;
    }

    /** The message of the key with the parameters put in, or the default where the bundle lacks the key. */
    public String messageOrDefault(String key, String defaultValue, Object... params) {
        try {
            ResourceBundle bundle = ResourceBundle.getBundle(myBundlePath, java.util.Locale.getDefault(),
                getClass().getClassLoader());
            return bundle.containsKey(key) ? BundleBase.message(bundle, key, params) : defaultValue;
        } catch (MissingResourceException e) {
            return defaultValue;
        }
    }
}
