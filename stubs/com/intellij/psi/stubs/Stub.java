// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.stubs;

import java.util.List;

/** A node of a stub tree: the indexed summary of a PSI element. */
public interface Stub {
    Stub getParentStub();

    List<? extends Stub> getChildrenStubs();
}
