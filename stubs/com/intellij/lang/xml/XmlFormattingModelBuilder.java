// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.xml;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.Indent;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.xml.XmlBlock;
import com.intellij.psi.formatter.xml.XmlPolicy;

/** The host's XML formatter: an XmlBlock over the file with the code style's XML policy. */
public class XmlFormattingModelBuilder implements FormattingModelBuilder {
    @Override
    public FormattingModel createModel(PsiElement element, CodeStyleSettings settings) {
        PsiFile file = element.getContainingFile();
        Document document = PsiDocumentManager.getInstance(file.getProject()).getDocument(file);
        FormattingDocumentModel documentModel = () -> document;
        Block root = new XmlBlock(file.getNode(), null, null, new XmlPolicy(settings, documentModel), Indent.getNoneIndent(), null);
        return new FormattingModel() {
            @Override
            public Block getRootBlock() {
                return root;
            }

            @Override
            public FormattingDocumentModel getDocumentModel() {
                return documentModel;
            }

            @Override
            public TextRange replaceWhiteSpace(TextRange textRange, String whiteSpace) {
                document.replaceString(textRange.getStartOffset(), textRange.getEndOffset(), whiteSpace);
                return new TextRange(textRange.getStartOffset(), textRange.getStartOffset() + whiteSpace.length());
            }
        };
    }

    @Override
    public TextRange getRangeAffectingIndent(PsiFile file, int offset, ASTNode elementAtOffset) {
        return null;
    }
}
