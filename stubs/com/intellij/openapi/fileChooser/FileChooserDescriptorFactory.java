// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileChooser;

public class FileChooserDescriptorFactory {
    public static FileChooserDescriptor createSingleFileNoJarsDescriptor() {
        return new FileChooserDescriptor(true, false, false, false, false, false);
    }

    public static FileChooserDescriptor createSingleFolderDescriptor() {
        return new FileChooserDescriptor(false, true, false, false, false, false);
    }
}
