/*
 * Draws one row of the archive tree. An archive entry gets a folder or file icon, chosen by
 * whether its path is a directory on disk, and the first case-insensitive match of the speed
 * search's typed prefix in its name is drawn bold. Any other value is shown as its plain text.
 */
package com.huawei.editor.ui;

import com.huawei.editor.archive.ArchiveTreeNode;
import com.intellij.icons.AllIcons;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.TreeSpeedSearch;

import java.nio.file.Files;
import java.util.Locale;

import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;

/**
 * Shows an entry's name with a folder or file icon; the part that the speed search matches is bold.
 */
public class NameRenderer extends ColoredTreeCellRenderer {
    private static final long serialVersionUID = -2436547227393164233L;

    private final TreeSpeedSearch speedSearch;

    public NameRenderer(TreeSpeedSearch speedSearch) {
        this.speedSearch = speedSearch;
    }

    @Override
    public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        if (!(value instanceof ArchiveTreeNode)) {
            append(String.valueOf(value));
            return;
        }
        ArchiveTreeNode node = (ArchiveTreeNode) value;
        setIcon(Files.isDirectory(node.getArchiveData().getPath()) ? AllIcons.Nodes.Folder : AllIcons.FileTypes.Any_type);
        String name = node.toString();
        String prefix = speedSearch.getEnteredPrefix();
        // Both sides are lower-cased with the root locale, so the match ignores case. For the name
        // "Resources" and the prefix "SOU" the match is 2, which gives "Re", then "sou" in bold,
        // then "rces".
        int match = prefix == null || prefix.isEmpty() ? -1
                : name.toLowerCase(Locale.ROOT).indexOf(prefix.toLowerCase(Locale.ROOT));
        if (match < 0) {
            append(name);
            return;
        }
        append(name.substring(0, match));
        append(name.substring(match, match + prefix.length()), SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES);
        append(name.substring(match + prefix.length()));
    }
}
