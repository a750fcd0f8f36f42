/*
 * Builds the root stub of a CSS file so that it records the file's language ID. Child stubs still
 * come from the default builder's walk over the tree.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.stub.impl.CssFileStubImpl;
import com.huawei.ace.psi.CssFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.DefaultStubBuilder;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.NotNull;

public class CssFileStubBuilder extends DefaultStubBuilder {

    @NotNull
    @Override
    protected StubElement createStubForFile(@NotNull PsiFile file) {
        // Any other file kind falls back to the platform's default file stub.
        if (file instanceof CssFile) {
            return new CssFileStubImpl((CssFile) file, ((CssFile) file).getLanguage().getID());
        }
        return super.createStubForFile(file);
    }
}
