/*
 * Exposes a C++ attribute's name token text and the raw text inside its argument parentheses.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPAttribute;
import com.huawei.ideacpp.psi.CPPAttributeArgumentClause;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPAttributeMixin extends ASTWrapperPsiElement implements CPPAttribute {

  public CPPAttributeMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public String getSimpleAttributeName() {
    return getAttributeToken().getText();
  }

  @Nullable
  @Override
  public String getContents() {
    // Null means the attribute has no argument clause, as in [[noreturn]].
    CPPAttributeArgumentClause attributeArgumentClause = getAttributeArgumentClause();
    if (attributeArgumentClause == null) {
      return null;
    }

    String contents = attributeArgumentClause.getText();
    // Only one leading "(" and one trailing ")" are cut, so the clause text ("old") becomes "old"
    // with its quotes kept, and any inner parentheses stay.
    contents = StringUtil.trimStart(contents, "(");
    contents = StringUtil.trimEnd(contents, ")");
    return contents;
  }
}
