// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.updateSettings.impl;

import java.util.ArrayList;
import java.util.List;

public class UpdateSettings {
    private static final UpdateSettings INSTANCE = new UpdateSettings();

    private final List<String> ignoredBuildNumbers = new ArrayList<>();

    public static UpdateSettings getInstance() {
        return INSTANCE;
    }

    public List<String> getIgnoredBuildNumbers() {
        return ignoredBuildNumbers;
    }

    public boolean isCheckNeeded() {
        return true;
    }
}
