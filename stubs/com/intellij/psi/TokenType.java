// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;

public interface TokenType {
    IElementType WHITE_SPACE = new IElementType("WHITE_SPACE", Language.ANY);
    IElementType BAD_CHARACTER = new IElementType("BAD_CHARACTER", Language.ANY);
    IElementType ERROR_ELEMENT = new IElementType("ERROR_ELEMENT", Language.ANY);
    IElementType NEW_LINE_INDENT = new IElementType("NEW_LINE_INDENT", Language.ANY);
    IElementType DUMMY_HOLDER = new IElementType("DUMMY_HOLDER", Language.ANY);
}
