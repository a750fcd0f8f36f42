/*
 * Resolves a named type such as S or T<int>. Unqualified lookup searches the name without its
 * template arguments, and a template result is then instantiated with those arguments. When the
 * type is a single-segment name directly inside a new-expression's type id, resolution goes on to
 * the struct's constructors. It picks among them by overload resolution over the arguments of the
 * new-initializer. A rename sets the name of the element's last child.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPNewClauseTypeInit;
import com.huawei.ideacpp.psi.CPPNewInitializer;
import com.huawei.ideacpp.psi.CPPNewTypeId;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPTemplateArgument;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.template.InstantiatedPsiElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNamedTypeReference extends CPPUnqualifiedReference<CPPNamedType> {
  public CPPNamedTypeReference(@NotNull CPPNamedType element) {
    // The reference covers the whole named type, template arguments included.
    super(element, new TextRange(0, element.getTextLength()));
  }

  @Override
  public @NotNull ResolveResult[] multiResolve(boolean incompleteCode) {
    CPPName name = myElement.getCPPName();
    if (name == null) {
      return ResolveResult.EMPTY_ARRAY;
    }

    ResolveResult[] results = super.multiResolve(incompleteCode);

    // The plain lookup results are kept for any use outside a new type id, and for qualified names
    // such as new ns::S(1).
    if (!(myElement.getParent() instanceof CPPNewTypeId &&
        name.segmentCount() == 1)) {
      return results;
    }

    // Constructor lookup needs exactly one struct. An ambiguous result or a result that is not a
    // struct gives nothing.
    if (results.length != 1 ||
        !(results[0].getElement() instanceof StructSpecifierLike)) {
      return ResolveResult.EMPTY_ARRAY;
    }

    StructSpecifierLike struct = (StructSpecifierLike) results[0].getElement();
    List<OverloadUtil.Overload> constructors = struct.getConstructors();
    // For new S(1, 2), both argument nodes are matched against S's constructors. For a new with no
    // initializer argument list, an empty argument array is matched.
    return OverloadUtil.resolveCallOverloads(
        getArgs(), constructors,
        struct.getUnderlyingStructSpecifier().getStructType(),
        incompleteCode);
  }

  /**
   * If this type is used in a new expression, get the args passed to it.
   */
  private @NotNull PsiElement[] getArgs() {
    // The nearest enclosing new clause supplies the initializer whose arguments are used.
    CPPNewClauseTypeInit newTypeInit =
        PsiTreeUtil.getParentOfType(myElement, CPPNewClauseTypeInit.class);
    if (newTypeInit != null) {
      CPPNewInitializer newInitializer = newTypeInit.getNewInitializer();
      if (newInitializer != null &&
          newInitializer.getArgumentList() != null) {
        return newInitializer.getArgumentList().getChildren();
      }
    }

    return PsiElement.EMPTY_ARRAY;
  }

  @Override
  protected @Nullable CPPName getCPPName() {
    CPPName name = myElement.getCPPName();
    // The name is stripped of template arguments, so T<int> is looked up as T.
    return name == null? null : name.splitTemplateArguments().name;
  }

  @Override
  public @Nullable PsiElement resolve() {
    return resolveInContext(null);
  }

  /**
   * Resolves through the superclass and, when both the name's template arguments and the result's
   * template declaration exist, returns an instantiated element. evaluationCache is passed through
   * to the instantiation, and resolve passes null.
   */
  @Nullable
  public final PsiElement resolveInContext(
      Map<PsiElement, CPPType> evaluationCache) {
    CPPPsiElement resolved = (CPPPsiElement) super.resolve();

    CPPName name = myElement.getCPPName();
    if (name == null || resolved == null) {
      return resolved;
    }

    CPPTemplateDeclaration declaration = resolved.getTemplateDeclaration();
    CPPTemplateArgument[] templateArgs =
        name.splitTemplateArguments().templateArguments;
    if (templateArgs == null || declaration == null) {
      return resolved;
    }

    return InstantiatedPsiElement.instantiate(resolved, declaration,
                                              templateArgs, evaluationCache);
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws
                                                                        IncorrectOperationException {
    PsiElement[] children = myElement.getChildren();
    // The rightmost child is treated as the identifier. If it is not a named element, nothing is
    // renamed, but the element is still returned.
    PsiElement id = children[children.length - 1];
    if (id instanceof PsiNamedElement) {
      ((PsiNamedElement) id).setName(newElementName);
    }
    return myElement;
  }
}
