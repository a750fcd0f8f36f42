// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.EditorFactoryEvent;
import com.intellij.openapi.editor.event.EditorFactoryListener;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/** Creates documents and editors, keeps the open editors and tells its listeners of each. */
public class EditorFactory {
    private static final EditorFactory INSTANCE = new EditorFactory();

    private final List<Editor> editors = new CopyOnWriteArrayList<>();
    private final List<EditorFactoryListener> listeners = new CopyOnWriteArrayList<>();

    public static EditorFactory getInstance() {
        return INSTANCE;
    }

    public Document createDocument(CharSequence text) {
        return new DocumentImpl(text);
    }

    public Editor createEditor(Document document) {
        return createEditor(document, null);
    }

    /**
     * This stub makes no thread check, unlike the IntelliJ Platform, which requires editors to be
     * created on the event dispatch thread.
     */
    public Editor createEditor(Document document, Project project) {
        EditorImpl editor = new EditorImpl(document, false, project);
        editors.add(editor);
        EditorFactoryEvent event = new EditorFactoryEvent(this, editor);
        for (EditorFactoryListener listener : listeners) {
            listener.editorCreated(event);
        }
        return editor;
    }

    public void releaseEditor(Editor editor) {
        // A repeated release is silently ignored here, while the IntelliJ Platform reports
        // releasing an already released editor as an error.
        if (!editors.remove(editor)) {
            return;
        }
        EditorFactoryEvent event = new EditorFactoryEvent(this, editor);
        for (EditorFactoryListener listener : listeners) {
            listener.editorReleased(event);
        }
        if (editor instanceof EditorImpl) {
            ((EditorImpl) editor).release();
        }
    }

    private final com.intellij.openapi.editor.event.EditorEventMulticaster myEventMulticaster =
        new com.intellij.openapi.editor.event.EditorEventMulticaster();

    public com.intellij.openapi.editor.event.EditorEventMulticaster getEventMulticaster() {
        return myEventMulticaster;
    }

    public Editor[] getAllEditors() {
        return editors.toArray(new Editor[0]);
    }

    public Editor[] getEditors(Document document) {
        return editors.stream().filter(editor -> editor.getDocument() == document).toArray(Editor[]::new);
    }

    public Editor[] getEditors(Document document, Project project) {
        return editors.stream()
            .filter(editor -> editor.getDocument() == document)
            .filter(editor -> project == null || Objects.equals(project, editor.getProject()))
            .toArray(Editor[]::new);
    }

    public void addEditorFactoryListener(EditorFactoryListener listener, Disposable parentDisposable) {
        listeners.add(listener);
        Disposer.register(parentDisposable, () -> listeners.remove(listener));
    }
}
