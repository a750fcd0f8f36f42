/*
 * Contract for wrapping statements in a try/catch block. Callers first set the exceptions to catch
 * and an optional rethrow type, then call surroundElements.
 */
package com.huawei.codecomplete.manipulation;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ITryCatchSurrounder {
  void setExceptions(List<PsiClassType> exceptions);

  void setRethrowType(PsiClassType rethrowType);

  /**
   * Returns the range to select after wrapping, or null when there is none.
   */
  @Nullable
  TextRange surroundElements(@NotNull Project project,
                             @NotNull Editor editor,
                             PsiElement[] elements)
      throws IncorrectOperationException;
}
