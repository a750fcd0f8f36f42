// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.generation;

import com.intellij.ui.SimpleColoredComponent;
import javax.swing.Icon;
import javax.swing.JTree;

/** A member-chooser entry with a text and an icon. */
public class MemberChooserObjectBase implements MemberChooserObject {
    private final String text;

    private final Icon icon;

    public MemberChooserObjectBase(String text, Icon icon) {
        this.text = text;
        this.icon = icon;
    }

    @Override
    public String getText() {
        return text;
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public void renderTreeNode(SimpleColoredComponent component, JTree tree) {
        component.append(text);
        component.setIcon(icon);
    }
}
