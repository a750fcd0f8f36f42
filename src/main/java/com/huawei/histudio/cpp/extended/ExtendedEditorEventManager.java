/*
 * Adapts an LSP editor event manager for C/C++ editing in two ways. It attaches mouse listeners
 * and a focus listener that makes an empty edit whenever a writable document gains focus. It also
 * turns LSP completion items into IntelliJ lookup elements. createLookupItem first normalizes the
 * item with processItem, checks through cached PSI whether the caret is in a line starting with
 * '#', computes the text to insert and picks an icon. It then builds the element and picks an
 * insert handler from the item's kind and label. Those handlers run after insertion to move the
 * caret or rewrite the directive text, and the PSI checks return false while no cached PSI exists.
 */
package com.huawei.histudio.cpp.extended;

import com.huawei.histudio.cpp.constant.Constants;
import com.intellij.codeInsight.lookup.AutoCompletionPolicy;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.event.EditorMouseMotionListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.lsp4j.Command;
import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionItemKind;
import org.eclipse.lsp4j.InsertTextFormat;
import org.eclipse.lsp4j.TextEdit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.client.languageserver.ServerOptions;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.utils.FileUtils;
import org.wso2.lsp4intellij.utils.GUIUtils;

public class ExtendedEditorEventManager extends EditorEventManager {
    /**
     * The focus listener this manager attached most recently, kept so that a later
     * registerListeners or removeListeners can detach it; null before the first registration.
     */
    private FocusListener focusListeners;

    public ExtendedEditorEventManager(Editor editor, DocumentListener documentListener,
            EditorMouseListener mouseListener, EditorMouseMotionListener mouseMotionListener,
            RequestManager requestManager, ServerOptions serverOptions, LanguageServerWrapper wrapper) {
        super(editor, documentListener, mouseListener, mouseMotionListener, requestManager, serverOptions, wrapper);
    }

    @Override
    public void registerListeners() {
        editor.addEditorMouseListener(mouseListener);
        editor.addEditorMouseMotionListener(mouseMotionListener);

        JComponent contentComponent = editor.getContentComponent();
        // Detaching the previous listener first keeps repeated registerListeners calls from
        // stacking several focus handlers, each making its own edit.
        if (focusListeners != null) {
            contentComponent.removeFocusListener(focusListeners);
        }
        focusListeners = new FocusListener() {
            @Override
            public void focusGained(@NotNull FocusEvent e) {
                final Document document = editor.getDocument();
                if (!document.isWritable()) {
                    //document not writable
                    return;
                }

                // Every focus gain on a writable document makes a real, undoable edit: a space is
                // appended to the end of the first line and removed again, leaving the text as it
                // was. The document is read-only at this point only when isWritable() says so.
                WriteCommandAction.runWriteCommandAction(getProject(), () -> mockChange(document));
            }

            @Override
            public void focusLost(@NotNull final FocusEvent e) {
                // Do nothing
            }
        };

        contentComponent.addFocusListener(focusListeners);
    }

    private void mockChange(@NotNull Document document) {
        int endOffset = document.getLineEndOffset(0);
        document.insertString(endOffset, " ");
        document.deleteString(endOffset, endOffset + 1);
    }

    @Override
    public void removeListeners() {
        // The field is not cleared afterwards, and AWT ignores removal of a listener that is no
        // longer attached, so a later registerListeners still works.
        super.removeListeners();
        if (focusListeners != null) {
            editor.getContentComponent().removeFocusListener(focusListeners);
        }
    }

    /**
     * Returns null when no lookup string can be derived; otherwise a builder with presentable
     * text, type text and an insert handler. processItem runs first and changes the item in place,
     * so every later step sees the trimmed label and insert text.
     */
    public LookupElement createLookupItem(CompletionItem item) {
        processItem(item);
        String detail = item.getDetail();
        String insertText = item.getInsertText();
        CompletionItemKind kind = item.getKind();
        String label = item.getLabel();

        // Shown text falls back from the label to the insert text, then to "", so a null label and
        // null insert text still give a non-null value.
        String presentableText = StringUtils.isNotEmpty(label) ? label : insertText != null ? insertText : "";
        // Snippet items start without an icon; other kinds use the server's icon provider.
        Icon icon = kind == CompletionItemKind.Snippet ? null : GUIUtils.getIconProviderFor(wrapper.getServerDefinition()).getCompletionIcon(kind);
        boolean isPreProcess = isPreProcessStatement();
        String lookupString = getLookupString(item, isPreProcess);
        if (StringUtils.isEmpty(lookupString)) {
            return null;
        }

        if (!isPreProcess) {
            if (isMacroUsing(item)) {
                icon = Constants.MACRO_ICON;
            } else if (isNameSpaceUsing(item)) {
                icon = Constants.NAMESPACE_ICON;
            }
        }

        char triggerChar = getTriggerChar();
        lookupString = handleCompletionTriggers(lookupString, triggerChar);

        // properly handle \r\n new line characters
        lookupString = lookupString.replace("\r\n", "\n");

        String tailText = detail != null ? detail : "";

        LookupElementBuilder lookupElementBuilder = getLookupElementBuilder(item, kind, lookupString);
        lookupElementBuilder = lookupElementBuilder
                .withPresentableText(presentableText)
                .withTypeText(tailText, true);
        return !isPreProcess && icon != null ? lookupElementBuilder
                .withIcon(icon)
                .withAutoCompletionPolicy(AutoCompletionPolicy.SETTINGS_DEPENDENT)
                : lookupElementBuilder
                        .withAutoCompletionPolicy(AutoCompletionPolicy.SETTINGS_DEPENDENT);
    }

    /**
     * Items of kind Module count as namespace uses for the icon choice.
     */
    private boolean isNameSpaceUsing(CompletionItem item) {
        CompletionItemKind kind = item.getKind();
        return kind == CompletionItemKind.Module;
    }

    /**
     * Decides whether a Text item names a macro defined by #define. It searches for the name with
     * a leading space and a trailing "(" or space; for insert text "MAX" and label "MAX(a,b)" it
     * searches " MAX(". Only the first occurrence is checked. At that match the token just before
     * the space, or its previous sibling when that token is blank, must read "define", and the
     * token after the space must equal the insert text.
     */
    private boolean isMacroUsing(CompletionItem item) {
        CompletionItemKind kind = item.getKind();
        if (kind != CompletionItemKind.Text) {
            return false;
        }

        String label = item.getLabel();
        String text = " " + item.getInsertText() + (label.contains("(") ? "(" : " ");
        String detail = item.getDetail();
        return ReadAction.compute(() -> {
            Document document = getDocumentFromEditorOrFile(detail);
            if (document == null) {
                return false;
            }

            String doc = document.getText();
            int index = doc.indexOf(text);
            if (index < 0) {
                return false;
            }

            PsiFile psiFile = PsiDocumentManager.getInstance(getProject()).getCachedPsiFile(document);
            if (psiFile == null) {
                return false;
            }

            // The index points at the space, so index - 1 is the last character before it;
            // clamping to 0 covers a match at the very start of the text.
            PsiElement defineElement = psiFile.findElementAt(Math.max(0, index - 1));
            if (defineElement != null && StringUtils.isBlank(defineElement.getText())) {
                defineElement = defineElement.getPrevSibling();
            }
            PsiElement macroElement = psiFile.findElementAt(index + 1);
            return defineElement instanceof LeafPsiElement
                    && defineElement.getText().equals("define")
                    && macroElement instanceof LeafPsiElement
                    && macroElement.getText().equals(item.getInsertText());
        });
    }

    @Nullable
    private Document getDocumentFromEditorOrFile(String detail) {
        if (detail != null && detail.trim().startsWith("\"") && detail.trim().endsWith("\"")) {
            String relativePath = detail.trim().substring(1, detail.trim().length() - 1);
            String uri = FileUtils.editorToURIString(editor);
            int lastIndex = uri.lastIndexOf("/");
            String filePath = uri.substring(0, lastIndex + 1) + relativePath;
            filePath = FileUtils.sanitizeURI(filePath);
            VirtualFile targetFile = FileUtils.virtualFileFromURI(filePath);
            return targetFile == null ? null : FileDocumentManager.getInstance().getDocument(targetFile);
        } else {
            return editor.getDocument();
        }
    }

    /**
     * Snippet-format text has its placeholders converted. Plain Function or Method text gets "()"
     * appended unless it already contains "()", so "foo" becomes "foo()". The insert handler is
     * attached afterwards and receives the unappended lookup string.
     */
    private LookupElementBuilder getLookupElementBuilder(@NotNull CompletionItem item, CompletionItemKind kind, String lookupString) {
        LookupElementBuilder lookupElementBuilder;
        if (item.getInsertTextFormat() == InsertTextFormat.Snippet) {
            lookupElementBuilder = LookupElementBuilder.create(convertPlaceHolders(lookupString));
        } else {
            if (kind == CompletionItemKind.Function || kind == CompletionItemKind.Method) {
                lookupElementBuilder = !lookupString.contains("()")
                        ? LookupElementBuilder.create(lookupString + "()")
                        : LookupElementBuilder.create(lookupString);
            } else {
                lookupElementBuilder = LookupElementBuilder.create(lookupString);
            }
        }
        lookupElementBuilder = addCompletionInsertHandlers(item, lookupElementBuilder, lookupString);
        // Keyword items are shown in bold.
        if (kind == CompletionItemKind.Keyword) {
            lookupElementBuilder = lookupElementBuilder.withBoldness(true);
        }
        return lookupElementBuilder;
    }

    /**
     * Takes the first non-empty source in this order: insert text, the text edit's new text, then
     * the label. On a '#' line, labels containing macro, condition or number get a trailing space
     * plus "()" when the label has "("; any other label is returned as is. Elsewhere, snippets not
     * listed in KEYWORD_WITHSPACE go through getKeywordExpression, listed keywords get a trailing
     * space, and macro functions get "()".
     */
    private String getLookupString(CompletionItem item, boolean isPreprocess) {
        String lookupResult = null;
        String insertText = item.getInsertText();
        TextEdit textEdit = item.getTextEdit();
        String label = item.getLabel();
        CompletionItemKind kind = item.getKind();

        if (StringUtils.isNotEmpty(insertText)) {
            lookupResult = insertText;
        } else if (textEdit != null) {
            lookupResult = textEdit.getNewText();
        } else if (StringUtils.isNotEmpty(label)) {
            lookupResult = label;
        }

        if (isPreprocess) {
            if (isMacroStatement(label)) {
                lookupResult += " ";
                if (label.contains("(")) {
                    lookupResult += "()";
                }
            } else {
                return label;
            }
        } else {
            if (isTextAndSnippetKind(kind, label) && lookupResult != null) {
                return getKeywordExpression(lookupResult, label);
            }
            if (isKeywordWithSpace(label)) {
                lookupResult += " ";
            } else if (isMacroFuncUsing(item)) {
                lookupResult += "()";
            }
        }
        return lookupResult;
    }

    /**
     * Builds the inserted text from the shape of the label. For lookup text "sizeof" and label
     * "sizeof(expr)" the result is "sizeof()". For label "return;" the result is "return;". A
     * label containing " = " gains " = " at the end.
     */
    private String getKeywordExpression(String lookupResult, String label) {
        StringBuilder stringBuilder = new StringBuilder(lookupResult);
        if (label.contains(" ")) {
            stringBuilder.append(" ");
        } else if (label.equals("return;")) {
            stringBuilder.append(";");
        }
        if (label.contains("[") && label.contains("]")) {
            stringBuilder.append("[] ");
        }
        if (label.contains("(") && label.contains(")")) {
            // When brackets were just added, the trailing space is dropped so "[] " becomes "[]()"
            // rather than "[] ()".
            if (stringBuilder.toString().endsWith("] ")) {
                stringBuilder.deleteCharAt(stringBuilder.toString().length() - 1);
                stringBuilder.append("()");
            } else {
                stringBuilder.append("()");
            }
        }
        if (label.contains(" = ")) {
            stringBuilder.append(" = ");
        }
        return stringBuilder.toString();
    }

    /**
     * True only for Snippet items whose label is not in KEYWORD_WITHSPACE.
     */
    private boolean isTextAndSnippetKind(CompletionItemKind kind, String label) {
        return kind == CompletionItemKind.Snippet && !Constants.KEYWORD_WITHSPACE.contains(label);
    }

    /**
     * The document search in isMacroUsing runs only for labels containing "(", since only those
     * can be function-like macros.
     */
    private boolean isMacroFuncUsing(CompletionItem item) {
        if (!item.getLabel().contains("(")) {
            return false;
        }
        return isMacroUsing(item);
    }

    private boolean isKeywordWithSpace(String label) {
        return Constants.KEYWORD_WITHSPACE.contains(label);
    }

    private boolean isNewClassStatement(String label) {
        return label.startsWith("new type");
    }

    private boolean isElseIfStatement(String label) {
        return label.startsWith("else if");
    }

    /**
     * Plain substring tests on the label, so any label containing "number" counts here.
     */
    private boolean isMacroStatement(String label) {
        return label.contains("macro") || label.contains("condition") || label.contains("number");
    }

    /**
     * Chooses how the item reacts on insertion. Additional text edits always go to the inherited
     * setInsertHandler, whether or not a text edit is present. A command gets its own handler only
     * when the item has neither a text edit nor additional edits. In every remaining case the
     * handler comes from the local overload.
     */
    public LookupElementBuilder addCompletionInsertHandlers(@NotNull final CompletionItem item,
            LookupElementBuilder lookupBuilder, String lookupString) {
        final Command command = item.getCommand();
        final TextEdit textEdit = item.getTextEdit();
        final List<TextEdit> addTextEdits = item.getAdditionalTextEdits();
        final InsertTextFormat format = item.getInsertTextFormat();
        final CompletionItemKind kind = item.getKind();
        final String label = item.getLabel();

        LookupElementBuilder builder;

        if (textEdit != null) {
            if (addTextEdits != null) {
                builder = setInsertHandler(lookupBuilder, item, lookupString);
            } else {
                builder = getLookupElementBuilder(lookupBuilder, lookupString, format, kind, label);
            }
        } else {
            if (addTextEdits != null) {
                builder = setInsertHandler(lookupBuilder, item, lookupString);
            } else if (command != null) {
                // Order inside the handler: commit and expand a snippet, fix the cursor for
                // functions, then commit again so the command sees the final text.
                builder = lookupBuilder.withInsertHandler((context, lookupElement) -> {
                    if (format == InsertTextFormat.Snippet) {
                        context.commitDocument();
                        prepareAndRunSnippet(lookupString);
                    }
                    if (kind == CompletionItemKind.Function || kind == CompletionItemKind.Method) {
                        handleMethodCursor(lookupElement);
                    }
                    context.commitDocument();
                    executeCommands(Collections.singletonList(command));
                });
            } else {
                builder = getLookupElementBuilder(lookupBuilder, lookupString, format, kind, label);
            }
        }
        return builder;
    }

    /**
     * The checks run in a fixed order, and the first match wins: '#' line, a "new type" label, a
     * namespace definition, then a function with parameters or else-if. Anything else gets a fresh
     * CppLookupInsertHandler.
     */
    @NotNull
    private LookupElementBuilder getLookupElementBuilder(LookupElementBuilder builder, String lookupString, InsertTextFormat format, CompletionItemKind kind, String label) {
        if (isPreProcessStatement()) {
            // The builder's lookup string is read now and captured, so the handler uses the text
            // as it was at build time.
            String builderLookupString = builder.getLookupString();
            builder = builder
                    .withInsertHandler((context, lookupElement) -> processInsertPreProcString(builderLookupString, label, kind));
        } else if (isNewClassStatement(label)) {
            builder = builder.withInsertHandler((context, lookupElement) -> {
                // Moves the caret back 2 characters, or 4 when the label contains "[size]"; for
                // example, a caret at 50 goes to 48, or 46.
                int offset = editor.getCaretModel().getOffset();
                int off = 2;
                if (label.contains("[size]")) {
                    off += 2;
                }
                editor.getCaretModel().moveToOffset(offset - off);
            });
        } else if (isNameSpaceDefine(kind, label)) {
            // Namespace definitions move the caret back 3 characters, for example from 30 to 27.
            builder = builder.withInsertHandler((context, lookupElement) -> {
                int offset = editor.getCaretModel().getOffset();
                editor.getCaretModel().moveToOffset(offset - 3);
            });
        } else if (isUsingFuncWithParam(kind, label) || isElseIfStatement(label)) {
            // This handler is one shared instance; arming it here arms it for every element that
            // holds it, and it disarms itself after its first insertion.
            LookupInsertHandlerWithOne handlerWithOne = LookupInsertHandlerWithOne.INSTANCE;
            handlerWithOne.setDoInsertHandle(true);
            builder = builder.withInsertHandler(handlerWithOne);
        } else {
            // Each item gets its own handler, armed with that item's settings.
            CppLookupInsertHandler handler = new CppLookupInsertHandler();
            handler.setOriginalString(lookupString);
            handler.setFormat(format);
            handler.setKind(kind);
            handler.setManager(this);
            handler.setDoInsertHandle(true);
            builder = builder.withInsertHandler(handler);
        }
        return builder;
    }

    private boolean isNameSpaceDefine(CompletionItemKind kind, String label) {
        return kind == CompletionItemKind.Snippet && label.contains(" = ");
    }

    /**
     * Parameters are detected from the distance between the first ")" and the first "(". For
     * "f(x)" it is 3 - 1 = 2, so true. For "f()" it is 1, so false. With no parentheses it is -1 -
     * -1 = 0, so false.
     */
    private boolean isUsingFuncWithParam(CompletionItemKind kind, String label) {
        if (kind != CompletionItemKind.Function && kind != CompletionItemKind.Method
                && kind != CompletionItemKind.Text && kind != CompletionItemKind.Snippet) {
            return false;
        }
        int paramCount = label.indexOf(")") - label.indexOf("(");
        return paramCount > 1;
    }

    /**
     * Trims the label and, when the insert text ends with a double quote, '/' or '>', drops that
     * last character from the insert text and from the trimmed label. For example, insert text
     * "stdio.h>" with label "stdio.h>" becomes "stdio.h" in both.
     */
    private void processItem(CompletionItem item) {
        String label = item.getLabel().trim();
        String insertText = item.getInsertText();
        if (StringUtils.isNotEmpty(insertText)) {
            char lastChar = insertText.charAt(insertText.length() - 1);
            if (lastChar == '\"' || lastChar == '/' || lastChar == '>') {
                insertText = insertText.substring(0, insertText.length() - 1);
                item.setInsertText(insertText);
                label = label.substring(0, label.length() - 1);
            }
        }
        item.setLabel(label);
    }

    /**
     * The caller must hold read access. Looks up the character just before the caret, clamped to
     * offset 0; null while no PSI has been built for the document yet.
     */
    private PsiElement getCaretElement() {
        int offset = editor.getCaretModel().getOffset();
        PsiFile psiFile = PsiDocumentManager.getInstance(getProject()).getCachedPsiFile(editor.getDocument());
        return psiFile != null ? psiFile.findElementAt(Math.max(0, offset - 1)) : null;
    }

    /**
     * Runs under a read action, so it can be called off the UI thread. It is true when the parent
     * of the element before the caret has text starting with '#' after trimming.
     */
    private boolean isPreProcessStatement() {
        boolean result = ReadAction.compute(() -> {
            PsiElement element = getCaretElement();
            PsiElement maybePreProc = element != null ? element.getParent() : null;
            if (maybePreProc == null) {
                return false;
            }
            return maybePreProc.getText().trim().startsWith("#");
        });

        return result;
    }

    /**
     * Runs after insertion on a '#' line. The column of '#' on the caret's line is used as an
     * offset, with 0 when the line has none. Nothing changes when the directive element and the
     * caret element start on different lines.
     */
    private void processInsertPreProcString(String builderLookupString, String label, CompletionItemKind kind) {
        Document document = editor.getDocument();
        int offset = editor.getCaretModel().getOffset();
        int line = document.getLineNumber(offset);
        int start = document.getLineStartOffset(line);
        int end = document.getLineEndOffset(line);
        String lineText = document.getCharsSequence().subSequence(start, end).toString();
        int indexOf = lineText.indexOf('#');
        if (indexOf < 0) {
            indexOf = 0;
        }
        PsiElement element = getCaretElement();
        PsiElement maybePreProc = element != null ? element.getParent() : null;
        if (maybePreProc == null || document.getLineNumber(maybePreProc.getTextOffset()) != document.getLineNumber(element.getTextOffset())) {
            return;
        }

        if (canPreProcBeReplaced(maybePreProc, builderLookupString)) {
            boolean isIncludeProc = label.contains("include");
            boolean isMacroProc = label.contains("macro") || label.contains("condition");
            boolean isMacroFunc = label.contains("(args)");
            int index = label.indexOf(" ");
            // For an include label such as "include <header>", this takes the text up to one
            // character past the first space and adds the last character, which gives "include
            // <>".
            String includeStr = label.substring(0, index + 2) + label.charAt(label.length() - 1);
            String buildString = isIncludeProc ? includeStr : builderLookupString;
            // Replaces the text between just after the directive's '#' and the caret with the
            // built string.
            editor.getDocument().replaceString(maybePreProc.getTextOffset() + 1 + indexOf, offset, buildString);
            if (isIncludeProc) {
                // With the directive starting at its '#', this puts the caret before the closing
                // quote or bracket; in "#include <>" that is offset 10.
                editor.getCaretModel().moveToOffset(maybePreProc.getTextOffset() + includeStr.length());
            }
            if (isMacroFunc) {
                editor.getCaretModel().moveToOffset(maybePreProc.getTextOffset() + builderLookupString.length() - 1);
            }
        } else if (kind == CompletionItemKind.File) {
            String statement = maybePreProc.getText().trim();
            String filePathQuota = "\"" + builderLookupString + "\"";
            String filePathAngle = "<" + builderLookupString + ">";
            if (statement.endsWith(filePathQuota) || statement.endsWith(filePathAngle)) {
                editor.getCaretModel().moveToOffset(editor.getCaretModel().getOffset() + 1);
            }
        }
    }

    /**
     * Reads the second child of the directive. The directive can be replaced only when that child
     * is a leaf and one of three holds: its type is BAD_CHARACTER, the lookup string starts with
     * "if", or the whole directive text equals "#" plus the lookup string. A missing or non-leaf
     * child gives false.
     */
    private boolean canPreProcBeReplaced(PsiElement preProc, String builderLookupString) {
        PsiElement child = preProc.getFirstChild();
        if (child == null) {
            return false;
        }
        PsiElement keyWord = child.getNextSibling();
        if (keyWord == null) {
            return false;
        }
        if (keyWord instanceof LeafPsiElement) {
            IElementType elementType = ((LeafPsiElement) keyWord).getElementType();
            return elementType.equals(TokenType.BAD_CHARACTER) ||
                    builderLookupString.startsWith("if") ||
                    preProc.getText().trim().equals("#" + builderLookupString);
        }
        return false;
    }
}
