/*
 * Finishes applying a chosen completion suggestion after the lookup text is in the editor, then
 * places the caret, reformats, and reports the applied suggestion back to its service. doInsert
 * first reacts to the completion character: tab rewrites the parentheses around the call, and ';'
 * or an extractable '=' forces statement completion. It then either expands an expandable
 * suggestion into extracted statements placed before the enclosing statement, or inserts a prefix
 * or a new local-variable declaration head there. Range markers track the inserted span while
 * earlier text changes, so offsets read later stay valid. Semicolon, caret, reformat, exception
 * and abstract-method steps are passed to SmartInsertionUtil through small private wrappers.
 */
package com.huawei.codecomplete.contributors;

import com.huawei.code.complete.context.ContextProvider;
import com.huawei.code.complete.context.ExecutableInvocationContext;
import com.huawei.code.complete.context.IVisibleVariablesProvider;
import com.huawei.code.complete.suggestions.ChainSuggestion;
import com.huawei.code.complete.suggestions.IExpandableSuggestion;
import com.huawei.code.complete.suggestions.IMultiStatementSuggestion;
import com.huawei.code.complete.suggestions.ISuggestion;
import com.huawei.code.complete.suggestions.ISuggestionService;
import com.huawei.code.complete.suggestions.ISuggestionWithResult;
import com.huawei.code.complete.suggestions.ITrackingSuggestionService;
import com.huawei.code.complete.suggestions.InvocationSuggestion;
import com.huawei.code.complete.suggestions.LocalVarExtractor;
import com.huawei.code.complete.suggestions.VarExtractSuggestion;
import com.huawei.codecomplete.compatibility.CompatibilityInsertionUtil;
import com.huawei.codecomplete.contributors.settings.SmartAssistSettings;
import com.huawei.codecomplete.psi.StructureUtil;
import com.huawei.codecomplete.psi.VariableUtil;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementDecorator;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpressionStatement;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.psi.impl.source.tree.JavaElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.DocumentUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base-class field suggestion keeps the original suggestion throughout; doInsert works on a
 * local toApply that may be replaced by its expanded form.
 */
public class SmartSuggestionInsertHandler extends BaseInsertHandler  {

    SmartSuggestionInsertHandler(@Nonnull ISuggestion suggestion) {
        super(suggestion);
    }

    @Override
    protected void doInsert(@Nonnull InsertionContext context, @Nonnull LookupElementDecorator<LookupElement> item) {
        //statements we want to reformat/check exceptions for
        List<PsiStatement> addedStatements = new ArrayList<>();

        // Later checks such as VarExtractSuggestion and getInvocationSuggestion read the field
        // suggestion, not toApply, so they see the unexpanded suggestion.
        ISuggestion toApply = suggestion;
        boolean forceComplete = false;
        // isForceComplete can edit the document on tab, and it runs before the start and tail
        // offsets are read from the context below.
        forceComplete = isForceComplete(context, toApply, forceComplete);

        Document document = context.getEditor().getDocument();
        Project project = context.getProject();

        LookupElement delegate = item.getDelegate();
        PsiElement position = CompatibilityInsertionUtil.getPosition(context, delegate);

        boolean expanded = false;
        int startOffset = context.getStartOffset();
        int tailOffset = context.getTailOffset();

        // Zero-width marker at the tail, greedy to the right, so text added at the tail widens it;
        // its end offset follows the end of the inserted text through all later edits and serves
        // as caret default, reformat end and end of addedTxt.
        RangeMarker afterInsertMarker = document.createRangeMarker(tailOffset, tailOffset, true);
        afterInsertMarker.setGreedyToRight(true);

        PsiStatement directParentStatement = StructureUtil.getDirectParentStatement(position);
        // -1 marks that no enclosing statement was found; the VarExtract branch and the reformat
        // start test varsInsertOffset >= 0 before using it.
        int varsInsertOffset = directParentStatement != null ? directParentStatement.getTextOffset() : -1;

        InvocationSuggestion suggestedInvocation = getInvocationSuggestion();
        RangeMarker newVarPos = null;
        // Typing '=' after an invocation whose result can be extracted, inside an expression
        // statement, turns that statement into a local-variable declaration; directParentStatement
        // is therefore non-null whenever extractVar is true.
        boolean extractVar = context.getCompletionChar() == '='
                && suggestedInvocation != null && suggestedInvocation.canExtractResult()
                && directParentStatement instanceof PsiExpressionStatement;
        List<String> importsToAdd = new ArrayList<>();

        // Publishes the invocation context stored on the item to ContextProvider before expand and
        // LocalVarExtractor run below.
        setContext(item);

        if (position != null) {

            boolean canExpand = toApply instanceof IExpandableSuggestion;
            // Expansion needs an expandable suggestion, a spot where SmartInsertionUtil allows
            // extraction, and the setting enabled; if expand returns null, expanded stays false
            // and the plain path below runs.
            if (canExpand && canExtractHere(position, directParentStatement) &&
                    SmartAssistSettings.getInstance().isExtractLocalVarsFromArgs()) {
                IExpandableSuggestion expandableSuggestion = (IExpandableSuggestion) toApply;

                IMultiStatementSuggestion expandedSuggestion = expandableSuggestion.expand();
                if (expandedSuggestion != null) {
                    expanded = true;
                    toApply = expandedSuggestion;

                    // startOffset moves back to the variable insertion point, so the inserted span
                    // now covers the extracted statements as well as the patched expression.
                    startOffset = getStartOffset(context, document, startOffset, tailOffset,
                            varsInsertOffset, expandedSuggestion);

                    addedStatements = getPsiStatements(context, addedStatements, project, afterInsertMarker, varsInsertOffset);

                }
            }
            // Both insertions below go in at the start of the enclosing statement, before
            // startOffset, so the start moves by exactly the growth in document length; inserting
            // "String s = " (11 characters) moves it by 11.
            if (!expanded) {
                int lengthBeforeInsert = document.getTextLength();
                if (suggestion instanceof VarExtractSuggestion && varsInsertOffset >= 0) {
                    document.insertString(varsInsertOffset,
                            ((VarExtractSuggestion) suggestion).getBeforeStatementStr());
                    // A VarExtract prefix turns the current line into a complete statement, so
                    // forceComplete makes the semicolon check run in getCursorShift.
                    forceComplete = true;
                } else if (extractVar){
                    int newVarOffset = getNewVarOffset(document, position, directParentStatement, importsToAdd);
                    newVarPos = document.createRangeMarker(newVarOffset, newVarOffset);
                }
                startOffset += document.getTextLength() - lengthBeforeInsert;
            }
        }
        // Created after the edits above, so imports added later shift this marker together with
        // the text.
        RangeMarker startInsertMarker = document.createRangeMarker(startOffset, startOffset);

        // Commits, re-picks position if expansion invalidated it, and adds imports, which can move
        // text below the start.
        position = getPsiElement(context, addedStatements, toApply, document, project, position, importsToAdd);

        int newCaretPos = afterInsertMarker.getEndOffset();
        int cursorShift = toApply.cursorShift();

        // A shift of 0 becomes 1 when a semicolon is handled at the end, so the caret lands after
        // it.
        cursorShift = getCursorShift(context, toApply, forceComplete, position, expanded, afterInsertMarker, cursorShift);

        // For an expanded suggestion this text includes the extracted statements, because the
        // start marker sits at varsInsertOffset.
        final String addedTxt = document.getText(new TextRange(startInsertMarker.getStartOffset(), afterInsertMarker.getEndOffset()));
        List<SuggestionElement> elementsForSuggestion = SuggestionUtil.findElementsForSuggestion(toApply, InvocationSuggestion.class,
                context.getFile(), startInsertMarker.getStartOffset(), addedTxt, null);

        // The first located InvocationSuggestion whose complete() is false, or none when every
        // located invocation is complete; handed to getNewCaretPos.
        Optional<SuggestionElement> incomplete = elementsForSuggestion.stream()
                .filter(suggestion -> suggestion.suggestion != null
                        && !((InvocationSuggestion) suggestion.suggestion).complete())
                .findFirst();

        newCaretPos = getNewCaretPos(startOffset, newVarPos, newCaretPos, cursorShift, addedTxt, incomplete.orElse(null));

        context.getEditor().getCaretModel().moveToOffset(newCaretPos);
        context.commitDocument();

        // Reformatting starts at the enclosing statement only when the setting asks for it and
        // that statement's offset is known; otherwise it starts at the inserted text.
        int reformattingStart = SmartAssistSettings.getInstance().isFormatParentIfPossible()
                && varsInsertOffset >= 0 ? varsInsertOffset : startInsertMarker.getStartOffset();
        int reformattingEnd = afterInsertMarker.getEndOffset();

        reformatInserted(project, position, directParentStatement, reformattingStart, reformattingEnd);

        checkImplementAbstracts(context, elementsForSuggestion);
        handleExceptions(context, toApply, position, addedStatements);

        ISuggestionService suggestionService =
                (ISuggestionService) item.getUserData(JavaAssistContributor.SUGGESTION_SERVICE_KEY);

        // Only a tracking service is told which suggestion was applied, and it receives toApply,
        // which may be the expanded form.
        if (suggestionService instanceof ITrackingSuggestionService) {
            ((ITrackingSuggestionService) suggestionService).suggestionApplied(toApply);
        }

    }

    /**
     * Leaves ContextProvider unchanged when the item carries no context.
     */
    private void setContext(@Nonnull LookupElementDecorator<LookupElement> item) {
        ExecutableInvocationContext executableInvocationContext =
                (ExecutableInvocationContext) item.getUserData(JavaAssistContributor.CONTEXT_KEY);

        if (executableInvocationContext != null)
            ContextProvider.setContext(executableInvocationContext);
    }

    /**
     * Skipped for files holding an expression fragment, for expanded suggestions (getStartOffset
     * already appended ';' when the statement completes), and unless the suggestion completes a
     * statement or completion was forced; a nonzero shift from the suggestion is kept.
     */
    private int getCursorShift(@Nonnull InsertionContext context, ISuggestion toApply, boolean forceComplete, PsiElement position, boolean expanded, RangeMarker afterInsertMarker, int cursorShift) {
        boolean isFragment = context.getFile().getNode().getElementType() == JavaElementType.EXPRESSION_TEXT;
        if (!isFragment && !expanded && (toApply.completesStatement() || forceComplete))
        {
            if (checkInsertSemicolon(context, afterInsertMarker.getEndOffset(), position, forceComplete)) {
                if (cursorShift == 0)
                    cursorShift = 1;
            }

        }
        return cursorShift;
    }

    @Nullable
    private InvocationSuggestion getInvocationSuggestion() {
        InvocationSuggestion suggestedInvocation = null;

        if (suggestion instanceof InvocationSuggestion)
            suggestedInvocation = (InvocationSuggestion) suggestion;
        else if (suggestion instanceof ChainSuggestion &&
                ((ChainSuggestion) suggestion).getLastSuggestion() instanceof InvocationSuggestion)
            suggestedInvocation = (InvocationSuggestion) ((ChainSuggestion) suggestion).getLastSuggestion();
        return suggestedInvocation;
    }

    /**
     * On tab the rest of the old reference is overwritten; if the call's arguments are complete, a
     * parenthesized argument list after the tail is removed, else a trailing "()" is. ';', or '='
     * on an extractable result, suppresses the typed character and forces completion; any other
     * character returns the passed value unchanged.
     */
    private boolean isForceComplete(@Nonnull InsertionContext context, ISuggestion toApply, boolean forceComplete) {
        if ('\t' == context.getCompletionChar()) {
            overwriteTopmostReference(context);

            if (hasCompleteArgs(toApply)) {
                removeCallParentheses(context);
            } else {
                removeEmptyParentheses(context);
            }
        } else if (';' == context.getCompletionChar() ||
                suggestion instanceof ISuggestionWithResult &&
                        ((ISuggestionWithResult) suggestion).canExtractResult()
                        && context.getCompletionChar() == '=') {
            context.setAddCompletionChar(false);
            forceComplete = true;
        }
        return forceComplete;
    }

    /**
     * Anything other than an invocation, directly or as a chain's last link, counts as complete.
     */
    private boolean hasCompleteArgs(ISuggestion toApply) {
        ISuggestion suggestion = toApply;
        if (suggestion instanceof ChainSuggestion) {
            suggestion = ((ChainSuggestion) suggestion).getLastSuggestion();
        }
        if (suggestion instanceof InvocationSuggestion) {
            return ((InvocationSuggestion)suggestion).complete();
        }
        return true;
    }

    /**
     * Replaces the typed text first and inserts the extracted statements second: varsInsertOffset
     * lies before startOffset, so the reverse order would shift startOffset and tailOffset before
     * use. The expanded suggestion must hold at least one statement, as the last one is read.
     * Returns the smaller offset.
     */
    private int getStartOffset(@Nonnull InsertionContext context, Document document, int startOffset, int tailOffset, int varsInsertOffset, IMultiStatementSuggestion expandedSuggestion) {
        String extractedExprs = createExtractedExpressions(expandedSuggestion);
        ISuggestion iSuggestion = expandedSuggestion.getStatements().get(expandedSuggestion.getStatements().size() - 1);
        String patchedExpr = iSuggestion.suggestionString();
        if (expandedSuggestion.completesStatement())
            patchedExpr += ";";
        document.deleteString(startOffset, tailOffset);
        document.insertString(startOffset, patchedExpr);
        document.insertString(varsInsertOffset, extractedExprs);
        startOffset = Math.min(varsInsertOffset, startOffset);
        context.commitDocument();
        return startOffset;
    }

    /**
     * Commits so the PSI matches the text, falls back to the first added statement when position
     * is null or no longer valid, and after adding imports unblocks the document so later text
     * edits don't clash with pending PSI changes.
     */
    @Nullable
    private PsiElement getPsiElement(@Nonnull InsertionContext context, List<PsiStatement> addedStatements, ISuggestion toApply, Document document, Project project, PsiElement position, List<String> importsToAdd) {
        context.commitDocument();
        if ((position == null || !position.isValid()) && !addedStatements.isEmpty())
            position = addedStatements.get(0);
        importsToAdd.addAll(toApply.imports());

        addImports(importsToAdd, context);

        PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(document);
        return position;
    }

    /**
     * Inserts "Type name = " at the statement start and returns the offset just past "Type ",
     * where the name begins; with type "String" at offset 40 it returns 47.
     */
    private int getNewVarOffset(Document document, PsiElement position, PsiStatement directParentStatement, List<String> importsToAdd) {
        LocalVarExtractor localVarExtractor = new LocalVarExtractor((ISuggestionWithResult) suggestion);

        ISuggestion typeSuggestion = localVarExtractor.getTypeSuggestion();
        String localVarName = localVarExtractor.suggestLocalVarName(getVisibleVariablesProvider(position));

        importsToAdd.addAll(typeSuggestion.imports());

        int insertOffset = directParentStatement.getTextOffset();
        String resultTypeName = typeSuggestion.suggestionString();

        document.insertString(insertOffset, resultTypeName + " " + localVarName + " = ");
        return insertOffset + resultTypeName.length() + 1;
    }

    /**
     * Treats a name as taken when a conflicting variable is visible at position, so
     * suggestLocalVarName can pick another.
     */
    private static IVisibleVariablesProvider getVisibleVariablesProvider(PsiElement position) {
        return curName -> VariableUtil.hasConflictingVariable(position, curName, true, true);
    }

    @NotNull
    private List<PsiStatement> getPsiStatements(@Nonnull InsertionContext context, List<PsiStatement> addedStatements, Project project, RangeMarker afterInsertMarker, int varsInsertOffset) {
        PsiElement firstInserted = PsiTreeUtil.skipWhitespacesAndCommentsForward(
                context.getFile().findElementAt(varsInsertOffset));

        PsiStatement firstParentStatement = StructureUtil.getDirectParentStatement(firstInserted);
        if (firstParentStatement != null) {
            addedStatements.add(firstParentStatement);

            for (PsiElement nextSibling = firstParentStatement.getNextSibling();
                 nextSibling != null && nextSibling.getTextOffset() < afterInsertMarker.getEndOffset();
                 nextSibling = nextSibling.getNextSibling()) {
                if (nextSibling instanceof PsiStatement) {
                    addedStatements.add((PsiStatement) nextSibling);
                }
            }
        }

        addedStatements = addedStatements.stream()
                .map(stmt -> JavaCodeStyleManager.getInstance(project).shortenClassReferences(stmt))
                .filter(element -> element instanceof PsiStatement)
                .map(element -> (PsiStatement) element)
                .collect(Collectors.toList());
        return addedStatements;
    }

    private boolean canExtractHere(PsiElement position, PsiStatement directParentStatement) {
        return SmartInsertionUtil.canExtractHere(position, directParentStatement);
    }

    private void reformatInserted(Project project, PsiElement position, PsiStatement directParentStatement, int reformattingStart, int reformattingEnd) {
        SmartInsertionUtil.reformatInserted(project, position, directParentStatement, reformattingStart, reformattingEnd);
    }

    private int getNewCaretPos(int startOffset, RangeMarker newVarPos, int newCaretPos, int cursorShift, String addedTxt, SuggestionElement incomplete) {
        return SmartInsertionUtil.getNewCaretPos(startOffset, newVarPos, newCaretPos, cursorShift, addedTxt, incomplete);
    }

    private void handleExceptions(@NotNull InsertionContext context, ISuggestion toApply, PsiElement position, List<PsiStatement> addedStatements) {
        SmartInsertionUtil.handleExceptions(context, toApply, position, addedStatements);
    }

    private void checkImplementAbstracts(@NotNull InsertionContext context, List<SuggestionElement> elementsForSuggestion) {
        SmartInsertionUtil.checkImplementAbstracts(context, elementsForSuggestion);
    }

    private boolean checkInsertSemicolon(@Nonnull InsertionContext context, int offset, PsiElement position, boolean forceComplete) {
        return SmartInsertionUtil.checkInsertSemicolon(context, offset, position, forceComplete);
    }

    private String createExtractedExpressions(IMultiStatementSuggestion expandedSuggestion) {
        return SmartInsertionUtil.createExtractedExpressions(expandedSuggestion);
    }

    private static void removeEmptyParentheses(@Nonnull InsertionContext context) {
        Document document = context.getDocument();

        // Math.max keeps the range inside the document when the tail is below 2.
        int startOffset = Math.max(0, context.getTailOffset() - 2);
        String text = document.getText(new TextRange(startOffset, context.getTailOffset()));

        if ("()".equals(text)) {
            document.deleteString(startOffset, context.getTailOffset());
        }
    }

    /**
     * Skips spaces after the tail on the same line and, if a '(' comes next, counts nesting to its
     * matching ')'; i then lies one past it, so the spaces and the whole argument list are
     * deleted, e.g. "foo|  (a, (b))" leaves "foo|". If no match is found, nothing is removed.
     */
    private static void removeCallParentheses(@Nonnull InsertionContext context) {
        Document document = context.getDocument();

        int lineEndOffset = DocumentUtil.getLineEndOffset(context.getTailOffset(), document);
        int firstNonSpaceCharOffset = DocumentUtil.getFirstNonSpaceCharOffset(document, context.getTailOffset(),
                lineEndOffset);

        final String text = document.getText();
        if (firstNonSpaceCharOffset < text.length() && text.charAt(firstNonSpaceCharOffset) == '(') {
            int i;
            int level = 1;

            // find the matching closing parenthesis
            for (i = firstNonSpaceCharOffset + 1; i < text.length() && level > 0; i++) {
                if (text.charAt(i) == '(')
                    level++;
                else if (text.charAt(i) == ')')
                    level--;
            }

            if (level == 0)
                document.deleteString(context.getTailOffset(), i);
        }
    }
}
