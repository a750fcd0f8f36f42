/*
 * Reformats the current line as soon as a C++ source gets a colon that ends an access specifier
 * inside a struct body, or a hash that starts a preprocessor directive. charTyped runs after the
 * character is inserted, filters on language and on the typed character, and hands qualifying
 * cases to reformatLine. reformatLine commits the document so the PSI matches the text, reformats
 * from the line start up to the typed character inside a write action, and then puts the caret
 * back just after that character, which it follows with a range marker. charTyped always returns
 * CONTINUE, so other typed handlers still run.
 */
package com.huawei.ideacpp.editor.formatter;

import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.impl.CPPStructBodyImpl;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.actionSystem.TypedAction;
import com.intellij.openapi.editor.impl.DefaultRawTypedHandler;
import com.intellij.openapi.editor.impl.TypedActionImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.IncorrectOperationException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Handle formatting
 */
public class CppFormatTypedHandler extends TypedHandlerDelegate {
    private static final Logger log = Logger.getInstance("#com.huawei.histudio.cpp.completion.CppTypedHandler");

    /**
     * Keyword texts that, when followed by a colon, count as access specifiers; they are compared
     * against the whole text of the token before the colon.
     */
    private static final Set<String> accessModifiers = new HashSet<String>(Arrays.asList("public", "protected", "private"));

    @NotNull
    @Override
    public Result charTyped(final char indentSpecifier, @NotNull final Project project, @NotNull final Editor editor, @NotNull final PsiFile file) {
        if (!(file.getLanguage() instanceof CPPLanguage)) {
            return Result.CONTINUE;
        }
        // Reformat the line after an access specifier inside a struct body or a preprocessor directive
        if (indentSpecifier == ':') {
            CaretModel caretModel = editor.getCaretModel();
            int offset = caretModel.getOffset();
            // The caret sits just after the typed colon, so offset - 2 is the last character
            // before it; for "public:" with the caret at 7 this is index 5, inside the public
            // token, while with a space before the colon the element is whitespace and fails the
            // check.
            final PsiElement element = file.findElementAt(offset - 2);
            PsiElement element2 = element;
            if (element2 != null) {
                if (!accessModifiers.contains(element2.getText())) {
                    element2 = null;
                } else if (!(element2.getParent().getParent().getParent() instanceof CPPStructBodyImpl)) {
                    element2 = null;
                }
            }
            if (element2 != null) {
                reformatLine(project, editor, indentSpecifier);
            }
        } else if (indentSpecifier == '#') {
            CaretModel caretModel = editor.getCaretModel();
            int offset = caretModel.getOffset();
            Document doc = editor.getDocument();
            int lineNumber = doc.getLineNumber(offset);
            int startLineOffset = doc.getLineStartOffset(lineNumber);
            int endLineOffset = doc.getLineEndOffset(lineNumber);
            final String line = doc.getImmutableCharSequence().subSequence(startLineOffset, endLineOffset).toString();
            // The just-typed '#' lies on this line, so the trimmed text is not empty; only a '#'
            // as the first non-blank character counts as a directive, so a '#' after code on the
            // line is ignored.
            boolean isPreprocessorCommand = line.trim().charAt(0) == '#';
            if (isPreprocessorCommand) {
                reformatLine(project, editor, indentSpecifier);
            }
        }
        return Result.CONTINUE;
    }

    private static void reformatLine(@NotNull final Project project, @NotNull final Editor editor, final char indentSpecifier) {
        // Position of the character just typed, one before the caret.
        final int offset = editor.getCaretModel().getOffset() - 1;
        final Document document = editor.getDocument();
        final CharSequence text = document.getCharsSequence();
        if (offset < 0) {
            return;
        }
        // Gives up if the character before the caret is not the one that triggered the call.
        if (text.charAt(offset) != indentSpecifier) {
            return;
        }
        PsiDocumentManager instance = PsiDocumentManager.getInstance(project);
        // Commit first so the PSI tree includes the freshly typed character before elements are
        // looked up or reformatted.
        instance.commitDocument(document);
        final PsiFile file = instance.getPsiFile(document);
        if (file == null || !file.isWritable()) {
            return;
        }
        PsiElement element = file.findElementAt(offset);
        if (element == null) {
            return;
        }

        Document doc = editor.getDocument();
        int startLineNumber = doc.getLineNumber(offset);
        final int startLineStartOffset = doc.getLineStartOffset(startLineNumber);

        // A line starting at offset 0, the first line of the document, is never reformatted.
        if (element.getNode() != null && startLineStartOffset > 0) {
            final DefaultRawTypedHandler defaultTypeHandler = ((TypedActionImpl) TypedAction.getInstance()).getDefaultRawTypedHandler();
            // Registers the reformat as undoable post-processing of the current keystroke.
            defaultTypeHandler.beginUndoablePostProcessing();
            ApplicationManager.getApplication().runWriteAction(new Runnable() {
                public void run() {
                    try {
                        // The marker covers the typed character and moves with it when whitespace
                        // before it is added or removed; e.g. if the indent shrinks from 8 to 4
                        // spaces, a colon at 20 ends at 16 and the caret goes to 17.
                        RangeMarker rangeMarker = document.createRangeMarker(offset, offset + 1);

                        //Before format, backup <offset>, Reformat Line may change offset 
                        CodeStyleManager.getInstance(project).reformatRange(file, startLineStartOffset, offset, true);
                        int position = rangeMarker.getStartOffset();
                        rangeMarker.dispose();
                        // Restore caret position
                        editor.getCaretModel().moveToOffset(position + 1);
                        editor.getScrollingModel().scrollToCaret(ScrollType.RELATIVE);
                        editor.getSelectionModel().removeSelection();
                    } catch (IncorrectOperationException e) {
                        // A failed reformat is only logged; the typed character and the text stay
                        // as they were.
                        log.error(e.getMessage());
                    }
                }
            });
        }
    }
}
