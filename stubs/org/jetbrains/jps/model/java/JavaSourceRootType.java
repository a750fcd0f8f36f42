// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.jps.model.java;

import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

public final class JavaSourceRootType extends JpsModuleSourceRootType<JavaSourceRootProperties> {
    public static final JavaSourceRootType SOURCE = new JavaSourceRootType(false);
    public static final JavaSourceRootType TEST_SOURCE = new JavaSourceRootType(true);

    private JavaSourceRootType(boolean isForTests) {
        super(isForTests);
    }
}
