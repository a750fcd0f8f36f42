// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij;

import java.util.ResourceBundle;

public abstract class AbstractBundle {
    private final String myPathToBundle;

    protected AbstractBundle(String pathToBundle) {
        myPathToBundle = pathToBundle;
    }

    public static String message(ResourceBundle bundle, String key, Object... params) {
        return BundleBase.message(bundle, key, params);
    }

    public String getMessage(String key, Object... params) {
        return BundleBase.message(ResourceBundle.getBundle(myPathToBundle, java.util.Locale.getDefault(),
            getClass().getClassLoader()), key, params);
    }
}
