// Stand-in for the host IDE's API: only what this plug-in calls.
package com.jetbrains.jsonSchema.extension;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.List;

/** Gives the schema providers of a project (extension point JavaScript.JsonSchema.ProviderFactory). */
public interface JsonSchemaProviderFactory {
    List<JsonSchemaFileProvider> getProviders(Project project);

    /** The file of a resource next to the class, when it lies on disk; null otherwise. */
    static VirtualFile getResourceFile(Class<?> baseClass, String resourcePath) {
        URL url = baseClass.getResource(resourcePath);
        if (url == null || !"file".equals(url.getProtocol())) {
            return null;
        }
        try {
            return LocalFileSystem.getInstance().findFileByPath(Paths.get(url.toURI()).toString().replace('\\', '/'));
        } catch (URISyntaxException e) {
            return null;
        }
    }
}
