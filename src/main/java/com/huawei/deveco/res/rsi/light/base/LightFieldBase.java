/*
 * Holds the fixed parts of a generated field: its name, owning class, type and a precomputed
 * constant value, all set in the constructor. Parent and containing file come from the owning
 * class, so the field sits under that class in the PSI tree. The initializer is the only state
 * that can change after construction. Equivalence goes by field name plus an owner that is
 * equivalent through the owner's own isEquivalentTo.
 */
package com.huawei.deveco.res.rsi.light.base;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.light.LightElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A public static final field of a generated class, with a constant value.
 */
public abstract class LightFieldBase extends LightElement implements PsiField {
    /**
     * Protected so that subclasses can read it; setName refuses every change, so the name stays as
     * constructed.
     */
    @NotNull
    protected final String name;

    @NotNull
    private final PsiClass myContext;

    @NotNull
    private final PsiType myType;

    /**
     * Returned as is by computeConstantValue without looking at any initializer; null means the
     * field has no constant.
     */
    @Nullable
    private final Object myConstantValue;

    /**
     * Kept apart from myConstantValue: setting an initializer does not change what
     * computeConstantValue returns.
     */
    @Nullable
    private PsiExpression myInitializer;

    protected LightFieldBase(@NotNull String name, @NotNull PsiClass context, @NotNull PsiType type,
        @Nullable Object constantValue) {
        super(context.getManager(), JavaLanguage.INSTANCE);
        this.name = name;
        myContext = context;
        myType = type;
        myConstantValue = constantValue;
    }

    @Override
    public PsiElement setName(@NotNull String newName) {
        throw new IncorrectOperationException("A generated field can't be renamed");
    }

    @NotNull
    @Override
    public PsiClass getContainingClass() {
        return myContext;
    }

    @Override
    public PsiElement getParent() {
        return myContext;
    }

    @Override
    public PsiFile getContainingFile() {
        return myContext.getContainingFile();
    }

    @NotNull
    @Override
    public PsiType getType() {
        return myType;
    }

    @Override
    public PsiModifierList getModifierList() {
        // A new list on every call; it always reports public, static and final.
        return new LightModifierList(myManager, PsiModifier.PUBLIC, PsiModifier.STATIC, PsiModifier.FINAL);
    }

    @Override
    public Object computeConstantValue() {
        return myConstantValue;
    }

    @Override
    public PsiExpression getInitializer() {
        return myInitializer;
    }

    @Override
    public void setInitializer(@Nullable PsiExpression initializer) {
        myInitializer = initializer;
    }

    @Override
    public ItemPresentation getPresentation() {
        return null;
    }

    @Override
    public boolean isEquivalentTo(PsiElement another) {
        // Example: a field named String_app_name in two separately built copies of one
        // ResourceTable class is equivalent when the two classes are equivalent.
        return another == this || another instanceof PsiField && name.equals(((PsiField) another).getName())
            && myContext.isEquivalentTo(((PsiField) another).getContainingClass());
    }
}
