/*
 * The setters store the exceptions and the optional rethrow type as state, and every later
 * surroundElements call uses them until they are set again. The code from the first element's
 * start to the last element's end is copied into new try text built as a string. That text
 * replaces the range, and the document is committed before the new range is reformatted.
 */
package com.huawei.codecomplete.manipulation;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps statements in a try block with one catch section for each exception, which prints the stack trace or, with a
 * rethrow type, throws that type wrapping the caught exception.
 */
public class CustomTryCatchSurrounder implements ITryCatchSurrounder {
    /**
     * Starts empty, so surroundElements changes nothing until exceptions are set. The list passed
     * in is stored as given.
     */
    private List<PsiClassType> exceptions = new ArrayList<>();
    private PsiClassType rethrowType;

    @Override
    public void setExceptions(List<PsiClassType> exceptions) {
        this.exceptions = exceptions;
    }

    @Override
    public void setRethrowType(PsiClassType rethrowType) {
        this.rethrowType = rethrowType;
    }

    /**
     * Edits the document and reformats the new try statement. Returns null: nothing is left to select.
     */
    @Override
    public TextRange surroundElements(@NotNull Project project, @NotNull Editor editor, PsiElement[] elements)
            throws IncorrectOperationException {
        if (elements.length == 0 || exceptions.isEmpty()) {
            return null;
        }
        PsiFile file = elements[0].getContainingFile();
        Document document = editor.getDocument();
        int start = elements[0].getTextRange().getStartOffset();
        // Elements are assumed to be in document order. Whatever lies between them, such as
        // comments, is kept.
        int end = elements[elements.length - 1].getTextRange().getEndOffset();
        StringBuilder text = new StringBuilder("try {\n").append(document.getText(new TextRange(start, end)))
                .append("\n}");
        for (PsiClassType exception : exceptions) {
            // Each catch names its variable e. For an IOException with no rethrow type, the
            // section is " catch (java.io.IOException e) {\ne.printStackTrace();\n}".
            text.append(" catch (").append(exception.getCanonicalText()).append(" e) {\n")
                    .append(rethrowType != null ? "throw new " + rethrowType.getCanonicalText() + "(e);"
                            : "e.printStackTrace();")
                    .append("\n}");
        }
        document.replaceString(start, end, text);
        // Committing first lets the reformat see the new statement. The reformat range runs from
        // start to start plus the text length, which covers exactly what was inserted.
        PsiDocumentManager.getInstance(project).commitDocument(document);
        CodeStyleManager.getInstance(project).reformatText(file, start, start + text.length());
        return null;
    }
}
