// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collections;
import java.util.List;

/** Ties a file to its text (a document read once from the file) and to the PSI file of its language. */
public class FileViewProvider extends UserDataHolderBase {
    private final PsiManager manager;
    private final VirtualFile file;
    private final Language language;
    private Document document;
    private PsiFile psi;

    public FileViewProvider(PsiManager manager, VirtualFile file, Language language) {
        this.manager = manager;
        this.file = file;
        this.language = language;
    }

    public PsiManager getManager() {
        return manager;
    }

    public VirtualFile getVirtualFile() {
        return file;
    }

    public FileType getFileType() {
        return file.getFileType();
    }

    public Language getBaseLanguage() {
        return language;
    }

    /** The file's document, shared with the editors of the file. */
    public synchronized Document getDocument() {
        if (document == null) {
            document = FileDocumentManager.getInstance().getDocument(file);
            if (document == null) {
                document = new DocumentImpl("");
            }
        }
        return document;
    }

    public CharSequence getContents() {
        return getDocument().getImmutableCharSequence();
    }

    /** The PSI file of the base language, made once by that language's parser definition. */
    public synchronized PsiFile getPsi(Language target) {
        if (target != language) {
            return null;
        }
        if (psi == null) {
            ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
            psi = definition == null ? null : definition.createFile(this);
        }
        return psi;
    }

    public List<PsiFile> getAllFiles() {
        PsiFile file = getPsi(language);
        return file == null ? Collections.emptyList() : Collections.singletonList(file);
    }

    /** The leaf at the offset in the PSI of the base language, when that language is of the given class. */
    public PsiElement findElementAt(int offset, Class<? extends Language> languageClass) {
        PsiFile file = languageClass.isInstance(language) ? getPsi(language) : null;
        return file == null ? null : file.findElementAt(offset);
    }
}
