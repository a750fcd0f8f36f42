// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.jps.model.module;

import org.jetbrains.jps.model.JpsElement;

/** A kind of source root: sources or resources, production or test. */
public class JpsModuleSourceRootType<P extends JpsElement> {
    private final boolean forTests;

    protected JpsModuleSourceRootType(boolean forTests) {
        this.forTests = forTests;
    }

    public boolean isForTests() {
        return forTests;
    }
}
