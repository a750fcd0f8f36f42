// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.properties.psi;

import com.intellij.psi.PsiFile;

import java.util.List;

/** A .properties file. */
public interface PropertiesFile extends PsiFile {
    List<Property> getProperties();

    default Property findPropertyByKey(String key) {
        for (Property property : getProperties()) {
            if (key.equals(property.getKey())) {
                return property;
            }
        }
        return null;
    }
}
