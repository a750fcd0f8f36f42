/*
 * Highlights matching angle brackets of C++ templates as the caret moves. Starting the component
 * registers a single shared Listener for caret events from all editors, and disposing it removes
 * that listener. On each move in a C++ file, the Listener removes the previous pair of highlights,
 * which are kept per editor under offsetsKey. It then looks for '<' or '>' at or just before the
 * caret. Through the PSI tree it finds the matching bracket, including the case where the lexer
 * joined two closing brackets into one '>>' token, and adds two range highlighters.
 */
package com.huawei.ideacpp.editor;

import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExplicitSpecialization;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPSimpleTemplateId;
import com.huawei.ideacpp.psi.CPPTemplateArgument;
import com.huawei.ideacpp.psi.CPPTemplateArgumentList;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.CPPTemplateId;
import com.huawei.ideacpp.psi.CPPTypeParameter;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.BaseComponent;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.colors.CodeInsightColors;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.event.CaretEvent;
import com.intellij.openapi.editor.event.CaretListener;
import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TemplateAngleHighlighter implements BaseComponent {

    /**
     * Holds no per-editor fields itself, so one instance can serve every editor. Each editor's
     * state lives in that editor's user data.
     */
    private static class Listener implements CaretListener {
        /**
         * The matched pair for one editor; -1 means no match. The two highlighters are kept so the
         * next caret event can remove them.
         */
        private static class CurrentOffsets {
            public int openOffset = -1;
            public int closeOffset = -1;

            public RangeHighlighter openHighlighter;
            public RangeHighlighter closeHighlighter;

            /**
             * The highlight methods always set both offsets together, so a half-set pair does not
             * occur.
             */
            public final boolean hasOffsets() {
                return openOffset != -1 && closeOffset != -1;
            }
        }

        private static final Key<CurrentOffsets> offsetsKey = Key.create("CPP_ANGLE_OFFSETS");

        @Override
        public void caretPositionChanged(@NotNull CaretEvent event) {
            Caret caret = event.getCaret();
            if (caret == null) {
                return;
            }

            Editor editor = event.getEditor();
            Project project = editor.getProject();
            if (project == null) {
                return;
            }

            final PsiDocumentManager docManager = PsiDocumentManager.getInstance(project);
            final Document doc = editor.getDocument();
            PsiFile file = docManager.getPsiFile(doc);
            // The multicaster reports caret moves from every editor, so non-C++ files are skipped
            // here.
            if (!(file instanceof CPPFile) || (file.getLanguage() != CPPLanguage.INSTANCE)) {
                return;
            }

            // State is created the first time this editor sees a caret event, then reused on every
            // later event.
            CurrentOffsets update = editor.getUserData(offsetsKey);
            if (update == null) {
                update = new CurrentOffsets();
                editor.putUserData(offsetsKey, update);
            }

            // Clear old data
            if (update.hasOffsets()) {
                MarkupModel markup = editor.getMarkupModel();
                if (update.openHighlighter != null) {
                    markup.removeHighlighter(update.openHighlighter);
                    update.openHighlighter = null;
                }
                if (update.closeHighlighter != null) {
                    markup.removeHighlighter(update.closeHighlighter);
                    update.closeHighlighter = null;
                }
            }
            // Reset even when nothing was highlighted, so offsets from an earlier event never
            // carry into this one.
            update.openOffset = update.closeOffset = -1;

            // Make sure this caret is still valid
            final int offset = caret.getOffset();
            // The caret model's offset is that of the primary caret; events from other carets at
            // other offsets are ignored.
            if (offset != editor.getCaretModel().getOffset()) {
                return;
            }
            if (caret.hasSelection()) {
                return;
            }

            // Make sure the PSI is up-to-date with the document.
            ApplicationManager.getApplication().invokeLater(() -> docManager.commitDocument(doc));
            // While the document is uncommitted, PSI offsets may not match the text, so no lookup
            // is done on this pass. The old highlights have already been removed above.
            if (docManager.isUncommited(doc)) {
                // Looked at again once the queued commit has run.
                ApplicationManager.getApplication().invokeLater(() -> {
                    // The editor may have been closed before the queued run, and its document and
                    // markup must not be touched then.
                    if (!editor.isDisposed()) {
                        caretPositionChanged(event);
                    }
                });
                return;
            }

            // Both reads are bounds-checked: at the end of the text curChar is empty, and at
            // offset 0 prevChar is empty.
            String curChar = offset < doc.getTextLength()
                    ? doc.getText(new TextRange(offset, offset + 1))
                    : "";
            String prevChar = offset > 0
                    ? doc.getText(new TextRange(offset - 1, offset))
                    : "";

            // Look for an angle bracket at or just before the caret.
            if (curChar.equals("<")) {
                highlightOpening(docManager, doc, update, offset);
            } else if (prevChar.equals("<")) {
                highlightOpening(docManager, doc, update, offset - 1);
            } else if (prevChar.equals(">")) {
                highlightClosing(docManager, doc, update, offset - 1);
            } else if (curChar.equals(">")) {
                highlightClosing(docManager, doc, update, offset);
            }

            if (update.hasOffsets()) {
                MarkupModel markup = editor.getMarkupModel();
                EditorColorsScheme scheme = editor.getColorsScheme();
                TextAttributes matched =
                        scheme.getAttributes(CodeInsightColors.MATCHED_BRACE_ATTRIBUTES);
                // Both ends use the matched-brace attributes and the same layer. The highlighters
                // are stored so the next event can remove them.
                update.openHighlighter = markup.addRangeHighlighter(
                        update.openOffset,
                        update.openOffset + 1,
                        5500,
                        matched,
                        HighlighterTargetArea.EXACT_RANGE);
                update.closeHighlighter = markup.addRangeHighlighter(
                        update.closeOffset,
                        update.closeOffset + 1,
                        5500,
                        matched,
                        HighlighterTargetArea.EXACT_RANGE);
            }
        }

        /**
         * Finds the '>' matching the '<' at offset. First it tries a '>' child of the enclosing
         * template element. Next it tries the second character of a '>>' child. Last it tries the
         * first character of the '>>' owned by an enclosing template-id. For "A<B<C>>" with '>>'
         * at 5, the '<' at 1 matches 6, and the '<' at 3 matches 5.
         */
        private void highlightOpening(PsiDocumentManager docManager, Document doc,
                                      CurrentOffsets update, int offset) {
            CPPPsiElement templateElem = findTemplateElement(docManager, doc, offset);
            if (templateElem == null) {
                return;
            }

            // findChildByType looks only at direct children and returns the first match.
            ASTNode end = templateElem.getNode().findChildByType(CPPElementTypes.GT);
            if (end != null) {
                update.openOffset = offset;
                update.closeOffset = end.getStartOffset();
                return;
            }

            ASTNode rs = templateElem.getNode().findChildByType(CPPElementTypes.RSHIFT);
            if (rs != null) {
                update.openOffset = offset;
                update.closeOffset = rs.getStartOffset() + 1;
                return;
            }

            // Nested template: the '>>' belongs to the enclosing template-id
            CPPPsiElement tidParent = templateElem.getParent() == null
                    ? null
                    : ((CPPPsiElement) PsiTreeUtil.getParentOfType(
                    templateElem.getParent(),
                    CPPSimpleTemplateId.class,
                    CPPTemplateId.class));
            // Without an enclosing template-id that owns a '>>', both offsets stay -1 and nothing
            // is highlighted.
            if (tidParent != null) {
                rs = tidParent.getNode().findChildByType(CPPElementTypes.RSHIFT);
                if (rs != null) {
                    update.openOffset = offset;
                    update.closeOffset = rs.getStartOffset();
                    return;
                }
            }
        }

        /**
         * Finds the '<' for the '>' at offset, using the token found there. A '>' token matches
         * the template element's own '<'. For a '>>' token, the result depends on which of its two
         * characters the offset points at.
         */
        private void highlightClosing(PsiDocumentManager docManager, Document doc,
                                      CurrentOffsets update, int offset) {
            CPPPsiElement templateElem = findTemplateElement(docManager, doc, offset);
            if (templateElem == null) {
                return;
            }
            // The file is looked up again to fetch the exact token at offset, because
            // findTemplateElement returns only its ancestor.
            final PsiFile file = docManager.getPsiFile(doc);
            if (file == null) {
                return;
            }
            final PsiElement endElem = file.findElementAt(offset);
            if (endElem == null) {
                return;
            }
            IElementType elemType = endElem.getNode().getElementType();
            if (elemType == CPPElementTypes.GT) {
                ASTNode start = templateElem.getNode().findChildByType(CPPElementTypes.LT);
                if (start != null) {
                    update.openOffset = start.getStartOffset();
                    update.closeOffset = offset;
                }
                return;
            }

            if (elemType == CPPElementTypes.RSHIFT) {
                // Second '>' of '>>' closes this template-id
                if (offset == endElem.getTextOffset() + 1) {
                    ASTNode start = templateElem.getNode().findChildByType(
                            CPPElementTypes.LT);
                    if (start != null) {
                        update.openOffset = start.getStartOffset();
                        update.closeOffset = offset;
                    }
                    return;
                }

                // First '>' of '>>' closes the template-id nested in the last argument
                CPPTemplateArgumentList argList = PsiTreeUtil.getChildOfType(templateElem, CPPTemplateArgumentList.class);
                if (argList != null) {
                    List<CPPTemplateArgument> args = argList.getTemplateArgumentList();
                    if (args.size() != 0) {
                        CPPTemplateArgument lastArg = args.get(args.size() - 1);
                        CPPTemplateId subTID = PsiTreeUtil.findChildOfType(lastArg, CPPTemplateId.class);
                        if (subTID != null) {
                            // The '<' is searched in the template-id's simple template-id when it
                            // has one, else in the template-id node itself.
                            ASTNode tidNode = subTID.getSimpleTemplateId() != null ? subTID.getSimpleTemplateId().getNode() : subTID.getNode();

                            ASTNode start = tidNode.findChildByType(CPPElementTypes.LT);
                            if (start != null) {
                                update.openOffset = start.getStartOffset();
                                update.closeOffset = offset;
                                return;
                            }
                        }
                    }
                }
                // Any other token type at the offset leaves the offsets unset.
                return;
            }
        }

        /**
         * Returns the nearest C++ PSI ancestor of the token at offset, but only when it is one of
         * the five template-related kinds. An angle bracket whose nearest such ancestor is any
         * other kind gets no highlight.
         */
        private static CPPPsiElement findTemplateElement(
                PsiDocumentManager docManager, Document doc, int offset) {
            PsiFile file = docManager.getPsiFile(doc);
            if (!(file instanceof CPPFile)) {
                return null;
            }
            final PsiElement elem = file.findElementAt(offset);
            CPPPsiElement templateElem = PsiTreeUtil.getParentOfType(elem, CPPPsiElement.class);
            if (!(templateElem instanceof CPPSimpleTemplateId) &&
                    !(templateElem instanceof CPPTemplateId) &&
                    !(templateElem instanceof CPPExplicitSpecialization) && !(templateElem instanceof CPPTemplateDeclaration)
                    && !(templateElem instanceof CPPTypeParameter)
            ) {
                return null;
            }
            return templateElem;
        }
    }

    /**
     * The same instance must be passed to both addCaretListener and removeCaretListener so that it
     * is removed correctly.
     */
    private static final Listener listener = new Listener();

    @Override
    public void initComponent() {
        // Registers with the editor factory's event multicaster, so the listener receives caret
        // events from every editor, present and future.
        EditorFactory.getInstance().getEventMulticaster().
                addCaretListener(listener);
    }

    @Override
    public void disposeComponent() {
        EditorFactory.getInstance().getEventMulticaster().
                removeCaretListener(listener);
    }
}
