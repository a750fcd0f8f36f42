/*
 * Gives the declaration reading of an ambiguous node a PSI element of its own that declares one
 * variable. It wraps the same AST node but reports the parent it was built with and a name passed
 * in from outside. getTypeOfDeclarator looks up the first ambiguous identifier child as a type
 * name and wraps what it resolves to in a pointer type.
 */
package com.huawei.ideacpp.psi.ambiguity;

import com.huawei.ideacpp.psi.CPPAmbiguousIdentifier;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.references.CPPNameReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The reading of an ambiguous "a * b;" as the declaration of a pointer b to the type a. It stands
 * over the ambiguous node and declares the name b.
 */
public class ResolvedSimpleDeclaration extends ASTWrapperPsiElement
        implements CurrentScopeSymbolDeclarator, SymbolicElement, CPPNamedElement, Declarator {
    /**
     * Parent given at construction; getParent returns it instead of the parent derived from the
     * AST node.
     */
    private final PsiElement parent;
    /**
     * The declared name as plain text; getCPPName converts it on each call.
     */
    private final String name;

    public ResolvedSimpleDeclaration(@NotNull ASTNode node, PsiElement parent, String name) {
        super(node);
        this.parent = parent;
        this.name = name;
    }

    @Override
    public PsiElement getParent() {
        return parent;
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        // Converts the stored text anew on every call rather than caching the result.
        return CPPName.fromString(name);
    }

    @NotNull
    @Override
    public SymbolKind getSymbolKind() {
        // Always a variable, since this reading of a * b declares b as an object of pointer type.
        return SymbolKind.Variable;
    }

    @NotNull
    @Override
    public List<ISymbol> getDeclaringSymbols() {
        // Exactly one symbol, backed by this element itself.
        return Symbol.singletonList(new Symbol(this));
    }

    /**
     * A pointer to the type the first identifier names, or null when it names none.
     */
    @Nullable
    @Override
    public CPPType getTypeOfDeclarator() {
        // First direct child of that type, the a in a * b.
        CPPAmbiguousIdentifier typeName = PsiTreeUtil.getChildOfType(this, CPPAmbiguousIdentifier.class);
        // A missing identifier and one without a name both give no type.
        if (typeName == null || typeName.getCPPName() == null) {
            return null;
        }
        // Resolves the name through a reference anchored at the identifier; for Foo * p, where Foo
        // names a struct, the next line yields a pointer to Foo.
        CPPType type = TypeProvider.resolveType(new CPPNameReference<>(typeName.getCPPName(), typeName));
        // An unresolved name gives null rather than a pointer to nothing.
        return type == null ? null : new PointerType(type);
    }
}
