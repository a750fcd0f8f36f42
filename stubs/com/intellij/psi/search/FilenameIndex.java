// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** Files by name: this host walks the project folder instead of keeping an index. */
public class FilenameIndex {
    public static PsiFile[] getFilesByName(Project project, String name, GlobalSearchScope scope) {
        List<PsiFile> result = new ArrayList<>();
        if (project.getBasePath() == null) {
            return new PsiFile[0];
        }
        try (Stream<java.nio.file.Path> paths = Files.walk(Paths.get(project.getBasePath()))) {
            paths.filter(path -> path.getFileName() != null && path.getFileName().toString().equals(name))
                    .forEach(path -> {
                        VirtualFile file = LocalFileSystem.getInstance().findFileByPath(path.toString());
                        PsiFile psiFile = file == null || !scope.contains(file) ? null
                                : PsiManager.getInstance(project).findFile(file);
                        if (psiFile != null) {
                            result.add(psiFile);
                        }
                    });
        } catch (IOException ignored) {
            // an unreadable folder has no files to give
        }
        return result.toArray(new PsiFile[0]);
    }
}
