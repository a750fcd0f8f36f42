/*
 * Resolves go-to-declaration targets for JavaScript, CSS and HML elements by asking a language
 * server through the lsp4intellij EditorEventManager of the editor. The caret becomes an LSP
 * position and a definition request is sent. The returned location is mapped to a PSI element in
 * the target file. If that yields nothing, plain text, or an element of Language.ANY, a
 * navigatable at the same offset is wrapped in LSPNavigablePsiElement instead. If there is still
 * no target, the document links are requested and a link starting on the caret's line supplies the
 * target file. getActionText offers the menu text only for the same three languages.
 */
package com.huawei.ace.contributors;

import com.huawei.ace.language.CssLanguage;
import com.huawei.ace.language.HmlLanguage;
import com.huawei.ace.language.JavaScriptLanguage;
import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandlerBase;
import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.lang.Language;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPlainText;

import java.util.List;
import java.util.Optional;

import org.eclipse.lsp4j.DocumentLink;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.utils.FileUtils;

public class AceGotoDeclarationHandler extends GotoDeclarationHandlerBase {
    /**
     * Package-private; returned by getActionText for supported languages.
     */
    final static String ACTION_TEXT = "Goto Definition";

    /**
     * Identity comparison with the singleton language instances; null yields false, so unsupported
     * or missing languages leave the action to other handlers.
     */
    private boolean isEffective(@Nullable Language language) {
        if (language == null) {
            return false;
        }
        return JavaScriptLanguage.INSTANCE == language
                || CssLanguage.INSTANCE == language
                || HmlLanguage.INSTANCE == language;
    }

    @Nullable
    @Override
    public PsiElement getGotoDeclarationTarget(@Nullable PsiElement sourceElement, Editor editor) {
        // Returns null unless the source element exists and has a supported language.
        if (!Optional.ofNullable(sourceElement).map(PsiElement::getLanguage).filter(this::isEffective).isPresent()) {
            return null;
        }
        // Without an event manager there is no language server connection for this editor, so
        // there is nothing to query.
        EditorEventManager activeEditor = EditorEventManagerBase.forEditor(editor);
        if (activeEditor == null) {
            return null;
        }
        // The caret's logical line is zero-based, as LSP positions are, so it is copied without
        // adjustment. The character is the caret's offset from the line start, so a tab counts once.
        Position serverPos = new Position();
        int caretLine = editor.getCaretModel().getLogicalPosition().line;
        serverPos.setLine(caretLine);
        serverPos.setCharacter(editor.getCaretModel().getOffset()
                - editor.getDocument().getLineStartOffset(caretLine));
        // A null location skips straight to the document-link fallback below.
        Location location = activeEditor.requestDefinition(serverPos);
        PsiElement target = null;
        if (location != null) {
            target = findElementAt(editor.getProject(), location);
            // Plain text or Language.ANY elements are not useful targets, so a position-based
            // navigatable is built instead.
            if (target == null || target instanceof PsiPlainText
                    || target.getNode().getElementType().getLanguage() == Language.ANY) {
                Project project = editor.getProject();
                target = getTargetPsiElement(editor, project, location);
            }
        }
        // Reached when the server returned no location or when both mappings of the location gave
        // null.
        if (target == null) {
            List<DocumentLink> documentLinks = activeEditor.requestDocumentLink();
            Optional<DocumentLink> optionalDocumentLink = getTargetDocumentLink(documentLinks, serverPos);
            target = optionalDocumentLink
                    .map(documentLink -> getPsiFile(editor.getProject(), documentLink))
                    .orElse(null);
        }
        return target;
    }

    @Nullable
    private PsiElement getTargetPsiElement(Editor editor, Project project, Location location) {
        // The location is known to be non-null at the call site; the Optional also covers a null
        // URI conversion result.
        VirtualFile file = Optional.ofNullable(location)
                .map(locationAt -> FileUtils.URIToVFS(locationAt.getUri())).orElse(null);
        if (file == null) {
            return null;
        }
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        if (psiFile == null) {
            return null;
        }
        Document document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        if (document == null) {
            return null;
        }
        int offset = document.getLineStartOffset(location.getRange().getStart().getLine())
                + location.getRange().getStart().getCharacter();
        Navigatable navigatable = PsiNavigationSupport.getInstance()
                .createNavigatable(editor.getProject(), file, offset);
        // The navigatable is paired with the file, so the returned element opens the file at that
        // offset.
        return new LSPNavigablePsiElement(navigatable, psiFile);
    }

    private PsiElement getPsiFile(Project project, DocumentLink documentLink) {
        // A null project or link returns null before any file lookup.
        if (checkGetPsiFileParameter(project, documentLink)) {
            return null;
        }
        VirtualFile file = FileUtils.URIToVFS(documentLink.getTarget());
        if (file == null) {
            return null;
        }
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        // A file that is no longer valid is not offered as a target.
        if (psiFile != null && psiFile.isValid()) {
            return psiFile;
        } else {
            return null;
        }
    }

    private boolean checkGetPsiFileParameter(Project project, DocumentLink documentLink) {
        return project == null || documentLink == null;
    }

    private Optional<DocumentLink> getTargetDocumentLink(List<DocumentLink> documentLinks, Position position) {
        if (checkParameter(documentLinks, position)) {
            return Optional.empty();
        }
        // A link without a range counts as line -1, which never equals a caret line, so such links
        // are never chosen.
        return documentLinks.stream()
                .filter(documentLink -> Optional.ofNullable(documentLink.getRange()).map(Range::getStart)
                        .map(Position::getLine).orElse(-1) == position.getLine()).findAny();
    }

    private boolean checkParameter(List<DocumentLink> documentLinks, Position position) {
        return documentLinks == null || position == null;
    }

    /**
     * Returns the named element at the location's start when there is one, otherwise the leaf
     * element there, and falls back to the whole file when there is no document or no element at
     * all. Returns null only when the URI or file cannot be resolved.
     */
    @Nullable
    public static PsiElement findElementAt(Project project, @NotNull Location location) {
        VirtualFile file = FileUtils.URIToVFS(location.getUri());
        if (file == null) {
            return null;
        }
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        if (psiFile == null || !psiFile.isValid()) {
            return null;
        }
        Document document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        if (document == null) {
            // Without a document the offset cannot be computed, so the file itself is the target.
            return psiFile;
        }
        int offset = document.getLineStartOffset(location.getRange().getStart().getLine())
                + location.getRange().getStart().getCharacter();
        PsiElement elementAt = psiFile.findElementAt(offset);
        // getNamedElement looks for a named element at the leaf and offset, so a target on an
        // identifier resolves to its declaration rather than the bare token.
        PsiElement psiElement = TargetElementUtil.getInstance().getNamedElement(elementAt, offset);
        if (psiElement == null && elementAt == null) {
            return psiFile;
        }
        return psiElement != null ? psiElement : elementAt;
    }

    @Nullable
    @Override
    public String getActionText(@NotNull DataContext context) {
        // The language comes from the action's data context and may be null, which isEffective
        // treats as unsupported.
        Language language = context.getData(LangDataKeys.LANGUAGE);
        if (isEffective(language)) {
            return ACTION_TEXT;
        }
        return null;
    }
}
