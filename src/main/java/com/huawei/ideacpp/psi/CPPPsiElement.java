/*
 * Supplies the base interface for this language's PSI nodes, with defaults that subtypes override.
 * Type queries return null, namespace lookup climbs enclosing namespace definitions, and IR
 * building throws until a subtype supplies it. emitTest and emitAssign build on buildIR and
 * getType to lower conditions and assignments into an AnalysisUnit.Builder.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.CannotBuildIRException;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPPsiElement extends PsiElement {
  @Nullable
  default CPPType getType() {return null;}

  /**
   * The type of a subexpression can default to being the type of the containing expression.  It doesn't really make sense
   * to then propagate a subexpression's parenthesization, hence this individual method.
   */
  @Nullable
  default CPPType getNonPropagatableType() {return getType();}
  /**
   * Builds the qualified namespace by climbing outward. For an element inside namespace b, itself
   * inside namespace a, the first pass gives b and the second gives a::b, because each enclosing
   * name goes before the result gathered so far. Flat or unnamed namespaces add nothing, and with
   * no enclosing namespace the result is ROOT.
   */
  @NotNull
  default CPPRootName getNamespace() {
    CPPRootName result = CPPRootName.ROOT;
    PsiElement walker = this;
    CPPNamespaceDefinition candidate;
    while((walker = PsiTreeUtil.getParentOfType(walker, CPPNamespaceDefinition.class))!=null) {
      candidate = (CPPNamespaceDefinition) walker;
      final CPPName cppName = candidate.getCPPName();
      if(!candidate.isFlat()&&cppName!=null)
        result = CPPRootName.ROOT.appendToRoot(cppName).appendToRoot(result);
    }
    return result;
  }
  /**
   * The declaration counts as visible from its own start offset; subtypes may move this point
   * later.
   */
  default int getDeclarationAvailableOffset() {
    return getNode()
      .getStartOffset();
  }
  default boolean isTemplated() {
    return getTemplateDeclaration()!=null;
  }

  @Nullable
  default CPPTemplateDeclaration getTemplateDeclaration() {return null;}
  /**
   * Returns the slot holding the value; elements that cannot be lowered throw
   * CannotBuildIRException, which propagates through emitTest.
   */
  default int buildIR(AnalysisUnit.Builder goal) {
    throw new CannotBuildIRException(this);
  }
  /**
   * Evaluates this element into a slot, converts it to a boolean using C or C++ rules according to
   * the file's language, then jumps to label when true, or when false if invert is set.
   */
  default void emitTest(AnalysisUnit.Builder emitTo, CPPPsiElement node, boolean invert, AnalysisUnit.Builder.Label label) {
    final boolean isC = getContainingFile().getLanguage()
      .equals(CLanguage.INSTANCE);
    final int meSlot = IRCompilationUtil.compileBooleanConversion(emitTo, this, getTextRange(), buildIR(emitTo), getType(), false, isC);
    if(invert)
      emitTo.appendJumpIfFalse(node, meSlot, label);
    else
      emitTo.appendJumpIfTrue(node, meSlot, label);
  }
  /**
   * Non-lvalues record an error on their own text range and return slot 0 as a placeholder so
   * building can continue.
   */
  default int emitAssign(AnalysisUnit.Builder builder, CPPPsiElement psi, int slot) {
    builder.addError(getTextRange(), "Cannot assign to a non-lvalue");
    return 0;
  }
}
