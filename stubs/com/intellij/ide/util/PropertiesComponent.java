// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.util;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class PropertiesComponent {
    private static final PropertiesComponent APPLICATION = new PropertiesComponent();

    private static final Map<Project, PropertiesComponent> PROJECTS = new WeakHashMap<>();

    private final Map<String, String> values = new ConcurrentHashMap<>();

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
