// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.properties.parsing;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;

/** Parses a .properties file into its properties: key, separator and value. */
public class PropertiesParser implements PsiParser {
    @Override
    public ASTNode parse(IElementType root, PsiBuilder builder) {
        // Properties go straight under the file node here, whereas the host's parser puts them
        // inside a PROPERTIES_LIST node that sits under the file node.
        PsiBuilder.Marker file = builder.mark();
        while (!builder.eof()) {
            if (builder.getTokenType() == PropertiesTokenTypes.KEY_CHARACTERS) {
                PsiBuilder.Marker property = builder.mark();
                builder.advanceLexer();
                if (builder.getTokenType() == PropertiesTokenTypes.KEY_VALUE_SEPARATOR) {
                    builder.advanceLexer();
                }
                if (builder.getTokenType() == PropertiesTokenTypes.VALUE_CHARACTERS) {
                    builder.advanceLexer();
                }
                property.done(PropertiesElementTypes.PROPERTY);
            } else {
                builder.advanceLexer();
            }
        }
        file.done(root);
        return builder.getTreeBuilt();
    }
}
