/*
 * A quick fix bound to one interface name element. When invoked, it inserts "I" at that element's
 * start offset in the document, then commits the document so the PSI tree is rebuilt from the new
 * text.
 */
package com.huawei.histudio.zidl.intentions;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Quick fix that puts the 'I' prefix in front of an interface name: "Foo" becomes "IFoo".
 */
public class InterfaceProfixReplacer implements IntentionAction {
    private final PsiElement interfaceName;

    public InterfaceProfixReplacer(@NotNull PsiElement interfaceName) {
        this.interfaceName = interfaceName;
    }

    @NotNull
    @Override
    public String getText() {
        return "Prefix the interface name with 'I'";
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return "ZIDL";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        // Offered only while the held element is still valid, because an edit that rebuilds the
        // tree can leave it invalid.
        return interfaceName.isValid();
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) {
        // The document comes from the name's own file, not from the file argument; with no
        // document, nothing changes.
        Document document = PsiDocumentManager.getInstance(project).getDocument(interfaceName.getContainingFile());
        if (document == null) {
            return;
        }
        // Inserting rather than replacing keeps the old name and everything after it in place.
        document.insertString(interfaceName.getTextRange().getStartOffset(), "I");
        // Committing lets the PSI see the new name within the same write action.
        PsiDocumentManager.getInstance(project).commitDocument(document);
    }

    @Override
    public boolean startInWriteAction() {
        // True, because insertString changes the document and so must run inside a write action.
        return true;
    }
}
