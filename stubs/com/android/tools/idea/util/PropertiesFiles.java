// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

public class PropertiesFiles {
    /**
     * The file's properties; none where there is no file.
     */
    public static Properties getProperties(File file) throws IOException {
        Properties properties = new Properties();
        if (file.isFile()) {
            try (InputStream input = Files.newInputStream(file.toPath())) {
                properties.load(input);
            }
        }
        return properties;
    }

    public static void savePropertiesToFile(Properties properties, File file, String comments) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
        try (OutputStream output = Files.newOutputStream(file.toPath())) {
            properties.store(output, comments);
        }
    }
}
