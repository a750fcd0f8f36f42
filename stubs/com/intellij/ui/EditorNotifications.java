// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;

/** The banners shown above editors (extension point editorNotificationProvider). */
public class EditorNotifications {
    private final Project project;

    public EditorNotifications(Project project) {
        this.project = project;
    }

    public static EditorNotifications getInstance(Project project) {
        return new EditorNotifications(project);
    }

    /**
     * Asks the registered providers again for the banners of the file's open editors: each editor shows the banner
     * a provider makes on its component and keeps it under the provider's key; a provider that makes none takes its
     * earlier banner away.
     */
    public void updateNotifications(VirtualFile file) {
        for (FileEditor editor : FileEditorManager.getInstance(project).getAllEditors()) {
            if (!file.equals(editor.getFile())) {
                continue;
            }
            for (Object provider : ExtensionsAreaImpl.getInstances("com.intellij.editorNotificationProvider")) {
                if (provider instanceof Provider) {
                    show(editor, (Provider<?>) provider);
                }
            }
        }
    }

    private <T extends JComponent> void show(FileEditor editor, Provider<T> provider) {
        T earlier = editor.getUserData(provider.getKey());
        if (earlier != null) {
            editor.getComponent().remove(earlier);
        }
        T banner = provider.createNotificationPanel(editor.getFile(), editor, project);
        editor.putUserData(provider.getKey(), banner);
        if (banner != null) {
            editor.getComponent().add(banner);
        }
    }

    public void updateAllNotifications() {
    }

    /** Makes the banner of a file's editor. */
    public abstract static class Provider<T extends JComponent> {
        public abstract Key<T> getKey();

        public abstract T createNotificationPanel(VirtualFile file, FileEditor fileEditor, Project project);
    }
}
