// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.impl.PsiModificationTrackerImpl;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.Disposable;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A project's PSI: one PSI file a file, made by the parser definition of the file type's language. */
public class PsiManager {
    private static final Key<PsiManager> KEY = Key.create("PsiManager");

    private final Project project;
    private final Map<VirtualFile, FileViewProvider> providers = new ConcurrentHashMap<>();

    protected PsiManager(Project project) {
        this.project = project;
    }

    public static PsiManager getInstance(Project project) {
        synchronized (project) {
            PsiManager manager = project.getUserData(KEY);
            if (manager == null) {
                manager = new PsiManager(project);
                project.putUserData(KEY, manager);
            }
            return manager;
        }
    }

    public Project getProject() {
        return project;
    }

    /** The PSI of a file whose type has a language with a parser; null for directories and other files. */
    public PsiFile findFile(VirtualFile file) {
        if (file == null || file.isDirectory()) {
            return null;
        }
        FileViewProvider existing = providers.get(file);
        if (existing != null) {
            return existing.getPsi(existing.getBaseLanguage());
        }
        FileType type = file.getFileType();
        if (!(type instanceof LanguageFileType)) {
            return null;
        }
        Language language = ((LanguageFileType) type).getLanguage();
        return findViewProvider(file, language).getPsi(language);
    }

    /** The PSI of a folder; null for files. */
    public PsiDirectory findDirectory(VirtualFile file) {
        return file == null || !file.isDirectory() ? null : new com.intellij.psi.impl.file.PsiDirectoryImpl(this, file);
    }

    /** The view provider of the file in the language, made and kept on first request. */
    FileViewProvider findViewProvider(VirtualFile file, Language language) {
        return providers.computeIfAbsent(file, key -> new FileViewProvider(this, key, language));
    }

    public boolean areElementsEquivalent(PsiElement element1, PsiElement element2) {
        return element1 == element2 || element1 != null && element1.isEquivalentTo(element2);
    }

    /** Listeners told about PSI changes; one is removed when its parent disposable is disposed. */
    public void addPsiTreeChangeListener(PsiTreeChangeListener listener, Disposable parentDisposable) {
        treeChangeListeners.add(listener);
        Disposer.register(parentDisposable, () -> treeChangeListeners.remove(listener));
    }

    public void addPsiTreeChangeListener(PsiTreeChangeListener listener) {
        treeChangeListeners.add(listener);
    }

    public void removePsiTreeChangeListener(PsiTreeChangeListener listener) {
        treeChangeListeners.remove(listener);
    }

    private final List<PsiTreeChangeListener> treeChangeListeners = new CopyOnWriteArrayList<>();

    /** The listeners told about PSI changes. */
    public List<PsiTreeChangeListener> getTreeChangeListeners() {
        return treeChangeListeners;
    }

    private final PsiModificationTrackerImpl modificationTracker = new PsiModificationTrackerImpl();

    public PsiModificationTracker getModificationTracker() {
        return modificationTracker;
    }

    /** Resolve results are not cached by the stand-in; this counts a change. */
    public void dropResolveCaches() {
        modificationTracker.incCounter();
    }
}
