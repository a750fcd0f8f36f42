/*
 * Extends the lsp4intellij default client so that it answers configuration requests with an empty
 * list and routes published diagnostics into each open editor of the reported file. For each
 * editor, it resolves the event manager and the PSI file, then hands the diagnostics to the LSP
 * annotator. It then queues a save of the document on the event thread and restarts the daemon
 * analyzer on the file. The restart makes the IDE run its highlighting passes again with the new
 * diagnostics.
 */
package com.huawei.histudio.cpp.implement;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.ConfigurationParams;
import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.PublishDiagnosticsParams;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.client.ClientContext;
import org.wso2.lsp4intellij.client.DefaultLanguageClient;
import org.wso2.lsp4intellij.contributors.annotator.LSPAnnotator;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.utils.ApplicationUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * The type Extend language client.
 *
 */
public class ExtendLanguageClient extends DefaultLanguageClient {
    /**
     * Instantiates a new Extend language client.
     *
     * @param context the context
     */
    public ExtendLanguageClient(ClientContext context) {
        super(context);
    }

    @Override
    public CompletableFuture<List<Object>> configuration(ConfigurationParams configurationParams) {
        // The future completes asynchronously with an empty, mutable list, whatever items the
        // server asked for, so no configuration values are ever supplied.
        return CompletableFuture.supplyAsync(() -> {
            List<Object> result = new ArrayList<>();
            return result;
        });
    }

    @Override
    public void publishDiagnostics(PublishDiagnosticsParams publishDiagnosticsParams) {
        // Get the URI of the file.
        String uri = FileUtils.sanitizeURI(publishDiagnosticsParams.getUri());
        // Get the list of diagnostics.
        List<Diagnostic> diagnostics = Collections.synchronizedList(publishDiagnosticsParams.getDiagnostics());

        // Get the open editors for the file.
        List<Editor> editors = FileUtils.editorsForFile(FileUtils.URIToVFS(uri));

        // If the file has no open editor, the loop does nothing and the diagnostics are dropped
        // without notice.
        for (Editor editor : editors) {
            EditorEventManager maneger = EditorEventManagerBase.forEditor(editor);
            if (maneger == null) {
                continue;
            } // editor has been closed
            Project project = maneger.getProject();
            // Diagnostics that arrive for a project that has since closed are skipped rather than
            // applied to a disposed model.
            if (!project.isOpen()) {
                continue;
            }

            // PSI lookup needs read access, which this server callback thread does not hold by
            // default, so it is wrapped in a read action.
            PsiFile file = ReadAction.compute(() -> PsiDocumentManager.getInstance(project).getPsiFile(maneger.editor.getDocument()));
            if (file == null) {
                continue;
            } // editor has been closed
            LSPAnnotator lspAnnotator = getLspAnnotator();
            // Without an annotator, the diagnostics are not attached, but the save and the daemon
            // restart below still run.
            if (lspAnnotator != null) {
                lspAnnotator.doAnnotation(maneger, file, diagnostics);
            }
            // Document writes must happen on the event dispatch thread, so the save is queued. It
            // runs after this method returns, possibly after the daemon restart.
            ApplicationManager.getApplication()
                    .invokeLater(() -> FileDocumentManager.getInstance().saveDocument(maneger.editor.getDocument()));
            updateErrorAnnotations(project, file);
        }
    }

    /**
     * Restarting the daemon for the file marks its highlighting stale, so the IDE re-runs its
     * passes and annotators on it.
     */
    private void updateErrorAnnotations(Project project, @NotNull PsiFile file) {
        ApplicationUtils.computableReadAction(() -> {
            if (file == null) {
                return null;
            }
            DaemonCodeAnalyzer.getInstance(project).restart(file);
            return null;
        });
    }
}
