package com.huawei.editor.archive;

import javax.swing.tree.TreeNode;

/**
 * A node of the tree of an archive's entries.
 */
public interface ArchiveTreeNode extends TreeNode {
    ArchiveEntry getArchiveData();
}
