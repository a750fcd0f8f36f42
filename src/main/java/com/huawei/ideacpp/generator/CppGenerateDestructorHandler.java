/*
 * Adds a destructor ~Name() with an empty body to the struct at the caret, offered only for a
 * named struct that has a body and no destructor yet.
 */
package com.huawei.ideacpp.generator;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.huawei.ideacpp.utils.HeaderImplUtils;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class CppGenerateDestructorHandler extends CppBaseGenerateHandler {
  public CppGenerateDestructorHandler() {
    super("Destructor");
  }

  @Override
  public boolean isAvailableForQuickList(@NotNull Editor editor, @NotNull PsiFile file, @NotNull DataContext dataContext) {
    if (!CppBaseGenerateAction.isCFileWithClassesSupport(file)) return false;

    CPPStructSpecifier el = findStructSpecifier(editor, file);
    if (el == null || el.getStructBody() == null || getStructName(el) == null || el.getDestructor() != null) return false;

    return true;
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    CPPStructSpecifier el = findStructSpecifier(editor, file);
    // The destructor is marked virtual when CPPHierarchyUtils finds subclasses; example: struct
    // Foo with a subclass gets virtual ~Foo() with an empty body, one without subclasses just
    // ~Foo().
    String declSpecs = el != null && CPPHierarchyUtils.getSubclasses(el).isEmpty() ? "" : "virtual ";
    WriteCommandAction.runWriteCommandAction(project, null, null, () -> HeaderImplUtils.addMethod(el, declSpecs, "~" + getStructName(el) + "()", "{\n\n}"));
  }
}
