// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.fileTemplates;

import javax.swing.Icon;

/** Names a file template, such as "Test Class.java". */
public class FileTemplateDescriptor {
    private final String fileName;
    private final Icon icon;

    public FileTemplateDescriptor(String fileName) {
        this(fileName, null);
    }

    public FileTemplateDescriptor(String fileName, Icon icon) {
        this.fileName = fileName;
        this.icon = icon;
    }

    public String getFileName() {
        return fileName;
    }

    public Icon getIcon() {
        return icon;
    }
}
