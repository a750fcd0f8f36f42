/*
 * Extracts part of a C or C++ function body into a new function and replaces it with a call.
 * invoke turns the caret or selection into either a run of sibling statements or one expression
 * stored on a CPPCodeBlock. chooseTargetAndExtract then collects equivalent occurrences of an
 * expression, extractBlock infers parameters and the return type, and showDialogAndExtract asks
 * for a name before applyExtraction rewrites the file. The CPPCodeBlock is the shared state that
 * every step reads and fills in, and several steps continue from chooser callbacks instead of
 * returning to their caller. Every failure goes through reportError, which shows a hint and throws
 * ExecutionException so that callers unwind without showing a second message.
 */
package com.huawei.ideacpp.refactoring.extract;

import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPAmbiguousBlockItem;
import com.huawei.ideacpp.psi.CPPAmbiguousIdentifier;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPDoWhileStatement;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPForRangeStatement;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIfStatement;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.CPPLabeledStatement;
import com.huawei.ideacpp.psi.CPPLinkageSpecification;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPReturnStatement;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPSwitchStatement;
import com.huawei.ideacpp.psi.CPPTryStatement;
import com.huawei.ideacpp.psi.CPPWhileStatement;
import com.huawei.ideacpp.psi.mixin.CPPAmbiguousIdentifierMixin;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.execution.ExecutionException;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.IntroduceTargetChooser;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.introduce.inplace.OccurrencesChooser;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Refactoring handler for the editor. Each step passes the same CPPCodeBlock forward, and
 * protected hooks let subclasses change the call text, the spacing and the identifier renaming.
 */
public class CPPIntroduceCodeBlockHandler implements RefactoringActionHandler {

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
        CPPCodeBlock codeBlock = new CPPCodeBlock(project, editor, file);
        SelectionModel model = editor.getSelectionModel();

        try {
            if (!model.hasSelection()) {
                // At the very end of the file there may be no element at the caret, which gives
                // null here.
                PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());

                if (element == null) {
                    reportError(codeBlock, "No elements to extract here");
                    return;
                }

                CPPFunctionDefinition definition = PsiTreeUtil.getParentOfType(element, CPPFunctionDefinition.class);
                if (definition == null) {
                    reportError(codeBlock, "Extracted statements must belong to a function or a method");
                    return;
                }

                codeBlock.function = definition;
                CPPCompoundStatement functionBlock = definition.getCompoundStatement();
                // A function definition that encloses the caret is expected to have a body,
                // because the collection below stops at that body.
                assert functionBlock != null;
                collectExpressionsFromNode(codeBlock, element, functionBlock);
            } else {
                int startOffset = editor.getSelectionModel().getSelectionStart();
                int endOffset = editor.getSelectionModel().getSelectionEnd();
                PsiElement leftElement = file.findElementAt(startOffset);
                // The selection end is exclusive, so the last selected character sits one before
                // it. A selection from 10 to 20 looks up the element at offset 19.
                PsiElement rightElement = file.findElementAt(endOffset - 1);
                if (leftElement == null || rightElement == null) {
                    reportError(codeBlock, "Cannot extract a code block using this selection");
                    return;
                }

                // Whitespace at either edge of the selection is replaced by a neighbouring
                // non-whitespace sibling, so the statement search below starts from real code.
                if (leftElement instanceof PsiWhiteSpace) {
                    leftElement = CPPPsiUtils.getNonWhitespaceSibling(leftElement, true);
                }
                if (rightElement instanceof PsiWhiteSpace) {
                    rightElement = CPPPsiUtils.getNonWhitespaceSibling(rightElement, false);
                }
                assert leftElement != null && rightElement != null;

                PsiElement commonParent = PsiTreeUtil.findCommonParent(leftElement, rightElement);
                // A common parent that is the whole file means the selection spans top-level
                // declarations, not code inside one body.
                if (commonParent instanceof CPPFile) {
                    reportError(codeBlock, "Cannot extract a code block using this selection");
                    return;
                }

                CPPFunctionDefinition functionDefinition =
                        PsiTreeUtil.getParentOfType(commonParent, CPPFunctionDefinition.class, false);

                if (functionDefinition == null) {
                    reportError(codeBlock, "Extracted statements must belong to a function or a method");
                    return;
                }

                codeBlock.function = functionDefinition;
                CPPCompoundStatement functionBlock = functionDefinition.getCompoundStatement();
                assert functionBlock != null;

                // element is the statement that holds the selection start. endStatement is the
                // ancestor of the selection end that sits beside it under an equivalent parent, so
                // both ends are at the same nesting level.
                PsiElement element = findEnclosingStatement(leftElement);
                PsiElement endStatement = findStatementBetween(element, rightElement);
                if (endStatement == null) {
                    reportError(codeBlock, "Cannot extract a code block using this selection");
                    return;
                }

                // When both ends fall in one statement, the selection is handled like a caret
                // position, starting from the common parent.
                if (Objects.equals(element, endStatement)) {
                    collectExpressionsFromNode(codeBlock, commonParent, functionBlock);
                    return;
                }

                // Walks the siblings from the first statement to the last, keeping the whitespace
                // and comments between them too. The end statement is matched by identity. If no
                // sibling matches, the walk runs to the last sibling before the end statement is
                // appended.
                while (element != null) {
                    if (element == endStatement) {
                        break;
                    }

                    codeBlock.statements.add(element);
                    element = element.getNextSibling();
                }

                // The loop stops before the end statement, so it is appended here as the last
                // entry of the run.
                codeBlock.statements.add(endStatement);
                chooseTargetAndExtract(codeBlock);
            }
        } catch (ExecutionException e) {
            // Do nothing. We already have reported our error earlier.
        }
    }

    /**
     * <p>Climbs from {@code other} (inclusive) through its enclosing statements until reaching one whose parent
     * is equivalent to the parent of {@code anchor}.</p>
     * @param anchor anchor element
     * @param other element to start climbing from
     * @return the found statement, or null if {@code anchor} is null or no such statement exists
     */
    @Nullable
    private static PsiElement findStatementBetween(PsiElement anchor, PsiElement other) {
        if (anchor == null) {
            return null;
        }

        PsiElement element = other;
        // Parents are compared with PsiEquivalenceUtil, so the comparison is structural rather
        // than by identity. When the element already shares a parent with the anchor, it is
        // returned without climbing.
        while (!PsiEquivalenceUtil.areElementsEquivalent(element.getParent(), anchor.getParent())) {
            // The climb is strict, so each pass moves to a strictly higher statement. A selection
            // ending on a token inside an expression statement stops at that statement once it
            // lies in the anchor's block.
            element = PsiTreeUtil.getParentOfType(element, new Class[] {
                    CPPLabeledStatement.class,
                    CPPCompoundStatement.class,
                    CPPExpressionStatement.class,
                    CPPIfStatement.class,
                    CPPSwitchStatement.class,
                    CPPWhileStatement.class,
                    CPPDoWhileStatement.class,
                    CPPForStatement.class,
                    CPPForRangeStatement.class,
                    CPPReturnStatement.class,
                    CPPTryStatement.class,
                    CPPSimpleDeclaration.class
            });
            // Running out of statement-like ancestors means the two ends of the selection have no
            // common statement level.
            if (element == null) {
                return null;
            }
        }

        return element;
    }

    @Nullable
    private static PsiElement findEnclosingStatement(PsiElement st) {
        // The search is non-strict, so st is returned when it is already one of these statement
        // kinds. The result is null when st lies in none of them.
        return PsiTreeUtil.getNonStrictParentOfType(st,
                CPPLabeledStatement.class,
                CPPCompoundStatement.class,
                CPPExpressionStatement.class,
                CPPIfStatement.class,
                CPPSwitchStatement.class,
                CPPWhileStatement.class,
                CPPDoWhileStatement.class,
                CPPForStatement.class,
                CPPForRangeStatement.class,
                CPPReturnStatement.class,
                CPPTryStatement.class,
                CPPSimpleDeclaration.class);
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiElement[] elements, DataContext dataContext) { }

    /**
     * Chooses what to extract around starter: either the top-level statement of the body or an
     * expression the user picks among its ancestors. Extraction then continues, either directly or
     * from the chooser callback.
     */
    private void collectExpressionsFromNode(CPPCodeBlock codeBlock, @NotNull PsiElement starter,
                                            CPPCompoundStatement functionBlock) throws ExecutionException {
        List<PsiElement> exprs = new ArrayList<>();

        // A non-whitespace element that sits directly in the function body is taken as a single
        // statement to extract, with no expression search.
        if (Objects.equals(starter.getParent(), functionBlock) && !(starter instanceof PsiWhiteSpace)) {
            codeBlock.statements = Collections.singletonList(starter);
            chooseTargetAndExtract(codeBlock);
            return;
        }

        // Climbs toward the body and keeps every expression and expression statement on the way,
        // innermost first. Bare identifiers are skipped, so an identifier alone is never offered.
        // The loop ends with starter on the top-level statement of the body.
        while (starter != null && starter.getParent() != functionBlock) {
            if ((starter instanceof CPPExpression || starter instanceof CPPExpressionStatement)
                    && !(starter instanceof CPPIdExpression)) {
                exprs.add(starter);
            }

            starter = starter.getParent();
        }

        // With no candidate, a top-level declaration with exactly two children, the second an
        // init-declarator list holding one declarator, gives up its initializer as the expression,
        // as in `int x = a + b;`.
        if (exprs.size() == 0) {
            CPPPsiElement initializer = null;
            if (starter instanceof CPPSimpleDeclaration && starter.getChildren().length == 2 &&
                    starter.getChildren()[1] instanceof CPPInitDeclaratorList) {
                CPPInitDeclaratorList decl = (CPPInitDeclaratorList) starter.getChildren()[1];
                List<CPPInitDeclarator> declaratorList = decl.getInitDeclaratorList();

                if (declaratorList.size() == 1) {
                    initializer = declaratorList.get(0).getInitializingExpression();
                }
            }

            // reportError always throws, so the assignment below only runs when an initializer was
            // found.
            if (initializer == null) {
                reportError(codeBlock, "Cannot collect expressions from this selection");
            }
            codeBlock.expression = initializer;
        } else if (exprs.size() == 1) {
            if (exprs.get(0) instanceof CPPExpressionStatement) {
                codeBlock.statements.add(exprs.get(0));
            } else {
                codeBlock.expression = (CPPPsiElement) exprs.get(0);
            }
        } else {
            // With two or more candidates a popup lists them innermost first, labelled by their
            // text. The pick is applied in the callback, which continues the extraction itself.
            IntroduceTargetChooser.showChooser(codeBlock.editor, exprs, new Pass<PsiElement>() {
                @Override
                public void pass(PsiElement psiElement) {
                    if (psiElement instanceof CPPExpressionStatement) {
                        codeBlock.statements.add(psiElement);
                    } else {
                        codeBlock.expression = (CPPPsiElement) psiElement;
                    }

                    try {
                        chooseTargetAndExtract(codeBlock);
                    } catch (ExecutionException e) {
                        // The error has already been reported.
                    }
                }
            }, element -> element.getText());
            // The chooser callback runs the next step, so returning here keeps
            // chooseTargetAndExtract from running twice.
            return;
        }

        chooseTargetAndExtract(codeBlock);
    }

    /**
     * An expression goes through occurrence collection first, while a statement run goes straight
     * to extraction.
     */
    public final void chooseTargetAndExtract(CPPCodeBlock codeBlock) throws ExecutionException {
        if (codeBlock.expression != null) {
            collectEquivalentExpressions(codeBlock);
        } else {
            extractBlock(codeBlock);
        }
    }

    private void collectEquivalentExpressions(CPPCodeBlock codeBlock) throws ExecutionException {
        CPPPsiElement expr = codeBlock.expression;
        // Gathers every element in the enclosing function that is structurally equivalent to the
        // expression, which is expected to include the expression itself.
        codeBlock.occurrences.addAll(
                CPPPsiUtils.collectElementsInScope(codeBlock.function,
                        psiElement -> PsiEquivalenceUtil.areElementsEquivalent(psiElement, expr)));

        // When the count is anything but one, the user decides whether to replace only the
        // selected expression or every occurrence. Otherwise extraction runs without asking.
        if (codeBlock.occurrences.size() != 1) {
            showOccurrencesChooser(codeBlock);
            return;
        }
        extractBlock(codeBlock);
    }

    private void showOccurrencesChooser(CPPCodeBlock codeBlock) {
        OccurrencesChooser.<PsiElement>simpleChooser(codeBlock.editor)
                .showChooser(codeBlock.expression, codeBlock.occurrences,
                        new Pass<OccurrencesChooser.ReplaceChoice>() {
                            @Override
                            public void pass(OccurrencesChooser.ReplaceChoice choice) {
                                // replaceAll is set only for the ALL choice, and applyExtraction
                                // reads it when deciding which occurrences to rewrite.
                                codeBlock.replaceAll = choice == OccurrencesChooser.ReplaceChoice.ALL;
                                try {
                                    extractBlock(codeBlock);
                                } catch (ExecutionException e) {
                                    // The error has already been reported.
                                }
                            }
                        });
    }

    /**
     * The dialog is built from the code block, so parameters and the return type are inferred
     * before it is shown.
     */
    protected final void extractBlock(CPPCodeBlock codeBlock) throws ExecutionException {
        inferParameters(codeBlock);
        showDialogAndExtract(codeBlock);
    }

    protected void showDialogAndExtract(CPPCodeBlock codeBlock) throws ExecutionException {
        // The transaction body cannot throw a checked exception, so a failure inside it is stored
        // here and rethrown after the wait.
        AtomicReference<ExecutionException> ex = new AtomicReference<>();
        TransactionGuard.getInstance().submitTransactionAndWait(() -> {
            CPPExtractBlockDialog dialog = new CPPExtractBlockDialog(codeBlock.project, codeBlock) {
                @Override
                protected void doAction() {
                    // Only OK fills in the name and return type.
                    codeBlock.functionName = getName();
                    codeBlock.returnType = getReturnType();
                    closeOKAction();
                }
            };
            dialog.show();
            // The name is filled in only by the OK action, so a null name means the dialog was
            // closed some other way and the file is left unchanged.
            if (codeBlock.functionName != null) {
                try {
                    applyExtraction(codeBlock);
                } catch (ExecutionException e) {
                    ex.set(e);
                }
            }
        });

        if (ex.get() != null) {
            throw ex.get();
        }
    }

    /**
     * Fills the parameter list and the return type of the code block from the identifiers used in
     * the extracted code.
     */
    private void inferParameters(CPPCodeBlock codeBlock) throws ExecutionException {
        if (codeBlock.expression != null) {
            CPPType returnType = codeBlock.expression.getType();
            // In C files an expression whose type cannot be found is rejected. In other languages
            // an unknown type falls back to auto later on.
            if (codeBlock.expression.getContainingFile().getLanguage().equals(CLanguage.INSTANCE) && returnType == null) {
                reportError(codeBlock, "Cannot infer type of this expression");
            }
        }

        // Candidate variables are the identifier nodes inside the extracted expression or inside
        // each extracted statement, in traversal order.
        Collection<CPPPsiElement> maybeVars = new ArrayList<>();
        if (codeBlock.expression != null) {
            maybeVars.addAll(
                    CPPPsiUtils.collectElementsInScope(codeBlock.expression,
                            el -> el instanceof CPPIdExpression || el instanceof CPPAmbiguousIdentifier));
        } else {
            for (PsiElement blockStart : codeBlock.statements) {
                maybeVars.addAll(
                        CPPPsiUtils.collectElementsInScope(blockStart,
                                el -> el instanceof CPPIdExpression || el instanceof CPPAmbiguousIdentifier));
            }
        }

        List<CPPCodeBlock.CPPCodeBlockParameter> parameters = resolveParameters(codeBlock, maybeVars);
        // A null result leaves any earlier parameter list on the code block as it was.
        if (parameters == null) {
            return;
        }
        codeBlock.parameters = parameters;
    }

    @Nullable
    private List<CPPCodeBlock.CPPCodeBlockParameter> resolveParameters(
            CPPCodeBlock codeBlock, Collection<CPPPsiElement> maybeVars) throws ExecutionException {
        // Maps var name to var element
        Map<String, List<PsiElement>> newBlockLocals = new HashMap<>();
        // oldBlockLocals holds function locals used but declared outside the extracted code, which
        // become parameters. accessible holds names declared outside the function, which are not
        // passed.
        Map<String, List<PsiElement>> oldBlockLocals = new HashMap<>();
        Map<String, List<PsiElement>> accessible = new HashMap<>();
        if (!classifyVariableUsages(codeBlock, maybeVars, newBlockLocals, oldBlockLocals, accessible)) {
            return null;
        }

        // The scan for later uses starts after the last extracted statement, or after the
        // statement that encloses an extracted expression.
        PsiElement starter;
        if (codeBlock.expression != null) {
            starter = findEnclosingStatement(codeBlock.expression);
        } else {
            starter = codeBlock.statements.get(codeBlock.statements.size() - 1);
        }
    
        CPPNamedElement returnVariable = null;

        // Only the following siblings, and what lies inside them, are scanned. Later code at an
        // outer nesting level is not checked.
        starter = starter == null ? null : starter.getNextSibling();

        while (starter != null) {
            for (CPPPsiElement identifier : CPPPsiUtils.collectElementsInScope(starter,
                    el -> el instanceof CPPIdExpression || el instanceof CPPAmbiguousIdentifier)) {
                // A later use of a name declared inside the extracted code means the caller still
                // needs that value, so it becomes the returned variable. Ambiguous identifiers are
                // compared by text, others by simple name. A further match on another name aborts
                // the extraction.
                if (identifier instanceof CPPAmbiguousIdentifier) {
                    if (newBlockLocals.containsKey(identifier.getText())) {
                        if (returnVariable == null) {
                            returnVariable = (CPPNamedElement) identifier;
                        } else if (!returnVariable.getCPPName().getSimpleName().equals(identifier.getText())) {
                            reportError(codeBlock, "Too many variables are used as return values");
                        }
                    }
                } else if (identifier instanceof CPPNamedElement) {
                    CPPName name = ((CPPNamedElement) identifier).getCPPName();
                    assert name != null;
                    if (newBlockLocals.containsKey(name.getSimpleName())) {
                        if (returnVariable == null) {
                            returnVariable = (CPPNamedElement) identifier;
                        } else if (!returnVariable.getCPPName().getSimpleName().equals(name.getSimpleName())) {
                            reportError(codeBlock, "Too many variables are used as return values");
                        }
                    }
                }
            }

            starter = starter.getNextSibling();
        }

        CPPNamedElement returnElement = returnVariable;

        // An extracted expression returns its own type. For `a + b` with int operands the helper
        // returns int, and with an unknown type it returns auto.
        if (codeBlock.expression != null) {
            CPPType type = codeBlock.expression.getType();
            codeBlock.returnType = type == null ? "auto" : type.toString();
        } else {
            // A statement run returns the single variable used after it, as `int` with name `x`
            // when `int x` is declared inside and read later. With no such variable the helper
            // returns void.
            if (returnElement != null) {
                codeBlock.returnVariableName = returnElement.getCPPName().getSimpleName();
            }

            if (returnElement != null) {
                CPPType type = ((CPPPsiElement) returnElement).getType();
                codeBlock.returnType = type == null ? "auto" : type.toString();
            } else {
                codeBlock.returnType = "void";
            }
        }

        // Only oldBlockLocals becomes parameters, so globals and other names declared outside the
        // function are used directly in the helper.
        return getCppCodeBlockParameters(oldBlockLocals);
    }

    @NotNull
    private static List<CPPCodeBlock.CPPCodeBlockParameter> getCppCodeBlockParameters(
            Map<String, List<PsiElement>> oldBlockLocals) {
        List<CPPCodeBlock.CPPCodeBlockParameter> params = new ArrayList<>();

        for (List<PsiElement> param : oldBlockLocals.values()) {
            if (param.size() == 0) {
                continue;
            }
            PsiElement variable = param.get(0);
            if (variable instanceof CPPIdExpression) {
                CPPType idType = ((CPPIdExpression) variable).getType();
                params.add(new CPPCodeBlock.CPPCodeBlockParameter(((CPPIdExpression) variable).getCPPName(),
                        idType == null ? "auto" : idType.toString()));
            } else if (variable instanceof CPPAmbiguousIdentifierMixin) {
                String type = "auto";
                // An ambiguous identifier takes its type from the init-declarator it resolves to,
                // when that declarator has one.
                PsiElement resolve = variable.getReference().resolve();
                if (resolve instanceof CPPInitDeclarator && ((CPPInitDeclarator) resolve).getType() != null) {
                    type = ((CPPInitDeclarator) resolve).getType().toString();
                }
                params.add(new CPPCodeBlock.CPPCodeBlockParameter(
                        ((CPPAmbiguousIdentifierMixin) variable).getCPPName(), type));
            }
        }

        return params;
    }

    private boolean classifyVariableUsages(CPPCodeBlock codeBlock, Collection<CPPPsiElement> maybeVars,
                                           Map<String, List<PsiElement>> newBlockLocals,
                                           Map<String, List<PsiElement>> oldBlockLocals,
                                           Map<String, List<PsiElement>> accessible)
            throws ExecutionException {
        for (PsiElement maybeVar : maybeVars) {
            if (maybeVar instanceof CPPIdExpression) {
                CPPName name = ((CPPIdExpression) maybeVar).getCPPName();
                if (name == null) {
                    continue;
                }
                // An identifier that is the direct child of a call expression is skipped, so the
                // called name does not become a parameter.
                if (maybeVar.getParent() instanceof CPPCallExpression) {
                    continue;
                }
                // An identifier under a direct declarator is a declaration inside the extracted
                // code, so it starts a new-local entry for its name.
                if (maybeVar.getParent() instanceof CPPDirectDeclarator) {
                    newBlockLocals.compute(name.getSimpleName(), (key, list) -> appendUsage(list, maybeVar));
                } else if (newBlockLocals.containsKey(name.getSimpleName())) {
                    newBlockLocals.compute(name.getSimpleName(), (key, list) -> appendUsage(list, maybeVar));
                } else {
                    recordVariableUsage(codeBlock, name, maybeVar, oldBlockLocals, accessible);
                }
            } else if (maybeVar instanceof CPPAmbiguousIdentifier) {
                PsiReference reference = maybeVar.getReference();
                PsiElement maybeDecl = reference.resolve();
                // An ambiguous identifier counts only when it resolves to an init-declarator.
                // Anything else is ignored, with no error.
                if (!(maybeDecl instanceof CPPInitDeclarator)) {
                    continue;
                }

                CPPName name = ((CPPInitDeclarator) maybeDecl).getCPPName();
                if (name == null) {
                    continue;
                }

                if (newBlockLocals.containsKey(name.getSimpleName())) {
                    newBlockLocals.compute(name.getSimpleName(), (key, list) -> appendUsage(list, maybeVar));
                } else {
                    recordVariableUsage(codeBlock, name, maybeVar, oldBlockLocals, accessible);
                }
            }
        }

        return true;
    }

    private boolean recordVariableUsage(CPPCodeBlock codeBlock, CPPName name, PsiElement maybeVar,
                                        Map<String, List<PsiElement>> oldBlockLocals,
                                        Map<String, List<PsiElement>> accessible) throws ExecutionException {
        PsiElement source = maybeVar.getReference() == null ? null : maybeVar.getReference().resolve();
        if (source == null) {
            // An identifier that does not resolve to a declaration stops the extraction.
            reportError(codeBlock, String.format("Variable %s has an unknown origin, cannot extract",
                    name.getSimpleName()));
        } else if (PsiTreeUtil.isAncestor(codeBlock.function, source, true)) {
            // A function local whose use sits in an assignment expression stops the extraction
            // instead of becoming a parameter.
            if (CPPPsiUtils.isAssignmentExpression(maybeVar.getParent())) {
                reportError(codeBlock,
                        "Cannot extract when an assignment is present");
            }
            oldBlockLocals.compute(name.getSimpleName(), (key, list) -> appendUsage(list, maybeVar));
        } else {
            // Declarations outside the function are recorded as accessible and are not passed.
            accessible.compute(name.getSimpleName(), (key, list) -> appendUsage(list, maybeVar));
        }

        return false;
    }

    /**
     * Used as a remapping function for Map.compute: it creates the list on the first usage of a
     * name and appends on later ones.
     */
    private static List<PsiElement> appendUsage(List<PsiElement> list, PsiElement newUsage) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(newUsage);
        return list;
    }

    protected final void applyExtraction(CPPCodeBlock codeBlock) throws ExecutionException {
        // The definition and the call are built and the call reformatted before the write action,
        // so all PSI changes happen inside one command.
        PsiElement def = buildFunctionDefinition(codeBlock);
        PsiElement newCall = generateCall(codeBlock);

        PsiElement newCallReformat = CodeStyleManager.getInstance(codeBlock.project).reformat(newCall);

        WriteCommandAction.runWriteCommandAction(codeBlock.project, () -> {
            if (codeBlock.expression != null) {
                PsiElement e = codeBlock.expression;
                // When the call was produced as a block item and the expression fills an
                // expression statement, the whole statement is replaced, so a statement is swapped
                // for a statement.
                if (newCallReformat instanceof CPPAmbiguousBlockItem &&
                        codeBlock.expression.getParent() instanceof CPPExpressionStatement) {
                    e = codeBlock.expression.getParent();
                }
                // A copy is inserted each time because the same element may be needed again for
                // the other occurrences.
                e.replace(newCallReformat.copy());

                if (codeBlock.replaceAll) {
                    for (PsiElement element : codeBlock.occurrences) {
                        // The selected expression was already replaced above, and it is recognised
                        // by identity here.
                        if (element == codeBlock.expression) {
                            continue;
                        }
                        PsiElement e1 = element;
                        if (newCallReformat instanceof CPPAmbiguousBlockItem && element.getParent() instanceof CPPExpressionStatement) {
                            e1 = element.getParent();
                        }
                        e1.replace(newCallReformat.copy());
                    }
                }
            } else {
                List<PsiElement> statements = codeBlock.statements;
                // The last statement of the run is replaced by the call. The earlier ones are
                // deleted, except whitespace, which stays between the remaining code.
                PsiElement e = statements.get(statements.size() - 1);
                e.replace(newCallReformat);
                if (statements.size() > 1) { // At least two elements
                    for (int i = 0; i < statements.size() - 1; i++) {
                        PsiElement element = statements.get(i);
                        if (!(element instanceof PsiWhiteSpace)) {
                            element.delete();
                        }
                    }
                }
            }

            PsiElement maybeSpec = codeBlock.function.getParent();
            // When the function sits inside a linkage specification, the helper goes before that
            // specification, at the same level, rather than inside it.
            PsiElement parent = maybeSpec instanceof CPPLinkageSpecification ? maybeSpec.getParent() : maybeSpec;

            parent.addBefore(def, maybeSpec instanceof CPPLinkageSpecification ? maybeSpec : codeBlock.function);

            String whiteSpaceAfterNewDecl = getSpaces();
            if (!whiteSpaceAfterNewDecl.isEmpty()) {
                // The whitespace node is inserted before the anchor, which places it between the
                // new helper and the original function or its specification.
                parent.getNode().addChild(new PsiWhiteSpaceImpl(whiteSpaceAfterNewDecl),
                        maybeSpec instanceof CPPLinkageSpecification ? maybeSpec.getNode() : codeBlock.function.getNode());
            }

            Document doc = PsiDocumentManager.getInstance(codeBlock.project)
                    .getDocument(codeBlock.function.getContainingFile());

            if (doc != null) {
                // Pending PSI changes are written to the document before reformatting, so the
                // reformat sees the rewritten function.
                PsiDocumentManager.getInstance(codeBlock.project).doPostponedOperationsAndUnblockDocument(doc);
                CodeStyleManager.getInstance(codeBlock.project).reformat(codeBlock.function);
            }
        });
    }

    /**
     * Generate the whitespace inserted between the newly generated function and the original function,
     * which is placed right after it.
     * @return whitespace after the new function before the original function
     */
    @NotNull
    protected String getSpaces() {
        // The default of two newlines leaves one blank line between the helper and the function,
        // and subclasses may change it.
        return "\n\n";
    }

    @NotNull
    protected PsiElement generateCall(CPPCodeBlock codeBlock) {
        // With a returned variable the call declares it again in the caller, for example `int x =
        // this->f(a, b);` inside a non-static method or `int x = f(a, b);` elsewhere.
        if (codeBlock.returnVariableName != null) { // Has explicit return
            String callText = String.format("%s %s = %s%s(%s);", codeBlock.returnType,
                    codeBlock.returnVariableName,
                    codeBlock.function.isMethod() && !isDeclaredStatic(codeBlock) ? "this->" : "",
                    codeBlock.functionName,
                    codeBlock.getArgumentList()
            );
            @NotNull PsiElement simpleDecl =
                    CPPElementFactory.produceStatement(codeBlock.function, callText, CPPSimpleDeclaration.class);
            return simpleDecl;
        }

        String callText = String.format("%s%s(%s);",
                codeBlock.function.isMethod() && !isDeclaredStatic(codeBlock) ? "this->" : "",
                codeBlock.functionName,
                codeBlock.getArgumentList()
        );

        // The call text is parsed as a block item first. Only when that fails is it parsed as an
        // expression statement for statement runs, or as a call expression for extracted
        // expressions.
        CPPAmbiguousBlockItem block =
                CPPElementFactory.produceStatement(codeBlock.function, callText, CPPAmbiguousBlockItem.class);
        if (codeBlock.expression == null) {
            @NotNull PsiElement exprStatement = block != null ?
                    block : CPPElementFactory.produceStatement(codeBlock.function, callText,
                    CPPExpressionStatement.class);
            return exprStatement;
        } else {
            @NotNull PsiElement callExpr = block != null ?
                    block : CPPElementFactory.produceStatement(codeBlock.function, callText,
                    CPPCallExpression.class);
            return callExpr;
        }
    }

    /**
     * Builds the helper as source text and parses it at top level, for example `int f(...) {
     * return a + b; }` for an extracted expression. A static enclosing function makes the helper
     * static too.
     */
    protected PsiElement buildFunctionDefinition(CPPCodeBlock codeBlock) throws ExecutionException {
        StringBuilder content = new StringBuilder();

        if (codeBlock.expression != null) {
            content = new StringBuilder(String.format("return %s;", codeBlock.expression.getText()));
        } else {
            // The text of every collected element is joined, including any whitespace and comments
            // between statements, so the body keeps the selected layout.
            for (PsiElement element : codeBlock.statements) {
                content.append(element.getText());
            }
            // A returned variable gets an explicit return after the copied statements.
            if (codeBlock.returnVariableName != null) {
                content.append(String.format("return %s;", codeBlock.returnVariableName));
            }
        }

        String text = String.format("%s%s %s(%s) { %s }",
                isDeclaredStatic(codeBlock) ? "static " : "",
                codeBlock.returnType,
                codeBlock.functionName,
                codeBlock.getParameterDeclarations(),
                content.toString());

        CPPFunctionDefinition baseDefinition =
                CPPElementFactory.produceTopLevel(codeBlock.function, text, CPPFunctionDefinition.class);

        return renameParameters(codeBlock, baseDefinition);
    }

    /**
     * Each identifier in the built definition whose simple name matches a parameter's argument is
     * replaced with the parameter's name. If the dialog renamed argument `count` to `n`, every
     * `count` in the body becomes `n`.
     */
    protected final PsiElement renameParameters(CPPCodeBlock codeBlock, PsiElement definition) {
        Map<String, String> nameMapping = new HashMap<>();
        for (CPPCodeBlock.CPPCodeBlockParameter parameter : codeBlock.parameters) {
            nameMapping.put(parameter.argument, parameter.name);
        }

        Collection<CPPIdExpression> ids = PsiTreeUtil.findChildrenOfType(definition, CPPIdExpression.class);
        for (CPPIdExpression id : ids) {
            CPPName cppName = id.getCPPName();
            if (cppName == null) {
                continue;
            }
            String simpleName = cppName.getSimpleName();
            String name = nameMapping.get(simpleName);
            if (name != null) {
                PsiElement replace = createRenamedIdentifier(id, name);
                id.replace(replace);
            }
        }

        return definition;
    }

    /**
     * Hook that builds the identifier node used for each renamed parameter, and subclasses may
     * override it.
     */
    protected PsiElement createRenamedIdentifier(CPPIdExpression id, String name) {
        return CPPElementFactory.createIdExpression(id, name);
    }

    private static boolean isDeclaredStatic(CPPCodeBlock codeBlock) {
        PsiElement specs = codeBlock.function.getDeclarationSpecifiers();
        // The check looks for the text static anywhere in the declaration specifiers. A static
        // method then gets a static helper and a call without the this-> prefix.
        return specs != null && specs.getText().contains("static");
    }

    /**
     * Always throws after showing the hint, so callers treat the code after a reportError call as
     * unreachable.
     */
    @Contract("_, _ -> fail")
    protected static void reportError(CPPCodeBlock codeBlock, String errorMessage) throws ExecutionException {
        CommonRefactoringUtil.showErrorHint(codeBlock.project, codeBlock.editor,
                String.format("Cannot perform extract refactoring: %s", errorMessage),
                "Cannot extract code block", null);
        throw new ExecutionException(errorMessage);
    }

}
