/*
 * Listens to virtual file system events and forwards those about C/C++ sources and headers, picked
 * by extension, to the language-server file event manager. Creates, copies, content changes,
 * deletions and pre-move events pass straight through. Moves and renames instead report the old
 * URI as deleted and the new URI as created to every project that holds the file, then reopen the
 * affected editors so a fresh text document is sent. A rename runs in two steps: propertyChanged
 * first patches the URIs cached by open editor managers, then fileRename defers the server
 * notifications until PSI events have finished.
 */
package com.huawei.histudio.cpp.lsp;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileCopyEvent;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileMoveEvent;
import com.intellij.openapi.vfs.VirtualFilePropertyEvent;
import com.intellij.psi.PsiFileSystemItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.FileChangeType;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.listeners.LSPFileEventManager;
import org.wso2.lsp4intellij.listeners.VFSListener;
import org.wso2.lsp4intellij.utils.ApplicationUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * Cpp文件的VFSListener
 * 主要处理LSP相关的事件
 */
public class CppVFSListener extends VFSListener {
    private static final Logger LOG = Logger.getInstance(CppVFSListener.class);
    /**
     * Matching is case-sensitive against the extension as returned, so an upper-case extension is
     * not matched; a name without an extension gives null, which the list does not contain.
     */
    private static final List<String> CPP_FILE_EXTENSIONS =
            Collections.unmodifiableList(Arrays.asList("h", "hpp", "hxx", "cpp", "cc", "cxx", "c++", "c"));

    @Override
    public void propertyChanged(@NotNull VirtualFilePropertyEvent event) {
        // Only renames are handled; other property changes are ignored.
        if (!VirtualFile.PROP_NAME.equals(event.getPropertyName())) {
            return;
        }
        // A rename is handled when the file is C/C++ by its new name or by its old one.
        if (!isCppFile(event) && !(event.getOldValue() instanceof String
                && isCppFileName((String) event.getOldValue()))) {
            return;
        }

        // For a rename event, the old and new property values are the file names before and after.
        String oldFileName = (String) event.getOldValue();
        String newFileName = (String) event.getNewValue();

        String url = FileUtils.VFSToURI(event.getFile());
        if (url == null) {
            return;
        }
        // Rebuilds the URI the file had before the rename by cutting the trailing new name and
        // appending the old one, e.g. a URI ending in /src/b.cpp with old name a.cpp loses its
        // last 5 characters and becomes /src/a.cpp.
        String oldPath = url.substring(0, (url.length() - newFileName.length())) + oldFileName;

        Module module = FileUtils.getModule(event.getFile());
        if (module == null) {
            return;
        }
        Project project = module.getProject();

        // update existing TextDocumentIdentifiers in IntelliJ
        FileUtils.getAllOpenedEditors(project).stream().map(EditorEventManagerBase::forEditor).filter(Objects::nonNull)
                .forEach(manager -> {
                    TextDocumentIdentifier identifier = manager.getIdentifier();
                    String oldUri = identifier.getUri();

                    // A prefix match also catches editors on files inside a renamed directory. The
                    // editor's URI is recomputed from its renamed file and written into the
                    // identifier, the pending change parameters and the document event manager's
                    // identifier, so later notifications carry the new URI.
                    if (oldUri.startsWith(oldPath)) {
                        identifier.setUri(FileUtils.editorToURIString(manager.editor));
                        manager.getChangesParams().getTextDocument().setUri(identifier.getUri());
                        manager.documentEventManager.getIdentifier().setUri(FileUtils.editorToURIString(manager.editor));
                    }
                });
        // Server-side notifications are sent only after the editor identifiers above have been
        // updated.
        fileRename(oldFileName, newFileName, event);
    }

    @Override
    public void contentsChanged(@NotNull VirtualFileEvent event) {
        if (!isCppFile(event)) {
            return;
        }
        LSPFileEventManager.fileChanged(event.getFile());
    }

    @Override
    public void fileDeleted(@NotNull VirtualFileEvent event) {
        if (!isCppFile(event)) {
            return;
        }
        LSPFileEventManager.fileDeleted(event.getFile());
    }

    @Override
    public void fileMoved(@NotNull VirtualFileMoveEvent event) {
        if (!isCppFile(event)) {
            return;
        }
        // Any failure while handling the move is logged as a warning and not passed on to the
        // event dispatcher.
        try {
            VirtualFile file = event.getFile();
            if (!FileUtils.isFileSupported(file)) {
                return;
            }
            String newFileUri = FileUtils.VFSToURI(file);
            String oldParentUri = FileUtils.VFSToURI(event.getOldParent());
            if (newFileUri == null || oldParentUri == null) {
                return;
            }
            // A move keeps the file name, so the old URI is the old parent's URI joined with that
            // name.
            String oldFileUri = String.format(Locale.ENGLISH, "%s/%s", oldParentUri, event.getFileName());
            // Each project containing the file gets Deleted for the old URI before Created for the
            // new one. Then each project's editor on the file is closed and reopened in a later UI
            // event, so the server gets a new open document under the new URI.
            ApplicationUtils.invokeAfterPsiEvents(() -> {
                FileUtils.findProjectsFor(file).forEach(
                        p -> LSPFileEventManager.changedConfiguration(oldFileUri, FileUtils.projectToUri(p),
                                FileChangeType.Deleted));
                FileUtils.findProjectsFor(file).forEach(
                        p -> LSPFileEventManager.changedConfiguration(newFileUri, FileUtils.projectToUri(p),
                                FileChangeType.Created));
                // Reloading the file to recreate the TextDocument
                FileUtils.findProjectsFor(file).forEach(p -> {
                    FileEditorManager fileEditorManager = FileEditorManager.getInstance(p);
                    ApplicationUtils.invokeLater(() -> {
                        fileEditorManager.closeFile(file);
                        fileEditorManager.openFile(file, true);
                    });
                });
            });
        } catch (Exception e) {
            LOG.warn("CPP related LSP file move event failed due to :", e);
        }
    }

    @Override
    public void fileCopied(@NotNull VirtualFileCopyEvent event) {
        if (!isCppFile(event)) {
            return;
        }
        // A copy is handled exactly like the creation of the target file.
        fileCreated(event);
    }

    @Override
    public void fileCreated(@NotNull VirtualFileEvent event) {
        if (!isCppFile(event)) {
            return;
        }
        LSPFileEventManager.fileCreated(event.getFile());
    }

    @Override
    public void beforeFileMovement(@NotNull VirtualFileMoveEvent event) {
        if (!isCppFile(event)) {
            return;
        }
        // Runs before the move takes place, while the file is still at its old location.
        LSPFileEventManager.beforeFileMoved(event);
    }

    /**
     * The project comes from the file's module, and the work is deferred so that processRename can
     * find the file through searchFiles by its new name.
     */
    void fileRename(String oldFileName, String newFileName, VirtualFilePropertyEvent event) {
        Project project = FileUtils.getModule(event.getFile()).getProject();

        // 需要在 PSI 事件后调用
        ApplicationUtils.invokeAfterPsiEvents(() -> processRename(oldFileName, newFileName, event, project));
    }

    private void processRename(String oldFileName, String newFileName, VirtualFilePropertyEvent event, Project project) {
        try {
            Project[] projects = ProjectManager.getInstance().getOpenProjects();
            boolean isDirectory = event.getFile().isDirectory();
            // Searches every open project for items with the new name that are of the same kind,
            // file or directory, as the renamed one; the set drops items found through several
            // projects.
            Set<VirtualFile> files = Arrays.stream(projects)
                    .flatMap(p -> Arrays.stream(FileUtils.searchFiles(newFileName, p, isDirectory)))
                    .map(PsiFileSystemItem::getVirtualFile).collect(Collectors.toSet());
            for (VirtualFile file : files) {
                // process returns true to skip a candidate; only handled candidates are closed and
                // reopened in the rename's project, which sends their document to the server
                // again.
                if (process(oldFileName, event, project, file)) {
                    continue;
                }

                FileEditorManager fileEditorManager = FileEditorManager.getInstance(project);
                ApplicationUtils.invokeLater(() -> {
                    fileEditorManager.closeFile(file);
                    fileEditorManager.openFile(file, true);
                });
            }
        } catch (Exception e) {
            LOG.warn("LSP file rename event failed due to : ", e);
        }
    }

    /**
     * Returns true when the candidate should be skipped, and false after the servers have been
     * told about the rename.
     */
    private boolean process(String oldFileName, VirtualFilePropertyEvent event, Project project, VirtualFile file) {
        // A candidate is kept when the current file is supported or the old name was C/C++, so
        // renaming a.cpp to a.txt still reports the old C++ URI as deleted.
        if (!FileUtils.isFileSupported(file) && !isCppFileName(oldFileName)) {
            return true;
        }
        // Same-named items in other directories are skipped by comparing the candidate's parent
        // path with the parent of the event.
        if (event.getParent() != null) {
            String dirPath = event.getParent().getCanonicalPath();
            String fileDirPath = file.getParent().getCanonicalPath();
            if (!fileDirPath.equals(dirPath)) {
                return true;
            }
        }
        String newPathUri = FileUtils.VFSToURI(file);
        // The old URI replaces the last occurrence of the current name with the old name, e.g.
        // .../x/b.cpp with old name a.cpp becomes .../x/a.cpp; if the name is not found, the old
        // and new URIs stay equal.
        int nameIndex = newPathUri.lastIndexOf(file.getName());
        String oldPathUri = nameIndex < 0 ? newPathUri : newPathUri.substring(0, nameIndex) + oldFileName
                + newPathUri.substring(nameIndex + file.getName().length());

        FileUtils.findProjectsFor(file).forEach(p -> LSPFileEventManager.changedConfiguration(oldPathUri,
                FileUtils.projectToUri(p), FileChangeType.Deleted));
        FileUtils.findProjectsFor(file).forEach(p -> LSPFileEventManager.changedConfiguration(newPathUri,
                FileUtils.projectToUri(p), FileChangeType.Created));

        // For a file, each server wrapper of every project containing it moves its record from the
        // old URI to the new one. For a directory, the same is done for each open editor whose
        // file lies under the new directory URI.
        if (!file.isDirectory()) {
            FileUtils.findProjectsFor(file).forEach(p -> {
                Set<LanguageServerWrapper> wrappers =
                        IntellijLanguageClient.getAllServerWrappers(FileUtils.projectToUri(p));
                if (wrappers != null) {
                    wrappers.forEach(wrapper -> wrapper.refreshConnectInfo(oldPathUri, newPathUri));
                }
            });
        } else {
            FileUtils.getAllOpenedEditors(project).stream().filter(Objects::nonNull).forEach(editor -> {
                String newFileUri = FileUtils.editorToURIString(editor);
                if (LSPFileEventManager.isFileUnderDirectory(newFileUri, newPathUri)) {
                    // Swaps the directory prefix: with a directory renamed from .../a to .../b, an
                    // editor on .../b/x.cpp gets the old URI .../a/x.cpp.
                    String oldFileUri = oldPathUri + newFileUri.substring(newPathUri.length());
                    FileUtils.findProjectsFor(file).forEach(p -> {
                        Set<LanguageServerWrapper> wrappers =
                                IntellijLanguageClient.getAllServerWrappers(FileUtils.projectToUri(p));
                        if (wrappers != null) {
                            wrappers.forEach(wrapper -> wrapper.refreshConnectInfo(oldFileUri, newFileUri));
                        }
                    });
                }
            });
        }
        return false;
    }

    /**
     * Reads the file's current name, so for a rename this reflects the new name only.
     */
    private boolean isCppFile(VirtualFileEvent event) {
        VirtualFile file = event.getFile();
        return CPP_FILE_EXTENSIONS.contains(file.getExtension());
    }

    private static boolean isCppFileName(String name) {
        return CPP_FILE_EXTENSIONS.contains(FileUtilRt.getExtension(name));
    }
}
