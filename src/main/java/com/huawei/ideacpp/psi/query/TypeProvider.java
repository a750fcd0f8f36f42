/*
 * Gives PSI elements a way to report their C++ type, and offers helpers built on it. resolveType
 * follows a reference and asks the target for its type. isTypeName walks the scopes from a site to
 * see whether a name is a type. applyAbstractDeclarator wraps a type with the array and pointer
 * layers of an abstract declarator.
 */
package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPDirectAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPPointerAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.references.ScopeWalker;
import com.huawei.ideacpp.psi.symbol.CIdExpressionResolveCollector;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.type.ArrayType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.Nullable;

/**
 * Implemented by {@link CPPPsiElement} that must provide a {@link CPPType}.
 */
public interface TypeProvider {

    CPPType getType2();

    /**
     * Resolves a reference. If it resolves to an {@link TypeProvider} or a {@link Declarator} their type is returned.
     */
    @Nullable
    static CPPType resolveType(PsiReference typeReference) {
        if (typeReference != null) {
            PsiElement resolved = typeReference.resolve();
            if (resolved instanceof TypeProvider) {
                return ((TypeProvider) resolved).getType2();
            } else if (resolved instanceof Declarator) {
                return ((Declarator) resolved).getTypeOfDeclarator();
            }
        }
        return null;
    }

    /**
     * Returns {@code true} if {@code maybeTypeName} resolves to a type from {@code site}, otherwise {@code false}.
     */
    static boolean isTypeName(CPPPsiElement site, CPPName maybeTypeName) {
        // The lookup uses the default name kind, so every visible symbol with that name is
        // collected before the kinds are checked.
        CIdExpressionResolveCollector collector = new CIdExpressionResolveCollector(maybeTypeName, SymbolCollector.NameKind.DEFAULT);
        ScopeWalker.walkScopes(site, collector);
        // A match on any single class, enum or alias symbol is enough, even if other symbols with
        // the same name are not types.
        return collector.getResolution().stream().map(ISymbol::getKind).anyMatch(kind -> kind == SymbolKind.Class || kind == SymbolKind.Enum || kind == SymbolKind.Alias);
    }

    /**
     * Applies an abstract declarator to a type.
     */
    static CPPType applyAbstractDeclarator(CPPType type, CPPAbstractDeclarator abstractDeclarator) {
        if (abstractDeclarator == null) return type;
        // Keeps the incoming type so the array layers are built from it, not from a partly changed
        // value.
        final CPPType typeOfDeclaration = type;
        CPPDirectAbstractDeclarator directAbstractDeclarator = abstractDeclarator.getDirectAbstractDeclarator();
        if (directAbstractDeclarator != null) {
            CPPType t = typeOfDeclaration;
            for (int i = 0, e = directAbstractDeclarator.getDirectAbstractDeclaratorArrayList().size(); i < e; i++) {
                t = new ArrayType(t);
            }
            type = t;
        }
        for (CPPPointerAbstractDeclarator pointerAbstractDeclarator = abstractDeclarator.getPointerAbstractDeclarator();
             pointerAbstractDeclarator != null;
             pointerAbstractDeclarator = pointerAbstractDeclarator.getPointerAbstractDeclarator()) {
            type = pointerAbstractDeclarator.getPointerOperator().applyToType(type);
        }
        return type;
    }
}
