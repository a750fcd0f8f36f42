// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.util;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/** Named values: the application's kept in a file under the config folder, as the IDE keeps its settings. */
public class PropertiesComponent {
    private static final PropertiesComponent APPLICATION =
        new PropertiesComponent(Paths.get(PathManager.getConfigPath(), "options", "other.properties"));

    private static final Map<Project, PropertiesComponent> PROJECTS = new WeakHashMap<>();

    private final Map<String, String> values = new ConcurrentHashMap<>();

    /** Where the values are kept; null: in memory only, as a project's here. */
    private final Path file;

    public PropertiesComponent() {
        this(null);
    }

    private PropertiesComponent(Path file) {
        this.file = file;
        if (file != null && Files.isRegularFile(file)) {
            Properties kept = new Properties();
            try (InputStream in = Files.newInputStream(file)) {
                kept.load(in);
            } catch (IOException e) {
                System.out.println("[host] settings not read: " + file + ": " + e);
            }
            kept.forEach((name, value) -> values.put((String) name, (String) value));
        }
    }

    private synchronized void save() {
        if (file == null) {
            return;
        }
        Properties kept = new Properties();
        kept.putAll(values);
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                kept.store(out, null);
            }
        } catch (IOException e) {
            System.out.println("[host] settings not kept: " + file + ": " + e);
        }
    }

    public static PropertiesComponent getInstance() {
        return APPLICATION;
    }

    public static synchronized PropertiesComponent getInstance(Project project) {
        return PROJECTS.computeIfAbsent(project, p -> new PropertiesComponent());
    }

    public String getValue(String name) {
        return values.get(name);
    }

    public String getValue(String name, String defaultValue) {
        return values.getOrDefault(name, defaultValue);
    }

    public void setValue(String name, String value) {
        if (value == null) {
            values.remove(name);
        } else {
            values.put(name, value);
        }
        // Each change rewrites the whole file at once, whereas the IDE writes its settings when it
        // saves its state, not on every call.
        save();
    }

    public void setValue(String name, String value, String defaultValue) {
        setValue(name, value == null || value.equals(defaultValue) ? null : value);
    }

    public void setValue(String name, boolean value, boolean defaultValue) {
        setValue(name, String.valueOf(value), String.valueOf(defaultValue));
    }

    public void setValue(String name, boolean value) {
        setValue(name, String.valueOf(value));
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = values.get(name);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public boolean getBoolean(String name) {
        return getBoolean(name, false);
    }
}
