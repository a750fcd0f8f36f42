// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileChooser;

/** What a save dialog asks for: a file with one of the extensions. */
public class FileSaverDescriptor extends FileChooserDescriptor {
    private final String description;
    private final String[] extensions;

    public FileSaverDescriptor(String title, String description, String... extensions) {
        super(true, true, true, true, false, false);
        setTitle(title);
        this.description = description;
        this.extensions = extensions;
    }

    public String getDescription() {
        return description;
    }

    public String[] getFileExtensions() {
        return extensions;
    }
}
