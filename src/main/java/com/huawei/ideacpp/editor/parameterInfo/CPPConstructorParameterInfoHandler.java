/*
 * Supplies parameter hints for C++ new-expressions. findElementForParameterInfo finds the new
 * clause around the caret. showParameterInfo resolves the first named type inside that clause to
 * all of its candidates and stores them in the base class's overloads field before showing the
 * hint. getParameterElements supplies the arguments that the base class counts and type-checks.
 * These come from the clause's own argument list or, failing that, from the argument list of its
 * type-init's new-initializer.
 */
package com.huawei.ideacpp.editor.parameterInfo;

import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPNewClause;
import com.huawei.ideacpp.psi.CPPNewClauseTypeInit;
import com.huawei.ideacpp.psi.CPPNewInitializer;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPConstructorParameterInfoHandler extends CPPParameterInfoHandlerBase<CPPNewClause> {

  @Override
  final PsiElement[] getParameterElements(CPPNewClause element) {
    // The clause's direct argument list takes priority; the new-initializer form is consulted only
    // when it is absent.
    CPPArgumentList args = element.getArgumentList();
    if (args != null) {
      return args.getChildren();
    }
    CPPNewClauseTypeInit init = element.getNewClauseTypeInit();
    if (init != null) {
      CPPNewInitializer newInitializer = init.getNewInitializer();
      if (newInitializer != null && newInitializer.getArgumentList() != null) {
        return newInitializer.getArgumentList().getChildren();
      }
    }
    // With neither list present there are no arguments, so the base class puts the caret at
    // parameter 0 and reports no candidate as matching.
    return PsiElement.EMPTY_ARRAY;
  }

  @Override
  public void showParameterInfo(@NotNull CPPNewClause element, @NotNull CreateParameterInfoContext context) {
    // Only the first named type found anywhere under the clause is resolved.
    CPPNamedType namedType = PsiTreeUtil.findChildOfType(element, CPPNamedType.class);
    if (namedType != null) {
      PsiReference reference = namedType.getReference();
      if (reference instanceof PsiPolyVariantReference) {
        PsiPolyVariantReference polyReference = (PsiPolyVariantReference) reference;
        ResolveResult[] resolveResults = polyReference.multiResolve(true);
        // With no candidates no hint appears, and overloads keeps whatever an earlier call stored.
        if (resolveResults.length == 0)
          return;
        context.setItemsToShow(resolveResults);
        // Stored so that the base class's matchesOverload compares arguments against exactly these
        // candidates.
        overloads = ContainerUtil.map(resolveResults, OverloadUtil::toOverloadOrNull);
        context.showHint(element, element.getTextOffset() + 1, this);
      }
    }
  }

  @Nullable
  public CPPNewClause findElementForParameterInfo(@NotNull CreateParameterInfoContext context) {
    int offset = context.getOffset();
    PsiFile file = context.getFile();

    // if the cursor is at the end of line, IDEA considers the cursor is out of the method parameter list,
    // we must get the location one character before to find out the method
    PsiElement element = file.findElementAt(offset == 0 ? 0 : offset - 1);
    return PsiTreeUtil.getParentOfType(element, CPPNewClause.class);
  }
}
