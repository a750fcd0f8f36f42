// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.api;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;

public interface PluginModel {
    ResolvedPropertyModel name();
}
