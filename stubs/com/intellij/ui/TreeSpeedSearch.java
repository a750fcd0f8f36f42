// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import com.intellij.util.containers.Convertor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/** Selects the first row whose text starts with what is typed in the tree; Escape clears it. */
public class TreeSpeedSearch {
    private final JTree tree;
    private final Convertor<? super TreePath, String> toString;
    private final StringBuilder prefix = new StringBuilder();

    public TreeSpeedSearch(JTree tree, Convertor<? super TreePath, String> toString, boolean canExpand) {
        this.tree = tree;
        this.toString = toString;
        tree.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent event) {
                char c = event.getKeyChar();
                if (c == KeyEvent.VK_ESCAPE) {
                    prefix.setLength(0);
                } else if (!Character.isISOControl(c)) {
                    prefix.append(c);
                    selectMatch();
                }
                tree.repaint();
            }
        });
    }

    /** What was typed, or null when nothing was. */
    public String getEnteredPrefix() {
        return prefix.length() == 0 ? null : prefix.toString();
    }

    private void selectMatch() {
        for (int row = 0; row < tree.getRowCount(); row++) {
            TreePath path = tree.getPathForRow(row);
            String text = toString.convert(path);
            if (text != null && text.toLowerCase().contains(prefix.toString().toLowerCase())) {
                tree.setSelectionPath(path);
                tree.scrollPathToVisible(path);
                return;
            }
        }
    }
}
