// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.jps.model.java;

import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

public final class JavaResourceRootType extends JpsModuleSourceRootType<JavaResourceRootProperties> {
    public static final JavaResourceRootType RESOURCE = new JavaResourceRootType(false);
    public static final JavaResourceRootType TEST_RESOURCE = new JavaResourceRootType(true);

    private JavaResourceRootType(boolean isForTests) {
        super(isForTests);
    }
}
