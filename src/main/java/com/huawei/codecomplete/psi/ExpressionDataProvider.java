/*
 * Turns the Java expression around a completion position into the AST expression model. The
 * constructor picks the expression to work on: the value of an enclosing return statement, the
 * exception of an enclosing throw statement, or else the outermost expression reached by climbing
 * parents from the nearest expression. createExpression converts a PSI expression recursively:
 * polyadic and call expressions pass each operand or argument back through it, unary expressions
 * pass their operand, and literals become leaves. Result types are kept as canonical text. Any
 * other expression kind converts to null, and the parent keeps that null as an operand.
 */
package com.huawei.codecomplete.psi;

import com.huawei.code.ast.CallExpression;
import com.huawei.code.ast.IExpression;
import com.huawei.code.ast.LiteralExpression;
import com.huawei.code.ast.PolyadicExpression;
import com.huawei.code.ast.UnaryExpression;
import com.intellij.psi.PsiCallExpression;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionList;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiNewExpression;
import com.intellij.psi.PsiPolyadicExpression;
import com.intellij.psi.PsiReturnStatement;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.PsiThrowStatement;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiUnaryExpression;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Provides {@link IExpression} from the location context
 */
public class ExpressionDataProvider {
    /**
     * Set only by the constructor; stays null when the position is inside no expression, or when
     * the return or throw statement has no value.
     */
    private PsiExpression currentPsiExpression;

    /**
     * Class constructor for {@link ExpressionDataProvider}.
     * Initialize {@link ExpressionDataProvider#currentPsiExpression}
     *
     * @param position The current completion position
     */
    public ExpressionDataProvider(@Nullable PsiElement position) {
        // Return and throw take the statement's own value directly, so that value is used even
        // when the position itself is not inside an expression node.
        PsiStatement directParentStatement = StructureUtil.getDirectParentStatement(position);
        if (directParentStatement instanceof PsiReturnStatement) {
            currentPsiExpression = ((PsiReturnStatement) directParentStatement).getReturnValue();
        } else if (directParentStatement instanceof PsiThrowStatement) {
            currentPsiExpression = ((PsiThrowStatement) directParentStatement).getException();
        } else {
            // With strict set to false the position itself counts if it is an expression. The
            // climb stops at the first parent that is not an expression. For a position on b in x
            // = foo(a + b), it stops at a + b, because the argument list above it is not an
            // expression.
            PsiExpression parent = PsiTreeUtil.getParentOfType(position, PsiExpression.class, false);
            if (parent != null) {
                currentPsiExpression = parent;
                while (currentPsiExpression.getParent() instanceof PsiExpression) {
                    currentPsiExpression = (PsiExpression) currentPsiExpression.getParent();
                }
            }
        }
    }

    /**
     * Create ast {@link IExpression} depending on the type of psi expression
     *
     * @param expression expression at the moment.
     *                   Currently method process only {{@link PsiPolyadicExpression}}, {{@link PsiLiteralExpression}},
     *                   {{@link PsiUnaryExpression}}, {{@link PsiCallExpression}}
     * @return ast expression {@link IExpression} if supported {@link PsiExpression} else null
     */
    private IExpression createExpression(PsiExpression expression) {
        // The checks are separate ifs rather than else-if, so if an expression matched several
        // kinds, the last matching check would win. Matching none leaves null.
        IExpression result = null;
        if (expression instanceof PsiPolyadicExpression) {
            result = createPolyadic((PsiPolyadicExpression) expression);
        }
        if (expression instanceof PsiCallExpression) {
            result = createCall((PsiCallExpression) expression);
        }
        if (expression instanceof PsiUnaryExpression) {
            result = createUnaryExpression((PsiUnaryExpression) expression);
        }
        if (expression instanceof PsiLiteralExpression) {
            result = createLiteralExpression((PsiLiteralExpression) expression);
        }
        return result;
    }

    /**
     * getValue gives the evaluated constant, so the literal 42 becomes text "42" and a string
     * literal becomes its content without quotes. The null literal has a null value and so
     * converts to null.
     */
    private IExpression createLiteralExpression(PsiLiteralExpression expression) {
        Object value = expression.getValue();
        if (value != null) {
            return new LiteralExpression(value.toString());
        }
        return null;
    }

    private IExpression createUnaryExpression(PsiUnaryExpression unaryExpression) {
        // The operator is kept as the sign's text, such as "!" or "-". An unsupported operand
        // becomes a null child rather than dropping the whole unary node.
        return new UnaryExpression(unaryExpression.getOperationSign().getText(),
            createExpression(unaryExpression.getOperand()));
    }

    private IExpression createCall(PsiCallExpression expression) {
        PsiType psiType = expression.getType();
        String name;
        if (expression instanceof PsiMethodCallExpression) {
            // A method call takes the qualified name of its method reference. A constructor call
            // prefixes the class reference's qualified name with "new ". A new expression without
            // a class reference yields null for the whole call.
            name = ((PsiMethodCallExpression) expression).getMethodExpression().getQualifiedName();
        } else if (expression instanceof PsiNewExpression) {
            PsiJavaCodeReferenceElement reference = ((PsiNewExpression) expression).getClassOrAnonymousClassReference();
            if (reference == null) {
                return null;
            }
            name = "new " + (reference).getQualifiedName();
        } else {
            // not supported other cases
            return null;
        }
        PsiExpressionList argumentList = expression.getArgumentList();
        // A missing argument list gives an empty operand list rather than failing. Each argument
        // is converted in place, so unsupported arguments stay as null entries and positions are
        // kept.
        List<PsiExpression> psiArgs = argumentList != null ? Arrays.asList(argumentList.getExpressions())
            : Collections.emptyList();
        List<IExpression> operands = psiArgs.stream().map(this::createExpression).collect(Collectors.toList());
        CallExpression result = new CallExpression(name, operands);
        // The type is left unset when the call's type cannot be resolved.
        if (psiType != null) {
            result.setType(psiType.getCanonicalText());
        }
        return result;
    }

    private PolyadicExpression createPolyadic(PsiPolyadicExpression expression) {
        // NOTE: this code does not split the bracketed expression, let's hope it's not a big deal
        final PsiExpression[] psiOperands = expression.getOperands();
        // There is one operand per PSI operand and one operator per gap, so operators always has
        // one entry fewer. For a + b - c this gives operands a, b, c and operators "+", "-". A
        // missing token between operands becomes an empty string so the two lists stay aligned.
        List<IExpression> operands = Arrays.stream(psiOperands)
            .map(this::createExpression).collect(Collectors.toList());
        List<String> operators = Arrays.stream(psiOperands)
            .skip(1)
            .<PsiElement>map(expression::getTokenBeforeOperand)
            .map(token -> (token != null ? token.getText() : ""))
            .collect(Collectors.toList());
        PsiType type = expression.getType();
        PolyadicExpression polyadicExpression = new PolyadicExpression(operands, operators);
        if (type != null) {
            polyadicExpression.setType(type.getCanonicalText());
        }
        return polyadicExpression;
    }
}
