// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.parser;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;

/** The base of generated parsers' helpers; DUMMY_BLOCK marks a part of the tree the parser left unstructured. */
public class GeneratedParserUtilBase {
    public static final IElementType DUMMY_BLOCK = new IElementType("DUMMY_BLOCK", Language.ANY);
}
