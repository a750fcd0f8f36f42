// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.hints;

/** A setting of an inlay-hints provider, on or off. */
public class Option {
    private final String id;

    private final String name;

    private boolean enabled;

    public Option(String id, String name, boolean defaultValue) {
        this.id = id;
        this.name = name;
        this.enabled = defaultValue;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean get() {
        return enabled;
    }

    public void set(boolean value) {
        enabled = value;
    }
}
