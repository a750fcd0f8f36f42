/*
 * Reacts to '{' and '}' typed in C++ files. After a '{' it commits documents and scans editor
 * highlighter tokens with BraceMatchUtils. When the braces are left unbalanced, it inserts '};' if
 * the PSI before the brace belongs to a struct, class or enum definition, and a plain '}'
 * otherwise. After a '}', handleRBrace may delete a '}' that sits right after the caret. Every
 * path returns Result.CONTINUE, so other typed handlers still run.
 */
package com.huawei.ideacpp.editor;

import com.huawei.histudio.cpp.constant.Constants;
import com.huawei.histudio.cpp.utils.BraceMatchUtils;
import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPOpaqueEnumDeclaration;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 括号的智能处理逻辑
 */
public class CPPBraceCompletion extends TypedHandlerDelegate {
    /**
     * Runs after the typed character is already in the document, so the caret sits just past it;
     * files of other languages pass through untouched.
     */
    @NotNull
    @Override
    public Result charTyped(char c, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        if (!(file.getLanguage() instanceof CPPLanguage)) {
            return Result.CONTINUE;
        }

        if (c == '{') {
            // Committing first keeps the PSI read by findElementAt and isInStructDefinition in
            // step with text that now contains the new '{'.
            PsiDocumentManager.getInstance(project).commitAllDocuments();
            int offset = editor.getCaretModel().getOffset();
            HighlighterIterator iterator = ((EditorEx) editor).getHighlighter().createIterator(offset);
            // Unless the caret is at the very end of the text, the iterator steps back one token
            // to the typed '{'; an iterator already at its end skips all insertion.
            boolean atEnd = (offset == editor.getDocument().getTextLength());
            if (!atEnd) {
                iterator.retreat();
            }
            if (!iterator.atEnd()) {
                // The offset findMostBrace reports is where the balance check starts; a negative
                // result is clamped to 0, so the check then begins at the document start.
                int start = BraceMatchUtils.findMostBrace(iterator, CPPElementTypes.RBRACE, CPPElementTypes.LBRACE, false);
                start = start < 0 ? 0 : start;
                iterator = ((EditorEx) editor).getHighlighter().createIterator(start);
                boolean braceMatched = BraceMatchUtils.braceMatched(iterator, CPPElementTypes.LBRACE,
                        CPPElementTypes.RBRACE, true);
                // With unbalanced braces the element two characters before the caret is examined,
                // since offset-1 is the new '{'. For 'struct A {' with the caret at 10, offset 8
                // is the space, which is skipped back to 'A'; Math.max keeps the offset at 0 or
                // above.
                if (!braceMatched) {
                    int handleOffset = Math.max(0,
                            editor.getCaretModel().getOffset() - 2);
                    PsiElement afterLeftBraceElem = file.findElementAt(handleOffset);
                    if (afterLeftBraceElem != null) {
                        if (afterLeftBraceElem instanceof PsiWhiteSpace) {
                            afterLeftBraceElem
                                = PsiTreeUtil.skipWhitespacesBackward(afterLeftBraceElem);
                        }
                        if (afterLeftBraceElem != null) {
                            if (isInStructDefinition(afterLeftBraceElem)) {
                                // Definitions of this kind end with a semicolon, so '};' goes in
                                // and the method returns at once, so the plain '}' below is not
                                // added as well.
                                editor.getDocument().insertString(offset, "};");
                                return Result.CONTINUE;
                            }
                        }
                    }
                }

                if (!braceMatched) {
                    // Reached for unbalanced braces outside such definitions, or when no element
                    // was found before the brace.
                    editor.getDocument().insertString(offset, "}");
                }
            }
        } else if (c == '}') {
            handleRBrace(file, editor);
        }
        return Result.CONTINUE;
    }

    // 判断左括号前的元素是否属于结构体、枚举或类的定义
    private boolean isInStructDefinition(PsiElement element) {
        // An opaque enum declaration before the brace counts as a definition on its own.
        if (element instanceof CPPOpaqueEnumDeclaration) {
            return true;
        }
        // An element with no earlier sibling is judged by its parent: inside a struct body it is
        // no definition head; otherwise it is one when the parent or any ancestor is a struct or
        // enum specifier.
        if (element.getPrevSibling() == null) {
            PsiElement parent = element.getParent();
            if (parent == null || parent instanceof CPPStructBody) {
                return false;
            }
            return parent instanceof CPPStructSpecifier
                    || parent instanceof CPPEnumSpecifier
                    || PsiTreeUtil.getParentOfType(parent,
                    new Class[]{CPPStructSpecifier.class, CPPEnumSpecifier.class}) != null;
        }
        // Otherwise it qualifies when it is itself a base clause, or when the nearest
        // non-whitespace sibling before it has text listed in Constants.CLASS_DEFINE.
        PsiElement prevElement = PsiTreeUtil.skipWhitespacesBackward(element);
        return element instanceof CPPBaseClause
                || prevElement != null && Constants.CLASS_DEFINE.contains(prevElement.getText());
    }

    // 右括号加分号删右括号不删分号
    private void handleRBrace(PsiFile file, Editor editor) {
        // When the next character is '}' and the enclosing struct body already ends with an LBRACE
        // leaf, that '}' after the caret is removed. Any ';' after it is kept.
        int offset = editor.getCaretModel().getOffset();
        // With the caret at the end of the text there is no character after it to remove.
        String text = editor.getDocument().getText();
        if (offset == text.length()) {
            return;
        }
        if (text.charAt(offset) == '}') {
            // offset-1 is the '}' just typed; the deletion only happens inside a struct body.
            PsiElement elementAt = file.findElementAt(offset - 1);
            CPPStructBody structBody
                = PsiTreeUtil.getParentOfType(elementAt, CPPStructBody.class);
            if (structBody == null) {
                return;
            }
            // Trailing whitespace and comments are skipped so the last real child is tested; when
            // it is the opening '{' leaf, the single character from offset to offset+1 is deleted.
            PsiElement lastChild = PsiTreeUtil.skipWhitespacesAndCommentsBackward(structBody.getLastChild());
            if (CPPPsiUtils.isLeafOfType(lastChild, CPPElementTypes.LBRACE)) {
                editor.getDocument().deleteString(offset, offset + 1);
            }
        }
    }
}
