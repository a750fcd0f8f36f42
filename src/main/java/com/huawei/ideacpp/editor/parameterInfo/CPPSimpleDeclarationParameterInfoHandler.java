/*
 * Supplies constructor hints for declarations that build an object directly, such as the example
 * in the class comment. The owner is the init-declarator list under the caret. Its type comes from
 * the first named type in the enclosing simple declaration's specifiers. When that type resolves
 * to a struct-like entity, its constructors are ranked and then shown. The arguments that the base
 * class tracks and type-checks are the children of the list's first child that follow its direct
 * declarator.
 */
package com.huawei.ideacpp.editor.parameterInfo;

import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * Generate argument and parameter hints for a simple-declaration like
 *
 *  CPPClass cls(ptr, idx);
 *
 */
public class CPPSimpleDeclarationParameterInfoHandler extends CPPParameterInfoHandlerBase<CPPInitDeclaratorList>
        {

  @Override
  final PsiElement[] getParameterElements(CPPInitDeclaratorList element) {
    // Only the list's first child is examined, and its own children hold the declarator name
    // followed by the arguments.
    PsiElement[] children = element.getFirstChild().getChildren();

    List<PsiElement> result = new ArrayList<>();
    // If the first child is not a direct declarator, or has nothing after it, the declaration
    // yields no arguments; for cls(ptr, idx), everything after cls is kept.
    if (children.length > 1 && children[0] instanceof CPPDirectDeclarator) {
      result = new ArrayList<>(Arrays.asList(children).subList(1, children.length));
    }

    return result.toArray(new PsiElement[0]);
  }

  @Override
  public void showParameterInfo(@NotNull CPPInitDeclaratorList initDeclaratorList, @NotNull CreateParameterInfoContext context) {
    // An init-declarator list outside a simple declaration gets no hint.
    if (initDeclaratorList.getParent() instanceof CPPSimpleDeclaration) {
      CPPDeclarationSpecifiers specifiers = ((CPPSimpleDeclaration) initDeclaratorList.getParent()).getDeclarationSpecifiers();
      CPPNamedType namedType = PsiTreeUtil.findChildOfType(specifiers, CPPNamedType.class);
      if (namedType != null) {
        PsiReference reference = namedType.getReference();
        if (reference instanceof PsiPolyVariantReference) {
          PsiPolyVariantReference polyReference = (PsiPolyVariantReference) reference;
          ResolveResult[] resolveResults = polyReference.multiResolve(true);

          // Only the first resolve result is used, and only when it is struct-like; an alias or
          // any other target ends the request here.
          if (resolveResults.length <= 0 || !(resolveResults[0].getElement() instanceof StructSpecifierLike)) {
            return;
          }

          StructSpecifierLike element = (StructSpecifierLike)resolveResults[0].getElement();

          List constructors = ((StructSpecifierLike) resolveResults[0].getElement()).getConstructors();
          // Constructors are ranked against an empty argument array, so the candidate list does
          // not depend on the arguments already typed; the struct's own type is passed as the
          // object type.
          resolveResults = OverloadUtil.resolveCallOverloads(
                  PsiElement.EMPTY_ARRAY,
                  constructors,
                  (element.getUnderlyingStructSpecifier().getStructType()),
                  true
          );

          // If ranking leaves nothing, no hint appears and overloads keeps its previous value.
          if (resolveResults.length == 0)
            return;
          context.setItemsToShow(resolveResults);
          // Built from the ranked results rather than from the raw constructor list, so matching
          // in the base class sees the same candidates that are shown.
          overloads = ContainerUtil.map(resolveResults, OverloadUtil::toOverloadOrNull);

          int offset = initDeclaratorList.getTextOffset() + 1;
          context.showHint(initDeclaratorList, offset, this);

        }
      }
    }
  }

  @Nullable
  public CPPInitDeclaratorList findElementForParameterInfo(@NotNull CreateParameterInfoContext context) {
    int offset = context.getOffset();
    PsiFile file = context.getFile();

    // if the cursor is at the end of line, IDEA considers the cursor is out of the method parameter list,
    // we must get the location one character before to find out the method
    PsiElement element = file.findElementAt(offset == 0 ? 0 : offset - 1);
    // Unlike the call handler, no stop class is given, so the nearest enclosing init-declarator
    // list is returned even from deep inside an initializer expression.
    return PsiTreeUtil.getParentOfType(element, CPPInitDeclaratorList.class);
  }
}
