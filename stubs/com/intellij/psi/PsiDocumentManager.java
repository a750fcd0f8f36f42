// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

/** Ties a project's PSI files to the documents of their files. */
public class PsiDocumentManager {
    private static final Key<PsiDocumentManager> KEY = Key.create("PsiDocumentManager");

    private final Project project;

    protected PsiDocumentManager(Project project) {
        this.project = project;
    }

    public static PsiDocumentManager getInstance(Project project) {
        synchronized (project) {
            PsiDocumentManager manager = project.getUserData(KEY);
            if (manager == null) {
                manager = new PsiDocumentManager(project);
                project.putUserData(KEY, manager);
            }
            return manager;
        }
    }

    public PsiFile getPsiFile(Document document) {
        VirtualFile file = FileDocumentManager.getInstance().getFile(document);
        return file == null ? null : PsiManager.getInstance(project).findFile(file);
    }

    public PsiFile getCachedPsiFile(Document document) {
        return getPsiFile(document);
    }

    /** The document of the file the PSI file was read from, else the PSI file's own text. */
    public Document getDocument(PsiFile file) {
        if (file == null) {
            return null;
        }
        VirtualFile virtualFile = file.getVirtualFile();
        Document document = virtualFile == null ? null : FileDocumentManager.getInstance().getDocument(virtualFile);
        return document != null ? document : file.getViewProvider().getDocument();
    }

    /**
     * Reparses the document's PSI file where its text is no longer the document's, telling the PSI listeners before
     * and after of one change of the file's children.
     */
    public void commitDocument(Document document) {
        PsiFile file = getPsiFile(document);
        if (file instanceof com.intellij.extapi.psi.PsiFileBase && !document.getText().equals(file.getText())) {
            PsiManager manager = PsiManager.getInstance(project);
            com.intellij.psi.impl.PsiTreeChangeEventImpl event = new com.intellij.psi.impl.PsiTreeChangeEventImpl(manager);
            event.setFile(file);
            event.setParent(file);
            for (PsiTreeChangeListener listener : manager.getTreeChangeListeners()) {
                listener.beforeChildrenChange(event);
            }
            ((com.intellij.extapi.psi.PsiFileBase) file).onContentReload();
            for (PsiTreeChangeListener listener : manager.getTreeChangeListeners()) {
                listener.childrenChanged(event);
            }
        }
    }

    /** Whether the document's PSI file still holds other text than the document. */
    public boolean isUncommited(Document document) {
        PsiFile file = getPsiFile(document);
        return file instanceof com.intellij.extapi.psi.PsiFileBase && !document.getText().equals(file.getText());
    }

    /** Brings the document up to the PSI file's text after PSI changes. */
    public void doPostponedOperationsAndUnblockDocument(Document document) {
        PsiFile file = getPsiFile(document);
        if (file != null && !document.getText().equals(file.getText())) {
            document.setText(file.getText());
        }
    }

    public void commitAllDocuments() {
    }
}
