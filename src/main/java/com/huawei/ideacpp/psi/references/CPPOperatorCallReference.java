/*
 * Resolves an overloadable operator use, such as a + b, to the declarations it calls. Candidates
 * are first found among the members of the first operand's class. CPPCallReference then narrows
 * them, using the remaining operands as arguments and the first operand's type as the object type.
 * Unless isOperatorOverloadable holds, freestanding candidates are added and narrowed with all
 * operands. The combined list is extended by argument-dependent lookup when
 * ADLUtil.allNonMemberFunctions accepts it.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.query.ADLUtil;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;

import java.util.Arrays;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A reference from an operator, to the declaration it calls.
 *
 * @param <T> type of the operator element
 */
public class CPPOperatorCallReference<T extends OverloadableOperator>
    extends PsiReferenceBase.Poly<T> {
  public CPPOperatorCallReference(T element) {
    super(element, new TextRange(0, element.getTextLength()), false);
  }

  @Override
  public @NotNull ResolveResult[] multiResolve(boolean incompleteCode) {
    ResolveResult[] member =
        new CPPMemberOperatorReference<>(myElement).multiResolve(incompleteCode);
    PsiElement[] args = myElement.getArguments();

    // For a + b, memberArgs is [b] and thisType is the type of a. A first operand that is not a
    // CPPPsiElement gives a null object type.
    PsiElement[] memberArgs = Arrays.copyOfRange(args, 1, args.length);
    CPPType thisType = (args[0] instanceof CPPPsiElement)?
        ((CPPPsiElement) args[0]).getType() :
        null;
    ResolveResult[] memberResolved =
        new CPPCallReference<>(myElement, member, memberArgs, thisType)
            .multiResolve(incompleteCode);

    // A member operator only resolves among members
    if (myElement.isOperatorOverloadable()) {
      return memberResolved;
    }

    ResolveResult[] free =
        new CPPFreestandingOperatorReference<>(myElement)
            .multiResolve(incompleteCode);
    // No object type is passed here, because a freestanding operator takes every operand as an
    // ordinary argument.
    ResolveResult[] freeResolved =
        new CPPCallReference<>(myElement, free, myElement.getArguments(), null)
            .multiResolve(incompleteCode);

    // Member results come before freestanding ones in the combined array.
    ResolveResult[] resolved =
        Stream.concat(Arrays.stream(memberResolved), Arrays.stream(freeResolved))
            .toArray(ResolveResult[]::new);

    // If the found operators call for ADL, append the results of a query
    // from ADL.
    if (ADLUtil.allNonMemberFunctions(resolved)) {
      // The ADL query uses the operator element as the name and all operands as the arguments, and
      // its results follow the earlier ones.
      return Stream.concat(Arrays.stream(resolved),
                           Arrays.stream(ADLUtil.resolveByADL((CPPNamedElement) myElement,
                                                              myElement.getArguments())))
          .toArray(ResolveResult[]::new);
    } else {
      return resolved;
    }
  }

  @Override
  public @Nullable PsiElement resolve() {
    // The single element is chosen by OverloadUtil from the full list, ADL results included.
    ResolveResult[] results = multiResolve(false);
    return OverloadUtil.getSingleValidElement(results);
  }
}
