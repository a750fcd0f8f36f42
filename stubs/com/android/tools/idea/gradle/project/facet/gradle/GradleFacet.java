// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.facet.gradle;

public class GradleFacet {
}
