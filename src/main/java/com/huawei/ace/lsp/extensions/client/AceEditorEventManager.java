/*
 * Extends the lsp4intellij editor event manager to adapt language-server completion and references
 * to css, hml and js files. Completion items pass through createLookupItem, which drops some items
 * by file type, trigger character and the text around the caret, reshapes the lookup string, and
 * attaches insert handlers that rewrite the document around the inserted text after insertion. The
 * completionFilterTriggers field is set by completion for css files and read during item
 * filtering. A message-bus subscription sends a didChange when this editor's file is selected and
 * saves the document when the selection leaves it. findReferences asks the server for references
 * and keeps only those in the target's own file.
 */
package com.huawei.ace.lsp.extensions.client;

import com.huawei.ace.utils.AdaptEmmetUtil;
import com.huawei.ace.utils.ColorConstants;
import com.intellij.codeInsight.completion.CodeCompletionHandlerBase;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.AutoCompletionPolicy;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.event.EditorMouseMotionListener;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.util.ui.ColorIcon;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.lsp4j.Command;
import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionItemKind;
import org.eclipse.lsp4j.DidChangeTextDocumentParams;
import org.eclipse.lsp4j.InsertTextFormat;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.ReferenceContext;
import org.eclipse.lsp4j.ReferenceParams;
import org.eclipse.lsp4j.TextDocumentContentChangeEvent;
import org.eclipse.lsp4j.TextEdit;
import org.eclipse.lsp4j.VersionedTextDocumentIdentifier;
import org.eclipse.lsp4j.jsonrpc.JsonRpcException;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.client.languageserver.ServerOptions;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.contributors.psi.LSPPsiElement;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.requests.Timeout;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.ApplicationUtils;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;
import org.wso2.lsp4intellij.utils.GUIUtils;

/**
 * One instance serves one editor; it relies on the inherited editor, wrapper, completionTriggers
 * and LOG, so every file-type check reads the extension of that single editor's file.
 */
public class AceEditorEventManager extends EditorEventManager {
    /**
     * This regular is to match units number
     */
    public static final String UNIT_NUMBER_REGEX = "^(0|[1-9][0-9]*)";
    /**
     * invokeCompletion reopens completion only when a command's title equals this value and its
     * command id equals COMMAND_STR.
     */
    private static final String COMMAND_TITLE = "Suggest";
    private static final String COMMAND_STR = "editor.action.triggerSuggest";
    /**
     * Stays null until completion runs in a css file; after that it holds "@" and is never
     * cleared, so isFilterLookupItem keeps applying it.
     */
    private List<String> completionFilterTriggers;
    /**
     * Matched by isColor with startsWith, so "rgba(0,0,0,1)" is already caught by the "rgb" entry.
     */
    private List<String> colorList = new ArrayList<>(Arrays.asList("rgb", "hsl", "rgba", "hsla", "currentColor",
            "transparent", "rebeccapurple"));
    /**
     * Matched by isFontWeight with contains, so "bolder" also matches through "bold".
     */
    private List<String> fontWeightList = new ArrayList<>(Arrays.asList("normal", "bold", "bolder", "lighter"));
    /**
     * Closing brackets that isHmlEmmetInsert looks for right after the caret; when one is found,
     * the emmet insert handler deletes it along with the replaced text.
     */
    private List<Character> signCharList = new ArrayList<>(Arrays.asList(')', '}', ']'));

    /**
     * Completion item kinds whose lookup string is adjusted before insertion
     */
    private final Set<CompletionItemKind> kindSet = new HashSet<>(Arrays.asList(
            CompletionItemKind.Function,
            CompletionItemKind.Method,
            CompletionItemKind.Unit,
            CompletionItemKind.Color)
    );

    /**
     * Manager Constructor
     *
     * @param editor The editor
     * @param documentListener DocumentListener for sync event
     * @param mouseListener Mouse listener for interactive event
     * @param mouseMotionListener Mouse motion listener for interactive event
     * @param requestManager Request manager for service request
     * @param serverOptions serverOptions
     * @param wrapper LanguageServerWrapper
     */
    public AceEditorEventManager(final Editor editor,
                                 final DocumentListener documentListener,
                                 final EditorMouseListener mouseListener,
                                 final EditorMouseMotionListener mouseMotionListener,
                                 final RequestManager requestManager,
                                 ServerOptions serverOptions,
                                 final LanguageServerWrapper wrapper) {
        // When the editor is an EditorImpl, the message-bus connection is tied to that editor's
        // disposable and ends with it; otherwise the connection has no parent tied to this editor.
        super(editor,
                documentListener,
                mouseListener,
                mouseMotionListener,
                requestManager,
                serverOptions,
                wrapper);
        (editor instanceof EditorImpl
                ? getProject().getMessageBus().connect(((EditorImpl) editor).getDisposable())
                : getProject().getMessageBus().connect())
                .subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER,
                        new FileEditorManagerListener() {
                            @Override
                            public void selectionChanged(@NotNull final FileEditorManagerEvent event) {
                                // Every file-editor selection change in the project reaches this
                                // listener; switchEditor decides whether it concerns this editor's
                                // file.
                                switchEditor(event, editor, requestManager);
                            }
                        });
    }

    /**
     * Reacts only when this editor's file is the newly selected one or the one losing selection;
     * changes between other files are ignored.
     */
    private void switchEditor(@NotNull final FileEditorManagerEvent event, Editor editor,
                              RequestManager requestManager) {
        VirtualFile file = FileDocumentManager.getInstance().getFile(editor.getDocument());
        // An editor whose document has no backing file cannot be matched against the event, so
        // nothing is sent or saved.
        if (file == null) {
            return;
        }
        if (event.getNewEditor() != null && file.equals(event.getNewEditor().getFile())) {
            // The didChange carries an empty content change and a document identifier with only
            // the URI set; it is sent from a pooled thread, not from the event dispatch thread.
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                DidChangeTextDocumentParams didChangeTextDocumentParams = new DidChangeTextDocumentParams(
                    new VersionedTextDocumentIdentifier(), Collections.singletonList(new TextDocumentContentChangeEvent()));
                didChangeTextDocumentParams.getTextDocument().setUri(FileUtils.editorToURIString(editor));
                requestManager.didChange(didChangeTextDocumentParams);
            });
        } else if (event.getOldEditor() != null && file.equals(event.getOldEditor().getFile())) {
            // saveDocument is inherited; invokeLater runs it later on the event dispatch thread
            // rather than inside the listener call.
            ApplicationManager.getApplication().invokeLater(this::saveDocument);
        }
    }

    @Override
    public Iterable<? extends LookupElement> completion(Position pos) {
        String extension = getExtension();
        // Only css files get the "@" filter; hml and js completion go through super.completion
        // unchanged.
        if ("css".equals(extension)) {
            completionFilterTriggers = getFilterTrigger();
        }
        return super.completion(pos);
    }

    /**
     * Returns null to drop an item, which happens when the lookup string is empty, is an hml
     * closing tag, is a css unit already typed before the semicolon, or fails isFilterLookupItem.
     * Surviving strings are normalized, get semicolons stripped where needed, and are wrapped in a
     * builder with an icon and detail text.
     */
    public LookupElement createLookupItem(CompletionItem item) {
        String insertText = item.getInsertText();
        CompletionItemKind kind = item.getKind();
        String label = item.getLabel();
        TextEdit textEdit = item.getTextEdit();
        // Display text prefers the label, then insertText, then an empty string; it can differ
        // from the inserted lookup string.
        String presentableText = StringUtils.isNotEmpty(label) ? label : insertText != null ? insertText : "";
        // Priority is textEdit new text, then non-empty insertText, then non-empty label; for
        // example label "red" with no insertText or textEdit gives "red".
        String lookupString = getLookupString(insertText, label, textEdit);
        if (StringUtils.isEmpty(lookupString)) {
            return null;
        }
        if (isVoidLookupString(lookupString)) {
            return null;
        }
        // In css, a unit item such as "12px" is dropped when the line text before the next
        // semicolon already ends in px, ms, s or %.
        if ("css".equals(getExtension()) && isUnitsLookupString(lookupString) && isExistUnits()) {
            return null;
        }
        char triggerChar = getTriggerChar();
        if (isFilterLookupItem(label, lookupString, triggerChar, kind)) {
            return null;
        }
        // Windows line breaks are reduced to "\n" before the string goes into the builder and
        // insert handlers.
        lookupString = lookupString.replace("\r\n", "\n");
        String detail = item.getDetail();
        lookupString = filterSemicolon(lookupString, kind);
        String tailText = detail != null ? detail : "";

        LookupElementBuilder lookupElementBuilder = getLookupElementBuilder(item, kind, lookupString);

        Object completionIcon = GUIUtils.getIconProviderFor(wrapper.getServerDefinition()).getCompletionIcon(kind);
        // Only Color items whose provider gives no icon get a 13-pixel swatch, looked up by
        // lower-cased label; labels missing from the map keep a null icon.
        if (isNeedNewColorIcon(completionIcon, kind, label)) {
            Color color = ColorConstants.COLOR_MAP.get(label.toLowerCase(Locale.ROOT));
            if (null != color) {
                completionIcon = new ColorIcon(13, color);
            }
        }
        // The second withTypeText argument shows the detail text greyed; the policy leaves
        // auto-insertion of a single item to the IDE settings.
        return lookupElementBuilder
                .withPresentableText(presentableText)
                .withTypeText(tailText, true)
                .withIcon((Icon) completionIcon)
                .withAutoCompletionPolicy(AutoCompletionPolicy.SETTINGS_DEPENDENT);
    }

    private boolean isNeedNewColorIcon(Object completionIcon, CompletionItemKind kind, String label) {
        return null == completionIcon &&
                kind == CompletionItemKind.Color &&
                StringUtils.isNotEmpty(label);
    }

    /**
     * Pattern.matches must match the whole string, so in hml "/div>" or "/my-item>" is dropped,
     * while "/div" without ">" is kept.
     */
    private boolean isVoidLookupString(String lookupString) {
        final String pattern = "/[a-zA-Z-]+>";
        String extension = getExtension();
        return "hml".equals(extension) && Pattern.matches(pattern, lookupString);
    }

    /**
     * Returns "" when the editor is not an EditorImpl, so every css, hml and js comparison in this
     * class is then false.
     */
    private String getExtension() {
        String extension = "";
        if (editor instanceof EditorImpl) {
            extension = ((EditorImpl) editor).getVirtualFile()
                    .getExtension();
        }
        return extension;
    }

    private LookupElementBuilder getLookupElementBuilder(CompletionItem item, CompletionItemKind kind,
                                                         String lookupString) {
        LookupElementBuilder lookupElementBuilder;
        // Snippet format is checked first, so a snippet Function or Method never gets "()"
        // appended or its unit number stripped.
        if (item.getInsertTextFormat() == InsertTextFormat.Snippet) {
            lookupElementBuilder = LookupElementBuilder.create(item, convertPlaceHolders(lookupString));
        } else if (kindSet.contains(kind)) {
            lookupElementBuilder = getLookupElementBuilderByKind(item, kind, lookupString);
        } else {
            lookupElementBuilder = LookupElementBuilder.create(item, lookupString);
        }
        // The insert handler is attached before boldness and strikeout; each with-call returns a
        // new builder, so every result is reassigned.
        lookupElementBuilder = addCompletionInsertHandlers(item, lookupElementBuilder, lookupString);
        if (kind == CompletionItemKind.Keyword) {
            lookupElementBuilder = lookupElementBuilder.withBoldness(true);
        }
        if (Boolean.TRUE.equals(item.getDeprecated())) {
            lookupElementBuilder = lookupElementBuilder.withStrikeoutness(true);
        }
        return lookupElementBuilder;
    }

    /**
     * Only reached for kinds in kindSet: Function and Method get "()" appended, so "max" becomes
     * "max()", except plain-text functions in hml; Unit and Color go through
     * handleCompletionUnitNumber.
     */
    private LookupElementBuilder getLookupElementBuilderByKind(CompletionItem item, CompletionItemKind kind,
                                                               String lookupString) {
        LookupElementBuilder lookupElementBuilder = null;
        if (kind == CompletionItemKind.Function || kind == CompletionItemKind.Method) {
            if (isHmlUseFunction(item, kind)) {
                lookupElementBuilder = LookupElementBuilder.create(item, lookupString);
            } else {
                lookupElementBuilder = LookupElementBuilder.create(item, lookupString + "()");
            }

        } else {
            lookupElementBuilder = LookupElementBuilder.create(item, handleCompletionUnitNumber(lookupString));
        }
        return lookupElementBuilder;
    }

    private boolean isHmlUseFunction(CompletionItem item, CompletionItemKind kind) {
        String extension = getExtension();
        return "hml".equals(extension) && kind == CompletionItemKind.Function
                && item.getInsertTextFormat() == InsertTextFormat.PlainText;
    }

    /**
     * A textEdit wins even when its new text is null or empty; createLookupItem then drops the
     * item through its isEmpty check.
     */
    private String getLookupString(String insertText, String label, TextEdit textEdit) {
        return textEdit != null ? textEdit.getNewText() :
                StringUtils.isNotEmpty(insertText) ? insertText :
                        StringUtils.isNotEmpty(label) ? label : "";
    }

    /**
     * Handler choice follows the item's fields in order: textEdit, then additional edits
     * (inherited setInsertHandler), then command, then the default handler.
     */
    public LookupElementBuilder addCompletionInsertHandlers(CompletionItem item,
                                                            LookupElementBuilder builder,
                                                            String lookupString) {
        Command command = item.getCommand();
        TextEdit textEdit = item.getTextEdit();
        List<TextEdit> addTextEdits = item.getAdditionalTextEdits();
        return textEdit != null ? getBuilderWithTextEditNotNull(item, builder, lookupString) :
                addTextEdits != null ? setInsertHandler(builder, item, lookupString) :
                command != null ? getBuilderWithCommandNotNull(item, builder, lookupString) :
                getLookupElementBuilder(builder, lookupString, item);
    }

    /**
     * With a textEdit, additional edits still go to the inherited handler; otherwise the default
     * handler runs, which only reopens completion for a command and never executes it.
     */
    private LookupElementBuilder getBuilderWithTextEditNotNull(CompletionItem item,
                                                               LookupElementBuilder builder,
                                                               String lookupString) {
        List<TextEdit> addTextEdits = item.getAdditionalTextEdits();
        if (addTextEdits != null) {
            return setInsertHandler(builder, item, lookupString);
        }
        return getLookupElementBuilder(builder, lookupString, item);
    }

    private LookupElementBuilder getBuilderWithCommandNotNull(CompletionItem item,
                                                              LookupElementBuilder builder, String lookupString) {
        Command command = item.getCommand();
        InsertTextFormat format = item.getInsertTextFormat();
        CompletionItemKind kind = item.getKind();
        // Format, kind and command are read before the lambda, so the handler uses the item's
        // values as they were when the builder was made.
        return builder.withInsertHandler(((context, lookupElement) -> {
            if (format == InsertTextFormat.Snippet) {
                // The document is committed before the snippet runs, so the snippet works on text
                // that already includes the inserted lookup string.
                context.commitDocument();
                prepareAndRunSnippet(lookupString);
            }
            if (kind == CompletionItemKind.Function || kind == CompletionItemKind.Method) {
                handleMethodCursor(lookupElement);
            }
            executeCommands(Collections.singletonList(command));
            // Runs after executeCommands; only the Suggest command reopens completion, and any
            // other command is executed only.
            invokeCompletion(context, command);
        }));
    }

    private void invokeCompletion(InsertionContext context, Command command) {
        String title = command.getTitle();
        String commandStr = command.getCommand();
        if (COMMAND_TITLE.equals(title) && COMMAND_STR.equals(commandStr)) {
            // The later runnable runs after the current insertion finishes, so the new basic
            // completion popup sees the updated document and caret.
            context.setLaterRunnable(() -> {
                CodeCompletionHandlerBase baseHandler = new CodeCompletionHandlerBase(CompletionType.BASIC);
                baseHandler.invokeCompletion(context.getProject(), context.getEditor());
            });
        }
    }

    /**
     * builderLookupString is the builder's own string, which can differ from lookupString: for a
     * Function item "max" it is "max()", and for snippets it is the string returned by
     * convertPlaceHolders. Steps run in order: trigger-character cleanup, emmet and import
     * cleanup, snippet (not for File items), method caret handling, optional reopened completion,
     * then an emmet caret move.
     */
    @NotNull
    private LookupElementBuilder getLookupElementBuilder(LookupElementBuilder builder, String lookupString,
                                                         CompletionItem item) {
        String builderLookupString = builder.getLookupString();
        LookupElementBuilder resultBuilder = builder;
        InsertTextFormat format = item.getInsertTextFormat();
        CompletionItemKind kind = item.getKind();
        Command command = item.getCommand();
        resultBuilder = builder.withInsertHandler((context, lookupElement) -> {
            processInsertString(builderLookupString);
            insertStrOfHmlEmmetOrJsImport(builderLookupString, lookupElement);
            if (format == InsertTextFormat.Snippet && kind != CompletionItemKind.File) {
                context.commitDocument();
                prepareAndRunSnippet(lookupString);
            }
            if (kind == CompletionItemKind.Function || kind == CompletionItemKind.Method) {
                handleMethodCursor(lookupElement);
            }
            if (null != command) {
                invokeCompletion(context, command);
            }
            AdaptEmmetUtil.moveCaretRelatively(lookupElement, builderLookupString, editor, getExtension());
        });
        return resultBuilder;
    }
    /**
     * hml used Lookupstring and triggerChar so need to process insertText
     *
     * @param builderLookupString builder
     */
    private void processInsertString(String builderLookupString) {
        // The caret sits just after the inserted text, so startOffset is where that text begins;
        // at least one character must precede it so the trigger character can be read.
        int offset = editor.getCaretModel().getOffset();
        int startOffset = offset - builderLookupString.length();
        if (startOffset < 1) {
            return;
        }
        char triggerChar = editor.getDocument().getCharsSequence().charAt(startOffset - 1);
        char prefixChar = editor.getDocument().getCharsSequence().charAt(startOffset);
        // Each case removes the character just before the inserted text. If the document held "a@"
        // and "@media" was inserted, the text is "a@@media"; if "@" is among the inherited
        // completionTriggers, the range from the first "@" to the caret becomes "@media", leaving
        // "a@media".
        if (checkTriggerChar(triggerChar, prefixChar)
                || checkBuilderLookupString(triggerChar, builderLookupString)
                || isCssPound(triggerChar)) {
            editor.getDocument().replaceString(offset - builderLookupString.length() - 1,
                    offset, builderLookupString);
        }
        // In hml, a mustache insert such as "{{title}}" has its braces removed, leaving "title" in
        // place of the inserted text.
        if ("hml".equals(getExtension()) && builderLookupString.matches("[{][{].*[}][}]")) {
            String filter = builderLookupString.replaceAll("[{]|[}]", "");
            editor.getDocument().replaceString(offset - builderLookupString.length(), offset, filter);
        }
    }
    /**
     * Replaces the text around the inserted string for hml emmet completions and js import statements
     *
     * @param builderLookupString builderLookupString
     * @param lookupElement lookupElement
     */
    private void insertStrOfHmlEmmetOrJsImport(String builderLookupString, LookupElement lookupElement) {
        // Same caret arithmetic as processInsertString, but startOffset 0 is allowed because no
        // character before the inserted text is read.
        int offset = editor.getCaretModel().getOffset();
        int startOffset = offset - builderLookupString.length();
        if (startOffset < 0) {
            return;
        }
        // Replacing up to offset + 1 removes the closing bracket found right after the caret; the
        // quote case below removes two characters after the caret.
        if (isHmlEmmetInsert(offset, lookupElement)) {
            ApplicationUtils.writeAction(() -> editor.getDocument()
                    .replaceString(startOffset, offset + 1, builderLookupString));
        }
        if ("hml".equals(getExtension()) && AdaptEmmetUtil.isHmlEmmetQuote(offset, editor, lookupElement)) {
            ApplicationUtils.writeAction(() -> editor.getDocument()
                    .replaceString(startOffset, offset + 2, builderLookupString));
        }
        if (isJsImportInsert(builderLookupString)) {
            // The search runs from the start of the inserted text to the end of the caret's visual
            // line.
            int lineEndIndex = editor.getCaretModel().getVisualLineEnd();
            CharSequence charSequence = editor.getDocument()
                    .getCharsSequence()
                    .subSequence(startOffset, lineEndIndex);
            int semicolonIndex = charSequence.toString().indexOf(';');
            if (semicolonIndex == -1) {
                return;
            }
            // The first quote after the first semicolon marks leftover text. For example, if the
            // line reads "import a from 'b';'", the semicolon is at index 17 and the single quote
            // at 18, so the 19 characters from startOffset become the lookup string, which removes
            // the trailing quote. A single quote is chosen over a double quote even when the
            // double quote comes first.
            int singleStrIndex = charSequence.toString().indexOf('\'', semicolonIndex);
            int doubleStrIndex = charSequence.toString().indexOf('"', semicolonIndex);
            if (singleStrIndex != -1) {
                ApplicationUtils.writeAction(() -> editor.getDocument()
                        .replaceString(startOffset, startOffset + singleStrIndex + 1, builderLookupString));
            } else if (doubleStrIndex != -1) {
                ApplicationUtils.writeAction(() -> editor.getDocument()
                        .replaceString(startOffset, startOffset + doubleStrIndex + 1, builderLookupString));
            } else {
                return;
            }
        }
    }

    private boolean isHmlEmmetInsert(int offset, LookupElement lookupElement) {
        CharSequence charSequence = editor.getDocument().getCharsSequence();
        // The length check keeps charAt from reading past the end when the caret is at the end of
        // the document.
        return "hml".equals(getExtension()) && AdaptEmmetUtil.isEmmet(lookupElement)
                && charSequence.length() > offset
                && signCharList.contains(charSequence.charAt(offset));
    }

    private boolean isJsImportInsert(String builderLookupString) {
        // Any js lookup string that contains both words counts, wherever they appear.
        return "js".equals(getExtension()) && builderLookupString.contains("import")
                && builderLookupString.contains("from");
    }

    /**
     * The character before the insert must equal the first inserted character and be either a
     * registered completion trigger or a digit.
     */
    private boolean checkTriggerChar(char triggerChar, char prefixChar) {
        return triggerChar == prefixChar
                && (completionTriggers.contains(String.valueOf(triggerChar))
                || Character.isDigit(triggerChar));
    }

    /**
     * A digit before the insert followed by a color or font-weight value, such as "1" before
     * "bold", also has that digit removed.
     */
    private boolean checkBuilderLookupString(char triggerChar, String builderLookupString) {
        return Character.isDigit(triggerChar)
                && (isColor(builderLookupString)
                || isFontWeight(builderLookupString));
    }

    /**
     * In css, a "#" typed before a value is removed by processInsertString whatever was inserted.
     */
    private boolean isCssPound(char triggerChar) {
        char inputChar = '#';
        String extension = getExtension();
        return "css".equals(extension) && inputChar == triggerChar;
    }

    /**
     * Uses contains, so any lookup string holding "bold" or "normal" anywhere counts as a font
     * weight.
     */
    private boolean isFontWeight(String lookupString) {
        for (String fontWeight : fontWeightList) {
            if (lookupString.contains(fontWeight)) {
                return true;
            }
        }
        return false;
    }

    private boolean isColor(String lookupString) {
        for (String prefix : colorList) {
            if (lookupString.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * non-css file no need handle completion units number
     *
     * @param lookupString lookupString
     * @return the lookup string, without its leading number when a digit precedes the trigger in a css file
     */
    private String handleCompletionUnitNumber(String lookupString) {
        // The regex reads a leading number without leading zeros: "100px" gives "100", while
        // "05px" gives only "0". With no leading digit, matchStr stays "" and replaceFirst("", "")
        // leaves the string unchanged.
        Pattern pattern = Pattern.compile(UNIT_NUMBER_REGEX);
        Matcher matcher = pattern.matcher(lookupString);
        String matchStr = "";
        if (matcher.find()) {
            matchStr = matcher.group(1);
        }
        // Reads the character two places before the caret, inside a read action, because this runs
        // while the completion list is being built.
        char preTriggerChar = ApplicationUtils.computableReadAction(() -> {
            int tailOffset = editor.getCaretModel().getOffset();
            return editor.getDocument().getCharsSequence().charAt(tailOffset - 2);
        });
        String resultLookupString = lookupString;
        String extension = getExtension();
        // Only in css and only after a digit: "100px" becomes "px". matchStr is used as a regex
        // but holds only digits, so it matches literally.
        if ("css".equals(extension) && Character.isDigit(preTriggerChar)) {
            resultLookupString = lookupString.replaceFirst(matchStr, "");
        }
        return resultLookupString;
    }

    /**
     * The whole string must be digits followed by px, s, ms or %: "12px" matches, but "px" or
     * "1.5s" does not.
     */
    private boolean isUnitsLookupString(String lookupString) {
        String pattern = "[0-9]+(px|s|ms|%)";
        return Pattern.matches(pattern, lookupString);
    }

    private boolean isExistUnits() {
        List<String> unitsList = new ArrayList<>(Arrays.asList("px", "ms", "s", "%"));
        char semicolon = ';';
        int tailOffset = ApplicationUtils.computableReadAction(() -> editor.getCaretModel().getOffset());
        int lineEndIndex = ApplicationUtils.computableReadAction(() -> editor.getCaretModel().getVisualLineEnd() - 1);
        // Moves tailOffset forward to the first semicolon, stopping one short of the visual line
        // end if none is found.
        for (; tailOffset < lineEndIndex; tailOffset++) {
            char tempSemicolon = editor.getDocument().getCharsSequence()
                    .charAt(tailOffset);
            if (semicolon == tempSemicolon) {
                break;
            }
        }
        // Checks the two characters and then the single character just before that position, so
        // "width: 10px;" with the caret before "px" finds "px"; any text ending in "s" or "%" also
        // counts.
        String units2Len = editor.getDocument().getCharsSequence()
                .subSequence(tailOffset - 2, tailOffset)
                .toString();

        String units1Len = editor.getDocument().getCharsSequence()
                .subSequence(tailOffset - 1, tailOffset)
                .toString();
        return unitsList.contains(units2Len) || unitsList.contains(units1Len);
    }

    /**
     * completionFilterTrigger designed for filter css which need "@", not "#" or other chars
     * KindColor designed for list completionItem only to have a color may not contain trigger char.
     *
     * @param label label
     * @param lookupString lookupString
     * @param triggerChar triggerChar
     * @param kind kind
     * @return true if the item should be left out of the completion list
     */
    private boolean isFilterLookupItem(String label, String lookupString, char triggerChar, CompletionItemKind kind) {
        // With the "@" filter active, an item typed after "@" is dropped unless its lookup string
        // contains "@": "@media" stays, "color" goes.
        if (completionFilterTriggers != null && !completionFilterTriggers.isEmpty()) {
            for (String str : completionFilterTriggers) {
                boolean isFilterColor = !lookupString.contains(str) && String.valueOf(triggerChar)
                        .equals(str);
                if (isFilterColor) {
                    return true;
                }
            }
        }
        // Applies only when the trigger is a digit; then Color items, every js item, and items
        // whose non-null label lacks that digit are dropped. For example, trigger '5' drops label
        // "px" but keeps "5px" in css.
        boolean isNeedFilter = (kind == CompletionItemKind.Color || "js".equals(getExtension())
                || isContainsTriggerChar(label, triggerChar))
                && Character.isDigit(triggerChar);
        if (isNeedFilter) {
            return true;
        }
        return false;
    }

    /**
     * Despite the name, this is true when the label lacks the trigger character.
     */
    private boolean isContainsTriggerChar(String label, char triggerChar) {
        return label != null && !label.contains(String.valueOf(triggerChar));
    }

    /**
     * Builds a new list on each call, so completion replaces the field with a fresh list each
     * time.
     */
    private List<String> getFilterTrigger() {
        List<String> filterTrigger = new ArrayList<>();
        filterTrigger.add("@");
        return filterTrigger;
    }

    /**
     * lookupString like {width:100px;}, if has semicolon, need to delete semicolon
     *
     * @param lookupString lookupString
     * @param kind kind
     * @return the lookup string, without semicolons when only blanks precede a colon after the caret
     */
    private String filterSemicolon(String lookupString, CompletionItemKind kind) {
        // Only Property items in css or hml are changed; other kinds and files keep their lookup
        // string.
        if (CompletionItemKind.Property == kind && ("css".equals(getExtension()) || "hml".equals(getExtension()))) {
            String semicolon = ";";
            String colon = ":";
            int tailOffset = ApplicationUtils.computableReadAction(() -> editor.getCaretModel().getOffset());
            int lineEndIndex = ApplicationUtils.computableReadAction(() -> editor.getCaretModel().getVisualLineEnd());
            CharSequence documentCharSequence = editor.getDocument().getCharsSequence();
            String lineString = documentCharSequence.subSequence(tailOffset, lineEndIndex).toString();
            // The colon is searched for between the caret and the end of its visual line; with
            // none, the string is kept.
            int colonIndex = lineString.indexOf(colon);
            if (colonIndex == -1) {
                return lookupString;
            }
            String blankStr = documentCharSequence.subSequence(tailOffset, tailOffset + colonIndex).toString();
            // If only whitespace lies between the caret and the colon, every semicolon is removed
            // from the lookup string, so "width;" becomes "width".
            if (StringUtils.isBlank(blankStr)) {
                return lookupString.replace(semicolon, "");
            }
            return lookupString;
        }
        return lookupString;
    }

    /**
     * If target is call have many place method, ACE use this method to show all usage place
     * isGetOriElement true means you only want a element result
     * Request to find all references of the symbol under target child
     *
     * @param target target element to query
     * @param isGetOriElement boolean value
     * @return a list of locations of references
     */
    public List<PsiElement> findReferences(@NotNull final PsiElement target, boolean isGetOriElement) {
        // Blocks the calling thread until the server answers or the references timeout expires.
        if (editor == null) {
            return Collections.emptyList();
        }
        // The target's text offset is turned into an LSP position using this manager's editor.
        final ReferenceParams params = getReferenceParams(target.getTextOffset(), isGetOriElement);
        CompletableFuture<List<? extends Location>> request = super.getRequestManager().references(params);
        if (request != null) {
            try {
                // Timeout.getTimeout gives the references limit in milliseconds; a success is
                // reported to the wrapper before the result is used.
                List<? extends Location> res = request.get(Timeout.getTimeout(Timeouts.REFERENCES),
                        TimeUnit.MILLISECONDS);
                wrapper.notifySuccess(Timeouts.REFERENCES);
                if (res != null && res.size() > 0) {
                    List<PsiElement> elements = new ArrayList<>();
                    Project project = super.getProject();
                    res.forEach(loc -> {
                        Position start = loc.getRange().getStart();
                        Position end = loc.getRange().getEnd();
                        String uri = FileUtils.sanitizeURI(loc.getUri());
                        VirtualFile file = FileUtils.virtualFileFromURI(uri);
                        // Only keep references located in the target's own file.
                        if (!target.getContainingFile().getVirtualFile().equals(file)) {
                            return;
                        }
                        // Positions are turned into offsets with the editor open for the
                        // reference's file; without a live editor the reference is logged and
                        // skipped.
                        Editor curEditor = FileUtils.editorFromUri(uri, project);
                        if (curEditor != null && !curEditor.isDisposed()) {
                            int logicalStart = DocumentUtils.LSPPosToOffset(curEditor, start);
                            int logicalEnd = DocumentUtils.LSPPosToOffset(curEditor, end);
                            String name = curEditor.getDocument().getText(new TextRange(logicalStart, logicalEnd));
                            // Each kept reference becomes an LSPPsiElement whose name is the
                            // document text inside the reported range.
                            elements.add(new LSPPsiElement(name, project, logicalStart, logicalEnd,
                                    PsiDocumentManager.getInstance(project).getPsiFile(curEditor.getDocument())));
                        } else {
                            LOG.warn("curEditor is empty in ACE LSP references.");
                        }
                    });
                    return elements;
                } else {
                    return Collections.emptyList();
                }
            } catch (TimeoutException timeoutException) {
                LOG.warn(timeoutException);
                wrapper.notifyFailure(Timeouts.REFERENCES);
                return Collections.emptyList();
            } catch (InterruptedException | JsonRpcException | ExecutionException e) {
                LOG.warn(e);
                wrapper.crashed(e);
                return Collections.emptyList();
            }
        } else {
            return Collections.emptyList();
        }
    }
    /**
     * The flag becomes the context's includeDeclaration value, and the document identifier comes
     * from this manager, not from the target's file.
     */
    private ReferenceParams getReferenceParams(int offSet, boolean isGetOriginalElement) {
        Position lspPos = DocumentUtils.offsetToLSPPos(editor, offSet);
        ReferenceParams params = new ReferenceParams();
        ReferenceContext context = new ReferenceContext(isGetOriginalElement);
        params.setContext(context);
        params.setPosition(lspPos);
        params.setTextDocument(super.getIdentifier());
        return params;
    }
}
