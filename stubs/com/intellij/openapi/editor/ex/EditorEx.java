// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.ex;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

/** An editor with its highlighter: the tokens of its text by the file language's registered syntax highlighter. */
public interface EditorEx extends Editor {
    /**
     * Each call here lexes a fresh snapshot of the document's current text, unlike the IDE, whose
     * editor keeps one highlighter that follows the document's edits.
     */
    default EditorHighlighter getHighlighter() {
        PsiFile file = getProject() == null ? null : PsiDocumentManager.getInstance(getProject()).getPsiFile(getDocument());
        Lexer lexer = null;
        for (ExtensionsAreaImpl.Registered registered : ExtensionsAreaImpl.getRegistered("com.intellij.lang.syntaxHighlighter")) {
            if (file != null && file.getLanguage().getID().equals(registered.attributes.get("language"))
                && registered.instance instanceof SyntaxHighlighter) {
                lexer = ((SyntaxHighlighter) registered.instance).getHighlightingLexer();
            }
        }
        for (ExtensionsAreaImpl.Registered registered : ExtensionsAreaImpl.getRegistered("com.intellij.lang.syntaxHighlighterFactory")) {
            if (lexer == null && file != null && file.getLanguage().getID().equals(registered.attributes.get("language"))
                && registered.instance instanceof com.intellij.openapi.fileTypes.SyntaxHighlighterFactory) {
                SyntaxHighlighter highlighter = ((com.intellij.openapi.fileTypes.SyntaxHighlighterFactory) registered.instance)
                    .getSyntaxHighlighter(getProject(), file.getVirtualFile());
                lexer = highlighter == null ? null : highlighter.getHighlightingLexer();
            }
        }
        return new EditorHighlighter(lexer, getDocument().getImmutableCharSequence());
    }

    /** The markup model of the editor's document. */
    default MarkupModelEx getFilteredDocumentMarkupModel() {
        // Unlike the IDE's filtered model, which hides highlighters meant for other projects, this
        // gives the whole document model.
        return com.intellij.openapi.editor.impl.MarkupModelImpl.forDocument(getDocument());
    }
}
