/*
 * Base for the C++ generate handlers: it holds the chooser title, finds the struct specifier
 * enclosing the caret, and by default offers the action only in files with class support when such
 * a struct exists. Handlers start outside a write action and name no element to make writable, so
 * subclasses open their own write commands.
 */
package com.huawei.ideacpp.generator;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.lang.ContextAwareActionHandler;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CppBaseGenerateHandler implements CodeInsightActionHandler, ContextAwareActionHandler {
  private final String chooserTitle;

  public CppBaseGenerateHandler(String chooserTitle) {
    this.chooserTitle = chooserTitle;
  }

  public String getChooserTitle() {
    return chooserTitle;
  }

  protected static CPPStructSpecifier findStructSpecifier(Editor editor, PsiFile file) {
    int caretOffset = editor.getCaretModel().getOffset();
    return PsiTreeUtil.findElementOfClassAtOffset(file, caretOffset, CPPStructSpecifier.class, false);
  }

  /**
   * Returns the simple name of the head of the struct's name, or null when the struct has no name
   * or that name has no head.
   */
  @Nullable
  protected static String getStructName(@NotNull CPPStructSpecifier el) {
    CPPName cppName = el.getCPPName();
    if (cppName == null) return null;
    CPPName head = cppName.getHead();
    if (head == null) return null;
    return head.getSimpleName();
  }

  @Override
  public boolean isAvailableForQuickList(@NotNull Editor editor, @NotNull PsiFile file, @NotNull DataContext dataContext) {
    if (!CppBaseGenerateAction.isCFileWithClassesSupport(file)) return false;

    CPPStructSpecifier specifier = findStructSpecifier(editor, file);
    if (specifier == null) return false;

    return true;
  }

  @Nullable
  @Override
  public PsiElement getElementToMakeWritable(@NotNull PsiFile currentFile) {
    // Null hands the platform no element to make writable before invoke.
    return null;
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }
}
