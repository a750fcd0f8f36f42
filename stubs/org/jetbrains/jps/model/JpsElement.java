// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.jps.model;

public interface JpsElement {
}
