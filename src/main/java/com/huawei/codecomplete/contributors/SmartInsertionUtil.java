/*
 * Static helpers used around inserting a smart suggestion. They decide whether statements may be
 * extracted before the current one, reformat an inserted range, and compute the final caret
 * offset. They also handle declared checked exceptions, either by extending the throws list or by
 * wrapping statements in try/catch, as the settings select. Other helpers implement abstract
 * methods of inserted anonymous classes (turning them into lambdas where possible), append a
 * missing semicolon, and build the text of a multi-statement suggestion's leading statements. The
 * helpers keep no state; callers pass the insertion context, PSI position and offsets.
 */
package com.huawei.codecomplete.contributors;

import com.huawei.code.complete.suggestions.IMultiStatementSuggestion;
import com.huawei.code.complete.suggestions.ISuggestion;
import com.huawei.code.complete.suggestions.NewSuggestion;
import com.huawei.codecomplete.contributors.settings.SmartAssistSettings;
import com.huawei.codecomplete.manipulation.TryCatchSurroundService;
import com.huawei.codecomplete.psi.MethodUtil;
import com.huawei.codecomplete.psi.StructureUtil;
import com.intellij.codeInsight.ExceptionUtil;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.generation.OverrideImplementExploreUtil;
import com.intellij.codeInsight.generation.OverrideImplementUtil;
import com.intellij.codeInsight.generation.PsiMethodMember;
import com.intellij.codeInspection.AnonymousCanBeLambdaInspection;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.LambdaUtil;
import com.intellij.psi.PsiAnonymousClass;
import com.intellij.psi.PsiBlockStatement;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiDeclarationStatement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionStatement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiNewExpression;
import com.intellij.psi.PsiReferenceList;
import com.intellij.psi.PsiResourceList;
import com.intellij.psi.PsiReturnStatement;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.PsiThrowStatement;
import com.intellij.psi.PsiTryStatement;
import com.intellij.psi.PsiType;
import com.intellij.psi.SmartTypePointerManager;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.infos.CandidateInfo;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.util.RefactoringUtil;
import com.intellij.util.DocumentUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;

class SmartInsertionUtil {
    /**
     * Used by getNewCaretPos to tell whether a suggestion ends with an empty argument list.
     */
    static final String PARENTHESES = "()";

    /**
     * True only when the statement sits directly in a code block, so new statements can be placed
     * before it. False for a null statement and for a position inside a try's resource list.
     */
    static boolean canExtractHere(PsiElement position, PsiStatement directParentStatement) {
        if (directParentStatement instanceof PsiTryStatement
                && PsiTreeUtil.isAncestor(((PsiTryStatement) directParentStatement).getResourceList(), position, false)) {
            // do not extract anything from resource section of try block
            return false;
        }
        // Example: in "if (c) foo();" the statement foo(); has the if statement as parent, not a
        // block, so the result is false.
        return directParentStatement != null && directParentStatement.getParent() instanceof PsiCodeBlock;
    }

    /**
     * Reformats only the given range, inside the closest usable container. That is the parent of
     * the statement when one is given, otherwise the enclosing member or lambda, otherwise the
     * enclosing member. Does nothing if none is found.
     */
    static void reformatInserted(Project project, PsiElement position, PsiStatement directParentStatement,
                                 int reformattingStart, int reformattingEnd) {
        PsiElement toReformat = null;
        if (directParentStatement != null) {
            toReformat = directParentStatement.getParent();
        } else if (position != null) {
            toReformat = MethodUtil.getParentMemberOrLambda(position);
            if (toReformat == null) {
                toReformat = PsiTreeUtil.getParentOfType(position, PsiMember.class, false);
            }
        }
        if (toReformat != null) {
            CodeStyleManager.getInstance(project).reformatRange(toReformat, reformattingStart, reformattingEnd);
        }
    }

    /**
     * Precedence: an incomplete element wins, then an empty string literal in the added text, then
     * the new-variable marker, then the default of newCaretPos plus cursorShift.
     */
    static int getNewCaretPos(int startOffset, RangeMarker newVarPos, int newCaretPos, int cursorShift, String addedTxt,
                              SuggestionElement incomplete) {
        int emptyStrIdx = addedTxt.indexOf("\"\"");
        if (incomplete != null) {
            PsiElement element = incomplete.element;
            String text = element.getText();
            // The suggestion expected "()" but the element's text lacks it, so the caret goes
            // right after the element.
            if (incomplete.suggestion.suggestionString().endsWith(PARENTHESES) && !text.endsWith(PARENTHESES)) {
                return element.getTextOffset() + element.getTextLength();
            }
            int textOffset = element.getTextOffset();
            // Example: element text "foo(a, )" at offset 100 gives idx 7, so the caret lands at
            // 107, just before ')'. If idx is not above 0, the default position is used.
            int idx = text.lastIndexOf(")");
            if (idx > 0) {
                return textOffset + idx;
            }
        } else {
            // Example: added text "print(\"\")" at startOffset 50 has the empty literal at index
            // 6, so the caret lands at 57, between the two quotes.
            if (emptyStrIdx > -1) {
                return startOffset + emptyStrIdx + 1;
            } else if (newVarPos != null) {
                return newVarPos.getStartOffset();
            }
        }

        return newCaretPos + cursorShift;
    }

    /**
     * Acts only when the position exists, is outside a try resource list, and the suggestion
     * declares at least one exception.
     */
    static void handleExceptions(@NotNull InsertionContext context, ISuggestion toApply, PsiElement position, List<PsiStatement> addedStatements) {
        if (isGoodPosition(position) && toApply.exceptions().size() > 0) {
            SmartAssistSettings.ExceptionHandlingMode exceptionHandlingMode = SmartAssistSettings.getInstance().getExceptionHandlingMode();
            PsiElement psiElement = MethodUtil.getParentMemberOrLambda(position);
            if (!(psiElement instanceof PsiMethod) && exceptionHandlingMode == SmartAssistSettings.ExceptionHandlingMode.ADD_THROWS) {
                exceptionHandlingMode = SmartAssistSettings.ExceptionHandlingMode.SURROUND_AND_PRINT; // outside a method there is no throws list to add to
            }
            // ADD_THROWS only reaches here when the enclosing member or lambda is a method.
            if (exceptionHandlingMode == SmartAssistSettings.ExceptionHandlingMode.ADD_THROWS) {
                addExceptions(position, toApply);
            } else if (exceptionHandlingMode == SmartAssistSettings.ExceptionHandlingMode.SURROUND_AND_PRINT
                    || exceptionHandlingMode == SmartAssistSettings.ExceptionHandlingMode.SURROUND_AND_THROW) {
                // Mutates the caller's list. When nothing was added, the statement containing the
                // position is wrapped instead, so the try block has something to surround.
                if (addedStatements.isEmpty()) {
                    PsiElement parentStatement = RefactoringUtil.getParentStatement(position, false);
                    if (parentStatement instanceof PsiStatement) {
                        addedStatements.add((PsiStatement) parentStatement);
                    }
                }
                TryCatchSurroundService.surroundWithTryCatch(position, addedStatements, context, toApply, exceptionHandlingMode);
            }
        }
    }

    /**
     * Rejects positions inside a try-with-resources resource list, in line with canExtractHere.
     */
    private static boolean isGoodPosition(PsiElement position) {
        if (position == null) {
            return false;
        }
        return PsiTreeUtil.getParentOfType(position, PsiResourceList.class) == null;
    }

    /**
     * Works only on elements whose suggestion is a NewSuggestion for an anonymous subclass and
     * whose element is a new expression with an anonymous class body.
     */
    static void checkImplementAbstracts(@NotNull InsertionContext context, List<SuggestionElement> elementsForSuggestion) {
        // check implementation for NewSuggestion types
        List<SuggestionElement> newCalls = elementsForSuggestion.stream()
                .filter(currentSuggestion -> currentSuggestion.suggestion instanceof NewSuggestion &&
                        ((NewSuggestion) currentSuggestion.suggestion).isAnonymousSubClass())
                .collect(Collectors.toList());

        for (SuggestionElement current : newCalls) {
            if (current.element instanceof PsiNewExpression) {
                PsiAnonymousClass psiClass = ((PsiNewExpression) current.element).getAnonymousClass();
                if (psiClass != null) {
                    Collection<CandidateInfo> candidates = OverrideImplementExploreUtil.getMapToOverrideImplement(psiClass, true, true).values();
                    PsiMethodMember[] psiMethodMembers = ContainerUtil.map2Array(candidates,
                            PsiMethodMember.class,
                            candidateInfo -> new PsiMethodMember(candidateInfo));
                    // Methods with an explicit default modifier already have a body, so only the
                    // others are generated.
                    List<PsiMethodMember> toImplement = Arrays.stream(psiMethodMembers)
                            .filter(psiMethodMember -> !((PsiMethod) psiMethodMember.getElement()).getModifierList().hasExplicitModifier("default"))
                            .collect(Collectors.toList());
                    OverrideImplementUtil.overrideOrImplementMethodsInRightPlace(context.getEditor(), psiClass, toImplement, false, true);

                    // Passing false lets the new expression itself be returned when it is the
                    // nearest expression.
                    PsiExpression expression = PsiTreeUtil.getParentOfType(current.element, PsiExpression.class, false);
                    if (expression != null && expression.getType() != null) {
                        PsiType psiType = expression.getType();
                        // Converts to a lambda only when the expression's type is inferred and the
                        // anonymous class qualifies. replace returns the element actually placed
                        // in the tree, which is the one the caret is moved to.
                        if (!LambdaUtil.notInferredType(psiType) && AnonymousCanBeLambdaInspection.canBeConvertedToLambda(psiClass, false, Collections.emptySet())) {
                            PsiExpression newExpression = AnonymousCanBeLambdaInspection.replaceAnonymousWithLambda(expression, psiType);
                            PsiElement insertedExpression = expression.replace(newExpression);
                            EditorUtil.positionCaret(context.getEditor(), insertedExpression);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when it inserted ';' at offset. The tail is the trimmed text from offset
     * to the end of the line. With forceComplete, ';' is added unless the tail already begins with
     * one.
     */
    static boolean checkInsertSemicolon(@Nonnull InsertionContext context, int offset, PsiElement position, boolean forceComplete) {
        // when completing statements we should add ; automatically

        int lineEndOffset = DocumentUtil.getLineEndOffset(offset, context.getDocument());
        String tail = context.getDocument().getText(new TextRange(offset, lineEndOffset)).trim();

        if (forceComplete && !tail.startsWith(";")) {
            context.getDocument().insertString(offset, ";");
            return true;
        }

        PsiStatement directParentStatement = StructureUtil.getDirectParentStatement(position);

        // Covers statement kinds a completion can end, plus a class-level position with no
        // enclosing statement. Because && binds tighter than ||, the last condition requires both
        // a null statement and a class parent.
        if (directParentStatement instanceof PsiExpressionStatement
                || directParentStatement instanceof PsiBlockStatement
                || directParentStatement instanceof PsiReturnStatement
                || directParentStatement instanceof PsiThrowStatement
                || directParentStatement instanceof PsiDeclarationStatement
                || directParentStatement == null && position.getParent() instanceof PsiClass) {
            if (tail.isEmpty()) {
                context.getDocument().insertString(offset, ";"); // non-empty tails usually means that there already qualifiers or respective operators
                return true;
            }
            return false;
        }
        // For any other statement kind, a semicolon is added only inside a field declaration, and
        // only when the rest of the line is empty.
        PsiField psiField = PsiTreeUtil.getParentOfType(position, PsiField.class);
        if (psiField == null) {
            return false;
        }
        if (tail.isEmpty()) {
            context.getDocument().insertString(offset, ";"); // non-empty tails usually means that there already qualifiers or respective operators
            return true;
        }

        return false;
    }

    /**
     * Joins all statements except the last, each ending in ';' and a newline. Example: statements
     * "int a = 1" and "foo(a)" give "int a = 1;\n".
     */
    static String createExtractedExpressions(IMultiStatementSuggestion expandedSuggestion) {
        StringBuilder builder = new StringBuilder();

        List<ISuggestion> statements = expandedSuggestion.getStatements().subList(0, expandedSuggestion.getStatements().size() - 1);

        for (ISuggestion suggestion : statements) {
            builder.append(suggestion.suggestionString());
            // Avoids doubling ';' when a suggestion string already ends with one.
            if (!builder.toString().endsWith(";")) {
                builder.append(";");
            }
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * Adds to the enclosing method's throws list each declared exception that is checked, is not
     * covered by the types already listed, and is not handled at the position, for instance by a
     * surrounding catch. Does nothing outside a method.
     */
    private static void addExceptions(PsiElement position, ISuggestion appliedSuggestion) {
        PsiMethod parentMethod = PsiTreeUtil.getNonStrictParentOfType(position, PsiMethod.class);
        if (parentMethod == null) {
            return;
        }
        PsiReferenceList referenceList = parentMethod.getThrowsList();
        Project project = parentMethod.getProject();
        PsiElementFactory factory = JavaPsiFacade.getElementFactory(project);
        // The listed types are read once before the loop, so exceptions added during the loop are
        // not counted in the isHandledBy check.
        PsiClassType[] thrownTypes = referenceList.getReferencedTypes();
        for (String type : appliedSuggestion.exceptions()) {
            // Each exception name is resolved as a class type across the whole project scope.
            PsiClassType psiClassType = PsiType.getTypeByName(type, project, GlobalSearchScope.allScope(project));
            if (!(ExceptionUtil.isUncheckedException(psiClassType) || ExceptionUtil.isHandledBy(psiClassType, thrownTypes) || ExceptionUtil.isHandled(psiClassType, position))) {
                SmartTypePointerManager.getInstance(project).createSmartTypePointer(psiClassType);
                PsiJavaCodeReferenceElement referenceElement = factory.createReferenceElementByType(psiClassType);
                referenceList.add(referenceElement);
            }
        }
    }
}
