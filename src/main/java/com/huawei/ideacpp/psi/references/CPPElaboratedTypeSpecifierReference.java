/*
 * Resolves the name in an elaborated type specifier such as struct A. The leading keyword limits
 * the lookup to struct or enum names, and the name is built from the specifier's children.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPElaboratedTypeSpecifier;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A reference for elaborated type specifiers like {@code struct A*}.
 */
public class CPPElaboratedTypeSpecifierReference extends CPPUnqualifiedReference<CPPElaboratedTypeSpecifier> {
    public CPPElaboratedTypeSpecifierReference(@NotNull CPPElaboratedTypeSpecifier element) {
        super(element, new TextRange(0, element.getTextLength()));
    }

    @Override
    protected SymbolCollector.NameKind getNameKind() {
        // The first child is the class-key token. struct and class both look up struct names, enum
        // looks up enum names, and any other keyword returns null.
        IElementType elementType = myElement.getFirstChild().getNode().getElementType();
        if (elementType == CPPElementTypes.STRUCT || elementType == CPPElementTypes.CLASS) {
            return SymbolCollector.NameKind.STRUCT;
        } else if (elementType == CPPElementTypes.ENUM) {
            return SymbolCollector.NameKind.ENUM;
        }
        IElementType unionType = CPPElementTypes.UNION;
        return null;
    }

    @Override
    @Nullable
    protected CPPName getCPPName() {
        // The name is built from every child, including the leading keyword token.
        return CPPName.fromPsiElements(myElement.getChildren());
    }
}
