/*
 * Collects facts about a completion position into an ExecutableInvocationContext.Builder.
 * configureBase records the qualifier's name and type. configureResult works out the result types
 * and names the completed code should have, trying in turn: binary operand types, parameter types
 * of candidate calls when the position is an argument, expected types or the type found at the
 * offset, then return or throw guesses and a local variable's type. configureContextType sets
 * syntactic flags such as parameters, nested call, instanceof or after new. Later steps read
 * builder.create() to see what earlier steps set, so call order matters.
 */
package com.huawei.codecomplete.psi;

import com.huawei.code.complete.context.ContextType;
import com.huawei.code.complete.context.ExecutableInvocationContext;
import com.huawei.code.complete.context.NewMemberType;
import com.huawei.codecomplete.app.model.TypedEntity;
import com.intellij.codeInsight.ExpectedTypeInfo;
import com.intellij.codeInsight.ExpectedTypesProvider;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.JavaResolveResult;
import com.intellij.psi.PsiAssignmentExpression;
import com.intellij.psi.PsiBinaryExpression;
import com.intellij.psi.PsiCall;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionList;
import com.intellij.psi.PsiInstanceOfExpression;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiLocalVariable;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiNewExpression;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.PsiResolveHelper;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.PsiTryStatement;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.PsiUnaryExpression;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.impl.source.tree.JavaElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.Nullable;

/**
 * The type Invocation context util.
 */
@SuppressWarnings({"FeatureEnvy", "OverlyComplexClass"})
public class InvocationContextUtil {
    // Matches an element whose parent is a reference expression lying anywhere inside the argument
    // list of a call, such as the identifier being typed in foo(a, x).
    private static final ElementPattern<PsiElement> IN_METHOD_CALL_ARGUMENT = PlatformPatterns.psiElement()
            .withParent(PlatformPatterns.psiElement(PsiReferenceExpression.class)
                    .inside(PlatformPatterns.psiElement(PsiExpressionList.class)
                            .withParent(PsiCall.class)));

    /**
     * Configure base
     *
     * @param position the position
     * @param builder  the builder
     */
    public static void configureBase(@Nullable PsiElement position,
            @Nonnull ExecutableInvocationContext.Builder builder) {
        // Only non-null results are written, so values already in the builder survive when the
        // position has no qualifier.
        Objects.requireNonNull(builder);
        String baseName = VariableUtil.getBaseName(position);
        if (baseName != null) {
            builder.withBaseName(baseName);
        }
        String baseType = VariableUtil.getBaseType(position);
        if (baseType != null) {
            builder.withBaseType(baseType);
        }
    }

    /**
     * Configure result
     *
     * @param position         the position
     * @param offset           the offset
     * @param visibleVariables the visible variables
     * @param prefix           the prefix
     * @param builder          the builder
     * @return the builder
     */
    public static ExecutableInvocationContext.Builder configureResult(@Nonnull PsiElement position,
            int offset, @Nullable Set<String> visibleVariables, @Nullable String prefix,
            @Nullable ExecutableInvocationContext.Builder builder) {
        // The public entry always passes false, so from here the result goes through
        // handleOtherConfigurer and never through oldConfigureFromExpression.
        return configureResult(position, offset, visibleVariables, prefix, builder, false);
    }

    private static ExecutableInvocationContext.Builder configureResult(@Nonnull PsiElement position,
            int offset, Set<String> visibleVariables, String prefix,
            ExecutableInvocationContext.Builder builder, boolean useOwnConfigurer) {
        // The enclosing call, statement and binary expression are looked up independently, so they
        // need not be related to each other.
        @Nullable PsiCall call = PsiTreeUtil.getParentOfType(position, PsiCall.class);
        @Nullable PsiStatement statement = PsiTreeUtil.getParentOfType(position, PsiStatement.class);
        PsiBinaryExpression binaryExpression = PsiTreeUtil.getParentOfType(position, PsiBinaryExpression.class);
        boolean inBinary = false;
        boolean inStatement = false;

        // A statement strictly inside the call, such as one in a lambda body passed as an
        // argument, means the position belongs to that statement. Argument-based typing is then
        // skipped.
        if (call != null && statement != null && PsiTreeUtil.isAncestor(call, statement, true)) {
            inStatement = true;
        }

        // Outside any call, a binary expression only sets the binary flag; its operand types are
        // not used here.
        if (call == null && binaryExpression != null) {
            builder.withBinaryOp(true);
        }

        // Operand typing applies only when the binary expression sits strictly inside the call, as
        // in foo(a + x). It also blocks the parameter lookup below and the expected-type branch
        // later.
        if (binaryExpression != null && PsiTreeUtil.isAncestor(call, binaryExpression, true)) {
            inBinary = isInBinary(builder, binaryExpression);
        }
        // When the position is a plain call argument and some candidate gives a parameter type,
        // the method returns at once, skipping expected types, return and throw guesses, and the
        // local variable fallback.
        if (!inStatement && !inBinary && call instanceof PsiExpression && IN_METHOD_CALL_ARGUMENT.accepts(position)) {
            // some context-dependend invoke
            ExecutableInvocationContext.Builder builder1 = getBuilder(position, builder, call);
            if (builder1 != null) {
                return builder1;
            }
        }
        if (useOwnConfigurer) {
            oldConfigureFromExpression(position, offset, builder, PsiTypesUtil.getMethodReturnType(position));
        } else {
            // True only when the position lies in a type element; the builder is then returned
            // without the remaining heuristics.
            if (handleOtherConfigurer(position, offset, builder, binaryExpression, inBinary)) {
                return builder;
            }
        }
        return getBuilder(position, visibleVariables, prefix, builder);
    }

    private static ExecutableInvocationContext.Builder getBuilder(@Nonnull PsiElement position,
            Set<String> visibleVariables, String prefix, ExecutableInvocationContext.Builder builder) {
        // True for a prefix of two or more characters that no visible variable starts with. Prefix
        // "re" with variables {result} gives false; with {x} it gives true.
        boolean noVarsWithPrefix =
                prefix.length() > 1 && visibleVariables.stream().noneMatch(x -> x.startsWith(prefix));

        TypedEntity parentMethodDescr = MethodUtil.getParentMethodTypeAndName(position);

        // Return and throw guesses apply only at the start of a statement inside a method whose
        // type and name are known.
        if (parentMethodDescr != null && StructureUtil.isInStatementStart(position)) {
            handleNonNullMethodDesc(position, prefix, builder, noVarsWithPrefix, parentMethodDescr);
        }

        // Fallback for a position on a local variable's name. When nothing has set a result type
        // yet, the declared type is used unless VariableUtil rejects it.
        if (position.getParent() instanceof PsiLocalVariable && builder.create().getResultType() == null
                && builder.create().isInVariableName() && !VariableUtil
                .hasBadType((PsiVariable) position.getParent())) {
            String resultType = ((PsiLocalVariable) position.getParent()).getType().getCanonicalText();
            builder.withResultType(resultType);
        }
        return builder;
    }

    private static boolean isInBinary(ExecutableInvocationContext.Builder builder,
            PsiBinaryExpression binaryExpression) {
        boolean inBinary;
        // Always reports true, and sets the binary flag before the operand types are read.
        inBinary = true;
        builder.withBinaryOp(true);
        PsiType typeL = binaryExpression.getLOperand().getType();
        PsiType typeR = binaryExpression.getROperand() != null ? binaryExpression.getROperand().getType() : null;

        if (typeL != null) {
            // The left operand's type is applied first and the right one after it. The marker text
            // is dropped by setResultType, so an operand still holding the completion marker adds
            // no type.
            setResultType(builder, typeL.getCanonicalText());
        }

        if (typeR != null) {
            setResultType(builder, typeR.getCanonicalText());
        }
        return inBinary;
    }

    private static void handleNonNullMethodDesc(@Nonnull PsiElement position, String prefix,
            ExecutableInvocationContext.Builder builder, boolean noVarsWithPrefix, TypedEntity parentMethodDescr) {
        // A method named getCount gives the result name "return_getCount".
        String returnResultName = "return_" + parentMethodDescr.name;

        // The "return" and "throw" prefixes share no prefix of two or more characters, so at most
        // one branch fires for a given prefix. Prefix "re" sets the method's type, the return name
        // and an empty prefix.
        if (noVarsWithPrefix) {
            if ("return".startsWith(prefix) && parentMethodDescr.getTypeString() != null) {
                builder.withResultType(parentMethodDescr.getTypeString())
                        .withResultName(returnResultName)
                        .withPrefix("");
            }

            // A two-letter prefix such as "th" counts only where canUseThis is false. Three or
            // more letters, such as "thr", always count.
            if ("throw".startsWith(prefix)
                    && (prefix.length() > 2 || !StructureUtil.canUseThis(position))) {
                builder.withResultType("java.lang.Throwable")
                        .withPrefix("");
            }
        }
        ExecutableInvocationContext context = builder.create();
        // When the statement is already known to be a return but no result name is set yet, the
        // default return name is filled in.
        if (context.isInReturnStatement() && context.getResultName() == null) {
            builder.withResultName(returnResultName);
        }
    }

    private static boolean handleOtherConfigurer(@Nonnull PsiElement position, int offset,
            ExecutableInvocationContext.Builder builder, PsiBinaryExpression binaryExpression, boolean inBinary) {
        // Takes the closest of expression, type element, statement or code block, counting the
        // position itself and following context links.
        PsiElement parent = PsiTreeUtil.getContextOfType(position, false, PsiExpression.class, PsiTypeElement.class,
                PsiStatement.class, PsiCodeBlock.class);
        if (parent instanceof PsiTypeElement) {
            return true;
        }
        PsiElement expressionResultElement = getExpressionResultElement(position, offset);
        PsiExpression expression = parent instanceof PsiExpression ? (PsiExpression) parent : null;
        // Expected types are asked for the enclosing expression with the completion flag set.
        ExpectedTypeInfo[] expectedTypes = ExpectedTypesProvider.getExpectedTypes(expression, true, false, false);

        // Expected types win unless the position is a binary operand inside a call. The marker
        // text is filtered out of the list.
        if (expectedTypes.length > 0 && !inBinary) {
            List<String> types = Arrays.stream(expectedTypes).map(type -> correctExpectedType(type, position,
                    binaryExpression)).filter(type -> !isMock(type)).collect(Collectors.toList());
            builder.withResultTypes(types);
        } else if (expressionResultElement != null) {
            if (expressionResultElement instanceof PsiExpression &&
                    ((PsiExpression) expressionResultElement).getType() != null) {
                PsiType type = ((PsiExpression) expressionResultElement).getType();
                // Only fills the type when no earlier step set one.
                if (builder.create().getResultType() == null && type != null) {
                    setResultType(builder, type.getCanonicalText());
                }
            } else if (expressionResultElement.getParent() instanceof PsiExpressionList) {
                PsiExpressionList expressionList = (PsiExpressionList) expressionResultElement.getParent();
                int index = ArrayUtil.indexOf(expressionList.getExpressions(), expressionResultElement);
                if (index >= 0) {
                    PsiType expressionType = expressionList.getExpressionTypes()[index];

                    if (expressionType != null) {
                        setResultType(builder, expressionType.getCanonicalText());
                    }
                }
            } else if (expressionResultElement instanceof PsiVariable && !VariableUtil
                    .hasBadType((PsiVariable) expressionResultElement)) {
                setResultType(builder,
                        ((PsiVariable) expressionResultElement).getType().getCanonicalText());
            }
        }

        // The result name is set whichever type branch ran. A reference keeps its full text,
        // qualifier included; a named element uses its name.
        if (expressionResultElement instanceof PsiReferenceExpression) {
            builder.withResultName(expressionResultElement.getText());
        } else if (expressionResultElement instanceof PsiNamedElement) {
            builder.withResultName(((PsiNamedElement) expressionResultElement).getName());
        }
        return false;
    }

    // Collects one type and one name per distinct type, across all accessible candidates. For
    // overloads foo(int count) and foo(String name), with the position on the first argument, this
    // gives types int and java.lang.String with names count and name, plus any types
    // tryResolveParamType adds. Returns null when nothing was collected, so the caller falls
    // through.
    @Nullable
    private static ExecutableInvocationContext.Builder getBuilder(@Nonnull PsiElement position,
            ExecutableInvocationContext.Builder builder, @Nonnull PsiCall call) {
        Objects.requireNonNull(call);
        PsiResolveHelper resolveHelper = JavaPsiFacade.getInstance(call.getProject()).getResolveHelper();
        JavaResolveResult[] methods = resolveMethods(call, resolveHelper);
        List<String> possibleNames = new ArrayList<>();
        List<String> possibleTypes = new ArrayList<>();
        for (JavaResolveResult resolveResult : methods) {
            PsiElement element = resolveResult.getElement();
            if (!(element instanceof PsiMethod)) {
                continue;
            }
            PsiMethod method = (PsiMethod) element;
            if (!resolveHelper.isAccessible(method, call, null)) {
                continue;
            }

            PsiElement argument = position;

            // Climbs context links from the position to the element that sits directly in an
            // expression list, that is, the argument holding the position.
            while (argument != null && !(argument.getContext() instanceof PsiExpressionList)) {
                argument = argument.getContext();
            }
            if (argument != null) {
                PsiExpressionList list = (PsiExpressionList) argument.getContext();
                int i = ArrayUtil.indexOf(list.getExpressions(), argument);
                if (i == -1) {
                    continue;
                }
                PsiParameter[] params = method.getParameterList().getParameters();
                // An argument index beyond the method's parameter count skips that candidate.
                if (i < params.length) {
                    PsiParameter parameter = params[i];
                    Set<String> resolvedParamTypes = new HashSet<>(InvocationContextUtil.tryResolveParamType(argument));
                    resolvedParamTypes.add(parameter.getType().getCanonicalText());
                    // Names are added only alongside new types, so the two lists stay parallel. A
                    // later parameter with an already seen type adds nothing.
                    for (String resolvedType : resolvedParamTypes) {
                        if (!possibleTypes.contains(resolvedType)) {
                            possibleTypes.add(resolvedType);
                            possibleNames.add(parameter.getName());
                        }
                    }
                }
            }
        }
        if (possibleTypes.size() > 0) {
            builder.withResultTypes(possibleTypes)
                    .withResultNames(possibleNames);
            return builder;
        }
        return null;
    }

    private static JavaResolveResult[] resolveMethods(@Nonnull PsiCall call,
            @Nonnull PsiResolveHelper resolveHelper) {
        if (call instanceof PsiMethodCallExpression) {
            // multiResolve with incomplete code set to true returns every candidate, not just one
            // that fits the current arguments.
            return ((PsiMethodCallExpression) call).getMethodExpression().multiResolve(true);
        } else {
            // The cast holds because configureResult calls the argument lookup only when the call
            // is an expression. Anything other than a constructor call of a class type resolves to
            // nothing.
            PsiType type = ((PsiExpression) call).getType();
            PsiExpressionList expressionList = call.getArgumentList();
            if (expressionList != null && call instanceof PsiNewExpression && type instanceof PsiClassType) {
                return resolveHelper.multiResolveConstructor((PsiClassType) type,
                        expressionList, call);
            }
            return JavaResolveResult.EMPTY_ARRAY;
        }
    }

    private static boolean isMock(String type) {
        // Matches the marker text IntelliJ completion inserts at the caret, so it never becomes a
        // type.
        return "IntellijIdeaRulezzz".equals(type);
    }

    private static boolean isAfterQualifier(@Nonnull PsiElement position) {
        PsiElement current = position.getParent();
        if (current instanceof PsiReferenceExpression) {
            // Climbs to the outermost reference expression, then checks whether the text before
            // the position ends with a dot. For list.ad the left part "list." gives true; for a
            // bare ad it is empty and gives false.
            while (current.getParent() instanceof PsiReferenceExpression) {
                current = current.getParent();
            }

            PsiReferenceExpression referenceExpression = (PsiReferenceExpression) current;
            String expressionText = referenceExpression.getText();
            int relativeOffset =
                    position.getTextRange().getStartOffset() - referenceExpression.getTextRange().getStartOffset();
            String leftPart = expressionText.substring(0, relativeOffset);
            return leftPart.trim().endsWith(".");
        }
        return false;
    }

    private static String correctExpectedType(ExpectedTypeInfo expectedType, PsiElement position,
            PsiBinaryExpression binaryExpression) {
        // For a boolean expected type, the type of the other operand is used instead. Inside the
        // left operand the right operand's type is returned; inside the right operand, the left's.
        // So in x == y with x a String, completing y gives java.lang.String. A "null" type text
        // falls back to boolean.
        if (PsiType.BOOLEAN.equals(expectedType.getType()) && binaryExpression != null) {
            boolean completingROperand = PsiTreeUtil.isAncestor(binaryExpression.getLOperand(), position, false);
            boolean completingLOperand = PsiTreeUtil.isAncestor(binaryExpression.getROperand(), position, false);
            if (completingROperand && binaryExpression.getROperand() != null &&
                    binaryExpression.getROperand().getType() != null) {
                String typeText = binaryExpression.getROperand().getType().getCanonicalText();
                if (!"null".equals(typeText)) {
                    return typeText;
                }
            } else if (completingLOperand && binaryExpression.getLOperand().getType() != null) {
                String typeText = binaryExpression.getLOperand().getType().getCanonicalText();
                if (!"null".equals(typeText)) {
                    return typeText;
                }
            }
        } else if (PsiType.DOUBLE.equals(expectedType.getType()) && expectedType.getKind() == ExpectedTypeInfo.TYPE_OR_SUBTYPE) {
            return expectedType.getDefaultType().getCanonicalText();
        }
        return expectedType.getType().getCanonicalText();
    }

    private static void setResultType(ExecutableInvocationContext.Builder builder, String canonicalText) {
        // Drops the completion marker so it is never recorded as a result type.
        if (isMock(canonicalText)) {
            return;
        }
        builder.withResultType(canonicalText);
    }

    @Nonnull
    private static Set<String> tryResolveParamType(PsiElement argument) {
        return InvocationContextUtilHelper.tryResolveParamType(argument);
    }

    private static void oldConfigureFromExpression(@Nonnull PsiElement position, int offset,
            ExecutableInvocationContext.Builder builder, PsiType returnType) {
        InvocationContextUtilHelper.oldConfigureFromExpression(position, offset, builder, returnType);
    }

    public static void configureContextType(@Nonnull PsiElement position,
            @Nullable PsiElement originalPosition, @Nonnull ExecutableInvocationContext.Builder builder) {
        // The helper may settle the context alone; a true result ends here, skipping every flag
        // set below, including the instanceof, new, unary and qualifier flags.
        if (handleParent(position, originalPosition, builder)) {
            return;
        }

        PsiElement grandParent = position.getParent() != null ? position.getParent().getParent() : null;

        if (checkReferenceList(position, builder, grandParent)) {
            return;
        }

        // An expression code fragment is treated as the right side of an assignment.
        if (position.getContainingFile().getNode().getElementType() == JavaElementType.EXPRESSION_TEXT) {
            builder.withContext(new ContextType[]{ContextType.IS_AS_RIGHT_SIDE_OF_ASSIGN});
        }

        PsiTypeElement typeElement = PsiTreeUtil.getNonStrictParentOfType(position, PsiTypeElement.class);

        boolean inTypeElement = handleTypeElement(position, builder, typeElement);

        PsiElement closestParent = StructureUtil.getClosestStructuralParent(position);

        // A catch clause parameter is also a parameter, so the catch check runs here as well. The
        // variable-name flag is off when the position is in the type part.
        if (closestParent instanceof PsiParameterList || closestParent instanceof PsiParameter) {
            builder.withContext(new ContextType[]{ContextType.IS_IN_PARAMETERS})
                    .setInVarName(!inTypeElement)
                    .setNewMemberType(NewMemberType.FIELD);

            checkInCatch(position, builder);
        } else if (closestParent instanceof PsiVariable) {
            handlePsiVariable(position, originalPosition, builder, inTypeElement, (PsiVariable) closestParent);
        } else if (closestParent instanceof PsiExpressionList) {
            builder.withContext(new ContextType[]{ContextType.IS_IN_NESTED_CALL});
        } else if (closestParent instanceof PsiTryStatement) {
            checkInCatch(position, builder);
        } else if (closestParent instanceof PsiStatement
                && PsiTreeUtil.findChildOfType(closestParent, PsiAssignmentExpression.class) != null) {
            // variable assignment
            builder.withHasInitializer(true);
        }
        handleStatement(position, builder);

        handleParent(position, builder, grandParent);
    }

    private static boolean handleParent(@Nonnull PsiElement position,
            @Nullable PsiElement originalPosition, @Nonnull ExecutableInvocationContext.Builder builder) {
        return InvocationContextUtilHelper.handleParent(position, originalPosition, builder);
    }

    private static void handleParent(@Nonnull PsiElement position,
            @Nonnull ExecutableInvocationContext.Builder builder, PsiElement grandParent) {
        PsiInstanceOfExpression inst = PsiTreeUtil.getParentOfType(position, PsiInstanceOfExpression.class);

        // Records the operand type of the nearest enclosing instanceof. For obj instanceof with
        // obj declared Object, it records java.lang.Object.
        if (inst != null && inst.getOperand().getType() != null) {
            PsiType type = inst.getOperand().getType();
            builder.setInInstanceOf(type.getCanonicalText());
        }

        // The new and unary flags are written only when the parent is a code reference; otherwise
        // they keep whatever earlier steps set.
        if (position.getParent() instanceof PsiJavaCodeReferenceElement) {
            builder.withDirectNew(grandParent instanceof PsiNewExpression);
            builder.withUnaryOp(grandParent instanceof PsiUnaryExpression);
        }

        builder.withAfterQualifier(isAfterQualifier(position));
    }

    private static void handleStatement(@Nonnull PsiElement position,
            @Nonnull ExecutableInvocationContext.Builder builder) {
        InvocationContextUtilHelper.handleStatement(position, builder);
    }

    private static void handlePsiVariable(@Nonnull PsiElement position,
            @Nullable PsiElement originalPosition, ExecutableInvocationContext.Builder builder,
            boolean inTypeElement, PsiVariable psiVariable) {
        InvocationContextUtilHelper.handlePsiVariable(position, originalPosition, builder, inTypeElement,
                psiVariable);
    }

    private static boolean handleTypeElement(@Nonnull PsiElement position,
            @Nonnull ExecutableInvocationContext.Builder builder,
            PsiTypeElement typeElement) {
        return InvocationContextUtilHelper.handleTypeElement(position, builder, typeElement);
    }

    private static boolean checkReferenceList(@Nonnull PsiElement position,
            ExecutableInvocationContext.Builder builder, PsiElement grandParent) {
        return InvocationContextUtilHelper.handleBuilderContext(position, builder, grandParent);
    }

    private static void checkInCatch(PsiElement position, ExecutableInvocationContext.Builder builder) {
        InvocationContextUtilHelper.checkInCatch(position, builder);
    }

    @Nullable
    private static PsiElement getExpressionResultElement(PsiElement position, int offset) {
        return InvocationContextUtilHelper.getExpressionResultElement(position, offset);
    }

}
