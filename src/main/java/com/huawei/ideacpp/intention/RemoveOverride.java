/*
 * An intention that strips the `override` keyword from a member declarator. It works in three
 * ordered steps: it edits the declarator's AST, flushes pending PSI operations to the editor
 * document, and then reformats the enclosing declaration. The declarator is the only node changed;
 * the declaration is passed only to the formatter.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class RemoveOverride implements IntentionAction {

    /**
     * The declarator whose direct AST children are searched for the `OVERRIDE` token.
     */
    @NotNull
    private final CPPStructDeclarator declarator;
    /**
     * The enclosing declaration, used only as the range to reformat after the edit.
     */
    @NotNull
    private final CPPStructDeclaration declaration;

    public RemoveOverride(@NotNull CPPStructDeclarator declarator,
                          @NotNull CPPStructDeclaration declaration) {
        this.declarator = declarator;
        this.declaration = declaration;
    }

    @NotNull
    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() {
        return "Remove 'override' specifier";
    }

    @NotNull
    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getFamilyName() {
        return "Remove 'override' specifier";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file)
            throws IncorrectOperationException {
        // Get override specifier and remove it.
        final ASTNode rootNode = declarator.getNode();
        // `findChildByType` inspects only immediate children, so the token must sit directly under
        // the declarator's node.
        final ASTNode specifierNode = rootNode.findChildByType(CPPElementTypes.OVERRIDE);
        // With no `override` token, nothing is changed and no reformat happens.
        if (specifierNode == null) {
            return;
        }
        // The raw AST removal leaves the neighbouring whitespace as it was. The reformat below is
        // what tidies the spacing.
        rootNode.removeChild(specifierNode);

        // Format the changes
        PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(project);
        // PSI edits leave the document with postponed operations. These must be applied before the
        // formatter works on it. This dereferences `editor`, so a null editor throws here.
        psiDocumentManager.doPostponedOperationsAndUnblockDocument(editor.getDocument());

        // Reformatting is limited to the enclosing declaration, so the rest of the file keeps its
        // layout.
        CodeStyleManager.getInstance(project).reformat(declaration);
    }

    @Override
    public boolean startInWriteAction() {
        // Runs `invoke` in a write action, which the AST edit and the reformat require.
        return true;
    }
}
