// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileChooser.ex;

import com.intellij.openapi.fileChooser.FileSaverDescriptor;
import com.intellij.openapi.fileChooser.FileSystemTree;
import com.intellij.openapi.fileChooser.FileTextField;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWrapper;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.JTree;

/** Asks where to save a file, in Swing's file chooser; a headless run answers "cancel". */
public class FileSaverDialogImpl extends DialogWrapper {
    protected final FileSaverDescriptor myDescriptor;
    protected final FileSystemTree myFileSystemTree;
    protected final FileTextField myPathTextField;
    private final Component parent;

    public FileSaverDialogImpl(FileSaverDescriptor descriptor, Component parent) {
        super(parent, true);
        this.myDescriptor = descriptor;
        this.parent = parent;
        JTree tree = new JTree();
        JTextField pathField = new JTextField();
        // This tree is an empty JTree that shows no files, and its selected file is always null,
        // unlike the host's tree, which browses the file system.
        this.myFileSystemTree = new FileSystemTree() {
            @Override
            public JTree getTree() {
                return tree;
            }

            @Override
            public VirtualFile getSelectedFile() {
                return null;
            }
        };
        // This path field is a blank JTextField that save never reads.
        this.myPathTextField = () -> pathField;
    }

    /** The chosen file, or null when cancelled. */
    public VirtualFileWrapper save(VirtualFile baseDir, String filename) {
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }
        JFileChooser chooser = new JFileChooser(baseDir == null ? null : baseDir.getPath());
        chooser.setDialogTitle(myDescriptor.getTitle());
        if (filename != null) {
            chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), filename));
        }
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        String[] extensions = myDescriptor.getFileExtensions();
        if (extensions.length > 0 && !file.getName().endsWith("." + extensions[0])) {
            file = new File(file.getPath() + "." + extensions[0]);
        }
        return new VirtualFileWrapper(file);
    }

    @Override
    protected JComponent createCenterPanel() {
        return null;
    }
}
