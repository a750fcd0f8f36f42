// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.options;

public interface SearchableConfigurable extends Configurable {
    String getId();
}
