// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.ui;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import javax.swing.JTextArea;

/** Shows a method signature, read-only. */
public class MethodSignatureComponent extends JTextArea {
    public MethodSignatureComponent(String signature, Project project, FileType fileType) {
        super(signature);
        setEditable(false);
    }

    public void setSignature(String signature) {
        setText(signature);
    }
}
