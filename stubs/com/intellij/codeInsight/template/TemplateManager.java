// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.openapi.project.Project;

public class TemplateManager {
    private static final TemplateManager INSTANCE = new TemplateManager();

    public static TemplateManager getInstance(Project project) {
        return INSTANCE;
    }

    /** A new template, empty, to be built with segments. */
    public Template createTemplate(String key, String group) {
        return new TemplateImpl(key, "", group);
    }

    /**
     * Puts the template's text into the editor: an inline template in place of its range, any
     * other at the caret. Each field keeps its default text, so the template ends at once.
     */
    public void startTemplate(com.intellij.openapi.editor.Editor editor, Template template, TemplateEditingListener listener) {
        com.intellij.openapi.editor.Document document = editor.getDocument();
        com.intellij.openapi.util.TextRange range = template instanceof com.intellij.codeInsight.template.impl.TemplateImpl
            ? ((com.intellij.codeInsight.template.impl.TemplateImpl) template).getInlineRange() : null;
        int start = range != null ? range.getStartOffset() : editor.getCaretModel().getOffset();
        int end = range != null ? range.getEndOffset() : start;
        String text = template.getString();
        document.replaceString(start, end, text);
        if (editor.getProject() != null) {
            com.intellij.psi.PsiDocumentManager.getInstance(editor.getProject()).commitDocument(document);
        }
        editor.getCaretModel().moveToOffset(start + text.length());
        if (listener != null) {
            listener.templateFinished(template, false);
        }
    }
}
