/*
 * Makes a class's destructor virtual by reparsing its text with "virtual " in front. invoke looks
 * up the destructor through the stored struct specifier and does nothing if there is none. It
 * parses the new text at class level as the same PSI class as the element being replaced, then
 * swaps the new element in.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.Functionish;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class MakeDestructorVirtual implements IntentionAction {

  /**
   * Class whose destructor is changed; its name also goes into the action text.
   */
  private CPPStructSpecifier structSpecifier;

  public MakeDestructorVirtual(CPPStructSpecifier toFix) {
    this.structSpecifier = toFix;
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getText() {
    return "Make " + this.structSpecifier.getName() + "'s destructor virtual";
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    return "Destructor";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
    Functionish destructor = this.structSpecifier.getDestructor();
    // A class without a destructor is left untouched, with no error.
    if (destructor == null) {
      return;
    }
    // The destructor's own text is reparsed with "virtual " prepended, so "~A() {}" becomes
    // "virtual ~A() {}". A destructor only declared, as in "~A();", is a declarator, so its whole
    // member declaration is reparsed instead.
    PsiElement oldDestructor = destructor instanceof CPPFunctionDefinition ? destructor : destructor.getParent();
    // Passing oldDestructor's own class makes the factory return the same kind of element, so a
    // definition replaces a definition and a member declaration replaces a member declaration.
    PsiElement newDestructor =
      CPPElementFactory.produceClassLevel(this.structSpecifier, "virtual " + oldDestructor.getText(), oldDestructor.getClass());
    oldDestructor.replace(newDestructor);
  }

  @Override
  public boolean startInWriteAction() {
    return true;
  }

}
