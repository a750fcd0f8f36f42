/*
 * Resolves a member call such as obj.f(x) to the function it calls, and rewrites the call when
 * that function is renamed. The constructor first resolves the member name through a
 * CPPMemberReference. It then hands those candidates, the call's argument nodes and the type of
 * the object expression to CPPCallReference, which chooses among the overloads. A rename to an
 * operator name can turn the whole call into operator syntax, so the element returned may differ
 * from the one renamed.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPMemberExpression;
import com.huawei.ideacpp.psi.CPPMemberId;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class CPPMemberExpressionCallReference
    extends CPPCallReference<CPPMemberExpression> {
  /**
   * The arguments are the children of the call's argument list, and the object type is the type of
   * the expression to the left of the member name.
   */
  public CPPMemberExpressionCallReference(CPPMemberExpression element,
                                          @NotNull CPPCallExpression call) {
    super(element, new CPPMemberReference(element).multiResolve(false),
          call.getArgumentList().getChildren(),
          element.getExpression().getType());
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName)
      throws IncorrectOperationException {
    // operatorName is non-null only when the new name is recognised as an operator, and it is the
    // text the factory methods receive.
    String operatorName = OverloadableOperator.toOperatorSymbol(newElementName);

    if (operatorName != null) {
      OverloadableOperator operator;
      // The operator is assigned inside the conditions. With no arguments, obj.f() can become a
      // unary operator on obj, and with one argument, obj.f(b) can become a binary operator. If
      // the factory returns null, or there are two or more arguments, only the member id is
      // replaced and the call syntax stays.
      if (arguments.length == 0 &&
          (operator = CPPElementFactory.createUnaryOperator(myElement,
                                                            operatorName)) !=
              null) {
        return replaceWithOperator(operator);
      } else if (arguments.length == 1 &&
          (operator = CPPElementFactory.createBinaryOperator(myElement,
                                                             operatorName)) !=
              null) {
        return replaceWithOperator(operator);
      } else {
        CPPMemberId id =
            CPPElementFactory.createMemberId(myElement, operatorName);
        myElement.getMemberId().replace(id);
        return myElement;
      }
    } else {
      CPPIdentifier id =
          myElement.getMemberId().getIdentifier();
      // A member id with no plain identifier cannot take a simple name, so the rename is refused.
      if (id == null) {
        throw new IncorrectOperationException();
      }
      id.setName(newElementName);
      return myElement;
    }
  }

  /**
   * Puts the real operands into the operator built by the factory. In the two-argument case,
   * whatever the first slot held is first copied into the second slot, and then the first slot
   * receives the object expression. For one argument, only the object expression goes in, and any
   * other count leaves the slots as built.
   */
  private PsiElement replaceWithOperator(OverloadableOperator operator) {
    PsiElement[] args = operator.getArguments();
    switch (args.length) {
      case 2:
        args[1].replace(args[0]);
        // falls through: the first argument becomes the member's object
      case 1:
        args[0].replace(myElement.getExpression());
    }

    // The parent call expression is replaced, so the caller gets the element replace() put into
    // the tree in its place (a copy of the operator), not myElement.
    return myElement.getParent().replace(operator);
  }
}
