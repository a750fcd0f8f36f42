/*
 * Answers questions about variables around a position in a Java PSI tree: which variables are
 * visible there, which qualified expressions and call arguments appear in the enclosing method,
 * which freshly constructed locals are not yet used through a qualifier, and whether a new
 * variable name would clash with one in scope or declared later. Visibility comes from a
 * VariablesProcessor driven by PsiScopesUtil.treeWalkUp. The forward searches walk a scope and its
 * following siblings with a recursive visitor, and stop early by throwing CancelException. All
 * methods are static and share no state between calls.
 */
package com.huawei.codecomplete.psi;

import com.huawei.code.complete.context.RefUsage;
import com.intellij.codeInsight.completion.proc.VariablesProcessor;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.JavaRecursiveElementWalkingVisitor;
import com.intellij.psi.PsiCallExpression;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionList;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiForeachStatement;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiLocalVariable;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiNewExpression;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.PsiResolveHelper;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.util.PsiScopesUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtil;
import com.intellij.util.ObjectUtils;
import com.siyeh.ig.psiutils.CollectionUtils;
import com.siyeh.ig.psiutils.ParenthesesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.ArrayUtils;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VariableUtil
{
    /**
     * Prefix removed from qualified expressions, so that this.a.b is counted like a.b and this.x
     * like a bare x.
     */
    private final static String THIS_QUALIFIER = "this.";

    /**
     * A variable is bad when its declared type text opens a '<' with no '>' after it, as in
     * "List<String". A variable without a type element is reported as not bad.
     */
    public static boolean hasBadType(@Nonnull PsiVariable assignVariable) {
        final PsiTypeElement typeElement = assignVariable.getTypeElement();
        if (typeElement != null) {
            String text = typeElement.getText();
            return !hasCorrectGenerics(text);
        }
        return false;
    }

    /**
     * Only the first '<' and the first '>' are compared. "Map<A, B>" passes, "List<" fails, text
     * with no '<' passes, and "A>B<C" fails.
     */
    private static boolean hasCorrectGenerics(String typeText) {
        int idx = typeText.indexOf('<');
        return idx < 0 || typeText.indexOf('>') > idx;
    }

    /**
     * Dla podanej pozycji  zwraca listę zmiennych, na które możemy się tu powołać
     *
     * @param place pozycja kursora
     *
     * @return lista zmiennych
     */
    @NotNull
    public static List<PsiVariable> getVariablesVisibleAt(@Nullable PsiElement place) {
        return getVariablesVisibleAt(place, "");
    }

    @NotNull
    public static List<PsiVariable> getVariablesVisibleAt(@Nullable PsiElement place, @Nullable String prefix) {
        if (place == null) return Collections.emptyList();
        // The search stops at a class. curField is therefore set only when place lies in a field
        // declaration of the nearest class, such as its initializer, and not inside a method or a
        // nested class.
        final PsiMember structParent = PsiTreeUtil.getNonStrictParentOfType(place, PsiMember.class, PsiClass.class);
        final PsiField curField = (structParent instanceof PsiField) ? (PsiField) structParent : null;

        List<PsiVariable> list = new ArrayList<>();
        // Fills list with the variables that match prefix. execute is overridden so fields are
        // filtered before the default handling.
        final VariablesProcessor varproc = new VariablesProcessor(prefix, true, list)
        {
            @Override
            public boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
                //pomijamy pola jeśli deklarowane w definicjach pod kursorem
                if (element instanceof PsiField && curField != null) {
                    // Fields declared at or after the current field's offset are rejected here.
                    // Returning true skips them and lets the scope walk go on.
                    if (element.getTextOffset() >= curField.getTextOffset()) {
                        return true;
                    }
                }

                // Inaccessible fields return true without reaching super, so they are dropped
                // while the walk goes on. Every other element goes to the default handling, whose
                // result decides whether the walk continues.
                return ((element instanceof PsiField) && !PsiUtil.isAccessible((PsiField) element, place, null)) || super.execute(element, state);
            }
        };

        // Walks from place outward through the enclosing scopes and offers each declaration to
        // varproc.
        PsiScopesUtil.treeWalkUp(varproc, place, null);

        // Arrays.asList gives a fixed-size list. getBrandNewVars only streams it into a new list
        // and never changes it.
        return Arrays.asList(varproc.getResultsAsArray());
    }

    /**
     * Returns a name for the qualifier when position is inside a qualified reference such as a.b.
     * Unqualified references and non-reference expressions give null.
     */
    static String getBaseName(PsiElement position) {
        final PsiExpression parentExpression = PsiTreeUtil.getNonStrictParentOfType(position, PsiExpression.class);
        if (parentExpression instanceof PsiReferenceExpression) {
            if (((PsiReferenceExpression) parentExpression).getQualifier() != null) {
                return getBaseNameForRef((PsiReferenceExpression) parentExpression);
            }
        }
        return null;
    }

    /**
     * A named qualifier gives its name directly. For any other qualifier, the text after the last
     * dot is cut at the first '('. For example, the qualifier "foo.getBar()" becomes "getBar()"
     * and then "getBar".
     */
    private static String getBaseNameForRef(PsiReferenceExpression referenceExpression) {
        PsiElement qualifier = referenceExpression.getQualifier();
        if (qualifier instanceof PsiNamedElement) {
            return ((PsiNamedElement) qualifier).getName();
        }
        if (qualifier != null) {
            String text = qualifier.getText();
            int ptIdx = text.lastIndexOf('.');
            if (ptIdx >= 0) {
                text = text.substring(ptIdx + 1);
            }
            // idEndIdx must be positive. Text that starts with '(', such as "(a)", keeps its
            // parenthesis and then fails the identifier-start check below.
            int idEndIdx = text.indexOf('(');
            if (idEndIdx > 0) {
                text = text.substring(0, idEndIdx).trim();
            }

            // Empty text and text such as a string literal "\"abc\"" or a number fail here and
            // give null.
            if (text.length() > 0 && Character.isJavaIdentifierStart(text.charAt(0))) {
                return text;
            }
        }
        return null;
    }

    /**
     * Returns the qualifier's type as canonical text, for example java.util.List<java.lang.String>
     * for list.size(). When the qualifier has no type but resolves to a class, as with a static
     * call like Math.max, the class's qualified name is returned instead. Otherwise the result is
     * null.
     */
    static String getBaseType(PsiElement position) {
        final PsiExpression parentExpression = PsiTreeUtil.getNonStrictParentOfType(position, PsiExpression.class);
        if (parentExpression instanceof PsiReferenceExpression) {
            if (((PsiReferenceExpression) parentExpression).getQualifier() != null) {
                final PsiExpression qualifierExpression = ((PsiReferenceExpression) parentExpression).getQualifierExpression();
                if (qualifierExpression != null) {
                    PsiType type = qualifierExpression.getType();
                    if (type != null) return type.getCanonicalText();
                    if (qualifierExpression instanceof PsiReferenceExpression) {
                        PsiReferenceExpression referenceExpression = (PsiReferenceExpression) qualifierExpression;
                        final PsiElement resolve = referenceExpression.resolve();
                        if (resolve instanceof PsiClass) {
                            PsiClass clazz = (PsiClass) resolve;
                            return clazz.getQualifiedName();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Keeps only expressions with at most one dot once any leading "this." is removed.
     */
    public static List<String> getPreviousQualifiedExprs(@Nullable final PsiElement position) {
        return getPreviousQualifiedExprs(position, true);
    }

    /**
     * For each call or new expression in the enclosing method body, records the qualifier text,
     * the method name and each plain reference argument. Each entry also carries a flag that is
     * true when the call starts before position. Calls without arguments get one "<empty>" entry.
     * Arguments that are literals or calls add nothing, so a call like f(1) yields no entry at
     * all.
     */
    static List<RefUsage> getRefUsages(PsiElement position) {
        final int offset = position.getTextOffset();
        PsiMethod method = PsiTreeUtil.getNonStrictParentOfType(position, PsiMethod.class);
        ArrayList<RefUsage> usages = new ArrayList<>();
        if (method != null && method.getBody() != null) {
            // findChildrenOfAnyType searches the whole subtree, so calls nested inside other
            // expressions and inner blocks are included.
            final Collection<PsiCallExpression> referenceExpressions = PsiTreeUtil.findChildrenOfAnyType(method.getBody(), PsiCallExpression.class);
            for (PsiCallExpression referenceExpression: referenceExpressions) {
                final PsiExpressionList argumentList = referenceExpression.getArgumentList();
                // For a new expression, base and name stay null and only its arguments are
                // recorded.
                String base = null;
                String name = null;
                if (referenceExpression instanceof PsiMethodCallExpression) {
                    final PsiMethodCallExpression mc = (PsiMethodCallExpression) referenceExpression;
                    final PsiExpression qualifierExpression = mc.getMethodExpression().getQualifierExpression();
                    if (qualifierExpression != null) {
                        base = qualifierExpression.getText();
                    }
                    // The last child of a method expression is its name, for example "add" in
                    // list.add(x).
                    name = mc.getMethodExpression().getLastChild().getText();
                }
                if (argumentList == null || argumentList.isEmpty()) {
                    // The flag compares the position's text offset with the start of the call, so
                    // a call on an earlier line gives true.
                    usages.add(new RefUsage(base, name, "<empty>", offset > referenceExpression.getTextOffset()));
                } else {
                    for (PsiExpression e: argumentList.getExpressions()) {
                        if (e instanceof PsiReferenceExpression) {
                            String arg = e.getText();
                            usages.add(new RefUsage(base, name, arg, offset > referenceExpression.getTextOffset()));
                        }
                    }
                }
            }
        }

        return usages;
    }

    /**
     * Collects the text of every qualified reference in the enclosing method, removing a leading
     * "this.". With onlySimple set, only texts with at most one dot are kept. For example,
     * this.a.b becomes a.b and is kept, while a.b.c is kept only when onlySimple is false. Nested
     * qualifiers are visited as well, so a.b.c also contributes a.b, and duplicates are not
     * removed.
     */
    private static List<String> getPreviousQualifiedExprs(@Nullable final PsiElement position, boolean onlySimple) {
        List<String> list = new ArrayList<>();
        PsiMethod method = PsiTreeUtil.getNonStrictParentOfType(position, PsiMethod.class);
        if (method != null && method.getBody() != null) {
            final Collection<PsiReferenceExpression> referenceExpressions = PsiTreeUtil.findChildrenOfAnyType(method.getBody(), false, PsiReferenceExpression.class);
            for (PsiReferenceExpression referenceExpression: referenceExpressions) {
                String fullTxt = referenceExpression.getText();
                PsiExpression qualifierExpression = referenceExpression.getQualifierExpression();
                if (qualifierExpression != null) {
                    if (fullTxt.startsWith(THIS_QUALIFIER)) {
                        fullTxt = fullTxt.substring(THIS_QUALIFIER.length());
                    }
                    // Equal first and last dot positions mean one dot or none. After the strip,
                    // "this.x" becomes "x", where both indexes are -1, so it counts as simple.
                    if (fullTxt.indexOf('.') == fullTxt.lastIndexOf('.')) {
                        list.add(fullTxt);
                    } else {
                        if (!onlySimple) list.add(fullTxt);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns the names of visible locals initialised by a new expression whose name is not the
     * head of any qualified reference in the method. With List<String> l = new ArrayList<>()
     * followed by l.add(x), l is dropped. A bare use such as foo(l) does not remove it.
     */
    public static List<String> getBrandNewVars(@Nullable PsiElement position) {
        List<PsiVariable> psiVariables = getVariablesVisibleAt(position, "");
        List<String> localVars = psiVariables.stream()
                .filter(psiVariable -> psiVariable instanceof PsiLocalVariable && hasBrandNewInitializer(psiVariable))
                .map(PsiNamedElement::getName).filter(name -> name != null && name.indexOf('.') == -1)
                .collect(Collectors.toList());

        // Keeps the text before the first dot, so a.b.c and a.foo both give a. Entries without a
        // dot, which come from this.x, stay whole.
        Set<String> used = getPreviousQualifiedExprs(position, false).stream().map(expr -> {
            int endIndex = expr.indexOf('.');
            if (endIndex > -1) return expr.substring(0, endIndex); else return expr;
        }).collect(Collectors.toSet());
        localVars.removeAll(used); //powinniśmy wywalić wszystkie zmienne, które występują gdziekolwiek indziej jeszcze

        return localVars;
    }

    /**
     * True for every new-expression initializer except a collection type constructed with a
     * non-literal argument. new ArrayList<>() and new ArrayList<>(10) pass, while new
     * ArrayList<>(other) fails. A missing initializer or any other kind of initializer gives
     * false.
     */
    private static boolean hasBrandNewInitializer(PsiVariable psiVariable) {
        final PsiExpression expression = psiVariable.getInitializer();
        if (expression instanceof PsiNewExpression) {
            if (CollectionUtils.isCollectionClassOrInterface(psiVariable.getType())) {
                final PsiExpressionList argumentList = ((PsiNewExpression) expression).getArgumentList();
                if (argumentList != null) {
                    PsiExpression[] arguments = argumentList.getExpressions();
                    //nie chcemy dołączać nowych kolekcji inicjalizujących się ze zbioru innych elementów
                    for (final PsiExpression argument: arguments) {
                        if (!(argument instanceof PsiLiteralExpression)) return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Zwraca zmienna odnoszona przez podane wyrażenie.
     *
     * @param expression Wyrażenie do rozwiązania
     *
     * @return Zmienna, do której odnosi się podane wyrażenie
     */
    @Contract("null -> null")
    @Nullable
    static PsiVariable resolveVariable(@Nullable PsiExpression expression) {
        // Parentheses are stripped first, so ((x)) resolves like x. Anything that is then not a
        // reference, such as a call or a literal, gives null, and so does a reference that
        // resolves to something other than a variable.
        expression = ParenthesesUtils.stripParentheses(expression);
        final PsiReferenceExpression referenceExpression =
                (PsiReferenceExpression) ObjectUtils.tryCast(expression, PsiReferenceExpression.class);
        if (referenceExpression == null) {
            return null;
        }
        return (PsiVariable) ObjectUtils.tryCast(referenceExpression.resolve(), PsiVariable.class);
    }

    /**
     * Sprawdza, czy istnieje konflikt zmiennych przy planowaniu deklaracji zmiennej w podanym miejscu.
     *
     * @param place          Pozycja w drzewie PSI
     * @param name           Nazwa sprawdzanej zmiennej
     * @param allowShadowing Pozwala na konflikt między lokalną zmienną, a polem w metodzie
     * @param lookForward    Szukaj wystąpień zmiennej także do przodu
     *
     * @return <code>true</code> - gdy jest konflikt, inaczej <code>false</code>
     */
    public static boolean hasConflictingVariable(@Nullable PsiElement place, @NotNull String name, boolean allowShadowing, boolean lookForward) {
        // Names already visible at place are checked first. With lookForward, the nearest
        // enclosing statement, code block or method is also scanned, together with the siblings
        // that follow it unless that scope is a method or a foreach.
        boolean result = hasConflictingVariable(place, name, allowShadowing);
        if (lookForward) {
            PsiElement scope = PsiTreeUtil.getNonStrictParentOfType(place, PsiStatement.class,
                    PsiCodeBlock.class, PsiMethod.class);
            result = result || hasConflictingVariableAfterwards(scope, name);
        }
        return result;
    }

    private static boolean hasConflictingVariable(@Nullable PsiElement place, @NotNull String name, boolean allowShadowing) {
        if (place == null) return false;

        PsiResolveHelper helper = JavaPsiFacade.getInstance(place.getProject()).getResolveHelper();
        // Finds the accessible variable that a bare reference to name would bind to at place. If
        // there is none, there is no conflict.
        final PsiVariable existingVariable = helper.resolveAccessibleReferencedVariable(name, place);
        if (existingVariable == null) {
            return false;
        }
        // Any visible variable conflicts unless shadowing is allowed, the variable found is a
        // field, and place is inside a method. So with allowShadowing, a local named like a field
        // is accepted in a method body but not in a field initializer.
        return !allowShadowing || !(existingVariable instanceof PsiField) ||
                PsiTreeUtil.getNonStrictParentOfType(place, PsiMethod.class) == null;
    }

    /**
     * Returns true when a variable named name is declared inside run at any step. Nested classes
     * are skipped because visitClass does not descend into them.
     */
    private static boolean hasConflictingVariableAfterwards(@Nullable PsiElement scope, final @NotNull String name) {
        PsiElement run = scope;
        while (run != null) {
            try {
                run.accept(new JavaRecursiveElementWalkingVisitor()
                {
                    @Override
                    public void visitVariable(PsiVariable variable) {
                        if (name.equals(variable.getName())) {
                            // Throwing unwinds the whole recursive walk at the first match, and
                            // the catch below turns it into true.
                            throw new CancelException();
                        }
                        // Descending further means variables declared inside the initializer, such
                        // as lambda parameters, are checked too.
                        super.visitVariable(variable);
                    }

                    @Override
                    public void visitClass(PsiClass aClass) {
                    }
                });
            } catch (CancelException e) {
                return true;
            }
            run = run.getNextSibling();
            // For a method or foreach scope, the loop stops after the scope itself. For a
            // statement or block, it goes on through all later siblings, including whitespace and
            // the closing brace.
            if (scope instanceof PsiMethod || scope instanceof PsiForeachStatement) break;
        }
        return false;
    }

    /**
     * When scope is a direct class member, returns that class's own fields whose name offset lies
     * after scope's. Otherwise it visits scope and its later siblings in the same way as
     * hasConflictingVariableAfterwards. If that finds nothing and scope sits inside a field, the
     * fields declared after that field are returned.
     */
    public static List<PsiVariable> getVariablesAfter(@Nullable PsiElement scope) {
        if (scope == null) return Collections.emptyList();
        if (scope.getParent() instanceof PsiClass) {
            PsiField[] fields = ((PsiClass) scope.getParent()).getFields();
            return Arrays.stream(fields)
                    .filter(psiField -> psiField.getTextOffset() > scope.getTextOffset())
                    .collect(Collectors.toList());
        }

        List<PsiVariable> psiVariables = new ArrayList<>();
        PsiElement run = scope;
        while (run != null) {
            run.accept(new JavaRecursiveElementWalkingVisitor()
            {
                @Override
                public void visitVariable(PsiVariable variable) {
                    // super runs first, so variables in an initializer, such as lambda parameters,
                    // are added before the variable that holds them.
                    super.visitVariable(variable);
                    psiVariables.add(variable);
                }

                @Override
                public void visitClass(PsiClass aClass) {
                }
            });

            run = run.getNextSibling();
            if (scope instanceof PsiMethod || scope instanceof PsiForeachStatement) break;
        }
        if (psiVariables.isEmpty()) {
            //look for the fields declared after the enclosing field
            PsiMember parentMember = PsiTreeUtil.getParentOfType(scope, PsiMember.class);
            if (parentMember instanceof PsiField && parentMember.getContainingClass() != null) {
                PsiField[] fields = parentMember.getContainingClass().getFields();
                // index is -1 when the member is not among the class's fields, and the guard keeps
                // subList from failing. For the last field, subList(n, n) is empty.
                int index = ArrayUtils.indexOf(fields, parentMember);
                if (index >= 0) {
                    psiVariables.addAll(Arrays.asList(fields).subList(index + 1, fields.length));
                }
            }
        }
        return psiVariables;
    }
}
