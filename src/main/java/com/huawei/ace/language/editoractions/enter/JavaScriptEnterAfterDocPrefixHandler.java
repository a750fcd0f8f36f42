/*
 * Completes JavaScript documentation comments when Enter is pressed. preprocessEnter runs first:
 * when the caret sits after the documentation prefix of a block or doc-start comment token, it
 * inserts a line-prefix line and a closing suffix aligned to the comment's indentation.
 * postProcessEnter runs after the newline is in place: if the comment at the caret, with spaces
 * removed, ends as an empty three-line doc comment, it finds the node that follows and writes
 * @param lines and an @return line. Function declarations, object property methods and arrow
 * functions held in variable statements are handled, and the static helpers share indentation and
 * offset logic.
 */
package com.huawei.ace.language.editoractions.enter;

import com.huawei.ace.language.JavaScriptCommenter;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.impl.JavaScriptFunctionDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptParameterImpl;
import com.huawei.ace.language.psi.impl.JavaScriptPropertyDefinitionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptVariableStatementImpl;
import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate;
import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegateAdapter;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiCommentImpl;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ObjectUtils;
import com.intellij.util.text.CharArrayUtil;

import java.util.Collections;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class JavaScriptEnterAfterDocPrefixHandler extends EnterHandlerDelegateAdapter {

    private static final String WHITESPACE = " \t";
    private static final String LINE_SEPARATOR = "\n";
    private static final String PARAM_TAG = "@param";
    private static final String RETURN_TAG = "@return";
    /**
     * postProcessEnter compares the end of a comment's text with this after stripping only spaces,
     * so comment lines indented with tabs do not match.
     */
    private static final String SIMPLE_COMMENT = "/**\n" + "*\n" + "*/";

    @Override
    public EnterHandlerDelegate.Result preprocessEnter(@NotNull PsiFile file, @NotNull Editor editor,
                                                       @NotNull Ref<Integer> caretOffsetRef,
                                                       @NotNull Ref<Integer> caretAdvance,
                                                       @NotNull DataContext dataContext,
                                                       EditorActionHandler originalHandler) {
        // Without a commenter nothing is changed, and Continue lets the other handlers and the
        // default Enter run.
        JavaScriptCommenter commenter = JavaScriptEnterInCommentUtil.getJavaScriptCommenter(file);
        if (commenter == null) {
            return EnterHandlerDelegate.Result.Continue;
        }
        int caretOffset = caretOffsetRef.get();
        // Every rejection in the lookup is reported as -1, and any non-negative value is the start
        // of the comment token.
        int prefixStartOffset = getDocumentationCommentStartOffset(editor, caretOffset, commenter);
        if (prefixStartOffset < 0) {
            return EnterHandlerDelegate.Result.Continue;
        }
        return complementJavaScriptDoc(editor, caretOffset, caretAdvance, commenter);
    }

    private static int getDocumentationCommentStartOffset(@NotNull Editor editor, int offset,
                                                          @NotNull JavaScriptCommenter commenter) {
        Document document = editor.getDocument();
        EditorHighlighter highlighter = ((EditorEx) editor).getHighlighter();
        // The iterator sits on the token that contains the offset. Because && binds tighter than
        // ||, the lookup fails at the end of the text or when the token is neither a block comment
        // nor a doc-start token.
        HighlighterIterator iterator = highlighter.createIterator(offset);
        if (iterator.atEnd() || iterator.getTokenType() != commenter.getBlockCommentTokenType()
            && iterator.getTokenType() != commenter.getBlockDocStartTokenType()) {
            return -1;
        }
        String prefix = ObjectUtils.notNull(commenter.getDocumentationCommentPrefix(), "");
        int tokenStart = iterator.getStart();
        int tokenEnd = iterator.getEnd();
        // Example: a token starting at 10 with a three-character prefix gives prefixEnd 13. A
        // caret at 12 is still inside the prefix and is rejected, and so is a token shorter than
        // the prefix.
        int prefixEnd = tokenStart + prefix.length();
        if (prefixEnd > tokenEnd || prefixEnd > offset) {
            return -1;
        }
        // A caret on a later line than the token start is accepted only when that line, after
        // leading spaces and tabs, begins with the prefix again.
        if (document.getLineNumber(tokenStart) != document.getLineNumber(offset) &&
            enterAfterCommentPrefixNotTheFirstLine(offset, document, prefix)) {
            return -1;
        }
        String suffix = ObjectUtils.notNull(commenter.getBlockCommentSuffix(), "");
        // This rejects a caret past the start of the closing suffix. The check applies only when
        // the comment token ends with that suffix.
        if (StringUtil.endsWith(document.getImmutableCharSequence().subSequence(tokenStart, tokenEnd), suffix) &&
            offset > tokenEnd - suffix.length()) {
            return -1;
        }
        String documentationCommentPrefix =
                ObjectUtils.notNull(commenter.getDocumentationCommentPrefix(), "");
        // The comparison ignores case. The range stays inside the token because prefixEnd <=
        // tokenEnd was checked above.
        if (!isStartWithPrefix(tokenStart, document, documentationCommentPrefix)) {
            return -1;
        }
        return tokenStart;
    }

    private static boolean isStartWithPrefix(int tokenStart, Document document, String docCommentPrefix) {
        CharSequence text = document.getImmutableCharSequence();
        return docCommentPrefix.equalsIgnoreCase(text.subSequence(tokenStart,
                tokenStart + docCommentPrefix.length()).toString());
    }

    private static boolean enterAfterCommentPrefixNotTheFirstLine(int caretOffset,
                                                                  Document document, String docCommentPrefix) {
        CharSequence text = document.getImmutableCharSequence();
        // 如果以enter之前不是以/**开头，则不符合要求
        int startOffsetNoSpace = getStartOffsetNoSpace(document, caretOffset);
        // When the text is too short to hold the prefix, false is returned, so the caller does not
        // reject on this test.
        if (text.length() < startOffsetNoSpace + docCommentPrefix.length()) {
            return false;
        }
        return !docCommentPrefix.equalsIgnoreCase(text.subSequence(startOffsetNoSpace,
                startOffsetNoSpace + docCommentPrefix.length()).toString());
    }

    private static EnterHandlerDelegate.Result complementJavaScriptDoc(@NotNull Editor editor, int caretOffset,
                                                                       @NotNull Ref<Integer> caretAdvance,
                                                                       @NotNull JavaScriptCommenter commenter) {
        Document document = editor.getDocument();
        // With the commenter's line prefix P and suffix S, the caret gets " P " plus a newline,
        // followed by the indent and " S", so the comment closes on its own line.
        String insertCommentLinePrefix = " " + commenter.getDocumentationCommentLinePrefix() + " " + LINE_SEPARATOR;
        String insertCommentLineSuffix = " " + commenter.getDocumentationCommentSuffix();
        String insertIndent = getIndentJsDoc(editor, caretOffset, commenter);
        document.insertString(caretOffset, insertCommentLinePrefix);
        // The second insert goes right after the first text, because the first insert shifted
        // everything at and after the caret.
        document.insertString(caretOffset + insertCommentLinePrefix.length(), insertIndent + insertCommentLineSuffix);
        // The caret is advanced by the first part's length, so it moves past the new line-prefix
        // line instead of staying before the inserted text.
        caretAdvance.set(insertCommentLinePrefix.length());
        // DefaultForceIndent lets the default Enter processing still run, with indentation forced.
        return Result.DefaultForceIndent;
    }

    private static String getIndentJsDoc(@NotNull Editor editor, int offset, @NotNull JavaScriptCommenter commenter) {
        if (offset < 0) {
            return "";
        }
        Document document = editor.getDocument();
        if (document == null) {
            return "";
        }
        int tokenStart = getStartOffsetNoSpace(document, offset);
        int lineStart = document.getLineStartOffset(document.getLineNumber(tokenStart));
        int indentLength = tokenStart - lineStart;
        if (lineStart < 0 || tokenStart < 0 || indentLength < 0) {
            return "";
        }
        // Each leading character becomes one space, so a tab counts as one column. The example
        // above yields three spaces.
        return String.join("", Collections.nCopies(indentLength, " "));
    }

    private static int getStartOffsetNoSpace(Document document, int caretOffset) {
        int lineNumber = document.getLineNumber(caretOffset);
        int startOffset = document.getLineStartOffset(lineNumber);
        CharSequence text = document.getImmutableCharSequence();
        // Only spaces and tabs are skipped. A newline stops the shift, so a blank line gives its
        // own end offset.
        return CharArrayUtil.shiftForward(text, startOffset, WHITESPACE);
    }

    private static boolean isFunctionDeclaration(PsiElement element) {
        return element instanceof JavaScriptFunctionDeclarationImpl;
    }

    private static boolean isPropertyDefinition(PsiElement element) {
        return element instanceof JavaScriptPropertyDefinitionImpl;
    }

    private static IElementType getIdentifier() {
        return JavaScriptTypes.IDENTIFIER;
    }

    private static boolean isParameter(PsiElement element) {
        // Parameter nodes and bare identifier leaves are accepted. Commas, parentheses and
        // whitespace fall through and are skipped by the caller.
        return element instanceof JavaScriptParameterImpl
            || element instanceof LeafPsiElement && ((LeafPsiElement) element).getElementType() == getIdentifier();
    }

    /**
     * A whitespace element without a newline is deleted from the document and gives false. Only
     * whitespace that contains a line break gives true, and any other element gives false.
     */
    private static boolean isWhiteSpace(Document document, PsiElement element) {
        String elementText = Optional.of(element).map(PsiElement::getText).orElse(null);
        if (element instanceof PsiWhiteSpaceImpl) {
            if (elementText != null && !elementText.contains(LINE_SEPARATOR)) {
                int startOffset = element.getTextOffset();
                int endOffset = startOffset + elementText.length();
                document.deleteString(startOffset, endOffset);
                return false;
            }
            return true;
        }
        return false;
    }

    private static boolean isComment(PsiElement element) {
        return element instanceof PsiCommentImpl;
    }

    private static boolean isVariableStatement(PsiElement element) {
        return element instanceof JavaScriptVariableStatementImpl;
    }

    private static int insertFunctionParam(PsiElement param, Document document, int offset, String insertIndent) {
        PsiElement currentParam = param;
        int currentOffset = offset;
        while (currentParam != null) {
            if (!isParameter(currentParam)) {
                currentParam = currentParam.getNextSibling();
                continue;
            }
            String insertText = insertIndent + " * " + PARAM_TAG + " " + currentParam.getText() + LINE_SEPARATOR;
            document.insertString(currentOffset, insertText);
            currentOffset += insertText.length();
            currentParam = currentParam.getNextSibling();
        }
        return currentOffset;
    }

    private static void insertFunctionReturn(Document document, int offset, String returnType, String insertIndent) {
        String insertText = "";
        // The tag is written with a trailing space and no type.
        insertText = insertIndent + " * " + RETURN_TAG + " " + LINE_SEPARATOR;
        document.insertString(offset, insertText);
    }

    private static PsiElement getES6FunctionParameterList(PsiElement element) {
        PsiElement currentElement = element;
        // The variable statement is either the element itself or the node two siblings on, which
        // skips one node between them, such as whitespace.
        if (!isVariableStatement(currentElement)) {
            currentElement = Optional.of(currentElement).map(PsiElement::getNextSibling)
                    .map(PsiElement::getNextSibling).orElse(null);
            if (!isVariableStatement(currentElement)) {
                return null;
            }
        }
        // The search starts at the statement's first child and, as getArrowParameterList walks
        // siblings, can also reach that child's later siblings.
        return getArrowParameterList(currentElement.getFirstChild());
    }

    /**
     * Depth first: children are searched before the node itself, then later siblings. The scan can
     * therefore match an arrow list after the starting element.
     */
    private static PsiElement getArrowParameterList(PsiElement current) {
        PsiElement currentElement = current;
        while (currentElement != null) {
            PsiElement childNode = currentElement.getFirstChild();
            if (childNode != null) {
                PsiElement returnType = getArrowParameterList(childNode);
                if (returnType != null && returnType.getNode().getElementType() ==
                    JavaScriptTypes.ARROW_PARAMETER_LIST) {
                    return returnType;
                }
            }
            if (currentElement.getNode().getElementType() == JavaScriptTypes.ARROW_PARAMETER_LIST) {
                return currentElement;
            }
            currentElement = currentElement.getNextSibling();
        }
        return null;
    }

    // 是否需要在添加action之前先换行
    private static boolean ifNeedLineFeed(@NotNull PsiFile file, @NotNull Editor editor,
                                          int caretOffset, int tokenEnd, String insertIndent) {
        // Checks the node after the one at the caret. Whitespace without a newline is deleted, and
        // a newline plus the indent is inserted at the comment's end; any non-whitespace node gets
        // the same newline, and the result is true. Whitespace that already holds a line break, or
        // no next node, gives false. The deletion lies after tokenEnd, so tokenEnd still marks the
        // comment's end for the insert.
        PsiElement whiteSpaceElement = Optional.of(file).map(fileVar -> fileVar.findElementAt(caretOffset))
                .map(PsiElement::getNextSibling).orElse(null);
        if (whiteSpaceElement == null) {
            return false;
        }
        Document document = editor.getDocument();
        if (!isWhiteSpace(document, whiteSpaceElement)) {
            document.insertString(tokenEnd, LINE_SEPARATOR + insertIndent);
            return true;
        }
        return false;
    }

    private static EnterHandlerDelegate.Result insertFunction(@NotNull Editor editor, PsiElement parameterList,
                                                              int caretOffset, String insertIndent) {
        // Without a parameter list no tags are written, yet the result is the same as on success.
        if (parameterList == null) {
            return Result.DefaultForceIndent;
        }
        PsiElement param = parameterList.getFirstChild();
        Document document = editor.getDocument();
        // Tags start one past the end of the caret's line, which is the start of the next line,
        // and the @return line is written where the parameter lines end.
        int insertOffset = document.getLineEndOffset(document.getLineNumber(caretOffset));
        insertOffset = insertFunctionParam(param, document, insertOffset + 1, insertIndent);
        insertFunctionReturn(document, insertOffset, null, insertIndent);
        return Result.DefaultForceIndent;
    }

    // 传统函数
    private static EnterHandlerDelegate.Result insertTraditionsFunction(@NotNull Editor editor,
                                                                        PsiElement functionElement,
                                                                        int caretOffset, String insertIndent) {
        PsiElement parameterList = null;
        if (functionElement instanceof JavaScriptFunctionDeclarationImpl) {
            parameterList = ((JavaScriptFunctionDeclarationImpl) functionElement).getParameterList();
        }
        return insertFunction(editor, parameterList, caretOffset, insertIndent);
    }

    // 对象属性的传统函数
    private static EnterHandlerDelegate.Result insertPropertyDefinition(@NotNull Editor editor,
                                                                        PsiElement functionElement,
                                                                        int caretOffset, String insertIndent) {
        // The cast holds because the caller checked isPropertyDefinition. A missing method
        // definition or parameter list yields null, which insertFunction treats as nothing to
        // write.
        PsiElement parameterList = Optional.of((JavaScriptPropertyDefinitionImpl) functionElement)
                .map(JavaScriptPropertyDefinitionImpl::getMethodDefinition)
                .map(JavaScriptMethodDefinition::getParameterList).orElse(null);
        return insertFunction(editor, parameterList, caretOffset, insertIndent);
    }

    private static int insertES6FunctionParameter(@NotNull Document document, PsiElement es6ElementParameterList,
                                                  int caretOffset, String insertIndent) {
        // Works depth first over a sibling chain, handling children before their parent. A node
        // that is itself an identifier gets a tag and ends the walk of its own chain, while
        // identifiers found in child chains do not stop the outer chain. The offset grows by each
        // inserted text, so later lines follow earlier ones.
        PsiElement current = es6ElementParameterList;
        int currentCaretOffset = caretOffset;
        while (current != null) {
            PsiElement childNode = current.getFirstChild();
            if (childNode != null) {
                currentCaretOffset = insertES6FunctionParameter(document, childNode, currentCaretOffset, insertIndent);
            }
            if (current.getNode().getElementType() == JavaScriptTypes.IDENTIFIER) {
                String insertText = insertIndent + " * " + PARAM_TAG + " " + current.getText() + LINE_SEPARATOR;
                document.insertString(currentCaretOffset, insertText);
                currentCaretOffset += insertText.length();
                return currentCaretOffset;
            }
            current = current.getNextSibling();
        }
        return currentCaretOffset;
    }

    private static void insertES6FunctionReturn(@NotNull Document document, int caretOffset, String insertIndent) {
        String insertText = insertIndent + " * " + RETURN_TAG + " " + LINE_SEPARATOR;
        document.insertString(caretOffset, insertText);
    }

    private static EnterHandlerDelegate.Result insertES6Function(@NotNull Document document,
                                                                 PsiElement es6ElementParameterList,
                                                                 int caretOffset, String insertIndent) {
        // Insertion starts one character past the caret offset, and the returned offset after the
        // last @param line is where @return goes.
        int offset = insertES6FunctionParameter(document, es6ElementParameterList.getFirstChild(),
                caretOffset + 1, insertIndent);
        insertES6FunctionReturn(document, offset, insertIndent);
        return Result.DefaultForceIndent;
    }

    @Override
    public EnterHandlerDelegate.Result postProcessEnter(@NotNull PsiFile file, @NotNull Editor editor,
                                                        @NotNull DataContext dataContext) {
        // 处理插入参数注释场景
        int caretOffset = Optional.of(editor).map(Editor::getCaretModel).map(CaretModel::getOffset).orElse(-1);
        JavaScriptCommenter commenter = JavaScriptEnterInCommentUtil.getJavaScriptCommenter(file);
        PsiElement commenterElement = file.findElementAt(caretOffset);
        // The flow continues only for a caret inside a comment element. A null element fails the
        // instanceof test as well.
        if (commenter == null || !isComment(commenterElement)) {
            return EnterHandlerDelegate.Result.Continue;
        }

        String commentNoSpace = commenterElement.getText().replace(" ", "");
        if (commentNoSpace.length() - SIMPLE_COMMENT.length() < 0 ||
            !SIMPLE_COMMENT.equals(commentNoSpace.substring(commentNoSpace.length() - SIMPLE_COMMENT.length()))) {
            // 对于以/**\n*\n */的格式才进行参数注释的插入
            return EnterHandlerDelegate.Result.Continue;
        }
        // The highlighter is reachable only through EditorEx.
        if (!(editor instanceof EditorEx)) {
            return EnterHandlerDelegate.Result.Continue;
        }
        EditorHighlighter highlighter = ((EditorEx) editor).getHighlighter();
        HighlighterIterator iterator = highlighter.createIterator(caretOffset);
        int tokenStart = iterator.getStart();
        int tokenEnd = iterator.getEnd();
        // The indent is taken from the line where the highlighter token at the caret starts, so
        // the inserted tags line up with that line.
        String insertIndent = getIndentJsDoc(editor, tokenStart, commenter);
        PsiElement functionElement;
        // This check may edit the document, so it runs before the declaration lookup. When a break
        // was added, the document is committed first. In both cases the newline whitespace
        // between them is skipped.
        if (ifNeedLineFeed(file, editor, caretOffset, tokenEnd, insertIndent)) {
            PsiDocumentManager.getInstance(file.getProject()).commitDocument(editor.getDocument());
            functionElement = Optional.of(file).map(fileVar -> fileVar.findElementAt(caretOffset))
                    .map(PsiElement::getNextSibling).map(PsiElement::getNextSibling).orElse(null);
        } else {
            functionElement = Optional.of(file).map(fileVar -> fileVar.findElementAt(caretOffset))
                    .map(PsiElement::getNextSibling).map(PsiElement::getNextSibling).orElse(null);
        }
        // When no node follows, no tags are written, but the Enter result is unchanged.
        if (functionElement == null) {
            return Result.DefaultForceIndent;
        }
        // Declarations and property methods are tested before the arrow-function search, so they
        // take precedence.
        if (isFunctionDeclaration(functionElement)) {
            // 传统函数
            return insertTraditionsFunction(editor, functionElement, caretOffset, insertIndent);
        }
        if (isPropertyDefinition(functionElement)) {
            // 对象属性的传统函数
            return insertPropertyDefinition(editor, functionElement, caretOffset, insertIndent);
        }
        // es6函数
        PsiElement es6ElementParameterList = getES6FunctionParameterList(functionElement);
        if (es6ElementParameterList == null) {
            return Result.DefaultForceIndent;
        }
        Document document = editor.getDocument();
        return insertES6Function(document, es6ElementParameterList, caretOffset, insertIndent);
    }
}
