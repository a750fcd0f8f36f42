/*
 * Pairs a symbolic parse element with its symbol kind, which is read once at construction, and
 * derives names from the element when it is a named element. The qualified root name joins the
 * element's namespace with its name. The display name uses the element's presentation text first
 * and falls back to the simple name. Equality and hashing follow the wrapped element, so two
 * instances of the same class over the same element are interchangeable in sets and maps.
 */
package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A symbol represents a program entity such as a class or field and is
 * bound to a parsing element.
 */
public class Symbol implements ISymbol {
    /**
     * Returns a mutable one-element list, unlike Collections.singletonList, so callers may add to
     * it.
     */
    public static List<ISymbol> singletonList(ISymbol s) {
        final ArrayList<ISymbol> arr = new ArrayList<>();
        arr.add(s);
        return arr;
    }

    public Symbol(final SymbolicElement psi) {
        this.kind = psi.getSymbolKind();
        this.psi = psi;
    }

    private SymbolicElement psi;
    private SymbolKind kind;

    @NotNull
    @Override
    public PsiElement getPsi() {
        return psi;
    }

    @NotNull
    @Override
    public SymbolKind getKind() {
        return kind;
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        if (psi instanceof CPPNamedElement)
            return ((CPPNamedElement) psi).getCPPName();
        return null;
    }

    @Nullable
    @Override
    public CPPRootName getRootName() {
        if (!(psi instanceof CPPNamedElement))
            return null;
        final CPPName name = ((CPPNamedElement) psi).getCPPName();
        if (name == null)
            return null;
        final CPPRootName namespace = ((CPPPsiElement) psi).getNamespace();
        return namespace.appendToRoot(name);
    }

    @Override
    public final String getDisplayName() {
        final ItemPresentation presentation;
        if (psi instanceof NavigatablePsiElement
            && (presentation = ((NavigatablePsiElement) psi).getPresentation()) != null) {
            return presentation.getPresentableText();
        }
        final CPPName cppName = getCPPName();
        if (cppName == null) {
            // An unnamed symbol with no presentation shows as an empty string rather than null.
            return "";
        }
        return cppName.getSimpleName();
    }

    /**
     * The class tag keeps this hash apart from subclasses that wrap the same element.
     */
    @Override public int hashCode() { return ("Symbol#").hashCode() + getPsi().hashCode(); }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        final Symbol symbol = (Symbol) obj;
        return psi.equals(symbol.psi);
    }
}
