// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.event.EditorMouseMotionListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;

import javax.swing.JComponent;

public interface Editor extends UserDataHolder {
    Document getDocument();

    CaretModel getCaretModel();

    SelectionModel getSelectionModel();

    ScrollingModel getScrollingModel();

    EditorSettings getSettings();

    Project getProject();

    boolean isDisposed();

    boolean isViewer();

    EditorColorsScheme getColorsScheme();

    JComponent getComponent();

    JComponent getContentComponent();

    LogicalPosition offsetToLogicalPosition(int offset);

    int logicalPositionToOffset(LogicalPosition position);

    void addEditorMouseListener(EditorMouseListener listener);

    void removeEditorMouseListener(EditorMouseListener listener);

    void addEditorMouseMotionListener(EditorMouseMotionListener listener);

    void removeEditorMouseMotionListener(EditorMouseMotionListener listener);

    default FoldingModel getFoldingModel() {
        return FoldingModel.of(this);
    }

    /**
     * This markup model comes from the document alone, unlike the IntelliJ Platform, where each
     * editor has its own.
     */
    default com.intellij.openapi.editor.markup.MarkupModel getMarkupModel() {
        return com.intellij.openapi.editor.impl.MarkupModelImpl.forDocument(getDocument());
    }
}
