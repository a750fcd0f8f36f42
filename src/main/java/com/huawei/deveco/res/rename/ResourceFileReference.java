/*
 * Wraps one resource file as a reference whose target is the file itself, so a resource rename can
 * carry the file name along. handleElementRename rebuilds the file name from the new resource
 * name, keeping the old extension and any nine-patch marker. The other methods hand back the same
 * file.
 */
package com.huawei.deveco.res.rename;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.util.IncorrectOperationException;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This is a synthetic reference to a resource file, used to rename the file together with its resource.
 */
class ResourceFileReference implements PsiReference {
    private PsiFile myFile;

    public ResourceFileReference(@NotNull PsiFile psiFile) {
        this.myFile = psiFile;
    }

    @Override
    public PsiElement getElement() {
        return myFile;
    }

    @Override
    public TextRange getRangeInElement() {
        return TextRange.EMPTY_RANGE;
    }

    @Nullable
    @Override
    public PsiElement resolve() {
        return myFile;
    }

    @Override
    public String getCanonicalText() {
        return myFile.getName();
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        if (myFile.isValid()) {
            String basenameWithoutExt = FileUtilRt.getNameWithoutExtension(myFile.getName());
            String fileExtension = FileUtilRt.getExtension(myFile.getName());
            // A nine-patch image keeps its .9 marker: a.9.png renamed to b becomes b.9.png.
            if (basenameWithoutExt.endsWith(".9")
                    && FileUtilRt.extensionEquals(myFile.getName(), "png")) {
                myFile.setName(String.format(Locale.ROOT, "%s.9.%s",
                        newElementName, fileExtension));
            } else {
                // If the new name has no extension, the old one is appended, so icon.png renamed
                // to logo becomes logo.png; a name such as logo.jpg is used as given.
                String nameExt = FileUtilRt.getExtension(newElementName);
                if (StringUtil.isEmpty(nameExt)) {
                    myFile.setName(String.format(Locale.ROOT, "%s.%s", newElementName, fileExtension));
                } else {
                    myFile.setName(newElementName);
                }
            }
        }
        // The same file object is returned even when it was invalid and nothing was renamed.
        return myFile;
    }

    @Override
    public PsiElement bindToElement(@NotNull PsiElement psiElement) throws IncorrectOperationException {
        return myFile;
    }

    @Override
    public boolean isReferenceTo(@NotNull PsiElement psiElement) {
        return false;
    }

    @Override
    public boolean isSoft() {
        return true;
    }
}
