// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A template over a container element. Without a user to fill in the fields, each field keeps its
 * default text: the template's text is the container's text with the replacements made.
 */
public class TemplateBuilderImpl implements TemplateBuilder {
    private final PsiElement container;
    private final List<Object[]> replacements = new ArrayList<>();

    public TemplateBuilderImpl(PsiElement container) {
        this.container = container;
    }

    @Override
    public void replaceElement(PsiElement element, String replacementText) {
        replaceElement(element, new TextRange(0, element.getTextLength()), replacementText);
    }

    @Override
    public void replaceElement(PsiElement element, TextRange rangeWithinElement, String replacementText) {
        int start = element.getTextRange().getStartOffset() - container.getTextRange().getStartOffset();
        replacements.add(new Object[] {rangeWithinElement.shiftRight(start), replacementText});
    }

    /** The container's text with every field at its default text. */
    private String expandedText() {
        StringBuilder text = new StringBuilder(container.getText());
        List<Object[]> ordered = new ArrayList<>(replacements);
        ordered.sort(Comparator.comparingInt((Object[] r) -> ((TextRange) r[0]).getStartOffset()).reversed());
        for (Object[] replacement : ordered) {
            TextRange range = (TextRange) replacement[0];
            text.replace(range.getStartOffset(), range.getEndOffset(), (String) replacement[1]);
        }
        return text.toString();
    }

    /** A template that replaces the container where it stands. */
    public Template buildInlineTemplate() {
        TemplateImpl template = new TemplateImpl("", expandedText(), "");
        template.setInlineRange(container.getTextRange());
        return template;
    }

    /** A template whose whole text is inserted at the caret. */
    public Template buildTemplate() {
        return new TemplateImpl("", expandedText(), "");
    }

    @Override
    public void run(Editor editor, boolean inline) {
        Document document = editor.getDocument();
        TextRange range = container.getTextRange();
        String text = expandedText();
        document.replaceString(range.getStartOffset(), range.getEndOffset(), text);
        if (editor.getProject() != null) {
            PsiDocumentManager.getInstance(editor.getProject()).commitDocument(document);
        }
        editor.getCaretModel().moveToOffset(range.getStartOffset() + text.length());
    }
}
