// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.elements;

public final class GradleNameElement {
    private String name;

    private GradleNameElement(String name) {
        this.name = name;
    }

    public static GradleNameElement create(String name) {
        return new GradleNameElement(name);
    }

    public String name() {
        return name;
    }

    public void rename(String newName) {
        name = newName;
    }
}
