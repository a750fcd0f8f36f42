/*
 * Computes the static type of a new expression as a pointer to the type it allocates. The
 * allocated type is read from the new clause, and resolveAllocatedType tries the new-type-id
 * before the type-id within the chosen clause form.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPNewClause;
import com.huawei.ideacpp.psi.CPPNewClauseAll;
import com.huawei.ideacpp.psi.CPPNewClauseTypeInit;
import com.huawei.ideacpp.psi.CPPNewExpression;
import com.huawei.ideacpp.psi.CPPNewTypeId;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.type.ArrayType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPNewExpressionMixin
    extends ASTWrapperPsiElement
    implements CPPNewExpression {
  public CPPNewExpressionMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  @Override
  public CPPType getType() {
    // This stays null when there is no new clause, or when neither clause form is present.
    CPPType allocatedType = null;
    CPPNewClause newClause = getNewClause();
    if (newClause != null) {
      // The two clause forms are alternatives, and the type-init form is checked first; the other
      // form is consulted only when it is absent.
      CPPNewClauseTypeInit typeInit = newClause.getNewClauseTypeInit();
      if (typeInit != null) {
        allocatedType = resolveAllocatedType(typeInit.getNewTypeId(), typeInit.getTypeId());
      } else {
        CPPNewClauseAll newAll = newClause.getNewClauseAll();
        if (newAll != null) {
          allocatedType = resolveAllocatedType(newAll.getNewTypeId(), newAll.getTypeId());
        }
      }
    }
    // An array allocated type gives a pointer to its element type, so allocating int[5] gives int*.
    // Any other type is wrapped in a pointer, so allocating an int gives int* too.
    if (allocatedType == null) {
      // An unresolved allocated type yields no type at all rather than a pointer to nothing.
      return null;
    }
    if (allocatedType instanceof ArrayType) {
      return new PointerType(((ArrayType) allocatedType).getElementType());
    }
    return new PointerType(allocatedType);
  }

  @Nullable
  private static CPPType resolveAllocatedType(CPPNewTypeId newTypeId, CPPTypeId typeId) {
    CPPType result;
    if (newTypeId != null && (result = newTypeId.resolveType()) != null) {
      return result;
    }
    if (typeId != null && (result = typeId.computeType()) != null) {
      return result;
    }
    return null;
  }
}
