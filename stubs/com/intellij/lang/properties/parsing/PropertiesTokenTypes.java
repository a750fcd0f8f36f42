// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.properties.parsing;

import com.intellij.lang.ASTNode;
import com.intellij.lang.properties.PropertiesLanguage;
import com.intellij.lang.properties.psi.impl.PropertyValueImpl;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILeafElementType;

/** The tokens of a .properties file; a value is a PropertyValueImpl leaf. */
public interface PropertiesTokenTypes {
    IElementType KEY_CHARACTERS = new IElementType("KEY_CHARACTERS", PropertiesLanguage.INSTANCE);
    IElementType KEY_VALUE_SEPARATOR = new IElementType("KEY_VALUE_SEPARATOR", PropertiesLanguage.INSTANCE);
    IElementType END_OF_LINE_COMMENT = new IElementType("END_OF_LINE_COMMENT", PropertiesLanguage.INSTANCE);
    IElementType WHITE_SPACE = TokenType.WHITE_SPACE;
    IElementType VALUE_CHARACTERS = new ValueType();

    /** The type of value tokens, whose leaves are PropertyValueImpl. */
    final class ValueType extends IElementType implements ILeafElementType {
        ValueType() {
            super("VALUE_CHARACTERS", PropertiesLanguage.INSTANCE);
        }

        @Override
        public ASTNode createLeafNode(CharSequence leafText) {
            return new PropertyValueImpl(this, leafText);
        }
    }
}
