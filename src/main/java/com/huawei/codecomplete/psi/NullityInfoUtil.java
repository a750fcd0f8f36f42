/*
 * Classifies each variable visible at a position as null, not null or unknown, and returns the
 * result keyed by variable name. Primitives, and final reference variables with a new or literal
 * initializer, are decided first; every other visible variable starts in an undefined set. Inside
 * a method, the enclosing statements and code blocks up to the method are then walked: earlier
 * statements in each block, null checks of enclosing if and while statements, and enclosing
 * declarations can move a variable out of undefined. All handlers share the same four collections,
 * and a variable leaves undefined at most once, so the first handler to decide it wins.
 */
package com.huawei.codecomplete.psi;

import com.huawei.code.complete.context.Nullity;
import com.huawei.codecomplete.compatibility.CompatibilityPsiUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.PsiAssignmentExpression;
import com.intellij.psi.PsiBinaryExpression;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiDeclarationStatement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionStatement;
import com.intellij.psi.PsiIfStatement;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiNewExpression;
import com.intellij.psi.PsiPolyadicExpression;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.PsiWhileStatement;
import com.intellij.psi.util.PsiTreeUtil;
import com.siyeh.ig.psiutils.ComparisonUtils;
import com.siyeh.ig.psiutils.ExpressionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * Holds no state; everything a call builds lives in the collections passed between the private
 * methods.
 */
public class NullityInfoUtil {

    /**
     * Never throws. Any failure yields an empty map, and the error is logged unless it is a
     * ProcessCanceledException, which is not logged.
     */
    @NotNull
    public static Map<String, Nullity> getNullityInformation(@Nullable PsiElement position) {
        try {
            return doGetNullityInformation(position);
        } catch (Throwable e) {
            if (!(e instanceof ProcessCanceledException)) {
                Logger.getInstance(NullityInfoUtil.class).error("Error calculating nullity info!", e);
            }
        }
        return new HashMap<>();
    }

    /**
     * Works in two phases. handlePsiVars fills nullVars and nonNullVars directly, and undefined is
     * reduced to what it left out. After that, every change goes through tryMove out of undefined,
     * so no variable ends up in more than one collection.
     */
    private static Map<String, Nullity> doGetNullityInformation(PsiElement position) {
        List<PsiVariable> visibleVariables = VariableUtil.getVariablesVisibleAt(position);

        List<PsiVariable> nullVars = new ArrayList<>();
        List<PsiVariable> nonNullVars = new ArrayList<>();
        List<PsiVariable> unknownVars = new ArrayList<>();
        Set<PsiVariable> undefined = new HashSet<>(visibleVariables);

        handlePsiVars(visibleVariables, nullVars, nonNullVars);
        undefined.removeAll(nullVars);
        undefined.removeAll(nonNullVars);

        // Without an enclosing method, for example in a field initializer, only the first-phase
        // result is returned, and every other visible variable is reported as UNKNOWN.
        PsiMethod method = PsiTreeUtil.getNonStrictParentOfType(position, PsiMethod.class);
        if (method != null) {
            // The method stops the walk, and only statements and code blocks are kept, since the
            // handlers read nothing from other parent kinds. The handlers run in the order
            // collectParents returns, and because the first decision for a variable is final, that
            // order decides precedence.
            Predicate<? super PsiElement> stopCondition = element -> element instanceof PsiMethod;
            List<PsiElement> rawParents = CompatibilityPsiUtil.collectParents(position, PsiElement.class, true, stopCondition);
            List<PsiElement> parents = rawParents.stream().filter(element -> (element instanceof PsiStatement || element instanceof PsiCodeBlock)).collect(Collectors.toList());
            for (PsiElement currentStatement : parents) {
                if (currentStatement instanceof PsiCodeBlock) {
                    // For a block, the statements before the position inside it are examined. For
                    // a statement, its own declaration is examined, along with its role as an if
                    // branch or while body.
                    handlePsiCodeBlock(position, nullVars, nonNullVars, unknownVars, undefined, (PsiCodeBlock) currentStatement);
                } else if (currentStatement instanceof PsiStatement) {
                    handlePsiStatement(nullVars, nonNullVars, unknownVars, undefined, currentStatement);
                }
            }
        }
        return getStringNullityMap(nullVars, nonNullVars, unknownVars, undefined);
    }

    /**
     * A declaration that encloses the position, as in String s = foo(<caret>), makes its declared
     * variables unknown, because their value is not yet assigned at that point.
     */
    private static void handlePsiStatement(List<PsiVariable> nullVars, List<PsiVariable> nonNullVars, List<PsiVariable> unknownVars, Set<PsiVariable> undefined, PsiElement currentStatement) {
        if (currentStatement instanceof PsiDeclarationStatement) {
            PsiElement[] declaredElements = ((PsiDeclarationStatement) currentStatement).getDeclaredElements();
            for (PsiElement curElement : declaredElements) {
                if (curElement instanceof PsiVariable) {
                    tryMove((PsiVariable) curElement, undefined, unknownVars);
                }
            }
        }

        // currentStatement is then the then or the else statement of that if, and only the branch
        // the position sits in is used.
        if (currentStatement.getParent() instanceof PsiIfStatement) {
            handlePsiIfStatement(nullVars, nonNullVars, undefined, currentStatement);
        }
        // Only the loop body is treated as running with the condition true.
        if (currentStatement.getParent() instanceof PsiWhileStatement && currentStatement == ((PsiWhileStatement) currentStatement.getParent()).getBody()) {
            handlePsiWhileStatement(nullVars, nonNullVars, undefined, currentStatement);
        }
    }

    /**
     * Statements are visited nearest first, because getPrevStatements reverses them, so the last
     * assignment before the position decides a variable. Declarations are classified by their
     * initializer. Assignments anywhere inside other statement kinds make their targets unknown,
     * because the value they leave is not known at the position.
     */
    private static void handlePsiCodeBlock(PsiElement position, List<PsiVariable> nullVars, List<PsiVariable> nonNullVars, List<PsiVariable> unknownVars, Set<PsiVariable> undefined, PsiCodeBlock currentStatement) {
        List<PsiStatement> prevStatements = getPrevStatements(currentStatement, position);
        for (PsiStatement prevStatement : prevStatements) {
            if (prevStatement instanceof PsiExpressionStatement) {
                handlePsiExprStatement(nullVars, nonNullVars, undefined, (PsiExpressionStatement) prevStatement);
                PsiExpression expression = ((PsiExpressionStatement) prevStatement).getExpression();
                if (expression instanceof PsiAssignmentExpression) {
                    PsiReference reference = ((PsiAssignmentExpression) expression).getLExpression().getReference();
                    PsiElement resolved = reference == null ? null : reference.resolve();
                    if (resolved instanceof PsiVariable) {
                        tryMove((PsiVariable) resolved, undefined, unknownVars);
                    }
                }
            } else if (prevStatement instanceof PsiDeclarationStatement) {
                handlePsiDeclaration(nullVars, nonNullVars, unknownVars, undefined, (PsiDeclarationStatement) prevStatement);
            } else if(prevStatement instanceof PsiStatement) {
                // may be this is some assignment. In this case we don't know anything about correct nullity of actual value, e.g. it is set by method which may be annotated or not. Strictly speaking, we may safely assume that actually new value means that it may be null or not null.
                Collection<PsiAssignmentExpression> assignmentExpressions = PsiTreeUtil.findChildrenOfAnyType(prevStatement, false, PsiAssignmentExpression.class);
                // Every assignment at any depth counts. For example, in if (c) { x = a; } else { y
                // = b; } both x and y become unknown.
                List<PsiElement> targetVars = assignmentExpressions
                        .stream()
                        .map(expression -> expression.getLExpression().getReference())
                        .filter(Objects::nonNull)
                        .map(PsiReference::resolve)
                        .collect(Collectors.toList());
                targetVars.forEach(element -> tryMove((PsiVariable)element, undefined, unknownVars));
            }
        }
    }

    /**
     * Primitives can never hold null, so they are not null whatever their initializer. Among
     * reference types, only final variables are decided here from their initializer, since their
     * value cannot change later. Non-final variables, and final ones whose initializer gives
     * UNKNOWN, are left for the statement walk.
     */
    private static void handlePsiVars(@Nonnull List<PsiVariable> visibleVariables, List<PsiVariable> nullVars, List<PsiVariable> nonNullVars) {
        for (PsiVariable variable : visibleVariables) {
            if (variable.getType() instanceof PsiPrimitiveType) {
                nonNullVars.add(variable);
            } else {
                if (variable.hasModifierProperty(PsiModifier.FINAL)) {
                    Nullity nullity = getNullityFor(variable);
                    if (nullity == Nullity.NOTNULL) {
                        nonNullVars.add(variable);
                    } else if (nullity == Nullity.NULL) {
                        nullVars.add(variable);
                    }
                }
            }
        }
    }

    /**
     * Reads the null check the same way as the then branch of an if. Inside the body of while (x
     * != null), x is not null; inside while (x == null), x is null. A variable that is already
     * decided is left as it is.
     */
    private static void handlePsiWhileStatement(List<PsiVariable> nullVars, List<PsiVariable> nonNullVars, Set<PsiVariable> undefined, PsiElement currentStatement) {
        PsiWhileStatement whileStatement = (PsiWhileStatement) currentStatement.getParent();
        PsiExpression condition = whileStatement.getCondition();
        PsiExpression compared = tryGetComparedWithNull(condition);
        if (compared instanceof PsiReferenceExpression) {
            PsiElement resolvedVar = ((PsiReferenceExpression) compared).resolve();
            if (resolvedVar instanceof PsiVariable && undefined.contains(resolvedVar)) {
                PsiVariable variable = (PsiVariable) resolvedVar;
                // comparisonExpr is the nearest binary expression around the compared reference.
                // isNullComparison with true tests for == null, and with false tests for != null.
                PsiExpression comparisonExpr = PsiTreeUtil.getParentOfType(compared, PsiBinaryExpression.class);
                boolean nullComparison = ComparisonUtils.isNullComparison(comparisonExpr, variable, true);
                boolean nonnullComparison = ComparisonUtils.isNullComparison(comparisonExpr, variable, false);

                if (nullComparison) {
                    tryMove(variable, undefined, nullVars);
                } else if (nonnullComparison) {
                    tryMove(variable, undefined, nonNullVars);
                }
            }
        }
    }

    /**
     * The then branch takes the comparison's meaning directly. The else branch takes the opposite
     * meaning only when the null check is the entire condition (comparisonExpr == condition). In
     * if (x != null && ok) the else branch can run with x not null, so nothing is decided there.
     */
    private static void handlePsiIfStatement(List<PsiVariable> nullVars, List<PsiVariable> nonNullVars, Set<PsiVariable> undefined, PsiElement currentStatement) {
        PsiIfStatement ifStatement = (PsiIfStatement) currentStatement.getParent();
        PsiExpression condition = ifStatement.getCondition();
        PsiExpression compared = tryGetComparedWithNull(condition);
        if (compared instanceof PsiReferenceExpression) {
            PsiElement resolvedVar = ((PsiReferenceExpression) compared).resolve();
            if (resolvedVar instanceof PsiVariable && undefined.contains(resolvedVar)) {
                PsiVariable variable = (PsiVariable) resolvedVar;
                PsiExpression comparisonExpr = PsiTreeUtil.getParentOfType(compared, PsiBinaryExpression.class);
                boolean nullComparison = ComparisonUtils.isNullComparison(comparisonExpr, variable, true);
                boolean nonnullComparison = ComparisonUtils.isNullComparison(comparisonExpr, variable, false);

                if (nullComparison) {
                    if (ifStatement.getThenBranch() == currentStatement) {
                        tryMove(variable, undefined, nullVars);
                    } else if (ifStatement.getElseBranch() == currentStatement && comparisonExpr == condition) {
                        tryMove(variable, undefined, nonNullVars);
                    }
                } else if (nonnullComparison) {
                    if (ifStatement.getThenBranch() == currentStatement) {
                        tryMove(variable, undefined, nonNullVars);
                    } else if (ifStatement.getElseBranch() == currentStatement && comparisonExpr == condition) {
                        tryMove(variable, undefined, nullVars);
                    }
                }
            }
        }
    }

    /**
     * Each declared variable that is still undefined is decided here, and becomes UNKNOWN when its
     * initializer is neither new nor a literal. Statements further back in the block therefore
     * cannot reclassify it.
     */
    private static void handlePsiDeclaration(List<PsiVariable> nullVars, List<PsiVariable> nonNullVars, List<PsiVariable> unknownVars, Set<PsiVariable> undefined, PsiDeclarationStatement prevStatement) {
        PsiElement[] declaredElements = prevStatement.getDeclaredElements();
        for (PsiElement curElement : declaredElements) {
            if (curElement instanceof PsiVariable) {
                PsiVariable variable = (PsiVariable) curElement;
                Nullity nullity = getNullityFor(variable);
                if (nullity == Nullity.NOTNULL) {
                    tryMove(variable, undefined, nonNullVars);
                } else if (nullity == Nullity.NULL) {
                    tryMove(variable, undefined, nullVars);
                } else {
                    tryMove(variable, undefined, unknownVars);
                }
            }
        }
    }

    /**
     * Only two forms are read: a method call statement and an assignment of new or null. Any other
     * expression statement leaves every variable as it was.
     */
    private static void handlePsiExprStatement(List<PsiVariable> nullVars, List<PsiVariable> nonNullVars, Set<PsiVariable> undefined, PsiExpressionStatement prevStatement) {
        PsiExpression expression = prevStatement.getExpression();
        PsiExpression qualifierExpression;
        if (expression instanceof PsiMethodCallExpression) {  // invoking method means that its qualifier is not null
            qualifierExpression = ((PsiMethodCallExpression) expression).getMethodExpression().getQualifierExpression();
            // Walks to the leftmost qualifier. For a.b.c.run() it goes from a.b.c to a.b to a, and
            // only a is marked not null; the fields in between are not marked.
            while (qualifierExpression instanceof PsiReferenceExpression && ((PsiReferenceExpression) qualifierExpression).getQualifierExpression() != null) {
                qualifierExpression = ((PsiReferenceExpression) qualifierExpression).getQualifierExpression();
            }
            if (qualifierExpression != null && qualifierExpression.getReference() != null) {
                PsiElement resolved = qualifierExpression.getReference().resolve();
                if (resolved instanceof PsiVariable) {
                    tryMove((PsiVariable) resolved, undefined, nonNullVars);
                }
            }
        } else if (expression instanceof PsiAssignmentExpression) { //e.g. = new XXX or = null
            PsiReference reference = ((PsiAssignmentExpression) expression).getLExpression().getReference();
            if (reference != null) {
                PsiElement resolved = reference.resolve();
                if (resolved instanceof PsiVariable && undefined.contains(resolved)) {
                    PsiExpression rExpression = ((PsiAssignmentExpression) expression).getRExpression();
                    // Only a new expression or the null literal decides the variable. Any other
                    // right-hand side leaves it undefined here, and the calling block handler then
                    // marks it unknown.
                    if (rExpression instanceof PsiNewExpression) {
                        tryMove((PsiVariable) resolved, undefined, nonNullVars);
                    } else if (rExpression instanceof PsiLiteralExpression && ((PsiLiteralExpression) rExpression).getValue() == null) {
                        tryMove((PsiVariable) resolved, undefined, nullVars);
                    }
                }
            }
        }
    }

    /**
     * Keys are names, so a field and a local with the same name collide. Puts run in the order
     * undefined, unknown, null, not null, and the later kind wins. For example, an undefined field
     * count and a not-null local count give count -> NOTNULL.
     */
    @NotNull
    private static Map<String, Nullity> getStringNullityMap(List<PsiVariable> nullVars, List<PsiVariable> nonNullVars, List<PsiVariable> unknownVars, Set<PsiVariable> undefined) {
        Map<String, Nullity> resultMap = new HashMap<>();
        for (PsiVariable variable : undefined) {
            resultMap.put(variable.getName(), Nullity.UNKNOWN);
        }
        for (PsiVariable variable : unknownVars) {
            resultMap.put(variable.getName(), Nullity.UNKNOWN);
        }
        for (PsiVariable variable : nullVars) {
            resultMap.put(variable.getName(), Nullity.NULL);
        }
        for (PsiVariable variable : nonNullVars) {
            resultMap.put(variable.getName(), Nullity.NOTNULL);
        }
        return resultMap;
    }

    /**
     * Returns the expression compared with null in a plain comparison. For an && chain it returns
     * the first operand, searched recursively, that is such a comparison; in a && b != null && c
     * the result is b. Anything else gives null.
     */
    private static PsiExpression tryGetComparedWithNull(PsiExpression condition) {
        if (condition instanceof PsiBinaryExpression) {
            PsiBinaryExpression psiBinaryExpression = (PsiBinaryExpression) condition;
            PsiExpression comparedWithNull = ExpressionUtils.getValueComparedWithNull(psiBinaryExpression);
            if (comparedWithNull != null) {
                return comparedWithNull;
            }
        }
        if (condition instanceof PsiPolyadicExpression && ((PsiPolyadicExpression) condition).getOperationTokenType().equals(JavaTokenType.ANDAND)) {
            PsiExpression[] operands = ((PsiPolyadicExpression) condition).getOperands();
            for (PsiExpression expression : operands) {
                PsiExpression comparedWithNull = tryGetComparedWithNull(expression);
                if (comparedWithNull != null) {
                    return comparedWithNull;
                }
            }
        }
        return null;
    }

    /**
     * Moves the variable only while it is still in from, so a later call for a variable that is
     * already decided does nothing. This is what makes the first decision final.
     */
    private static void tryMove(PsiVariable resolved, Collection<PsiVariable> from, Collection<PsiVariable> to) {
        if (from.contains(resolved)) {
            from.remove(resolved);
            to.add(resolved);
        }
    }

    /**
     * Returns the block's leading statements up to the position, reversed so that the nearest
     * comes first. For { a; b; <caret> c; } the result is [b, a].
     */
    private static List<PsiStatement> getPrevStatements(PsiCodeBlock block, PsiElement stopPosition) {
        PsiStatement[] statements = block.getStatements();
        List<PsiStatement> resList = new ArrayList<>();
        for (PsiStatement curStatement : statements) {
            // getTextOffset is where the statement starts, so a statement beginning at or after
            // the position's end ends the list. The containment test stops at the statement the
            // position is inside, which is handled as a parent instead.
            if (curStatement.getTextOffset() >= stopPosition.getTextRange().getEndOffset() || curStatement.getTextRange().contains(stopPosition.getTextRange())) {
                break;
            }
            resList.add(curStatement);
        }
        Collections.reverse(resList);
        return resList;
    }


    /**
     * Only the initializer form is read. A new expression gives NOTNULL, and a literal gives
     * NOTNULL unless getValue is null, as for the null literal, which gives NULL. Anything else,
     * including a missing initializer, gives UNKNOWN.
     */
    private static Nullity getNullityFor(PsiVariable variable) {
        if (variable.getInitializer() instanceof PsiNewExpression) {
            return Nullity.NOTNULL;
        } else if (variable.getInitializer() instanceof PsiLiteralExpression) {
            Object value = ((PsiLiteralExpression) variable.getInitializer()).getValue();
            if (value != null) {
                return Nullity.NOTNULL;
            } else {
                return Nullity.NULL;
            }
        }
        return Nullity.UNKNOWN;
    }

}
