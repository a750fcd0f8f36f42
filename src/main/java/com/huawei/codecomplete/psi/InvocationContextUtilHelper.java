/*
 * Fills an ExecutableInvocationContext Builder from the PSI element at a completion position. Each
 * static method looks at one aspect of that element: its parents, the enclosing statement, a type
 * element, a variable declaration, a reference list or a catch section. Each sets flags, context
 * types, a result name and type, or a new member type on the builder that the caller passes in.
 * handleTypeElement's boolean result is the inTypeElement argument handlePsiVariable expects, and
 * oldConfigureFromExpression relies on getExpressionResultElement walking up from the position.
 */
package com.huawei.codecomplete.psi;

import com.huawei.code.complete.context.ContextType;
import com.huawei.code.complete.context.ExecutableInvocationContext.Builder;
import com.huawei.code.complete.context.NewMemberType;
import com.intellij.codeInsight.ExpectedTypeInfo;
import com.intellij.codeInsight.ExpectedTypesProvider;
import com.intellij.lang.jvm.JvmModifier;
import com.intellij.psi.PsiAssignmentExpression;
import com.intellij.psi.PsiCatchSection;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionList;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiForStatement;
import com.intellij.psi.PsiForeachStatement;
import com.intellij.psi.PsiIfStatement;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiJavaToken;
import com.intellij.psi.PsiLoopStatement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiNewExpression;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.PsiReferenceList;
import com.intellij.psi.PsiReferenceParameterList;
import com.intellij.psi.PsiReturnStatement;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.PsiThrowStatement;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.impl.source.tree.JavaElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class InvocationContextUtilHelper {

    /**
     * Asks ExpectedTypesProvider which types fit at the argument's place and returns their
     * canonical texts as a set, so equal types collapse into one entry; anything other than an
     * expression gives an empty set.
     */
    @Nonnull
    static Set<String> tryResolveParamType(PsiElement argument) {
        if (argument instanceof PsiExpression) {
            ExpectedTypeInfo[] expectedTypes = ExpectedTypesProvider.getExpectedTypes((PsiExpression)argument, true, false, false);
            return Arrays.stream(expectedTypes).filter(Objects::nonNull)
                    .map(info -> info.getType().getCanonicalText()).collect(Collectors.toSet());
        }
        return Collections.emptySet();
    }

    /**
     * Finds the element whose value the completion produces, then takes the first matching branch
     * below to set the result type, so branch order decides the type. Example: for `x = a|` with
     * the caret in the right part, the element is the reference `x`, whose type comes from getType
     * and whose name comes from its text.
     */
    static void oldConfigureFromExpression(@Nonnull PsiElement position, int offset, Builder builder, PsiType returnType) {
        PsiElement expressionResultElement = getExpressionResultElement(position, offset);
        if (expressionResultElement != null) {
            if (expressionResultElement instanceof PsiNamedElement) {
                builder.withResultName(((PsiNamedElement) expressionResultElement).getName());
            }
            if (expressionResultElement instanceof PsiVariable) {
                builder.withResultType(((PsiVariable) expressionResultElement).getType().getCanonicalText());
            } else if (expressionResultElement instanceof PsiMethod && ((PsiMethod) expressionResultElement).getReturnType() != null) {
                String canonicalReturnType = Optional.ofNullable(((PsiMethod) expressionResultElement).getReturnType()).map(PsiType::getCanonicalText).orElse(null);
                builder.withResultType(canonicalReturnType);
            } else if (expressionResultElement instanceof PsiIfStatement) {
                builder.withResultType(boolean.class.getName());
            } else if (expressionResultElement instanceof PsiThrowStatement) {
                builder.withResultType(Throwable.class.getName());
            } else if (expressionResultElement instanceof PsiReturnStatement && returnType != null) {
                builder.withResultType(returnType.getCanonicalText());
            } else if (expressionResultElement instanceof PsiNewExpression) {
                PsiJavaCodeReferenceElement classReference = ((PsiNewExpression) expressionResultElement).getClassReference();
                if (classReference != null) {
                    builder.withResultType(classReference.getQualifiedName());
                }
            } else if (expressionResultElement instanceof PsiExpression && ((PsiExpression) expressionResultElement).getType() != null) {
                String canonicalReturnType = Optional.ofNullable(((PsiExpression) expressionResultElement).getType()).map(PsiType::getCanonicalText).orElse(null);
                builder.withResultType(canonicalReturnType);
            } else if (expressionResultElement.getParent() instanceof PsiExpressionList) {
                PsiExpressionList expressionList = (PsiExpressionList) expressionResultElement.getParent();
                int index = ArrayUtil.indexOf(expressionList.getExpressions(), expressionResultElement);
                if (index >= 0) {
                    PsiType expressionType = expressionList.getExpressionTypes()[index];
                    if (expressionType != null) {
                        builder.withResultType(expressionType.getCanonicalText());
                    }
                }
            } else if (StructureUtil.getCondition(expressionResultElement) != null) {
                PsiExpression condition = StructureUtil.getCondition(expressionResultElement);
                // Boolean is set only when the element lies inside the structure's condition, not
                // merely next to it.
                if (PsiTreeUtil.isAncestor(condition, expressionResultElement, false)) {
                    builder.withResultType("boolean");
                }
            }
            // Runs after the branches and replaces any name set earlier with the full reference
            // text, qualifier included, e.g. "this.count".
            if (expressionResultElement instanceof PsiReferenceExpression) {
                builder.withResultName(expressionResultElement.getText());
            }
        }
    }

    /**
     * Returns true when the position is the name identifier of a class or of a named member;
     * otherwise it may still set class-name or for-each flags and returns false.
     */
    static boolean handleParent(@Nonnull PsiElement position, @Nullable PsiElement originalPosition, @Nonnull Builder builder) {
        if (position.getParent() instanceof PsiClass && ((PsiClass) position.getParent()).getNameIdentifier() == position) {
            builder.setInClassDeclarationName(true);
            if (((PsiClass) position.getParent()).isInterface()) {
                builder.withInInterface(true);
            }
            return true;
        } else if (position.getParent() instanceof PsiErrorElement && position.getParent().getParent() instanceof PsiClass) {
            builder.setInClassDeclarationName(true);
        }
        if (position.getParent() instanceof PsiMember && position.getParent() instanceof PsiNameIdentifierOwner
                && ((PsiNameIdentifierOwner) position.getParent()).getNameIdentifier() == position) {
            // Member names are variable names; constant means a static final field, and the member
            // kind is guessed from neighbours by calcNewMemberType.
            builder.setInVarName(true).setNewMemberType(calcNewMemberType(position, originalPosition))
                    .withInConstant(checkIsConstant(position.getParent()));
            if (position.getParent().getParent() instanceof PsiClass && ((PsiClass)position.getParent().getParent()).isInterface()) {
                builder.withInInterface(true);
            }
            return true;
        }
        // Either the position's or the original position's grandparent being a for-each statement
        // sets the flag.
        if (position.getParent() != null && position.getParent().getParent() instanceof PsiForeachStatement ||
                originalPosition != null && originalPosition.getParent() != null && originalPosition.getParent().getParent() instanceof PsiForeachStatement) {
            builder.withInForEach(true);
        }
        return false;
    }

    /**
     * Only the nearest enclosing statement is checked, so a return inside an if body gets
     * IS_IN_RETURN, not the boolean-condition context.
     */
    static void handleStatement(@Nonnull PsiElement position, @Nonnull Builder builder) {
        PsiStatement statement = PsiTreeUtil.getParentOfType(position, PsiStatement.class);
        if (statement instanceof PsiIfStatement) {
            builder.withContext(ContextType.IS_IN_BOOLEAN_CONDITION);
        }
        if (statement instanceof PsiThrowStatement) {
            builder.withContext(ContextType.IS_IN_THROW);
        }
        if (statement instanceof PsiReturnStatement) {
            builder.withContext(ContextType.IS_IN_RETURN);
        }
        PsiExpression newExp = PsiTreeUtil.getParentOfType(position, PsiNewExpression.class);
        if (newExp != null && statement != null) {
            PsiReferenceParameterList referenceList = PsiTreeUtil.getParentOfType(position, PsiReferenceParameterList.class);
            // Skips the new-expression context inside generic type arguments such as `new
            // ArrayList<|>`. It is also skipped when the statement lies inside the new expression,
            // as in an anonymous class body.
            if (referenceList == null && !PsiTreeUtil.isAncestor(newExp, statement, true)) {
                builder.withContext(ContextType.IS_IN_NEW);
            }
        }
    }

    static void handlePsiVariable(@Nonnull PsiElement position, @Nullable PsiElement originalPosition, @Nonnull Builder builder,
            boolean inTypeElement, PsiVariable psiVariable) {
        // Outside the initializer the caret is on the declaration itself. It counts as the
        // variable name unless the caller reports it inside the type element; inside the
        // initializer no name flags are set.
        if (!psiVariable.hasInitializer() || !PsiTreeUtil.isAncestor(psiVariable.getInitializer(), position, true)) {
            builder.setInVarName(!inTypeElement);
            if (!inTypeElement) {
                builder.setNewMemberType(calcNewMemberType(position, originalPosition));
            }
        }
        builder.withInConstant(checkIsConstant(psiVariable));
        if (originalPosition != null) {
            PsiElement originalStructuralParent = StructureUtil.getClosestStructuralParent(originalPosition);
            // Initializer presence is also read from the original position's structural parent,
            // since either tree may carry it.
            if (psiVariable.hasInitializer() || originalStructuralParent instanceof PsiVariable && ((PsiVariable) originalStructuralParent).hasInitializer()) {
                builder.withHasInitializer(true);
            }
        }
        if (psiVariable.getParent() instanceof PsiParameterList) {
            builder.withContext(ContextType.IS_IN_PARAMETERS);
        }
        PsiLoopStatement forParent = PsiTreeUtil.getParentOfType(psiVariable, PsiForStatement.class, PsiForeachStatement.class);
        if (forParent instanceof PsiForStatement) {
            PsiJavaToken rParenth = ((PsiForStatement)forParent).getRParenth();
            PsiElement nextSibling = forParent.getNextSibling();
            // A for statement with no closing parenthesis followed by ":" is a header typed like a
            // for-each but parsed as a plain for, so its variable is treated as a parameter.
            if (rParenth == null && nextSibling != null && ":".equals(nextSibling.getText())) {
                builder.withContext(ContextType.IS_IN_PARAMETERS);
            }
        }
        if (forParent instanceof PsiForeachStatement) {
            PsiJavaToken rParenth = ((PsiForeachStatement)forParent).getRParenth();
            // The position is in the for-each header only while it sits before the closing
            // parenthesis.
            if (rParenth != null && rParenth.getTextOffset() > position.getTextOffset() ) {
                builder.withContext(ContextType.IS_IN_PARAMETERS);
            }
        }
    }

    /**
     * True only for fields that are both static and final; locals, parameters and other elements
     * are never constants.
     */
    private static boolean checkIsConstant(PsiElement psiElement) {
        if (psiElement instanceof PsiField) {
            return ((PsiField)psiElement).hasModifier(JvmModifier.FINAL) && ((PsiField)psiElement).hasModifier(JvmModifier.STATIC);
        }
        return false;
    }

    /**
     * Climbs to the outermost type element so wildcard bounds are seen whole. Example: in "List<?
     * extends Nu", '?' is at index 5 and "extends " at 7, so the extend context is set; "Foo
     * extends" has no '?' and is skipped.
     */
    static boolean handleTypeElement(@Nonnull PsiElement position, @Nonnull Builder builder, PsiTypeElement typeElement) {
        boolean inTypeElement = false;
        if (typeElement != null) {
            inTypeElement = true;
            while (typeElement.getParent() instanceof PsiTypeElement) {
                typeElement = (PsiTypeElement) typeElement.getParent();
            }
            String text = typeElement.getText();
            int extIdx = text.lastIndexOf("extends ");
            int ltIdx = text.indexOf('?');
            if (ltIdx >= 0 && extIdx > ltIdx) {
                builder.withContext(ContextType.IS_IN_EXTEND);
            }
        }
        // When the containing file is an expression text fragment, the right-side-of-assign
        // context is set whether or not a type element was found.
        if (position.getContainingFile().getNode().getElementType() == JavaElementType.EXPRESSION_TEXT) {
            builder.withContext(ContextType.IS_AS_RIGHT_SIDE_OF_ASSIGN);
        }
        return inTypeElement;
    }

    /**
     * Returns true whenever the grandparent is a reference list. Throws, extends and implements
     * lists add their context; any other role adds none but still returns true.
     */
    static boolean handleBuilderContext(@Nonnull PsiElement position, @Nonnull Builder builder, PsiElement grandParent) {
        if (position.getParent() != null && grandParent instanceof PsiReferenceList) {
            PsiReferenceList.Role role = ((PsiReferenceList) grandParent).getRole();
            switch (role) {
                case THROWS_LIST:
                    builder.withContext(ContextType.IS_IN_THROWS);
                    break;
                case EXTENDS_LIST:
                    builder.withContext(ContextType.IS_IN_EXTEND);
                    break;
                case IMPLEMENTS_LIST:
                    builder.withContext(ContextType.IS_IN_IMPLEMENTS);
                    break;
                default:
                    return true;
            }
            return true;
        }
        return false;
    }

    /**
     * The first matching rule decides. An original position under a method gives METHOD. A
     * non-member variable such as a local gives FIELD. A field with an initializer, transient or
     * volatile gives FIELD. A void-typed field, e.g. `void foo|`, gives METHOD, as does a field
     * whose previous member is a method. A field whose next member is a field gives FIELD.
     * Everything else is UNKNOWN.
     */
    private static NewMemberType calcNewMemberType(PsiElement position, PsiElement originalPosition) {
        if (originalPosition != null && originalPosition.getParent() instanceof PsiMethod) {
            return NewMemberType.METHOD;
        }

        if (!(position.getParent() instanceof PsiMember)) {
            return position.getParent() instanceof PsiVariable ? NewMemberType.FIELD : NewMemberType.UNKNOWN;
        }

        PsiMember member = (PsiMember) position.getParent();
        if (member instanceof PsiField) {
            PsiField field = ((PsiField) position.getParent());
            if (field.hasInitializer() || field.hasModifier(JvmModifier.TRANSIENT) || field.hasModifier(JvmModifier.VOLATILE)) {
                return NewMemberType.FIELD;
            } else if (field.getType().equals(PsiType.VOID)) {
                return NewMemberType.METHOD;
            } else if (PsiTreeUtil.getPrevSiblingOfType(member, PsiMember.class) instanceof PsiMethod) {
                return NewMemberType.METHOD;
            } else if (PsiTreeUtil.getNextSiblingOfType(member, PsiMember.class) instanceof PsiField) {
                return NewMemberType.FIELD;
            }
        }

        return NewMemberType.UNKNOWN;
    }

    static void checkInCatch(PsiElement position, Builder builder) {
        PsiCatchSection catchSection = PsiTreeUtil.getParentOfType(position, PsiCatchSection.class);
        // True only inside a catch section's parameter part: inside the section, outside its
        // block, and ending at or before the closing parenthesis. A position with no enclosing
        // catch section fails the first test.
        if (PsiTreeUtil.isAncestor(catchSection, position, false)
                && !PsiTreeUtil.isAncestor(catchSection.getCatchBlock(), position, false)
                && catchSection.getRParenth() != null
                && catchSection.getRParenth().getTextOffset() >= position.getTextRange().getEndOffset()) {
            builder.withInCatch(true);
        }
    }

    /**
     * Walks up from the position until a code block, class or file, returning null if one is
     * reached. At each level it tries, in order: assignment with the caret on the right, call
     * argument, if condition, other structural condition, then variable, new expression or
     * statement starting before the offset.
     */
    @Nullable
    static PsiElement getExpressionResultElement(PsiElement position, int offset) {
        PsiElement current = position;
        while (!(current instanceof PsiCodeBlock) && !(current instanceof PsiClass) && !(current instanceof PsiFile)) {
            if (current instanceof PsiAssignmentExpression && inRightPart(offset, (PsiAssignmentExpression) current)) {
                return ((PsiAssignmentExpression) current).getLExpression();
            } else if (current.getParent() instanceof PsiExpressionList) {
                return current;
            } else if (current.getParent() instanceof PsiIfStatement && current == ((PsiIfStatement) current.getParent()).getCondition()) {
                return current;
            }
            // Conditions of other structures are found through StructureUtil from the parent, so a
            // node inside a loop condition is returned.
            PsiExpression condition = StructureUtil.getCondition(current.getParent());
            if (PsiTreeUtil.isAncestor(condition, current, false)) {
                return current;
            }
            if ((current instanceof PsiVariable || current instanceof PsiNewExpression || current instanceof PsiStatement) && current.getTextOffset() < offset) {
                return current;
            }
            current = current.getParent();
        }
        return null;
    }

    /**
     * True when the offset falls strictly inside the right expression's text, or when the
     * assignment's first '=' lies before the offset. Example: `x = 5` at offset 100 with the caret
     * at 104: localOffset is 0, not inside; '=' is at index 2 and 104 - 100 = 4 > 2, so true.
     */
    private static boolean inRightPart(int offset, PsiAssignmentExpression current) {
        int localOffset;
        PsiExpression rExpression = current.getRExpression();
        if (rExpression != null) {
            localOffset = offset - rExpression.getTextOffset();
            if (localOffset > 0 && localOffset < rExpression.getTextLength()) {
                return true;
            }
        }
        int assignIdx = current.getText().indexOf('=');
        return assignIdx > 0 && assignIdx < offset - current.getTextOffset();
    }
}
