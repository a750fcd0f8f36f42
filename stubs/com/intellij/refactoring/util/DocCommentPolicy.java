// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.util;

/** What happens to the doc comments of moved members: 0 keeps them as they are, 1 copies, 2 moves. */
public class DocCommentPolicy {
    public static final int ASIS = 0;

    public static final int COPY = 1;

    public static final int MOVE = 2;

    private final int policy;

    public DocCommentPolicy(int policy) {
        this.policy = policy;
    }

    public int getJavaDocPolicy() {
        return policy;
    }
}
