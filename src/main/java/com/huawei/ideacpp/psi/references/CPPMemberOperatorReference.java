/*
 * Resolves an operator written in member form, such as a->%=(b), to the matching operator members
 * of its first operand's class. It reuses the base member lookup and only swaps the object and the
 * name.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * <code>a->%=(b)</code> resolves <code>a</code> to a reference to the operator
 * <code>%=</code> for <code>a</code>'s class.
 */
public class CPPMemberOperatorReference<T extends OverloadableOperator>
    extends CPPMemberReferenceBase<T> {
  public CPPMemberOperatorReference(@NotNull T element) {
    super(element);
  }

  /**
   * The object whose class is searched is the operator's first argument, for example a in
   * a->%=(b).
   */
  @Override
  protected PsiElement getTarget() {
    return myElement.getArguments()[0];
  }

  /**
   * The name comes from the operator element itself, not from its second child as in the base
   * class.
   */
  @Override
  public CPPName getCPPName() {
    return myElement.getCPPName();
  }
}
