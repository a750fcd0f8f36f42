/*
 * Adds a named class as a base of the struct or class it is given. invoke handles three shapes of
 * the specifier: with no base clause, a new clause with colon is inserted before the body and that
 * span reformatted; with a clause that has no specifiers, the clause is replaced by a fresh one
 * with colon; with existing specifiers, the new base is appended after a comma. For a class the
 * new base gets "public "; for a struct no access keyword is written.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class AddBaseClass implements IntentionAction {
  private final CPPName name;
  private final CPPStructSpecifier structSpecifier;

  public AddBaseClass(CPPName name, StructSpecifierLike containingStruct) {
    this.name = name;
    // The underlying specifier is resolved once here, and every edit goes to it.
    this.structSpecifier = containingStruct.getUnderlyingStructSpecifier();
  }

  @NotNull
  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public String getText() {
    return "Inherit from " + name;
  }

  @NotNull
  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public String getFamilyName() {
    return "Add base class";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor,
      PsiFile file) {
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file)
      throws IncorrectOperationException {
    CPPBaseClause baseClause = this.structSpecifier.getBaseClause();
    // Struct bases are public by default while class bases are private, so only a class gets an
    // explicit "public ".
    String visiblity = this.structSpecifier.isClass() ? "public " : "";

    if (baseClause == null) {
      CPPStructBody structBody;
      // Without a body there is no anchor to insert the clause before, so nothing changes.
      if ((structBody = this.structSpecifier.getStructBody()) == null) {
        return;
      }

      // Insert a new base clause in front of the struct body.
      CPPBaseClause newBaseClause = CPPElementFactory
          .produceBaseClauseWithColon(this.structSpecifier,
              visiblity + name.getSimpleName());
      this.structSpecifier.addBefore(newBaseClause, structBody);

      // Reformat the range between the new base clause and the struct body
      Editor targetEditor = editor;
      Project targetProject = project;
      AddBaseClass self = this;

      // Postponed PSI operations are flushed so the node offsets read below match the document.
      PsiDocumentManager.getInstance(targetProject)
          .doPostponedOperationsAndUnblockDocument(targetEditor.getDocument());

      // The clause and body are read back from the specifier because addBefore may have inserted a
      // copy rather than newBaseClause itself.
      baseClause = self.structSpecifier.getBaseClause();
      CPPStructBody refreshedStructBody = self.structSpecifier
          .getStructBody();
      if (baseClause == null || refreshedStructBody == null) {
        return;
      }
      int baseClauseStartOffset = baseClause.getNode()
          .getStartOffset();
      int structBodyStartOffset = refreshedStructBody.getNode()
          .getStartOffset();
      // Only the span from the new clause up to the start of the body is reformatted, leaving the
      // rest of the class untouched.
      CodeStyleManager.getInstance(targetProject)
          .reformatRange(self.structSpecifier, baseClauseStartOffset,
              structBodyStartOffset, true);
    } else {
      List baseSpecifierList;

      if ((baseSpecifierList = baseClause.getBaseSpecifierList()).isEmpty()) {
        CPPBaseClause newBaseClause = CPPElementFactory
            .produceBaseClauseWithColon(this.structSpecifier,
                visiblity + name.getSimpleName());
        baseClause.replace(newBaseClause);
      } else {
        // The existing clause text already starts with its colon, so for a class with ": public X"
        // and name Y the new text is ": public X, public Y".
        CPPBaseClause newBaseClause = CPPElementFactory
            .produceBaseClauseWithoutColon(this.structSpecifier,
                baseClause.getText() + ", " + visiblity
                    + name.getSimpleName());
        baseClause.replace(newBaseClause);
      }
    }
  }

  @Override
  public boolean startInWriteAction() {
    return true;
  }
}
