// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.event.EditorMouseMotionListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** An editor of a document: its caret, its listeners and a plain Swing component; nothing is painted. */
public class EditorImpl extends UserDataHolderBase implements com.intellij.openapi.editor.ex.EditorEx {
    private final Document document;
    private final boolean viewer;
    private final Project project;
    private final CaretModel caretModel = new CaretModel(this);
    private final com.intellij.openapi.editor.SelectionModel selectionModel = new com.intellij.openapi.editor.SelectionModel(this);
    private final com.intellij.openapi.editor.ScrollingModel scrollingModel = new com.intellij.openapi.editor.ScrollingModel(this);
    private final com.intellij.openapi.editor.EditorSettings settings = new com.intellij.openapi.editor.EditorSettings();
    /**
     * Each editor gets its own scheme, separate from the global one held by EditorColorsManager.
     * In the IDE, the editor's scheme defers to the global scheme, so attributes set on the global
     * scheme are not seen here.
     */
    private final EditorColorsScheme colorsScheme = new EditorColorsScheme();
    /** The editor's component, which tells its project and itself to the actions run in it and its banners. */
    private final JPanel component = new DataPanel();
    private final List<EditorMouseListener> mouseListeners = new CopyOnWriteArrayList<>();
    private final List<EditorMouseMotionListener> mouseMotionListeners = new CopyOnWriteArrayList<>();
    private volatile boolean disposed;
    private final com.intellij.openapi.Disposable disposable = com.intellij.openapi.util.Disposer.newDisposable();

    public EditorImpl(Document document, boolean viewer, Project project) {
        this.document = document;
        this.viewer = viewer;
        this.project = project;
    }

    public VirtualFile getVirtualFile() {
        return FileDocumentManager.getInstance().getFile(document);
    }

    public void release() {
        disposed = true;
        com.intellij.openapi.util.Disposer.dispose(disposable);
    }

    /** Disposed when the editor is released. */
    public com.intellij.openapi.Disposable getDisposable() {
        return disposable;
    }

    @Override
    public Document getDocument() {
        return document;
    }

    @Override
    public CaretModel getCaretModel() {
        return caretModel;
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public boolean isViewer() {
        return viewer;
    }

    @Override
    public EditorColorsScheme getColorsScheme() {
        return colorsScheme;
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

    /**
     * Unlike the IDE, where the content component sits inside the editor's outer component, both
     * getters here return the same panel.
     */
    @Override
    public JComponent getContentComponent() {
        return component;
    }

    /**
     * The column is the count of characters from the line start, so a tab counts as one column,
     * unlike the IDE, where logical columns expand tabs.
     */
    @Override
    public LogicalPosition offsetToLogicalPosition(int offset) {
        int line = document.getLineNumber(offset);
        return new LogicalPosition(line, offset - document.getLineStartOffset(line));
    }

    @Override
    public int logicalPositionToOffset(LogicalPosition position) {
        if (position.line >= document.getLineCount()) {
            return document.getTextLength();
        }
        return Math.min(document.getLineStartOffset(position.line) + position.column,
            document.getLineEndOffset(position.line));
    }

    @Override
    public void addEditorMouseListener(EditorMouseListener listener) {
        mouseListeners.add(listener);
    }

    @Override
    public void removeEditorMouseListener(EditorMouseListener listener) {
        mouseListeners.remove(listener);
    }

    @Override
    public void addEditorMouseMotionListener(EditorMouseMotionListener listener) {
        mouseMotionListeners.add(listener);
    }

    @Override
    public void removeEditorMouseMotionListener(EditorMouseMotionListener listener) {
        mouseMotionListeners.remove(listener);
    }

    @Override
    public com.intellij.openapi.editor.SelectionModel getSelectionModel() {
        return selectionModel;
    }

    @Override
    public com.intellij.openapi.editor.ScrollingModel getScrollingModel() {
        return scrollingModel;
    }

    @Override
    public com.intellij.openapi.editor.EditorSettings getSettings() {
        return settings;
    }

    private final class DataPanel extends JPanel implements com.intellij.openapi.actionSystem.DataProvider {
        @Override
        public Object getData(String dataId) {
            return com.intellij.openapi.actionSystem.CommonDataKeys.PROJECT.is(dataId) ? project
                : com.intellij.openapi.actionSystem.CommonDataKeys.EDITOR.is(dataId) ? EditorImpl.this : null;
        }
    }
}
