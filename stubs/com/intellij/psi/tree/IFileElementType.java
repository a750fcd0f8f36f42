// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

/** The element type of a file's root node. */
public class IFileElementType extends IElementType {
    public IFileElementType(Language language) {
        this("FILE", language);
    }

    public IFileElementType(String debugName, Language language) {
        super(debugName, language);
    }
}
