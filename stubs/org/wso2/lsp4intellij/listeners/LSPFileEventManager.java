// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.listeners;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileMoveEvent;

import java.util.Collections;

import org.eclipse.lsp4j.DidChangeWatchedFilesParams;
import org.eclipse.lsp4j.FileChangeType;
import org.eclipse.lsp4j.FileEvent;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.utils.FileUtils;

/** Tells the servers of the projects a file lies in that it was created, changed, moved or deleted. */
public class LSPFileEventManager {
    public static void fileCreated(VirtualFile file) {
        notifyProjects(file, FileChangeType.Created);
    }

    public static void fileChanged(VirtualFile file) {
        notifyProjects(file, FileChangeType.Changed);
    }

    public static void fileDeleted(VirtualFile file) {
        notifyProjects(file, FileChangeType.Deleted);
    }

    /** Before a move the file is gone from its old place. */
    public static void beforeFileMoved(VirtualFileMoveEvent event) {
        notifyProjects(event.getFile(), FileChangeType.Deleted);
    }

    public static void fileMoved(VirtualFileMoveEvent event) {
        notifyProjects(event.getFile(), FileChangeType.Created);
    }

    private static void notifyProjects(VirtualFile file, FileChangeType type) {
        if (file == null || !FileUtils.isFileSupported(file)) {
            return;
        }
        String uri = FileUtils.VFSToURI(file);
        FileUtils.findProjectsFor(file).forEach(project -> changedConfiguration(uri, FileUtils.projectToUri(project), type));
    }

    /** Sends the change of the file to every running server of the project. */
    public static void changedConfiguration(String uri, String projectUri, FileChangeType type) {
        DidChangeWatchedFilesParams params =
            new DidChangeWatchedFilesParams(Collections.singletonList(new FileEvent(uri, type)));
        for (LanguageServerWrapper wrapper : IntellijLanguageClient.getAllServerWrappers(projectUri)) {
            if (wrapper.isRunning() && wrapper.getRequestManager() != null) {
                wrapper.getRequestManager().didChangeWatchedFiles(params);
            }
        }
    }

    /** Whether the file's URI lies under the folder's URI. */
    public static boolean isFileUnderDirectory(String fileUri, String directoryUri) {
        String directory = directoryUri.endsWith("/") ? directoryUri : directoryUri + "/";
        return fileUri.startsWith(directory);
    }
}
