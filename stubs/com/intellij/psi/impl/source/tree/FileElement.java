// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.FileASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

/** The root node of a parsed file: its PSI is the file, and its nodes' PSI comes from the file's parser definition. */
public class FileElement extends CompositeElement implements FileASTNode {
    private PsiFile file;
    private ParserDefinition parserDefinition;

    public FileElement(IElementType type) {
        super(type);
    }

    public void setPsi(PsiFile file, ParserDefinition parserDefinition) {
        this.file = file;
        this.parserDefinition = parserDefinition;
    }

    public ParserDefinition getParserDefinition() {
        return parserDefinition;
    }

    @Override
    protected PsiElement createPsi() {
        return file;
    }

    /**
     * Puts the file's text into its document, as the host's PSI-to-document sync does after a change of the PSI: the
     * part that differs is replaced. A tree the file no longer holds changes nothing.
     */
    void syncDocument() {
        FileViewProvider provider = file == null ? null : file.getViewProvider();
        if (provider == null || file.getNode() != this) {
            return;
        }
        Document document = provider.getDocument();
        String text = getText();
        String old = document.getText();
        int start = 0;
        while (start < text.length() && start < old.length() && text.charAt(start) == old.charAt(start)) {
            start++;
        }
        int end = 0;
        while (end < text.length() - start && end < old.length() - start
            && text.charAt(text.length() - 1 - end) == old.charAt(old.length() - 1 - end)) {
            end++;
        }
        if (start < old.length() - end || start < text.length() - end) {
            document.replaceString(start, old.length() - end, text.substring(start, text.length() - end));
        }
    }
}
