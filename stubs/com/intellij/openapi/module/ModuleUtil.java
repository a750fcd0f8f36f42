// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.module;

/** The module look-ups of ModuleUtilCore. */
public class ModuleUtil extends ModuleUtilCore {
}
