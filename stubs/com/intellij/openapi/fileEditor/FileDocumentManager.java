// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.Topic;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One document a file, read from the file when first asked for, written back on save; a document is modified when it
 * was edited since it was last loaded or saved.
 */
public class FileDocumentManager {
    private static final Logger LOG = Logger.getInstance(FileDocumentManager.class);
    private static final FileDocumentManager INSTANCE = new FileDocumentManager();
    private static final Topic<FileDocumentManagerListener> DOCUMENT_SAVING =
        new Topic<>("document saving", FileDocumentManagerListener.class);

    private final Map<VirtualFile, Document> documents = new ConcurrentHashMap<>();
    private final Map<Document, VirtualFile> files = new ConcurrentHashMap<>();
    /** The text each document was last loaded with or saved as. */
    private final Map<Document, String> savedTexts = new ConcurrentHashMap<>();

    public static FileDocumentManager getInstance() {
        return INSTANCE;
    }

    public synchronized Document getDocument(VirtualFile file) {
        if (file == null || file.isDirectory()) {
            return null;
        }
        Document document = documents.get(file);
        if (document == null) {
            String text;
            try {
                text = loadText(file);
            } catch (IOException e) {
                LOG.warn(e);
                return null;
            }
            document = EditorFactory.getInstance().createDocument(text);
            savedTexts.put(document, text);
            documents.put(file, document);
            files.put(document, file);
        }
        return document;
    }

    public Document getCachedDocument(VirtualFile file) {
        return file == null ? null : documents.get(file);
    }

    public VirtualFile getFile(Document document) {
        return document == null ? null : files.get(document);
    }

    /** Tells the application's listeners first, then writes the document's changes to its file. */
    public void saveDocument(Document document) {
        VirtualFile file = getFile(document);
        if (file == null || !file.isInLocalFileSystem() || !isFileModified(file)) {
            return;
        }
        ApplicationManager.getApplication().getMessageBus().syncPublisher(DOCUMENT_SAVING).beforeDocumentSaving(document);
        String text = document.getText();
        String before = savedTexts.put(document, text);
        try {
            file.setBinaryContent(text.getBytes(charset(file)));
        } catch (IOException e) {
            savedTexts.put(document, before);
            LOG.warn(e);
        }
    }

    public void saveAllDocuments() {
        for (Document document : files.keySet()) {
            saveDocument(document);
        }
    }

    /** Whether the file's document was edited since it was last loaded or saved. */
    public boolean isFileModified(VirtualFile file) {
        Document document = getCachedDocument(file);
        return document != null && !document.getText().equals(savedTexts.get(document));
    }

    /**
     * The files of the cached documents whose text on disk is no longer the one they were last loaded or saved with. A
     * document with unsaved edits keeps them and takes the new text as its saved one, so that its change is told once.
     */
    public java.util.List<VirtualFile> getFilesChangedOnDisk() {
        java.util.List<VirtualFile> changed = new java.util.ArrayList<>();
        documents.forEach((file, document) -> {
            try {
                String text = loadText(file);
                if (!text.equals(savedTexts.get(document))) {
                    changed.add(file);
                    if (isFileModified(file)) {
                        savedTexts.put(document, text);
                    }
                }
            } catch (IOException e) {
                // a file gone from disk has no new text to load
            }
        });
        return changed;
    }

    /** Whether the document has changes not yet saved to its file. */
    public boolean isDocumentUnsaved(Document document) {
        VirtualFile file = getFile(document);
        return file != null && isFileModified(file);
    }

    /**
     * Reads the file's text again into its document and reparses the PSI of the open projects, as the host does
     * when a file whose document has no unsaved changes changes on disk.
     */
    public void reloadFromDisk(Document document) {
        VirtualFile file = getFile(document);
        if (file == null) {
            return;
        }
        try {
            String text = loadText(file);
            savedTexts.put(document, text);
            if (!text.equals(document.getText())) {
                document.setText(text);
            }
        } catch (IOException e) {
            LOG.warn(e);
            return;
        }
        for (com.intellij.openapi.project.Project project
            : com.intellij.openapi.project.ProjectManager.getInstance().getOpenProjects()) {
            com.intellij.psi.PsiDocumentManager.getInstance(project).commitDocument(document);
        }
    }

    private static java.nio.charset.Charset charset(VirtualFile file) {
        return file.getCharset() == null ? StandardCharsets.UTF_8 : file.getCharset();
    }

    private static String loadText(VirtualFile file) throws IOException {
        return new String(file.contentsToByteArray(), charset(file));
    }

    /** Whether the document may be written; a read-only one is refused. */
    public boolean requestWriting(Document document, Project project) {
        return document.isWritable();
    }
}
