// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.generation;

import com.intellij.ui.SimpleColoredComponent;
import javax.swing.JTree;

/** An entry of a member chooser: its text, drawn in the chooser's tree. */
public interface MemberChooserObject {
    String getText();

    void renderTreeNode(SimpleColoredComponent component, JTree tree);
}
