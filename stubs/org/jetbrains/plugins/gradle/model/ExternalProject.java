// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.gradle.model;

public class ExternalProject {
}
