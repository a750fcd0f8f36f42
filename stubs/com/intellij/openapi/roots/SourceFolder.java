// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

import org.jetbrains.jps.model.JpsElement;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

/** A source or resource root with its kind and properties. */
public class SourceFolder extends ContentFolder {
    private final JpsModuleSourceRootType<?> rootType;
    private final JpsElement properties;

    public SourceFolder(String url, ContentEntry contentEntry, JpsModuleSourceRootType<?> rootType, JpsElement properties) {
        super(url, contentEntry);
        this.rootType = rootType;
        this.properties = properties;
    }

    public JpsModuleSourceRootType<?> getRootType() {
        return rootType;
    }

    public JpsElement getProperties() {
        return properties;
    }

    public boolean isTestSource() {
        return rootType.isForTests();
    }
}
