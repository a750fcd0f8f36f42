// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang;

/** The root node of a file's syntax tree. */
public interface FileASTNode extends ASTNode {
}
