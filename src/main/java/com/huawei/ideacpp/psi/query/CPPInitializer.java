/*
 * Describes a declaration with an initializer and finds the declared name by descending through
 * nested direct and pointer declarators.
 */
package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.CPPPsiElement;

import org.jetbrains.annotations.Nullable;

public interface CPPInitializer {
  @Nullable
  CPPPsiElement getInitializingExpression();

  @Nullable
  CPPDirectDeclarator getDirectDeclarator();

  @Nullable
  CPPPointerDeclarator getPointerDeclarator();

  @Nullable
  default CPPIdExpression getDeclaredIdExpression() {
    return findIdExpression(getDirectDeclarator(), getPointerDeclarator());
  }

  @Nullable
  default CPPIdExpression findIdExpression(final CPPDirectDeclarator directDeclarator, final CPPPointerDeclarator pointerDeclarator) {
    // A direct declarator wins: its own id expression is returned if present, otherwise the search
    // continues in its nested declarators and the pointerDeclarator argument is ignored.
    if (directDeclarator != null) {
      if (directDeclarator.getIdExpression() != null)
        return directDeclarator.getIdExpression();

      return findIdExpression(directDeclarator.getDirectDeclarator(), directDeclarator.getPointerDeclarator());
    }
    else if (pointerDeclarator != null) {
      return findIdExpression(pointerDeclarator.getDirectDeclarator(), pointerDeclarator.getPointerDeclarator());
    }
    else {
      return null;
    }
  }

  default CPPDirectDeclarator findInnermostDirectDeclarator(final CPPDirectDeclarator directDeclarator, final CPPPointerDeclarator pointerDeclarator) {
    // Only the pointer chain is followed; once no pointer declarator remains, the given direct
    // declarator is returned as is, which may be null.
    if (pointerDeclarator != null) {
      return findInnermostDirectDeclarator(pointerDeclarator.getDirectDeclarator(), pointerDeclarator.getPointerDeclarator());
    }
    else {
      return directDeclarator;
    }
  }
}
