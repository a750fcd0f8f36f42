// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.contributors.navigation;

import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandlerBase;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.openapi.vfs.VirtualFile;

import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.Position;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/** Go to Declaration through the server: the element at the definition it answers. */
public class GotoDeclaration extends GotoDeclarationHandlerBase {
    @Override
    public PsiElement getGotoDeclarationTarget(PsiElement source, Editor editor) {
        if (editor == null) {
            return null;
        }
        return targetAt(editor, DocumentUtils.offsetToLSPPos(editor, editor.getCaretModel().getOffset()));
    }

    /** The declaration of the element, asked from an open editor of its file. */
    public PsiElement getDeclarationTarget(PsiElement element) {
        Editor editor = element == null ? null : FileUtils.editorFromPsiFile(element.getContainingFile());
        if (editor == null) {
            return null;
        }
        return targetAt(editor, DocumentUtils.offsetToLSPPos(editor, element.getTextOffset()));
    }

    private static PsiElement targetAt(Editor editor, Position position) {
        EditorEventManager manager = EditorEventManagerBase.forEditor(editor);
        Location location = manager == null ? null : manager.requestDefinition(position);
        VirtualFile file = location == null ? null : FileUtils.URIToVFS(location.getUri());
        if (file == null) {
            return null;
        }
        PsiFile psiFile = PsiManager.getInstance(manager.getProject()).findFile(file);
        Document document = psiFile == null ? null : PsiDocumentManager.getInstance(manager.getProject()).getDocument(psiFile);
        if (document == null || location.getRange().getStart().getLine() >= document.getLineCount()) {
            return psiFile;
        }
        int offset = document.getLineStartOffset(location.getRange().getStart().getLine())
            + location.getRange().getStart().getCharacter();
        PsiElement target = psiFile.findElementAt(offset);
        return target != null ? target : psiFile;
    }
}
