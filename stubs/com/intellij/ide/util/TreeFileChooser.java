// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.util;

import com.intellij.psi.PsiFile;

/** Asks for a file; this host shows no file tree, so nothing is chosen. */
public class TreeFileChooser {
    private PsiFile selectedFile;

    public void showDialog() {
    }

    public PsiFile getSelectedFile() {
        return selectedFile;
    }

    public void selectFile(PsiFile file) {
        selectedFile = file;
    }

    /** Which files may be chosen. */
    public interface PsiFileFilter {
        boolean accept(PsiFile file);
    }
}
