/*
 * Wraps the unbraced bodies of while, do-while, for, for-await, if and else statements in braces,
 * following the brace-forcing options in the JavaScript common code style settings. process walks
 * a single element, while processText walks a whole file and first seeds the helper with the range
 * being reformatted. Each statement visit skips statements outside that range and visits the
 * statement's children first, so nested statements are wrapped from the inside out. It then
 * re-resolves the statement through a smart pointer, finds the body by the token that precedes it,
 * and replaces the body with a block built from text. Each replacement reformats the statement and
 * widens the shared result range by the change in length.
 */
package com.huawei.ace.language.formatting;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.psi.JavaScriptDoWhileStatement;
import com.huawei.ace.language.psi.JavaScriptElsePart;
import com.huawei.ace.language.psi.JavaScriptForAwaitStatement;
import com.huawei.ace.language.psi.JavaScriptForStatement;
import com.huawei.ace.language.psi.JavaScriptIfPart;
import com.huawei.ace.language.psi.JavaScriptIfStatement;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.JavaScriptWhileStatement;
import com.huawei.ace.language.psi.impl.JavaScriptBreakStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBreakableStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptContinueStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDebuggerStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptEmptyStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExpressionStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptIfStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptLabelledStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptPsiImplUtil;
import com.huawei.ace.language.psi.impl.JavaScriptReturnStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptThrowStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTryStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptVariableStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptWithStatementImpl;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.TokenType;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.impl.source.SourceTreeToPsiMap;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.psi.impl.source.codeStyle.PostFormatProcessorHelper;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Auto adds brace when missed.
 *
 */
public class BraceEnforcer extends JavaScriptVisitor {

    private final static Logger LOG = Logger.getInstance(BraceEnforcer.class);

    /**
     * Statement classes accepted as an unbraced body. findChildStatement tries them in HashSet
     * iteration order, which is not defined by the set.
     */
    private static final Set<Class> STATEMENT_CLASS_SET = new HashSet<>(Arrays.asList(
            JavaScriptBreakStatementImpl.class, JavaScriptBreakableStatementImpl.class, JavaScriptContinueStatementImpl.class,
            JavaScriptDebuggerStatementImpl.class, JavaScriptEmptyStatementImpl.class, JavaScriptExpressionImpl.class,
            JavaScriptExpressionStatementImpl.class, JavaScriptIfStatementImpl.class, JavaScriptLabelledStatementImpl.class,
            JavaScriptReturnStatementImpl.class, JavaScriptThrowStatementImpl.class, JavaScriptTryStatementImpl.class,
            JavaScriptVariableStatementImpl.class, JavaScriptWithStatementImpl.class));

    /**
     * Holds the settings and the current result range. One instance serves every visit made by
     * this enforcer, so range growth from earlier replacements also shifts the range checks made
     * for later statements.
     */
    private final PostFormatProcessorHelper myPostProcessor;

    public BraceEnforcer(CodeStyleSettings settings) {
        myPostProcessor = new PostFormatProcessorHelper(settings.getCommonSettings(
                JavaScriptLanguage.INSTANCE));
    }

    /**
     * Returns the same element it was given; replacements change its subtree in place.
     */
    public PsiElement process(PsiElement formatted) {
        LOG.assertTrue(formatted.isValid());
        formatted.accept(this);
        return formatted;
    }

    /**
     * Each replacement extends the seeded range by the change in text length, so the returned
     * range covers the requested text after braces are added.
     */
    public TextRange processText(PsiFile source, TextRange rangeToReformat) {
        myPostProcessor.setResultTextRange(rangeToReformat);
        source.accept(this);
        return myPostProcessor.getResultTextRange();
    }

    @Override
    public void visitElement(PsiElement element) {
        // Default descent into children, so loops and ifs nested inside any other element are
        // still reached.
        if (element != null) element.acceptChildren(this);
    }

    @Override
    public void visitWhileStatement(@NotNull JavaScriptWhileStatement statement) {
        // Statements that do not overlap the range at all are left untouched, and so are the
        // statements nested inside them.
        if (!checkElementContainsRange(statement)) {
            return;
        }
        // Visiting children first can replace subtrees of this statement. The smart pointer
        // survives those edits, while the plain reference might no longer be valid.
        SmartPsiElementPointer pointer =
                SmartPointerManager.getInstance(statement.getProject()).createSmartPsiElementPointer(statement);
        super.visitWhileStatement(statement);
        statement = (JavaScriptWhileStatement) pointer.getElement();
        // The pointer yields null when the statement no longer exists after the child edits.
        if (statement == null) {
            return;
        }
        // A body that is already a block needs no braces.
        if (statement.getBlockStatement() != null) {
            return;
        }
        final int option = myPostProcessor.getSettings().WHILE_BRACE_FORCE;
        if (isNotForceBrace(statement, option)) {
            return;
        }
        // A while body is the statement child whose nearest preceding non-whitespace token is the
        // closing parenthesis of the condition.
        final PsiElement replaceElement = findChildStatement(statement, JavaScriptTypes.CLOSE_PARENTHESIS);
        if (replaceElement != null) replaceWithBlock(statement, statement, replaceElement);
    }

    /**
     * For each class in the set, takes the first direct child of that class and checks its nearest
     * preceding real node. The loop stops at the first child preceded by the given token type. For
     * example, in `if (a) b();` the expression statement `b();` is preceded by whitespace and then
     * `)`, so it matches CLOSE_PARENTHESIS.
     */
    private PsiElement findChildStatement(PsiElement statement, IElementType preElementType) {
        PsiElement psiElement = null;
        boolean findFlag;
        for (Class clazz : STATEMENT_CLASS_SET) {
            psiElement = (PsiElement) findChildByClass(statement, clazz);
            findFlag = psiElement == null || psiElement.getNode() == null;
            if (findFlag) {
                continue;
            }
            ASTNode prevNode = getPrevNode(psiElement.getNode());
            findFlag = prevNode != null && prevNode.getElementType() == preElementType;
            if (findFlag) {
                break;
            }
        }
        return psiElement;
    }

    /**
     * Looks only at direct children, from left to right, and returns null when none is an instance
     * of the class. The unchecked cast holds because isInstance has already passed.
     */
    private <T> T findChildByClass(PsiElement psiElement, Class<T> clazz) {
        for (PsiElement cur = psiElement.getFirstChild(); cur != null; cur = cur.getNextSibling()) {
            if (clazz.isInstance(cur)) {
                return (T) cur;
            }
        }
        return null;
    }

    /**
     * Walks left among siblings only, skipping whitespace and zero-length nodes. It returns null
     * when the start of the parent is reached. For example, in `else  foo();` it steps back over
     * the spaces to reach the else keyword.
     */
    private ASTNode getPrevNode(ASTNode node) {
        ASTNode prevNode = node.getTreePrev();
        boolean isDeepSearch = prevNode != null &&
                (prevNode.getElementType() == TokenType.WHITE_SPACE || prevNode.getTextRange().getLength() <= 0);
        if (isDeepSearch) {
            return getPrevNode(prevNode);
        }
        return prevNode;
    }

    @Override
    public void visitDoWhileStatement(@NotNull JavaScriptDoWhileStatement statement) {
        if (!checkElementContainsRange(statement)) {
            return;
        }
        SmartPsiElementPointer pointer =
                SmartPointerManager.getInstance(statement.getProject()).createSmartPsiElementPointer(statement);
        super.visitDoWhileStatement(statement);
        statement = (JavaScriptDoWhileStatement) pointer.getElement();
        if (statement == null) {
            return;
        }
        if (statement.getBlockStatement() != null) {
            return;
        }
        final int option = myPostProcessor.getSettings().DOWHILE_BRACE_FORCE;
        if (isNotForceBrace(statement, option)) {
            return;
        }
        // A do-while body follows the do keyword, not a parenthesis.
        final PsiElement replaceElement = findChildStatement(statement, JavaScriptTypes.DO);
        if (replaceElement != null) replaceWithBlock(statement, statement, replaceElement);
    }

    @Override
    public void visitForStatement(@NotNull JavaScriptForStatement statement) {
        if (!checkElementContainsRange(statement)) {
            return;
        }
        SmartPsiElementPointer pointer =
                SmartPointerManager.getInstance(statement.getProject()).createSmartPsiElementPointer(statement);
        super.visitForStatement(statement);
        statement = (JavaScriptForStatement) pointer.getElement();
        if (statement == null) {
            return;
        }
        if (statement.getBlockStatement() != null) {
            return;
        }
        final int option = myPostProcessor.getSettings().FOR_BRACE_FORCE;
        if (isNotForceBrace(statement, option)) {
            return;
        }
        final PsiElement replaceElement = findChildStatement(statement, JavaScriptTypes.CLOSE_PARENTHESIS);
        if (replaceElement != null) replaceWithBlock(statement, statement, replaceElement);
    }

    @Override
    public void visitForAwaitStatement(@NotNull JavaScriptForAwaitStatement statement) {
        if (!checkElementContainsRange(statement)) {
            return;
        }
        SmartPsiElementPointer pointer =
                SmartPointerManager.getInstance(statement.getProject()).createSmartPsiElementPointer(statement);
        super.visitForAwaitStatement(statement);
        statement = (JavaScriptForAwaitStatement) pointer.getElement();
        if (statement == null) {
            return;
        }
        if (statement.getBlockStatement() != null) {
            return;
        }
        // for-await uses the same FOR_BRACE_FORCE option as a plain for loop.
        final int option = myPostProcessor.getSettings().FOR_BRACE_FORCE;
        if (isNotForceBrace(statement, option)) {
            return;
        }
        final PsiElement replaceElement = findChildStatement(statement, JavaScriptTypes.CLOSE_PARENTHESIS);
        if (replaceElement != null) replaceWithBlock(statement, statement, replaceElement);
    }

    @Override
    public void visitIfStatement(@NotNull JavaScriptIfStatement statement) {
        if (!checkElementContainsRange(statement)) {
            return;
        }
        SmartPsiElementPointer pointer =
                SmartPointerManager.getInstance(statement.getProject()).createSmartPsiElementPointer(statement);
        super.visitIfStatement(statement);
        statement = (JavaScriptIfStatement) pointer.getElement();
        if (statement == null) {
            return;
        }
        // The option and the multiline test apply to the whole if statement, including any else,
        // and not to each part separately.
        final int option = myPostProcessor.getSettings().IF_BRACE_FORCE;
        if (isNotForceBrace(statement, option)) {
            return;
        }
        final List<JavaScriptIfPart> ifParts = statement.getIfPartList();
        // Each part without a block has its body wrapped within that part. The whole statement is
        // passed along so that it is the one reformatted and measured.
        for (JavaScriptIfPart ifPart : ifParts) {
            if (ifPart.getBlockStatement() != null) {
                continue;
            }
            final PsiElement replaceElement = findChildStatement(ifPart, JavaScriptTypes.CLOSE_PARENTHESIS);
            if (replaceElement != null) replaceWithBlock(statement, ifPart, replaceElement);
        }
        final JavaScriptElsePart elsePart = statement.getElsePart();
        if (elsePart == null) {
            return;
        }
        if (elsePart.getBlockStatement() != null) {
            return;
        }
        // The else body is the statement child that follows the else keyword.
        final PsiElement replaceElseElement = findChildStatement(elsePart, JavaScriptTypes.ELSE);
        if (replaceElseElement != null) replaceWithBlock(statement, elsePart, replaceElseElement);
    }

    /**
     * DO_NOT_FORCE never forces braces. FORCE_BRACES_IF_MULTILINE forces them only when the statement
     * spans several lines. Any other value always forces them.
     */
    private boolean isNotForceBrace(@NotNull PsiElement statement, int option) {
        return option == CommonCodeStyleSettings.DO_NOT_FORCE
            || option == CommonCodeStyleSettings.FORCE_BRACES_IF_MULTILINE && !PostFormatProcessorHelper.isMultiline(statement);
    }

    /**
     * Builds "{ " + body + " }" and parses it into a new tree. If the body's last line contains
     * "//", a line separator goes before the closing brace so the brace is not swallowed by the
     * line comment. For example, "foo(); // x" has no line feed, so the search starts at 0 and
     * finds "//" at 7, giving "{ foo(); // x", a line break, then " }".
     */
    private void replaceWithBlock(PsiElement nodeElement, PsiElement parentPart, PsiElement replaceElement) {
        String oldText = replaceElement.getText();
        int lastLineFeedIndex = oldText.lastIndexOf("\n");
        // lastIndexOf gives -1 for single-line text. Clamping it to 0 makes the comment search
        // cover the whole text.
        lastLineFeedIndex = Math.max(0, lastLineFeedIndex);
        int lastLineCommentIndex = oldText.indexOf("//", lastLineFeedIndex);
        StringBuilder buf = new StringBuilder(oldText.length() + 5);
        buf.append("{ ").append(oldText);
        if (lastLineCommentIndex >= 0) {
            buf.append(System.lineSeparator());
        }
        buf.append(" }");
        // The length is taken before the edit so the result range can be shifted by the difference
        // afterwards.
        int oldTextLength = nodeElement.getTextLength();

        PsiElement newElement = JavaScriptPsiImplUtil.createJSTreeFromTextImpl(replaceElement.getProject(), buf.toString());
        try {
            CodeEditUtil.replaceChild(SourceTreeToPsiMap.psiElementToTree(parentPart),
                    SourceTreeToPsiMap.psiElementToTree(replaceElement),
                    SourceTreeToPsiMap.psiElementToTree(newElement));
            // Passing false allows a full reformat rather than whitespace-only changes, so the new
            // braces and the body get their proper layout.
            CodeStyleManager.getInstance(nodeElement.getProject()).reformat(nodeElement, false);
        } catch (IncorrectOperationException e) {
            LOG.error(e);
        } finally {
            // Runs even when the replacement throws. For example, `while (x) y();` grows by 4
            // characters when `y();` becomes `{ y(); }`, and any change made by the reformat is
            // counted as well.
            updateResultRange(oldTextLength, nodeElement.getTextLength());
        }
    }

    /**
     * Protected so a subclass can change how length changes adjust the result range.
     */
    protected void updateResultRange(int oldTextLength, int newTextLength) {
        myPostProcessor.updateResultRange(oldTextLength, newTextLength);
    }

    /**
     * True when the element overlaps the current result range at all, even partly.
     */
    protected boolean checkElementContainsRange(PsiElement element) {
        return myPostProcessor.isElementPartlyInRange(element);
    }
}
