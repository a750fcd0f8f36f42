/*
 * Read-only IDE file editor that shows an opened file through a HarmonyDexFileViewerPanel. The
 * constructor copies the file to a temporary file, builds the panel on that copy and puts it in a
 * vertical splitter; if that fails, the splitter shows the error text instead. The copy lives
 * until dispose deletes it. State, listeners and selection callbacks are ignored, and the editor
 * never reports changes.
 */
package com.huawei.editor.viewer;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.JBSplitter;
import com.intellij.ui.components.JBLabel;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.swing.JComponent;
import javax.swing.LayoutFocusTraversalPolicy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dex文件编辑器
 */
public class HarmonyDexFileEditor extends UserDataHolderBase implements FileEditor {
    private static final Logger logger = Logger.getInstance(HarmonyDexFileEditor.class);


    private static final String HARMONY_FILE_VIEWER_PROPORTION_KEY = "harmony.file.viewer";

    private static final String HARMONY_FILE_VIEWER_JBS_NAME = "harmonyFileViewContainer";


    private final VirtualFile currentFile;

    private HarmonyDexFileViewerPanel harmonyDexFileViewerPanel;

    private Path tempCopy;

    private final JBSplitter mySplitter;

    public HarmonyDexFileEditor(VirtualFile file) {
        this.currentFile = file;
        // Vertical splitter whose proportion is remembered under the key; the first component
        // starts at 0.618 of the space.
        mySplitter = new JBSplitter(true, HARMONY_FILE_VIEWER_PROPORTION_KEY, 0.618F);
        mySplitter.setName(HARMONY_FILE_VIEWER_JBS_NAME);
        mySplitter.setFocusCycleRoot(true);
        mySplitter.setFocusTraversalPolicy(new LayoutFocusTraversalPolicy());
        try {
            // The prefix and suffix keep the name recognisable: app.hap gives a temp file named
            // app, then a random part, then .hap.
            Path aCopyApp = Files.createTempFile(file.getNameWithoutExtension(), "." + file.getExtension());
            // The path is recorded before copying so dispose can remove the temp file even if the
            // copy below fails.
            tempCopy = aCopyApp;
            // createTempFile has already made an empty file, so the copy must replace it.
            Files.copy(VfsUtilCore.virtualToIoFile(file).toPath(), aCopyApp, StandardCopyOption.REPLACE_EXISTING);
            harmonyDexFileViewerPanel = new HarmonyDexFileViewerPanel(aCopyApp);

            mySplitter.setFirstComponent(harmonyDexFileViewerPanel.getContainer());
        } catch (IOException e) {
            logger.error(e);
            // harmonyDexFileViewerPanel stays null here, which getPreferredFocusedComponent checks
            // for.
            mySplitter.setFirstComponent(new JBLabel(e.toString()));
        }
    }

    @NotNull
    @Override
    public JComponent getComponent() {

        return mySplitter;
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        return harmonyDexFileViewerPanel == null ? null : harmonyDexFileViewerPanel.getContentTree();
    }

    @NotNull
    @Override
    public String getName() {
        return currentFile.getName();
    }

    @Override
    public void setState(@NotNull FileEditorState state) {
    }

    @Override
    public boolean isModified() {
        // Nothing is ever written back to the file.
        return false;
    }

    @Override
    public boolean isValid() {
        // Validity follows the opened file, not the temp copy.
        return currentFile.isValid();
    }

    @Override
    public void selectNotify() {

    }

    @Override
    public void deselectNotify() {

    }

    @Override
    public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {
    }

    @Override
    public void removePropertyChangeListener(@NotNull PropertyChangeListener listener) {
    }

    @Nullable
    @Override
    public BackgroundEditorHighlighter getBackgroundHighlighter() {
        return null;
    }

    @Nullable
    @Override
    public FileEditorLocation getCurrentLocation() {
        return null;
    }

    @Override
    public void dispose() {
        // tempCopy is null when temp file creation failed; deleteIfExists also tolerates a file
        // that is already gone.
        if (tempCopy != null) {
            try {
                Files.deleteIfExists(tempCopy);
            } catch (IOException e) {
                logger.warn(e);
            }
        }
    }
}
