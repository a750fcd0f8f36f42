/*
 * Picks from a fixed set of overload candidates those that fit a call's arguments. The candidates,
 * the arguments and an optional invocant type are given when the reference is built, and each
 * resolve passes them to the overload matcher.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A poly reference that picks, among the overload candidates, those matching the call's arguments.
 */
public class CPPCallReference<T extends PsiElement> extends PsiReferenceBase.Poly<T> {
    private ResolveResult[] overloadCandidates;
    protected PsiElement[] arguments;
    @Nullable
    private CPPType invocantType;

    public CPPCallReference(T myElement,
                            ResolveResult[] overloadCandidates,
                            PsiElement[] arguments,
                            @Nullable CPPType invocantType) {
        // The reference covers the whole element and is not soft.
        super(myElement, new TextRange(0, myElement.getTextLength()), false);
        this.overloadCandidates = overloadCandidates;
        this.arguments = arguments;
        this.invocantType = invocantType;
    }

    @Override
    @NotNull
    public ResolveResult[] multiResolve(boolean incompleteCode) {
        // A null invocant type is passed on unchanged, as for calls that have no object.
        return OverloadUtil.resolveCallCandidates(arguments, overloadCandidates, invocantType, incompleteCode);
    }

}
