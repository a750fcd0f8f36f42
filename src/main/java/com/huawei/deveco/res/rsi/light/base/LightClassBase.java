/*
 * Supplies what every generated PsiClass shares. The identifier and modifier list are built anew
 * on each call, rename is refused, the parent is the containing file, and equivalence goes by
 * qualified name. Subclasses provide the name, qualified name and containing file that these
 * methods read.
 */
package com.huawei.deveco.res.rsi.light.base;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.SyntheticElement;
import com.intellij.psi.impl.light.LightElement;
import com.intellij.psi.impl.light.LightIdentifier;
import com.intellij.util.IncorrectOperationException;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A public final class that exists only in memory, such as a ResourceTable: subclasses give its
 * name, qualified name, file and fields.
 */
public abstract class LightClassBase extends LightElement implements PsiClass, SyntheticElement {
    protected LightClassBase(@NotNull PsiManager psiManager) {
        super(psiManager, JavaLanguage.INSTANCE);
    }

    @Override
    public PsiIdentifier getNameIdentifier() {
        // Built from getName on every call, so it always matches what the subclass currently
        // reports.
        return new LightIdentifier(myManager, getName());
    }

    @Override
    public PsiElement setName(@NotNull String name) {
        // Throws so a rename stops here instead of appearing to succeed while the class keeps its
        // name.
        throw new IncorrectOperationException("A generated class can't be renamed");
    }

    @Override
    public PsiModifierList getModifierList() {
        return new LightModifierList(myManager, PsiModifier.PUBLIC, PsiModifier.FINAL);
    }

    @Override
    public ItemPresentation getPresentation() {
        return null;
    }

    @Override
    public PsiElement getParent() {
        return getContainingFile();
    }

    @Override
    public boolean isEquivalentTo(PsiElement another) {
        // Two classes with the same non-null qualified name count as one, e.g. a ResourceTable
        // built again after a change matches the earlier instance; a class whose qualified name is
        // null matches only itself.
        return another == this || another instanceof PsiClass && getQualifiedName() != null
            && Objects.equals(getQualifiedName(), ((PsiClass) another).getQualifiedName());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":" + getQualifiedName();
    }
}
