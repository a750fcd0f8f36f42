/*
 * Adapts an existing Navigatable into a PSI element attached to a given file, for places that need
 * a PsiElement rather than a bare navigation target. Navigation calls are forwarded to the
 * delegate, while the name and location string are empty and the icon is always the JavaScript
 * file type icon.
 */
package com.huawei.ace.contributors;

import com.huawei.ace.language.JavaScriptFileType;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.FakePsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public class LSPNavigablePsiElement extends FakePsiElement {
    private final Navigatable delegate;
    private final PsiFile psiFile;

    public LSPNavigablePsiElement(Navigatable delegate, PsiFile psiFile) {
        this.delegate = delegate;
        this.psiFile = psiFile;
    }

    @Override
    public PsiElement getParent() {
        // Lets callers that walk up from the element reach the file it belongs to.
        return psiFile;
    }

    @Override
    public void navigate(boolean requestFocus) {
        delegate.navigate(requestFocus);
    }

    @Override
    public boolean canNavigate() {
        return delegate.canNavigate();
    }

    @Override
    public boolean canNavigateToSource() {
        return delegate.canNavigateToSource();
    }

    @Nullable
    @Override
    public String getLocationString() {
        // An empty location string and name leave the icon as the element's only visible detail.
        return "";
    }

    @Override
    public String getName() {
        return "";
    }

    @Nullable
    @Override
    public Icon getIcon(boolean unused) {
        return JavaScriptFileType.INSTANCE.getIcon();
    }
}
