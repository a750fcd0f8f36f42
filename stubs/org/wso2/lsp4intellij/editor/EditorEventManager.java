// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.editor;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.event.EditorMouseMotionListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtilRt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.lsp4j.Command;
import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionList;
import org.eclipse.lsp4j.CompletionParams;
import org.eclipse.lsp4j.DefinitionParams;
import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.DidChangeTextDocumentParams;
import org.eclipse.lsp4j.DidSaveTextDocumentParams;
import org.eclipse.lsp4j.DocumentLink;
import org.eclipse.lsp4j.DocumentLinkParams;
import org.eclipse.lsp4j.ExecuteCommandParams;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.LocationLink;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.SignatureHelp;
import org.eclipse.lsp4j.SignatureHelpParams;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.TextEdit;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.wso2.lsp4intellij.client.languageserver.ServerOptions;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.requests.Timeout;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.ApplicationUtils;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/** One editor connected to a language server: its document kept in step, and the requests made from it. */
public class EditorEventManager {
    protected static final Logger LOG = Logger.getInstance(EditorEventManager.class);

    public final Editor editor;
    public final LanguageServerWrapper wrapper;
    public final DocumentEventManager documentEventManager;
    protected final DocumentListener documentListener;
    protected final EditorMouseListener mouseListener;
    protected final EditorMouseMotionListener mouseMotionListener;
    protected final RequestManager requestManager;
    protected final ServerOptions serverOptions;
    protected final List<String> completionTriggers;
    private volatile List<Diagnostic> diagnostics = Collections.emptyList();

    public EditorEventManager(Editor editor, DocumentListener documentListener, EditorMouseListener mouseListener,
        EditorMouseMotionListener mouseMotionListener, RequestManager requestManager, ServerOptions serverOptions,
        LanguageServerWrapper wrapper) {
        this.editor = editor;
        this.documentListener = documentListener;
        this.mouseListener = mouseListener;
        this.mouseMotionListener = mouseMotionListener;
        this.requestManager = requestManager;
        this.serverOptions = serverOptions;
        this.wrapper = wrapper;
        this.completionTriggers = serverOptions == null ? Collections.emptyList() : serverOptions.completionTriggers;
        String uri = FileUtils.editorToURIString(editor);
        String extension = FileUtilRt.getExtension(uri == null ? "" : uri);
        this.documentEventManager = new DocumentEventManager(editor.getDocument(), requestManager, uri,
            wrapper.getServerDefinition().languageIdFor(extension));
        EditorEventManagerBase.register(uri, this);
    }

    public Project getProject() {
        return editor.getProject() != null ? editor.getProject() : wrapper.getProject();
    }

    public TextDocumentIdentifier getIdentifier() {
        return documentEventManager.getIdentifier();
    }

    public DidChangeTextDocumentParams getChangesParams() {
        return documentEventManager.getChangesParams();
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }

    public DocumentListener getDocumentListener() {
        return documentListener;
    }

    public void registerListeners() {
        editor.addEditorMouseListener(mouseListener);
        editor.addEditorMouseMotionListener(mouseMotionListener);
    }

    public void removeListeners() {
        editor.removeEditorMouseListener(mouseListener);
        editor.removeEditorMouseMotionListener(mouseMotionListener);
    }

    public void documentOpened() {
        documentEventManager.documentOpened();
    }

    public void documentChanged(DocumentEvent event) {
        // The event is not used: each change sends the whole document. The library's manager reads
        // the event's offsets to send only the changed range to a server that syncs incrementally.
        documentEventManager.documentChanged();
    }

    public void documentClosed() {
        documentEventManager.documentClosed();
        EditorEventManagerBase.unregister(getIdentifier().getUri(), this);
    }

    public List<Diagnostic> getDiagnostics() {
        return diagnostics;
    }

    public void setDiagnostics(List<Diagnostic> diagnostics) {
        this.diagnostics = diagnostics == null ? Collections.emptyList() : new ArrayList<>(diagnostics);
    }

    /** The server's completions at the position, as lookup items. */
    public Iterable<? extends LookupElement> completion(Position pos) {
        List<LookupElement> items = new ArrayList<>();
        CompletableFuture<Either<List<CompletionItem>, CompletionList>> request =
            requestManager.completion(new CompletionParams(getIdentifier(), pos));
        if (request == null) {
            return items;
        }
        try {
            Either<List<CompletionItem>, CompletionList> result =
                request.get(Timeout.getTimeout(Timeouts.COMPLETION), TimeUnit.MILLISECONDS);
            wrapper.notifySuccess(Timeouts.COMPLETION);
            if (result == null) {
                return items;
            }
            List<CompletionItem> completionItems = result.isLeft() ? result.getLeft() : result.getRight().getItems();
            completionItems.stream()
                .sorted(Comparator.comparing(item -> item.getSortText() == null ? item.getLabel() : item.getSortText()))
                .map(this::createLookupItem)
                .filter(Objects::nonNull)
                .forEach(items::add);
        } catch (TimeoutException e) {
            LOG.warn(e);
            wrapper.notifyFailure(Timeouts.COMPLETION);
        } catch (InterruptedException | ExecutionException e) {
            LOG.warn(e);
            wrapper.crashed(e);
        }
        return items;
    }

    /** A lookup item of a completion item: its text to insert, its label and its detail. */
    public LookupElement createLookupItem(CompletionItem item) {
        String label = item.getLabel();
        String insertText = item.getTextEdit() != null ? item.getTextEdit().getNewText()
            : item.getInsertText() != null ? item.getInsertText() : label;
        if (insertText == null || insertText.isEmpty()) {
            return null;
        }
        LookupElementBuilder builder = LookupElementBuilder.create(item, convertPlaceHolders(insertText))
            .withPresentableText(label == null ? insertText : label)
            .withTypeText(item.getDetail() == null ? "" : item.getDetail(), true);
        return item.getAdditionalTextEdits() == null ? builder : setInsertHandler(builder, item, insertText);
    }

    /** The text of a snippet with its tab stops removed and its placeholders kept as plain text. */
    public String convertPlaceHolders(String insertText) {
        return insertText.replaceAll("\\$\\{\\d+:([^}]*)}", "$1")
            .replaceAll("\\$\\{\\d+}", "")
            .replaceAll("\\$\\d+", "");
    }

    /** The character just before the caret, or a space at the start of the document. */
    public char getTriggerChar() {
        return ApplicationUtils.computableReadAction(() -> {
            int offset = editor.getCaretModel().getOffset();
            return offset > 0 ? editor.getDocument().getCharsSequence().charAt(offset - 1) : ' ';
        });
    }

    /** A lookup string that starts with the trigger character just typed loses that character, which is there already. */
    protected String handleCompletionTriggers(String lookupString, char triggerChar) {
        String trigger = String.valueOf(triggerChar);
        return completionTriggers.contains(trigger) && lookupString.startsWith(trigger)
            ? lookupString.substring(1) : lookupString;
    }

    /** Applies the item's additional edits (e.g. an import) once the item is inserted. */
    public LookupElementBuilder setInsertHandler(LookupElementBuilder builder, CompletionItem item, String lookupString) {
        return builder.withInsertHandler((context, lookupElement) -> {
            List<TextEdit> edits = new ArrayList<>(item.getAdditionalTextEdits());
            edits.sort((a, b) -> Integer.compare(
                DocumentUtils.LSPPosToOffset(editor, b.getRange().getStart()),
                DocumentUtils.LSPPosToOffset(editor, a.getRange().getStart())));
            ApplicationUtils.writeAction(() -> {
                for (TextEdit edit : edits) {
                    int start = DocumentUtils.LSPPosToOffset(editor, edit.getRange().getStart());
                    int end = DocumentUtils.LSPPosToOffset(editor, edit.getRange().getEnd());
                    if (start >= 0 && end >= start) {
                        editor.getDocument().replaceString(start, end, edit.getNewText());
                    }
                }
            });
        });
    }

    /** The host's template engine is not rebuilt: the snippet stays inserted as its plain text. */
    public void prepareAndRunSnippet(String insertText) {
        // This only logs. It neither inserts text nor starts a template, unlike the library, which
        // turns the snippet's placeholders into a live template and runs it.
        LOG.debug("snippet inserted as plain text: " + insertText);
    }

    /** Puts the caret between the parentheses of a method call just inserted. */
    public void handleMethodCursor(LookupElement lookupElement) {
        ApplicationUtils.writeAction(() -> {
            int offset = editor.getCaretModel().getOffset();
            CharSequence text = editor.getDocument().getCharsSequence();
            if (offset >= 2 && text.charAt(offset - 1) == ')' && text.charAt(offset - 2) == '(') {
                editor.getCaretModel().moveToOffset(offset - 1);
            }
        });
    }

    public void executeCommands(List<Command> commands) {
        for (Command command : commands) {
            if (command != null) {
                requestManager.executeCommand(new ExecuteCommandParams(command.getCommand(), command.getArguments()));
            }
        }
    }

    /** Writes the document to its file and tells the server. */
    public void saveDocument() {
        Document document = editor.getDocument();
        FileDocumentManager.getInstance().saveDocument(document);
        requestManager.didSave(new DidSaveTextDocumentParams(getIdentifier(), document.getText()));
    }

    /** Where the symbol at the position is declared, or null. */
    public Location requestDefinition(Position position) {
        CompletableFuture<Either<List<? extends Location>, List<? extends LocationLink>>> request =
            requestManager.definition(new DefinitionParams(getIdentifier(), position));
        if (request == null) {
            return null;
        }
        try {
            Either<List<? extends Location>, List<? extends LocationLink>> result =
                request.get(Timeout.getTimeout(Timeouts.DEFINITION), TimeUnit.MILLISECONDS);
            wrapper.notifySuccess(Timeouts.DEFINITION);
            if (result == null) {
                return null;
            }
            if (result.isLeft()) {
                return result.getLeft().isEmpty() ? null : result.getLeft().get(0);
            }
            if (result.getRight().isEmpty()) {
                return null;
            }
            LocationLink link = result.getRight().get(0);
            return new Location(link.getTargetUri(), link.getTargetSelectionRange());
        } catch (TimeoutException e) {
            LOG.warn(e);
            wrapper.notifyFailure(Timeouts.DEFINITION);
        } catch (InterruptedException | ExecutionException e) {
            LOG.warn(e);
            wrapper.crashed(e);
        }
        return null;
    }

    /** The links of the document, or an empty list. */
    public List<DocumentLink> requestDocumentLink() {
        CompletableFuture<List<DocumentLink>> request =
            requestManager.documentLink(new DocumentLinkParams(getIdentifier()));
        if (request == null) {
            return Collections.emptyList();
        }
        try {
            List<DocumentLink> links = request.get(Timeout.getTimeout(Timeouts.DEFINITION), TimeUnit.MILLISECONDS);
            return links == null ? Collections.emptyList() : links;
        } catch (TimeoutException | InterruptedException | ExecutionException e) {
            LOG.warn(e);
            return Collections.emptyList();
        }
    }

    /** The signatures of the call at the caret, or null. */
    public SignatureHelp signatureHelp() {
        Position position = DocumentUtils.offsetToLSPPos(editor, editor.getCaretModel().getOffset());
        CompletableFuture<SignatureHelp> request =
            requestManager.signatureHelp(new SignatureHelpParams(getIdentifier(), position));
        if (request == null) {
            return null;
        }
        try {
            SignatureHelp help = request.get(Timeout.getTimeout(Timeouts.SIGNATURE), TimeUnit.MILLISECONDS);
            wrapper.notifySuccess(Timeouts.SIGNATURE);
            return help;
        } catch (TimeoutException e) {
            wrapper.notifyFailure(Timeouts.SIGNATURE);
        } catch (InterruptedException | ExecutionException e) {
            LOG.warn(e);
        }
        return null;
    }
}
