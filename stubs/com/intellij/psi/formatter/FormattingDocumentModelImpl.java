// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.formatter;

import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.psi.PsiFile;

/** The formatting view of a file's document (or of its text where it has none). */
public class FormattingDocumentModelImpl implements FormattingDocumentModel {
    private final Document document;
    private final PsiFile file;

    public FormattingDocumentModelImpl(Document document, PsiFile file) {
        this.document = document;
        this.file = file;
    }

    public static FormattingDocumentModelImpl createOn(PsiFile file) {
        Document document = file.getViewProvider() == null ? null : file.getViewProvider().getDocument();
        return new FormattingDocumentModelImpl(document != null ? document : new DocumentImpl(file.getText()), file);
    }

    @Override
    public Document getDocument() {
        return document;
    }

    public PsiFile getFile() {
        return file;
    }
}
