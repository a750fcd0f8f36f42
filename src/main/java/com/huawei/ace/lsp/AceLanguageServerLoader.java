/*
 * Registers a Node-based language server with lsp4intellij for one project and attaches editors
 * that are already open. addServerDefinitionForClient builds the start command, wraps it in a
 * definition with the server's extension list and a fixed language-id map, and registers it. It
 * then binds one extension manager to every listed extension and calls editorOpened for each open
 * text editor whose file extension matches. The method is synchronized on the class, so concurrent
 * registrations do not interleave. Editors are collected inside a read action.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.lsp.extensions.AceLspExtensionManagerImpl;
import com.huawei.ace.lsp.imp.LspServerDefinitionImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.serverdefinition.LanguageServerDefinition;
import org.wso2.lsp4intellij.extensions.LSPExtensionManager;

/**
 * ACE Language Server loader, used to trigger lsp server start.
 */
public class AceLanguageServerLoader {
    /**
     * Add server definition to lsp client.
     *
     * @param proxy AceLanguageServer
     * @param project Project
     */
    public static synchronized void addServerDefinitionForClient(AceLanguageServer proxy, Project project) {
        // Maps each file extension to the language id sent to the server for that file.
        Map<String, String> languageIds = new HashMap<>();
        languageIds.put("js", "deveco.apptool.js");
        languageIds.put("hml", "deveco.apptool.hml");
        languageIds.put("css", "deveco.apptool.css");

        String[] commands = proxy.getStartCommand();
        // An empty command means Node or the server script is missing, so nothing is registered.
        if (commands == null || commands.length == 0) {
            return;
        }
        // Assumes the server reports a file type; an empty Optional makes get() throw
        // NoSuchElementException.
        String extensions = proxy.getSupportExtensions().get();
        LanguageServerDefinition serverDefinition = new LspServerDefinitionImpl(extensions, languageIds, commands);
        IntellijLanguageClient.addServerDefinition(serverDefinition, project);

        Optional<LSPExtensionManager> extensionManagerForDefinition = IntellijLanguageClient.getExtensionManagerForDefinition(serverDefinition);
        // Reuses the manager already tied to this definition, otherwise falls back to a new
        // AceLspExtensionManagerImpl.
        LSPExtensionManager manager = extensionManagerForDefinition.orElse(new AceLspExtensionManagerImpl());
        // A comma list such as "js,css" registers the same manager under "js" and "css". A single
        // extension gives one entry.
        String[] allExtension = extensions.split(",");
        for (String extension : allExtension) {
            IntellijLanguageClient.addExtensionManager(extension, manager);
        }

        callEditorOpenedForAllPotentialEditors(project, extensions);
    }

    /**
     * callEditorOpenedForAllPotentialEditors.
     *
     * @param project Project
     * @param fileTypes String supported file types
     */
    public static void callEditorOpenedForAllPotentialEditors(Project project, String fileTypes) {
        List<Editor> allOpenEditors = getAllOpenEditors(project);
        for (Editor editor : allOpenEditors) {
            VirtualFile file = FileDocumentManager.getInstance().getFile(editor.getDocument());
            String extensionFromEditor = (file != null) ? file.getExtension() : null;
            // This is a substring test on the whole list, so with "js,css" the extensions "js",
            // "css" and "cs" all match. Files without an extension are skipped.
            if ((extensionFromEditor != null) && fileTypes.contains(extensionFromEditor)) {
                IntellijLanguageClient.editorOpened(editor);
            }
        }
    }

    private static List<Editor> getAllOpenEditors(Project project) {
        Computable<List<Editor>> computation = () -> getAllEditors(project);
        // FileEditorManager state is read under a read action so the editor list is consistent.
        return ApplicationManager.getApplication().runReadAction(computation);
    }

    private static List<Editor> getAllEditors(Project project) {
        List<Editor> openEditors = new ArrayList<>();
        for (FileEditor fEditor : FileEditorManager.getInstance(project).getAllEditors()) {
            if (fEditor instanceof TextEditor) {
                Editor editor = ((TextEditor) fEditor).getEditor();
                // Disposed editors are skipped because lsp4intellij cannot attach to them.
                if (!editor.isDisposed()) {
                    openEditors.add(editor);
                }
            }
        }
        return openEditors;
    }
}
