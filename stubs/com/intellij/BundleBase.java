// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class BundleBase {
    /**
     * The text under the key, with the parameters put in; a missing key gives "!key!".
     */
    public static String message(ResourceBundle bundle, String key, Object... params) {
        String value;
        try {
            value = bundle.getString(key);
        } catch (MissingResourceException e) {
            return "!" + key + "!";
        }
        return params.length > 0 ? MessageFormat.format(value, params) : value;
    }
}
