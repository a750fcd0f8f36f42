// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.properties.parsing;

import com.intellij.lang.properties.PropertiesLanguage;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

/** The composite nodes of a .properties file. */
public interface PropertiesElementTypes {
    IFileElementType FILE = new IFileElementType(PropertiesLanguage.INSTANCE);
    IElementType PROPERTY = new IElementType("PROPERTY", PropertiesLanguage.INSTANCE);
}
