// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.util;

public enum BuildMode {
    CLEAN,
    ASSEMBLE,
    REBUILD,
    COMPILE_JAVA,
    SOURCE_GEN
}
