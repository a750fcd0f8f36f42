package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.psi.CPPArrowExpression;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.references.CPPArrowExpressionCallReference;
import com.huawei.ideacpp.psi.references.CPPArrowReference;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPArrowExpressionMixin extends ASTWrapperPsiElement implements CPPArrowExpression {

  public CPPArrowExpressionMixin(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Exactly two children, object and member, are required; otherwise there is no reference. When
   * this is the callee of a call, the call-aware reference is used so the call can take part in
   * resolution.
   */
  @Override
  public PsiReference getReference() {
    if (getChildren().length != 2) {
      return null;
    }

    PsiElement parent = getParent();
    return parent instanceof CPPCallExpression
               ? new CPPArrowExpressionCallReference(this, (CPPCallExpression) parent)
               : new CPPArrowReference(this);
  }

  /**
   * Takes the declared member type and adds the object's qualifiers. Example: with `const S* p`
   * and `int x` in S, `p->x` is `const int`, but only `int` if `x` is mutable.
   */
  @Nullable
  @Override
  public CPPType getType() {
    PsiReference reference = getReference();
    if (reference == null) {
      return null;
    }

    PsiElement maybeDeclarator = reference.resolve();
    if (!(maybeDeclarator instanceof Declarator)) {
      return null;
    }

    Declarator declarator = (Declarator) maybeDeclarator;

    CPPType type = declarator.getTypeOfDeclarator();

    if (type != null) {
      // It doesn't make sense to take the address of a reference so
      // it's pointers only.
      CPPType thisType = getExpression().getType();

      // Update constness.  Need to make sure the pointer has constness, the member is const, and the
      // member isn't mutable.
      if (thisType instanceof PointerType
          && ((PointerType) thisType).getPointee().isConst()
          && (!(declarator instanceof SimplishDeclarator)
            || !((SimplishDeclarator) declarator).isMutable())) {
        type = type.asConst();
      }

      // Update volatile, this is much easier:  If the object being accessed is volatile,
      // then the member is volatile.
      if (thisType instanceof PointerType && ((PointerType) thisType).getPointee().isVolatile()) {
        type = type.asVolatile();
      }
    }

    return type;
  }

  @Override
  public final int buildIR(AnalysisUnit.Builder builder) {
    // Resolve the member
    CPPNamedElement member = getMember();

    int registerIndex = builder.newTemporary();
    // For a static member the object expression is still compiled, so side effects are kept. In
    // `f()->s`, f still runs before the static load.
    if (member instanceof CPPStructDeclarator && ((CPPStructDeclarator) member).isStatic()) {
      // Static variable.  "this" is not used.
      // Construct the expression but throw away the result, side-effects included
      getExpression().buildIR(builder);

      // Perform the load
      builder.appendStaticFieldLoad(registerIndex, this, member);
    } else {
      // Not a static member variable, load it the normal way
      int lhs = dereferenceExpression(builder);
      builder.appendFieldLoad(registerIndex, this, lhs, member);
    }
    return registerIndex;
  }

  @Override
  public final int emitAssign(
    AnalysisUnit.Builder builder, CPPPsiElement assignElement, int valueRegister) {
    CPPNamedElement member = getMember();
    // Assignment to a member function is only reported. The value register is still returned and
    // no IR is emitted.
    if (member instanceof Functionish && ((Functionish) member).isFunction()) {
      builder.addError(getTextRange(), "Assigning to a function");
    } else if (member instanceof CPPStructDeclarator && ((CPPStructDeclarator) member).isStatic()) {
      // first expression is not used at all
      getExpression().buildIR(builder);

      // Store to the static member variable
      builder.appendStaticFieldStore(this, valueRegister, member);
    } else {
      // Not static, do it normally
      int lhs = dereferenceExpression(builder);
      builder.appendFieldStore(this, lhs, valueRegister, member);
    }
    return valueRegister;
  }

  /**
   * Always uses the plain arrow reference, even under a call. Throws MalformedCodeForIRException
   * when the shape is wrong or the name does not resolve to a named element.
   */
  private CPPNamedElement getMember() {
    // Validate the arrow expression.
    if (getChildren().length != 2) {
      throw new MalformedCodeForIRException();
    }

    // May be overloaded, not much we can do about that here.
    // collect the name.
    PsiReference reference = new CPPArrowReference(this);
    PsiElement maybeMember = reference.resolve();
    if (!(maybeMember instanceof CPPNamedElement)) {
      throw new MalformedCodeForIRException();
    }

    return (CPPNamedElement) maybeMember;
  }

  private int dereferenceExpression(AnalysisUnit.Builder builder) {
    int lhs = getExpression().buildIR(builder);
    int addressId = builder.newTemporary();

    // Dereference the pointer to reach the struct
    builder.appendDereference(addressId, this, lhs);
    return addressId;
  }
}
