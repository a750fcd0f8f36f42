// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide;

public interface ApplicationInitializedListener {
    void componentsInitialized();
}
