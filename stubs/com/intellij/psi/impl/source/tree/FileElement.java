// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.FileASTNode;
import com.intellij.lang.ParserDefinition;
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
}
