// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.search.searches;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.util.Query;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the references to an element: in its own file and in the project's files in the scope, of any language. Where
 * the element has a name, only files whose text holds it are searched, as the host's word index narrows the search.
 */
public class ReferencesSearch {
    public static Query<PsiReference> search(PsiElement element) {
        return search(element, GlobalSearchScope.projectScope(element.getProject()), false);
    }

    /**
     * ignoreAccessScope is ignored in this stub; when it is false, the host narrows the given
     * scope to the element's use scope.
     */
    public static Query<PsiReference> search(PsiElement element, SearchScope scope, boolean ignoreAccessScope) {
        return () -> {
            List<PsiReference> found = new ArrayList<>();
            for (PsiFile file : files(element, scope)) {
                file.accept(new PsiRecursiveElementWalkingVisitor() {
                    @Override
                    public void visitElement(PsiElement candidate) {
                        for (PsiReference reference : candidate.getReferences()) {
                            if (reference.isReferenceTo(element)) {
                                found.add(reference);
                            }
                        }
                        super.visitElement(candidate);
                    }
                });
            }
            return found;
        };
    }

    private static Set<PsiFile> files(PsiElement element, SearchScope scope) {
        Set<PsiFile> files = new LinkedHashSet<>();
        PsiFile own = element.getContainingFile();
        // The element's own file is searched even when the scope leaves it out, unlike the host,
        // which keeps to the scope.
        if (own != null) {
            files.add(own);
        }
        String name = element instanceof PsiNamedElement && !(element instanceof PsiFileSystemItem)
            ? ((PsiNamedElement) element).getName() : null;
        Project project = element.getProject();
        if (project != null && project.getBaseDir() != null) {
            List<VirtualFile> all = new ArrayList<>();
            StubIndex.collectFiles(project.getBaseDir(), all);
            for (VirtualFile file : all) {
                if (scope == null || scope.contains(file)) {
                    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
                    if (psiFile != null && (name == null || name.isEmpty() || psiFile.getText().contains(name))) {
                        files.add(psiFile);
                    }
                }
            }
        }
        return files;
    }
}
