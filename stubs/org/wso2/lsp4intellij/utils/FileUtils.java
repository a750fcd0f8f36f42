// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.utils;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.wso2.lsp4intellij.IntellijLanguageClient;

/**
 * Files, editors and projects as the server knows them: "file:///" URIs. A sanitized URI is the file's plain
 * absolute path, which the look-ups here accept as well as a URI.
 */
public class FileUtils {
    private static final String FILE_SCHEME = "file:";

    public static String pathToUri(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith(FILE_SCHEME)) {
            return path;
        }
        return Paths.get(path).toAbsolutePath().normalize().toUri().toString();
    }

    /** The plain absolute path of a "file:" URI (other text as it is). */
    public static String sanitizeURI(String uri) {
        if (uri == null || !uri.startsWith(FILE_SCHEME)) {
            return uri;
        }
        return Paths.get(URI.create(uri.replace(" ", "%20"))).toString();
    }

    public static String VFSToURI(VirtualFile file) {
        return file == null ? null : pathToUri(file.getPath());
    }

    public static VirtualFile URIToVFS(String uri) {
        String path = sanitizeURI(uri);
        return path == null ? null : LocalFileSystem.getInstance().findFileByPath(path);
    }

    public static VirtualFile virtualFileFromURI(String uri) {
        return URIToVFS(uri);
    }

    public static String projectToUri(Project project) {
        return project == null || project.getBasePath() == null ? null : pathToUri(project.getBasePath());
    }

    public static String editorToURIString(Editor editor) {
        return VFSToURI(FileDocumentManager.getInstance().getFile(editor.getDocument()));
    }

    /** The first open editor of the file (URI or path) in the project, or null. */
    public static Editor editorFromUri(String uri, Project project) {
        VirtualFile file = URIToVFS(uri);
        return file == null ? null : editorsForFile(file).stream()
            .filter(editor -> project == null || project.equals(editor.getProject()))
            .findFirst().orElse(null);
    }

    public static Editor editorFromPsiFile(PsiFile psiFile) {
        VirtualFile file = psiFile == null ? null : psiFile.getVirtualFile();
        List<Editor> editors = file == null ? List.of() : editorsForFile(file);
        return editors.isEmpty() ? null : editors.get(0);
    }

    public static List<Editor> editorsForFile(VirtualFile file) {
        if (file == null) {
            return List.of();
        }
        return Arrays.stream(EditorFactory.getInstance().getAllEditors())
            .filter(editor -> file.equals(FileDocumentManager.getInstance().getFile(editor.getDocument())))
            .collect(Collectors.toList());
    }

    public static List<Editor> getAllOpenedEditors(Project project) {
        return Arrays.stream(EditorFactory.getInstance().getAllEditors())
            .filter(editor -> project.equals(editor.getProject()))
            .collect(Collectors.toList());
    }

    /** The open projects the file lies in. */
    public static Set<Project> findProjectsFor(VirtualFile file) {
        return Arrays.stream(ProjectManager.getInstance().getOpenProjects())
            .filter(project -> project.getBasePath() != null && file.getPath().startsWith(project.getBasePath()))
            .collect(Collectors.toSet());
    }

    public static Module getModule(VirtualFile file) {
        return findProjectsFor(file).stream()
            .map(project -> ModuleUtilCore.findModuleForFile(file, project))
            .filter(Objects::nonNull)
            .findFirst().orElse(null);
    }

    /** Whether a server is defined for the file's extension. */
    public static boolean isFileSupported(VirtualFile file) {
        // Only the extension is checked here, whereas lsp4intellij also turns away in-memory light
        // files and files whose URL is empty or points inside a jar.
        return file != null && IntellijLanguageClient.isExtensionSupported(file.getExtension());
    }

    /** The files or folders of the project with that name. */
    public static PsiFileSystemItem[] searchFiles(String fileName, Project project, boolean isDirectory) {
        // This stub walks the disk under the project's base path, whereas lsp4intellij looks the
        // name up in IntelliJ's FilenameIndex within the project's search scope.
        if (project.getBasePath() == null) {
            return new PsiFileSystemItem[0];
        }
        PsiManager psiManager = PsiManager.getInstance(project);
        try (Stream<Path> paths = Files.walk(Paths.get(project.getBasePath()))) {
            return paths.filter(path -> path.getFileName() != null && path.getFileName().toString().equals(fileName))
                .filter(path -> Files.isDirectory(path) == isDirectory)
                .map(path -> LocalFileSystem.getInstance().findFileByPath(path.toString()))
                .filter(Objects::nonNull)
                .map(file -> isDirectory ? psiManager.findDirectory(file) : psiManager.findFile(file))
                .filter(Objects::nonNull)
                .toArray(PsiFileSystemItem[]::new);
        } catch (IOException e) {
            return new PsiFileSystemItem[0];
        }
    }
}
