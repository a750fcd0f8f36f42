// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.formatting.templateLanguages;

public interface BlockWithParent {
    BlockWithParent getParent();

    void setParent(BlockWithParent newParent);
}
