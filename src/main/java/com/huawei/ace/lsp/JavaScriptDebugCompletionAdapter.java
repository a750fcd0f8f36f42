/*
 * Answers completion requests for debugger input through a language-server request manager that
 * supports a debug variant of completion. One shared instance keeps an editor and an offset, which
 * callers set through the setters before asking for results. getCompletionResult picks the first
 * usable server of that editor's project and sends the stored position together with the text and
 * offset of the completion editor. It waits for the reply up to the completion timeout and turns
 * the returned items into lookup elements through the stored editor's event manager.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.lsp.extensions.TextDocumentPositionDebugParams;
import com.huawei.ace.lsp.extensions.client.AceRequestManager;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionList;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.jsonrpc.JsonRpcException;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.requests.Timeout;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * JavaScriptDebugCompletionAdapter
 */
public class JavaScriptDebugCompletionAdapter {
    private static final Logger LOG = Logger.getInstance(JavaScriptDebugCompletionAdapter.class);
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static JavaScriptDebugCompletionAdapter instance;
    /**
     * Offset value for which createDebugParams returns parameters with no fields set.
     */
    @NonNls
    private static final int MINUS_ONE = -1;
    /**
     * The stored editor supplies the project, the document URI and the position sent to the
     * server, and it decides which event manager builds the lookup items.
     */
    private Editor myEditor;
    private int myOffset;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized JavaScriptDebugCompletionAdapter getInstance() {
        if (instance == null) {
            instance = new JavaScriptDebugCompletionAdapter();
        }
        return instance;
    }

    /**
     * Sending requests to lsp end for debugger
     *
     * @param parameters parameters
     * @return Iterable<? extends LookupElement>
     */
    public Iterable<? extends LookupElement> getCompletionResult(@NotNull CompletionParameters parameters) {
        List<LookupElement> lookupItems = new ArrayList<>();
        // Without a stored editor no project or document can be found, so an empty list is
        // returned.
        if (myEditor == null) {
            return lookupItems;
        }

        Project project = myEditor.getProject();
        Set<LanguageServerWrapper> allServerWrappers =
                IntellijLanguageClient.getAllServerWrappers(FileUtils.projectToUri(project));
        // Keeps servers of the same project that are running and active, and takes the first one
        // whose request manager is an AceRequestManager. If several qualify, the iteration order
        // of the set decides.
        Optional<RequestManager> optional = allServerWrappers.stream()
                .filter(Objects::nonNull)
                .filter(wrapper -> isLanguageServerUsable(wrapper, project))
                .map(LanguageServerWrapper::getRequestManager)
                .filter(requestManager -> requestManager instanceof AceRequestManager)
                .findFirst();
        if (optional.isPresent() && (optional.get() instanceof AceRequestManager)) {
            AceRequestManager aceRequestManager = (AceRequestManager) optional.get();
            // The text of the completion editor's whole document, or null when that editor is
            // absent.
            String inputStr =
                    Optional.ofNullable(parameters.getEditor()).map(Editor::getDocument).map(Document::getCharsSequence)
                            .map(CharSequence::toString).orElse(null);
            int inputOffset = parameters.getOffset();
            // Combines two locations: the stored editor position and URI, plus the input text and
            // the caret offset inside it.
            TextDocumentPositionDebugParams debugParams = createDebugParams(inputStr, inputOffset);
            CompletableFuture<Either<List<CompletionItem>, CompletionList>> request =
                    aceRequestManager.onCompletionWithDebug(debugParams);
            // A null future means no request was made, so no items are returned.
            if (request == null) {
                return lookupItems;
            }
            try {
                // Blocks for at most the configured completion timeout in milliseconds. A timeout,
                // interruption, RPC error or execution failure is logged, and the list stays
                // empty.
                Either<List<CompletionItem>, CompletionList> rsp =
                        request.get(Timeout.getTimeout(Timeouts.COMPLETION), TimeUnit.MILLISECONDS);
                addLookupElements(lookupItems, rsp);
            } catch (TimeoutException | InterruptedException | JsonRpcException | ExecutionException e) {
                LOG.warn(e);
            }
            return lookupItems;
        } else {
            return new ArrayList<>();
        }
    }

    private TextDocumentPositionDebugParams createDebugParams(@NotNull String inputStr, int inputOffset) {
        TextDocumentPositionDebugParams debugParams = new TextDocumentPositionDebugParams();
        if (myEditor == null || myOffset == MINUS_ONE) {
            return debugParams;
        }

        Position serverPos = DocumentUtils.offsetToLSPPos(myEditor, myOffset);
        TextDocumentIdentifier identifier = new TextDocumentIdentifier(FileUtils.editorToURIString(myEditor));
        debugParams.setPosition(serverPos);
        debugParams.setTextDocument(identifier);
        debugParams.setInputStr(inputStr);
        debugParams.setInputOffset(inputOffset);
        return debugParams;
    }

    /**
     * The reply is either a bare item list (left) or a CompletionList (right). The left side is
     * checked first, and items the event manager maps to null are dropped.
     */
    private void addLookupElements(
            @NotNull List<LookupElement> lookupItems, @NotNull Either<List<CompletionItem>, CompletionList> rsp) {
        // Uses the stored editor rather than the completion editor, so lookup elements are built
        // for the document the debugger position belongs to.
        EditorEventManager eventManager = EditorEventManagerBase.forEditor(myEditor);
        if (rsp.getLeft() != null) {
            for (CompletionItem item : rsp.getLeft()) {
                LookupElement lookupElement = eventManager.createLookupItem(item);
                if (lookupElement != null) {
                    lookupItems.add(lookupElement);
                }
            }
        } else if (rsp.getRight() != null) {
            for (CompletionItem item : rsp.getRight().getItems()) {
                LookupElement lookupElement = eventManager.createLookupItem(item);
                if (lookupElement != null) {
                    lookupItems.add(lookupElement);
                }
            }
        }
    }

    private boolean isLanguageServerUsable(@NotNull LanguageServerWrapper wrapper, @NotNull Project project) {
        // A server qualifies only when it belongs to the given project and reports being both
        // running and active.
        return project.equals(wrapper.getProject()) && wrapper.isRunning() && wrapper.isActive();
    }

    /**
     * Must be called before getCompletionResult, or that method returns no items.
     */
    public synchronized void setMyEditor(Editor myEditor) {
        this.myEditor = myEditor;
    }

    public synchronized void setMyOffset(int myOffset) {
        this.myOffset = myOffset;
    }
}
