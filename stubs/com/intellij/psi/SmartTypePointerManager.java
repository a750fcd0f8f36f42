// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

/** Makes pointers to types that survive changes of the code. */
public class SmartTypePointerManager {
    public static SmartTypePointerManager getInstance(Project project) {
        return new SmartTypePointerManager();
    }

    public SmartTypePointer createSmartTypePointer(PsiType type) {
        return () -> type;
    }

    /** A pointer to a type. */
    public interface SmartTypePointer {
        PsiType getType();
    }
}
