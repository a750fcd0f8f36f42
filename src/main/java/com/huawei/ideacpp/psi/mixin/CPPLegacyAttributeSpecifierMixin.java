/*
 * Reads the name and the argument text of a legacy-style attribute specifier, both taken from the
 * argument-text child of its argument clause; each method returns null when that child is absent.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPAttributeArgumentText;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPLegacyAttributeSpecifier;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPLegacyAttributeSpecifierMixin extends ASTWrapperPsiElement implements CPPLegacyAttributeSpecifier {
  public CPPLegacyAttributeSpecifierMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public String getSimpleAttributeName() {
    CPPAttributeArgumentText text = PsiTreeUtil.findChildOfType(getAttributeArgumentClause(), CPPAttributeArgumentText.class);
    if (text == null) return null;

    // Only a direct IDENTIFIER child of the argument text is used; if there is none, the name is
    // null.
    ASTNode unqualifiedNode = text.getNode().findChildByType(CPPElementTypes.IDENTIFIER);
    if (unqualifiedNode == null) {
      return null;
    }
    String unqualifiedIdentifier = unqualifiedNode.getText();

    // The leading and trailing double underscores are stripped independently, so __packed__,
    // __packed and packed__ all become packed.
    if (unqualifiedIdentifier.startsWith("__")) {
      unqualifiedIdentifier = unqualifiedIdentifier.substring(2);
    }

    if (unqualifiedIdentifier.endsWith("__")) {
      unqualifiedIdentifier = unqualifiedIdentifier.substring(0, unqualifiedIdentifier.length() - 2);
    }

    return unqualifiedIdentifier;
  }

  @Nullable
  @Override
  public String getContents() {
    CPPAttributeArgumentText text = PsiTreeUtil.findChildOfType(getAttributeArgumentClause(), CPPAttributeArgumentText.class);

    if (text == null) return null;

    // At most one leading '(' and one trailing ')' are removed, and then the text between the
    // first remaining '(' and the final ')' is returned. For (aligned(8)) this gives aligned(8)
    // and then 8; for (packed) no '(' remains, so the result is null.
    String s = StringUtil.trimEnd(StringUtil.trimStart(text.getText(), "("), ")");

    if (s.indexOf('(') != -1 && s.endsWith(")")) {
      return s.substring(s.indexOf('(') + 1, s.length() - 1);
    }

    return null;
  }
}
