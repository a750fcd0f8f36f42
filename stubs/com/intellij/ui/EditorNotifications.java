// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import com.intellij.openapi.fileEditor.FileEditor;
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

    public void updateNotifications(VirtualFile file) {
    }

    public void updateAllNotifications() {
    }

    /** Makes the banner of a file's editor. */
    public abstract static class Provider<T extends JComponent> {
        public abstract Key<T> getKey();

        public abstract T createNotificationPanel(VirtualFile file, FileEditor fileEditor, Project project);
    }
}
