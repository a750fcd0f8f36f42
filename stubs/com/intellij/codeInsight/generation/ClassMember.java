// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.generation;

/** A member-chooser entry under the node of its class. */
public interface ClassMember extends MemberChooserObject {
    MemberChooserObject getParentNodeDelegate();
}
