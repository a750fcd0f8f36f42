// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.vfs.VirtualFile;

public class JavaDirectoryService {
    private static final JavaDirectoryService INSTANCE = new JavaDirectoryService();

    public static JavaDirectoryService getInstance() {
        return INSTANCE;
    }

    /** The package of a folder under one of its module's source folders, or null. */
    public PsiPackage getPackage(PsiDirectory dir) {
        VirtualFile file = dir == null ? null : dir.getVirtualFile();
        Module module = file == null ? null : ModuleUtilCore.findModuleForFile(file, dir.getProject());
        if (module == null) {
            return null;
        }
        // Only the source folders of the file's own module are searched, and a source folder's
        // package prefix is ignored; IntelliJ also maps library roots and applies prefixes.
        for (ContentEntry entry : ModuleRootManager.getInstance(module).getContentEntries()) {
            for (SourceFolder folder : entry.getSourceFolders()) {
                VirtualFile root = folder.getFile();
                if (root != null && (file.getPath().equals(root.getPath()) || file.getPath().startsWith(root.getPath() + "/"))) {
                    String relative = file.getPath().substring(root.getPath().length());
                    String name = relative.startsWith("/") ? relative.substring(1).replace('/', '.') : "";
                    return JavaPsiFacade.getInstance(dir.getProject()).findPackage(name);
                }
            }
        }
        return null;
    }
}
