// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.android.facet;

public class AndroidFacetConfiguration {
}
