// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileChooser;

public class FileChooserDescriptor extends com.intellij.openapi.util.UserDataHolderBase {
    private String myTitle;

    private boolean myHideIgnored = true;
    private final boolean chooseFiles;

    private final boolean chooseFolders;

    /**
     * The jar and multiple-choice flags are dropped, unlike the host, which keeps them, so
     * isChooseMultiple gives false even for a descriptor made to choose many files.
     */
    public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars, boolean chooseJarsAsFiles,
        boolean chooseJarContents, boolean chooseMultiple) {
        this.chooseFiles = chooseFiles;
        this.chooseFolders = chooseFolders;
    }

    public boolean isChooseFiles() {
        return chooseFiles;
    }

    public boolean isChooseFolders() {
        return chooseFolders;
    }

    public FileChooserDescriptor withTitle(String title) {
        setTitle(title);
        return this;
    }

    public void setTitle(String title) {
        myTitle = title;
    }

    public String getTitle() {
        return myTitle;
    }

    public FileChooserDescriptor withHideIgnored(boolean hideIgnored) {
        myHideIgnored = hideIgnored;
        return this;
    }

    public boolean isChooseMultiple() {
        return false;
    }

    /**
     * Hidden files show only when asked for.
     */
    public boolean isFileVisible(com.intellij.openapi.vfs.VirtualFile file, boolean showHiddenFiles) {
        return showHiddenFiles || !file.getName().startsWith(".");
    }

    /** Throws, with a message for the user, where the chosen files can't be taken. */
    public void validateSelectedFiles(com.intellij.openapi.vfs.VirtualFile[] files) throws Exception {
    }

    public boolean isFileSelectable(com.intellij.openapi.vfs.VirtualFile file) {
        return file != null && (file.isDirectory() ? chooseFolders : chooseFiles);
    }
}
