/*
 * Builds the candidate set for a call made through an unqualified name, extending ordinary lookup
 * with argument-dependent lookup. Candidates are computed once in the constructor and handed to
 * the call-reference base together with the call's argument nodes. Renaming replaces only the
 * identifier inside the id expression.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.query.ADLUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.IncorrectOperationException;

import java.util.Arrays;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provide resolve scope of CallExpression
 *
 */
public class CPPIdCallReference extends CPPCallReference<CPPIdExpression> {
    public CPPIdCallReference(final CPPIdExpression element, final CPPCallExpression call, @Nullable final CPPArgumentList argumentsForADL) {
        // Candidates are computed by a static helper because the call happens before the
        // superclass constructor has run.
        super(element, getResolveResults(element, argumentsForADL), call.getArgumentList().getChildren(), null);
    }

    @NotNull
    private static ResolveResult[] getResolveResults(final CPPIdExpression element, final CPPArgumentList argumentsForADL) {
        ResolveResult[] candidates = new CPPIdReference(element).multiResolve(false);
        // ADL is skipped when no arguments are supplied for it, or when
        // ADLUtil.allNonMemberFunctions rejects the ordinary candidates; in both cases plain
        // lookup is final.
        if (argumentsForADL == null || !ADLUtil.allNonMemberFunctions(candidates)) {
            return candidates;
        }
        ResolveResult[] adlResults = ADLUtil.resolveByADL(element, argumentsForADL.getChildren());

        // ADL results follow the ordinary ones, and no duplicates are removed here.
        return Stream.concat(Arrays.stream(candidates), Arrays.stream(adlResults)).toArray(ResolveResult[]::new);
    }

    @Override
    public PsiElement handleElementRename(@NotNull final String newElementName) throws IncorrectOperationException {
        CPPIdentifier id = myElement.getIdentifier();
        if (id == null) {
            // Without an identifier there is nothing to rename, so the operation is refused with
            // an exception.
            throw new IncorrectOperationException();
        }
        id.setName(newElementName);
        return myElement;
    }
}
