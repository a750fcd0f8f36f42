/*
 * Generates a constructor that takes the chosen fields as parameters and initialises each field
 * from its same-named parameter. It first refuses when an existing constructor already accepts the
 * chosen types, or when no struct name can be found, then adds the text through
 * HeaderImplUtils.addMethod.
 */
package com.huawei.ideacpp.generator;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.huawei.ideacpp.utils.HeaderImplUtils;
import com.intellij.codeInsight.generation.ClassMemberWithElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CppGenerateConstructorHandler extends CppBaseGenerateFromFieldHandler {
  public CppGenerateConstructorHandler() {
    super("Constructor");
  }

  @Nullable
  @Override
  public final String accessorNameFor(@NotNull ClassMemberWithElement attribute) {
    // Example: field count gives constructorCount; this name only feeds the base filter, hiding a
    // field when a method of that name exists.
    return "constructor" + StringUtil.toTitleCase(attribute.getText());
  }

  @Override
  public final void generateMembers(Project project, Editor editor, PsiFile file, CPPStructSpecifier structSpecifier, List<ClassMemberWithElement> elements) {
    List<OverloadUtil.Overload> constructors = structSpecifier.getConstructors();
    // Field types are matched, in selection order, against each constructor's overload type; the
    // first match aborts generation with a hint.
    List<CPPType> typeParms = elements.stream().map(element -> ((CppMemberChooserObject) element).getType()).collect(Collectors.toList());
    PsiElement element = constructors.stream()
                                     .filter(e -> e.type.matchArguments(typeParms, new HashMap<>(), false))
                                     .map(e -> e.psi)
                                     .findFirst()
                                     .orElse(null);
    if (element != null) {
      CommonRefactoringUtil.showErrorHint(project, editor, "Constructor already exists", "Duplicate Constructor", "Generate");
      return;
    }

    String structName = getStructName(structSpecifier);
    // The struct's qualified root name; when the common out-of-body parent is a named element,
    // that parent's qualified name is removed as a prefix, and a null result stops generation
    // below.
    CPPRootName rootName = structSpecifier.getNamespace().appendToRoot(structSpecifier.getCPPName());
    CPPName structOOBPrefix = rootName;
    PsiElement parent = HeaderImplUtils.findCommonOutOfBodyParent(structSpecifier);
    if (parent instanceof CPPNamedElement) {
      structOOBPrefix = rootName.removePrefix(((CPPNamedElement) parent).getNamespace().appendToRoot(((CPPNamedElement) parent).getCPPName()));
    }

    if (structName == null || structOOBPrefix == null) {
      CommonRefactoringUtil.showErrorHint(project, editor, "Unable to get struct name", "Unnamed Struct", "Generate");
      return;
    }

    StringBuilder parameterSB = new StringBuilder();
    StringBuilder memberInitSB = new StringBuilder();
    // Needs a non-empty elements list, which invoke guarantees; each field adds "type name, " to
    // the parameters and "name{ name }, " to the initializers.
    for (ClassMemberWithElement field : elements) {
      parameterSB.append(makeTypeString(field)).append(" ").append(field.getText()).append(", ");
      memberInitSB.append((field.getText())).append("{ ").append(field.getText()).append(" }, ");
    }
    // remove the trailing separator comma
    parameterSB.delete(parameterSB.length() - 2, parameterSB.length() - 1);
    memberInitSB.delete(memberInitSB.length() - 2, memberInitSB.length() - 1);

    // Example: fields x and y typed int and double in struct Foo give Foo(int x, double y ) and
    // the body ": x{ x }, y{ y }  " followed by an empty brace block.
    String decl = String.format(Locale.ENGLISH, "%s(%s)", structName, parameterSB.toString());
    String body = String.format(Locale.ENGLISH, ": %s {\n\n}", memberInitSB);
    HeaderImplUtils.addMethod(structSpecifier, "", decl, body);
  }
}
