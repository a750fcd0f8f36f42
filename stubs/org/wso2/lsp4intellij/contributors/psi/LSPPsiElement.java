// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.contributors.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.FakePsiElement;

/** A range of a file that the server named (a reference, a declaration), with a reference to itself. */
public class LSPPsiElement extends FakePsiElement {
    private final String name;
    private final Project project;
    private final int start;
    private final int end;
    private final PsiFile file;

    public LSPPsiElement(String name, Project project, int start, int end, PsiFile file) {
        this.name = name;
        this.project = project;
        this.start = start;
        this.end = end;
        this.file = file;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getText() {
        return name;
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public PsiFile getContainingFile() {
        return file;
    }

    @Override
    public PsiElement getParent() {
        return file;
    }

    @Override
    public TextRange getTextRange() {
        return new TextRange(start, end);
    }

    @Override
    public int getTextOffset() {
        return start;
    }

    @Override
    public PsiReference getReference() {
        LSPPsiElement element = this;
        return new PsiReference() {
            @Override
            public PsiElement getElement() {
                return element;
            }

            @Override
            public TextRange getRangeInElement() {
                return new TextRange(0, end - start);
            }

            @Override
            public PsiElement resolve() {
                return element;
            }

            @Override
            public String getCanonicalText() {
                return name;
            }

            @Override
            public PsiElement handleElementRename(String newElementName) {
                return element;
            }

            @Override
            public PsiElement bindToElement(PsiElement target) {
                return element;
            }

            @Override
            public boolean isReferenceTo(PsiElement target) {
                return target == element;
            }
        };
    }
}
