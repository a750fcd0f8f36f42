package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The reference of a name used as an expression, resolved by walking the scopes around it.
 */
public class CPPIdReference extends CPPUnqualifiedReference<CPPIdExpression> {
    public CPPIdReference(@NotNull CPPIdExpression element) {
        super(element, new TextRange(0, element.getTextLength()));
    }

    /**
     * The name without the template arguments of its last segment.
     */
    @Nullable
    @Override
    protected CPPName getCPPName() {
        CPPName name = myElement.getCPPName();
        return name == null ? null : name.splitTemplateArguments().name;
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        return myElement.setName(newElementName);
    }
}
