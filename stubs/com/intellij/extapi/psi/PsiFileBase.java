// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.FileASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.FileElement;

/**
 * A file of a language with a parser: its tree is parsed from the view provider's text on first request, by the
 * language's parser definition.
 */
public abstract class PsiFileBase extends UserDataHolderBase implements PsiFile {
    private final FileViewProvider viewProvider;
    private final Language language;
    private final ParserDefinition parserDefinition;
    private FileElement tree;

    protected PsiFileBase(FileViewProvider viewProvider, Language language) {
        this.viewProvider = viewProvider;
        this.language = language;
        this.parserDefinition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
        if (parserDefinition == null) {
            throw new IllegalStateException("no parser definition registered for " + language);
        }
    }

    @Override
    public FileViewProvider getViewProvider() {
        return viewProvider;
    }

    @Override
    public Language getLanguage() {
        return language;
    }

    @Override
    public FileType getFileType() {
        return viewProvider.getFileType();
    }

    @Override
    public synchronized FileASTNode getNode() {
        if (tree == null) {
            Project project = getProject();
            PsiBuilderImpl builder = new PsiBuilderImpl(project, parserDefinition,
                parserDefinition.createLexer(project), viewProvider.getContents());
            ASTNode root = parserDefinition.createParser(project).parse(parserDefinition.getFileNodeType(), builder);
            if (root instanceof FileElement) {
                tree = (FileElement) root;
            } else {
                tree = new FileElement(parserDefinition.getFileNodeType());
                tree.rawAddChild((com.intellij.psi.impl.source.tree.TreeElement) root);
            }
            tree.setPsi(this, parserDefinition);
        }
        return tree;
    }

    /** Drops the tree, so that the next request parses the document's text again. */
    public synchronized void onContentReload() {
        tree = null;
    }

    /** The host the file is injected into, if it is injected code; else the file's folder. */
    @Override
    public com.intellij.psi.PsiElement getContext() {
        com.intellij.psi.PsiElement host = getUserData(com.intellij.lang.injection.InjectedLanguageManager.INJECTION_HOST);
        return host != null ? host : PsiFile.super.getContext();
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        visitor.visitFile(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":" + getName();
    }

    /** The folder of the file's virtual file, or null for a file not on disk. */
    @Override
    public com.intellij.psi.PsiDirectory getContainingDirectory() {
        com.intellij.openapi.vfs.VirtualFile file = getVirtualFile();
        com.intellij.openapi.vfs.VirtualFile parent = file == null ? null : file.getParent();
        return parent == null || getManager() == null ? null : getManager().findDirectory(parent);
    }
}
