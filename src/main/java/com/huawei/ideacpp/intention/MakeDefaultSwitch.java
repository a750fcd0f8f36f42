/*
 * Adds a `default:break;` branch to a switch statement that lacks one. invoke parses the statement
 * text in the switch's context, then inserts it into the switch body just before the body's last
 * child. No reformat is done, so the inserted text keeps the spacing of the string it was parsed
 * from.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPDefaultStatement;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPSwitchStatement;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class MakeDefaultSwitch  implements IntentionAction {

  /**
   * Switch whose body receives the new branch.
   */
  private CPPSwitchStatement switchStatement;

  public MakeDefaultSwitch(CPPSwitchStatement toFix) {
    this.switchStatement = toFix;
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getText() {
    return "Add a `default:` statement";
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    return "Switch statement";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    // Availability is not re-checked here; the action is offered whenever it has been created.
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
    String statement = "default:break;";
    CPPDefaultStatement defaultStatement =
      CPPElementFactory.produceStatement(this.switchStatement, statement, CPPDefaultStatement.class);
    // The switch's last child is taken as its body and the body's last child as the closing brace,
    // so "{ case 1: f(); }" becomes "{ case 1: f(); default:break;}".
    PsiElement body = this.switchStatement.getLastChild();
    body.addBefore(defaultStatement, body.getLastChild());
  }

  @Override
  public boolean startInWriteAction() {
    // invoke edits PSI, so the platform must run it inside a write action.
    return true;
  }

}
