// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;

/** Parses JSON values: objects of properties, arrays and literals. */
public class JsonParser implements PsiParser {
    /**
     * This stub is a hand-written recursive-descent parser; its error texts and recovery points
     * need not match the IDE's generated JSON parser, so tests should not depend on exact error
     * messages or on the tree shape around errors.
     */
    @Override
    public ASTNode parse(IElementType root, PsiBuilder builder) {
        PsiBuilder.Marker file = builder.mark();
        while (!builder.eof()) {
            if (!parseValue(builder)) {
                builder.error("JSON value expected");
                builder.advanceLexer();
            }
        }
        file.done(root);
        return builder.getTreeBuilt();
    }

    private static boolean parseValue(PsiBuilder builder) {
        IElementType type = builder.getTokenType();
        PsiBuilder.Marker marker = builder.mark();
        if (type == JsonElementTypes.L_CURLY) {
            builder.advanceLexer();
            parseList(builder, JsonElementTypes.R_CURLY, true);
            marker.done(JsonElementTypes.OBJECT);
        } else if (type == JsonElementTypes.L_BRACKET) {
            builder.advanceLexer();
            parseList(builder, JsonElementTypes.R_BRACKET, false);
            marker.done(JsonElementTypes.ARRAY);
        } else if (type == JsonElementTypes.DOUBLE_QUOTED_STRING || type == JsonElementTypes.SINGLE_QUOTED_STRING) {
            builder.advanceLexer();
            marker.done(JsonElementTypes.STRING_LITERAL);
        } else if (type == JsonElementTypes.NUMBER) {
            builder.advanceLexer();
            marker.done(JsonElementTypes.NUMBER_LITERAL);
        } else if (type == JsonElementTypes.TRUE || type == JsonElementTypes.FALSE) {
            builder.advanceLexer();
            marker.done(JsonElementTypes.BOOLEAN_LITERAL);
        } else if (type == JsonElementTypes.NULL) {
            builder.advanceLexer();
            marker.done(JsonElementTypes.NULL_LITERAL);
        } else if (type == JsonElementTypes.IDENTIFIER) {
            builder.advanceLexer();
            marker.done(JsonElementTypes.REFERENCE_EXPRESSION);
        } else {
            marker.drop();
            return false;
        }
        return true;
    }

    private static void parseList(PsiBuilder builder, IElementType close, boolean properties) {
        while (!builder.eof() && builder.getTokenType() != close) {
            boolean parsed = properties ? parseProperty(builder) : parseValue(builder);
            if (!parsed) {
                builder.error(properties ? "property expected" : "value expected");
                if (builder.getTokenType() != JsonElementTypes.COMMA) {
                    builder.advanceLexer();
                }
            }
            if (builder.getTokenType() == JsonElementTypes.COMMA) {
                builder.advanceLexer();
            } else if (builder.getTokenType() != close) {
                builder.error("',' or '" + close + "' expected");
                if (!builder.eof() && builder.getTokenType() != JsonElementTypes.R_CURLY
                        && builder.getTokenType() != JsonElementTypes.R_BRACKET) {
                    continue;
                }
                return;
            }
        }
        if (builder.getTokenType() == close) {
            builder.advanceLexer();
        } else {
            builder.error("'" + close + "' expected");
        }
    }

    /**
     * Only string and identifier tokens start a property here, so a key such as 1 or true fails
     * with "property expected". The JSON grammar in the IDE accepts any literal as a property
     * name.
     */
    private static boolean parseProperty(PsiBuilder builder) {
        IElementType type = builder.getTokenType();
        if (type != JsonElementTypes.DOUBLE_QUOTED_STRING && type != JsonElementTypes.SINGLE_QUOTED_STRING
                && type != JsonElementTypes.IDENTIFIER) {
            return false;
        }
        PsiBuilder.Marker property = builder.mark();
        parseValue(builder);
        if (builder.getTokenType() == JsonElementTypes.COLON) {
            builder.advanceLexer();
            if (!parseValue(builder)) {
                builder.error("value expected");
            }
        } else {
            builder.error("':' expected");
        }
        property.done(JsonElementTypes.PROPERTY);
        return true;
    }
}
