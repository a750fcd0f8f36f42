/*
 * Offers the JavaScript declaration keywords var, let and const as the choices of a live-template
 * variable. The popup items are plain text lookups. The default result is a parsed element rather
 * than text: each keyword is parsed in a throwaway JavaScript file and the first resulting element
 * is used.
 */
package com.huawei.ace.language.template;

import com.huawei.ace.language.JavaScriptLanguage;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.PsiElementResult;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.codeInsight.template.macro.MacroBase;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiUtilCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class JsSuggestDefaultVariableKindMacro extends MacroBase {
  public JsSuggestDefaultVariableKindMacro() {
    // Registers the macro under its template name, with a description string showing a sample call
    // with the argument false.
    super("JsSuggestDefaultVariableKind", "JsSuggestDefaultVariableKind(false)");
  }

  private JsSuggestDefaultVariableKindMacro(String name, String description) {
    super(name, description);
  }

  /**
   * Ignores the parameters and the context, and always lists the same three keywords in the fixed
   * order var, let, const.
   */
  public LookupElement[] calculateLookupItems(@NotNull Expression[] params, ExpressionContext context) {
    String[] names = {"var", "let", "const"};
    LookupElement[] items = new LookupElement[names.length];
    for (int i = 0; i < names.length; i++) {
      items[i] = LookupElementBuilder.create(names[i]);
    }
    return items;
  }

  /**
   * The quick flag is ignored. The result is the element parsed from the first keyword in the
   * getVariables list.
   */
  protected Result calculateResult(@NotNull Expression[] params, ExpressionContext context, boolean quick) {
    PsiElement[] vars = getVariables(params, context);

    if (vars.length == 0) {
      return new TextResult("var");
    }   else {
      return new PsiElementResult(vars[0]);
    }

  }

  /**
   * Parses each keyword separately, so the array keeps the order var, let, const and element 0
   * comes from "var".
   */
  protected PsiElement[] getVariables(Expression[] params, ExpressionContext context) {
    List<PsiElement> result = new ArrayList<>();
    List<String> skip = Arrays.asList("var", "let", "const");
    for (String s : skip) {
      result.add(this.createTreeFromTextImpl(context.getProject(), s));
    }

    return PsiUtilCore.toPsiElementArray(result);
  }

  protected PsiElement createTreeFromTextImpl(Project project, @NonNls String text) {
    // Each call builds a new in-memory file named "dummy.js" in the JavaScript language. Its first
    // child is the top-level node the parser produced for the text.
    PsiFile dummyFile = PsiFileFactory.getInstance(project).createFileFromText("dummy.js", JavaScriptLanguage.INSTANCE, text);
    return dummyFile.getFirstChild();
  }
}
