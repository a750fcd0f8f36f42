// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.event.EditorFactoryEvent;
import com.intellij.openapi.editor.event.EditorFactoryListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.wso2.lsp4intellij.client.languageserver.serverdefinition.LanguageServerDefinition;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.extensions.LSPExtensionManager;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * The client's entry: the server definitions by file extension, and the servers by project. A definition added for
 * a project gives it a server, started for the first editor of a served file; the servers stop with the project.
 */
public class IntellijLanguageClient {
    private static final Map<String, LanguageServerDefinition> EXT_TO_DEFINITION = new ConcurrentHashMap<>();
    private static final Map<String, LSPExtensionManager> EXT_TO_EXTENSION_MANAGER = new ConcurrentHashMap<>();
    private static final Map<String, Set<LanguageServerWrapper>> PROJECT_TO_WRAPPERS = new ConcurrentHashMap<>();
    private static final Set<Project> WATCHED_PROJECTS = ConcurrentHashMap.newKeySet();

    /** Serves the definition's extensions in the project: its editors, open now or later, connect to the server. */
    public static void addServerDefinition(LanguageServerDefinition definition, Project project) {
        for (String ext : definition.ext.split(",")) {
            EXT_TO_DEFINITION.put(ext.trim(), definition);
        }
        if (project != null && WATCHED_PROJECTS.add(project)) {
            Disposable projectDisposable = () -> projectClosed(project);
            Disposer.register(project, projectDisposable);
            EditorFactory.getInstance().addEditorFactoryListener(new EditorFactoryListener() {
                @Override
                public void editorCreated(EditorFactoryEvent event) {
                    if (project.equals(event.getEditor().getProject())) {
                        editorOpened(event.getEditor());
                    }
                }

                @Override
                public void editorReleased(EditorFactoryEvent event) {
                    editorClosed(event.getEditor());
                }
            }, projectDisposable);
        }
        if (project != null && !project.isDefault()) {
            wrapperFor(project, definition);
        }
    }

    public static void addExtensionManager(String ext, LSPExtensionManager manager) {
        EXT_TO_EXTENSION_MANAGER.put(ext, manager);
    }

    public static LSPExtensionManager getExtensionManagerFor(String ext) {
        return ext == null ? null : EXT_TO_EXTENSION_MANAGER.get(ext);
    }

    public static boolean isExtensionSupported(String ext) {
        return ext != null && EXT_TO_DEFINITION.containsKey(ext);
    }

    public static Optional<LSPExtensionManager> getExtensionManagerForDefinition(LanguageServerDefinition definition) {
        for (String ext : definition.ext.split(",")) {
            LSPExtensionManager manager = EXT_TO_EXTENSION_MANAGER.get(ext.trim());
            if (manager != null) {
                return Optional.of(manager);
            }
        }
        return Optional.empty();
    }

    /** Connects the editor to its project's server for the file's extension, starting the server if needed. */
    public static void editorOpened(Editor editor) {
        Project project = editor.getProject();
        VirtualFile file = FileDocumentManager.getInstance().getFile(editor.getDocument());
        if (project == null || project.isDefault() || file == null || !file.isInLocalFileSystem()) {
            return;
        }
        LanguageServerDefinition definition = EXT_TO_DEFINITION.get(String.valueOf(file.getExtension()));
        if (definition == null) {
            return;
        }
        wrapperFor(project, definition).connect(editor);
    }

    public static void editorClosed(Editor editor) {
        String uri = FileUtils.editorToURIString(editor);
        Project project = editor.getProject();
        if (uri == null || project == null) {
            return;
        }
        for (LanguageServerWrapper wrapper : getAllServerWrappers(FileUtils.projectToUri(project))) {
            wrapper.disconnect(uri);
        }
    }

    private static synchronized LanguageServerWrapper wrapperFor(Project project, LanguageServerDefinition definition) {
        Set<LanguageServerWrapper> wrappers = PROJECT_TO_WRAPPERS.computeIfAbsent(FileUtils.projectToUri(project),
            uri -> ConcurrentHashMap.newKeySet());
        for (LanguageServerWrapper wrapper : wrappers) {
            if (wrapper.getServerDefinition().equals(definition)) {
                return wrapper;
            }
        }
        LanguageServerWrapper wrapper = new LanguageServerWrapper(definition, project);
        wrappers.add(wrapper);
        return wrapper;
    }

    /** The servers of the project (by its URI), running or not yet started. */
    public static Set<LanguageServerWrapper> getAllServerWrappers(String projectUri) {
        Set<LanguageServerWrapper> wrappers = projectUri == null ? null : PROJECT_TO_WRAPPERS.get(projectUri);
        return wrappers == null ? ConcurrentHashMap.newKeySet() : wrappers;
    }

    public static Map<String, Set<LanguageServerWrapper>> getProjectToLanguageWrappers() {
        return PROJECT_TO_WRAPPERS;
    }

    public static void removeWrapper(LanguageServerWrapper wrapper) {
        Set<LanguageServerWrapper> wrappers = PROJECT_TO_WRAPPERS.get(FileUtils.projectToUri(wrapper.getProject()));
        if (wrappers != null) {
            wrappers.remove(wrapper);
        }
    }

    private static void projectClosed(Project project) {
        WATCHED_PROJECTS.remove(project);
        Set<LanguageServerWrapper> wrappers = PROJECT_TO_WRAPPERS.remove(FileUtils.projectToUri(project));
        if (wrappers != null) {
            for (LanguageServerWrapper wrapper : wrappers) {
                wrapper.stop(true);
            }
        }
    }
}
