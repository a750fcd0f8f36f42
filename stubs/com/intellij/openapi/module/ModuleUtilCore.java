// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.module;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiDirectory;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.Set;

public class ModuleUtilCore {
    /** The module whose folder holds the file (the innermost one), or null. */
    public static Module findModuleForFile(VirtualFile file, Project project) {
        Module found = null;
        int foundLength = -1;
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
                String rootPath = root.getPath();
                boolean inside = file.getPath().equals(rootPath) || file.getPath().startsWith(rootPath + "/");
                if (inside && rootPath.length() > foundLength) {
                    found = module;
                    foundLength = rootPath.length();
                }
            }
        }
        return found;
    }

    /** The module of the element's file or directory, or null. */
    public static Module findModuleForPsiElement(PsiElement element) {
        if (element == null) {
            return null;
        }
        VirtualFile file = null;
        if (element instanceof PsiDirectory) {
            file = ((PsiDirectory) element).getVirtualFile();
        } else {
            PsiFile psiFile = element.getContainingFile();
            if (psiFile != null) {
                file = psiFile.getOriginalFile().getVirtualFile();
                // A file made from text (injected code, a fragment) is in the module of its context.
                if ((file == null || file instanceof com.intellij.testFramework.LightVirtualFile)
                        && psiFile.getContext() != null && psiFile.getContext() != element) {
                    return findModuleForPsiElement(psiFile.getContext());
                }
            }
        }
        return file == null ? null : findModuleForFile(file, element.getProject());
    }

    public static Module findModuleForFile(PsiFile file) {
        return findModuleForPsiElement(file);
    }

    /** Adds the module and, transitively, the modules it depends on. */
    public static void collectModulesDependsOn(Module module, Set<Module> result) {
        if (!result.add(module)) {
            return;
        }
        for (Module dependency : ModuleRootManager.getInstance(module).getDependencies()) {
            collectModulesDependsOn(dependency, result);
        }
    }
}
