// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.platform;

import com.intellij.ide.impl.ProjectUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.EnumSet;

/**
 * Opens any folder as a project.
 */
public class PlatformProjectOpenProcessor {
    private static final PlatformProjectOpenProcessor INSTANCE = new PlatformProjectOpenProcessor();

    public static PlatformProjectOpenProcessor getInstanceIfItExists() {
        return INSTANCE;
    }

    public static Project doOpenProject(VirtualFile virtualFile, Project projectToClose, int line, Object callback,
        EnumSet<Option> options) {
        return ProjectUtil.openOrImport(virtualFile.getPath(), projectToClose, false);
    }

    /**
     * How a folder is opened.
     */
    public enum Option {
        FORCE_NEW_FRAME,
        REOPEN,
        TEMP_PROJECT,
        DO_NOT_USE_DEFAULT_PROJECT
    }
}
