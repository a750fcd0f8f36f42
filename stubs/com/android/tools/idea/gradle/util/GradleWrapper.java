// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A project's Gradle wrapper: gradle/wrapper/gradle-wrapper.properties.
 */
public class GradleWrapper {
    private static final String DISTRIBUTION_URL = "distributionUrl";

    private static final Pattern VERSION = Pattern.compile("gradle-(.+)-(bin|all)\\.zip");

    private final File myPropertiesFile;

    private GradleWrapper(File propertiesFile) {
        myPropertiesFile = propertiesFile;
    }

    /**
     * The project's wrapper, or null where it has none.
     */
    public static GradleWrapper find(Project project) {
        if (project.getBasePath() == null) {
            return null;
        }
        File propertiesFile = new File(project.getBasePath(), "gradle/wrapper/gradle-wrapper.properties");
        return propertiesFile.isFile() ? new GradleWrapper(propertiesFile) : null;
    }

    public VirtualFile getPropertiesFile() {
        return LocalFileSystem.getInstance().findFileByIoFile(myPropertiesFile);
    }

    /**
     * The version the distribution URL names, or null.
     */
    public String getGradleVersion() throws IOException {
        String url = load().getProperty(DISTRIBUTION_URL);
        Matcher matcher = url == null ? null : VERSION.matcher(url);
        return matcher != null && matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Points the distribution URL at the version; tells the user and answers false where it can't.
     */
    public boolean updateDistributionUrlAndDisplayFailure(String gradleVersion) {
        try {
            Properties properties = load();
            String url = properties.getProperty(DISTRIBUTION_URL, "");
            Matcher matcher = VERSION.matcher(url);
            String newUrl = matcher.find()
                ? url.substring(0, matcher.start()) + "gradle-" + gradleVersion + "-" + matcher.group(2) + ".zip"
                : "https://services.gradle.org/distributions/gradle-" + gradleVersion + "-all.zip";
            properties.setProperty(DISTRIBUTION_URL, newUrl);
            try (OutputStream output = Files.newOutputStream(myPropertiesFile.toPath())) {
                properties.store(output, null);
            }
            return true;
        } catch (IOException e) {
            Messages.showErrorDialog("Gradle wrapper can't be updated: " + e.getMessage(), "Gradle Wrapper");
            return false;
        }
    }

    private Properties load() throws IOException {
        Properties properties = new Properties();
        try (InputStream input = Files.newInputStream(myPropertiesFile.toPath())) {
            properties.load(input);
        }
        return properties;
    }
}
