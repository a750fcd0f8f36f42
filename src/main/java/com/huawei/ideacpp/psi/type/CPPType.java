/*
 * Base of the C++ type models, holding const, volatile and reference level as fields while
 * subclasses supply substitution and compatibility. The qualifier and reference methods leave the
 * receiver untouched and return a shallow clone with one field changed. Equivalence combines
 * qualifier equality with the subclass compatibility test, and matchTypes decides which side
 * performs deduced-type matching.
 */
package com.huawei.ideacpp.psi.type;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;

import java.util.Map;

public abstract class CPPType implements Cloneable {

  private enum ReferenceLevel { NONE, REFERENCE, RVALUE_REFERENCE };

  private boolean constQualified = false;
  private boolean volatileQualified = false;
  private ReferenceLevel referenceLevel = ReferenceLevel.NONE;

  public abstract CPPType substitute(Map<PsiElement, CPPType> typeArguments);

  public abstract boolean isCompatibleWith(CPPType other);

  /**
   * Null gives false, and qualifiers are compared before the subclass test runs.
   */
  public boolean isEquivalentTo(CPPType other) {
    return other != null
        && hasSameQualifiers(other)
        && isCompatibleWith(other);
  }

  protected final boolean hasSameQualifiers(CPPType other) {
    return constQualified == other.constQualified
        && volatileQualified == other.volatileQualified
        && referenceLevel == other.referenceLevel;
  }

  public boolean matchesDeduced(
      CPPType other, Map<PsiElement, CPPType> deducedTypes) {
    return isEquivalentTo(other);
  }

  /**
   * Check order matters. Two generics, or a generic against auto, match without deduction.
   * Otherwise a generic or auto second argument is asked to match the first, so its deductions go
   * into deducedTypes. Only then does first decide, and a null first with a plain second gives
   * false.
   */
  public static boolean matchTypes(CPPType first, CPPType second, Map<PsiElement, CPPType> deducedTypes) {
    if (first instanceof GenericType && second instanceof GenericType) {
      return true;
    }
    if ((first instanceof GenericType) && (second instanceof AutoType)
          || (second instanceof GenericType) && (first instanceof AutoType)) {
      return true;
    }
    if (second instanceof GenericType || second instanceof AutoType) {
      return second.matchesDeduced(first, deducedTypes);
    }
    if (first != null && second != null) {
      return first.matchesDeduced(second, deducedTypes);
    }
    return false;
  }

  public boolean isConst() {
    return constQualified;
  }

  public boolean isVolatile() {
    return volatileQualified;
  }

  public final CPPType asConst() {
    return withConst(true);
  }

  public final CPPType asNonConst() {
    return withConst(false);
  }

  public final CPPType asVolatile() {
    return withVolatile(true);
  }

  /**
   * Reference level is kept; only const and volatile are cleared, through two clones.
   */
  public final CPPType stripQualifiers() {
    return withConst(false).withVolatile(false);
  }

  /**
   * Object.clone copies fields shallowly, so the receiver keeps its qualifiers and only the copy
   * changes.
   */
  private CPPType withConst(boolean constQualified) {
    CPPType clone = null;
    try {
      clone = (CPPType) clone();
      clone.constQualified = constQualified;
    } catch (CloneNotSupportedException e) {
      Logger.getInstance(CPPType.class).warn(e);
    }
    return clone;
  }

  private CPPType withVolatile(boolean volatileQualified) {
    CPPType clone = null;
    try {
      clone = (CPPType) clone();
      clone.volatileQualified = volatileQualified;
    } catch (CloneNotSupportedException e) {
      Logger.getInstance(CPPType.class).warn(e);
    }
    return clone;
  }

  /**
   * The reference marker comes first, then qualifiers: a const lvalue reference prints as & const,
   * so AutoType shows auto& const.
   */
  protected final String qualifierSuffix() {
    String result = "";
    if (isReference()) {
      result += "&";
    } else if (isRvalueReference()) {
      result += "&&";
    }
    if (constQualified) {
      result += " const";
    }
    if (volatileQualified) {
      result += " volatile";
    }
    return result;
  }

  public final CPPType asReference() {
    return withReferenceLevel(ReferenceLevel.REFERENCE);
  }

  public final CPPType asRvalueReference() {
    return withReferenceLevel(ReferenceLevel.RVALUE_REFERENCE);
  }

  public final CPPType withoutReference() {
    return withReferenceLevel(ReferenceLevel.NONE);
  }

  public boolean isNotReference() {
    return !isAnyReference();
  }

  public boolean isAnyReference() {
    return isReference() || isRvalueReference();
  }

  public boolean isReference() {
    return referenceLevel == ReferenceLevel.REFERENCE;
  }

  public boolean isRvalueReference() {
    return referenceLevel == ReferenceLevel.RVALUE_REFERENCE;
  }

  private CPPType withReferenceLevel(ReferenceLevel level) {
    CPPType clone = null;
    try {
      clone = (CPPType) clone();
      clone.referenceLevel = level;
    } catch (CloneNotSupportedException e) {
      Logger.getInstance(CPPType.class).warn(e);
    }
    return clone;
  }

  /**
   * Steps run in order. Dropping const fails. A const lvalue reference target accepts the rest. An
   * rvalue reference target needs an rvalue reference source, and an lvalue reference source needs
   * an lvalue reference target. E.g. int& from int&& fails at the isReference step, while const
   * int& from int&& passes early. Plain values bind unless the target is a struct.
   */
  public boolean canBindTo(CPPType from) {
    if (from.constQualified && !constQualified) {
      return false;
    }
    if (constQualified && isReference()) {
      return true;
    }
    if (isRvalueReference()) {
      return from.isRvalueReference();
    }
    if (from.isReference()) {
      return isReference();
    }
    if (isReference()) {
      return !from.isRvalueReference();
    }
    return !(this instanceof StructType);
  }

  /**
   * Unlike canBindTo, a non-reference target is rejected and a const lvalue reference gets no
   * special case, so const int& from int&& gives false here.
   */
  public boolean isBindableReferenceFrom(CPPType from) {
    if (from.constQualified && !constQualified) {
      return false;
    }
    if (from.isRvalueReference() && isReference()) {
      return false;
    }
    return isAnyReference();
  }
}
