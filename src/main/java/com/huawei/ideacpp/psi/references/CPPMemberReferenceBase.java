/*
 * Performs the shared lookup for a member access such as a.m. It finds the type of the object
 * part, walks that struct's members with StructWalker, and collects the members whose name
 * matches. multiResolve and getVariants both go through collectMembers, passing a flag that says
 * whether the access happens inside the class. Template arguments on the member name are stripped
 * for matching and then applied to each template member found. Subclasses can change the object
 * (getTarget), the name (getCPPName) or whether a pointer is dereferenced (isArrow).
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTemplateArgument;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.CPPThisExpression;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.CIdExpressionResolveCollector;
import com.huawei.ideacpp.psi.symbol.CIdExpressionVariantsCollector;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.huawei.ideacpp.psi.template.InstantiatedPsiElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * <p> Can be a member reference, or a member operator call (e.g <code>a->+=
 * (b)</code> is a member reference to <code>+=</code> (but either way, only
 * applies to CPPMemberExpression/Operator).</p>
 */
public abstract class CPPMemberReferenceBase<T extends CPPPsiElement>
    extends PsiReferenceBase.Poly<T> {
  /**
   * The reference range covers the second child (the member) when there is one, otherwise the
   * first child. The final false marks the reference as not soft.
   */
  public CPPMemberReferenceBase(@NotNull T element) {
    super(element,
          element.getChildren().length > 1?
              element.getChildren()[1].getTextRangeInParent() :
              element.getChildren()[0].getTextRangeInParent(),
          false);
  }

  @Override
  public @NotNull ResolveResult[] multiResolve(boolean incompleteCode) {
    return resolveMember(false);
  }

  /**
   * forceIsInClass lets a caller treat the lookup as made from inside the class, whatever its real
   * position; multiResolve passes false. A null name gives an empty result.
   */
  @NotNull
  public final ResolveResult[] resolveMember(boolean forceIsInClass) {
    CPPName name = getCPPName();
    if (name == null) {
      return ResolveResult.EMPTY_ARRAY;
    }

    // The collector searches for the name without template arguments. For m<int> it searches for
    // m, and the <int> is applied later by instantiateTemplate.
    CIdExpressionResolveCollector collector =
        new CIdExpressionResolveCollector(name.splitTemplateArguments().name,
                                          SymbolCollector.NameKind.DEFAULT);
    boolean isAccessedInClass =
        forceIsInClass || isAccessedInClass((CPPPsiElement) getTarget(), getType());
    collectMembers(collector, isAccessedInClass);

    // Each matched symbol's PSI is passed through instantiateTemplate, and any null result is
    // dropped before being wrapped.
    return collector.getResolution().stream().map(ISymbol::getPsi)
        .map(this::instantiateTemplate).filter(Objects::nonNull)
        .map(PsiElementResolveResult::new).toArray(ResolveResult[] ::new);
  }

  /**
   * Returns the element unchanged unless it has a template declaration and the member name carries
   * explicit template arguments. Only when both hold is an instantiated element returned.
   */
  private PsiElement instantiateTemplate(PsiElement element) {
    CPPName name = getCPPName();
    if (name == null) {
      return element;
    }

    CPPTemplateDeclaration declaration =
        ((CPPPsiElement) element).getTemplateDeclaration();
    if (declaration == null) {
      return element;
    }

    CPPTemplateArgument[] args = name.splitTemplateArguments().templateArguments;
    if (args == null) {
      return element;
    }

    return InstantiatedPsiElement.instantiate((CPPPsiElement) element,
                                              declaration, args);
  }

  /**
   * By default the member is the second child. A named element supplies its parsed name, and
   * anything else is parsed from its raw text.
   */
  public CPPName getCPPName() {
    PsiElement memberNode = myElement.getChildren()[1];
    if (!(memberNode instanceof CPPNamedElement)) {
      return CPPName.fromString(memberNode.getText());
    }
    return ((CPPNamedElement) memberNode).getCPPName();
  }

  protected PsiElement getTarget() {
    return myElement.getChildren()[0];
  }

  /**
   * For arrow access the pointer type is dereferenced, so for a->m with a of type S*, this gives
   * S. A non-pointer type, or a target that is not a CPPPsiElement, gives null, and then
   * collectMembers finds nothing.
   */
  public CPPType getType() {
    PsiElement target = getTarget();
    if (!(target instanceof CPPPsiElement)) {
      return null;
    }
    CPPType type = ((CPPPsiElement) target).getType();
    if (isArrow()) {
      if (!(type instanceof PointerType)) {
        return null;
      }
      type = ((PointerType) type).getPointee();
    }
    return type;
  }

  @Override
  public @NotNull Object[] getVariants() {
    // Completion uses the MEMBER_ACCESS name kind and the element itself, rather than a fixed
    // name.
    CIdExpressionVariantsCollector collector =
        new CIdExpressionVariantsCollector(myElement,
                                           SymbolCollector.NameKind.MEMBER_ACCESS);
    collectMembers(collector, isAccessedInClass((CPPPsiElement) getTarget(), getType()));
    return collector.getVariants();
  }

  private void collectMembers(SymbolCollector collector,
                              boolean isAccessedInClass) {
    CPPType type = getType();
    if (type == null) {
      return;
    }
    StructWalker.walkStruct(collector, type, isAccessedInClass, null);
  }

  /**
   * Access through a this expression always counts as in-class. Otherwise the nearest enclosing
   * struct body or function definition decides. In a struct body, the struct's type must be
   * compatible with the target type. In a member function, the target type must be compatible with
   * the containing struct's type. With no enclosing struct or member function, or with a null
   * target type, the result is false.
   */
  private static boolean isAccessedInClass(CPPPsiElement target,
                                           CPPType targetType) {
    if (target instanceof CPPThisExpression) {
      return true;
    }
    if (targetType == null) {
      return false;
    }
    // The search stops at whichever of the two element kinds comes first going up the tree.
    PsiElement inStruct = PsiTreeUtil.getParentOfType(
        target, CPPStructSpecifier.class, CPPFunctionDefinition.class);
    if (inStruct instanceof CPPStructSpecifier) {
      StructType structType =
          new StructType((StructSpecifierLike) inStruct);
      return structType.isCompatibleWith(targetType);
    } else if (inStruct instanceof CPPFunctionDefinition) {
      StructSpecifierLike container =
          ((CPPFunctionDefinition) inStruct).getContainingStruct();
      return container != null && targetType.isCompatibleWith(
          container.getUnderlyingStructSpecifier().getStructType());
    } else {
      return false;
    }
  }

  /**
   * Defaults to dot access; a subclass that handles -> returns true so that getType dereferences
   * the pointer.
   */
  protected boolean isArrow() {
    return false;
  }
}
