/*
 * Builds PSI elements by parsing C++ text snippets into a throwaway file and pulling out the first
 * descendant of a requested class. produceTopLevel does the parsing. The other helpers wrap their
 * text in a function body, a parenthesised initializer or a class body so that it parses in the
 * right grammatical context, and then search only inside that wrapper. If the snippet does not
 * yield the expected class, PsiTreeUtil.findChildOfType returns null, so callers must expect null.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.fileTypes.CPPCodeFile;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPElementFactory {

  /**
   * Lazily parsed and kept for the life of the class. It is built with no context, so it belongs
   * to the default project's dummy file.
   */
  private static CPPIntegerConstant zeroConstant;

  /**
   * The file name comes from the context's file, or is "singleton" without a context. The project
   * likewise falls back to the default project. findChildOfType returns the first matching
   * descendant in depth-first order.
   */
  public static <T extends PsiElement> T produceTopLevel(@Nullable PsiElement context, @NotNull String text,
                                                         Class<T> expectedClass) {
    // For example, a context in main.cpp gives the name dummy-for-main.cpp.
    String name = "dummy-for-" + (context != null ? context.getContainingFile().getName() : "singleton");
    Project project = context != null ? context.getProject() : ProjectManager.getInstance().getDefaultProject();
    PsiFileFactory factory = PsiFileFactory.getInstance(project);
    CPPFile file = (CPPFile) factory.createFileFromText(name, CPPCodeFile.INSTANCE, text);
    return PsiTreeUtil.findChildOfType(file, expectedClass);
  }

  public static <T extends PsiElement> T produceStatement(@Nullable PsiElement context, @NotNull String text,
                                                          Class<T> expectedClass) {
    // A bare statement would not parse at file level, so it is placed inside a function body, and
    // only that body is searched.
    CPPCompoundStatement compoundStatement = produceTopLevel(context, "auto main() {" + text + "}", CPPCompoundStatement.class);
    return PsiTreeUtil.findChildOfType(compoundStatement, expectedClass);
  }

  public static <T extends PsiElement> T produceExpression(PsiElement context, @NotNull String text,
                                                           Class<T> expectedClass) {
    // The parentheses mark off the caller's text: searching only inside them keeps auto and _ from
    // matching. For example, "a + b" becomes auto _ = (a + b).
    CPPBracketedExpression bracketedExpression = produceTopLevel(context, "auto _ = (" + text + ")", CPPBracketedExpression.class);
    return PsiTreeUtil.findChildOfType(bracketedExpression, expectedClass);
  }

  public static <T extends PsiElement> T produceClassLevel(PsiElement context, @NotNull String text,
                                                           Class<T> expectedClass) {
    // Member-level text only parses inside a class body, so it is wrapped in an anonymous class.
    CPPStructBody structBody = produceTopLevel(context, "class { " + text + " };", CPPStructBody.class);
    return PsiTreeUtil.findChildOfType(structBody, expectedClass);
  }

  public static PsiWhiteSpace createWhiteSpace(PsiElement context) {
    // The file is a single space, so its first whitespace element is the one returned.
    return produceTopLevel(context, " ", PsiWhiteSpace.class);
  }

  public static CPPStaticCastExpression produceStaticCast(PsiElement context, @NotNull String typeText, @NotNull String value) {
    // For example, typeText "int" and value "x" parse as static_cast<int>(x).
    return produceExpression(context, "static_cast<" + typeText + ">(" + value + ")", CPPStaticCastExpression.class);
  }

  public static CPPStructAccessSpecifier produceStructAccessSpecifier(PsiElement context, @NotNull String visibility) {
    // For example, "public" gives class { public: }; and the returned node covers public:.
    return produceClassLevel(context, visibility + ":", CPPStructAccessSpecifier.class);
  }

  public static CPPBaseClause produceBaseClauseWithColon(PsiElement context, @NotNull String name) {
    // The colon is supplied here: "Base" becomes class : Base {};. The next method expects the
    // caller to include it.
    CPPStructSpecifier structSpecifier = produceTopLevel(context, "class : " + name + " {};", CPPStructSpecifier.class);
    return PsiTreeUtil.findChildOfType(structSpecifier, CPPBaseClause.class);
  }

  public static CPPBaseClause produceBaseClauseWithoutColon(PsiElement context, @NotNull String clause) {
    CPPStructSpecifier structSpecifier = produceTopLevel(context, "class " + clause + " {};", CPPStructSpecifier.class);
    return PsiTreeUtil.findChildOfType(structSpecifier, CPPBaseClause.class);
  }

  public static CPPArgumentList produceArgumentList(PsiElement context, @NotNull String args){
    // Only the argument list inside the parsed call expression is returned, not the call.
    CPPCallExpression argumentExpression = produceTopLevel(context, "auto _ = my_fn<caret>(" + args + ");", CPPCallExpression.class);
    return PsiTreeUtil.findChildOfType(argumentExpression, CPPArgumentList.class);
  }

  public static CPPMemInitializerClause produceMemInitializerClause(PsiElement context, @NotNull String clause) {
    // A constructor-like definition A() gives the clause a place after its colon.
    CPPFunctionDefinition functionDefinition = produceTopLevel(context, "A() : " + clause + " {}", CPPFunctionDefinition.class);
    return PsiTreeUtil.findChildOfType(functionDefinition, CPPMemInitializerClause.class);
  }

  /**
   * The first call parses "0" and stores the node; later calls return that same instance.
   */
  public static CPPIntegerConstant getZeroConstant() {
    if (zeroConstant != null) {
      return zeroConstant;
    }
    zeroConstant = produceExpression(null, "0", CPPIntegerConstant.class);
    return zeroConstant;
  }

  public static CPPIdExpression createIdExpression(PsiElement context, String name) {
    // The name is the right operand of an addition. The 1 is an integer constant, so the first id
    // expression found is the name.
    return produceExpression(context, "1 + " + name, CPPIdExpression.class);
  }

  public static CPPIdExpression createOperatorId(PsiElement context, String name) {
    return produceExpression(context, "operator " + name, CPPIdExpression.class);
  }

  public static CPPEnumerator createEnumerator(PsiElement context, String name) {
    return produceTopLevel(context, "enum { " + name + ";};", CPPEnumerator.class);
  }

  public static CPPDestructorId createDestructorId(PsiElement context, String name) {
    return produceExpression(context, "::~" + name, CPPDestructorId.class);
  }

  public static CPPMemberId createMemberId(PsiElement context, String name) {
    // Member access on _ puts "operator name" in member position.
    return produceExpression(context, "_.operator " + name, CPPMemberId.class);
  }

  /**
   * Only "-" and "+" are supported; any other name returns null.
   */
  @Nullable
  public static OverloadableOperator createUnaryOperator(PsiElement context, String name) {
    switch (name) {
      case "-":
        return produceExpression(context, "-1", CPPNegateExpression.class);
      case "+":
        return produceExpression(context, "+1", CPPNumifyExpression.class);
      default:
        return null;
    }
  }

  @Nullable
  public static OverloadableOperator createBinaryOperator(PsiElement context, String name) {
    switch (name) {
      case "+":
        return produceExpression(context, "1 + 2", CPPAddExpression.class);
      case "-":
        return produceExpression(context, "1 - 2", CPPMinusExpression.class);
      default:
        return null;
    }
  }

  public static CPPPpDirective createPpDirective(PsiElement psiElement, String text) {
    // The text is parsed as given at file level, so it must be a complete directive.
    return produceTopLevel(psiElement, text, CPPPpDirective.class);
  }

  public static PsiElement createNamedType(PsiElement psiElement, String name) {
    // The name is used as the type of a variable a: "Foo" parses as Foo a; and the named-type node
    // is returned.
    return produceTopLevel(psiElement, name + " a;", CPPNamedType.class);
  }

  public static CPPDeclarationSpecifiers createDeclarationSpecifiers(PsiElement context, String attributes) {
    // The given text is placed before a function definition, and the specifiers node of that
    // definition is returned.
    return produceTopLevel(context, attributes + " a() {};", CPPDeclarationSpecifiers.class);
  }

  public static CPPCompoundStatement createCompoundStatement(PsiElement context, String text) {
    // Unlike produceStatement, this returns the compound statement itself rather than a node
    // inside it.
    return produceTopLevel(context, "void a() {" + text + "}", CPPCompoundStatement.class);
  }
}
