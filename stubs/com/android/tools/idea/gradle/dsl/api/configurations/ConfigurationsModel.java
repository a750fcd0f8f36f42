// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.api.configurations;

import com.android.tools.idea.gradle.dsl.api.util.GradleDslModel;

public interface ConfigurationsModel extends GradleDslModel {
}
