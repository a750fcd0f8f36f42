// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.formatting.FormattingModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

/** A formatting model that writes white space into the file's document. */
public class DocumentBasedFormattingModel implements FormattingModel {
    private final Block rootBlock;
    private final FormattingDocumentModelImpl documentModel;

    /**
     * The project, settings and file type are ignored in this stub; the IDE's model keeps them for
     * its formatting work.
     */
    public DocumentBasedFormattingModel(Block rootBlock, Project project, CodeStyleSettings settings, FileType fileType,
                                        PsiFile file) {
        this.rootBlock = rootBlock;
        this.documentModel = FormattingDocumentModelImpl.createOn(file);
    }

    @Override
    public Block getRootBlock() {
        return rootBlock;
    }

    @Override
    public FormattingDocumentModel getDocumentModel() {
        return documentModel;
    }

    @Override
    public TextRange replaceWhiteSpace(TextRange textRange, String whiteSpace) {
        Document document = documentModel.getDocument();
        document.replaceString(textRange.getStartOffset(), textRange.getEndOffset(), whiteSpace);
        return new TextRange(textRange.getStartOffset(), textRange.getStartOffset() + whiteSpace.length());
    }
}
