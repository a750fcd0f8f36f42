// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.properties.psi.impl;

import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

/** The value token of a property. */
public class PropertyValueImpl extends LeafPsiElement {
    public PropertyValueImpl(IElementType type, CharSequence text) {
        super(type, text);
    }

    @Override
    public String toString() {
        return "PropertyValue:" + getText();
    }
}
