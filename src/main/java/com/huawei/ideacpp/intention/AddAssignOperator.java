/*
 * Adds an operator= member taking a given type to a struct or class through ClassMemberFixBase.
 * createMemberElement produces a function definition whose body is the placeholder "{ _; }".
 * onMemberAdded receives the inserted definition, commits the document and opens a live template
 * over that placeholder so the user starts editing inside the body. The template starts only when
 * the body has exactly one child and the file has a document; otherwise the member stays as
 * inserted.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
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

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class AddAssignOperator extends ClassMemberFixBase {
  /**
   * Parameter type; its text appears both in the menu label and in the generated signature.
   */
  private CPPType type;

  public AddAssignOperator(CPPType type, StructSpecifierLike specifier) {
    super(specifier);
    this.type = type;
  }

  @NotNull
  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public String getText() {
    return "Add operator=(" + type.toString() + ")";
  }

  @NotNull
  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public String getFamilyName() {
    return "Add operator=";
  }

  @Override
  protected final void onMemberAdded(PsiElement element, VirtualFile file, Editor editor) {
    CPPFunctionDefinition definition = (CPPFunctionDefinition) element;
    Editor targetEditor = editor;
    VirtualFile targetFile = file;
    CPPFunctionDefinition targetDefinition = definition;
    AddAssignOperator self = this;
    CPPCompoundStatement compoundStatement;
    PsiElement[] children;
    Document document;

    // A single child means the body is still the placeholder statement produced by
    // createMemberElement.
    if ((compoundStatement = targetDefinition.getCompoundStatement()) != null
            && (children = compoundStatement.getChildren()).length == 1
            && (document = FileDocumentManager.getInstance().getDocument(targetFile)) != null) {
      Project project;
      PsiDocumentManager documentManager;

      (documentManager = PsiDocumentManager.getInstance(project = self
              .structSpecifier.getProject()))
              .doPostponedOperationsAndUnblockDocument(document);
      documentManager.commitDocument(document);

      TemplateBuilder builder = TemplateBuilderFactory.getInstance()
              .createTemplateBuilder(self.structSpecifier);
      // If the placeholder statement has one child, only that child becomes an empty segment and
      // the semicolon stays; otherwise the whole statement is replaced by a ";" segment.
      if (children[0].getChildren().length == 1) {
        builder.replaceElement(children[0].getChildren()[0], "");
      } else {
        builder.replaceElement(children[0], ";");
      }

      builder.run(targetEditor, targetEditor.getSettings()
              .isVariableInplaceRenameEnabled());
    }
  }

  @Override
  protected final PsiElement createMemberElement() {
    // For type int the produced text is "operator=(int v) { _; }", parsed in the struct's context
    // as a CPPFunctionDefinition.
    return CPPElementFactory.produceClassLevel(
            this.structSpecifier, "operator=(" + type.toString() + " v)" + " { _; }",
            CPPFunctionDefinition.class);
  }
}
