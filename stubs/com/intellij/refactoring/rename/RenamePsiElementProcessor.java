// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.rename;
import com.intellij.util.containers.MultiMap;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Renames one kind of element: the references found are renamed, then the element itself; a file or folder is
 * renamed on disk. By default the references are those the reference search finds in the scope.
 */
public abstract class RenamePsiElementProcessor {
    public abstract boolean canProcessElement(PsiElement element);

    public RenameDialog createRenameDialog(Project project, PsiElement element, PsiElement nameSuggestionContext,
        Editor editor) {
        return new RenameDialog(project, element, nameSuggestionContext, editor);
    }

    public Collection<PsiReference> findReferences(PsiElement element, SearchScope searchScope,
        boolean searchInCommentsAndStrings) {
        return new ArrayList<>(ReferencesSearch.search(element, searchScope, false).findAll());
    }

    public void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> allRenames) {
    }

    public Runnable getPostRenameCallback(PsiElement element, String newName, RefactoringElementListener listener) {
        return null;
    }

    public void renameElement(PsiElement element, String newName, UsageInfo[] usages,
        RefactoringElementListener listener) throws IncorrectOperationException {
        for (UsageInfo usage : usages) {
            if (usage.getReference() != null) {
                usage.getReference().handleElementRename(newName);
            }
        }
        PsiElement renamed = element;
        // This stub moves a file or folder on disk with java.nio and then finds it again through a
        // refresh of the local file system, and a failed move becomes an
        // IncorrectOperationException; the platform's default rename instead calls the element's
        // setName for files and folders too, so the move goes through its virtual file system.
        if (element instanceof PsiFileSystemItem && ((PsiFileSystemItem) element).getVirtualFile() != null) {
            Path path = ((PsiFileSystemItem) element).getVirtualFile().toNioPath();
            try {
                Path target = Files.move(path, path.resolveSibling(newName));
                VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByPath(target.toString());
                renamed = file == null ? element : element.getManager().findFile(file) != null
                    ? element.getManager().findFile(file) : element.getManager().findDirectory(file);
            } catch (IOException e) {
                throw new IncorrectOperationException(e.getMessage());
            }
        } else if (element instanceof PsiNamedElement) {
            ((PsiNamedElement) element).setName(newName);
        }
        if (listener != null) {
            listener.elementRenamed(renamed);
        }
    }

    /** Adds the existing elements that the new name would clash with. */
    public void findExistingNameConflicts(PsiElement element, String newName, MultiMap<PsiElement, String> conflicts) {
    }
}
