/*
 * Gives a C++ lambda expression the function-like queries its interface asks for, and lowers the
 * lambda into analysis IR. Most queries read the optional lambda declarator. When there is no
 * declarator, they yield null parameters, no attributes and no noexcept specification. Member-only
 * queries such as virtual, const or constructor answer with fixed false or null values. The type
 * is built from the return type plus the parameters; the return type comes from a non-auto
 * trailing return type or else from deduction over the body. IR building declares captures first,
 * then parameters, then compiles the body, so names used in the body can be found among both.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPCapture;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPFunctionSpecifier;
import com.huawei.ideacpp.psi.CPPLambdaCapture;
import com.huawei.ideacpp.psi.CPPLambdaDeclarator;
import com.huawei.ideacpp.psi.CPPLambdaExpression;
import com.huawei.ideacpp.psi.CPPNoexceptSpecification;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPParameterList;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPTrailingReturnType;
import com.huawei.ideacpp.psi.query.Attribute;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.query.HasVarargs;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPLambdaExpressionMixin extends ASTWrapperPsiElement implements CPPLambdaExpression, HasVarargs {

  public CPPLambdaExpressionMixin(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Returns null when no return type can be found, so a lambda whose return type cannot be deduced
   * has no function type at all; otherwise the parameter list, which may be null, and the varargs
   * flag complete the function type.
   */
  @Override
  public CPPType getTypeOfDeclarator() {
    CPPType returnType = getReturnType();
    if (returnType == null) return null;

    return FunctionType.fromParameters(returnType, getParameterList(), hasVarargs());
  }

  @Nullable
  @Override
  public CPPType getType() {
    return getTypeOfDeclarator();
  }

  @Override
  public List<CPPParameterDeclaration> getParameterList() {
    // A missing declarator or parameter list gives null rather than an empty list, so callers must
    // check for null.
    CPPLambdaDeclarator declarator = getLambdaDeclarator();
    if (declarator == null) return null;

    CPPParameterList params = declarator.getParameterList();
    return params == null ? null : params.getParameterDeclarationList();
  }

  /**
   * A lambda is never treated as a class member, so this query and the member queries after it
   * return fixed false or null values.
   */
  @Override
  public boolean isMethod() {
    return false;
  }

  @Override
  public boolean isConst() {
    return false;
  }

  @Override
  public boolean isConstructor() {
    return false;
  }

  @Override
  public boolean isDestructor() {
    return false;
  }

  @Override
  public boolean isDeclaredVirtual() {
    return false;
  }

  @Override
  public CPPDeclarationSpecifiers getDeclarationSpecifiers() {
    return null;
  }

  @Override
  public CPPFunctionSpecifier getVirtualSpecifier() {
    return null;
  }

  @Override
  public boolean isPure() {
    return false;
  }

  @Override
  public boolean isDeclaredOverride() {
    return false;
  }

  @Override
  public ASTNode getOverrideSpecifier() {
    return null;
  }

  @Override
  public boolean isExplicit() {
    return false;
  }

  @Override
  public boolean isResolvedVirtually() {
    return false;
  }

  @Nullable
  @Override
  public CPPType getReturnType() {
    CPPLambdaDeclarator lambdaDecl = getLambdaDeclarator();
    if (lambdaDecl != null) {
      CPPTrailingReturnType returnType = lambdaDecl.getTrailingReturnType();
      if (returnType != null) {
        CPPType returnCppType = returnType.resolveReturnType();
        // An explicit auto trailing type names no concrete type, so it is handled as if no
        // trailing type were written.
        if (!FunctionishDefinition.isAutoType(returnCppType)) {
          return returnCppType;
        }
      }
    }
    // No usable trailing return type: fall back to deduction from the body
    return deduceReturnType();
  }

  @Nullable
  @Override
  public List<CPPCapture> getCaptureList() {
    CPPLambdaCapture capture = getLambdaCapture();
    return capture == null ? null : capture.getCaptureList();
  }

  @Override
  public CPPParametersAndQualifiers getParametersAndQualifiers() {
    return null;
  }

  @Nullable
  @Override
  public CPPNoexceptSpecification getNoexcept() {
    CPPLambdaDeclarator decl = getLambdaDeclarator();
    return decl != null ? decl.getNoexceptSpecification() : null;
  }

  @Override
  public final void visitAttributes(Consumer<Attribute> visitAttribute) {
    // Attributes are read only from the declarator's specifier sequence; when either of them is
    // missing, the visitor is never called.
    CPPLambdaDeclarator decl = getLambdaDeclarator();
    if (decl == null) {
      return;
    }

    CPPAttributeSpecifierSeq spec = decl.getAttributeSpecifierSeq();
    if (spec == null) {
      return;
    }

    spec.forEachAttribute(visitAttribute);
  }

  @Override
  public final void buildDefinitionIR(AnalysisUnit.Builder builder) {
    // Captures are declared before the parameters and the body so that uses inside the body find
    // them in the builder.
    List<CPPCapture> captureList = getCaptureList();
    if (captureList != null) {
      for (CPPCapture capturedElement : captureList) {
        PsiReference ref = capturedElement.getReference();
        // A capture that has a reference must resolve to a named element; anything else, including
        // a failed resolve, is reported as an error over the capture's text and is not declared.
        if (ref != null) {
          PsiElement captured = ref.resolve();
          if (captured instanceof CPPNamedElement) {
            builder.declareCapture(capturedElement, (CPPNamedElement)captured);
          } else {
            builder.addError(capturedElement.getTextRange(), "Trying to capture undeclared variable");
          }
        } else {
          // A capture without a reference is declared with itself as the captured element.
          builder.declareCapture(capturedElement, capturedElement);
        }
      }
    }

    List<CPPParameterDeclaration> parameterList = getParameterList();
    if (parameterList != null) {
      for (CPPParameterDeclaration parameter : parameterList) {
        parameter.buildIR(builder);
      }
    }

    CPPCompoundStatement compoundStatement = getCompoundStatement();
    compoundStatement.buildIR(builder);
  }
}
