/*
 * Reformats one PSI element with the project's code style, then restarts code analysis for the
 * file. The element is fixed at construction, and the action is always offered. It runs in a write
 * action because reformatting changes the document.
 */
package com.huawei.ideacpp.intention;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class ReformatIndentation implements IntentionAction {

  /**
   * Any PSI element; the reformat covers its text range only.
   */
  private final PsiElement element;

  public ReformatIndentation(PsiElement element) {
    this.element = element;
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getText() {
    return "Correct indentation";
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    return "Indentation";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file)
      throws IncorrectOperationException {
    // Changes the document text, so the file's earlier analysis results are out of date.
    CodeStyleManager.getInstance(project).reformat(this.element);
    // Restarting analysis for the edited file makes its warnings reflect the new indentation.
    DaemonCodeAnalyzer.getInstance(project).restart(file);
  }

  @Override
  public boolean startInWriteAction() {
    return true;
  }

}
