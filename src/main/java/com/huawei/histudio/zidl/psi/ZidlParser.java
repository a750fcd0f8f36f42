/*
 * Builds a flat tree. parse walks every token and, at each identifier reading "interface", hands
 * over to parseInterface. That method marks the whole definition and, inside it, the last part of
 * the qualified name. PsiBuilder skips whitespace and comment tokens, so neither loop sees them.
 */
package com.huawei.histudio.zidl.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the interface definitions of a ZIDL file: "interface", a qualified name whose last part is
 * the interface's name, and its body in braces. Everything else stays plain tokens.
 */
public class ZidlParser implements PsiParser {
    @NotNull
    @Override
    public ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
        PsiBuilder.Marker file = builder.mark();
        while (!builder.eof()) {
            if (builder.getTokenType() == ZidlTypes.IDENTIFIER && "interface".equals(builder.getTokenText())) {
                parseInterface(builder);
            } else {
                builder.advanceLexer();
            }
        }
        file.done(root);
        return builder.getTreeBuilt();
    }

    private static void parseInterface(PsiBuilder builder) {
        PsiBuilder.Marker definition = builder.mark();
        builder.advanceLexer();
        // A part followed by "." is dropped and the loop goes on; the first part that is not
        // followed by "." becomes INTERFACE_NAME. For "interface a.b.IFoo {", a and b are dropped
        // and IFoo is marked. If a "." is followed by no identifier, no name is marked.
        while (builder.getTokenType() == ZidlTypes.IDENTIFIER) {
            PsiBuilder.Marker name = builder.mark();
            builder.advanceLexer();
            if (builder.getTokenType() == ZidlTypes.SYMBOL && ".".equals(builder.getTokenText())) {
                name.drop();
                builder.advanceLexer();
            } else {
                name.done(ZidlTypes.INTERFACE_NAME);
                break;
            }
        }
        // Braces are counted: the matching "}" ends the body, and a ";" before any "{" ends a
        // definition without a body, as in "interface IFoo;". At eof the definition runs to the
        // end of the file.
        int depth = 0;
        while (!builder.eof()) {
            String text = builder.getTokenText();
            builder.advanceLexer();
            if ("{".equals(text)) {
                depth++;
            } else if ("}".equals(text) && --depth <= 0) {
                break;
            } else if (depth == 0 && ";".equals(text)) {
                break;
            }
        }
        definition.done(ZidlTypes.INTERFACE_DEFINITION);
    }
}
