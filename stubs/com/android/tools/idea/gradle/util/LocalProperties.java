// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.util;

import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

/** The project's local.properties, read from its base folder; none there reads as empty. */
public class LocalProperties {
    private final Properties properties = new Properties();

    public LocalProperties(Project project) throws IOException {
        Path file = Paths.get(String.valueOf(project.getBasePath()), "local.properties");
        if (Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                properties.load(in);
            }
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
