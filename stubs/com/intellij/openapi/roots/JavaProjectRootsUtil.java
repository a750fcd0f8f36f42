// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.jps.model.java.JavaResourceRootProperties;
import org.jetbrains.jps.model.java.JavaSourceRootProperties;

public class JavaProjectRootsUtil {
    /** Whether the file lies under no source folder of its module. */
    public static boolean isOutsideJavaSourceRoot(PsiFile psiFile) {
        // A null file, one with no virtual file or one in no module counts as outside here, where
        // the IDE's method answers false for a null file or one without a virtual file.
        VirtualFile file = psiFile == null ? null : psiFile.getVirtualFile();
        Module module = file == null ? null : ModuleUtilCore.findModuleForFile(file, psiFile.getProject());
        if (module == null) {
            return true;
        }
        for (ContentEntry entry : ModuleRootManager.getInstance(module).getContentEntries()) {
            for (SourceFolder folder : entry.getSourceFolders()) {
                VirtualFile root = folder.getFile();
                if (root != null && file.getPath().startsWith(root.getPath() + "/")) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isForGeneratedSources(SourceFolder sourceFolder) {
        Object properties = sourceFolder.getProperties();
        if (properties instanceof JavaSourceRootProperties) {
            return ((JavaSourceRootProperties) properties).isForGeneratedSources();
        }
        return properties instanceof JavaResourceRootProperties
                && ((JavaResourceRootProperties) properties).isForGeneratedSources();
    }
}
