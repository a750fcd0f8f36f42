/*
 * Wraps an existing PSI element as a placeholder that carries a hover string. The source is
 * reported as its parent and as the owner of its virtual file, and its position comes from the
 * length of the source file.
 */
package com.huawei.ace.lsp.base;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.FakePsiElement;

import java.util.Optional;

import org.eclipse.lsp4j.Position;

public class FakeLookuplPsiElement extends FakePsiElement {
    private PsiElement source;
    private String hoverStr;

    @Override
    public PsiElement getParent() {
        return source;
    }

    public FakeLookuplPsiElement(PsiElement source, String hoverStr) {
        this.source = source;
        this.hoverStr = hoverStr;
    }

    @Override
    public VirtualFile getVirtualFile() {
        return Optional.of(source)
            .map(PsiElement::getContainingFile)
            .map(PsiFile::getVirtualFile)
            .orElse(null);
    }

    public Position getPosition() {
        // The line is fixed at 1 and the character is the total text length of the containing
        // file, so a 250-character file gives (1, 250). The source must be non-null here and in
        // getVirtualFile.
        int textLength = source.getContainingFile().getTextLength();
        return new Position(1, textLength);
    }

    public PsiElement getSourece() {
        return source;
    }

    public void settHoverStr(String hoverStr) {
        this.hoverStr = hoverStr;
    }

    /**
     * 获取hoverStr
     *
     * @return String
     */
    public String getHoverStr() {
        return hoverStr;
    }
}
