/*
 * Resolves the name of a function definition to its declarations, narrowing the candidates by
 * function type. The superclass's unqualified lookup runs first. When that finds nothing and the
 * text contains "::operator", a conversion function id is passed to the LSP goto-declaration
 * handler as a fallback. Declarator candidates whose type is equivalent to the definition's
 * function type are kept; if none qualify, the unfiltered set is returned, so a type mismatch
 * never empties the result. Renaming is delegated to the id expression.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.histudio.cpp.lsp.CppGotoDeclarationHandler;
import com.huawei.ideacpp.psi.CPPConversionFunctionId;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provide resolve scope of function
 *
 */
public class CPPFunctionDefinitionReference extends CPPUnqualifiedReference<CPPIdExpression> {
    /**
     * Definition whose declarator type filters the candidates; it is set once in the constructor.
     */
    private CPPFunctionDefinition functionDefinition;

    public CPPFunctionDefinitionReference(@NotNull final CPPIdExpression element, @NotNull final CPPFunctionDefinition fnDefinition) {
        super(element, new TextRange(0, element.getTextLength()));
        functionDefinition = fnDefinition;
    }

    /**
     * This method resolves the id expression of a function definition. Among the resolved candidates, those whose
     * declarator type matches the type of the function definition are returned; if none match, or the function
     * definition has no function type, all candidates are returned.
     *
     * @return valid resolve results
     */
    @NotNull
    @Override
    public ResolveResult[] multiResolve(final boolean incompleteCode) {
        ResolveResult[] results = super.multiResolve(incompleteCode);
        // 调用LSP工具查找 operator_* 符号
        if (results.length == 0 && myElement != null && myElement.getText().contains("::operator")) {
            results = getConversionFunctionIdFromLSP();
        }

        CPPType fnType = functionDefinition.getTypeOfDeclarator();
        // Without a function type there is nothing to compare against, so the results, including
        // any from the LSP fallback, are returned unfiltered.
        if (!(fnType instanceof FunctionType)) {
            return results;
        }

        ArrayList<ResolveResult> candidates = new ArrayList<>();

        for (ResolveResult result : results) {
            PsiElement element = result.getElement();
            // Results that are not declarators never enter the candidate list, but they can still
            // come back through the unfiltered fallback below.
            if (element instanceof Declarator) {
                CPPType declType = ((Declarator) element).getTypeOfDeclarator();
                if (fnType.isEquivalentTo(declType)) {
                    candidates.add(result);
                }
            }
        }

        // Example: with three results of which one matches, one is returned; with none matching,
        // all three are returned.
        return candidates.isEmpty() ? results : candidates.toArray(ResolveResult.EMPTY_ARRAY);
    }

    /**
     * 调用 `LSP` 侧 定义跳转的`handler` 尝试执行 找到 `ConversionFunctionId` 对应的函数定义结果
     *
     * @return ResolveResult
     */
    private ResolveResult[] getConversionFunctionIdFromLSP() {
        if (myElement == null) {
            return ResolveResult.EMPTY_ARRAY;
        }
        // Takes the first conversion function id found among the id expression's descendants; if
        // there is none, the handler has nothing to look up.
        PsiElement conversionFunctionId = PsiTreeUtil.findChildOfType(myElement, CPPConversionFunctionId.class);
        if (conversionFunctionId == null) {
            return ResolveResult.EMPTY_ARRAY;
        }
        CppGotoDeclarationHandler handler = new CppGotoDeclarationHandler();
        // The handler yields at most one target, which becomes the single resolve result.
        PsiElement result = handler.getDeclarationTarget(conversionFunctionId);
        if (result == null) {
            return ResolveResult.EMPTY_ARRAY;
        }
        return new ResolveResult[] { new PsiElementResolveResult(result) };
    }

    @Override
    protected @Nullable CPPName getCPPName() {
        return myElement.getCPPName();
    }

    @Override
    public PsiElement handleElementRename(@NotNull final String newElementName) throws IncorrectOperationException {
        // Renaming changes the name on the id expression itself and returns whatever element that
        // produces.
        return myElement.setName(newElementName);
    }
}
