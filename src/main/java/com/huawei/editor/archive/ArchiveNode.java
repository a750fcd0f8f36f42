package com.huawei.editor.archive;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The tree node of an archive entry; the children of a nested archive's entry are the nested archive's entries.
 */
public class ArchiveNode extends DefaultMutableTreeNode implements ArchiveTreeNode {
    private static final long serialVersionUID = 4171521389201357473L;

    public ArchiveNode(ArchiveEntry entry) {
        super(entry);
    }

    @Override
    public ArchiveEntry getArchiveData() {
        return (ArchiveEntry) getUserObject();
    }

    /** The child nodes. */
    public List<ArchiveNode> getChildNodes() {
        List<ArchiveNode> nodes = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            nodes.add((ArchiveNode) getChildAt(i));
        }
        return nodes;
    }

    /** The entry's file name; "/" for the root. */
    @Override
    public String toString() {
        Path fileName = getArchiveData().getPath().getFileName();
        return fileName == null ? "/" : fileName.toString().replaceAll("/$", "");
    }
}
