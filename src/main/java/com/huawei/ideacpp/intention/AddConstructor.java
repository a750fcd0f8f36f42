/*
 * Adds a constructor taking a given type to a named struct or class through ClassMemberFixBase.
 * createMemberElement builds the definition from the struct's name head with the placeholder body
 * "{ _; }", and onMemberAdded commits the document and opens a live template over that
 * placeholder. isAvailable blocks the fix when the name or its head is missing, because
 * createMemberElement dereferences both without checks. A smart pointer to the placeholder
 * statement lets onMemberAdded recover it if committing the document rebuilt the tree.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.codeInsight.template.TemplateBuilder;
import com.intellij.codeInsight.template.TemplateBuilderFactory;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class AddConstructor extends ClassMemberFixBase {
  private CPPType type;

  public AddConstructor(CPPType type, StructSpecifierLike specifier) {
    super(specifier);
    this.type = type;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
     /*
      We are prevented from getting a signature for unnamed types :(
      Return false to prevent a crash.
     */

    CPPName name;
    // Both the name and its head are needed to form the constructor signature; rejecting them here
    // keeps invoke from reaching createMemberElement.
    if( (name = this.structSpecifier.getCPPName()) == null
        || name.getHead() == null) {
      return false;
    }
    return super.isAvailable(project, editor, file);
  }

  @NotNull
  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public String getText() {
    return "Add a constructor taking " + type.toString();
  }

  @NotNull
  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public String getFamilyName() {
    return "Add constructor";
  }

  @Override
  protected final void onMemberAdded(PsiElement element, VirtualFile file,
      Editor editor) {
    CPPFunctionDefinition definition = (CPPFunctionDefinition) element;
    Editor targetEditor = editor;
    VirtualFile targetFile = file;
    CPPFunctionDefinition targetDefinition = definition;
    AddConstructor self = this;
    CPPCompoundStatement compoundStatement;

    // Only a body still holding exactly the placeholder statement gets a template; otherwise the
    // member stays as inserted.
    if ((compoundStatement = targetDefinition.getCompoundStatement())
        == null || compoundStatement.getChildren().length != 1) {
      return;
    }

    PsiElement statement = compoundStatement.getChildren()[0];
    Document document;
    if ((document = FileDocumentManager.getInstance()
        .getDocument(targetFile)) != null) {
      Project project;
      // The pointer must be created before the commit below so it can follow the statement through
      // any reparse.
      SmartPsiElementPointer pointer = SmartPointerManager
          .getInstance(project = self.structSpecifier.getProject())
          .createSmartPsiElementPointer(statement);

      PsiDocumentManager documentManager;
      (documentManager = PsiDocumentManager.getInstance(project))
          .doPostponedOperationsAndUnblockDocument(document);
      documentManager.commitDocument(document);

      // the element can already be updated in doPostponedOperationsAndUnblockDocument
      if (!statement.isValid()) {
        statement = pointer.getElement();
      }
      // If the pointer can no longer resolve the statement, no template is started and the member
      // remains.
      if (statement == null) {
        return;
      }

      TemplateBuilder builder = TemplateBuilderFactory.getInstance()
          .createTemplateBuilder(self.structSpecifier);
      // One child means only the "_" expression becomes an empty segment and the semicolon stays;
      // otherwise the whole statement is replaced by a ";" segment.
      if (statement.getChildren().length == 1) {
        builder.replaceElement(statement.getChildren()[0], "");
      } else {
        builder.replaceElement(statement, ";");
      }

      // The template runs inline when in-place rename is enabled in the editor settings.
      builder.run(targetEditor, targetEditor.getSettings()
          .isVariableInplaceRenameEnabled());
    }
  }

  @Override
  protected final PsiElement createMemberElement() {
    AddConstructor self = this;
    CPPName cppName = self.structSpecifier.getCPPName();
    // For a struct named Foo and type int, the produced text is "Foo(int v) { _; }", parsed as a
    // CPPFunctionDefinition in the struct's context.
    String signatureHead = cppName.getHead().getSimpleName() + "(";
    return CPPElementFactory
        .produceClassLevel(self.structSpecifier,
            signatureHead + self.type.toString() + " v)" + " { _; }",
            CPPFunctionDefinition.class);
   }
}
